// Stand-in for MeasurementSiteRecord, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Equality here is by identity, as Object's equals and hashCode are inherited; the Axis 1.4
 * generated bean compares its fields instead.
 */
public class MeasurementSiteRecord implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String measurementEquipmentReference;
	private Location measurementSiteLocation;
	private String id;
	private String version;

	public String getMeasurementEquipmentReference() {
		return measurementEquipmentReference;
	}

	public void setMeasurementEquipmentReference(String measurementEquipmentReference) {
		this.measurementEquipmentReference = measurementEquipmentReference;
	}

	public Location getMeasurementSiteLocation() {
		return measurementSiteLocation;
	}

	public void setMeasurementSiteLocation(Location measurementSiteLocation) {
		this.measurementSiteLocation = measurementSiteLocation;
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

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(MeasurementSiteRecord.class, "measurementEquipmentReference:String", "measurementSiteLocation:Location", "@id:String", "@version:String");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
