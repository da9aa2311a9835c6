// Stand-in for LinearWithinLinearElement, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Inherits equals and hashCode from Object, so equality is by identity; the Axis 1.4 generated
 * bean overrides both to compare field by field.
 */
public class LinearWithinLinearElement implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private LinearReferencingDirectionEnum directionRelativeOnLinearSection;
	private LinearElement linearElement;
	private DistanceAlongLinearElement fromPoint;
	private DistanceAlongLinearElement toPoint;

	public LinearReferencingDirectionEnum getDirectionRelativeOnLinearSection() {
		return directionRelativeOnLinearSection;
	}

	public void setDirectionRelativeOnLinearSection(LinearReferencingDirectionEnum directionRelativeOnLinearSection) {
		this.directionRelativeOnLinearSection = directionRelativeOnLinearSection;
	}

	public LinearElement getLinearElement() {
		return linearElement;
	}

	public void setLinearElement(LinearElement linearElement) {
		this.linearElement = linearElement;
	}

	public DistanceAlongLinearElement getFromPoint() {
		return fromPoint;
	}

	public void setFromPoint(DistanceAlongLinearElement fromPoint) {
		this.fromPoint = fromPoint;
	}

	public DistanceAlongLinearElement getToPoint() {
		return toPoint;
	}

	public void setToPoint(DistanceAlongLinearElement toPoint) {
		this.toPoint = toPoint;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(LinearWithinLinearElement.class, "directionRelativeOnLinearSection:LinearReferencingDirectionEnum", "linearElement:LinearElement", "fromPoint:DistanceAlongLinearElement", "toPoint:DistanceAlongLinearElement");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
