// Stand-in for EnvironmentalObstructionTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the WSDL2Java enumeration, which implements Serializable directly and declares
 * getTypeDesc, getSerializer and getDeserializer, this stub extends Datex2Enum and declares none
 * of those three methods.
 */
public class EnvironmentalObstructionTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _fallenTrees = "fallenTrees";
	public static final String _flooding = "flooding";
	public static final String _landslips = "landslips";
	public static final String _mudSlide = "mudSlide";
	public static final String _rockfalls = "rockfalls";
	public static final String _seriousFire = "seriousFire";
	public static final String _subsidence = "subsidence";
	public static final EnvironmentalObstructionTypeEnum fallenTrees = new EnvironmentalObstructionTypeEnum(_fallenTrees);
	public static final EnvironmentalObstructionTypeEnum flooding = new EnvironmentalObstructionTypeEnum(_flooding);
	public static final EnvironmentalObstructionTypeEnum landslips = new EnvironmentalObstructionTypeEnum(_landslips);
	public static final EnvironmentalObstructionTypeEnum mudSlide = new EnvironmentalObstructionTypeEnum(_mudSlide);
	public static final EnvironmentalObstructionTypeEnum rockfalls = new EnvironmentalObstructionTypeEnum(_rockfalls);
	public static final EnvironmentalObstructionTypeEnum seriousFire = new EnvironmentalObstructionTypeEnum(_seriousFire);
	public static final EnvironmentalObstructionTypeEnum subsidence = new EnvironmentalObstructionTypeEnum(_subsidence);

	protected EnvironmentalObstructionTypeEnum(String value) {
		super(value);
	}

	public static EnvironmentalObstructionTypeEnum fromValue(String value) {
		return (EnvironmentalObstructionTypeEnum) lire(EnvironmentalObstructionTypeEnum.class, value);
	}

	public static EnvironmentalObstructionTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
