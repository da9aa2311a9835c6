// Stand-in for VmsTablePublication, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class VmsTablePublication extends PayloadPublication {
	private static final long serialVersionUID = 1L;
	private HeaderInformation headerInformation;
	private VmsUnitTable[] vmsUnitTable;

	public HeaderInformation getHeaderInformation() {
		return headerInformation;
	}

	public void setHeaderInformation(HeaderInformation headerInformation) {
		this.headerInformation = headerInformation;
	}

	public VmsUnitTable[] getVmsUnitTable() {
		return vmsUnitTable;
	}

	public void setVmsUnitTable(VmsUnitTable[] vmsUnitTable) {
		this.vmsUnitTable = vmsUnitTable;
	}

	public VmsUnitTable getVmsUnitTable(int i) {
		return this.vmsUnitTable[i];
	}

	public void setVmsUnitTable(int i, VmsUnitTable valeur) {
		this.vmsUnitTable[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(VmsTablePublication.class, "headerInformation:HeaderInformation", "vmsUnitTable:VmsUnitTable[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
