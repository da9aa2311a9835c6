/*
 * JAXB registry for MCE documents. createMCE() makes an empty bean, and createMCE(MCE) wraps one
 * as the root element "MCE" with no namespace. The wrapper is needed to write an MCE as a root,
 * because MCE has @XmlType but no @XmlRootElement.
 */
package com.normetec.prism.webservices.mce.vh;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Fabrique JAXB des documents MCE (élément racine "MCE").
 */
@XmlRegistry
public class ObjectFactory {

	private static final QName _MCE_QNAME = new QName("", "MCE");

	public MCE createMCE() {
		return new MCE();
	}

	@XmlElementDecl(namespace = "", name = "MCE")
	public JAXBElement<MCE> createMCE(MCE value) {
		return new JAXBElement<MCE>(_MCE_QNAME, MCE.class, null, value);
	}
}
