// Stand-in for OffsetDistance, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class OffsetDistance implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private org.apache.axis.types.NonNegativeInteger offsetDistance;
	private _ExtensionType offsetDistanceExtension;

	public OffsetDistance() {
	}

	public OffsetDistance(org.apache.axis.types.NonNegativeInteger offsetDistance, _ExtensionType offsetDistanceExtension) {
		setOffsetDistance(offsetDistance);
		setOffsetDistanceExtension(offsetDistanceExtension);
	}

	public org.apache.axis.types.NonNegativeInteger getOffsetDistance() {
		return offsetDistance;
	}

	public void setOffsetDistance(org.apache.axis.types.NonNegativeInteger offsetDistance) {
		this.offsetDistance = offsetDistance;
	}

	public _ExtensionType getOffsetDistanceExtension() {
		return offsetDistanceExtension;
	}

	public void setOffsetDistanceExtension(_ExtensionType offsetDistanceExtension) {
		this.offsetDistanceExtension = offsetDistanceExtension;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(OffsetDistance.class, "offsetDistance:NonNegativeInteger", "offsetDistanceExtension:_ExtensionType");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
