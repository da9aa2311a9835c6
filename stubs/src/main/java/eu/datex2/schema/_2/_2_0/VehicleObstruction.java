// Stand-in for VehicleObstruction, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class VehicleObstruction extends Obstruction {
	private static final long serialVersionUID = 1L;
	private VehicleObstructionTypeEnum vehicleObstructionType;
	private Vehicle[] obstructingVehicle;

	public VehicleObstructionTypeEnum getVehicleObstructionType() {
		return vehicleObstructionType;
	}

	public void setVehicleObstructionType(VehicleObstructionTypeEnum vehicleObstructionType) {
		this.vehicleObstructionType = vehicleObstructionType;
	}

	public Vehicle[] getObstructingVehicle() {
		return obstructingVehicle;
	}

	public void setObstructingVehicle(Vehicle[] obstructingVehicle) {
		this.obstructingVehicle = obstructingVehicle;
	}

	public Vehicle getObstructingVehicle(int i) {
		return this.obstructingVehicle[i];
	}

	public void setObstructingVehicle(int i, Vehicle valeur) {
		this.obstructingVehicle[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(VehicleObstruction.class, "vehicleObstructionType:VehicleObstructionTypeEnum", "obstructingVehicle:Vehicle[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
