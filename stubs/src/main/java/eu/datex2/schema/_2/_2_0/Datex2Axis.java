// Stand-in part of the DATEX II 2.2 Axis 1.4 beans: builds the Axis type description that WSDL2Java writes into
// each bean (fields as elements of the DATEX II namespace, "@name" as attributes, "Type[]" as unbounded,
// "Type[]/item" as a wrapper element of "item" elements) and registers every type on an Axis call.
package eu.datex2.schema._2._2_0;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.description.AttributeDesc;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.FieldDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;

public final class Datex2Axis {
	public static final String NS = "http://datex2.eu/schema/2/2_0";

	private Datex2Axis() {
	}

	static TypeDesc typeDesc(Class<?> classe, String... champs) {
		TypeDesc typeDesc = new TypeDesc(classe, true);
		typeDesc.setXmlType(new QName(NS, classe.getSimpleName()));
		for (String champ : champs) {
			boolean attribut = champ.startsWith("@");
			String nom = champ.substring(attribut ? 1 : 0, champ.indexOf(':'));
			String type = champ.substring(champ.indexOf(':') + 1);
			String item = type.contains("/") ? type.substring(type.indexOf('/') + 1) : null;
			type = item != null ? type.substring(0, type.indexOf('/')) : type;
			boolean tableau = type.endsWith("[]");
			type = tableau ? type.substring(0, type.length() - 2) : type;
			FieldDesc field;
			if (attribut) {
				field = new AttributeDesc();
				field.setXmlName(new QName("", nom));
			} else {
				ElementDesc element = new ElementDesc();
				element.setXmlName(new QName(NS, nom));
				// Every element is made optional here, while generated beans set minOccurs from
				// each schema element, so required elements keep the default of one.
				element.setMinOccurs(0);
				element.setNillable(false);
				element.setMaxOccursUnbounded(tableau && item == null);
				if (item != null) {
					element.setItemQName(new QName(NS, item));
				}
				field = element;
			}
			field.setFieldName(nom);
			field.setXmlType(xmlType(type));
			typeDesc.addFieldDesc(field);
		}
		return typeDesc;
	}

	private static QName xmlType(String type) {
		switch (type) {
		case "String":
			return Constants.XSD_STRING;
		case "Boolean":
		case "boolean":
			return Constants.XSD_BOOLEAN;
		case "Float":
		case "float":
			return Constants.XSD_FLOAT;
		case "Calendar":
			return Constants.XSD_DATETIME;
		case "BigInteger":
			return Constants.XSD_INTEGER;
		case "NonNegativeInteger":
			return Constants.XSD_NONNEGATIVEINTEGER;
		case "Language":
			return Constants.XSD_LANGUAGE;
		case "Id":
			return Constants.XSD_ID;
		case "URI":
			return Constants.XSD_ANYURI;
		case "MessageElement":
			return Constants.XSD_ANYTYPE;
		default:
			return new QName(NS, type);
		}
	}

	/** Registers the (de)serializers of every DATEX II type on the call, as a WSDL2Java binding stub does. */
	public static void enregistrer(Call call) {
		for (Class<?> classe : Datex2Types.TYPES) {
			QName qname = new QName(NS, classe.getSimpleName());
			if (Datex2Enum.class.isAssignableFrom(classe)) {
				call.registerTypeMapping(classe, qname, EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
			} else if (org.apache.axis.encoding.SimpleType.class.isAssignableFrom(classe)) {
				call.registerTypeMapping(classe, qname, SimpleSerializerFactory.class, SimpleDeserializerFactory.class, false);
			} else {
				call.registerTypeMapping(classe, qname, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
			}
		}
	}
}
