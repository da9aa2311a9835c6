// Stand-in for VmsUnitTable, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the generated Axis bean, this defines no equals, hashCode, getSerializer, getDeserializer
 * or all-fields constructor, so two tables compare by identity only.
 */
public class VmsUnitTable implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String vmsUnitTableIdentification;
	private VmsUnitRecord[] vmsUnitRecord;
	private String id;
	private String version;

	public String getVmsUnitTableIdentification() {
		return vmsUnitTableIdentification;
	}

	public void setVmsUnitTableIdentification(String vmsUnitTableIdentification) {
		this.vmsUnitTableIdentification = vmsUnitTableIdentification;
	}

	public VmsUnitRecord[] getVmsUnitRecord() {
		return vmsUnitRecord;
	}

	public void setVmsUnitRecord(VmsUnitRecord[] vmsUnitRecord) {
		this.vmsUnitRecord = vmsUnitRecord;
	}

	public VmsUnitRecord getVmsUnitRecord(int i) {
		return this.vmsUnitRecord[i];
	}

	public void setVmsUnitRecord(int i, VmsUnitRecord valeur) {
		this.vmsUnitRecord[i] = valeur;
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

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(VmsUnitTable.class, "vmsUnitTableIdentification:String", "vmsUnitRecord:VmsUnitRecord[]", "@id:String", "@version:String");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
