// Stand-in for TpegOtherPointDescriptor, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class TpegOtherPointDescriptor extends TpegPointDescriptor {
	private static final long serialVersionUID = 1L;
	private TpegLoc03OtherPointDescriptorSubtypeEnum tpegOtherPointDescriptorType;

	public TpegLoc03OtherPointDescriptorSubtypeEnum getTpegOtherPointDescriptorType() {
		return tpegOtherPointDescriptorType;
	}

	public void setTpegOtherPointDescriptorType(TpegLoc03OtherPointDescriptorSubtypeEnum tpegOtherPointDescriptorType) {
		this.tpegOtherPointDescriptorType = tpegOtherPointDescriptorType;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(TpegOtherPointDescriptor.class, "tpegOtherPointDescriptorType:TpegLoc03OtherPointDescriptorSubtypeEnum");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
