// Stand-in for LinearElementNatureEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class LinearElementNatureEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _road = "road";
	public static final LinearElementNatureEnum road = new LinearElementNatureEnum(_road);

	protected LinearElementNatureEnum(String value) {
		super(value);
	}

	public static LinearElementNatureEnum fromValue(String value) {
		return (LinearElementNatureEnum) lire(LinearElementNatureEnum.class, value);
	}

	public static LinearElementNatureEnum fromString(String value) {
		return fromValue(value);
	}
}
