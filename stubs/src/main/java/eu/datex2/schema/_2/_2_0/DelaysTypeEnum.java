// Stand-in for DelaysTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class DelaysTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _delays = "delays";
	public static final String _delaysOfUncertainDuration = "delaysOfUncertainDuration";
	public static final String _longDelays = "longDelays";
	public static final String _veryLongDelays = "veryLongDelays";
	public static final DelaysTypeEnum delays = new DelaysTypeEnum(_delays);
	public static final DelaysTypeEnum delaysOfUncertainDuration = new DelaysTypeEnum(_delaysOfUncertainDuration);
	public static final DelaysTypeEnum longDelays = new DelaysTypeEnum(_longDelays);
	public static final DelaysTypeEnum veryLongDelays = new DelaysTypeEnum(_veryLongDelays);

	protected DelaysTypeEnum(String value) {
		super(value);
	}

	public static DelaysTypeEnum fromValue(String value) {
		return (DelaysTypeEnum) lire(DelaysTypeEnum.class, value);
	}

	public static DelaysTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
