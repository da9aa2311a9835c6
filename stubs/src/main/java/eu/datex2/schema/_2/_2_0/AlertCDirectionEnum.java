// Stand-in for AlertCDirectionEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class AlertCDirectionEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _both = "both";
	public static final String _unknown = "unknown";
	public static final String _negative = "negative";
	public static final String _positive = "positive";
	public static final AlertCDirectionEnum both = new AlertCDirectionEnum(_both);
	public static final AlertCDirectionEnum unknown = new AlertCDirectionEnum(_unknown);
	public static final AlertCDirectionEnum negative = new AlertCDirectionEnum(_negative);
	public static final AlertCDirectionEnum positive = new AlertCDirectionEnum(_positive);

	protected AlertCDirectionEnum(String value) {
		super(value);
	}

	public static AlertCDirectionEnum fromValue(String value) {
		return (AlertCDirectionEnum) lire(AlertCDirectionEnum.class, value);
	}

	public static AlertCDirectionEnum fromString(String value) {
		return fromValue(value);
	}
}
