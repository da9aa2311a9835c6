// Stand-in for AlertCMethod4PrimaryPointLocation, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike WSDL2Java beans, which compare and hash field by field and offer getSerializer and
 * getDeserializer, this stub has none of these, so instances compare by identity.
 */
public class AlertCMethod4PrimaryPointLocation implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private AlertCLocation alertCLocation;
	private OffsetDistance offsetDistance;
	private _ExtensionType alertCMethod4PrimaryPointLocationExtension;

	public AlertCMethod4PrimaryPointLocation() {
	}

	public AlertCMethod4PrimaryPointLocation(AlertCLocation alertCLocation, OffsetDistance offsetDistance, _ExtensionType alertCMethod4PrimaryPointLocationExtension) {
		setAlertCLocation(alertCLocation);
		setOffsetDistance(offsetDistance);
		setAlertCMethod4PrimaryPointLocationExtension(alertCMethod4PrimaryPointLocationExtension);
	}

	public AlertCLocation getAlertCLocation() {
		return alertCLocation;
	}

	public void setAlertCLocation(AlertCLocation alertCLocation) {
		this.alertCLocation = alertCLocation;
	}

	public OffsetDistance getOffsetDistance() {
		return offsetDistance;
	}

	public void setOffsetDistance(OffsetDistance offsetDistance) {
		this.offsetDistance = offsetDistance;
	}

	public _ExtensionType getAlertCMethod4PrimaryPointLocationExtension() {
		return alertCMethod4PrimaryPointLocationExtension;
	}

	public void setAlertCMethod4PrimaryPointLocationExtension(_ExtensionType alertCMethod4PrimaryPointLocationExtension) {
		this.alertCMethod4PrimaryPointLocationExtension = alertCMethod4PrimaryPointLocationExtension;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(AlertCMethod4PrimaryPointLocation.class, "alertCLocation:AlertCLocation", "offsetDistance:OffsetDistance", "alertCMethod4PrimaryPointLocationExtension:_ExtensionType");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
