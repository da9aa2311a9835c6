// Stand-in for Delays, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class Delays implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private DelayBandEnum delayBand;
	private DelaysTypeEnum delaysType;
	private Float delayTimeValue;

	public DelayBandEnum getDelayBand() {
		return delayBand;
	}

	public void setDelayBand(DelayBandEnum delayBand) {
		this.delayBand = delayBand;
	}

	public DelaysTypeEnum getDelaysType() {
		return delaysType;
	}

	public void setDelaysType(DelaysTypeEnum delaysType) {
		this.delaysType = delaysType;
	}

	public Float getDelayTimeValue() {
		return delayTimeValue;
	}

	public void setDelayTimeValue(Float delayTimeValue) {
		this.delayTimeValue = delayTimeValue;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Delays.class, "delayBand:DelayBandEnum", "delaysType:DelaysTypeEnum", "delayTimeValue:Float");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
