// Stand-in for PersonCategoryEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class PersonCategoryEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _child = "child";
	public static final String _emergencyServicesPerson = "emergencyServicesPerson";
	public static final String _policeman = "policeman";
	public static final String _trafficOfficer = "trafficOfficer";
	public static final String _veryImportantPerson = "veryImportantPerson";
	public static final PersonCategoryEnum child = new PersonCategoryEnum(_child);
	public static final PersonCategoryEnum emergencyServicesPerson = new PersonCategoryEnum(_emergencyServicesPerson);
	public static final PersonCategoryEnum policeman = new PersonCategoryEnum(_policeman);
	public static final PersonCategoryEnum trafficOfficer = new PersonCategoryEnum(_trafficOfficer);
	public static final PersonCategoryEnum veryImportantPerson = new PersonCategoryEnum(_veryImportantPerson);

	protected PersonCategoryEnum(String value) {
		super(value);
	}

	public static PersonCategoryEnum fromValue(String value) {
		return (PersonCategoryEnum) lire(PersonCategoryEnum.class, value);
	}

	public static PersonCategoryEnum fromString(String value) {
		return fromValue(value);
	}
}
