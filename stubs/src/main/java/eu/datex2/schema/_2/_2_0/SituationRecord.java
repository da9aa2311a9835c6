// Stand-in for SituationRecord, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Stores a record's times, probability, source, validity, impact, cause, comments, links,
 * locations, management, id and version as plain properties. The Axis-generated bean also has a
 * no-argument constructor and an all-fields constructor, equals and hashCode that compare every
 * field and array, and static getSerializer and getDeserializer methods. None of these is defined
 * here. Equality on records and their subclasses therefore falls back to Object identity, and
 * hash-based collections treat two records with the same contents as different entries.
 */
public abstract class SituationRecord implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String situationRecordCreationReference;
	private java.util.Calendar situationRecordCreationTime;
	private java.util.Calendar situationRecordObservationTime;
	private java.util.Calendar situationRecordVersionTime;
	private java.util.Calendar situationRecordFirstSupplierVersionTime;
	private ProbabilityOfOccurrenceEnum probabilityOfOccurrence;
	private Source source;
	private Validity validity;
	private Impact impact;
	private Cause cause;
	private Comment[] generalPublicComment;
	private Comment[] nonGeneralPublicComment;
	private UrlLink[] urlLink;
	private GroupOfLocations groupOfLocations;
	private Management management;
	private String id;
	private String version;

	public String getSituationRecordCreationReference() {
		return situationRecordCreationReference;
	}

	public void setSituationRecordCreationReference(String situationRecordCreationReference) {
		this.situationRecordCreationReference = situationRecordCreationReference;
	}

	public java.util.Calendar getSituationRecordCreationTime() {
		return situationRecordCreationTime;
	}

	public void setSituationRecordCreationTime(java.util.Calendar situationRecordCreationTime) {
		this.situationRecordCreationTime = situationRecordCreationTime;
	}

	public java.util.Calendar getSituationRecordObservationTime() {
		return situationRecordObservationTime;
	}

	public void setSituationRecordObservationTime(java.util.Calendar situationRecordObservationTime) {
		this.situationRecordObservationTime = situationRecordObservationTime;
	}

	public java.util.Calendar getSituationRecordVersionTime() {
		return situationRecordVersionTime;
	}

	public void setSituationRecordVersionTime(java.util.Calendar situationRecordVersionTime) {
		this.situationRecordVersionTime = situationRecordVersionTime;
	}

	public java.util.Calendar getSituationRecordFirstSupplierVersionTime() {
		return situationRecordFirstSupplierVersionTime;
	}

	public void setSituationRecordFirstSupplierVersionTime(java.util.Calendar situationRecordFirstSupplierVersionTime) {
		this.situationRecordFirstSupplierVersionTime = situationRecordFirstSupplierVersionTime;
	}

	public ProbabilityOfOccurrenceEnum getProbabilityOfOccurrence() {
		return probabilityOfOccurrence;
	}

	public void setProbabilityOfOccurrence(ProbabilityOfOccurrenceEnum probabilityOfOccurrence) {
		this.probabilityOfOccurrence = probabilityOfOccurrence;
	}

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}

	public Validity getValidity() {
		return validity;
	}

	public void setValidity(Validity validity) {
		this.validity = validity;
	}

	public Impact getImpact() {
		return impact;
	}

	public void setImpact(Impact impact) {
		this.impact = impact;
	}

	public Cause getCause() {
		return cause;
	}

	public void setCause(Cause cause) {
		this.cause = cause;
	}

	public Comment[] getGeneralPublicComment() {
		return generalPublicComment;
	}

	public void setGeneralPublicComment(Comment[] generalPublicComment) {
		this.generalPublicComment = generalPublicComment;
	}

	public Comment getGeneralPublicComment(int i) {
		return this.generalPublicComment[i];
	}

	public void setGeneralPublicComment(int i, Comment valeur) {
		this.generalPublicComment[i] = valeur;
	}

	public Comment[] getNonGeneralPublicComment() {
		return nonGeneralPublicComment;
	}

	public void setNonGeneralPublicComment(Comment[] nonGeneralPublicComment) {
		this.nonGeneralPublicComment = nonGeneralPublicComment;
	}

	public Comment getNonGeneralPublicComment(int i) {
		return this.nonGeneralPublicComment[i];
	}

	public void setNonGeneralPublicComment(int i, Comment valeur) {
		this.nonGeneralPublicComment[i] = valeur;
	}

	public UrlLink[] getUrlLink() {
		return urlLink;
	}

	public void setUrlLink(UrlLink[] urlLink) {
		this.urlLink = urlLink;
	}

	public UrlLink getUrlLink(int i) {
		return this.urlLink[i];
	}

	public void setUrlLink(int i, UrlLink valeur) {
		this.urlLink[i] = valeur;
	}

	public GroupOfLocations getGroupOfLocations() {
		return groupOfLocations;
	}

	public void setGroupOfLocations(GroupOfLocations groupOfLocations) {
		this.groupOfLocations = groupOfLocations;
	}

	public Management getManagement() {
		return management;
	}

	public void setManagement(Management management) {
		this.management = management;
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

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(SituationRecord.class, "situationRecordCreationReference:String", "situationRecordCreationTime:Calendar", "situationRecordObservationTime:Calendar", "situationRecordVersionTime:Calendar", "situationRecordFirstSupplierVersionTime:Calendar", "probabilityOfOccurrence:ProbabilityOfOccurrenceEnum", "source:Source", "validity:Validity", "impact:Impact", "cause:Cause", "generalPublicComment:Comment[]", "nonGeneralPublicComment:Comment[]", "urlLink:UrlLink[]", "groupOfLocations:GroupOfLocations", "management:Management", "@id:String", "@version:String");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
