// Stand-in for AlertCMethod4Linear, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike WSDL2Java beans, which compare and hash field by field, neither this stub nor
 * AlertCLinear defines equals or hashCode, so instances compare by identity.
 */
public class AlertCMethod4Linear extends AlertCLinear {
	private static final long serialVersionUID = 1L;
	private AlertCDirection alertCDirection;
	private AlertCMethod4PrimaryPointLocation alertCMethod4PrimaryPointLocation;
	private AlertCMethod4SecondaryPointLocation alertCMethod4SecondaryPointLocation;

	public AlertCDirection getAlertCDirection() {
		return alertCDirection;
	}

	public void setAlertCDirection(AlertCDirection alertCDirection) {
		this.alertCDirection = alertCDirection;
	}

	public AlertCMethod4PrimaryPointLocation getAlertCMethod4PrimaryPointLocation() {
		return alertCMethod4PrimaryPointLocation;
	}

	public void setAlertCMethod4PrimaryPointLocation(AlertCMethod4PrimaryPointLocation alertCMethod4PrimaryPointLocation) {
		this.alertCMethod4PrimaryPointLocation = alertCMethod4PrimaryPointLocation;
	}

	public AlertCMethod4SecondaryPointLocation getAlertCMethod4SecondaryPointLocation() {
		return alertCMethod4SecondaryPointLocation;
	}

	public void setAlertCMethod4SecondaryPointLocation(AlertCMethod4SecondaryPointLocation alertCMethod4SecondaryPointLocation) {
		this.alertCMethod4SecondaryPointLocation = alertCMethod4SecondaryPointLocation;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(AlertCMethod4Linear.class, "alertCDirection:AlertCDirection", "alertCMethod4PrimaryPointLocation:AlertCMethod4PrimaryPointLocation", "alertCMethod4SecondaryPointLocation:AlertCMethod4SecondaryPointLocation");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
