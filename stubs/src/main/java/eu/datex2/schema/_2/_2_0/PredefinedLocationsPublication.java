// Stand-in for PredefinedLocationsPublication, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Adds a header and a container array to PayloadPublication. Neither class here overrides equals
 * or hashCode, so comparison is by identity, unlike the Axis bean, which compares each field.
 */
public class PredefinedLocationsPublication extends PayloadPublication {
	private static final long serialVersionUID = 1L;
	private HeaderInformation headerInformation;
	private PredefinedLocationContainer[] predefinedLocationContainer;

	public HeaderInformation getHeaderInformation() {
		return headerInformation;
	}

	public void setHeaderInformation(HeaderInformation headerInformation) {
		this.headerInformation = headerInformation;
	}

	public PredefinedLocationContainer[] getPredefinedLocationContainer() {
		return predefinedLocationContainer;
	}

	public void setPredefinedLocationContainer(PredefinedLocationContainer[] predefinedLocationContainer) {
		this.predefinedLocationContainer = predefinedLocationContainer;
	}

	public PredefinedLocationContainer getPredefinedLocationContainer(int i) {
		return this.predefinedLocationContainer[i];
	}

	public void setPredefinedLocationContainer(int i, PredefinedLocationContainer valeur) {
		this.predefinedLocationContainer[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(PredefinedLocationsPublication.class, "headerInformation:HeaderInformation", "predefinedLocationContainer:PredefinedLocationContainer[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
