// Stand-in for TrafficTrendTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TrafficTrendTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _trafficBuildingUp = "trafficBuildingUp";
	public static final String _trafficEasing = "trafficEasing";
	public static final String _trafficStable = "trafficStable";
	public static final String _unknown = "unknown";
	public static final TrafficTrendTypeEnum trafficBuildingUp = new TrafficTrendTypeEnum(_trafficBuildingUp);
	public static final TrafficTrendTypeEnum trafficEasing = new TrafficTrendTypeEnum(_trafficEasing);
	public static final TrafficTrendTypeEnum trafficStable = new TrafficTrendTypeEnum(_trafficStable);
	public static final TrafficTrendTypeEnum unknown = new TrafficTrendTypeEnum(_unknown);

	protected TrafficTrendTypeEnum(String value) {
		super(value);
	}

	public static TrafficTrendTypeEnum fromValue(String value) {
		return (TrafficTrendTypeEnum) lire(TrafficTrendTypeEnum.class, value);
	}

	public static TrafficTrendTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
