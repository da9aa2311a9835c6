// Stand-in for UrlLink, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class UrlLink implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private org.apache.axis.types.URI urlLinkAddress;
	private UrlLinkTypeEnum urlLinkType;

	public org.apache.axis.types.URI getUrlLinkAddress() {
		return urlLinkAddress;
	}

	public void setUrlLinkAddress(org.apache.axis.types.URI urlLinkAddress) {
		this.urlLinkAddress = urlLinkAddress;
	}

	public UrlLinkTypeEnum getUrlLinkType() {
		return urlLinkType;
	}

	public void setUrlLinkType(UrlLinkTypeEnum urlLinkType) {
		this.urlLinkType = urlLinkType;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(UrlLink.class, "urlLinkAddress:URI", "urlLinkType:UrlLinkTypeEnum");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
