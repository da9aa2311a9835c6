// Stand-in for DirectionEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the Axis-generated enumeration, this stub has no getTypeDesc, getSerializer or
 * getDeserializer, and it keeps Object's hashCode instead of hashing the value string.
 */
public class DirectionEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _aligned = "aligned";
	public static final String _allDirections = "allDirections";
	public static final String _anticlockwise = "anticlockwise";
	public static final String _bothWays = "bothWays";
	public static final String _clockwise = "clockwise";
	public static final String _innerRing = "innerRing";
	public static final String _outerRing = "outerRing";
	public static final String _northBound = "northBound";
	public static final String _northEastBound = "northEastBound";
	public static final String _eastBound = "eastBound";
	public static final String _southEastBound = "southEastBound";
	public static final String _southBound = "southBound";
	public static final String _southWestBound = "southWestBound";
	public static final String _westBound = "westBound";
	public static final String _northWestBound = "northWestBound";
	public static final String _inboundTowardsTown = "inboundTowardsTown";
	public static final String _outboundFromTown = "outboundFromTown";
	public static final String _opposite = "opposite";
	public static final String _unknown = "unknown";
	public static final String _other = "other";
	public static final DirectionEnum aligned = new DirectionEnum(_aligned);
	public static final DirectionEnum allDirections = new DirectionEnum(_allDirections);
	public static final DirectionEnum anticlockwise = new DirectionEnum(_anticlockwise);
	public static final DirectionEnum bothWays = new DirectionEnum(_bothWays);
	public static final DirectionEnum clockwise = new DirectionEnum(_clockwise);
	public static final DirectionEnum innerRing = new DirectionEnum(_innerRing);
	public static final DirectionEnum outerRing = new DirectionEnum(_outerRing);
	public static final DirectionEnum northBound = new DirectionEnum(_northBound);
	public static final DirectionEnum northEastBound = new DirectionEnum(_northEastBound);
	public static final DirectionEnum eastBound = new DirectionEnum(_eastBound);
	public static final DirectionEnum southEastBound = new DirectionEnum(_southEastBound);
	public static final DirectionEnum southBound = new DirectionEnum(_southBound);
	public static final DirectionEnum southWestBound = new DirectionEnum(_southWestBound);
	public static final DirectionEnum westBound = new DirectionEnum(_westBound);
	public static final DirectionEnum northWestBound = new DirectionEnum(_northWestBound);
	public static final DirectionEnum inboundTowardsTown = new DirectionEnum(_inboundTowardsTown);
	public static final DirectionEnum outboundFromTown = new DirectionEnum(_outboundFromTown);
	public static final DirectionEnum opposite = new DirectionEnum(_opposite);
	public static final DirectionEnum unknown = new DirectionEnum(_unknown);
	public static final DirectionEnum other = new DirectionEnum(_other);

	protected DirectionEnum(String value) {
		super(value);
	}

	/**
	 * An unknown direction throws IllegalArgumentException with the value as its message, while
	 * the generated class throws it with no message.
	 */
	public static DirectionEnum fromValue(String value) {
		return (DirectionEnum) lire(DirectionEnum.class, value);
	}

	public static DirectionEnum fromString(String value) {
		return fromValue(value);
	}
}
