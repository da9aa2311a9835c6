// Stand-in for SourceTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Defines one shared static instance per information-source value, each built from its matching
 * string constant. fromString forwards to fromValue, which hands the class and the string to the
 * inherited lire and casts whatever it returns to SourceTypeEnum.
 */
public class SourceTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _automobileClubPatrol = "automobileClubPatrol";
	public static final String _cameraObservation = "cameraObservation";
	public static final String _freightVehicleOperator = "freightVehicleOperator";
	public static final String _inductionLoopMonitoringStation = "inductionLoopMonitoringStation";
	public static final String _infraredMonitoringStation = "infraredMonitoringStation";
	public static final String _microwaveMonitoringStation = "microwaveMonitoringStation";
	public static final String _mobileTelephoneCaller = "mobileTelephoneCaller";
	public static final String _nonPoliceEmergencyServicePatrol = "nonPoliceEmergencyServicePatrol";
	public static final String _otherInformation = "otherInformation";
	public static final String _otherOfficialVehicle = "otherOfficialVehicle";
	public static final String _policePatrol = "policePatrol";
	public static final String _privateBreakdownService = "privateBreakdownService";
	public static final String _utilityOrganisation = "utilityOrganisation";
	public static final String _motoristOnSpot = "motoristOnSpot";
	public static final String _roadOperatorPatrol = "roadOperatorPatrol";
	public static final String _roadsideTelephoneCaller = "roadsideTelephoneCaller";
	public static final String _spotterAircraft = "spotterAircraft";
	public static final String _trafficMonitoringStation = "trafficMonitoringStation";
	public static final String _transitOperator = "transitOperator";
	public static final String _vehicleProbeMeasurement = "vehicleProbeMeasurement";
	public static final String _videoProcessingMonitoringStation = "videoProcessingMonitoringStation";
	public static final SourceTypeEnum automobileClubPatrol = new SourceTypeEnum(_automobileClubPatrol);
	public static final SourceTypeEnum cameraObservation = new SourceTypeEnum(_cameraObservation);
	public static final SourceTypeEnum freightVehicleOperator = new SourceTypeEnum(_freightVehicleOperator);
	public static final SourceTypeEnum inductionLoopMonitoringStation = new SourceTypeEnum(_inductionLoopMonitoringStation);
	public static final SourceTypeEnum infraredMonitoringStation = new SourceTypeEnum(_infraredMonitoringStation);
	public static final SourceTypeEnum microwaveMonitoringStation = new SourceTypeEnum(_microwaveMonitoringStation);
	public static final SourceTypeEnum mobileTelephoneCaller = new SourceTypeEnum(_mobileTelephoneCaller);
	public static final SourceTypeEnum nonPoliceEmergencyServicePatrol = new SourceTypeEnum(_nonPoliceEmergencyServicePatrol);
	public static final SourceTypeEnum otherInformation = new SourceTypeEnum(_otherInformation);
	public static final SourceTypeEnum otherOfficialVehicle = new SourceTypeEnum(_otherOfficialVehicle);
	public static final SourceTypeEnum policePatrol = new SourceTypeEnum(_policePatrol);
	public static final SourceTypeEnum privateBreakdownService = new SourceTypeEnum(_privateBreakdownService);
	public static final SourceTypeEnum utilityOrganisation = new SourceTypeEnum(_utilityOrganisation);
	public static final SourceTypeEnum motoristOnSpot = new SourceTypeEnum(_motoristOnSpot);
	public static final SourceTypeEnum roadOperatorPatrol = new SourceTypeEnum(_roadOperatorPatrol);
	public static final SourceTypeEnum roadsideTelephoneCaller = new SourceTypeEnum(_roadsideTelephoneCaller);
	public static final SourceTypeEnum spotterAircraft = new SourceTypeEnum(_spotterAircraft);
	public static final SourceTypeEnum trafficMonitoringStation = new SourceTypeEnum(_trafficMonitoringStation);
	public static final SourceTypeEnum transitOperator = new SourceTypeEnum(_transitOperator);
	public static final SourceTypeEnum vehicleProbeMeasurement = new SourceTypeEnum(_vehicleProbeMeasurement);
	public static final SourceTypeEnum videoProcessingMonitoringStation = new SourceTypeEnum(_videoProcessingMonitoringStation);

	protected SourceTypeEnum(String value) {
		super(value);
	}

	public static SourceTypeEnum fromValue(String value) {
		return (SourceTypeEnum) lire(SourceTypeEnum.class, value);
	}

	public static SourceTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
