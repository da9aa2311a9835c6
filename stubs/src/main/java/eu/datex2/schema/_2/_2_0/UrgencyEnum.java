// Stand-in for UrgencyEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class UrgencyEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _extremelyUrgent = "extremelyUrgent";
	public static final String _urgent = "urgent";
	public static final String _normalUrgency = "normalUrgency";
	public static final UrgencyEnum extremelyUrgent = new UrgencyEnum(_extremelyUrgent);
	public static final UrgencyEnum urgent = new UrgencyEnum(_urgent);
	public static final UrgencyEnum normalUrgency = new UrgencyEnum(_normalUrgency);

	protected UrgencyEnum(String value) {
		super(value);
	}

	public static UrgencyEnum fromValue(String value) {
		return (UrgencyEnum) lire(UrgencyEnum.class, value);
	}

	public static UrgencyEnum fromString(String value) {
		return fromValue(value);
	}
}
