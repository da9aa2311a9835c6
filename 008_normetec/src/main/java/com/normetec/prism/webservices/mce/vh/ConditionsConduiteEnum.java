package com.normetec.prism.webservices.mce.vh;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Conditions de conduite hivernale (C1 normales à C4 impossibles).
 */
@XmlType(name = "ConditionsConduiteEnum")
@XmlEnum
public enum ConditionsConduiteEnum {
	C1, C2, C3, C4
}
