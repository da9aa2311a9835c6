// Stand-in for AnimalPresenceObstruction, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class AnimalPresenceObstruction extends Obstruction {
	private static final long serialVersionUID = 1L;
	private Boolean alive;
	private AnimalPresenceTypeEnum animalPresenceType;

	public Boolean getAlive() {
		return alive;
	}

	public void setAlive(Boolean alive) {
		this.alive = alive;
	}

	public AnimalPresenceTypeEnum getAnimalPresenceType() {
		return animalPresenceType;
	}

	public void setAnimalPresenceType(AnimalPresenceTypeEnum animalPresenceType) {
		this.animalPresenceType = animalPresenceType;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(AnimalPresenceObstruction.class, "alive:Boolean", "animalPresenceType:AnimalPresenceTypeEnum");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
