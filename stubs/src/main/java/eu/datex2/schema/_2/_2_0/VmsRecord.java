// Stand-in for VmsRecord, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Holds a sign's pictogram count, pictogram areas, text characteristics and location. Unlike the
 * Axis-generated bean, it has no equals or hashCode, so equal contents compare unequal. It also
 * lacks the all-field constructor and getSerializer/getDeserializer.
 */
public class VmsRecord implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private org.apache.axis.types.NonNegativeInteger numberOfPictogramDisplayAreas;
	private _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics[] vmsPictogramDisplayCharacteristics;
	private VmsTextDisplayCharacteristics vmsTextDisplayCharacteristics;
	private Location vmsLocation;

	public org.apache.axis.types.NonNegativeInteger getNumberOfPictogramDisplayAreas() {
		return numberOfPictogramDisplayAreas;
	}

	public void setNumberOfPictogramDisplayAreas(org.apache.axis.types.NonNegativeInteger numberOfPictogramDisplayAreas) {
		this.numberOfPictogramDisplayAreas = numberOfPictogramDisplayAreas;
	}

	public _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics[] getVmsPictogramDisplayCharacteristics() {
		return vmsPictogramDisplayCharacteristics;
	}

	public void setVmsPictogramDisplayCharacteristics(_VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics[] vmsPictogramDisplayCharacteristics) {
		this.vmsPictogramDisplayCharacteristics = vmsPictogramDisplayCharacteristics;
	}

	public _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics getVmsPictogramDisplayCharacteristics(int i) {
		return this.vmsPictogramDisplayCharacteristics[i];
	}

	public void setVmsPictogramDisplayCharacteristics(int i, _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics valeur) {
		this.vmsPictogramDisplayCharacteristics[i] = valeur;
	}

	public VmsTextDisplayCharacteristics getVmsTextDisplayCharacteristics() {
		return vmsTextDisplayCharacteristics;
	}

	public void setVmsTextDisplayCharacteristics(VmsTextDisplayCharacteristics vmsTextDisplayCharacteristics) {
		this.vmsTextDisplayCharacteristics = vmsTextDisplayCharacteristics;
	}

	public Location getVmsLocation() {
		return vmsLocation;
	}

	public void setVmsLocation(Location vmsLocation) {
		this.vmsLocation = vmsLocation;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(VmsRecord.class, "numberOfPictogramDisplayAreas:NonNegativeInteger", "vmsPictogramDisplayCharacteristics:_VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics[]", "vmsTextDisplayCharacteristics:VmsTextDisplayCharacteristics", "vmsLocation:Location");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
