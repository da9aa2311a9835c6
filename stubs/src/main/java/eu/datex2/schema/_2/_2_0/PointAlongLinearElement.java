// Stand-in for PointAlongLinearElement, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Holds a point's area, direction, element and distance as plain properties. Unlike the
 * Axis-generated bean, it has no all-fields constructor, no field-wise equals or hashCode (so
 * comparison is by identity), and no getSerializer or getDeserializer.
 */
public class PointAlongLinearElement implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private MultilingualString administrativeAreaOfPoint;
	private LinearReferencingDirectionEnum directionRelativeAtPoint;
	private LinearElement linearElement;
	private DistanceAlongLinearElement distanceAlongLinearElement;

	public MultilingualString getAdministrativeAreaOfPoint() {
		return administrativeAreaOfPoint;
	}

	public void setAdministrativeAreaOfPoint(MultilingualString administrativeAreaOfPoint) {
		this.administrativeAreaOfPoint = administrativeAreaOfPoint;
	}

	public LinearReferencingDirectionEnum getDirectionRelativeAtPoint() {
		return directionRelativeAtPoint;
	}

	public void setDirectionRelativeAtPoint(LinearReferencingDirectionEnum directionRelativeAtPoint) {
		this.directionRelativeAtPoint = directionRelativeAtPoint;
	}

	public LinearElement getLinearElement() {
		return linearElement;
	}

	public void setLinearElement(LinearElement linearElement) {
		this.linearElement = linearElement;
	}

	public DistanceAlongLinearElement getDistanceAlongLinearElement() {
		return distanceAlongLinearElement;
	}

	public void setDistanceAlongLinearElement(DistanceAlongLinearElement distanceAlongLinearElement) {
		this.distanceAlongLinearElement = distanceAlongLinearElement;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(PointAlongLinearElement.class, "administrativeAreaOfPoint:MultilingualString", "directionRelativeAtPoint:LinearReferencingDirectionEnum", "linearElement:LinearElement", "distanceAlongLinearElement:DistanceAlongLinearElement");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
