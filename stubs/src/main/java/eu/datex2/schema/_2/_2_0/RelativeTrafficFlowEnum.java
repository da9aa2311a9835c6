// Stand-in for RelativeTrafficFlowEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Defines one shared static instance per relative traffic-flow value, each built from its string
 * constant. fromString forwards to fromValue, which passes the class and the string to the
 * inherited lire and casts the result.
 */
public class RelativeTrafficFlowEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _trafficFlowNormal = "trafficFlowNormal";
	public static final String _trafficHeavierThanNormal = "trafficHeavierThanNormal";
	public static final String _trafficLighterThanNormal = "trafficLighterThanNormal";
	public static final String _trafficVeryMuchHeavierThanNormal = "trafficVeryMuchHeavierThanNormal";
	public static final String _trafficVeryMuchLighterThanNormal = "trafficVeryMuchLighterThanNormal";
	public static final RelativeTrafficFlowEnum trafficFlowNormal = new RelativeTrafficFlowEnum(_trafficFlowNormal);
	public static final RelativeTrafficFlowEnum trafficHeavierThanNormal = new RelativeTrafficFlowEnum(_trafficHeavierThanNormal);
	public static final RelativeTrafficFlowEnum trafficLighterThanNormal = new RelativeTrafficFlowEnum(_trafficLighterThanNormal);
	public static final RelativeTrafficFlowEnum trafficVeryMuchHeavierThanNormal = new RelativeTrafficFlowEnum(_trafficVeryMuchHeavierThanNormal);
	public static final RelativeTrafficFlowEnum trafficVeryMuchLighterThanNormal = new RelativeTrafficFlowEnum(_trafficVeryMuchLighterThanNormal);

	protected RelativeTrafficFlowEnum(String value) {
		super(value);
	}

	public static RelativeTrafficFlowEnum fromValue(String value) {
		return (RelativeTrafficFlowEnum) lire(RelativeTrafficFlowEnum.class, value);
	}

	public static RelativeTrafficFlowEnum fromString(String value) {
		return fromValue(value);
	}
}
