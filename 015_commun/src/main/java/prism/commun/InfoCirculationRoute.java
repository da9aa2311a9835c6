/*
 * Groups traffic events for one route, split into positive and negative direction lists, and
 * identifies the route by the string from sensRoute.getRoute(). The equals overloads compare that
 * string. Queries walk both lists to gather distinct departements and districts, test whether any
 * event lies in a district or departement, or keep the events of one direction matching both for a
 * synthesis. Static helpers read fields of a single event and build a traffic jam label.
 */
package prism.commun;

import gls.outils.GLS;
import gls.outils.Nombre;

import java.util.Vector;

public class InfoCirculationRoute {
	/**
	 * Must be set before toString or any equals overload is used, since they dereference it.
	 */
	private SensRoute sensRoute;

	private Vector<Evenement> infoCirculationSensPositif = new Vector<Evenement>();
	private Vector<Evenement> infoCirculationSensNegatif = new Vector<Evenement>();
	public static String AUCUNE_PERTURBATION = "RAS";

	/**
	 * Overloads are chosen at compile time, so this version runs only when the argument's static
	 * type is Object; it converts the argument with GLS.getString and delegates to equals(String).
	 */
	public boolean equals(Object objet) {
		if (objet != null && sensRoute.getRoute() != null) {
			return equals(GLS.getString(objet));
		}
		return false;
	}

	public String toString() {
		return sensRoute.getRoute();
	}

	public boolean equals(String route) {
		// Case-sensitive String.equals against the route; false when GLS.estNulle rejects the
		// argument.
		if (!GLS.estNulle(route)) {
			return route.equals(sensRoute.getRoute());
		}
		return false;
	}

	public boolean equals(InfoCirculationRoute autreInformation) {
		// Compares the other object's route string with this route.
		if (autreInformation != null && autreInformation.getSensRoute().getRoute() != null) {
			return equals(autreInformation.getSensRoute().getRoute());
		}
		return false;
	}

	public static String getPerturbation(Evenement evenement) {
		// getQue() is divided by 1000.0 to give the km figure in the label; only a value above 1
		// shows the length, and exactly 1 or less gives plain "Bouchon".
		double que = Nombre.getNombre(evenement.getQue() / 1000.0, 1);

		if (que > 1) {
			return ("Bouchon sur " + que + " km");
		} else {
			return "Bouchon";
		}

	}

	/**
	 * Positive direction first, then negative, each value added once in first-seen order, using
	 * GLS.estDansLaListe to skip repeats.
	 */
	public Vector<String> getDepartementsImpactes() {
		Vector<String> departementsImpactes = new Vector<String>();
		if (aInfoCirculationSensPositif()) {
			for (Evenement evenement : infoCirculationSensPositif) {
				if (!GLS.estDansLaListe(departementsImpactes,
						evenement.getString("departement"))) {
					departementsImpactes.add(evenement.getString("departement"));
				}

			}
		}
		if (aInfoCirculationSensNegatif()) {
			for (Evenement evenement : infoCirculationSensNegatif) {
				if (!GLS.estDansLaListe(departementsImpactes,
						evenement.getString("departement"))) {
					departementsImpactes.add(evenement.getString("departement"));
				}

			}

		}

		return departementsImpactes;
	}

	/**
	 * Same walk as getDepartementsImpactes, on the "district" field.
	 */
	public Vector<String> getDistrictsImpactes() {
		Vector<String> districtImpactes = new Vector<String>();
		if (aInfoCirculationSensPositif()) {
			for (Evenement evenement : infoCirculationSensPositif) {
				if (!GLS.estDansLaListe(districtImpactes,
						evenement.getString("district"))) {
					districtImpactes.add(evenement.getString("district"));
				}

			}
		}
		if (aInfoCirculationSensNegatif()) {
			for (Evenement evenement : infoCirculationSensNegatif) {
				if (!GLS.estDansLaListe(districtImpactes,
						evenement.getString("district"))) {
					districtImpactes.add(evenement.getString("district"));
				}

			}

		}

		return districtImpactes;

	}

