// Stand-in for PoorEnvironmentConditions, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class PoorEnvironmentConditions extends Conditions {
	private static final long serialVersionUID = 1L;
	private PoorEnvironmentTypeEnum[] poorEnvironmentType;

	public PoorEnvironmentTypeEnum[] getPoorEnvironmentType() {
		return poorEnvironmentType;
	}

	public void setPoorEnvironmentType(PoorEnvironmentTypeEnum[] poorEnvironmentType) {
		this.poorEnvironmentType = poorEnvironmentType;
	}

	public PoorEnvironmentTypeEnum getPoorEnvironmentType(int i) {
		return this.poorEnvironmentType[i];
	}

	public void setPoorEnvironmentType(int i, PoorEnvironmentTypeEnum valeur) {
		this.poorEnvironmentType[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(PoorEnvironmentConditions.class, "poorEnvironmentType:PoorEnvironmentTypeEnum[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
