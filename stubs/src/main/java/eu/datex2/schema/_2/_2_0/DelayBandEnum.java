// Stand-in for DelayBandEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the Axis-generated enumeration, this stub has no getTypeDesc, getSerializer or
 * getDeserializer, and it hashes by identity rather than by value.
 */
public class DelayBandEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _negligible = "negligible";
	public static final String _upToTenMinutes = "upToTenMinutes";
	public static final String _betweenTenMinutesAndThirtyMinutes = "betweenTenMinutesAndThirtyMinutes";
	public static final String _betweenThirtyMinutesAndOneHour = "betweenThirtyMinutesAndOneHour";
	public static final String _betweenOneHourAndThreeHours = "betweenOneHourAndThreeHours";
	public static final String _betweenThreeHoursAndSixHours = "betweenThreeHoursAndSixHours";
	public static final String _longerThanSixHours = "longerThanSixHours";
	public static final DelayBandEnum negligible = new DelayBandEnum(_negligible);
	public static final DelayBandEnum upToTenMinutes = new DelayBandEnum(_upToTenMinutes);
	public static final DelayBandEnum betweenTenMinutesAndThirtyMinutes = new DelayBandEnum(_betweenTenMinutesAndThirtyMinutes);
	public static final DelayBandEnum betweenThirtyMinutesAndOneHour = new DelayBandEnum(_betweenThirtyMinutesAndOneHour);
	public static final DelayBandEnum betweenOneHourAndThreeHours = new DelayBandEnum(_betweenOneHourAndThreeHours);
	public static final DelayBandEnum betweenThreeHoursAndSixHours = new DelayBandEnum(_betweenThreeHoursAndSixHours);
	public static final DelayBandEnum longerThanSixHours = new DelayBandEnum(_longerThanSixHours);

	protected DelayBandEnum(String value) {
		super(value);
	}

	public static DelayBandEnum fromValue(String value) {
		return (DelayBandEnum) lire(DelayBandEnum.class, value);
	}

	public static DelayBandEnum fromString(String value) {
		return fromValue(value);
	}
}
