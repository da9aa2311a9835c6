// Stand-in for AreaOfInterestEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class AreaOfInterestEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _continentWide = "continentWide";
	public static final String _local = "local";
	public static final String _national = "national";
	public static final String _neighbouringCountries = "neighbouringCountries";
	public static final String _regional = "regional";
	public static final AreaOfInterestEnum continentWide = new AreaOfInterestEnum(_continentWide);
	public static final AreaOfInterestEnum local = new AreaOfInterestEnum(_local);
	public static final AreaOfInterestEnum national = new AreaOfInterestEnum(_national);
	public static final AreaOfInterestEnum neighbouringCountries = new AreaOfInterestEnum(_neighbouringCountries);
	public static final AreaOfInterestEnum regional = new AreaOfInterestEnum(_regional);

	protected AreaOfInterestEnum(String value) {
		super(value);
	}

	public static AreaOfInterestEnum fromValue(String value) {
		return (AreaOfInterestEnum) lire(AreaOfInterestEnum.class, value);
	}

	public static AreaOfInterestEnum fromString(String value) {
		return fromValue(value);
	}
}
