// Stand-in for ProbabilityOfOccurrenceEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class ProbabilityOfOccurrenceEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _certain = "certain";
	public static final String _probable = "probable";
	public static final String _riskOf = "riskOf";
	public static final ProbabilityOfOccurrenceEnum certain = new ProbabilityOfOccurrenceEnum(_certain);
	public static final ProbabilityOfOccurrenceEnum probable = new ProbabilityOfOccurrenceEnum(_probable);
	public static final ProbabilityOfOccurrenceEnum riskOf = new ProbabilityOfOccurrenceEnum(_riskOf);

	protected ProbabilityOfOccurrenceEnum(String value) {
		super(value);
	}

	public static ProbabilityOfOccurrenceEnum fromValue(String value) {
		return (ProbabilityOfOccurrenceEnum) lire(ProbabilityOfOccurrenceEnum.class, value);
	}

	public static ProbabilityOfOccurrenceEnum fromString(String value) {
		return fromValue(value);
	}
}
