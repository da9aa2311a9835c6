// Stand-in for MultilingualStringValue, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class MultilingualStringValue implements java.io.Serializable, org.apache.axis.encoding.SimpleType {
	private static final long serialVersionUID = 1L;
	private String _value;
	private org.apache.axis.types.Language lang;

	public MultilingualStringValue() {
	}

	public MultilingualStringValue(String _value) {
		set_value(_value);
	}

	public String get_value() {
		return _value;
	}

	public void set_value(String _value) {
		this._value = _value;
	}

	public org.apache.axis.types.Language getLang() {
		return lang;
	}

	public void setLang(org.apache.axis.types.Language lang) {
		this.lang = lang;
	}

	public String getValue() {
		return _value;
	}

	@Override
	public String toString() {
		return _value;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(MultilingualStringValue.class, "@lang:Language");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
