// Stand-in for TpegLoc01SimplePointLocationSubtypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TpegLoc01SimplePointLocationSubtypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _intersection = "intersection";
	public static final String _nonLinkedPoint = "nonLinkedPoint";
	public static final TpegLoc01SimplePointLocationSubtypeEnum intersection = new TpegLoc01SimplePointLocationSubtypeEnum(_intersection);
	public static final TpegLoc01SimplePointLocationSubtypeEnum nonLinkedPoint = new TpegLoc01SimplePointLocationSubtypeEnum(_nonLinkedPoint);

	protected TpegLoc01SimplePointLocationSubtypeEnum(String value) {
		super(value);
	}

	public static TpegLoc01SimplePointLocationSubtypeEnum fromValue(String value) {
		return (TpegLoc01SimplePointLocationSubtypeEnum) lire(TpegLoc01SimplePointLocationSubtypeEnum.class, value);
	}

	public static TpegLoc01SimplePointLocationSubtypeEnum fromString(String value) {
		return fromValue(value);
	}
}
