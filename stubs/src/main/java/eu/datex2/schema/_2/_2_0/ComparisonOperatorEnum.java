// Stand-in for ComparisonOperatorEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class ComparisonOperatorEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _greaterThan = "greaterThan";
	public static final String _lessThanOrEqualTo = "lessThanOrEqualTo";
	public static final String _equalTo = "equalTo";
	public static final String _greaterThanOrEqualTo = "greaterThanOrEqualTo";
	public static final String _lessThan = "lessThan";
	public static final ComparisonOperatorEnum greaterThan = new ComparisonOperatorEnum(_greaterThan);
	public static final ComparisonOperatorEnum lessThanOrEqualTo = new ComparisonOperatorEnum(_lessThanOrEqualTo);
	public static final ComparisonOperatorEnum equalTo = new ComparisonOperatorEnum(_equalTo);
	public static final ComparisonOperatorEnum greaterThanOrEqualTo = new ComparisonOperatorEnum(_greaterThanOrEqualTo);
	public static final ComparisonOperatorEnum lessThan = new ComparisonOperatorEnum(_lessThan);

	protected ComparisonOperatorEnum(String value) {
		super(value);
	}

	public static ComparisonOperatorEnum fromValue(String value) {
		return (ComparisonOperatorEnum) lire(ComparisonOperatorEnum.class, value);
	}

	public static ComparisonOperatorEnum fromString(String value) {
		return fromValue(value);
	}
}
