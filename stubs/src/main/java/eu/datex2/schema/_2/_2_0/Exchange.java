// Stand-in for Exchange, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the generated Axis bean, this stub has no constructor taking every field and overrides
 * neither equals nor hashCode, so two exchanges are equal only when they are the same object.
 */
public class Exchange implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String clientIdentification;
	private java.util.Calendar historicalStartDate;
	private java.util.Calendar historicalStopDate;
	private Boolean keepAlive;
	private ResponseEnum response;
	private Subscription subscription;
	private InternationalIdentifier supplierIdentification;

	public String getClientIdentification() {
		return clientIdentification;
	}

	public void setClientIdentification(String clientIdentification) {
		this.clientIdentification = clientIdentification;
	}

	public java.util.Calendar getHistoricalStartDate() {
		return historicalStartDate;
	}

	public void setHistoricalStartDate(java.util.Calendar historicalStartDate) {
		this.historicalStartDate = historicalStartDate;
	}

	public java.util.Calendar getHistoricalStopDate() {
		return historicalStopDate;
	}

	public void setHistoricalStopDate(java.util.Calendar historicalStopDate) {
		this.historicalStopDate = historicalStopDate;
	}

	public Boolean getKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(Boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public ResponseEnum getResponse() {
		return response;
	}

	public void setResponse(ResponseEnum response) {
		this.response = response;
	}

	public Subscription getSubscription() {
		return subscription;
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}

	public InternationalIdentifier getSupplierIdentification() {
		return supplierIdentification;
	}

	public void setSupplierIdentification(InternationalIdentifier supplierIdentification) {
		this.supplierIdentification = supplierIdentification;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Exchange.class, "clientIdentification:String", "historicalStartDate:Calendar", "historicalStopDate:Calendar", "keepAlive:Boolean", "response:ResponseEnum", "subscription:Subscription", "supplierIdentification:InternationalIdentifier");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
