// Stand-in for CommentTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class CommentTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _description = "description";
	public static final String _internalNote = "internalNote";
	public static final String _locationDescriptor = "locationDescriptor";
	public static final String _warning = "warning";
	public static final CommentTypeEnum description = new CommentTypeEnum(_description);
	public static final CommentTypeEnum internalNote = new CommentTypeEnum(_internalNote);
	public static final CommentTypeEnum locationDescriptor = new CommentTypeEnum(_locationDescriptor);
	public static final CommentTypeEnum warning = new CommentTypeEnum(_warning);

	protected CommentTypeEnum(String value) {
		super(value);
	}

	public static CommentTypeEnum fromValue(String value) {
		return (CommentTypeEnum) lire(CommentTypeEnum.class, value);
	}

	public static CommentTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
