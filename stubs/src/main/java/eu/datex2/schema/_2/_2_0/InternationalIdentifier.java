// Stand-in for InternationalIdentifier, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the generated Axis bean, this stub overrides neither equals nor hashCode, so identifiers
 * with the same country and national identifier are unequal unless they are one object.
 */
public class InternationalIdentifier implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private CountryEnum country;
	private String nationalIdentifier;
	private _ExtensionType internationalIdentifierExtension;

	public InternationalIdentifier() {
	}

	public InternationalIdentifier(CountryEnum country, String nationalIdentifier, _ExtensionType internationalIdentifierExtension) {
		setCountry(country);
		setNationalIdentifier(nationalIdentifier);
		setInternationalIdentifierExtension(internationalIdentifierExtension);
	}

	public CountryEnum getCountry() {
		return country;
	}

	public void setCountry(CountryEnum country) {
		this.country = country;
	}

	public String getNationalIdentifier() {
		return nationalIdentifier;
	}

	public void setNationalIdentifier(String nationalIdentifier) {
		this.nationalIdentifier = nationalIdentifier;
	}

	public _ExtensionType getInternationalIdentifierExtension() {
		return internationalIdentifierExtension;
	}

	public void setInternationalIdentifierExtension(_ExtensionType internationalIdentifierExtension) {
		this.internationalIdentifierExtension = internationalIdentifierExtension;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(InternationalIdentifier.class, "country:CountryEnum", "nationalIdentifier:String", "internationalIdentifierExtension:_ExtensionType");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
