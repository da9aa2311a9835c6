// Stand-in for LoadTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class LoadTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _hazardousMaterials = "hazardousMaterials";
	public static final LoadTypeEnum hazardousMaterials = new LoadTypeEnum(_hazardousMaterials);

	protected LoadTypeEnum(String value) {
		super(value);
	}

	public static LoadTypeEnum fromValue(String value) {
		return (LoadTypeEnum) lire(LoadTypeEnum.class, value);
	}

	public static LoadTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
