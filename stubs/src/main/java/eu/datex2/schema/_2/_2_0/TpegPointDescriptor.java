// Stand-in for TpegPointDescriptor, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public abstract class TpegPointDescriptor extends TpegDescriptor {
	private static final long serialVersionUID = 1L;
	private _ExtensionType tpegPointDescriptorExtension;

	public _ExtensionType getTpegPointDescriptorExtension() {
		return tpegPointDescriptorExtension;
	}

	public void setTpegPointDescriptorExtension(_ExtensionType tpegPointDescriptorExtension) {
		this.tpegPointDescriptorExtension = tpegPointDescriptorExtension;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(TpegPointDescriptor.class, "tpegPointDescriptorExtension:_ExtensionType");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
