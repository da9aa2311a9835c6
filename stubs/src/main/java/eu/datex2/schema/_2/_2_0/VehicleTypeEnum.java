// Stand-in for VehicleTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class VehicleTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _agriculturalVehicle = "agriculturalVehicle";
	public static final String _anyVehicle = "anyVehicle";
	public static final String _articulatedVehicle = "articulatedVehicle";
	public static final String _bicycle = "bicycle";
	public static final String _bus = "bus";
	public static final String _car = "car";
	public static final String _carOrLightVehicle = "carOrLightVehicle";
	public static final String _carWithCaravan = "carWithCaravan";
	public static final String _carWithTrailer = "carWithTrailer";
	public static final String _caravan = "caravan";
	public static final String _constructionOrMaintenanceVehicle = "constructionOrMaintenanceVehicle";
	public static final String _fourWheelDrive = "fourWheelDrive";
	public static final String _highSidedVehicle = "highSidedVehicle";
	public static final String _lorry = "lorry";
	public static final String _moped = "moped";
	public static final String _motorcycle = "motorcycle";
	public static final String _motorcycleWithSideCar = "motorcycleWithSideCar";
	public static final String _motorscooter = "motorscooter";
	public static final String _other = "other";
	public static final String _tanker = "tanker";
	public static final String _threeWheeledVehicle = "threeWheeledVehicle";
	public static final String _tram = "tram";
	public static final String _twoWheeledVehicle = "twoWheeledVehicle";
	public static final String _van = "van";
	public static final String _vehicleWithCaravan = "vehicleWithCaravan";
	public static final String _vehicleWithTrailer = "vehicleWithTrailer";
	public static final VehicleTypeEnum agriculturalVehicle = new VehicleTypeEnum(_agriculturalVehicle);
	public static final VehicleTypeEnum anyVehicle = new VehicleTypeEnum(_anyVehicle);
	public static final VehicleTypeEnum articulatedVehicle = new VehicleTypeEnum(_articulatedVehicle);
	public static final VehicleTypeEnum bicycle = new VehicleTypeEnum(_bicycle);
	public static final VehicleTypeEnum bus = new VehicleTypeEnum(_bus);
	public static final VehicleTypeEnum car = new VehicleTypeEnum(_car);
	public static final VehicleTypeEnum carOrLightVehicle = new VehicleTypeEnum(_carOrLightVehicle);
	public static final VehicleTypeEnum carWithCaravan = new VehicleTypeEnum(_carWithCaravan);
	public static final VehicleTypeEnum carWithTrailer = new VehicleTypeEnum(_carWithTrailer);
	public static final VehicleTypeEnum caravan = new VehicleTypeEnum(_caravan);
	public static final VehicleTypeEnum constructionOrMaintenanceVehicle = new VehicleTypeEnum(_constructionOrMaintenanceVehicle);
	public static final VehicleTypeEnum fourWheelDrive = new VehicleTypeEnum(_fourWheelDrive);
	public static final VehicleTypeEnum highSidedVehicle = new VehicleTypeEnum(_highSidedVehicle);
	public static final VehicleTypeEnum lorry = new VehicleTypeEnum(_lorry);
	public static final VehicleTypeEnum moped = new VehicleTypeEnum(_moped);
	public static final VehicleTypeEnum motorcycle = new VehicleTypeEnum(_motorcycle);
	public static final VehicleTypeEnum motorcycleWithSideCar = new VehicleTypeEnum(_motorcycleWithSideCar);
	public static final VehicleTypeEnum motorscooter = new VehicleTypeEnum(_motorscooter);
	public static final VehicleTypeEnum other = new VehicleTypeEnum(_other);
	public static final VehicleTypeEnum tanker = new VehicleTypeEnum(_tanker);
	public static final VehicleTypeEnum threeWheeledVehicle = new VehicleTypeEnum(_threeWheeledVehicle);
	public static final VehicleTypeEnum tram = new VehicleTypeEnum(_tram);
	public static final VehicleTypeEnum twoWheeledVehicle = new VehicleTypeEnum(_twoWheeledVehicle);
	public static final VehicleTypeEnum van = new VehicleTypeEnum(_van);
	public static final VehicleTypeEnum vehicleWithCaravan = new VehicleTypeEnum(_vehicleWithCaravan);
	public static final VehicleTypeEnum vehicleWithTrailer = new VehicleTypeEnum(_vehicleWithTrailer);

	protected VehicleTypeEnum(String value) {
		super(value);
	}

	/**
	 * A generated Axis 1.4 enumeration's constructor registers each value in a static table of its
	 * own class. Its fromValue reads that table and throws IllegalArgumentException for a string
	 * that is not one of the values. This stub's constructor only passes the value to Datex2Enum,
	 * and fromValue gives the class and string to the inherited lire, so any lookup or rejection
	 * of unknown strings happens there.
	 */
	public static VehicleTypeEnum fromValue(String value) {
		return (VehicleTypeEnum) lire(VehicleTypeEnum.class, value);
	}

	public static VehicleTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
