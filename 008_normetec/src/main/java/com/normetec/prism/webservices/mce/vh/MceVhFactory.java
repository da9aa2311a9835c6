/*
 * Converts PRISM beans into MCE documents. genererMceListeVehiculesEnIntervention builds one
 * vehicle entry per VehiculeEnIntervention, with patrol, position, sensor and weather parts.
 * genererMceListeTronconsVH builds one TronconVH per tracked section. Both stamp the document with
 * the current time. The private helpers turn millisecond times, reference-point pairs and x/y
 * values into schema types, and dates treats values of 0 or less as absent. No state is kept, so
 * each call builds a new tree.
 */
package com.normetec.prism.webservices.mce.vh;

import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;

import gls.geometry.Geometry;
import gls.outils.GLS;

import java.awt.geom.Point2D;
import java.math.BigInteger;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Construit les documents MCE (véhicules en intervention, tronçons VH patrouillés) à partir des données PRISM.
 */
public final class MceVhFactory {

	/** Module métier de la viabilité hivernale : ses patrouilles sont de type VH, les autres EIMS. */
	private static final int MODULE_METIER_VH = 1;

	private MceVhFactory() {
	}

	/**
	 * Keeps the input order. An empty list gives a document with an empty vehicle list.
	 */
	public static MCE genererMceListeVehiculesEnIntervention(List<VehiculeEnIntervention> vehicules) throws DatatypeConfigurationException {
		MCE mce = new ObjectFactory().createMCE();
		mce.setDate(date(System.currentTimeMillis()));
		ListeVehicules listeVehicules = new ListeVehicules();
		mce.setVehicules(listeVehicules);
		for (VehiculeEnIntervention infos : vehicules) {
			ListeVehicules.Vehicule vehicule = new ListeVehicules.Vehicule();
			// The entry is added before it is filled; the list holds the reference, so later
			// setters still show in the document.
			listeVehicules.getVehicule().add(vehicule);
			vehicule.setDate(date(infos.getDatePosition()));
			vehicule.setCodeVehicule(infos.getCode());

			Vehicule.Patrouille patrouille = new Vehicule.Patrouille();
			vehicule.setPatrouille(patrouille);
			patrouille.setId(infos.getIdPatrouille());
			// Patrouille active tant qu'elle n'a pas de date de fin
			patrouille.setActif(infos.getFinPatrouille() <= 0);
			patrouille.setType(infos.getModuleMetier() == MODULE_METIER_VH ? TypePatrouilleEnum.VH : TypePatrouilleEnum.EIMS);
			// The circuit id is text. It is written only when GLS.estNumerique accepts it,
			// otherwise the circuit element is left out. Without this check, new BigInteger would
			// throw on non-numeric text.
			if (GLS.estNumerique(infos.getIdCircuit())) {
				patrouille.setCircuit(new BigInteger(infos.getIdCircuit()));
			}
			patrouille.setEquipier(infos.getEquipier());
			patrouille.setDates(dates(infos.getDebutPatrouille(), infos.getFinPatrouille()));

			PositionVehicule position = new PositionVehicule();
			vehicule.setPosition(position);
			position.setCoordonnees(coordonnees(infos.getX(), infos.getY()));
			// Copies the patrol's flag so the position and the patrol always agree.
			position.setActif(patrouille.isActif());
			position.setAxe(infos.getAxe());
			position.setPr(pr(infos.getPr(), infos.getAbspr()));
			position.setAltitude(infos.getAltitude());

			Capteurs capteurs = new Capteurs();
			vehicule.setCapteurs(capteurs);
			capteurs.setDebitSel(BigInteger.valueOf(infos.getDebitSel()));
			capteurs.setDebitSaumure(BigInteger.valueOf(infos.getDebitSaumure()));
			// Narrowed to float.
			capteurs.setLargeurTravail((float) infos.getLargeurTravail());
			// -1 : vitesse inconnue
			if (infos.getVitesse() >= 0) {
				capteurs.setVitesse(BigInteger.valueOf(infos.getVitesse()));
			}
			capteurs.setKmParcourus(infos.getKmParcouru());
			capteurs.setKmSales(infos.getKmSale());
			// Only exactly 1 counts as a lowered blade; 0, 2 or -1 give false.
			capteurs.setLameBasse(infos.getLameBaissee() == 1);

			Meteo meteo = new Meteo();
			vehicule.setMeteo(meteo);
			// The three weather values are always set, each cast to float.
			meteo.setHumidite((float) infos.getHumiditeAir());
			meteo.setTempAir((float) infos.getTemperatureAir());
			meteo.setTempSol((float) infos.getTemperatureSol());
		}
		return mce;
	}

