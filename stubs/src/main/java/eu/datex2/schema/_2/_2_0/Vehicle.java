// Stand-in for Vehicle, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class Vehicle implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private VehicleCharacteristics vehicleCharacteristics;

	public VehicleCharacteristics getVehicleCharacteristics() {
		return vehicleCharacteristics;
	}

	public void setVehicleCharacteristics(VehicleCharacteristics vehicleCharacteristics) {
		this.vehicleCharacteristics = vehicleCharacteristics;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Vehicle.class, "vehicleCharacteristics:VehicleCharacteristics");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
