/*
 * JAXB-bound snapshot of one vehicle: a timestamp, its code, the patrol it is running, and its
 * position, sensor and weather blocks. Field access is declared, so JAXB reads and writes the
 * fields directly, and the getters and setters just store and return references with no copy or
 * check. The nested Patrouille has an empty XmlType name, which makes it an anonymous schema type
 * written inline inside each vehicle element rather than a named, reusable type.
 */
package com.normetec.prism.webservices.mce.vh;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Véhicule : horodate, patrouille en cours, position, capteurs et météo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Vehicule")
public class Vehicule {

	/**
	 * XML dateTime value, null until set.
	 */
	protected XMLGregorianCalendar date;
	protected String codeVehicule;
	/**
	 * Null when the vehicle has no patrol block.
	 */
	protected Vehicule.Patrouille patrouille;
	protected PositionVehicule position;
	protected Capteurs capteurs;
	protected Meteo meteo;

	public XMLGregorianCalendar getDate() {
		return date;
	}

	public void setDate(XMLGregorianCalendar value) {
		this.date = value;
	}

	public String getCodeVehicule() {
		return codeVehicule;
	}

	public void setCodeVehicule(String value) {
		this.codeVehicule = value;
	}

	public Vehicule.Patrouille getPatrouille() {
		return patrouille;
	}

	public void setPatrouille(Vehicule.Patrouille value) {
		this.patrouille = value;
	}

	public PositionVehicule getPosition() {
		return position;
	}

	public void setPosition(PositionVehicule value) {
		this.position = value;
	}

	public Capteurs getCapteurs() {
		return capteurs;
	}

	public void setCapteurs(Capteurs value) {
		this.capteurs = value;
	}

	public Meteo getMeteo() {
		return meteo;
	}

	public void setMeteo(Meteo value) {
		this.meteo = value;
	}

	/**
	 * Patrouille du véhicule.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Patrouille {

		protected String id;
		/**
		 * Primitive, so a patrol with no value here reads as inactive (false), never null.
		 */
		protected boolean actif;
		protected TypePatrouilleEnum type;
		/**
		 * Arbitrary-precision integer as mapped from an XML integer; no range is enforced here.
		 */
		protected BigInteger circuit;
		protected String equipier;
		/**
		 * Start and end pair for the patrol, null until set.
		 */
		protected DateDebutFin dates;

		public String getId() {
			return id;
		}

		public void setId(String value) {
			this.id = value;
		}

		public boolean isActif() {
			return actif;
		}

		public void setActif(boolean value) {
			this.actif = value;
		}

		public TypePatrouilleEnum getType() {
			return type;
		}

		public void setType(TypePatrouilleEnum value) {
			this.type = value;
		}

		public BigInteger getCircuit() {
			return circuit;
		}

		public void setCircuit(BigInteger value) {
			this.circuit = value;
		}

		public String getEquipier() {
			return equipier;
		}

		public void setEquipier(String value) {
			this.equipier = value;
		}

		public DateDebutFin getDates() {
			return dates;
		}

		public void setDates(DateDebutFin value) {
			this.dates = value;
		}
	}
}
