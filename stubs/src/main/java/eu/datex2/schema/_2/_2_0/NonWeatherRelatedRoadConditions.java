// Stand-in for NonWeatherRelatedRoadConditions, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class NonWeatherRelatedRoadConditions extends RoadConditions {
	private static final long serialVersionUID = 1L;
	private NonWeatherRelatedRoadConditionTypeEnum[] nonWeatherRelatedRoadConditionType;

	public NonWeatherRelatedRoadConditionTypeEnum[] getNonWeatherRelatedRoadConditionType() {
		return nonWeatherRelatedRoadConditionType;
	}

	public void setNonWeatherRelatedRoadConditionType(NonWeatherRelatedRoadConditionTypeEnum[] nonWeatherRelatedRoadConditionType) {
		this.nonWeatherRelatedRoadConditionType = nonWeatherRelatedRoadConditionType;
	}

	public NonWeatherRelatedRoadConditionTypeEnum getNonWeatherRelatedRoadConditionType(int i) {
		return this.nonWeatherRelatedRoadConditionType[i];
	}

	public void setNonWeatherRelatedRoadConditionType(int i, NonWeatherRelatedRoadConditionTypeEnum valeur) {
		this.nonWeatherRelatedRoadConditionType[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(NonWeatherRelatedRoadConditions.class, "nonWeatherRelatedRoadConditionType:NonWeatherRelatedRoadConditionTypeEnum[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
