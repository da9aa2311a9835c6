// Stand-in for ObstructionTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Holds eight shared instances, one per obstruction-type string, and fromValue and fromString both
 * pass the string with this class to the inherited lire and cast what it returns.
 */
public class ObstructionTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _cyclistsOnRoadway = "cyclistsOnRoadway";
	public static final String _explosion = "explosion";
	public static final String _incident = "incident";
	public static final String _industrialAccident = "industrialAccident";
	public static final String _objectOnTheRoad = "objectOnTheRoad";
	public static final String _objectsFallingFromMovingVehicle = "objectsFallingFromMovingVehicle";
	public static final String _obstructionOnTheRoad = "obstructionOnTheRoad";
	public static final String _peopleOnRoadway = "peopleOnRoadway";
	public static final ObstructionTypeEnum cyclistsOnRoadway = new ObstructionTypeEnum(_cyclistsOnRoadway);
	public static final ObstructionTypeEnum explosion = new ObstructionTypeEnum(_explosion);
	public static final ObstructionTypeEnum incident = new ObstructionTypeEnum(_incident);
	public static final ObstructionTypeEnum industrialAccident = new ObstructionTypeEnum(_industrialAccident);
	public static final ObstructionTypeEnum objectOnTheRoad = new ObstructionTypeEnum(_objectOnTheRoad);
	public static final ObstructionTypeEnum objectsFallingFromMovingVehicle = new ObstructionTypeEnum(_objectsFallingFromMovingVehicle);
	public static final ObstructionTypeEnum obstructionOnTheRoad = new ObstructionTypeEnum(_obstructionOnTheRoad);
	public static final ObstructionTypeEnum peopleOnRoadway = new ObstructionTypeEnum(_peopleOnRoadway);

	protected ObstructionTypeEnum(String value) {
		super(value);
	}

	public static ObstructionTypeEnum fromValue(String value) {
		return (ObstructionTypeEnum) lire(ObstructionTypeEnum.class, value);
	}

	public static ObstructionTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
