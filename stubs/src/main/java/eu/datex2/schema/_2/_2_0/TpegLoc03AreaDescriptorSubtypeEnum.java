// Stand-in for TpegLoc03AreaDescriptorSubtypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TpegLoc03AreaDescriptorSubtypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _townName = "townName";
	public static final TpegLoc03AreaDescriptorSubtypeEnum townName = new TpegLoc03AreaDescriptorSubtypeEnum(_townName);

	protected TpegLoc03AreaDescriptorSubtypeEnum(String value) {
		super(value);
	}

	public static TpegLoc03AreaDescriptorSubtypeEnum fromValue(String value) {
		return (TpegLoc03AreaDescriptorSubtypeEnum) lire(TpegLoc03AreaDescriptorSubtypeEnum.class, value);
	}

	public static TpegLoc03AreaDescriptorSubtypeEnum fromString(String value) {
		return fromValue(value);
	}
}
