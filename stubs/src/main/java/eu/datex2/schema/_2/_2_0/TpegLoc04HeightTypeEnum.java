// Stand-in for TpegLoc04HeightTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TpegLoc04HeightTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _unknown = "unknown";
	public static final String _aboveStreetLevel = "aboveStreetLevel";
	public static final String _atStreetLevel = "atStreetLevel";
	public static final String _belowStreetLevel = "belowStreetLevel";
	/**
	 * The generated Axis 1.4 fromValue finds the string in the class's own static table and throws
	 * IllegalArgumentException when it is not one of the values. This stub instead hands the class
	 * and string to the inherited lire.
	 */
	public static final String _aboveGround = "aboveGround";
	public static final String _atGround = "atGround";
	public static final String _belowGround = "belowGround";
	public static final TpegLoc04HeightTypeEnum unknown = new TpegLoc04HeightTypeEnum(_unknown);
	public static final TpegLoc04HeightTypeEnum aboveStreetLevel = new TpegLoc04HeightTypeEnum(_aboveStreetLevel);
	public static final TpegLoc04HeightTypeEnum atStreetLevel = new TpegLoc04HeightTypeEnum(_atStreetLevel);
	public static final TpegLoc04HeightTypeEnum belowStreetLevel = new TpegLoc04HeightTypeEnum(_belowStreetLevel);
	public static final TpegLoc04HeightTypeEnum aboveGround = new TpegLoc04HeightTypeEnum(_aboveGround);
	public static final TpegLoc04HeightTypeEnum atGround = new TpegLoc04HeightTypeEnum(_atGround);
	public static final TpegLoc04HeightTypeEnum belowGround = new TpegLoc04HeightTypeEnum(_belowGround);

	protected TpegLoc04HeightTypeEnum(String value) {
		super(value);
	}

	public static TpegLoc04HeightTypeEnum fromValue(String value) {
		return (TpegLoc04HeightTypeEnum) lire(TpegLoc04HeightTypeEnum.class, value);
	}

	public static TpegLoc04HeightTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
