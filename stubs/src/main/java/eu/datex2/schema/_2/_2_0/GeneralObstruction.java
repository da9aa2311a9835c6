// Stand-in for GeneralObstruction, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class GeneralObstruction extends Obstruction {
	private static final long serialVersionUID = 1L;
	private ObstructionTypeEnum[] obstructionType;

	public ObstructionTypeEnum[] getObstructionType() {
		return obstructionType;
	}

	public void setObstructionType(ObstructionTypeEnum[] obstructionType) {
		this.obstructionType = obstructionType;
	}

	public ObstructionTypeEnum getObstructionType(int i) {
		return this.obstructionType[i];
	}

	public void setObstructionType(int i, ObstructionTypeEnum valeur) {
		this.obstructionType[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(GeneralObstruction.class, "obstructionType:ObstructionTypeEnum[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
