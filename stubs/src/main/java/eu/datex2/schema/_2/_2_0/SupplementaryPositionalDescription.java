// Stand-in for SupplementaryPositionalDescription, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class SupplementaryPositionalDescription implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private AffectedCarriagewayAndLanes[] affectedCarriagewayAndLanes;

	public AffectedCarriagewayAndLanes[] getAffectedCarriagewayAndLanes() {
		return affectedCarriagewayAndLanes;
	}

	public void setAffectedCarriagewayAndLanes(AffectedCarriagewayAndLanes[] affectedCarriagewayAndLanes) {
		this.affectedCarriagewayAndLanes = affectedCarriagewayAndLanes;
	}

	public AffectedCarriagewayAndLanes getAffectedCarriagewayAndLanes(int i) {
		return this.affectedCarriagewayAndLanes[i];
	}

	public void setAffectedCarriagewayAndLanes(int i, AffectedCarriagewayAndLanes valeur) {
		this.affectedCarriagewayAndLanes[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(SupplementaryPositionalDescription.class, "affectedCarriagewayAndLanes:AffectedCarriagewayAndLanes[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
