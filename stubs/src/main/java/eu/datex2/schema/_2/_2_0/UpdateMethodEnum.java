// Stand-in for UpdateMethodEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class UpdateMethodEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _allElementUpdate = "allElementUpdate";
	public static final String _snapshot = "snapshot";
	public static final String _singleElementUpdate = "singleElementUpdate";
	public static final UpdateMethodEnum allElementUpdate = new UpdateMethodEnum(_allElementUpdate);
	public static final UpdateMethodEnum snapshot = new UpdateMethodEnum(_snapshot);
	public static final UpdateMethodEnum singleElementUpdate = new UpdateMethodEnum(_singleElementUpdate);

	protected UpdateMethodEnum(String value) {
		super(value);
	}

	public static UpdateMethodEnum fromValue(String value) {
		return (UpdateMethodEnum) lire(UpdateMethodEnum.class, value);
	}

	public static UpdateMethodEnum fromString(String value) {
		return fromValue(value);
	}
}