	/**
	 * Static tests compare one event field using GLS.egal; the instance versions below apply them
	 * over both lists.
	 */
	public static boolean estDansDistrict(Evenement evenement, String district) {
		return GLS.egal(district, evenement.getString("district"));
	}

	public static boolean estDansDepartement(Evenement evenement, String departement) {
		return GLS.egal(departement, evenement.getString("departement"));
	}

	/**
	 * Stops at the first matching event in either direction; false when both lists are empty.
	 */
	public boolean estDansDistrict(String district) {
		if (aInfoCirculationSensPositif()) {
			for (Evenement evenement : infoCirculationSensPositif) {
				if (estDansDistrict(evenement, district)) {
					return true;
				}
			}
		}
		if (aInfoCirculationSensNegatif()) {
			for (Evenement evenement : infoCirculationSensNegatif) {
				if (estDansDistrict(evenement, district)) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean estDansDepartement(String departement) {
		if (aInfoCirculationSensPositif()) {
			for (Evenement evenement : infoCirculationSensPositif) {
				if (estDansDepartement(evenement, departement)) {
					return true;
				}
			}
		}
		if (aInfoCirculationSensNegatif()) {
			for (Evenement evenement : infoCirculationSensNegatif) {
				if (estDansDepartement(evenement, departement)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Keeps, in order, the positive-direction events matching both departement and district; a new
	 * vector is returned on each call.
	 */
	public Vector<Evenement> getInfoCirculationSensPositifPourSyntheseEvenement(String district,
			String departement) {
		Vector<Evenement> infoCirculationSensPositifPourSynthese = new Vector<Evenement>();
		if (aInfoCirculationSensPositif()) {
			for (Evenement evenement : infoCirculationSensPositif) {
				if (estDansDepartement(evenement, departement)
						&& estDansDistrict(evenement, district)) {

					infoCirculationSensPositifPourSynthese.add(evenement);
				}
			}
		}
		return infoCirculationSensPositifPourSynthese;
	}

	/**
	 * Same filter as the positive version, applied to the negative list.
	 */
	public Vector<Evenement> getInfoCirculationSensNegatifPourSyntheseEvenement(String district,
			String departement) {
		Vector<Evenement> infoCirculationSensNegatifPourSynthese = new Vector<Evenement>();
		if (aInfoCirculationSensNegatif()) {
			for (Evenement evenement : infoCirculationSensNegatif) {
				if (estDansDepartement(evenement, departement)
						&& estDansDistrict(evenement, district)) {

					infoCirculationSensNegatifPourSynthese.add(evenement);

				}
			}
		}
		return infoCirculationSensNegatifPourSynthese;
	}

	public static String getLieu(Evenement evenement) {

		System.out.println("COMMUNE : " + evenement.getString("commune"));

		// Prints the commune to standard output before returning it.
		return evenement.getString("commune");
	}

	public Vector<Evenement> getInfoCirculationSensPositif() {
		return infoCirculationSensPositif;
	}

	public void setInfoCirculationSensPositif(Vector<Evenement> infoCirculationSensPositif) {
		this.infoCirculationSensPositif = infoCirculationSensPositif;
	}

	public Vector<Evenement> getInfoCirculationSensNegatif() {
		return infoCirculationSensNegatif;
	}

	public void setInfoCirculationSensNegatif(Vector<Evenement> infoCirculationSensNegatif) {
		this.infoCirculationSensNegatif = infoCirculationSensNegatif;
	}

	public boolean aInfoCirculationSensPositif() {
		return !GLS.estVide(infoCirculationSensPositif);
	}

	public boolean aInfoCirculationSensNegatif() {
		return !GLS.estVide(infoCirculationSensNegatif);
	}

	public SensRoute getSensRoute() {
		return sensRoute;
	}

	public void setSensRoute(SensRoute sensRoute) {
		this.sensRoute = sensRoute;
	}

}
