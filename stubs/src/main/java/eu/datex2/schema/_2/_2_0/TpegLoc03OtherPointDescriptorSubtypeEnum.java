// Stand-in for TpegLoc03OtherPointDescriptorSubtypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TpegLoc03OtherPointDescriptorSubtypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _linkName = "linkName";
	public static final String _townName = "townName";
	public static final TpegLoc03OtherPointDescriptorSubtypeEnum linkName = new TpegLoc03OtherPointDescriptorSubtypeEnum(_linkName);
	public static final TpegLoc03OtherPointDescriptorSubtypeEnum townName = new TpegLoc03OtherPointDescriptorSubtypeEnum(_townName);

	protected TpegLoc03OtherPointDescriptorSubtypeEnum(String value) {
		super(value);
	}

	public static TpegLoc03OtherPointDescriptorSubtypeEnum fromValue(String value) {
		return (TpegLoc03OtherPointDescriptorSubtypeEnum) lire(TpegLoc03OtherPointDescriptorSubtypeEnum.class, value);
	}

	public static TpegLoc03OtherPointDescriptorSubtypeEnum fromString(String value) {
		return fromValue(value);
	}
}
