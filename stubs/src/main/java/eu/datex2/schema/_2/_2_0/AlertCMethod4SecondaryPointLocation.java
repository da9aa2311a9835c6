// Stand-in for AlertCMethod4SecondaryPointLocation, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike WSDL2Java beans, which compare and hash field by field and offer getSerializer and
 * getDeserializer, this stub has none of these, so instances compare by identity.
 */
public class AlertCMethod4SecondaryPointLocation implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private AlertCLocation alertCLocation;
	private OffsetDistance offsetDistance;
	private _ExtensionType alertCMethod4SecondaryPointLocationExtension;

	public AlertCMethod4SecondaryPointLocation() {
	}

	public AlertCMethod4SecondaryPointLocation(AlertCLocation alertCLocation, OffsetDistance offsetDistance, _ExtensionType alertCMethod4SecondaryPointLocationExtension) {
		setAlertCLocation(alertCLocation);
		setOffsetDistance(offsetDistance);
		setAlertCMethod4SecondaryPointLocationExtension(alertCMethod4SecondaryPointLocationExtension);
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

	public _ExtensionType getAlertCMethod4SecondaryPointLocationExtension() {
		return alertCMethod4SecondaryPointLocationExtension;
	}

	public void setAlertCMethod4SecondaryPointLocationExtension(_ExtensionType alertCMethod4SecondaryPointLocationExtension) {
		this.alertCMethod4SecondaryPointLocationExtension = alertCMethod4SecondaryPointLocationExtension;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(AlertCMethod4SecondaryPointLocation.class, "alertCLocation:AlertCLocation", "offsetDistance:OffsetDistance", "alertCMethod4SecondaryPointLocationExtension:_ExtensionType");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
