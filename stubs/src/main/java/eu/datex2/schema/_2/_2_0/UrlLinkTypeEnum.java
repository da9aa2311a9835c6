// Stand-in for UrlLinkTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class UrlLinkTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _image = "image";
	public static final UrlLinkTypeEnum image = new UrlLinkTypeEnum(_image);

	protected UrlLinkTypeEnum(String value) {
		super(value);
	}

	public static UrlLinkTypeEnum fromValue(String value) {
		return (UrlLinkTypeEnum) lire(UrlLinkTypeEnum.class, value);
	}

	public static UrlLinkTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
