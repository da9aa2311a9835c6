// Stand-in for TrafficConstrictionTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TrafficConstrictionTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _carriagewayBlocked = "carriagewayBlocked";
	public static final String _carriagewayPartiallyObstructed = "carriagewayPartiallyObstructed";
	public static final String _lanesBlocked = "lanesBlocked";
	public static final String _lanesPartiallyObstructed = "lanesPartiallyObstructed";
	public static final String _roadBlocked = "roadBlocked";
	public static final String _roadPartiallyObstructed = "roadPartiallyObstructed";
	public static final TrafficConstrictionTypeEnum carriagewayBlocked = new TrafficConstrictionTypeEnum(_carriagewayBlocked);
	public static final TrafficConstrictionTypeEnum carriagewayPartiallyObstructed = new TrafficConstrictionTypeEnum(_carriagewayPartiallyObstructed);
	public static final TrafficConstrictionTypeEnum lanesBlocked = new TrafficConstrictionTypeEnum(_lanesBlocked);
	public static final TrafficConstrictionTypeEnum lanesPartiallyObstructed = new TrafficConstrictionTypeEnum(_lanesPartiallyObstructed);
	public static final TrafficConstrictionTypeEnum roadBlocked = new TrafficConstrictionTypeEnum(_roadBlocked);
	public static final TrafficConstrictionTypeEnum roadPartiallyObstructed = new TrafficConstrictionTypeEnum(_roadPartiallyObstructed);

	protected TrafficConstrictionTypeEnum(String value) {
		super(value);
	}

	/**
	 * In generated Axis 1.4 code, fromValue looks up the class's own static value table and throws
	 * IllegalArgumentException for an unlisted string. This stub passes the class and string to
	 * the inherited lire instead.
	 */
	public static TrafficConstrictionTypeEnum fromValue(String value) {
		return (TrafficConstrictionTypeEnum) lire(TrafficConstrictionTypeEnum.class, value);
	}

	public static TrafficConstrictionTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
