// Stand-in for HeaderInformation, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class HeaderInformation implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private ConfidentialityValueEnum confidentiality;
	private InformationStatusEnum informationStatus;

	public ConfidentialityValueEnum getConfidentiality() {
		return confidentiality;
	}

	public void setConfidentiality(ConfidentialityValueEnum confidentiality) {
		this.confidentiality = confidentiality;
	}

	public InformationStatusEnum getInformationStatus() {
		return informationStatus;
	}

	public void setInformationStatus(InformationStatusEnum informationStatus) {
		this.informationStatus = informationStatus;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(HeaderInformation.class, "confidentiality:ConfidentialityValueEnum", "informationStatus:InformationStatusEnum");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