	/**
	 * Builds one TronconVH per section, in the collection's iteration order.
	 */
	public static MCE genererMceListeTronconsVH(Collection<TronconSuiviComplet> troncons) throws DatatypeConfigurationException {
		MCE mce = new ObjectFactory().createMCE();
		mce.setDate(date(System.currentTimeMillis()));
		VH vh = new VH();
		mce.setVh(vh);
		for (TronconSuiviComplet troncon : troncons) {
			TronconVH tronconVh = new TronconVH();
			vh.getTronconVH().add(tronconVh);
			tronconVh.setId(troncon.getId());
			// Derived from the end date: dateFin 0 gives ENCOURS and any positive value gives
			// TERMINE. This matches dates, which omits the end when it is 0 or less.
			tronconVh.setEtat(troncon.getDateFin() > 0 ? EtatTronconVHEnum.TERMINE : EtatTronconVHEnum.ENCOURS);
			tronconVh.setDates(dates(troncon.getDateDebut(), troncon.getDateFin()));

			LocalisationTronconVH localisation = new LocalisationTronconVH();
			tronconVh.setLocalisation(localisation);
			localisation.setAxe(troncon.getAxe());
			localisation.setPrDebut(pr(troncon.getPrDebut(), troncon.getDistancePrDebut()));
			localisation.setPrFin(pr(troncon.getPrFin(), troncon.getDistancePrFin()));
			// Geometry is built only for a non-empty coordinate string; otherwise points stays
			// null. The parsed points keep their order.
			if (!GLS.estVide(troncon.getCoordonnees())) {
				ListePoints points = new ListePoints();
				localisation.setPoints(points);
				for (Point2D.Double point : Geometry.getStringToPoints(troncon.getCoordonnees())) {
					points.getCoordonnees().add(coordonnees(point.getX(), point.getY()));
				}
			}
			localisation.setLongueur(troncon.getLongueur());
			// La condition de conduite (CCH) vaut C1 à C4 ; toute autre valeur n'est pas publiée
			for (ConditionsConduiteEnum condition : ConditionsConduiteEnum.values()) {
				// The match ignores case, so "c3" gives C3. A null or unknown CCH matches nothing
				// and leaves conditionsConduite null.
				if (condition.name().equalsIgnoreCase(troncon.getCch())) {
					tronconVh.setConditionsConduite(condition);
				}
			}
			// Any positive value means snow clearing. This method does not set verglas, so it
			// stays false.
			tronconVh.setDeneigement(troncon.getDeneigement() > 0);
		}
		return mce;
	}

	/**
	 * The GregorianCalendar uses the JVM's default time zone, so the XML value carries that
	 * offset. A new DatatypeFactory is obtained on every call.
	 */
	private static XMLGregorianCalendar date(long millis) throws DatatypeConfigurationException {
		GregorianCalendar calendrier = new GregorianCalendar();
		calendrier.setTimeInMillis(millis);
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendrier);
	}

	/**
	 * A value of 0 or less means absent. For example, (5000, 0) sets only the start, and (0, 0)
	 * gives an empty DateDebutFin rather than null.
	 */
	private static DateDebutFin dates(long debut, long fin) throws DatatypeConfigurationException {
		DateDebutFin dates = new DateDebutFin();
		if (debut > 0) {
			dates.setDebut(date(debut));
		}
		if (fin > 0) {
			dates.setFin(date(fin));
		}
		return dates;
	}

	/**
	 * Example: pr(12, 350) gives PR 12 with abscisse 350.
	 */
	private static PR pr(int pr, int abscisse) {
		PR resultat = new PR();
		resultat.setPR(BigInteger.valueOf(pr));
		resultat.setAbscisse(BigInteger.valueOf(abscisse));
		return resultat;
	}

	private static Coordonnees coordonnees(double x, double y) {
		Coordonnees coordonnees = new Coordonnees();
		coordonnees.setX(x);
		coordonnees.setY(y);
		return coordonnees;
	}
}
