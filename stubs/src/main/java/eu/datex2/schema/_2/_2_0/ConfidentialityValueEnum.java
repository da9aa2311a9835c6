// Stand-in for ConfidentialityValueEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the Axis-generated enumeration, this stub has no getTypeDesc, getSerializer or
 * getDeserializer, and it hashes by identity rather than by the value string.
 */
public class ConfidentialityValueEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _noRestriction = "noRestriction";
	public static final String _internalUse = "internalUse";
	public static final String _restrictedToAuthorities = "restrictedToAuthorities";
	public static final String _restrictedToAuthoritiesAndTrafficOperators = "restrictedToAuthoritiesAndTrafficOperators";
	public static final String _restrictedToAuthoritiesTrafficOperatorsAndPublishers = "restrictedToAuthoritiesTrafficOperatorsAndPublishers";
	public static final String _restrictedToAuthoritiesTrafficOperatorsAndVms = "restrictedToAuthoritiesTrafficOperatorsAndVms";
	public static final ConfidentialityValueEnum noRestriction = new ConfidentialityValueEnum(_noRestriction);
	public static final ConfidentialityValueEnum internalUse = new ConfidentialityValueEnum(_internalUse);
	public static final ConfidentialityValueEnum restrictedToAuthorities = new ConfidentialityValueEnum(_restrictedToAuthorities);
	public static final ConfidentialityValueEnum restrictedToAuthoritiesAndTrafficOperators = new ConfidentialityValueEnum(_restrictedToAuthoritiesAndTrafficOperators);
	public static final ConfidentialityValueEnum restrictedToAuthoritiesTrafficOperatorsAndPublishers = new ConfidentialityValueEnum(_restrictedToAuthoritiesTrafficOperatorsAndPublishers);
	public static final ConfidentialityValueEnum restrictedToAuthoritiesTrafficOperatorsAndVms = new ConfidentialityValueEnum(_restrictedToAuthoritiesTrafficOperatorsAndVms);

	protected ConfidentialityValueEnum(String value) {
		super(value);
	}

	public static ConfidentialityValueEnum fromValue(String value) {
		return (ConfidentialityValueEnum) lire(ConfidentialityValueEnum.class, value);
	}

	public static ConfidentialityValueEnum fromString(String value) {
		return fromValue(value);
	}
}
