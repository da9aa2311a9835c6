// Stand-in for Impact, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the generated Axis bean, this stub has no constructor taking every field and no
 * field-by-field equals or hashCode, so two impacts with the same values are unequal unless they
 * are the same object.
 */
public class Impact implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private Delays delays;
	private org.apache.axis.types.NonNegativeInteger numberOfLanesRestricted;
	private org.apache.axis.types.NonNegativeInteger numberOfOperationalLanes;
	private org.apache.axis.types.NonNegativeInteger originalNumberOfLanes;
	private TrafficConstrictionTypeEnum trafficConstrictionType;

	public Delays getDelays() {
		return delays;
	}

	public void setDelays(Delays delays) {
		this.delays = delays;
	}

	public org.apache.axis.types.NonNegativeInteger getNumberOfLanesRestricted() {
		return numberOfLanesRestricted;
	}

	public void setNumberOfLanesRestricted(org.apache.axis.types.NonNegativeInteger numberOfLanesRestricted) {
		this.numberOfLanesRestricted = numberOfLanesRestricted;
	}

	public org.apache.axis.types.NonNegativeInteger getNumberOfOperationalLanes() {
		return numberOfOperationalLanes;
	}

	public void setNumberOfOperationalLanes(org.apache.axis.types.NonNegativeInteger numberOfOperationalLanes) {
		this.numberOfOperationalLanes = numberOfOperationalLanes;
	}

	public org.apache.axis.types.NonNegativeInteger getOriginalNumberOfLanes() {
		return originalNumberOfLanes;
	}

	public void setOriginalNumberOfLanes(org.apache.axis.types.NonNegativeInteger originalNumberOfLanes) {
		this.originalNumberOfLanes = originalNumberOfLanes;
	}

	public TrafficConstrictionTypeEnum getTrafficConstrictionType() {
		return trafficConstrictionType;
	}

	public void setTrafficConstrictionType(TrafficConstrictionTypeEnum trafficConstrictionType) {
		this.trafficConstrictionType = trafficConstrictionType;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Impact.class, "delays:Delays", "numberOfLanesRestricted:NonNegativeInteger", "numberOfOperationalLanes:NonNegativeInteger", "originalNumberOfLanes:NonNegativeInteger", "trafficConstrictionType:TrafficConstrictionTypeEnum");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
