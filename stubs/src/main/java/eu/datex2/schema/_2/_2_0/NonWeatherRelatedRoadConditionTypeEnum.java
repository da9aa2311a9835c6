// Stand-in for NonWeatherRelatedRoadConditionTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class NonWeatherRelatedRoadConditionTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _other = "other";
	public static final NonWeatherRelatedRoadConditionTypeEnum other = new NonWeatherRelatedRoadConditionTypeEnum(_other);

	protected NonWeatherRelatedRoadConditionTypeEnum(String value) {
		super(value);
	}

	public static NonWeatherRelatedRoadConditionTypeEnum fromValue(String value) {
		return (NonWeatherRelatedRoadConditionTypeEnum) lire(NonWeatherRelatedRoadConditionTypeEnum.class, value);
	}

	public static NonWeatherRelatedRoadConditionTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
