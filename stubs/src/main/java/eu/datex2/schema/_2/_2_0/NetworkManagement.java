// Stand-in for NetworkManagement, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public abstract class NetworkManagement extends OperatorAction {
	private static final long serialVersionUID = 1L;
	private VehicleCharacteristics[] forVehiclesWithCharacteristicsOf;

	public VehicleCharacteristics[] getForVehiclesWithCharacteristicsOf() {
		return forVehiclesWithCharacteristicsOf;
	}

	public void setForVehiclesWithCharacteristicsOf(VehicleCharacteristics[] forVehiclesWithCharacteristicsOf) {
		this.forVehiclesWithCharacteristicsOf = forVehiclesWithCharacteristicsOf;
	}

	public VehicleCharacteristics getForVehiclesWithCharacteristicsOf(int i) {
		return this.forVehiclesWithCharacteristicsOf[i];
	}

	public void setForVehiclesWithCharacteristicsOf(int i, VehicleCharacteristics valeur) {
		this.forVehiclesWithCharacteristicsOf[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(NetworkManagement.class, "forVehiclesWithCharacteristicsOf:VehicleCharacteristics[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
