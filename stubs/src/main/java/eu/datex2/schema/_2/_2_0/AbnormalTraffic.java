// Stand-in for AbnormalTraffic, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the WSDL2Java bean, which also gets a constructor taking every field, this stub has only
 * the implicit no-argument constructor, so callers fill an instance through its setters.
 */
public class AbnormalTraffic extends TrafficElement {
	private static final long serialVersionUID = 1L;
	private AbnormalTrafficTypeEnum abnormalTrafficType;
	private org.apache.axis.types.NonNegativeInteger queueLength;
	private RelativeTrafficFlowEnum relativeTrafficFlow;
	private TrafficFlowCharacteristicsEnum trafficFlowCharacteristics;
	private TrafficTrendTypeEnum trafficTrendType;

	public AbnormalTrafficTypeEnum getAbnormalTrafficType() {
		return abnormalTrafficType;
	}

	public void setAbnormalTrafficType(AbnormalTrafficTypeEnum abnormalTrafficType) {
		this.abnormalTrafficType = abnormalTrafficType;
	}

	public org.apache.axis.types.NonNegativeInteger getQueueLength() {
		return queueLength;
	}

	public void setQueueLength(org.apache.axis.types.NonNegativeInteger queueLength) {
		this.queueLength = queueLength;
	}

	public RelativeTrafficFlowEnum getRelativeTrafficFlow() {
		return relativeTrafficFlow;
	}

	public void setRelativeTrafficFlow(RelativeTrafficFlowEnum relativeTrafficFlow) {
		this.relativeTrafficFlow = relativeTrafficFlow;
	}

	public TrafficFlowCharacteristicsEnum getTrafficFlowCharacteristics() {
		return trafficFlowCharacteristics;
	}

	public void setTrafficFlowCharacteristics(TrafficFlowCharacteristicsEnum trafficFlowCharacteristics) {
		this.trafficFlowCharacteristics = trafficFlowCharacteristics;
	}

	public TrafficTrendTypeEnum getTrafficTrendType() {
		return trafficTrendType;
	}

	public void setTrafficTrendType(TrafficTrendTypeEnum trafficTrendType) {
		this.trafficTrendType = trafficTrendType;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(AbnormalTraffic.class, "abnormalTrafficType:AbnormalTrafficTypeEnum", "queueLength:NonNegativeInteger", "relativeTrafficFlow:RelativeTrafficFlowEnum", "trafficFlowCharacteristics:TrafficFlowCharacteristicsEnum", "trafficTrendType:TrafficTrendTypeEnum");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
