// Stand-in for SeverityEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class SeverityEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _highest = "highest";
	public static final String _high = "high";
	public static final String _medium = "medium";
	public static final String _low = "low";
	public static final String _lowest = "lowest";
	public static final String _none = "none";
	public static final String _unknown = "unknown";
	public static final SeverityEnum highest = new SeverityEnum(_highest);
	public static final SeverityEnum high = new SeverityEnum(_high);
	public static final SeverityEnum medium = new SeverityEnum(_medium);
	public static final SeverityEnum low = new SeverityEnum(_low);
	public static final SeverityEnum lowest = new SeverityEnum(_lowest);
	public static final SeverityEnum none = new SeverityEnum(_none);
	public static final SeverityEnum unknown = new SeverityEnum(_unknown);

	protected SeverityEnum(String value) {
		super(value);
	}

	public static SeverityEnum fromValue(String value) {
		return (SeverityEnum) lire(SeverityEnum.class, value);
	}

	public static SeverityEnum fromString(String value) {
		return fromValue(value);
	}
}
