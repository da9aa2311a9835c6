// Stand-in for AffectedCarriagewayAndLanes, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class AffectedCarriagewayAndLanes implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private CarriagewayEnum carriageway;
	private LaneEnum[] lane;

	public CarriagewayEnum getCarriageway() {
		return carriageway;
	}

	public void setCarriageway(CarriagewayEnum carriageway) {
		this.carriageway = carriageway;
	}

	public LaneEnum[] getLane() {
		return lane;
	}

	public void setLane(LaneEnum[] lane) {
		this.lane = lane;
	}

	public LaneEnum getLane(int i) {
		return this.lane[i];
	}

	public void setLane(int i, LaneEnum valeur) {
		this.lane[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(AffectedCarriagewayAndLanes.class, "carriageway:CarriagewayEnum", "lane:LaneEnum[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
