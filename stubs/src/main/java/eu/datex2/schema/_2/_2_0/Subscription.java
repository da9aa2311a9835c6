// Stand-in for Subscription, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Carries a subscription's settings and targets for Axis mapping; unlike the generated Axis bean,
 * this stub has no equals or hashCode, so instances with equal fields still compare unequal.
 */
public class Subscription implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private OperatingModeEnum operatingMode;
	private java.util.Calendar subscriptionStartTime;
	private SubscriptionStateEnum subscriptionState;
	private UpdateMethodEnum updateMethod;
	private Target[] target;

	public OperatingModeEnum getOperatingMode() {
		return operatingMode;
	}

	public void setOperatingMode(OperatingModeEnum operatingMode) {
		this.operatingMode = operatingMode;
	}

	public java.util.Calendar getSubscriptionStartTime() {
		return subscriptionStartTime;
	}

	public void setSubscriptionStartTime(java.util.Calendar subscriptionStartTime) {
		this.subscriptionStartTime = subscriptionStartTime;
	}

	public SubscriptionStateEnum getSubscriptionState() {
		return subscriptionState;
	}

	public void setSubscriptionState(SubscriptionStateEnum subscriptionState) {
		this.subscriptionState = subscriptionState;
	}

	public UpdateMethodEnum getUpdateMethod() {
		return updateMethod;
	}

	public void setUpdateMethod(UpdateMethodEnum updateMethod) {
		this.updateMethod = updateMethod;
	}

	public Target[] getTarget() {
		return target;
	}

	public void setTarget(Target[] target) {
		this.target = target;
	}

	public Target getTarget(int i) {
		return this.target[i];
	}

	public void setTarget(int i, Target valeur) {
		this.target[i] = valeur;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Subscription.class, "operatingMode:OperatingModeEnum", "subscriptionStartTime:Calendar", "subscriptionState:SubscriptionStateEnum", "updateMethod:UpdateMethodEnum", "target:Target[]");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
