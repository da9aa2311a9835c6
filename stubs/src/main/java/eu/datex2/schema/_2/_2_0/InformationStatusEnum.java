// Stand-in for InformationStatusEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class InformationStatusEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _real = "real";
	public static final String _securityExercise = "securityExercise";
	public static final String _technicalExercise = "technicalExercise";
	public static final String _test = "test";
	public static final InformationStatusEnum real = new InformationStatusEnum(_real);
	public static final InformationStatusEnum securityExercise = new InformationStatusEnum(_securityExercise);
	public static final InformationStatusEnum technicalExercise = new InformationStatusEnum(_technicalExercise);
	public static final InformationStatusEnum test = new InformationStatusEnum(_test);

	protected InformationStatusEnum(String value) {
		super(value);
	}

	public static InformationStatusEnum fromValue(String value) {
		return (InformationStatusEnum) lire(InformationStatusEnum.class, value);
	}

	public static InformationStatusEnum fromString(String value) {
		return fromValue(value);
	}
}
