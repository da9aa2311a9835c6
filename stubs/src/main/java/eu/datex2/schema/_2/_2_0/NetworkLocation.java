// Stand-in for NetworkLocation, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public abstract class NetworkLocation extends Location {
	private static final long serialVersionUID = 1L;
	private SupplementaryPositionalDescription supplementaryPositionalDescription;
	private Destination destination;

	public SupplementaryPositionalDescription getSupplementaryPositionalDescription() {
		return supplementaryPositionalDescription;
	}

	public void setSupplementaryPositionalDescription(SupplementaryPositionalDescription supplementaryPositionalDescription) {
		this.supplementaryPositionalDescription = supplementaryPositionalDescription;
	}

	public Destination getDestination() {
		return destination;
	}

	public void setDestination(Destination destination) {
		this.destination = destination;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(NetworkLocation.class, "supplementaryPositionalDescription:SupplementaryPositionalDescription", "destination:Destination");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
