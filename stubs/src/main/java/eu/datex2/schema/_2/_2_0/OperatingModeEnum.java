// Stand-in for OperatingModeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class OperatingModeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _operatingMode1 = "operatingMode1";
	public static final String _operatingMode3 = "operatingMode3";
	public static final String _operatingMode0 = "operatingMode0";
	public static final String _operatingMode2 = "operatingMode2";
	public static final OperatingModeEnum operatingMode1 = new OperatingModeEnum(_operatingMode1);
	public static final OperatingModeEnum operatingMode3 = new OperatingModeEnum(_operatingMode3);
	public static final OperatingModeEnum operatingMode0 = new OperatingModeEnum(_operatingMode0);
	public static final OperatingModeEnum operatingMode2 = new OperatingModeEnum(_operatingMode2);

	protected OperatingModeEnum(String value) {
		super(value);
	}

	public static OperatingModeEnum fromValue(String value) {
		return (OperatingModeEnum) lire(OperatingModeEnum.class, value);
	}

	public static OperatingModeEnum fromString(String value) {
		return fromValue(value);
	}
}
