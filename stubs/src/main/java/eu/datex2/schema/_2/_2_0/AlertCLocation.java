// Stand-in for AlertCLocation, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike WSDL2Java beans, which compare and hash field by field and offer getSerializer and
 * getDeserializer, this stub has none of these, so instances compare by identity.
 */
public class AlertCLocation implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private MultilingualString alertCLocationName;
	private org.apache.axis.types.NonNegativeInteger specificLocation;
	private _ExtensionType alertCLocationExtension;

	public AlertCLocation() {
	}

	public AlertCLocation(MultilingualString alertCLocationName, org.apache.axis.types.NonNegativeInteger specificLocation, _ExtensionType alertCLocationExtension) {
		setAlertCLocationName(alertCLocationName);
		setSpecificLocation(specificLocation);
		setAlertCLocationExtension(alertCLocationExtension);
	}

	public MultilingualString getAlertCLocationName() {
		return alertCLocationName;
	}

	public void setAlertCLocationName(MultilingualString alertCLocationName) {
		this.alertCLocationName = alertCLocationName;
	}

	public org.apache.axis.types.NonNegativeInteger getSpecificLocation() {
		return specificLocation;
	}

	public void setSpecificLocation(org.apache.axis.types.NonNegativeInteger specificLocation) {
		this.specificLocation = specificLocation;
	}

	public _ExtensionType getAlertCLocationExtension() {
		return alertCLocationExtension;
	}

	public void setAlertCLocationExtension(_ExtensionType alertCLocationExtension) {
		this.alertCLocationExtension = alertCLocationExtension;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(AlertCLocation.class, "alertCLocationName:MultilingualString", "specificLocation:NonNegativeInteger", "alertCLocationExtension:_ExtensionType");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
