// Stand-in for InvolvementRolesEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class InvolvementRolesEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _pedestrian = "pedestrian";
	public static final InvolvementRolesEnum pedestrian = new InvolvementRolesEnum(_pedestrian);

	protected InvolvementRolesEnum(String value) {
		super(value);
	}

	public static InvolvementRolesEnum fromValue(String value) {
		return (InvolvementRolesEnum) lire(InvolvementRolesEnum.class, value);
	}

	public static InvolvementRolesEnum fromString(String value) {
		return fromValue(value);
	}
}
