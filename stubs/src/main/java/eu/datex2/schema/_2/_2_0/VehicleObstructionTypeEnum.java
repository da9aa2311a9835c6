// Stand-in for VehicleObstructionTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class VehicleObstructionTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _abandonedVehicle = "abandonedVehicle";
	public static final String _abnormalLoad = "abnormalLoad";
	public static final String _brokenDownVehicle = "brokenDownVehicle";
	public static final String _damagedVehicle = "damagedVehicle";
	public static final String _slowVehicle = "slowVehicle";
	public static final String _vehicleOnFire = "vehicleOnFire";
	public static final String _vehicleOnWrongCarriageway = "vehicleOnWrongCarriageway";
	public static final String _vehicleStuck = "vehicleStuck";
	public static final VehicleObstructionTypeEnum abandonedVehicle = new VehicleObstructionTypeEnum(_abandonedVehicle);
	public static final VehicleObstructionTypeEnum abnormalLoad = new VehicleObstructionTypeEnum(_abnormalLoad);
	public static final VehicleObstructionTypeEnum brokenDownVehicle = new VehicleObstructionTypeEnum(_brokenDownVehicle);
	public static final VehicleObstructionTypeEnum damagedVehicle = new VehicleObstructionTypeEnum(_damagedVehicle);
	public static final VehicleObstructionTypeEnum slowVehicle = new VehicleObstructionTypeEnum(_slowVehicle);
	public static final VehicleObstructionTypeEnum vehicleOnFire = new VehicleObstructionTypeEnum(_vehicleOnFire);
	public static final VehicleObstructionTypeEnum vehicleOnWrongCarriageway = new VehicleObstructionTypeEnum(_vehicleOnWrongCarriageway);
	public static final VehicleObstructionTypeEnum vehicleStuck = new VehicleObstructionTypeEnum(_vehicleStuck);

	protected VehicleObstructionTypeEnum(String value) {
		super(value);
	}

	/**
	 * A generated Axis 1.4 enumeration resolves fromValue from a static table that its constructor
	 * fills, and it throws IllegalArgumentException for an unknown string. This stub builds no
	 * table of its own. It delegates the lookup, class and string, to the inherited lire.
	 */
	public static VehicleObstructionTypeEnum fromValue(String value) {
		return (VehicleObstructionTypeEnum) lire(VehicleObstructionTypeEnum.class, value);
	}

	public static VehicleObstructionTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
