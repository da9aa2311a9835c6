// Stand-in for InfrastructureDamageTypeEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class InfrastructureDamageTypeEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _burstPipe = "burstPipe";
	public static final String _damagedRoadSurface = "damagedRoadSurface";
	public static final String _fallenPowerCables = "fallenPowerCables";
	public static final String _gasLeak = "gasLeak";
	public static final InfrastructureDamageTypeEnum burstPipe = new InfrastructureDamageTypeEnum(_burstPipe);
	public static final InfrastructureDamageTypeEnum damagedRoadSurface = new InfrastructureDamageTypeEnum(_damagedRoadSurface);
	public static final InfrastructureDamageTypeEnum fallenPowerCables = new InfrastructureDamageTypeEnum(_fallenPowerCables);
	public static final InfrastructureDamageTypeEnum gasLeak = new InfrastructureDamageTypeEnum(_gasLeak);

	protected InfrastructureDamageTypeEnum(String value) {
		super(value);
	}

	public static InfrastructureDamageTypeEnum fromValue(String value) {
		return (InfrastructureDamageTypeEnum) lire(InfrastructureDamageTypeEnum.class, value);
	}

	public static InfrastructureDamageTypeEnum fromString(String value) {
		return fromValue(value);
	}
}
