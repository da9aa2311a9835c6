// Stand-in for AccidentTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Holds nine accident kinds, each as a string constant and a matching instance made through the
 * Datex2Enum constructor; fromValue passes this class and the string to the inherited lire helper
 * and casts what it returns, and fromString simply delegates to fromValue.
 */
public class AccidentTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _accident = "accident";
	public static final String _accidentInvolvingBuses = "accidentInvolvingBuses";
	public static final String _accidentInvolvingHazardousMaterials = "accidentInvolvingHazardousMaterials";
	public static final String _accidentInvolvingMassTransitVehicle = "accidentInvolvingMassTransitVehicle";
	public static final String _accidentInvolvingRadioactiveMaterial = "accidentInvolvingRadioactiveMaterial";
	public static final String _fuelSpillageAccident = "fuelSpillageAccident";
	public static final String _multivehicleAccident = "multivehicleAccident";
	public static final String _oilSpillageAccident = "oilSpillageAccident";
	public static final String _overturnedHeavyLorry = "overturnedHeavyLorry";
	public static final AccidentTypeEnum accident = new AccidentTypeEnum(_accident);
	public static final AccidentTypeEnum accidentInvolvingBuses = new AccidentTypeEnum(_accidentInvolvingBuses);
	public static final AccidentTypeEnum accidentInvolvingHazardousMaterials = new AccidentTypeEnum(_accidentInvolvingHazardousMaterials);
	public static final AccidentTypeEnum accidentInvolvingMassTransitVehicle = new AccidentTypeEnum(_accidentInvolvingMassTransitVehicle);
	public static final AccidentTypeEnum accidentInvolvingRadioactiveMaterial = new AccidentTypeEnum(_accidentInvolvingRadioactiveMaterial);
	public static final AccidentTypeEnum fuelSpillageAccident = new AccidentTypeEnum(_fuelSpillageAccident);
	public static final AccidentTypeEnum multivehicleAccident = new AccidentTypeEnum(_multivehicleAccident);
	public static final AccidentTypeEnum oilSpillageAccident = new AccidentTypeEnum(_oilSpillageAccident);
	public static final AccidentTypeEnum overturnedHeavyLorry = new AccidentTypeEnum(_overturnedHeavyLorry);

	protected AccidentTypeEnum(String value) {
		super(value);
	}

	public static AccidentTypeEnum fromValue(String value) {
		return (AccidentTypeEnum) lire(AccidentTypeEnum.class, value);
	}

	public static AccidentTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
