// Stand-in for AlertCLinear, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike WSDL2Java beans, which compare and hash field by field, this stub has no equals or
 * hashCode, so instances compare by identity.
 */
public abstract class AlertCLinear implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String alertCLocationCountryCode;
	private String alertCLocationTableNumber;
	private String alertCLocationTableVersion;

	public String getAlertCLocationCountryCode() {
		return alertCLocationCountryCode;
	}

	public void setAlertCLocationCountryCode(String alertCLocationCountryCode) {
		this.alertCLocationCountryCode = alertCLocationCountryCode;
	}

	public String getAlertCLocationTableNumber() {
		return alertCLocationTableNumber;
	}

	public void setAlertCLocationTableNumber(String alertCLocationTableNumber) {
		this.alertCLocationTableNumber = alertCLocationTableNumber;
	}

	public String getAlertCLocationTableVersion() {
		return alertCLocationTableVersion;
	}

	public void setAlertCLocationTableVersion(String alertCLocationTableVersion) {
		this.alertCLocationTableVersion = alertCLocationTableVersion;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(AlertCLinear.class, "alertCLocationCountryCode:String", "alertCLocationTableNumber:String", "alertCLocationTableVersion:String");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
