// Stand-in for VmsUnitRecord, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the generated Axis bean, this defines no equals, hashCode, getSerializer, getDeserializer
 * or all-fields constructor, so two records compare by identity only.
 */
public class VmsUnitRecord implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String vmsUnitIdentifier;
	private _VmsUnitRecordVmsIndexVmsRecord[] vmsRecord;
	private String id;
	private String version;

	public String getVmsUnitIdentifier() {
		return vmsUnitIdentifier;
	}

	public void setVmsUnitIdentifier(String vmsUnitIdentifier) {
		this.vmsUnitIdentifier = vmsUnitIdentifier;
	}

	public _VmsUnitRecordVmsIndexVmsRecord[] getVmsRecord() {
		return vmsRecord;
	}

	public void setVmsRecord(_VmsUnitRecordVmsIndexVmsRecord[] vmsRecord) {
		this.vmsRecord = vmsRecord;
	}

	public _VmsUnitRecordVmsIndexVmsRecord getVmsRecord(int i) {
		return this.vmsRecord[i];
	}

	public void setVmsRecord(int i, _VmsUnitRecordVmsIndexVmsRecord valeur) {
		this.vmsRecord[i] = valeur;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(VmsUnitRecord.class, "vmsUnitIdentifier:String", "vmsRecord:_VmsUnitRecordVmsIndexVmsRecord[]", "@id:String", "@version:String");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
