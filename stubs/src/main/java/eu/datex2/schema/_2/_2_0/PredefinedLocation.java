// Stand-in for PredefinedLocation, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class PredefinedLocation extends PredefinedLocationContainer {
	private static final long serialVersionUID = 1L;
	private MultilingualString predefinedLocationName;
	private Location location;

	public MultilingualString getPredefinedLocationName() {
		return predefinedLocationName;
	}

	public void setPredefinedLocationName(MultilingualString predefinedLocationName) {
		this.predefinedLocationName = predefinedLocationName;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(PredefinedLocation.class, "predefinedLocationName:MultilingualString", "location:Location");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
