// Stand-in for _VmsUnitRecordVmsIndexVmsRecord, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class _VmsUnitRecordVmsIndexVmsRecord implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private VmsRecord vmsRecord;
	private int vmsIndex;

	public VmsRecord getVmsRecord() {
		return vmsRecord;
	}

	public void setVmsRecord(VmsRecord vmsRecord) {
		this.vmsRecord = vmsRecord;
	}

	public int getVmsIndex() {
		return vmsIndex;
	}

	public void setVmsIndex(int vmsIndex) {
		this.vmsIndex = vmsIndex;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(_VmsUnitRecordVmsIndexVmsRecord.class, "vmsRecord:VmsRecord", "@vmsIndex:int");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
