// Stand-in for CarriagewayEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the Axis-generated enumeration, this stub has no getTypeDesc, getSerializer or
 * getDeserializer, and it keeps Object's hashCode instead of hashing the value string.
 */
public class CarriagewayEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _connectingCarriageway = "connectingCarriageway";
	public static final String _entrySlipRoad = "entrySlipRoad";
	public static final String _exitSlipRoad = "exitSlipRoad";
	public static final String _flyover = "flyover";
	public static final String _leftHandFeederRoad = "leftHandFeederRoad";
	public static final String _leftHandParallelCarriageway = "leftHandParallelCarriageway";
	public static final String _mainCarriageway = "mainCarriageway";
	public static final String _oppositeCarriageway = "oppositeCarriageway";
	public static final String _parallelCarriageway = "parallelCarriageway";
	public static final String _rightHandFeederRoad = "rightHandFeederRoad";
	public static final String _rightHandParallelCarriageway = "rightHandParallelCarriageway";
	public static final String _serviceRoad = "serviceRoad";
	public static final String _slipRoads = "slipRoads";
	public static final String _underpass = "underpass";
	public static final CarriagewayEnum connectingCarriageway = new CarriagewayEnum(_connectingCarriageway);
	public static final CarriagewayEnum entrySlipRoad = new CarriagewayEnum(_entrySlipRoad);
	public static final CarriagewayEnum exitSlipRoad = new CarriagewayEnum(_exitSlipRoad);
	public static final CarriagewayEnum flyover = new CarriagewayEnum(_flyover);
	public static final CarriagewayEnum leftHandFeederRoad = new CarriagewayEnum(_leftHandFeederRoad);
	public static final CarriagewayEnum leftHandParallelCarriageway = new CarriagewayEnum(_leftHandParallelCarriageway);
	public static final CarriagewayEnum mainCarriageway = new CarriagewayEnum(_mainCarriageway);
	public static final CarriagewayEnum oppositeCarriageway = new CarriagewayEnum(_oppositeCarriageway);
	public static final CarriagewayEnum parallelCarriageway = new CarriagewayEnum(_parallelCarriageway);
	public static final CarriagewayEnum rightHandFeederRoad = new CarriagewayEnum(_rightHandFeederRoad);
	public static final CarriagewayEnum rightHandParallelCarriageway = new CarriagewayEnum(_rightHandParallelCarriageway);
	public static final CarriagewayEnum serviceRoad = new CarriagewayEnum(_serviceRoad);
	public static final CarriagewayEnum slipRoads = new CarriagewayEnum(_slipRoads);
	public static final CarriagewayEnum underpass = new CarriagewayEnum(_underpass);

	protected CarriagewayEnum(String value) {
		super(value);
	}

	/**
	 * An unknown value throws IllegalArgumentException with the value as its message, while the
	 * generated class throws it with no message.
	 */
	public static CarriagewayEnum fromValue(String value) {
		return (CarriagewayEnum) lire(CarriagewayEnum.class, value);
	}

	public static CarriagewayEnum fromString(String value) {
		return fromValue(value);
	}
}
