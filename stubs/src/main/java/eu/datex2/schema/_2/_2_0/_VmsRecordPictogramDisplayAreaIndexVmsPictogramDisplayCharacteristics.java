// Stand-in for _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the generated Axis bean, this defines no equals, hashCode, getSerializer, getDeserializer
 * or all-fields constructor, so two entries compare by identity only.
 */
public class _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private VmsPictogramDisplayCharacteristics vmsPictogramDisplayCharacteristics;
	private int pictogramDisplayAreaIndex;

	public VmsPictogramDisplayCharacteristics getVmsPictogramDisplayCharacteristics() {
		return vmsPictogramDisplayCharacteristics;
	}

	public void setVmsPictogramDisplayCharacteristics(VmsPictogramDisplayCharacteristics vmsPictogramDisplayCharacteristics) {
		this.vmsPictogramDisplayCharacteristics = vmsPictogramDisplayCharacteristics;
	}

	public int getPictogramDisplayAreaIndex() {
		return pictogramDisplayAreaIndex;
	}

	public void setPictogramDisplayAreaIndex(int pictogramDisplayAreaIndex) {
		this.pictogramDisplayAreaIndex = pictogramDisplayAreaIndex;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(_VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics.class, "vmsPictogramDisplayCharacteristics:VmsPictogramDisplayCharacteristics", "@pictogramDisplayAreaIndex:int");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
