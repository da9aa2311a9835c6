// Stand-in for Situation, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Carries a situation's severity, header, records, id and version as plain properties. Unlike the
 * Axis-generated bean, it lacks field-wise equals and hashCode (so two situations compare by
 * identity) and an all-fields constructor.
 */
public class Situation implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private SeverityEnum overallSeverity;
	private HeaderInformation headerInformation;
	private SituationRecord[] situationRecord;
	private String id;
	private String version;

	public SeverityEnum getOverallSeverity() {
		return overallSeverity;
	}

	public void setOverallSeverity(SeverityEnum overallSeverity) {
		this.overallSeverity = overallSeverity;
	}

	public HeaderInformation getHeaderInformation() {
		return headerInformation;
	}

	public void setHeaderInformation(HeaderInformation headerInformation) {
		this.headerInformation = headerInformation;
	}

	public SituationRecord[] getSituationRecord() {
		return situationRecord;
	}

	public void setSituationRecord(SituationRecord[] situationRecord) {
		this.situationRecord = situationRecord;
	}

	public SituationRecord getSituationRecord(int i) {
		return this.situationRecord[i];
	}

	public void setSituationRecord(int i, SituationRecord valeur) {
		this.situationRecord[i] = valeur;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Situation.class, "overallSeverity:SeverityEnum", "headerInformation:HeaderInformation", "situationRecord:SituationRecord[]", "@id:String", "@version:String");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
