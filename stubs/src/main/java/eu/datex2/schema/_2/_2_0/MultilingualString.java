// Stand-in for MultilingualString, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class MultilingualString implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private MultilingualStringValue[] values;

	public MultilingualString() {
	}

	public MultilingualString(MultilingualStringValue[] values) {
		setValues(values);
	}

	public MultilingualStringValue[] getValues() {
		return values;
	}

	public void setValues(MultilingualStringValue[] values) {
		this.values = values;
	}

	public MultilingualStringValue getValues(int i) {
		return this.values[i];
	}

	public void setValues(int i, MultilingualStringValue valeur) {
		this.values[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(MultilingualString.class, "values:MultilingualStringValue[]/value");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
