// Stand-in for TpegLoc01AreaLocationSubtypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TpegLoc01AreaLocationSubtypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _largeArea = "largeArea";
	public static final TpegLoc01AreaLocationSubtypeEnum largeArea = new TpegLoc01AreaLocationSubtypeEnum(_largeArea);

	protected TpegLoc01AreaLocationSubtypeEnum(String value) {
		super(value);
	}

	public static TpegLoc01AreaLocationSubtypeEnum fromValue(String value) {
		return (TpegLoc01AreaLocationSubtypeEnum) lire(TpegLoc01AreaLocationSubtypeEnum.class, value);
	}

	public static TpegLoc01AreaLocationSubtypeEnum fromString(String value) {
		return fromValue(value);
	}
}
