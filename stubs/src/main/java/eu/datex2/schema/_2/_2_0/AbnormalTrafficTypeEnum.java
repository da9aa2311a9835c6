// Stand-in for AbnormalTrafficTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Pairs each underscore-prefixed string with a constant instance built through the Datex2Enum
 * constructor; fromString forwards to fromValue, which resolves a string through the inherited
 * lire helper and casts its result.
 */
public class AbnormalTrafficTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _heavyTraffic = "heavyTraffic";
	public static final String _other = "other";
	public static final String _queuingTraffic = "queuingTraffic";
	public static final String _slowTraffic = "slowTraffic";
	public static final String _stationaryTraffic = "stationaryTraffic";
	public static final String _unspecifiedAbnormalTraffic = "unspecifiedAbnormalTraffic";
	public static final AbnormalTrafficTypeEnum heavyTraffic = new AbnormalTrafficTypeEnum(_heavyTraffic);
	public static final AbnormalTrafficTypeEnum other = new AbnormalTrafficTypeEnum(_other);
	public static final AbnormalTrafficTypeEnum queuingTraffic = new AbnormalTrafficTypeEnum(_queuingTraffic);
	public static final AbnormalTrafficTypeEnum slowTraffic = new AbnormalTrafficTypeEnum(_slowTraffic);
	public static final AbnormalTrafficTypeEnum stationaryTraffic = new AbnormalTrafficTypeEnum(_stationaryTraffic);
	public static final AbnormalTrafficTypeEnum unspecifiedAbnormalTraffic = new AbnormalTrafficTypeEnum(_unspecifiedAbnormalTraffic);

	protected AbnormalTrafficTypeEnum(String value) {
		super(value);
	}

	public static AbnormalTrafficTypeEnum fromValue(String value) {
		return (AbnormalTrafficTypeEnum) lire(AbnormalTrafficTypeEnum.class, value);
	}

	public static AbnormalTrafficTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
