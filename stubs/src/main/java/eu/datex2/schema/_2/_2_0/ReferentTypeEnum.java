// Stand-in for ReferentTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class ReferentTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _boundary = "boundary";
	public static final String _referenceMarker = "referenceMarker";
	public static final ReferentTypeEnum boundary = new ReferentTypeEnum(_boundary);
	public static final ReferentTypeEnum referenceMarker = new ReferentTypeEnum(_referenceMarker);

	protected ReferentTypeEnum(String value) {
		super(value);
	}

	public static ReferentTypeEnum fromValue(String value) {
		return (ReferentTypeEnum) lire(ReferentTypeEnum.class, value);
	}

	public static ReferentTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
