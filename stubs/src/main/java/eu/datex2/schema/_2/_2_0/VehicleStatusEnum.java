// Stand-in for VehicleStatusEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class VehicleStatusEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _abandoned = "abandoned";
	public static final String _brokenDown = "brokenDown";
	public static final String _burntOut = "burntOut";
	public static final String _damaged = "damaged";
	public static final String _damagedAndImmobilizedOnTheRoad = "damagedAndImmobilizedOnTheRoad";
	public static final String _onFire = "onFire";
	public static final VehicleStatusEnum abandoned = new VehicleStatusEnum(_abandoned);
	public static final VehicleStatusEnum brokenDown = new VehicleStatusEnum(_brokenDown);
	public static final VehicleStatusEnum burntOut = new VehicleStatusEnum(_burntOut);
	public static final VehicleStatusEnum damaged = new VehicleStatusEnum(_damaged);
	public static final VehicleStatusEnum damagedAndImmobilizedOnTheRoad = new VehicleStatusEnum(_damagedAndImmobilizedOnTheRoad);
	public static final VehicleStatusEnum onFire = new VehicleStatusEnum(_onFire);

	protected VehicleStatusEnum(String value) {
		super(value);
	}

	/**
	 * Generated Axis 1.4 fromValue searches its own static table and throws
	 * IllegalArgumentException on an unknown string. This stub delegates to the inherited lire
	 * instead.
	 */
	public static VehicleStatusEnum fromValue(String value) {
		return (VehicleStatusEnum) lire(VehicleStatusEnum.class, value);
	}

	public static VehicleStatusEnum fromString(String value) {
		return fromValue(value);
	}
}
