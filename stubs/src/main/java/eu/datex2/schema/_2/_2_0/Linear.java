// Stand-in for Linear, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class Linear extends NetworkLocation {
	private static final long serialVersionUID = 1L;
	private TpegLinearLocation tpegLinearLocation;
	private AlertCLinear alertCLinear;
	private LinearWithinLinearElement linearWithinLinearElement;

	public TpegLinearLocation getTpegLinearLocation() {
		return tpegLinearLocation;
	}

	public void setTpegLinearLocation(TpegLinearLocation tpegLinearLocation) {
		this.tpegLinearLocation = tpegLinearLocation;
	}

	public AlertCLinear getAlertCLinear() {
		return alertCLinear;
	}

	public void setAlertCLinear(AlertCLinear alertCLinear) {
		this.alertCLinear = alertCLinear;
	}

	public LinearWithinLinearElement getLinearWithinLinearElement() {
		return linearWithinLinearElement;
	}

	public void setLinearWithinLinearElement(LinearWithinLinearElement linearWithinLinearElement) {
		this.linearWithinLinearElement = linearWithinLinearElement;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Linear.class, "tpegLinearLocation:TpegLinearLocation", "alertCLinear:AlertCLinear", "linearWithinLinearElement:LinearWithinLinearElement");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
