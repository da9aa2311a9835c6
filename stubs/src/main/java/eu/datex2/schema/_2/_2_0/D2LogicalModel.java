// Stand-in for D2LogicalModel, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the Axis-generated bean, this stub has no getDeserializer and no equals or hashCode, so
 * two instances compare by identity only.
 */
public class D2LogicalModel implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private Exchange exchange;
	private PayloadPublication payloadPublication;
	private String modelBaseVersion;

	public Exchange getExchange() {
		return exchange;
	}

	public void setExchange(Exchange exchange) {
		this.exchange = exchange;
	}

	public PayloadPublication getPayloadPublication() {
		return payloadPublication;
	}

	public void setPayloadPublication(PayloadPublication payloadPublication) {
		this.payloadPublication = payloadPublication;
	}

	public String getModelBaseVersion() {
		return modelBaseVersion;
	}

	public void setModelBaseVersion(String modelBaseVersion) {
		this.modelBaseVersion = modelBaseVersion;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(D2LogicalModel.class, "exchange:Exchange", "payloadPublication:PayloadPublication", "@modelBaseVersion:String");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	public static org.apache.axis.encoding.Serializer getSerializer(String mechType, Class<?> javaType, javax.xml.namespace.QName xmlType) {
		return new org.apache.axis.encoding.ser.BeanSerializer(javaType, xmlType, typeDesc);
	}
}
