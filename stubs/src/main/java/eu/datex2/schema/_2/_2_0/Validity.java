// Stand-in for Validity, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class Validity implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private ValidityStatusEnum validityStatus;
	private OverallPeriod validityTimeSpecification;

	public ValidityStatusEnum getValidityStatus() {
		return validityStatus;
	}

	public void setValidityStatus(ValidityStatusEnum validityStatus) {
		this.validityStatus = validityStatus;
	}

	public OverallPeriod getValidityTimeSpecification() {
		return validityTimeSpecification;
	}

	public void setValidityTimeSpecification(OverallPeriod validityTimeSpecification) {
		this.validityTimeSpecification = validityTimeSpecification;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Validity.class, "validityStatus:ValidityStatusEnum", "validityTimeSpecification:OverallPeriod");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
