// Stand-in for GroupOfPeopleInvolved, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the generated Axis bean, this stub has no all-field constructor and no field-by-field
 * equals or hashCode, so equal-looking groups compare unequal unless they are the same object.
 */
public class GroupOfPeopleInvolved implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private org.apache.axis.types.NonNegativeInteger numberOfPeople;
	private InjuryStatusTypeEnum injuryStatus;
	private InvolvementRolesEnum involvementRole;
	private PersonCategoryEnum categoryOfPeopleInvolved;

	public org.apache.axis.types.NonNegativeInteger getNumberOfPeople() {
		return numberOfPeople;
	}

	public void setNumberOfPeople(org.apache.axis.types.NonNegativeInteger numberOfPeople) {
		this.numberOfPeople = numberOfPeople;
	}

	public InjuryStatusTypeEnum getInjuryStatus() {
		return injuryStatus;
	}

	public void setInjuryStatus(InjuryStatusTypeEnum injuryStatus) {
		this.injuryStatus = injuryStatus;
	}

	public InvolvementRolesEnum getInvolvementRole() {
		return involvementRole;
	}

	public void setInvolvementRole(InvolvementRolesEnum involvementRole) {
		this.involvementRole = involvementRole;
	}

	public PersonCategoryEnum getCategoryOfPeopleInvolved() {
		return categoryOfPeopleInvolved;
	}

	public void setCategoryOfPeopleInvolved(PersonCategoryEnum categoryOfPeopleInvolved) {
		this.categoryOfPeopleInvolved = categoryOfPeopleInvolved;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(GroupOfPeopleInvolved.class, "numberOfPeople:NonNegativeInteger", "injuryStatus:InjuryStatusTypeEnum", "involvementRole:InvolvementRolesEnum", "categoryOfPeopleInvolved:PersonCategoryEnum");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
