/*
 * Patrol types exchanged through JAXB; each constant maps to an XML value with the same name.
 */
package com.normetec.prism.webservices.mce.vh;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Type de patrouille.
 */
@XmlType(name = "TypePatrouilleEnum")
@XmlEnum
public enum TypePatrouilleEnum {
	EIMS, VH
}
