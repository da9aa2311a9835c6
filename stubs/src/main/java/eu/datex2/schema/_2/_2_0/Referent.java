// Stand-in for Referent, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class Referent implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String referentIdentifier;
	private ReferentTypeEnum referentType;

	public String getReferentIdentifier() {
		return referentIdentifier;
	}

	public void setReferentIdentifier(String referentIdentifier) {
		this.referentIdentifier = referentIdentifier;
	}

	public ReferentTypeEnum getReferentType() {
		return referentType;
	}

	public void setReferentType(ReferentTypeEnum referentType) {
		this.referentType = referentType;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Referent.class, "referentIdentifier:String", "referentType:ReferentTypeEnum");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
