/*
 * Builds two report lists for one patrol from its events: vehicle intervention rows from events of
 * nature "intervh", and network state rows from events of nature "etatvh". Each method builds an
 * EvenementFiltre, gets the matching situations from businessService and walks every event in
 * every situation. For each event it looks up named fields with MetierCommun.getValeurChamp and
 * copies them into a fresh bean. Each field is read in its own try block, so a missing or
 * differently typed field only leaves that bean property unset and prints a stack trace, while the
 * row is still added. businessService must be set before either method runs, because both call it
 * without a null check.
 */
package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDecimal;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismbirtbean.SynthesePatrouilleInterventionVHBean;
import com.normetec.prismbirtbean.SynthesePatrouilleReseauBean;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.data.IBusinessService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VehiculeDAOJDBC implements IVehiculeDAO {
	/**
	 * Source of the event lists and of the latest active version of an event; it is read by both
	 * methods but not assigned anywhere in this class.
	 */
	private IBusinessService businessService;

	/**
	 * Returns one bean per event, in the order that situations and their events come back from the
	 * service; an empty service result gives an empty list.
	 */
	public List<SynthesePatrouilleInterventionVHBean> getSynthesePatrouilleInterventionVH(String idPatrouille) {
		List<SynthesePatrouilleInterventionVHBean> retour = new ArrayList<>();

		List<String> nature = new ArrayList<>();
		nature.add("intervh");
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byNatures(null, null, nature);
		filtre.idPatrouille = idPatrouille;
		filtre.termines = -1;
		// These filter fields are set after byNatures returns, so they override whatever it put in
		// them; this method also sets vnmMax and creeParPatrouille, which the network state method
		// leaves as byNatures set them.
		filtre.vnmMax = true; // ne veut que la valeur max de chaque evenement
		filtre.creeParPatrouille = false;

		// On récupere les evenements de la patrouille
		List<Situation> situations = businessService.getEvenements(filtre, null);

		// Made once per call and reused for every event; it uses the JVM default time zone, so a
		// creation time of 14:05 local time becomes "14:05".
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

		for (Situation situation : situations) {
			for (Evenement evenement : situation.getEvenements()) {
				// Every field below is read from this returned event rather than from the listed
				// one. If it returns null, evt.getIdReference() throws outside any try block and
				// the whole method fails instead of skipping one row.
				Evenement evt = businessService.getDernierEvenementActif(evenement);

				// Converti en SynthesePatrouilleInterventionVHBean
				SynthesePatrouilleInterventionVHBean synthesePatrouilleIntevention = new SynthesePatrouilleInterventionVHBean();
				// On prend l'id de reference de l'evenement
				synthesePatrouilleIntevention.setErf(evt.getIdReference());

				// A null field makes the loop throw a NullPointerException, and a field of another
				// type throws a ClassCastException; both are caught here, so only the vehicle
				// column stays unset.
				try {
					// Vehicules
					String vehiculesTxt = "";
					ValeurChampMultiCheckBox vcVehicules = (ValeurChampMultiCheckBox) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "vehicules");
					for (String vehicules : vcVehicules.getValeursSelectionnee()) {
						// Adds a space only between values, so a selection of ["A", "B"] gives "A
						// B" with no leading space; an empty selection still calls the setter,
						// with "".
						if (!vehiculesTxt.equals("")) {
							vehiculesTxt += " ";
						}
						vehiculesTxt += vehicules;
					}
					synthesePatrouilleIntevention.setVehicule(vehiculesTxt);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// chauffeurs
					evt.getValeurNature().getValeurs();
					String chauffeursTxt = "";
					// Same joining rule as the vehicles: for example, selected drivers ["X", "Y"]
					// become "X Y".
					ValeurChampMultiCheckBox vcChauffeur = (ValeurChampMultiCheckBox) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "chauffeurEsh");
					for (String chauffeur : vcChauffeur.getValeursSelectionnee()) {
						if (!chauffeursTxt.equals("")) {
							chauffeursTxt += " ";
						}
						chauffeursTxt += chauffeur;
					}
					synthesePatrouilleIntevention.setChauffeur(chauffeursTxt);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// accompagnateurs
					String accompagnateursTxt = "";
					// Same joining rule again, for the companions field.
					ValeurChampMultiCheckBox vcAccompagnateur = (ValeurChampMultiCheckBox) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "accompagnateurEsh");
					for (String accompagnateur : vcAccompagnateur.getValeursSelectionnee()) {
						if (!accompagnateursTxt.equals("")) {
							accompagnateursTxt += " ";
						}
						accompagnateursTxt += accompagnateur;
					}
					synthesePatrouilleIntevention.setAccompagnateur(accompagnateursTxt);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// heure appel
					synthesePatrouilleIntevention.setHeureAppel(sdfHeure.format(new Date(evt.getDateCreation())));

					// heure depart
					ValeurChampHeure vcHeureDepart = (ValeurChampHeure) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "heureDepart");
					// Departure time is copied only when getHeure() is above -1; otherwise the
					// bean's departure stays as it was.
					if (vcHeureDepart.getHeure() > -1) {
						synthesePatrouilleIntevention.setHeureDepart(vcHeureDepart.getValeur());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// heure arrivee
					ValeurChampHeure vcHeureArrivee = (ValeurChampHeure) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "heureArrivee");
					// Same rule as departure: an hour of -1 leaves the arrival time unset.
					if (vcHeureArrivee.getHeure() > -1) {
						synthesePatrouilleIntevention.setHeureArrivee(vcHeureArrivee.getValeur());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// circuits
					String circuitsTxt = "";
					// Circuits are joined with spaces like the vehicles and stored in the
					// circuit-or-road column.
					ValeurChampMultiCheckBox vcCircuits = (ValeurChampMultiCheckBox) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "circuits");
					for (String circuits : vcCircuits.getValeursSelectionnee()) {
						if (!circuitsTxt.equals("")) {
							circuitsTxt += " ";
						}
						circuitsTxt += circuits;
					}
					synthesePatrouilleIntevention.setNumCircuitOuRd(circuitsTxt);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// saumure
					ValeurChampCollectionChoixUnique vcSaumure = (ValeurChampCollectionChoixUnique) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "saumure");
					// "Oui" marks brine with "X", "Partiel" sets it to an empty string, and any
					// other value leaves it untouched. The salage block below runs afterwards and
					// can still set it to "X".
					if ("Oui".equals(vcSaumure.getValeur()))
						synthesePatrouilleIntevention.setSaumure("X");
					else if ("Partiel".equals(vcSaumure.getValeur()))
						synthesePatrouilleIntevention.setSaumure("");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// salage
					ValeurChamp vcSalage = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "salage");
					// Salage may be stored as a single choice or as a multi-check field. A single
					// choice sets at most one of the four flags, while a multi-check can set
					// several at once. A null field fails the instanceof test and throws in the
					// else branch, where it is caught.
					if (vcSalage instanceof ValeurChampCollectionChoixUnique) {
						if ("Total".equals(((ValeurChampCollectionChoixUnique) vcSalage).getValeur()))
							synthesePatrouilleIntevention.setSalageTotal("X");
						if ("Partiel".equals(((ValeurChampCollectionChoixUnique) vcSalage).getValeur()))
							synthesePatrouilleIntevention.setSalagePartiel("X");
						// Because this runs after the brine block, a "Saumure" salage choice
						// overrides an empty brine value set there from "Partiel".
						if ("Saumure".equals(((ValeurChampCollectionChoixUnique) vcSalage).getValeur()))
							synthesePatrouilleIntevention.setSaumure("X");
						if ("Pré-curatif".equals(((ValeurChampCollectionChoixUnique) vcSalage).getValeur()))
							synthesePatrouilleIntevention.setPrecuratif("X");
					} else {
						if (((ValeurChampMultiCheckBox) vcSalage).getValeursSelectionnee().contains("Total"))
							synthesePatrouilleIntevention.setSalageTotal("X");
						if (((ValeurChampMultiCheckBox) vcSalage).getValeursSelectionnee().contains("Partiel"))
							synthesePatrouilleIntevention.setSalagePartiel("X");
						if (((ValeurChampMultiCheckBox) vcSalage).getValeursSelectionnee().contains("Saumure"))
							synthesePatrouilleIntevention.setSaumure("X");
						if (((ValeurChampMultiCheckBox) vcSalage).getValeursSelectionnee().contains("Pré-curatif"))
							synthesePatrouilleIntevention.setPrecuratif("X");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// deneigement
					ValeurChampCollectionChoixUnique vcDeneigement = (ValeurChampCollectionChoixUnique) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "deneigement");
					// Only the exact value "Oui" marks snow clearing; any other value leaves the
					// column unset.
					if ("Oui".equals(vcDeneigement.getValeur()))
						synthesePatrouilleIntevention.setDeneigement("X");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// commentaire
					ValeurChampTexte vcCommentaire = (ValeurChampTexte) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
					// The null check skips an absent comment without an exception; a field of
					// another type still throws a ClassCastException, which is caught.
					if (vcCommentaire != null) {
						synthesePatrouilleIntevention.setCommentaire(vcCommentaire.getValeur());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The bean is added even when every field lookup failed, so the list holds exactly
				// one entry per event reached.
				retour.add(synthesePatrouilleIntevention);
			}
		}

		return retour;
	}

	/**
	 * Returns one network state bean per "etatvh" event. Unlike the intervention method, it reads
	 * each listed event as it is, without asking for its latest active version.
	 */
	public List<SynthesePatrouilleReseauBean> getSynthesePatrouilleReseau(String idPatrouille) {
		List<SynthesePatrouilleReseauBean> retour = new ArrayList<>();

		List<String> nature = new ArrayList<>();
		nature.add("etatvh");
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byNatures(null, null, nature);
		filtre.idPatrouille = idPatrouille;
		// Only the patrol and termines are set on the filter here; vnmMax and creeParPatrouille
		// keep the values byNatures gave them.
		filtre.termines = -1;

		// On récupere les evenements de la patrouille
		List<Situation> situations = businessService.getEvenements(filtre, null);

		for (Situation situation : situations) {
			for (Evenement evt : situation.getEvenements()) {
				// Converti en SynthesePatrouilleReseauBean
				SynthesePatrouilleReseauBean synthesePatrouilleReseau = new SynthesePatrouilleReseauBean();

				// Location is built outside any try block, so a null location makes the whole
				// method throw. For example, axis "N1", start PR 5 and offset 300 give "N1 PR 5
				// Abs 300".
				String localisation = evt.getLocalisation().getAxe() + " PR " + evt.getLocalisation().getPrDebut()
						+ " Abs " + evt.getLocalisation().getAbsPrDebut();
				// A new formatter is made for each event. The time shown is the event's last
				// update date, not its creation date as in the intervention report.
				SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

				synthesePatrouilleReseau.setLocalisation(localisation);
				synthesePatrouilleReseau.setHeure(sdfHeure.format(new Date(evt.getDateMaj())));

				try {
					// etat chaussees
					ValeurChampMultiCheckBox vcEtatChaussees = (ValeurChampMultiCheckBox) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "etatChaussees");
					// Each recognised road state sets its own "X" flag, so several can be marked
					// at once; labels not listed in the switch are ignored. A null entry makes the
					// switch throw, which is caught for this field only.
					for (String etatChaussee : vcEtatChaussees.getValeursSelectionnee()) {
						switch (etatChaussee) {
						case "Sèche":
							synthesePatrouilleReseau.setEcSeche("X");
							break;
						case "Humide":
							synthesePatrouilleReseau.setEcHumide("X");
							break;
						case "Mouillée":
							synthesePatrouilleReseau.setEcMouille("X");
							break;
						case "Neige":
							synthesePatrouilleReseau.setEcNeige("X");
							break;
						case "Neige fondante":
							synthesePatrouilleReseau.setEcNeigeFondante("X");
							break;
						case "Givre":
							synthesePatrouilleReseau.setEcGivre("X");
							break;
						case "Verglas":
							synthesePatrouilleReseau.setEcVerglas("X");
							break;
						case "Congères":
							synthesePatrouilleReseau.setEcCongeres("X");
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// sel residuel
					ValeurChampEntier vcSel = (ValeurChampEntier) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "selResiduel");
					// An unchecked field gives an empty string; a checked value of 3 gives "3".
					if (vcSel.isChecked()) {
						synthesePatrouilleReseau.setSelResiduel("" + vcSel.getValeur());
					} else {
						synthesePatrouilleReseau.setSelResiduel("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// temperature air
					ValeurChamp vcTempAir = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "temperatureAir");
					// Air temperature may be stored as an integer or as a decimal field; anything
					// that is not an integer is cast to the decimal type. A decimal value is
					// formatted with one decimal place in the default locale, so 3.25 gives "3.3",
					// or "3,3" in a locale that uses a comma.
					if (vcTempAir instanceof ValeurChampEntier) {
						if (((ValeurChampEntier) vcTempAir).isChecked()) {
							synthesePatrouilleReseau.setTempAir("" + ((ValeurChampEntier) vcTempAir).getValeur());
						} else {
							synthesePatrouilleReseau.setTempAir("");
						}
					} else {
						if (((ValeurChampDecimal) vcTempAir).isChecked()) {
							synthesePatrouilleReseau.setTempAir(String.format("%.1f",((ValeurChampDecimal) vcTempAir).getValeur()));
						} else {
							synthesePatrouilleReseau.setTempAir("");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// temperature rosee
					ValeurChamp vcTempRosee = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "temperatureRosee");
					if (vcTempRosee instanceof ValeurChampEntier) {
						if (((ValeurChampEntier) vcTempRosee).isChecked()) {
							synthesePatrouilleReseau.setTempRose("" + ((ValeurChampEntier) vcTempRosee).getValeur());
						} else {
							// An unchecked dew point sets null here, whereas an unchecked air
							// temperature sets "", so the two columns hold different empty values.
							synthesePatrouilleReseau.setTempRose(null);
						}
					} else {
						if (((ValeurChampDecimal) vcTempRosee).isChecked()) {
							synthesePatrouilleReseau.setTempRose(String.format("%.1f",((ValeurChampDecimal) vcTempRosee).getValeur()));
						} else {
							synthesePatrouilleReseau.setTempRose(null);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// temperature route
					ValeurChamp vcTempRoute = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "temperatureSol");
					// Road temperature is read from the field named "temperatureSol" and follows
					// the dew point rules: null when unchecked, one decimal place for decimal
					// values.
					if (vcTempRoute instanceof ValeurChampEntier) {
						if (((ValeurChampEntier) vcTempRoute).isChecked()) {
							synthesePatrouilleReseau.setTempRoute("" + ((ValeurChampEntier) vcTempRoute).getValeur());
						} else {
							synthesePatrouilleReseau.setTempRoute(null);
						}
					} else {
						if (((ValeurChampDecimal) vcTempRoute).isChecked()) {
							synthesePatrouilleReseau.setTempRoute(String.format("%.1f",((ValeurChampDecimal) vcTempRoute).getValeur()));
						} else {
							synthesePatrouilleReseau.setTempRoute(null);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// meteo
					ValeurChampMultiCheckBox vcMeteo = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "meteo");
					// Each recognised weather label sets its own flag; unknown labels are ignored,
					// and several flags can be set by one event.
					for (String meteo : vcMeteo.getValeursSelectionnee()) {
						switch (meteo) {
							case "Ciel couvert":
								synthesePatrouilleReseau.setMeteoCouvert("X");
								break;
							case "Ciel dégagé":
								synthesePatrouilleReseau.setMeteoDegage("X");
								break;
							case "Pluie":
								synthesePatrouilleReseau.setMeteoPluie("X");
								break;
							case "Neige":
								synthesePatrouilleReseau.setMeteoNeige("X");
								break;
							case "Brouillard":
								synthesePatrouilleReseau.setMeteoBrouillard("X");
								break;
							case "Vent":
								synthesePatrouilleReseau.setMeteoVent("X");
								break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ValeurChamp vcConditionCirculation = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "conditionCirculation");
					// A single-choice condition sets at most one of the C1 to C4 flags. A null
					// choice value makes the switch throw, which is caught. Any value that is not
					// listed falls to the default case and sets nothing.
					if (vcConditionCirculation instanceof ValeurChampCollectionChoixUnique) {
						switch (((ValeurChampCollectionChoixUnique) vcConditionCirculation).getValeur()) {
						case "C1 normale":
							synthesePatrouilleReseau.setCrC1("X");
							break;
						case "C2 délicate":
							synthesePatrouilleReseau.setCrC2("X");
							break;
						case "C3 difficile":
							synthesePatrouilleReseau.setCrC3("X");
							break;
						case "C4 impraticable":
							synthesePatrouilleReseau.setCrC4("X");
							break;
						default:break;
						}
					} else {
						// condition
						if (((ValeurChampMultiCheckBox) vcConditionCirculation).getValeursSelectionnee().contains("C1 normale")) {
							synthesePatrouilleReseau.setCrC1("X");
						}
						if (((ValeurChampMultiCheckBox) vcConditionCirculation).getValeursSelectionnee().contains("C2 délicate")) {
							synthesePatrouilleReseau.setCrC2("X");
						}
						if (((ValeurChampMultiCheckBox) vcConditionCirculation).getValeursSelectionnee().contains("C3 difficile")) {
							synthesePatrouilleReseau.setCrC3("X");
						}
						if (((ValeurChampMultiCheckBox) vcConditionCirculation).getValeursSelectionnee().contains("C4 impraticable")) {
							synthesePatrouilleReseau.setCrC4("X");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// humidite
					ValeurChampDecimal vcHumidite = (ValeurChampDecimal) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "humidite");
					if (vcHumidite != null) {
						// Humidity uses Java's default string conversion instead of the
						// one-decimal format used for the temperatures, and it is set only when
						// the field exists.
						synthesePatrouilleReseau.setHumidite("" + vcHumidite.getValeur());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// commentaire
					ValeurChampTexte vcCommentaire = (ValeurChampTexte) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
					if (vcCommentaire != null) {
						synthesePatrouilleReseau.setCommentaire(vcCommentaire.getValeur());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// point particulier
					ValeurChampCollectionChoixUnique vcPointParticulier = (ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "pointParticulier");
					// The chosen value is copied as is, including null when the field exists but
					// has no choice.
					if (vcPointParticulier != null) {
						synthesePatrouilleReseau.setPointParticulier(vcPointParticulier.getValeur());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// As in the intervention method, the bean is added whatever its field lookups
				// produced.
				retour.add(synthesePatrouilleReseau);
			}
		}

		return retour;
	}
}
