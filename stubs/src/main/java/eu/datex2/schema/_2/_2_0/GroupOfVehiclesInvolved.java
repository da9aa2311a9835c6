// Stand-in for GroupOfVehiclesInvolved, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the generated Axis bean, this stub lacks the all-field constructor and the field-by-field
 * equals and hashCode, so equality is object identity.
 */
public class GroupOfVehiclesInvolved implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private org.apache.axis.types.NonNegativeInteger numberOfVehicles;
	private VehicleStatusEnum vehicleStatus;
	private VehicleCharacteristics vehicleCharacteristics;

	public org.apache.axis.types.NonNegativeInteger getNumberOfVehicles() {
		return numberOfVehicles;
	}

	public void setNumberOfVehicles(org.apache.axis.types.NonNegativeInteger numberOfVehicles) {
		this.numberOfVehicles = numberOfVehicles;
	}

	public VehicleStatusEnum getVehicleStatus() {
		return vehicleStatus;
	}

	public void setVehicleStatus(VehicleStatusEnum vehicleStatus) {
		this.vehicleStatus = vehicleStatus;
	}

	public VehicleCharacteristics getVehicleCharacteristics() {
		return vehicleCharacteristics;
	}

	public void setVehicleCharacteristics(VehicleCharacteristics vehicleCharacteristics) {
		this.vehicleCharacteristics = vehicleCharacteristics;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(GroupOfVehiclesInvolved.class, "numberOfVehicles:NonNegativeInteger", "vehicleStatus:VehicleStatusEnum", "vehicleCharacteristics:VehicleCharacteristics");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
