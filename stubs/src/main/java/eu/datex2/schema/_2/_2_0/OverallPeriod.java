// Stand-in for OverallPeriod, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class OverallPeriod implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private java.util.Calendar overallStartTime;
	private java.util.Calendar overallEndTime;

	public java.util.Calendar getOverallStartTime() {
		return overallStartTime;
	}

	public void setOverallStartTime(java.util.Calendar overallStartTime) {
		this.overallStartTime = overallStartTime;
	}

	public java.util.Calendar getOverallEndTime() {
		return overallEndTime;
	}

	public void setOverallEndTime(java.util.Calendar overallEndTime) {
		this.overallEndTime = overallEndTime;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(OverallPeriod.class, "overallStartTime:Calendar", "overallEndTime:Calendar");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
