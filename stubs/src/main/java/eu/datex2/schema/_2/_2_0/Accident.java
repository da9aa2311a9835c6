// Stand-in for Accident, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the WSDL2Java bean, which also gets a constructor taking every field, this stub has only
 * the implicit no-argument constructor, so the arrays stay null until a setter assigns them.
 */
public class Accident extends TrafficElement {
	private static final long serialVersionUID = 1L;
	private AccidentTypeEnum[] accidentType;
	private org.apache.axis.types.NonNegativeInteger totalNumberOfVehiclesInvolved;
	private GroupOfVehiclesInvolved[] groupOfVehiclesInvolved;
	private GroupOfPeopleInvolved[] groupOfPeopleInvolved;

	public AccidentTypeEnum[] getAccidentType() {
		return accidentType;
	}

	public void setAccidentType(AccidentTypeEnum[] accidentType) {
		this.accidentType = accidentType;
	}

	public AccidentTypeEnum getAccidentType(int i) {
		return this.accidentType[i];
	}

	public void setAccidentType(int i, AccidentTypeEnum valeur) {
		this.accidentType[i] = valeur;
	}

	public org.apache.axis.types.NonNegativeInteger getTotalNumberOfVehiclesInvolved() {
		return totalNumberOfVehiclesInvolved;
	}

	public void setTotalNumberOfVehiclesInvolved(org.apache.axis.types.NonNegativeInteger totalNumberOfVehiclesInvolved) {
		this.totalNumberOfVehiclesInvolved = totalNumberOfVehiclesInvolved;
	}

	public GroupOfVehiclesInvolved[] getGroupOfVehiclesInvolved() {
		return groupOfVehiclesInvolved;
	}

	public void setGroupOfVehiclesInvolved(GroupOfVehiclesInvolved[] groupOfVehiclesInvolved) {
		this.groupOfVehiclesInvolved = groupOfVehiclesInvolved;
	}

	public GroupOfVehiclesInvolved getGroupOfVehiclesInvolved(int i) {
		return this.groupOfVehiclesInvolved[i];
	}

	public void setGroupOfVehiclesInvolved(int i, GroupOfVehiclesInvolved valeur) {
		this.groupOfVehiclesInvolved[i] = valeur;
	}

	public GroupOfPeopleInvolved[] getGroupOfPeopleInvolved() {
		return groupOfPeopleInvolved;
	}

	public void setGroupOfPeopleInvolved(GroupOfPeopleInvolved[] groupOfPeopleInvolved) {
		this.groupOfPeopleInvolved = groupOfPeopleInvolved;
	}

	public GroupOfPeopleInvolved getGroupOfPeopleInvolved(int i) {
		return this.groupOfPeopleInvolved[i];
	}

	public void setGroupOfPeopleInvolved(int i, GroupOfPeopleInvolved valeur) {
		this.groupOfPeopleInvolved[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Accident.class, "accidentType:AccidentTypeEnum[]", "totalNumberOfVehiclesInvolved:NonNegativeInteger", "groupOfVehiclesInvolved:GroupOfVehiclesInvolved[]", "groupOfPeopleInvolved:GroupOfPeopleInvolved[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
