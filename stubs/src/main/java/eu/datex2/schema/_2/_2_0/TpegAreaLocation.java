// Stand-in for TpegAreaLocation, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public abstract class TpegAreaLocation implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private TpegLoc01AreaLocationSubtypeEnum tpegAreaLocationType;
	private TpegHeight tpegHeight;

	public TpegLoc01AreaLocationSubtypeEnum getTpegAreaLocationType() {
		return tpegAreaLocationType;
	}

	public void setTpegAreaLocationType(TpegLoc01AreaLocationSubtypeEnum tpegAreaLocationType) {
		this.tpegAreaLocationType = tpegAreaLocationType;
	}

	public TpegHeight getTpegHeight() {
		return tpegHeight;
	}

	public void setTpegHeight(TpegHeight tpegHeight) {
		this.tpegHeight = tpegHeight;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(TpegAreaLocation.class, "tpegAreaLocationType:TpegLoc01AreaLocationSubtypeEnum", "tpegHeight:TpegHeight");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
