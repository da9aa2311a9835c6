// Stand-in for CountryEnum, the Axis 1.4 (WSDL2Java) enumeration of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Unlike the Axis-generated enumeration, this stub has no getTypeDesc, getSerializer or
 * getDeserializer, and it keeps Object's hashCode instead of hashing the value string as the
 * generated class does.
 */
public class CountryEnum extends Datex2Enum {
	private static final long serialVersionUID = 1L;
	public static final String _at = "at";
	public static final String _be = "be";
	public static final String _bg = "bg";
	public static final String _ch = "ch";
	public static final String _cs = "cs";
	public static final String _cy = "cy";
	public static final String _cz = "cz";
	public static final String _de = "de";
	public static final String _dk = "dk";
	public static final String _ee = "ee";
	public static final String _es = "es";
	public static final String _fi = "fi";
	public static final String _fo = "fo";
	public static final String _fr = "fr";
	public static final String _gb = "gb";
	public static final String _gg = "gg";
	public static final String _gi = "gi";
	public static final String _gr = "gr";
	public static final String _hr = "hr";
	public static final String _hu = "hu";
	public static final String _ie = "ie";
	public static final String _im = "im";
	public static final String _is = "is";
	public static final String _it = "it";
	public static final String _je = "je";
	public static final String _li = "li";
	public static final String _lt = "lt";
	public static final String _lu = "lu";
	public static final String _lv = "lv";
	public static final String _ma = "ma";
	public static final String _mc = "mc";
	public static final String _mk = "mk";
	public static final String _mt = "mt";
	public static final String _nl = "nl";
	public static final String _no = "no";
	public static final String _pl = "pl";
	public static final String _pt = "pt";
	public static final String _ro = "ro";
	public static final String _se = "se";
	public static final String _si = "si";
	public static final String _sk = "sk";
	public static final String _sm = "sm";
	public static final String _tr = "tr";
	public static final String _va = "va";
	public static final String _other = "other";
	public static final CountryEnum at = new CountryEnum(_at);
	public static final CountryEnum be = new CountryEnum(_be);
	public static final CountryEnum bg = new CountryEnum(_bg);
	public static final CountryEnum ch = new CountryEnum(_ch);
	public static final CountryEnum cs = new CountryEnum(_cs);
	public static final CountryEnum cy = new CountryEnum(_cy);
	public static final CountryEnum cz = new CountryEnum(_cz);
	public static final CountryEnum de = new CountryEnum(_de);
	public static final CountryEnum dk = new CountryEnum(_dk);
	public static final CountryEnum ee = new CountryEnum(_ee);
	public static final CountryEnum es = new CountryEnum(_es);
	public static final CountryEnum fi = new CountryEnum(_fi);
	public static final CountryEnum fo = new CountryEnum(_fo);
	public static final CountryEnum fr = new CountryEnum(_fr);
	public static final CountryEnum gb = new CountryEnum(_gb);
	public static final CountryEnum gg = new CountryEnum(_gg);
	public static final CountryEnum gi = new CountryEnum(_gi);
	public static final CountryEnum gr = new CountryEnum(_gr);
	public static final CountryEnum hr = new CountryEnum(_hr);
	public static final CountryEnum hu = new CountryEnum(_hu);
	public static final CountryEnum ie = new CountryEnum(_ie);
	public static final CountryEnum im = new CountryEnum(_im);
	public static final CountryEnum is = new CountryEnum(_is);
	public static final CountryEnum it = new CountryEnum(_it);
	public static final CountryEnum je = new CountryEnum(_je);
	public static final CountryEnum li = new CountryEnum(_li);
	public static final CountryEnum lt = new CountryEnum(_lt);
	public static final CountryEnum lu = new CountryEnum(_lu);
	public static final CountryEnum lv = new CountryEnum(_lv);
	public static final CountryEnum ma = new CountryEnum(_ma);
	public static final CountryEnum mc = new CountryEnum(_mc);
	public static final CountryEnum mk = new CountryEnum(_mk);
	public static final CountryEnum mt = new CountryEnum(_mt);
	public static final CountryEnum nl = new CountryEnum(_nl);
	public static final CountryEnum no = new CountryEnum(_no);
	public static final CountryEnum pl = new CountryEnum(_pl);
	public static final CountryEnum pt = new CountryEnum(_pt);
	public static final CountryEnum ro = new CountryEnum(_ro);
	public static final CountryEnum se = new CountryEnum(_se);
	public static final CountryEnum si = new CountryEnum(_si);
	public static final CountryEnum sk = new CountryEnum(_sk);
	public static final CountryEnum sm = new CountryEnum(_sm);
	public static final CountryEnum tr = new CountryEnum(_tr);
	public static final CountryEnum va = new CountryEnum(_va);
	public static final CountryEnum other = new CountryEnum(_other);

	protected CountryEnum(String value) {
		super(value);
	}

	/**
	 * An unknown code throws IllegalArgumentException with the code as its message, while the
	 * generated class throws it with no message.
	 */
	public static CountryEnum fromValue(String value) {
		return (CountryEnum) lire(CountryEnum.class, value);
	}

	public static CountryEnum fromString(String value) {
		return fromValue(value);
	}
}
