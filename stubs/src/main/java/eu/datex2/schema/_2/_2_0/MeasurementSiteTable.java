// Stand-in for MeasurementSiteTable, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class MeasurementSiteTable implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String measurementSiteTableIdentification;
	private String id;
	private String version;

	public String getMeasurementSiteTableIdentification() {
		return measurementSiteTableIdentification;
	}

	public void setMeasurementSiteTableIdentification(String measurementSiteTableIdentification) {
		this.measurementSiteTableIdentification = measurementSiteTableIdentification;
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

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(MeasurementSiteTable.class, "measurementSiteTableIdentification:String", "@id:String", "@version:String");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
