// Stand-in for MeasurementSiteTablePublication, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class MeasurementSiteTablePublication extends PayloadPublication {
	private static final long serialVersionUID = 1L;
	private HeaderInformation headerInformation;
	private MeasurementSiteTable[] measurementSiteTable;

	public HeaderInformation getHeaderInformation() {
		return headerInformation;
	}

	public void setHeaderInformation(HeaderInformation headerInformation) {
		this.headerInformation = headerInformation;
	}

	public MeasurementSiteTable[] getMeasurementSiteTable() {
		return measurementSiteTable;
	}

	public void setMeasurementSiteTable(MeasurementSiteTable[] measurementSiteTable) {
		this.measurementSiteTable = measurementSiteTable;
	}

	public MeasurementSiteTable getMeasurementSiteTable(int i) {
		return this.measurementSiteTable[i];
	}

	public void setMeasurementSiteTable(int i, MeasurementSiteTable valeur) {
		this.measurementSiteTable[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(MeasurementSiteTablePublication.class, "headerInformation:HeaderInformation", "measurementSiteTable:MeasurementSiteTable[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
