// Stand-in for TpegLoc01LinearLocationSubtypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TpegLoc01LinearLocationSubtypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _segment = "segment";
	public static final String _link = "link";
	public static final String _other = "other";
	public static final TpegLoc01LinearLocationSubtypeEnum segment = new TpegLoc01LinearLocationSubtypeEnum(_segment);
	public static final TpegLoc01LinearLocationSubtypeEnum link = new TpegLoc01LinearLocationSubtypeEnum(_link);
	public static final TpegLoc01LinearLocationSubtypeEnum other = new TpegLoc01LinearLocationSubtypeEnum(_other);

	protected TpegLoc01LinearLocationSubtypeEnum(String value) {
		super(value);
	}

	public static TpegLoc01LinearLocationSubtypeEnum fromValue(String value) {
		return (TpegLoc01LinearLocationSubtypeEnum) lire(TpegLoc01LinearLocationSubtypeEnum.class, value);
	}

	public static TpegLoc01LinearLocationSubtypeEnum fromString(String value) {
		return fromValue(value);
	}
}
