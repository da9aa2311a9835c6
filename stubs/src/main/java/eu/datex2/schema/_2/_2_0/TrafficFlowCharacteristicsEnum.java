// Stand-in for TrafficFlowCharacteristicsEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TrafficFlowCharacteristicsEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _stopAndGo = "stopAndGo";
	public static final String _erraticFlow = "erraticFlow";
	public static final String _smoothFlow = "smoothFlow";
	public static final String _trafficBlocked = "trafficBlocked";
	public static final TrafficFlowCharacteristicsEnum stopAndGo = new TrafficFlowCharacteristicsEnum(_stopAndGo);
	public static final TrafficFlowCharacteristicsEnum erraticFlow = new TrafficFlowCharacteristicsEnum(_erraticFlow);
	public static final TrafficFlowCharacteristicsEnum smoothFlow = new TrafficFlowCharacteristicsEnum(_smoothFlow);
	public static final TrafficFlowCharacteristicsEnum trafficBlocked = new TrafficFlowCharacteristicsEnum(_trafficBlocked);

	protected TrafficFlowCharacteristicsEnum(String value) {
		super(value);
	}

	public static TrafficFlowCharacteristicsEnum fromValue(String value) {
		return (TrafficFlowCharacteristicsEnum) lire(TrafficFlowCharacteristicsEnum.class, value);
	}

	public static TrafficFlowCharacteristicsEnum fromString(String value) {
		return fromValue(value);
	}
}
