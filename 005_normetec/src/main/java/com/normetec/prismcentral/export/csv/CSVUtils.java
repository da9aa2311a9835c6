/*
 * Builds CSV text from missions, and the ordered column catalogue used for event CSV exports.
 * getListeChamps returns a code-to-label map made of fixed columns, then system columns picked by
 * a configuration flag, then one column per distinct CSV field code that the events' natures
 * expose through CSVComposantFactory. The four genere* methods each turn a list of Mission into
 * one string, one line per row ending in "\n", each with its own field layout and its own
 * branching on mission type or support. The class keeps no state besides the public
 * TYPE_OPERATION_CD34 label, which genereCSVCD34 writes into its rows. genereCSVCD34 also
 * overwrites the start date and kilometres of type-2 missions that carry activity periods, so
 * callers see those missions changed afterwards.
 */
package com.normetec.prismcentral.export.csv;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ActivitePeriode;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismandroid.model.ig4.Agent;
import com.normetec.prismandroid.model.ig4.Mission;
import com.normetec.prismcentral.ConstantesCSV;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.CSV;
import gls.outils.GLS;
import gls.outils.GLSDate;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers only; nothing is cached between calls, so each call rebuilds its output from its
 * arguments and the current configuration.
 */
public class CSVUtils {

	/**
	 * Public and not final, so any reassignment changes the eleventh field of every row
	 * genereCSVCD34 writes from then on, in every branch.
	 */
	public static String TYPE_OPERATION_CD34 = "Chantiers";

	/**
	 * Returns a LinkedHashMap keyed by CSV field code with the column label as value; iteration
	 * order is the column order, and a code is added at most once, the first time it is met.
	 */
	public static Map<String, String> getListeChamps(IBusinessService service, List<Situation> situations, Map<String, Nature> natures) {
		// One factory serves every field of every event, so each Champ hands back its CSV view
		// through the same service.
		IComposantFactory factory = new CSVComposantFactory(service);
		// Insertion order must be kept: the fixed and system columns come first, then event fields
		// in the order situations and events are walked.
		Map<String, String> colonnes = new LinkedHashMap<String, String>();
		// Fixed columns map each code to itself, so their labels equal their codes; an event field
		// whose label matches one of these codes therefore gets the " (code)" suffix further down.
		for (String s : ConstantesCSV.CHAMP_CSV_STATIC) {
			colonnes.put(s, s);
		}

		// The flag defaults to false when the key is absent, which selects the combined date-time
		// system columns; true selects the list with date and time in separate columns.
		if (ConfigurationFactory.getInstance().getBoolean("fiche.evenement.csv.date.heure.separe", false)) {
			for (String s : ConstantesCSV.CHAMP_CSV_SYSTEME_DATE_HEURE_SEPARE) {
				colonnes.put(s, s);
			}
		} else {
			for (String s : ConstantesCSV.CHAMP_CSV_SYSTEME) {
				colonnes.put(s, s);
			}
		}

		// Events are visited situation by situation, so when two events expose the same code, the
		// one in the earlier situation decides that column's label.
		for (Situation situation : situations) {
			for (Evenement evenement : situation.getEvenements()) {

				// chargerValeurs runs on the result of DeepCopy.copy, not on the entry in the
				// natures map. An event whose nature code is not a key of natures adds no column.
				if (natures.get(evenement.getValeurNature().getCode()) == null) {
					continue;
				}
				Nature n = DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));
				n.chargerValeurs(evenement.getValeurNature());
				// Only the fields left after MetierCommun's filtering on the loaded nature produce
				// columns; fields it drops are never looked at.
				List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);

