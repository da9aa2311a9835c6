// Stand-in for SubscriptionStateEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class SubscriptionStateEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _active = "active";
	public static final String _suspended = "suspended";
	public static final SubscriptionStateEnum active = new SubscriptionStateEnum(_active);
	public static final SubscriptionStateEnum suspended = new SubscriptionStateEnum(_suspended);

	protected SubscriptionStateEnum(String value) {
		super(value);
	}

	public static SubscriptionStateEnum fromValue(String value) {
		return (SubscriptionStateEnum) lire(SubscriptionStateEnum.class, value);
	}

	public static SubscriptionStateEnum fromString(String value) {
		return fromValue(value);
	}
}
