// Stand-in for LinearElementByPoints, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class LinearElementByPoints extends LinearElement {
	private static final long serialVersionUID = 1L;
	private Referent startPointOfLinearElement;
	private Referent endPointOfLinearElement;

	public Referent getStartPointOfLinearElement() {
		return startPointOfLinearElement;
	}

	public void setStartPointOfLinearElement(Referent startPointOfLinearElement) {
		this.startPointOfLinearElement = startPointOfLinearElement;
	}

	public Referent getEndPointOfLinearElement() {
		return endPointOfLinearElement;
	}

	public void setEndPointOfLinearElement(Referent endPointOfLinearElement) {
		this.endPointOfLinearElement = endPointOfLinearElement;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(LinearElementByPoints.class, "startPointOfLinearElement:Referent", "endPointOfLinearElement:Referent");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
