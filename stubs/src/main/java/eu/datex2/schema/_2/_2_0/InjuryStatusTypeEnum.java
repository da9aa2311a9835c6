// Stand-in for InjuryStatusTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Axis generates getTypeDesc, getSerializer and getDeserializer for this enumeration; this stub
 * has none of them and keeps its value table in Datex2Enum.
 */
public class InjuryStatusTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _dead = "dead";
	public static final String _injured = "injured";
	public static final String _seriouslyInjured = "seriouslyInjured";
	public static final String _slightlyInjured = "slightlyInjured";
	public static final String _uninjured = "uninjured";
	public static final String _unknown = "unknown";
	public static final InjuryStatusTypeEnum dead = new InjuryStatusTypeEnum(_dead);
	public static final InjuryStatusTypeEnum injured = new InjuryStatusTypeEnum(_injured);
	public static final InjuryStatusTypeEnum seriouslyInjured = new InjuryStatusTypeEnum(_seriouslyInjured);
	public static final InjuryStatusTypeEnum slightlyInjured = new InjuryStatusTypeEnum(_slightlyInjured);
	public static final InjuryStatusTypeEnum uninjured = new InjuryStatusTypeEnum(_uninjured);
	public static final InjuryStatusTypeEnum unknown = new InjuryStatusTypeEnum(_unknown);

	protected InjuryStatusTypeEnum(String value) {
		super(value);
	}

	public static InjuryStatusTypeEnum fromValue(String value) {
		return (InjuryStatusTypeEnum) lire(InjuryStatusTypeEnum.class, value);
	}

	public static InjuryStatusTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
