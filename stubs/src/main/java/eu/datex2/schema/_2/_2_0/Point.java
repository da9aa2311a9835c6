// Stand-in for Point, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class Point extends NetworkLocation {
	private static final long serialVersionUID = 1L;
	private TpegPointLocation tpegPointLocation;
	private AlertCPoint alertCPoint;
	private PointAlongLinearElement pointAlongLinearElement;

	public TpegPointLocation getTpegPointLocation() {
		return tpegPointLocation;
	}

	public void setTpegPointLocation(TpegPointLocation tpegPointLocation) {
		this.tpegPointLocation = tpegPointLocation;
	}

	public AlertCPoint getAlertCPoint() {
		return alertCPoint;
	}

	public void setAlertCPoint(AlertCPoint alertCPoint) {
		this.alertCPoint = alertCPoint;
	}

	public PointAlongLinearElement getPointAlongLinearElement() {
		return pointAlongLinearElement;
	}

	public void setPointAlongLinearElement(PointAlongLinearElement pointAlongLinearElement) {
		this.pointAlongLinearElement = pointAlongLinearElement;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Point.class, "tpegPointLocation:TpegPointLocation", "alertCPoint:AlertCPoint", "pointAlongLinearElement:PointAlongLinearElement");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
