// Stand-in for PayloadPublication, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Keeps the publication fields as plain properties. Unlike the bean Axis generates, it has no
 * field-by-field equals or hashCode, so instances compare by identity.
 */
public abstract class PayloadPublication implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String feedType;
	private java.util.Calendar publicationTime;
	private InternationalIdentifier publicationCreator;
	private org.apache.axis.types.Language lang;

	public String getFeedType() {
		return feedType;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public java.util.Calendar getPublicationTime() {
		return publicationTime;
	}

	public void setPublicationTime(java.util.Calendar publicationTime) {
		this.publicationTime = publicationTime;
	}

	public InternationalIdentifier getPublicationCreator() {
		return publicationCreator;
	}

	public void setPublicationCreator(InternationalIdentifier publicationCreator) {
		this.publicationCreator = publicationCreator;
	}

	public org.apache.axis.types.Language getLang() {
		return lang;
	}

	public void setLang(org.apache.axis.types.Language lang) {
		this.lang = lang;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(PayloadPublication.class, "feedType:String", "publicationTime:Calendar", "publicationCreator:InternationalIdentifier", "@lang:Language");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
