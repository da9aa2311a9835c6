// Stand-in for LinearElement, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class LinearElement implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String roadNumber;
	private LinearElementNatureEnum linearElementNature;

	public String getRoadNumber() {
		return roadNumber;
	}

	public void setRoadNumber(String roadNumber) {
		this.roadNumber = roadNumber;
	}

	public LinearElementNatureEnum getLinearElementNature() {
		return linearElementNature;
	}

	public void setLinearElementNature(LinearElementNatureEnum linearElementNature) {
		this.linearElementNature = linearElementNature;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(LinearElement.class, "roadNumber:String", "linearElementNature:LinearElementNatureEnum");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
