// Stand-in part of the DATEX II 2.2 Axis 1.4 enumerations: what WSDL2Java writes into each enumeration class
// (the value, its table of instances, getValue/toString as read by the Axis enumeration (de)serializers).
package eu.datex2.schema._2._2_0;

import java.util.HashMap;
import java.util.Map;

public abstract class Datex2Enum implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private static final Map<Class<?>, Map<String, Datex2Enum>> TABLES = new HashMap<Class<?>, Map<String, Datex2Enum>>();

	private final String _value_;

	protected Datex2Enum(String value) {
		_value_ = value;
		synchronized (TABLES) {
			Map<String, Datex2Enum> table = TABLES.get(getClass());
			if (table == null) {
				table = new HashMap<String, Datex2Enum>();
				TABLES.put(getClass(), table);
			}
			table.put(value, this);
		}
	}

	protected static Datex2Enum lire(Class<?> classe, String value) {
		Map<String, Datex2Enum> table;
		synchronized (TABLES) {
			table = TABLES.get(classe);
		}
		Datex2Enum enumeration = table == null ? null : table.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException(value);
		}
		return enumeration;
	}

	public String getValue() {
		return _value_;
	}

	@Override
	public String toString() {
		return _value_;
	}

	protected Object readResolve() throws java.io.ObjectStreamException {
		return lire(getClass(), _value_);
	}
}
