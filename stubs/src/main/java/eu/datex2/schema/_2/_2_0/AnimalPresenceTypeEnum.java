// Stand-in for AnimalPresenceTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class AnimalPresenceTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _animalsOnTheRoad = "animalsOnTheRoad";
	public static final AnimalPresenceTypeEnum animalsOnTheRoad = new AnimalPresenceTypeEnum(_animalsOnTheRoad);

	protected AnimalPresenceTypeEnum(String value) {
		super(value);
	}

	public static AnimalPresenceTypeEnum fromValue(String value) {
		return (AnimalPresenceTypeEnum) lire(AnimalPresenceTypeEnum.class, value);
	}

	public static AnimalPresenceTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
