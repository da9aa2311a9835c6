// Stand-in for ResponseEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class ResponseEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _acknowledge = "acknowledge";
	public static final ResponseEnum acknowledge = new ResponseEnum(_acknowledge);

	protected ResponseEnum(String value) {
		super(value);
	}

	public static ResponseEnum fromValue(String value) {
		return (ResponseEnum) lire(ResponseEnum.class, value);
	}

	public static ResponseEnum fromString(String value) {
		return fromValue(value);
	}
}
