// Stand-in for TpegLinearLocation, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Pairs from and to points; unlike the generated Axis bean, this stub lacks equals and hashCode,
 * so instances compare by identity.
 */
public class TpegLinearLocation implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private DirectionEnum tpegDirection;
	private TpegLoc01LinearLocationSubtypeEnum tpegLinearLocationType;
	private TpegPoint to;
	private TpegPoint from;

	public DirectionEnum getTpegDirection() {
		return tpegDirection;
	}

	public void setTpegDirection(DirectionEnum tpegDirection) {
		this.tpegDirection = tpegDirection;
	}

	public TpegLoc01LinearLocationSubtypeEnum getTpegLinearLocationType() {
		return tpegLinearLocationType;
	}

	public void setTpegLinearLocationType(TpegLoc01LinearLocationSubtypeEnum tpegLinearLocationType) {
		this.tpegLinearLocationType = tpegLinearLocationType;
	}

	public TpegPoint getTo() {
		return to;
	}

	public void setTo(TpegPoint to) {
		this.to = to;
	}

	public TpegPoint getFrom() {
		return from;
	}

	public void setFrom(TpegPoint from) {
		this.from = from;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(TpegLinearLocation.class, "tpegDirection:DirectionEnum", "tpegLinearLocationType:TpegLoc01LinearLocationSubtypeEnum", "to:TpegPoint", "from:TpegPoint");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
