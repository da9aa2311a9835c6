// Stand-in for TpegNonJunctionPoint, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TpegNonJunctionPoint extends TpegPoint {
	private static final long serialVersionUID = 1L;
	private TpegOtherPointDescriptor[] name;

	public TpegOtherPointDescriptor[] getName() {
		return name;
	}

	public void setName(TpegOtherPointDescriptor[] name) {
		this.name = name;
	}

	public TpegOtherPointDescriptor getName(int i) {
		return this.name[i];
	}

	public void setName(int i, TpegOtherPointDescriptor valeur) {
		this.name[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(TpegNonJunctionPoint.class, "name:TpegOtherPointDescriptor[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
