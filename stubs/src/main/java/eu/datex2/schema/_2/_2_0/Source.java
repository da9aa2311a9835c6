// Stand-in for Source, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class Source implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String sourceIdentification;
	private MultilingualString sourceName;
	private SourceTypeEnum sourceType;

	public String getSourceIdentification() {
		return sourceIdentification;
	}

	public void setSourceIdentification(String sourceIdentification) {
		this.sourceIdentification = sourceIdentification;
	}

	public MultilingualString getSourceName() {
		return sourceName;
	}

	public void setSourceName(MultilingualString sourceName) {
		this.sourceName = sourceName;
	}

	public SourceTypeEnum getSourceType() {
		return sourceType;
	}

	public void setSourceType(SourceTypeEnum sourceType) {
		this.sourceType = sourceType;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Source.class, "sourceIdentification:String", "sourceName:MultilingualString", "sourceType:SourceTypeEnum");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
