// Stand-in for LinearReferencingDirectionEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class LinearReferencingDirectionEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _aligned = "aligned";
	public static final String _both = "both";
	public static final String _opposite = "opposite";
	public static final String _unknown = "unknown";
	public static final LinearReferencingDirectionEnum aligned = new LinearReferencingDirectionEnum(_aligned);
	public static final LinearReferencingDirectionEnum both = new LinearReferencingDirectionEnum(_both);
	public static final LinearReferencingDirectionEnum opposite = new LinearReferencingDirectionEnum(_opposite);
	public static final LinearReferencingDirectionEnum unknown = new LinearReferencingDirectionEnum(_unknown);

	protected LinearReferencingDirectionEnum(String value) {
		super(value);
	}

	public static LinearReferencingDirectionEnum fromValue(String value) {
		return (LinearReferencingDirectionEnum) lire(LinearReferencingDirectionEnum.class, value);
	}

	public static LinearReferencingDirectionEnum fromString(String value) {
		return fromValue(value);
	}
}
