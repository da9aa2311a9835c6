// Stand-in for _ExtensionType, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class _ExtensionType implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private org.apache.axis.message.MessageElement[] _any;

	public org.apache.axis.message.MessageElement[] get_any() {
		return _any;
	}

	public void set_any(org.apache.axis.message.MessageElement[] _any) {
		this._any = _any;
	}

	public org.apache.axis.message.MessageElement get_any(int i) {
		return this._any[i];
	}

	public void set_any(int i, org.apache.axis.message.MessageElement valeur) {
		this._any[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(_ExtensionType.class);

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
