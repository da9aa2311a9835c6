// Stand-in for TrafficStatusEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TrafficStatusEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _impossible = "impossible";
	public static final String _congested = "congested";
	public static final String _heavy = "heavy";
	public static final String _freeFlow = "freeFlow";
	public static final String _unknown = "unknown";
	public static final TrafficStatusEnum impossible = new TrafficStatusEnum(_impossible);
	public static final TrafficStatusEnum congested = new TrafficStatusEnum(_congested);
	public static final TrafficStatusEnum heavy = new TrafficStatusEnum(_heavy);
	public static final TrafficStatusEnum freeFlow = new TrafficStatusEnum(_freeFlow);
	public static final TrafficStatusEnum unknown = new TrafficStatusEnum(_unknown);

	protected TrafficStatusEnum(String value) {
		super(value);
	}

	public static TrafficStatusEnum fromValue(String value) {
		return (TrafficStatusEnum) lire(TrafficStatusEnum.class, value);
	}

	public static TrafficStatusEnum fromString(String value) {
		return fromValue(value);
	}
}
