// Stand-in for VmsTextDisplayCharacteristics, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Holds sign text limits as plain fields. Unlike the Axis-generated bean, it has no equals or
 * hashCode, so equal values compare unequal.
 */
public class VmsTextDisplayCharacteristics implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private org.apache.axis.types.NonNegativeInteger maxNumberOfCharacters;
	private org.apache.axis.types.NonNegativeInteger maxNumberOfRows;
	private Boolean textLanternsPresent;

	public org.apache.axis.types.NonNegativeInteger getMaxNumberOfCharacters() {
		return maxNumberOfCharacters;
	}

	public void setMaxNumberOfCharacters(org.apache.axis.types.NonNegativeInteger maxNumberOfCharacters) {
		this.maxNumberOfCharacters = maxNumberOfCharacters;
	}

	public org.apache.axis.types.NonNegativeInteger getMaxNumberOfRows() {
		return maxNumberOfRows;
	}

	public void setMaxNumberOfRows(org.apache.axis.types.NonNegativeInteger maxNumberOfRows) {
		this.maxNumberOfRows = maxNumberOfRows;
	}

	public Boolean getTextLanternsPresent() {
		return textLanternsPresent;
	}

	public void setTextLanternsPresent(Boolean textLanternsPresent) {
		this.textLanternsPresent = textLanternsPresent;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(VmsTextDisplayCharacteristics.class, "maxNumberOfCharacters:NonNegativeInteger", "maxNumberOfRows:NonNegativeInteger", "textLanternsPresent:Boolean");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
