// Stand-in for MobilityEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class MobilityEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _mobile = "mobile";
	public static final String _stationary = "stationary";
	public static final String _unknown = "unknown";
	public static final MobilityEnum mobile = new MobilityEnum(_mobile);
	public static final MobilityEnum stationary = new MobilityEnum(_stationary);
	public static final MobilityEnum unknown = new MobilityEnum(_unknown);

	protected MobilityEnum(String value) {
		super(value);
	}

	public static MobilityEnum fromValue(String value) {
		return (MobilityEnum) lire(MobilityEnum.class, value);
	}

	public static MobilityEnum fromString(String value) {
		return fromValue(value);
	}
}
