// Stand-in for TpegSimplePoint, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TpegSimplePoint extends TpegPointLocation {
	private static final long serialVersionUID = 1L;
	private TpegLoc01SimplePointLocationSubtypeEnum tpegSimplePointLocationType;
	private TpegPoint point;

	public TpegLoc01SimplePointLocationSubtypeEnum getTpegSimplePointLocationType() {
		return tpegSimplePointLocationType;
	}

	public void setTpegSimplePointLocationType(TpegLoc01SimplePointLocationSubtypeEnum tpegSimplePointLocationType) {
		this.tpegSimplePointLocationType = tpegSimplePointLocationType;
	}

	public TpegPoint getPoint() {
		return point;
	}

	public void setPoint(TpegPoint point) {
		this.point = point;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(TpegSimplePoint.class, "tpegSimplePointLocationType:TpegLoc01SimplePointLocationSubtypeEnum", "point:TpegPoint");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
