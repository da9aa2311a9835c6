// Stand-in for NonOrderedLocations, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public abstract class NonOrderedLocations extends GroupOfLocations {
	private static final long serialVersionUID = 1L;

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(NonOrderedLocations.class);

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
