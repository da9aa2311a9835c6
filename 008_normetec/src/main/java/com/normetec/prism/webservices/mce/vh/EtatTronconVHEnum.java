package com.normetec.prism.webservices.mce.vh;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Etat du traitement d'un tronçon.
 */
@XmlType(name = "EtatTronconVHEnum")
@XmlEnum
public enum EtatTronconVHEnum {
	ENCOURS, TERMINE
}
