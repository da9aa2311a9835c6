// Stand-in for PoorEnvironmentTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class PoorEnvironmentTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _smokeHazard = "smokeHazard";
	public static final PoorEnvironmentTypeEnum smokeHazard = new PoorEnvironmentTypeEnum(_smokeHazard);

	protected PoorEnvironmentTypeEnum(String value) {
		super(value);
	}

	public static PoorEnvironmentTypeEnum fromValue(String value) {
		return (PoorEnvironmentTypeEnum) lire(PoorEnvironmentTypeEnum.class, value);
	}

	public static PoorEnvironmentTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