				for (Champ c : listeChamp) {
					int index = 0;
					// The view is cast through a raw List, so the elements are read as ChampCSV; a
					// field whose view is null adds nothing.
					List<ChampCSV> champscsv = (List) c.getView(factory);
					if (champscsv != null) {
						for (ChampCSV champcsv : champscsv) {
							// A code already present keeps its first label; later fields with the
							// same code are skipped entirely, including the debug log.
							if (!colonnes.containsKey(champcsv.getCode())) {
								Log.debug("Champs csv " + champcsv.getCode() + " -- " + champcsv.getLibelle());

								// With no label, a readable label is derived from the code by
								// GLS.getLibelleChampEnClair; this branch does not check whether
								// that derived label is already taken.
								if (GLS.estVide(champcsv.getLibelle())) {
									colonnes.put(champcsv.getCode(), GLS.getLibelleChampEnClair(champcsv.getCode()));
								} else if (!colonnes.containsValue(champcsv.getLibelle())) {
									// containsValue scans every label already in the map, fixed
									// and system columns included. Example: code A labelled
									// "Vitesse" is stored as "Vitesse"; a later code B also
									// labelled "Vitesse" falls to the else branch and becomes
									// "Vitesse (B)".
									colonnes.put(champcsv.getCode(), champcsv.getLibelle());
								} else {
									// libellé déjà utilisé : on le rend unique avec le code
									colonnes.put(champcsv.getCode(), champcsv.getLibelle() + " (" + champcsv.getCode() + ")");
								}
							}
						}
					}

				}

			}
		}
		// With no situations, or only events whose nature is not in the map, the result holds just
		// the fixed and system columns.
		return colonnes;
	}

	/**
	 * Writes one row per mission, in list order, with fifteen fields and no filtering on type; an
	 * empty list gives an empty string.
	 */
	public static String genereCSV(List<Mission> missions) {

		StringBuffer s = new StringBuffer();
		for (Mission m : missions) {
			// Each row opens with CSV.toCSV and continues with CSV.ajouterChampCSV; the remaining
			// genere* methods keep this same pattern for every row.
			s.append(CSV.toCSV(m.getCentre()));
			s.append(CSV.ajouterChampCSV(m.getCodeMission()));
			s.append(CSV.ajouterChampCSV(m.getDateDebut()));
			s.append(CSV.ajouterChampCSV(m.getHeureDebut()));
			s.append(CSV.ajouterChampCSV(m.getDateFin()));
			s.append(CSV.ajouterChampCSV(m.getHeureFin()));
			s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
			// The three agent columns are copied as they are, so a mission with fewer agents
			// leaves the later columns to whatever those getters return.
			s.append(CSV.ajouterChampCSV(m.getCodeAgent2()));
			s.append(CSV.ajouterChampCSV(m.getCodeAgent3()));
			s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
			// Two fields are written empty to keep quantity, kilometres and duration in positions
			// thirteen to fifteen.
			s.append(CSV.ajouterChampCSV(""));
			s.append(CSV.ajouterChampCSV(""));
			s.append(CSV.ajouterChampCSV(m.getQuantiteOeuvre()));
			s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
			s.append(CSV.ajouterChampCSV(m.getDureeTache()));
			// Rows are separated by a bare "\n", with no header line and no trailing separator
			// beyond the last row's newline.
			s.append("\n");
		}

		return s.toString();
	}

	/**
	 * Writes one row per agent for missions of type 5 only, with eighteen fields per row; other
	 * missions produce nothing.
	 */
	public static String genereCSVDIRSO(List<Mission> missions) {

		StringBuffer s = new StringBuffer();
		for (Mission m : missions) {
			// A type-5 mission with an empty agent list is skipped silently, unlike genereCSVCD34,
			// which still writes a row and logs an error.
			if (GLS.estVide(m.getAgents()) || m.getType() != 5) {
				continue;
			}
			// Agents appear in list order, each row repeating the mission's centre, code,
			// equipment, quantity, kilometres and duration.
			for (Agent agent : m.getAgents()) {
				s.append(CSV.toCSV(m.getCentre()));
				s.append(CSV.ajouterChampCSV(m.getCodeMission()));

				// When the agent has no departure-from-base value, the mission's start date and
				// time are used; otherwise that value is parsed once and formatted twice, into a
				// day field and an hour field.
				if (GLS.estVide(agent.getDepartBase())) {
					s.append(CSV.ajouterChampCSV(m.getDateDebut()));
					s.append(CSV.ajouterChampCSV(m.getHeureDebut()));
				} else {
					// GLSDate.instanceOf is called before each parse of an agent time, in both the
					// start and end branches.
					GLSDate.instanceOf();
					Calendar debut = GLSDate.toDate(agent.getDepartBase());
					s.append(CSV.ajouterChampCSV(GLSDate.toDate(debut, GLSDate.formatDateJour)));
					s.append(CSV.ajouterChampCSV(GLSDate.toDate(debut, GLSDate.formatHeure)));
				}

				// Same fallback rule for the end: the agent's return-to-base value if present,
				// else the mission's end date and time.
				if (GLS.estVide(agent.getRetourBase())) {
					s.append(CSV.ajouterChampCSV(m.getDateFin()));
					s.append(CSV.ajouterChampCSV(m.getHeureFin()));
				} else {
					GLSDate.instanceOf();
					Calendar fin = GLSDate.toDate(agent.getRetourBase());
					s.append(CSV.ajouterChampCSV(GLSDate.toDate(fin, GLSDate.formatDateJour)));
					s.append(CSV.ajouterChampCSV(GLSDate.toDate(fin, GLSDate.formatHeure)));
				}

				// Only this agent's code is written, followed by two empty fields where genereCSV
				// puts the second and third agents, so columns keep the same positions as
				// genereCSV up to duration.
				s.append(CSV.ajouterChampCSV(agent.getCode()));
				s.append(CSV.ajouterChampCSV(""));
				s.append(CSV.ajouterChampCSV(""));
				s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
				s.append(CSV.ajouterChampCSV(""));
				s.append(CSV.ajouterChampCSV(""));
				s.append(CSV.ajouterChampCSV(m.getQuantiteOeuvre()));
				s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
				s.append(CSV.ajouterChampCSV(m.getDureeTache()));
				// "-1" and "N" are passed to GLS.getString as fallback values for the agent's
				// rhythm and modality.
				s.append(CSV.ajouterChampCSV(GLS.getString(agent.getRythme(), "-1")));
				s.append(CSV.ajouterChampCSV(GLS.getString(agent.getModalite(), "N")));

				// The event code closes the row as the eighteenth field.
				s.append(CSV.ajouterChampCSV(m.getCodeEvenement()));
				s.append("\n");
			}
		}

		return s.toString();
	}

	/**
	 * Writes fourteen-field rows; each mission gives one main row per agent, or one row with
	 * mission-level values, and each of these is followed by one row per extra vehicle. Example:
	 * two agents and three extra vehicles give 2 × (1 + 3) = 8 rows.
	 */
	public static String genereCSVCD34(List<Mission> missions) {
		StringBuffer s = new StringBuffer();
		for (Mission m : missions) {

			// Read once per mission and reused by every branch below; each extra vehicle yields a
			// copy of the row it follows with the vehicle code in the equipment column.
			List<String> autresVehicule = m.getAutresVehicules();

			// These two checks only log counts; they do not affect which rows are written.
			if (!GLS.estVide(m.getAgents())) {
				Log.debug("Nb agents mission : " + m.getAgents().size());
			} else {
				Log.debug("Un agent");
			}

			if (!GLS.estVide(autresVehicule)) {
				Log.debug("Nb véhicules mission : " + autresVehicule.size());
			} else {
				Log.debug("Un véhicule");
			}

			// Branches on mission type in the order 5, 2, 202, 201, 102, 3, then any other value;
			// each type takes exactly one branch.
			if (m.getType() == 5) {
				if (!GLS.estVide(m.getAgents())) {
					for (int i=0;i< m.getAgents().size();i++) {
						Agent agent = m.getAgents().get(i);

						// Type-5 rows use the event code as first field when there is one, else
						// the mission id; the other type branches always use the id.
						s.append(CSV.toCSV(!GLS.estVide(m.getCodeEvenement()) ? m.getCodeEvenement() : m.getId()));
						s.append(CSV.ajouterChampCSV(agent.getCode()));
						// The agent's own centre wins; the mission centre fills in when the agent
						// has none.
						s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
						// With no nature of activity on the mission, the fixed code "326" is
						// written instead.
						s.append(CSV.ajouterChampCSV(!GLS.estVide(m.getNatureActivite()) ? m.getNatureActivite() : "326"));
						s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
						// The four agent times are written as stored, with no reformatting, unlike
						// genereCSVDIRSO.
						s.append(CSV.ajouterChampCSV(agent.getDepartBase()));
						s.append(CSV.ajouterChampCSV(agent.getArriveeSite()));
						s.append(CSV.ajouterChampCSV(agent.getDepartSite()));
						s.append(CSV.ajouterChampCSV(agent.getRetourBase()));
						s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
						// Eleventh field, shared by every branch of this method.
						s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append("\n");

						// Ajout des lignes relatives au véhicules.
						if (!GLS.estVide(autresVehicule)) {
							// Vehicle rows follow the agent's main row directly, so rows of one
							// agent stay grouped before the next agent's rows.
							for (String vehicule : autresVehicule) {

								s.append(CSV.toCSV(!GLS.estVide(m.getCodeEvenement()) ? m.getCodeEvenement() : m.getId()));
								s.append(CSV.ajouterChampCSV(agent.getCode()));
								s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
								s.append(CSV.ajouterChampCSV(!GLS.estVide(m.getNatureActivite()) ? m.getNatureActivite() : "326"));
								// The extra vehicle takes the place of the mission's equipment
								// code; all other fields match the main row above.
								s.append(CSV.ajouterChampCSV(vehicule));
								s.append(CSV.ajouterChampCSV(agent.getDepartBase()));
								s.append(CSV.ajouterChampCSV(agent.getArriveeSite()));
								s.append(CSV.ajouterChampCSV(agent.getDepartSite()));
								s.append(CSV.ajouterChampCSV(agent.getRetourBase()));
								s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
								s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append("\n");
							}
						}
					}
				} else {
					// Even with no agent, the error is logged and a row is still written, taking
					// agent code and centre from the mission.
					Log.error("ERREUR AUCUN AGENT ASSOCIE A L'INTERVENTION " + m.getId());

					s.append(CSV.toCSV(!GLS.estVide(m.getCodeEvenement()) ? m.getCodeEvenement() : m.getId()));
					s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
					s.append(CSV.ajouterChampCSV(m.getCentre()));
					s.append(CSV.ajouterChampCSV(!GLS.estVide(m.getNatureActivite()) ? m.getNatureActivite() : "326"));
					s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
					// Without agent times, start and end are built as date, a space, then time;
					// the two site times are left empty.
					s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
					s.append(CSV.ajouterChampCSV("")); // heure arive site
					s.append(CSV.ajouterChampCSV("")); // heure départ site
					s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
					s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
					s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append("\n");

					// Ajout des lignes relatives au véhicules.
					if (!GLS.estVide(autresVehicule)) {
						for (String vehicule : autresVehicule) {

							// Same fallback values as the main row just written, with the vehicle
							// code in the equipment column.
							s.append(CSV.toCSV(!GLS.estVide(m.getCodeEvenement()) ? m.getCodeEvenement() : m.getId()));
							s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
							s.append(CSV.ajouterChampCSV(m.getCentre()));
							s.append(CSV.ajouterChampCSV(!GLS.estVide(m.getNatureActivite()) ? m.getNatureActivite() : "326"));
							s.append(CSV.ajouterChampCSV(vehicule));
							s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
							s.append(CSV.ajouterChampCSV("")); // heure arive site
							s.append(CSV.ajouterChampCSV("")); // heure départ site
							s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
							s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
							s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append("\n");
						}
					}
				}
			} else {
				// Type-2 missions with activity periods get one group of rows per period; without
				// periods they fall back to fixed activity "15".
				if (m.getType() == 2) {
					// Periods are the outer loop, so for two periods and one agent the order is
					// period 1 rows, then period 2 rows.
					if (!GLS.estVide(m.getActivitesPeriode())) {
						for (ActivitePeriode act : m.getActivitesPeriode()) {

							if (!GLS.estVide(m.getAgents())) {
								// Within each period, one main row per agent, each followed by its
								// extra-vehicle rows.
								for (int i =0;i< m.getAgents().size();i++) {
									Agent agent = m.getAgents().get(i);

									// The first field is the mission id here, never the event
									// code.
									s.append(CSV.toCSV(m.getId()));
									s.append(CSV.ajouterChampCSV(agent.getCode()));
									s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
									s.append(CSV.ajouterChampCSV(act.getCode()));
									s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));

									// The period's start is parsed and reformatted with
									// formatDate; arrival and departure site fields are left
									// empty.
									Calendar c = GLS.getDate().toDate(act.getDebut());
									// The mission's start date is overwritten with each period's
									// start, so after the call it holds the start of the last
									// period processed.
									m.setDateDebut(GLS.getDate().toDate(c, GLS.getDate().formatDate));
									s.append(CSV.ajouterChampCSV(GLS.getDate().toDate(c, GLS.getDate().formatDate)));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));

									// The end field comes from the period's end, reformatted the
									// same way; the mission's end date is not touched.
									c = GLS.getDate().toDate(act.getFin());
									s.append(CSV.ajouterChampCSV(GLS.getDate().toDate(c, GLS.getDate().formatDate)));

									// Kilometres come from the period length: above 500 it is
									// divided by 1000 and passed to GLS.getNombre with 1; a length
									// of 400 or exactly 500 gives "0". The result is stored on the
									// mission before it is written.
									if (act.getLongueur() > 500) {
										m.setKmsParcourus("" + GLS.getNombre().getNombre(act.getLongueur() / 1000, 1));
									} else {
										m.setKmsParcourus("0");
									}

									// Written from the mission just updated, so every row of a
									// period shows that period's kilometres.
									s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
									s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));
									s.append("\n");

									// Ajout des lignes relatives au véhicules.
									if (!GLS.estVide(autresVehicule)) {
										for (String vehicule : autresVehicule) {
											// Vehicle rows redo the date and kilometre steps on
											// the same period, so they carry the same values as
											// the main row they follow.
											s.append(CSV.toCSV(m.getId()));
											s.append(CSV.ajouterChampCSV(agent.getCode()));
											s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
											s.append(CSV.ajouterChampCSV(act.getCode()));
											s.append(CSV.ajouterChampCSV(vehicule));

											c = GLS.getDate().toDate(act.getDebut());
											// This sets the mission's start date to the same value
											// again; the final state of the mission still depends
											// only on the last period.
											m.setDateDebut(GLS.getDate().toDate(c, GLS.getDate().formatDate));
											s.append(CSV.ajouterChampCSV(GLS.getDate().toDate(c, GLS.getDate().formatDate)));
											s.append(CSV.ajouterChampCSV(""));
											s.append(CSV.ajouterChampCSV(""));

											c = GLS.getDate().toDate(act.getFin());
											s.append(CSV.ajouterChampCSV(GLS.getDate().toDate(c, GLS.getDate().formatDate)));

											if (act.getLongueur() > 500) {
												m.setKmsParcourus("" + GLS.getNombre().getNombre(act.getLongueur() / 1000, 1));
											} else {
												m.setKmsParcourus("0");
											}

											s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
											s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
											s.append(CSV.ajouterChampCSV(""));
											s.append(CSV.ajouterChampCSV(""));
											s.append(CSV.ajouterChampCSV(""));
											s.append("\n");
										}
									}
								}
							} else {
								// With no agents, each period gives one row using the mission's
								// agent code and centre, with the same date and kilometre
								// handling.
								s.append(CSV.toCSV(m.getId()));
								s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
								s.append(CSV.ajouterChampCSV(m.getCentre()));
								s.append(CSV.ajouterChampCSV(act.getCode()));
								s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));

								Calendar c = GLS.getDate().toDate(act.getDebut());
								// Same side effect as in the agent loop: the mission's start date
								// ends up as the last period's start.
								m.setDateDebut(GLS.getDate().toDate(c, GLS.getDate().formatDate));
								s.append(CSV.ajouterChampCSV(GLS.getDate().toDate(c, GLS.getDate().formatDate)));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));

								c = GLS.getDate().toDate(act.getFin());
								s.append(CSV.ajouterChampCSV(GLS.getDate().toDate(c, GLS.getDate().formatDate)));

								if (act.getLongueur() > 500) {
									// Same threshold of strictly more than 500 as above; the
									// mission's kilometres are overwritten here too.
									m.setKmsParcourus("" + GLS.getNombre().getNombre(act.getLongueur() / 1000, 1));
								} else {
									m.setKmsParcourus("0");
								}

								s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
								s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append("\n");

								// Ajout des lignes relatives au véhicules.
								if (!GLS.estVide(autresVehicule)) {
									for (String vehicule : autresVehicule) {
										// Vehicle rows for a period without agents repeat the
										// mission-level values with the vehicle as equipment.
										s.append(CSV.toCSV(m.getId()));
										s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
										s.append(CSV.ajouterChampCSV(m.getCentre()));
										s.append(CSV.ajouterChampCSV(act.getCode()));
										s.append(CSV.ajouterChampCSV(vehicule));

										c = GLS.getDate().toDate(act.getDebut());
										m.setDateDebut(GLS.getDate().toDate(c, GLS.getDate().formatDate));
										s.append(CSV.ajouterChampCSV(GLS.getDate().toDate(c, GLS.getDate().formatDate)));
										s.append(CSV.ajouterChampCSV(""));
										s.append(CSV.ajouterChampCSV(""));

										c = GLS.getDate().toDate(act.getFin());
										s.append(CSV.ajouterChampCSV(GLS.getDate().toDate(c, GLS.getDate().formatDate)));

										if (act.getLongueur() > 500) {
											m.setKmsParcourus("" + GLS.getNombre().getNombre(act.getLongueur() / 1000, 1));
										} else {
											m.setKmsParcourus("0");
										}

										s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
										s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
										s.append(CSV.ajouterChampCSV(""));
										s.append(CSV.ajouterChampCSV(""));
										s.append(CSV.ajouterChampCSV(""));
										s.append("\n");
									}
								}
							}
						}
					} else {
						// No periods: rows use the mission's own start and end and its stored
						// kilometres, which are not recomputed.
						if (!GLS.estVide(m.getAgents())) {
							for (int i=0;i< m.getAgents().size();i++) {
								Agent agent = m.getAgents().get(i);

								s.append(CSV.toCSV(m.getId()));
								s.append(CSV.ajouterChampCSV(agent.getCode()));
								s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
								// Fixed activity "15" stands in for the period code when the
								// mission has no periods.
								s.append(CSV.ajouterChampCSV("15")); // Activite
								s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
								s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
								s.append(CSV.ajouterChampCSV("")); // heure arive site
								s.append(CSV.ajouterChampCSV("")); // heure départ site
								s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
								s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
								s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append("\n");

								// Ajout des lignes relatives au véhicules.
								if (!GLS.estVide(autresVehicule)) {
									for (String vehicule : autresVehicule) {
										s.append(CSV.toCSV(m.getId()));
										s.append(CSV.ajouterChampCSV(agent.getCode()));
										s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
										s.append(CSV.ajouterChampCSV("15")); // Activite
										s.append(CSV.ajouterChampCSV(vehicule));
										s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
										s.append(CSV.ajouterChampCSV("")); // heure arive site
										s.append(CSV.ajouterChampCSV("")); // heure départ site
										s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
										s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
										s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
										s.append(CSV.ajouterChampCSV(""));
										s.append(CSV.ajouterChampCSV(""));
										s.append(CSV.ajouterChampCSV(""));
										s.append("\n");
									}
								}
							}
						} else {
							// No agents and no periods: a single mission-level row, plus its
							// vehicle rows.
							s.append(CSV.toCSV(m.getId()));
							s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
							s.append(CSV.ajouterChampCSV(m.getCentre()));
							s.append(CSV.ajouterChampCSV("15"));
							s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
							s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
							s.append(CSV.ajouterChampCSV("")); // heure arive site
							s.append(CSV.ajouterChampCSV("")); // heure départ site
							s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
							s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
							s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append("\n");

							// Ajout des lignes relatives au véhicules.
							if (!GLS.estVide(autresVehicule)) {
								for (String vehicule : autresVehicule) {
									s.append(CSV.toCSV(m.getId()));
									s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
									s.append(CSV.ajouterChampCSV(m.getCentre()));
									s.append(CSV.ajouterChampCSV("15"));
									s.append(CSV.ajouterChampCSV(vehicule));
									s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
									s.append(CSV.ajouterChampCSV("")); // heure arive site
									s.append(CSV.ajouterChampCSV("")); // heure départ site
									s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
									s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
									s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));
									s.append("\n");
								}
							}
						}

					}
				} else if (m.getType() == 202) {

					// Type 202 follows the same agent/no-agent layout with a fixed activity of
					// 111.
					if (!GLS.estVide(m.getAgents())) {
						for (int i=0;i< m.getAgents().size();i++) {
							Agent agent = m.getAgents().get(i);

							s.append(CSV.toCSV(m.getId()));
							s.append(CSV.ajouterChampCSV(agent.getCode()));
							s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
							// The activity is passed as an int here, so the int overload of
							// ajouterChampCSV is used rather than the String one.
							s.append(CSV.ajouterChampCSV(111)); // Activite
							s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
							s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
							s.append(CSV.ajouterChampCSV("")); // heure arive site
							s.append(CSV.ajouterChampCSV("")); // heure départ site
							s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
							s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
							s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append("\n");

							// Ajout des lignes relatives au véhicules.
							if (!GLS.estVide(autresVehicule)) {
								for (String vehicule : autresVehicule) {
									s.append(CSV.toCSV(m.getId()));
									s.append(CSV.ajouterChampCSV(agent.getCode()));
									s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
									s.append(CSV.ajouterChampCSV(111)); // Activite
									s.append(CSV.ajouterChampCSV(vehicule));
									s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
									s.append(CSV.ajouterChampCSV("")); // heure arive site
									s.append(CSV.ajouterChampCSV("")); // heure départ site
									s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
									s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
									s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));
									s.append("\n");
								}
							}
						}
					} else {
						// With no agents, one row from mission-level agent and centre, then its
						// vehicle rows; no error is logged in this branch.
						s.append(CSV.toCSV(m.getId()));
						s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
						s.append(CSV.ajouterChampCSV(m.getCentre()));
						s.append(CSV.ajouterChampCSV(111));
						s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
						s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
						s.append(CSV.ajouterChampCSV("")); // heure arive site
						s.append(CSV.ajouterChampCSV("")); // heure départ site
						s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
						s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
						s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append("\n");

						// Ajout des lignes relatives au véhicules.
						if (!GLS.estVide(autresVehicule)) {
							for (String vehicule : autresVehicule) {
								s.append(CSV.toCSV(m.getId()));
								s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
								s.append(CSV.ajouterChampCSV(m.getCentre()));
								s.append(CSV.ajouterChampCSV(111));
								s.append(CSV.ajouterChampCSV(vehicule));
								s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
								s.append(CSV.ajouterChampCSV("")); // heure arive site
								s.append(CSV.ajouterChampCSV("")); // heure départ site
								s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
								s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
								s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append("\n");
							}
						}
					}
				} else if (m.getType() == 201) {
					// Type 201 uses the same layout with activity 121.
					if (!GLS.estVide(m.getAgents())) {
						for (int i=0;i< m.getAgents().size();i++) {
							Agent agent = m.getAgents().get(i);

							s.append(CSV.toCSV(m.getId()));
							s.append(CSV.ajouterChampCSV(agent.getCode()));
							s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
							s.append(CSV.ajouterChampCSV(121)); // Activite
							s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
							s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
							s.append(CSV.ajouterChampCSV("")); // heure arive site
							s.append(CSV.ajouterChampCSV("")); // heure départ site
							s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
							s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
							s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append("\n");

							// Ajout des lignes relatives au véhicules.
							if (!GLS.estVide(autresVehicule)) {
								for (String vehicule : autresVehicule) {
									s.append(CSV.toCSV(m.getId()));
									s.append(CSV.ajouterChampCSV(agent.getCode()));
									s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
									s.append(CSV.ajouterChampCSV(121)); // Activite
									s.append(CSV.ajouterChampCSV(vehicule));
									s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
									s.append(CSV.ajouterChampCSV("")); // heure arive site
									s.append(CSV.ajouterChampCSV("")); // heure départ site
									s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
									s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
									s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));
									s.append("\n");
								}
							}
						}
					} else {
						// No agents: one mission-level row with activity 121, plus vehicle rows.
						s.append(CSV.toCSV(m.getId()));
						s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
						s.append(CSV.ajouterChampCSV(m.getCentre()));
						s.append(CSV.ajouterChampCSV(121));
						s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
						s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
						s.append(CSV.ajouterChampCSV("")); // heure arive site
						s.append(CSV.ajouterChampCSV("")); // heure départ site
						s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
						s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
						s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append("\n");

						// Ajout des lignes relatives au véhicules.
						if (!GLS.estVide(autresVehicule)) {
							for (String vehicule : autresVehicule) {
								s.append(CSV.toCSV(m.getId()));
								s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
								s.append(CSV.ajouterChampCSV(m.getCentre()));
								s.append(CSV.ajouterChampCSV(121));
								s.append(CSV.ajouterChampCSV(vehicule));
								s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
								s.append(CSV.ajouterChampCSV("")); // heure arive site
								s.append(CSV.ajouterChampCSV("")); // heure départ site
								s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
								s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
								s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append("\n");
							}
						}
					}
				} else if (m.getType() == 102) {

					// Type 102 uses the same layout with activity 134.
					if (!GLS.estVide(m.getAgents())) {
						for (int i=0;i< m.getAgents().size();i++) {
							Agent agent = m.getAgents().get(i);

							s.append(CSV.toCSV(m.getId()));
							s.append(CSV.ajouterChampCSV(agent.getCode()));
							s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
							s.append(CSV.ajouterChampCSV(134)); // Activite
							s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
							s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
							s.append(CSV.ajouterChampCSV("")); // heure arive site
							s.append(CSV.ajouterChampCSV("")); // heure départ site
							s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
							s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
							s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append("\n");

							// Ajout des lignes relatives au véhicules.
							if (!GLS.estVide(autresVehicule)) {
								for (String vehicule : autresVehicule) {
									s.append(CSV.toCSV(m.getId()));
									s.append(CSV.ajouterChampCSV(agent.getCode()));
									s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
									s.append(CSV.ajouterChampCSV(134)); // Activite
									s.append(CSV.ajouterChampCSV(vehicule));
									s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
									s.append(CSV.ajouterChampCSV("")); // heure arive site
									s.append(CSV.ajouterChampCSV("")); // heure départ site
									s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
									s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
									s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));
									s.append("\n");
								}
							}
						}
					} else {
						// No agents: one mission-level row with activity 134, plus vehicle rows.
						s.append(CSV.toCSV(m.getId()));
						s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
						s.append(CSV.ajouterChampCSV(m.getCentre()));
						s.append(CSV.ajouterChampCSV(134));
						s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
						s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
						s.append(CSV.ajouterChampCSV("")); // heure arive site
						s.append(CSV.ajouterChampCSV("")); // heure départ site
						s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
						s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
						s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append("\n");

						// Ajout des lignes relatives au véhicules.
						if (!GLS.estVide(autresVehicule)) {
							for (String vehicule : autresVehicule) {
								s.append(CSV.toCSV(m.getId()));
								s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
								s.append(CSV.ajouterChampCSV(m.getCentre()));
								s.append(CSV.ajouterChampCSV(134));
								s.append(CSV.ajouterChampCSV(vehicule));
								s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
								s.append(CSV.ajouterChampCSV("")); // heure arive site
								s.append(CSV.ajouterChampCSV("")); // heure départ site
								s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
								s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
								s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append("\n");
							}
						}
					}
				} else if (m.getType() == 3) {

					// Type 3 uses the same layout with activity 126.
					if (!GLS.estVide(m.getAgents())) {
						for (int i=0;i< m.getAgents().size();i++) {
							Agent agent = m.getAgents().get(i);

							s.append(CSV.toCSV(m.getId()));
							s.append(CSV.ajouterChampCSV(agent.getCode()));
							s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
							s.append(CSV.ajouterChampCSV(126)); // Activite
							s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
							s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
							s.append(CSV.ajouterChampCSV("")); // heure arive site
							s.append(CSV.ajouterChampCSV("")); // heure départ site
							s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
							s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
							s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append("\n");

							// Ajout des lignes relatives au véhicules.
							if (!GLS.estVide(autresVehicule)) {
								for (String vehicule : autresVehicule) {
									s.append(CSV.toCSV(m.getId()));
									s.append(CSV.ajouterChampCSV(agent.getCode()));
									s.append(CSV.ajouterChampCSV(!GLS.estVide(agent.getCentre()) ? agent.getCentre() : m.getCentre()));
									s.append(CSV.ajouterChampCSV(126)); // Activite
									s.append(CSV.ajouterChampCSV(vehicule));
									s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
									s.append(CSV.ajouterChampCSV("")); // heure arive site
									s.append(CSV.ajouterChampCSV("")); // heure départ site
									s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
									s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
									s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));
									s.append(CSV.ajouterChampCSV(""));
									s.append("\n");
								}
							}
						}
					} else {
						// No agents: one mission-level row with activity 126, plus vehicle rows.
						s.append(CSV.toCSV(m.getId()));
						s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
						s.append(CSV.ajouterChampCSV(m.getCentre()));
						s.append(CSV.ajouterChampCSV(126));
						s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
						s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
						s.append(CSV.ajouterChampCSV("")); // heure arive site
						s.append(CSV.ajouterChampCSV("")); // heure départ site
						s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
						s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
						s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append("\n");

						// Ajout des lignes relatives au véhicules.
						if (!GLS.estVide(autresVehicule)) {
							for (String vehicule : autresVehicule) {
								s.append(CSV.toCSV(m.getId()));
								s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
								s.append(CSV.ajouterChampCSV(m.getCentre()));
								s.append(CSV.ajouterChampCSV(126));
								s.append(CSV.ajouterChampCSV(vehicule));
								s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
								s.append(CSV.ajouterChampCSV("")); // heure arive site
								s.append(CSV.ajouterChampCSV("")); // heure départ site
								s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
								s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
								s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append("\n");
							}
						}
					}
				} else {
					// Any other type ignores the agent list and writes one row from mission-level
					// values.
					s.append(CSV.toCSV(m.getId()));
					s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
					s.append(CSV.ajouterChampCSV(m.getCentre()));
					// For these types the activity column carries the mission code instead of a
					// fixed activity number.
					s.append(CSV.ajouterChampCSV(m.getCodeMission()));
					s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
					s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
					s.append(CSV.ajouterChampCSV("")); // heure arive site
					s.append(CSV.ajouterChampCSV("")); // heure départ site
					s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
					s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
					s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append("\n");

					// Ajout des lignes relatives au véhicules.
					if (!GLS.estVide(autresVehicule)) {
						// Extra vehicles still each get their own row in this branch.
						for (String vehicule : autresVehicule) {
							s.append(CSV.toCSV(m.getId()));
							s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
							s.append(CSV.ajouterChampCSV(m.getCentre()));
							s.append(CSV.ajouterChampCSV(m.getCodeMission()));
							s.append(CSV.ajouterChampCSV(vehicule));
							s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
							s.append(CSV.ajouterChampCSV("")); // heure arive site
							s.append(CSV.ajouterChampCSV("")); // heure départ site
							s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
							s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
							s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append("\n");
						}
					}

				}
			}
		}

		// An empty mission list gives an empty string.
		return s.toString();
	}

	/**
	 * Writes twelve-field rows; the support value is checked before the type, and missions
	 * matching no branch produce no row.
	 */
	public static String genereCSVCD22(List<Mission> missions) {
		StringBuffer s = new StringBuffer();

		for (Mission m : missions) {
			// Support 2 takes priority: any mission with this support gives exactly one row,
			// whatever its type or agent list.
			if (m.getSupport() == 2) {
				s.append(CSV.toCSV(m.getCodeEvenement()));
				s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
				s.append(CSV.ajouterChampCSV("SEER"));
				// Only type 1 gets "2116"; every other type under support 2 gets "2216".
				s.append(CSV.ajouterChampCSV(m.getType() == 1 ? "2116" : "2216"));
				s.append(CSV.ajouterChampCSV("0"));
				s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
				s.append(CSV.ajouterChampCSV("")); // heure arive site
				s.append(CSV.ajouterChampCSV("")); // heure départ site
				s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
				s.append(CSV.ajouterChampCSV(""));
				s.append(CSV.ajouterChampCSV("02"));
				s.append(CSV.ajouterChampCSV(""));
				s.append("\n");
			} else {
				if (m.getType() == 1) {
					// Types 1 and 1000 leave the first field empty and write one row from
					// mission-level values, differing only in their activity code.
					s.append(CSV.toCSV(""));
					s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
					s.append(CSV.ajouterChampCSV(m.getCentre()));
					s.append(CSV.ajouterChampCSV("2110"));
					s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
					s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
					s.append(CSV.ajouterChampCSV("")); // heure arive site
					s.append(CSV.ajouterChampCSV("")); // heure départ site
					s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
					s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
					s.append(CSV.ajouterChampCSV("160"));
					s.append(CSV.ajouterChampCSV(""));
					s.append("\n");
				} else if (m.getType() == 1000) {
					// Same layout as type 1 with "2111" as activity.
					s.append(CSV.toCSV(""));
					s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
					s.append(CSV.ajouterChampCSV(m.getCentre()));
					s.append(CSV.ajouterChampCSV("2111"));
					s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
					s.append(CSV.ajouterChampCSV(m.getDateDebut() + " " + m.getHeureDebut()));
					s.append(CSV.ajouterChampCSV("")); // heure arive site
					s.append(CSV.ajouterChampCSV("")); // heure départ site
					s.append(CSV.ajouterChampCSV(m.getDateFin() + " " + m.getHeureFin()));
					s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
					s.append(CSV.ajouterChampCSV("160"));
					s.append(CSV.ajouterChampCSV(""));
					s.append("\n");
				} else if (m.getType() == 5) {
					// Type 5 gives one row per agent with the agent's four times as stored and the
					// mission's centre, not the agent's.
					if (!GLS.estVide(m.getAgents())) {
						for (int i=0;i< m.getAgents().size();i++) {
							Agent agent = m.getAgents().get(i);

							s.append(CSV.toCSV(m.getCodeEvenement()));
							s.append(CSV.ajouterChampCSV(agent.getCode()));
							s.append(CSV.ajouterChampCSV(m.getCentre()));

							s.append(CSV.ajouterChampCSV("2210"));
							s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
							s.append(CSV.ajouterChampCSV(agent.getDepartBase()));
							s.append(CSV.ajouterChampCSV(agent.getArriveeSite()));
							s.append(CSV.ajouterChampCSV(agent.getDepartSite()));
							s.append(CSV.ajouterChampCSV(agent.getRetourBase()));
							// Kilometres go on the first agent's row only; later agents get an
							// empty field, so summing the column counts the mission's kilometres
							// once. Example: three agents give the value on row one and blanks on
							// rows two and three.
							if (i == 0) {
								s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
							} else {
								s.append(CSV.ajouterChampCSV(""));
							}
							s.append(CSV.ajouterChampCSV(m.getCategorieRoute()));
							// Traffic is written only when the road category equals "11" by
							// GLS.egal; any other category leaves the last field empty.
							if (GLS.egal(m.getCategorieRoute(), "11")) {
								s.append(CSV.ajouterChampCSV(m.getTraficRoute()));
							} else {
								s.append(CSV.ajouterChampCSV(""));
							}
							s.append("\n");
						}
					} else {
						// Unlike genereCSVCD34, a type-5 mission with no agent writes no row here;
						// only the error is logged.
						Log.error("ERREUR AUCUN AGENT ASSOCIE A L'INTERVENTION " + m.getId());
					}

				}
			}
		}

		// Missions with a support other than 2 and a type other than 1, 1000 or 5 contribute
		// nothing to this string.
		return s.toString();
	}

}
