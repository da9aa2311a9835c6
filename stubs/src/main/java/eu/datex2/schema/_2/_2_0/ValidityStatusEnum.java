// Stand-in for ValidityStatusEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class ValidityStatusEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _active = "active";
	public static final String _suspended = "suspended";
	public static final String _definedByValidityTimeSpec = "definedByValidityTimeSpec";
	public static final ValidityStatusEnum active = new ValidityStatusEnum(_active);
	public static final ValidityStatusEnum suspended = new ValidityStatusEnum(_suspended);
	public static final ValidityStatusEnum definedByValidityTimeSpec = new ValidityStatusEnum(_definedByValidityTimeSpec);

	protected ValidityStatusEnum(String value) {
		super(value);
	}

	public static ValidityStatusEnum fromValue(String value) {
		return (ValidityStatusEnum) lire(ValidityStatusEnum.class, value);
	}

	public static ValidityStatusEnum fromString(String value) {
		return fromValue(value);
	}
}
