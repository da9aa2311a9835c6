/*
 * Builds a table of road sections with pass counts (fauchage.carte_fauchage) from the 'FA' events
 * stored in vh.evenement_vh. toutRegenerer runs the whole chain in order. It loads the carto,
 * deletes the current year's rows, relocalises events with zero or null PR references, recomputes
 * each event's direction, then loads the year's events and hands them to insertionDonneesFauchage.
 * That method converts each event into a TronconFauchage and merges it into the open sections of
 * the same axis and direction through generationTronconsFauchage. The merge splits overlaps into
 * pieces, closes or deletes the old rows, and inserts the relocalised pieces. The static myConfig
 * is shared: toutRegenerer or getDonneesFauchage must set it before ajouterTronconFauchage,
 * traiterErreursReferentiels or miseAJourSensFauchage read it.
 */
package prism.services.fauchage;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prism.localisation.CartoLocalisationVH;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TronconFauchage;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismcentral.Log;
import com.normetec.prismservlet.data.BusinessServiceFactory;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.localisation.Localisation;
import gls.localisation.pr.GestionPr;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.sql.SQL;
import gls.outils.sql.Utils;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.RequeteurSQL;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import prism.commun.DonneesVH;
import prism.services.MyConfiguration;
import prism.services.MyException;
import prism.services.ServiceBD;
import prism.services.android.DonneesPrism;
import prism.services.android.MetierPrismAndroid;
import prism.services.vh.ServiceBDVH;

public class MetierFauchage {
	/**
	 * Most messages go to this log4j logger; generationTronconsFauchage also writes some lines
	 * through the separate Log class.
	 */
	private static final Logger LOG = Logger.getLogger("fauchage");
	/**
	 * Shared by every instance and null until toutRegenerer or getDonneesFauchage assigns it;
	 * several methods ignore it and fetch their own local MyConfiguration instead.
	 */
	private static MyConfiguration myConfig;

	/**
	 * Direction codes matching the sens column: miseAJourSensFauchage writes 1 when the start
	 * reference lies before the end and 0 when it lies after.
	 */
	private static int SENS_FAUCHAGE_POSITIF = 1;
	private static int SENS_FAUCHAGE_NEGATIF = 0;

	/**
	 * Wraps the single event in a one-element Vector so it goes through the same grouping and
	 * merge as a batch.
	 */
	public void insertionDonneesFauchage(Utilisateur utilisateur,
			DonneesVH donneeVH) {
		Vector<DonneesVH> donneesVH = new Vector<DonneesVH>();
		donneesVH.add(donneeVH);
		insertionDonneesFauchage(utilisateur, donneesVH);

	}

	/**
	 * Places a point on the given axis: optional UTM conversion, then initialiser and relocaliser
	 * on a Localisation built with fixed options.
	 */
	public Localisation getLocalisation(float x, float y, boolean convertirUtm,
			String axe) throws Exception {
		GeoPoint point = new GeoPoint(x, y);
		if (convertirUtm) {
			point.toUTM();
		}

		Localisation localisation = null;
		try {
			localisation = new Localisation(true, true, true, false, false,
					false, "q", 0.0, axe, null, false, true);
			localisation.initialiser(point);
			localisation.relocaliser();
			// A localisation that did not position the point is turned into an exception, so
			// callers get either a positioned result or a throw, never an unpositioned object.
			if (!localisation.estPositionnee()) {
				throw new Exception(
						"LA LOCALISATION NE S'EST PAS PASSEE CORRECTEMENT");
			}
			return localisation;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Repairs PR references of 'FA' events from their geometry. Each selected row has its start
	 * and end points relocalised on its axis. The carto then computes the length and polyline
	 * between the two found PRs, and the result is written back through modifierDonneesVH. A row
	 * whose relocalisation fails is rewritten with its original references and length -1. That
	 * value falls below the longueur > 5 filter of getDonneesVHFauchage and
	 * getDonneesVHFauchageTest, so those rows are left out of the map.
	 */
	public void traiterErreursReferentiels() {
		// Selects rows where one end is PR 0 at abscissa 0, where the length is 0 although the two
		// ends differ, or where either PR is null; start and end coordinates come from the first
		// and last vertex of the geometry.
		String requete = "select id,axe,prdebut,abscisseprdebut,prfin,abscisseprfin,longueur,st_x(st_startpoint(coordonnees)) as x_point_debut,st_y(st_startpoint(coordonnees)) as y_point_debut,st_x(st_endpoint(coordonnees)) as x_point_fin,st_y(st_endpoint(coordonnees)) as y_point_fin from vh.evenement_vh where ((prdebut = 0 and abscisseprdebut = 0) or (prfin = 0 and abscisseprfin = 0) or (longueur = 0 and (prdebut <> prfin or abscisseprdebut <> abscisseprfin)) or prdebut is null or prfin is null) and cch = 'FA'";
		LOG.info("Traitement des erreurs de referentiels");
		LOG.debug(requete);
		// The carto must already be loaded into DonneesPrism; toutRegenerer does that before
		// calling this method.
		CartoLocalisationVH carte = DonneesPrism.instanceOf().getCarto();
		RequeteurSQL req = null;
		try {
			req = ServiceBD.getRequeteur(myConfig);
			MetierPrismAndroid m = new MetierPrismAndroid();
			DataSet data = req.executeSelect(requete);
			// An empty result skips the loop; otherwise first() then next() visit every row once.
			if (data.first()) {
				do {

					DonneesVH d = new DonneesVH();
					d.setId(data.getString("id"));
					d.setLongueur(data.getInt("longueur"));

					Position pointDebut = new Position();
					Position pointFin = new Position();

					pointDebut.setX(data.getFloat("x_point_debut"));
					pointDebut.setY(data.getFloat("y_point_debut"));

					pointFin.setX(data.getFloat("x_point_fin"));
					pointFin.setY(data.getFloat("y_point_fin"));

					// Null columns are not copied, so the DonneesVH keeps whatever value it holds
					// by default for that field.
					if (!data.isNull("prdebut")) {
						d.setPrDebut(data.getInt("prdebut"));
					}
					d.setId(data.getString("id"));
					d.setAxe(data.getString("axe"));
					d.setLongueur(data.getInt("longueur"));

					if (!data.isNull("prfin")) {
						d.setPrFin(data.getInt("prfin"));
					}

					if (!data.isNull("abscisseprdebut")) {
						d.setDistancePrDebut(data.getInt("abscisseprdebut"));
					}

					if (!data.isNull("abscisseprfin")) {
						d.setDistancePrFin(data.getInt("abscisseprfin"));
					}
					// Captured before relocalisation overwrites the fields, so the catch below can
					// restore the values read from the table.
					int prDebutOrigine = d.getPrDebut();
					int abscissePrDebutOrigine = (int) d.getDistancePrDebut();
					int prFinOrigine = d.getPrFin();
					int abscissePrFinOrigine = (int) d.getDistancePrFin();
					try {
						// Coordinates are used as stored, without UTM conversion, and the event's
						// own axis constrains the placement.
						Localisation l = getLocalisation(pointDebut.getX(),
								pointDebut.getY(), false, d.getAxe());
						LOG.info("ID  - " + d.getId() + " -- "
								+ d.getAxe() + " - " + d.getPrDebut()
								+ "+" + d.getDistancePrDebut() + " --- "
								+ " --> " + l.getRoute() + " - "
								+ l.getPrDebut().toString());
						LocalisantPr prDebut = l.getPrDebut();

						// Both single-point localisations are read through getPrDebut; the
						// LocalisantPr is also kept for the length computation below.
						d.setPrDebut(l.getPrDebut().getPr());
						d.setDistancePrDebut(l.getPrDebut().getDistancePr());

						l = null;
						l = getLocalisation(pointFin.getX(), pointFin.getY(),
								false, d.getAxe());
						LOG.info("ID " + d.getId() + " -- " + d.getAxe()
								+ " - " + d.getPrFin() + "+"
								+ d.getDistancePrFin() + " --- " + " --> "
								+ l.getRoute() + " - "
								+ l.getPrDebut().toString());
						d.setPrFin(l.getPrDebut().getPr());
						d.setDistancePrFin(l.getPrDebut().getDistancePr());
						LocalisantPr prFin = l.getPrDebut();
						l = null;
						// Localises the stretch between the two found PRs. For example, a start at
						// 12+300 and an end at 13+100 give the length and point list of that
						// stretch, replacing the stored ones.
						l = carte.getLocalisationAtPr(null, prDebut, prFin,
								d.getAxe());
						LOG.info("Longueur " + d.getLongueur() + " --> "
								+ l.getLongueur());
						d.setLongueur((int) l.getLongueur());
						d.setCoordonnees(Geometry.getGeopointsToString(l
								.getListePoints()));

						// Abscissas are truncated to int before being written back.
						modifierDonneesVH(d.getId(), d.getPrDebut(),
								(int) d.getDistancePrDebut(), d.getPrFin(),
								(int) d.getDistancePrFin(), d.getLongueur());

					} catch (Exception e) {
						// Caught per row, so one failing event does not stop the rest of the loop.
						LOG.error("Erreur re localisation PR", e);
						modifierDonneesVH(d.getId(), prDebutOrigine,
								abscissePrDebutOrigine, prFinOrigine,
								abscissePrFinOrigine, -1);
					}

				} while (data.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Any exception from close, including req still being null after a failed
			// getRequeteur, is ignored.
			try {
				req.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs a single SQL update that sets the sens of every 'FA' event from the order of its two
	 * ends; errors are printed and not rethrown.
	 */
	public void miseAJourSensFauchage() {
		// Each end is turned into one number, with the PR as three digits followed by the abscissa
		// as five, so ends compare by PR first and then by abscissa. For example, 12+350 against
		// 12+80 gives sens 0 and 11+900 against 12+0 gives sens 1. Equal ends keep the current
		// sens.
		String requeteSens = "update vh.evenement_vh set sens = (case when to_number(to_char(prdebut,'000') || to_char(abscisseprdebut,'00000'),'00000000') < to_number(to_char(prfin,'000') || to_char(abscisseprfin,'00000'),'00000000') then 1 when to_number(to_char(prdebut,'000') || to_char(abscisseprdebut,'00000'),'00000000') > to_number(to_char(prfin,'000') || to_char(abscisseprfin,'00000'),'00000000') then 0 else sens end) where cch = 'FA'";
		RequeteurSQL req = null;
		try {
			req = ServiceBD.getRequeteur(myConfig);
			MetierPrismAndroid m = new MetierPrismAndroid();
			req.executeUpdate(requeteSens);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			fermer(req, null);
		}
	}

	/**
	 * Processes events axis by axis. Within an axis, events keep their input order, which is date
	 * order when they come from getDonneesVHFauchageTest. The order of axes follows HashMap
	 * iteration.
	 */
	public void insertionDonneesFauchage(Utilisateur utilisateur,
			Vector<DonneesVH> donneesVH) {
		// Axis to converted sections; genereTronconFauchage sets one pass and recomputes the
		// direction of each event.
		HashMap<String, List<TronconFauchage>> m = new HashMap<String, List<TronconFauchage>>();

		for (DonneesVH d : donneesVH) {
			if (!m.containsKey(d.getAxe())) {
				m.put(d.getAxe(), new ArrayList<TronconFauchage>());
			}
			m.get(d.getAxe()).add(genereTronconFauchage(utilisateur, d));
		}
		boolean debut = true;
		for (String axe : m.keySet()) {
			if (debut) {
				List<TronconFauchage> troncons = m.get(axe);
				for (TronconFauchage d : troncons) {
					GLSDate.toDate(d.getPremiereDatePassage());
					// Events whose date string was empty have a null first pass date (see
					// genereTronconFauchage) and are not merged.
					if(d.getPremiereDatePassage() != null){
						// Both lists are re-read for every event, so sections written for the
						// previous event of the same axis are already part of the comparison.
						List<TronconFauchage> tronconsFauchagePositif = getDonneesFauchage(
								axe, SENS_FAUCHAGE_POSITIF);
						List<TronconFauchage> tronconsFauchageNegatif = getDonneesFauchage(
								axe, SENS_FAUCHAGE_NEGATIF);
	
						// The merge changes and stores the section it is given, so it works on a
						// deep copy and leaves the grouped list untouched.
						TronconFauchage nouveau = DeepCopy
								.copy(d);
						// Any direction other than 1 is merged against the direction-0 list.
						if (nouveau.getSensNumerique() == SENS_FAUCHAGE_POSITIF) {
	
							generationTronconsFauchage(utilisateur,
									tronconsFauchagePositif, nouveau);
						} else {
	
							generationTronconsFauchage(utilisateur,
									tronconsFauchageNegatif, nouveau);
						}
					}
				}
			}
		}

	}

	/**
	 * Merges one section into the open sections of its axis and direction. The scan stops at the
	 * first section that overlaps it. Pieces fully decided go to tmps; parts of the new section
	 * lying outside the matched one go to tmpsRestants and are merged again recursively against
	 * the same list. The old section is either closed by giving it a last pass date, which drops
	 * it from what getDonneesFauchage returns, or deleted when both passes fall on the same day.
	 * Touching sections (a shared end point) count as no overlap.
	 */
	private void generationTronconsFauchage(Utilisateur u,
			List<TronconFauchage> tronconsFauchage, TronconFauchage nouveau) {
		boolean trouve = false;
		boolean fin = false;
		int i = 0;
		List<TronconFauchage> tmps = new ArrayList<TronconFauchage>();

		List<TronconFauchage> tmpsRestants = new ArrayList<TronconFauchage>();

		// With no open section, the whole new section is added with one pass.
		if (!GLS.estVide(tronconsFauchage)) {
			while (!fin && !trouve) {
				TronconFauchage t = tronconsFauchage.get(i);
				GLSDate.toDate(t.getPremiereDatePassage());
				// Si les tronçons sont adjacents
				boolean pointCommun = (nouveau.getPrFin() == t.getPrDebut() && nouveau
						.getAbscissePrFin() == t.getAbscissePrDebut())
						|| (nouveau.getPrDebut() == t.getPrFin() && nouveau
								.getAbscissePrDebut() == t.getAbscissePrFin());

				// Si le nouveau tronçon est contenu dans un autre ainsi que la
				// position de début du nouveau tronçon
				boolean tronconFauchageContientDebut = !pointCommun
						&& contient(nouveau.getPrDebut(),
								nouveau.getAbscissePrDebut(), t.getPrDebut(),
								t.getAbscissePrDebut(), t.getPrFin(),
								t.getAbscissePrFin(), true);
				// Si le nouveau tronçon est contenu dans un autre ainsi que la
				// position de fin du nouveau tronçon
				boolean tronconFauchageContientFin = !pointCommun
						&& contient(nouveau.getPrFin(),
								nouveau.getAbscissePrFin(), t.getPrDebut(),
								t.getAbscissePrDebut(), t.getPrFin(),
								t.getAbscissePrFin(), false);

				// Si l'ancien tronçon est contenu dans le tronçon courant
				// ainsi que la position de début de l'ancien tronçon
				boolean donneesVHContientDebut = !pointCommun
						&& contient(t.getPrDebut(), t.getAbscissePrDebut(),
								nouveau.getPrDebut(), nouveau
										.getAbscissePrDebut(), nouveau
										.getPrFin(), nouveau.getAbscissePrFin(),
								true);

				// Si l'ancien tronçon est contenu dans le tronçon courant
				// ainsi que la position de fin de l'ancien tronçon
				boolean donneesVHContientFin = !pointCommun
						&& contient(t.getPrFin(), t.getAbscissePrFin(),
								nouveau.getPrDebut(), nouveau
										.getAbscissePrDebut(), nouveau
										.getPrFin(), nouveau.getAbscissePrFin(),
								false);

				// Si les tronçons sont égaux
				if (tronconFauchageContientDebut && tronconFauchageContientFin
						&& donneesVHContientDebut && donneesVHContientFin) {
					// Same bounds: a pass on a different day adds a new open piece with the old
					// count plus one and closes the old row; a second pass on the same day only
					// raises the old row's count.
					if (!GLSDate.memeJour(t.getPremiereDatePassage(),
							nouveau.getPremiereDatePassage())) {
						TronconFauchage tmp = genereNouveauTronconFauchage(u,
								nouveau, nouveau.getPrDebut(),
								nouveau.getAbscissePrDebut(),
								nouveau.getPrFin(),
								nouveau.getAbscissePrFin(),
								t.getNbPassage() + 1);
						tmps.add(tmp);
						miseAJourDerniereDatePasage(t.getId(),
								tmp.getPremiereDatePassage());
					} else {
						miseAJourNbPassage(t.getId(), t.getNbPassage() + 1);
					}
					trouve = true;
				}

				// Si le troncon est inclu dans un autre
				else if (tronconFauchageContientDebut
						&& tronconFauchageContientFin) {
					LOG.info("Le troncon est inclus dans le troncon de fauchage "
							+ t + " --- " + nouveau);
					
					// New section inside the old one. For example, old 10+0 to 14+0 with 2 passes
					// and new 11+200 to 12+500 give 10+0 to 11+200 (2), 11+200 to 12+500 (3) and
					// 12+500 to 14+0 (2). The old range is fully covered by these pieces, so
					// nothing is left over.
					TronconFauchage tmp = genereNouveauTronconFauchage(u,
							nouveau, t.getPrDebut(), t.getAbscissePrDebut(),
							nouveau.getPrDebut(),
							nouveau.getAbscissePrDebut(), t.getNbPassage());
					tmps.add(tmp);
					tmp = genereNouveauTronconFauchage(u, nouveau, nouveau.getPrDebut(),
							nouveau.getAbscissePrDebut(), nouveau.getPrFin(),
							nouveau.getAbscissePrFin(), t.getNbPassage() + 1);
					tmps.add(tmp);
					tmp = genereNouveauTronconFauchage(u, nouveau,
							nouveau.getPrFin(), nouveau.getAbscissePrFin(),
							t.getPrFin(), t.getAbscissePrFin(),
							t.getNbPassage());
					tmps.add(tmp);

					// Every piece carries the new section's first pass date, so the date of the
					// last piece is the new pass date.
					if (!GLSDate.memeJour(t.getPremiereDatePassage(),
							nouveau.getPremiereDatePassage())) {
						miseAJourDerniereDatePasage(t.getId(),
								tmp.getPremiereDatePassage());
					} else {
						supprimerTroncon(t.getId());
						tronconsFauchage.remove(i);
					}
					trouve = true;
				}
				// Si il n'y a que le début de commun
				else if (tronconFauchageContientDebut) {
					LOG.info("Le troncon contient que le debut " + t + " --- "
							+ nouveau);
					// Only the new start lies in the old section. For example, old 10+0 to 12+0
					// and new 11+0 to 13+0 give 10+0 to 11+0 (n) and 11+0 to 12+0 (n+1), which are
					// stored, and 12+0 to 13+0, which is merged again.
					TronconFauchage tmp = genereNouveauTronconFauchage(u,
							nouveau, t.getPrDebut(), t.getAbscissePrDebut(),
							nouveau.getPrDebut(),
							nouveau.getAbscissePrDebut(), t.getNbPassage());
					tmps.add(tmp);
					tmp = genereNouveauTronconFauchage(u, nouveau,
							nouveau.getPrDebut(), nouveau.getAbscissePrDebut(),
							t.getPrFin(), t.getAbscissePrFin(),
							t.getNbPassage() + 1);
					tmps.add(tmp);
					tmp = genereNouveauTronconFauchage(u, nouveau,
							t.getPrFin(), t.getAbscissePrFin(),
							nouveau.getPrFin(), nouveau.getAbscissePrFin(),
							t.getNbPassage());
					// The part beyond the old section may overlap other open sections, so it goes
					// through the recursive merge rather than being inserted directly; its count
					// there comes from whatever section it meets, or 1.
					tmpsRestants.add(tmp);
					if (!GLSDate.memeJour(t.getPremiereDatePassage(),
							nouveau.getPremiereDatePassage())) {
						miseAJourDerniereDatePasage(t.getId(),
								nouveau.getPremiereDatePassage());
					} else {
						supprimerTroncon(t.getId());
						tronconsFauchage.remove(i);
					}
					trouve = true;
				}

				// Si il n'y a que la fin de commune
				else if (tronconFauchageContientFin) {
					LOG.info("Le troncon contient que la fin " + t + " --- "
							+ nouveau);
					// Mirror of the previous case: the part of the new section before the old
					// start is merged again, and the rest is split at the new end.
					TronconFauchage tmp = genereNouveauTronconFauchage(u,
							nouveau, nouveau.getPrDebut(),
							nouveau.getAbscissePrDebut(), t.getPrDebut(),
							t.getAbscissePrDebut(), t.getNbPassage());
					tmpsRestants.add(tmp);
					tmp = genereNouveauTronconFauchage(u, nouveau,
							t.getPrDebut(), t.getAbscissePrDebut(),
							nouveau.getPrFin(), nouveau.getAbscissePrFin(),
							t.getNbPassage() + 1);
					tmps.add(tmp);
					tmp = genereNouveauTronconFauchage(u, nouveau,
							nouveau.getPrFin(), nouveau.getAbscissePrFin(),
							t.getPrFin(), t.getAbscissePrFin(),
							t.getNbPassage());
					tmps.add(tmp);
					if (!GLSDate.memeJour(t.getPremiereDatePassage(),
							nouveau.getPremiereDatePassage())) {
						miseAJourDerniereDatePasage(t.getId(),
								nouveau.getPremiereDatePassage());
					} else {
						supprimerTroncon(t.getId());
						tronconsFauchage.remove(i);
					}

					trouve = true;
				}
				// Si le nouveau troncon contient l'ancien sur toute sa longueur
				else if (donneesVHContientDebut && donneesVHContientFin) {
					LOG.info("Le nouveau troncon contient l'ancien " + t
							+ " --- " + nouveau);
					// New section covering the old one: the old range gets n+1 and both outer
					// parts are merged again.
					TronconFauchage tmp = genereNouveauTronconFauchage(u,
							nouveau, nouveau.getPrDebut(),
							nouveau.getAbscissePrDebut(), t.getPrDebut(),
							t.getAbscissePrDebut(), t.getNbPassage());
					tmpsRestants.add(tmp);
					tmp = genereNouveauTronconFauchage(u, nouveau,
							t.getPrDebut(), t.getAbscissePrDebut(),
							t.getPrFin(), t.getAbscissePrFin(),
							t.getNbPassage() + 1);
					tmps.add(tmp);
					tmp = genereNouveauTronconFauchage(u, nouveau,
							t.getPrFin(), t.getAbscissePrFin(),
							nouveau.getPrFin(), nouveau.getAbscissePrFin(),
							t.getNbPassage());
					tmpsRestants.add(tmp);
					if (!GLSDate.memeJour(t.getPremiereDatePassage(),
							nouveau.getPremiereDatePassage())) {
						miseAJourDerniereDatePasage(t.getId(),
								nouveau.getPremiereDatePassage());
					} else {
						supprimerTroncon(t.getId());
						tronconsFauchage.remove(i);
					}

					trouve = true;
				}
				// When a row was removed at index i, the loop still ends because trouve is already
				// true.
				i++;
				fin = i == tronconsFauchage.size();
			}
			// Nothing overlapped or touched in a way the cases accept, so the new section goes in
			// as a single piece with one pass.
			if (!trouve) {

				LOG.info("Ajout du nouveau troncon (nouveau) " + nouveau);
				TronconFauchage tmp = genereNouveauTronconFauchage(u, nouveau,
						nouveau.getPrDebut(), nouveau.getAbscissePrDebut(),
						nouveau.getPrFin(), nouveau.getAbscissePrFin(), 1);
				tmps.add(tmp);
			}
		} else {

			LOG.info("Ajout du nouveau troncon (aucun troncon) " + nouveau);
			TronconFauchage tmp = genereNouveauTronconFauchage(u, nouveau,
					nouveau.getPrDebut(), nouveau.getAbscissePrDebut(),
					nouveau.getPrFin(), nouveau.getAbscissePrFin(), 1);
			tmps.add(tmp);
		}

		// Pieces are checked against the list, which grows with each insert, so an identical piece
		// produced later in the same run raises the count of the first one.
		for (TronconFauchage n : tmps) {
			TronconFauchage existant = existe(n, tronconsFauchage);
			// Pieces of 5 or less on a single PR are neither stored nor counted.
			if (!estTropCourt(n)) {
				Log.info("Localisation de " + n);
				if (existant == null) {
					try {
						String s = n.toString();
						// Relocalisation rewrites bounds, length, geometry and direction from the
						// carto; the string before and after is compared only to log a mismatch.
						localiserTroncon(n);
						if(!s.equals(n.toString())){
							Log.error("ERREUR LOC " + s + " <> " + n.toString());
						}
						// The length checked here is the relocalised one, so a piece can pass
						// estTropCourt and still be dropped.
						if(n.getLongueur() > 5){ 
							ajouterTronconFauchage(n);
							tronconsFauchage.add(n);
						}
					} catch (Exception e) {
						// A piece that cannot be localised is logged and left out, and the loop
						// continues with the other pieces.
						LOG.error("ERREUR LOCALISATION " + n, e);
					}
				} else {
					// Raises both the in-memory count and the stored row, so later checks in this
					// run see the new value.
					existant.setNbPassage(existant.getNbPassage() + 1);
					miseAJourNbPassage(existant.getId(),
							existant.getNbPassage());

				}
			} else {
				LOG.info(n + " est trop court");
			}
		}
		// Recursion happens after all of tmps is handled, so leftovers are compared with the
		// pieces just inserted.
		for (TronconFauchage r : tmpsRestants) {
			if (!estTropCourt(r)) {
				Log.info("Recursif sur " + r);
				generationTronconsFauchage(u, tronconsFauchage, r);
			}
		}
	}

	/**
	 * Linear search for a section with the same first pass day and the same four bounds; returns
	 * the first match, or null for an empty list or no match.
	 */
	public TronconFauchage existe(TronconFauchage t,
			List<TronconFauchage> troncons) {
		boolean fin = troncons.isEmpty();
		boolean trouve = false;
		TronconFauchage existant = null;
		int i = 0;
		while (!fin && !trouve) {
			TronconFauchage n = troncons.get(i);
			if (GLSDate.memeJour(t.getPremiereDatePassage(),
					n.getPremiereDatePassage())
					&& n.getPrDebut() == t.getPrDebut()
					&& n.getAbscissePrDebut() == t.getAbscissePrDebut()
					&& n.getPrFin() == t.getPrFin()
					&& n.getAbscissePrFin() == t.getAbscissePrFin()) {
				existant = n;
				trouve = true;
			}
			i++;
			fin = i == troncons.size();
		}
		return existant;
	}

	/**
	 * Uses MetierPrismAndroid.getLocalisationPr and copies its length, PR bounds with truncated
	 * abscissas, point arrays and direction into the section; any failure propagates to the
	 * caller.
	 */
	public void localiserTroncon(TronconFauchage t) throws Exception {
		MetierPrismAndroid m = new MetierPrismAndroid();
		Localisation l = m.getLocalisationPr(t);
		t.setLongueur((int) l.getLongueur());
		t.setPrDebut(l.getPrDebut().getPr());
		t.setAbscissePrDebut((int) l.getPrDebut().getDistancePr());
		t.setPrFin(l.getPrFin().getPr());
		t.setAbscissePrFin((int) l.getPrFin().getDistancePr());
		// Index 0 of the point array holds the x values and index 1 the y values.
		t.setX(l.getPoints()[0]);
		t.setY(l.getPoints()[1]);
		t.setSensNumerique(GLS.getInt(l.getSens().getSensRoutePrpkOk()));
	}

	/**
	 * Only sections starting and ending on the same PR are checked. For example, 12+100 to 12+104
	 * differs by 4 and counts as too short, while 12+995 to 13+0 never does, because the PRs
	 * differ.
	 */
	private boolean estTropCourt(TronconFauchage t) {
		if (t.getPrDebut() == t.getPrFin()) {
			if (Math.abs(t.getAbscissePrDebut() - t.getAbscissePrFin()) <= 5) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Indique si le point (pr, abscissePr) est dans l'intervalle, remis dans
	 * l'ordre si besoin. Si debut vaut true, la borne de début est incluse,
	 * sinon c'est la borne de fin (bornes nommées par l'appelant, avant la
	 * remise dans l'ordre).
	 */
	public boolean contient(int pr, int abscissePr, int prDebut,
			int abscissePrDebut, int prFin, int abscissePrfin, boolean debut) {
		// For example, contient(12, 0, 12, 0, 10, 0, true) swaps the bounds to 10+0..12+0 and
		// flips debut to false, so the end 12+0 is included and the call returns true.
		LocalisantPr prN = new LocalisantPr(pr, abscissePr);
		LocalisantPr prD = new LocalisantPr(prDebut, abscissePrDebut);
		LocalisantPr prF = new LocalisantPr(prFin, abscissePrfin);

		if (prD.estApres(prF)) {
			LocalisantPr prTmp = new LocalisantPr(prD.getPr(),
					prD.getDistancePr());
			prD = prF;
			prF = prTmp;
			debut = !debut;
		}
		// A point strictly between the ordered bounds always counts; a bound counts only when it
		// is the included one.
		if ((prN.equals(prD, true) && debut)
				|| (prN.equals(prF, true) && !debut)
				|| (prN.estApres(prD) && prN.estAvant(prF))) {
			return true;
		}
		return false;
	}

	/**
	 * Tests a point against a Troncon's raw bounds. It returns true for a PR strictly between the
	 * two bound PRs whatever the abscissa, for the start PR with a larger abscissa, or for the end
	 * PR with a smaller abscissa. The bounds themselves return false. For example, with 10+200 to
	 * 12+50, 11+999, 10+300 and 12+40 return true, and 10+200 returns false.
	 */
	public boolean contient(int pr, int abscissePr, Troncon troncon) {
		int prDebut = pr;
		int abscissePrDebut = abscissePr;
		LocalisantPr prN = new LocalisantPr(pr, abscissePr);

		LocalisantPr prDeb = new LocalisantPr(troncon.getPrDebut(),
				troncon.getAbscissePrDebut());

		LocalisantPr prFin = new LocalisantPr(troncon.getPrFin(),
				troncon.getAbscissePrFin());

		if (prDeb.estApres(prFin)) {
			LocalisantPr prTmp = new LocalisantPr(prDeb.getPr(),
					prDeb.getDistancePr());
			prDeb = prFin;
			prFin = prTmp;
		}

		int tronconPrDebut = troncon.getPrDebut();
		int tronconAbscissePrDebut = troncon.getAbscissePrDebut();
		int tronconPrFin = troncon.getPrFin();
		int tronconAbscissePrFin = troncon.getAbscissePrFin();

		if (tronconPrDebut < prDebut && prDebut < tronconPrFin) {
			return true;
		} else if (tronconPrDebut == prDebut
				&& tronconAbscissePrDebut < abscissePrDebut
				&& prDebut < tronconPrFin) {
			return true;
		} else if (tronconPrDebut < prDebut
				&& tronconAbscissePrFin > abscissePrDebut
				&& prDebut == tronconPrFin) {
			return true;
		}

		return false;
	}

	/**
	 * Same three tests as the Troncon overload, on the DonneesVH fields with abscissas truncated
	 * to int.
	 */
	public boolean contient(int pr, int abscissePr, DonneesVH troncon) {
		int prDebut = pr;
		int abscissePrDebut = abscissePr;

		int tronconPrDebut = troncon.getPrDebut();
		int tronconAbscissePrDebut = (int) troncon.getDistancePrDebut();
		int tronconPrFin = troncon.getPrFin();
		int tronconAbscissePrFin = (int) troncon.getDistancePrFin();

		if (tronconPrDebut < prDebut && prDebut < tronconPrFin) {
			return true;
		} else if (tronconPrDebut == prDebut
				&& tronconAbscissePrDebut < abscissePrDebut
				&& prDebut < tronconPrFin) {
			return true;
		} else if (tronconPrDebut < prDebut
				&& tronconAbscissePrFin > abscissePrDebut
				&& prDebut == tronconPrFin) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the open sections (no last pass date) of the configured road zone for one axis and
	 * direction. No rows or a query failure gives a list that is empty or holds the rows read
	 * before the error; the error is only printed.
	 */
	public List<TronconFauchage> getDonneesFauchage(String axe, int sens) {
		try {
			// First call of the insertion path to set the shared configuration, which
			// ajouterTronconFauchage later relies on.
			if (myConfig == null) {
				myConfig = MyConfiguration.getInstance();
			}
		} catch (Exception e) {
		}
		// The axis and the zone name are quoted through SQL.getStringSQL; the direction is an int
		// concatenated as is.
		String requete = "select id_troncon,axe,pr_debut,abs_pr_deb,pr_fin,abs_pr_fin,longueur,nb_passage,zone_routiere,delegation,centre,premiere_date_passage,derniere_date_passage,annee, sens from fauchage.carte_fauchage where "
				+ "zone_routiere = "
				+ SQL.getStringSQL(myConfig
						.getStringParameter("/prism/zone_routiere/nom"))
				+ " "
				+ "and axe = "
				+ SQL.getStringSQL(axe)
				+ " and sens = " + sens + " and derniere_date_passage is null";
		TronconFauchage t;
		List<TronconFauchage> tronconsFauchage = new Vector<TronconFauchage>();
		LOG.debug(requete);
		RequeteurSQL req = null;
		try {
			req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first()) {
				do {
					t = new TronconFauchage();

					// The int key is stored as a string; the update and delete methods convert it
					// back with GLS.getInt.
					t.setId("" + data.getInt("id_troncon"));
					t.setAbscissePrDebut(data.getInt("abs_pr_deb"));
					t.setPrDebut(data.getInt("pr_debut"));
					t.setAbscissePrFin(data.getInt("abs_pr_fin"));
					t.setPrFin(data.getInt("pr_fin"));
					t.setAxe(data.getString("axe"));
					t.setAnnee(data.getInt("annee"));
					t.setCentre(data.getString("centre"));
					t.setDelegation(data.getString("delegation"));
					// A null first pass date throws here, which ends the reading at that row.
					t.setPremiereDatePassage(GLSDate.toDate(data.getDate(
							"premiere_date_passage").getTime()));

					if (!data.isNull("derniere_date_passage")) {

						t.setDerniereDatePassage(GLSDate.toDate(data.getDate(
								"derniere_date_passage").getTime()));
					} else {
						t.setDerniereDatePassage(null);
					}
					t.setLongueur(data.getInt("longueur"));
					t.setNbPassage(data.getInt("nb_passage"));
					t.setSensNumerique(data.getInt("sens"));
					GLSDate.toDate(t.getPremiereDatePassage());
					tronconsFauchage.add(t);
				} while (data.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				req.close();
			} catch (Exception e) {
			}
		}
		return tronconsFauchage;
	}

	/**
	 * Section for a Troncon, dated now for both passes, with the user's territory and a random
	 * pass count from GLS.genereIntAleatoire(1, 4).
	 */
	public TronconFauchage genereTronconFauchageAleatoire(
			Utilisateur utilisateur, Troncon troncon) {
		TronconFauchage t = new TronconFauchage();
		t.setAbscissePrDebut(troncon.getAbscissePrDebut());
		t.setPrDebut(troncon.getPrDebut());
		t.setAbscissePrFin(troncon.getAbscissePrFin());
		t.setPrFin(troncon.getPrFin());
		t.setAxe(troncon.getAxe());
		t.setAnnee(GLS.getInt(GLSDate.toDate(GLSDate.maintenant(),
				GLSDate.formatDateAnnee)));
		t.setCentre(utilisateur.getCentre());
		t.setDelegation(utilisateur.getDelegation());
		t.setPremiereDatePassage(GLSDate.maintenant());
		t.setDerniereDatePassage(GLSDate.maintenant());
		t.setLongueur(troncon.getLongueur());
		t.setNbPassage(GLS.genereIntAleatoire(1, 4));
		return t;
	}

	/**
	 * Dates both passes from the event's full date string, then moves the last pass forward by a
	 * random number of days from GLS.genereIntAleatoire(1, 60). Territory comes from the start PR,
	 * and the event's coordinates are parsed into the point arrays.
	 */
	public TronconFauchage genereTronconFauchageAleatoire(
			Utilisateur utilisateur, DonneesVH troncon) {
		TronconFauchage t = new TronconFauchage();
		t.setAbscissePrDebut((int) troncon.getDistancePrDebut());
		t.setPrDebut(troncon.getPrDebut());
		t.setAbscissePrFin((int) troncon.getDistancePrFin());
		t.setPrFin(troncon.getPrFin());
		t.setAxe(troncon.getAxe());
		t.setPremiereDatePassage(GLSDate.toDate(troncon.getDate(),
				GLSDate.formatDateComplete));
		t.setDerniereDatePassage(GLSDate.toDate(troncon.getDate(),
				GLSDate.formatDateComplete));
		t.setAnnee(GLS.getInt(GLSDate.toDate(
				t.getPremiereDatePassage(), GLSDate.formatDateAnnee)));
		// The Calendar returned by the getter is changed in place by add, so the shift is stored
		// without a setter call.
		Calendar c = t.getDerniereDatePassage();
		if (c != null) {
			t.getDerniereDatePassage().add(Calendar.DAY_OF_YEAR,
					GLS.genereIntAleatoire(1, 60));
		} else {
			System.out.println("ERREUR CAL " + troncon.getDate());
		}
		t.setLongueur(troncon.getLongueur());
		t.setNbPassage(GLS.genereIntAleatoire(1, 4));
		try {
			miseAJourTerritoireFauchage(t);
		} catch (Exception e) {
			getConfig().getLogs().error("", e);
		}
		try {
			// Unparsable coordinates leave both point arrays null rather than failing the whole
			// section.
			float[][] points = Geometry
					.getStringToFloat(troncon.getCoordonnees());
			t.setX(points[0]);
			t.setY(points[1]);
		} catch (Exception e) {
			t.setX(null);
			t.setY(null);
		}

		return t;
	}

	/**
	 * Returns null when ServiceBD cannot supply a configuration; the cause is only printed.
	 */
	public MyConfiguration getConfig() {
		try {
			return ServiceBD.getMyConfig();
		} catch (MyException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Converts each event with genereTronconFauchage(Utilisateur, DonneesVH), keeping input order.
	 */
	public Vector<TronconFauchage> genereTronconsFauchage(Utilisateur u,
			Vector<DonneesVH> troncons) {
		Vector<TronconFauchage> tronconsF = new Vector<TronconFauchage>();
		for (DonneesVH d : troncons) {
			tronconsF.add(genereTronconFauchage(u, d));
		}
		return tronconsF;
	}

	/**
	 * Same fields as genereTronconFauchageAleatoire(Utilisateur, Troncon): both dates now and a
	 * random pass count.
	 */
	public TronconFauchage genereTronconFauchage(Utilisateur utilisateur,
			Troncon troncon) {
		TronconFauchage t = new TronconFauchage();
		t.setAbscissePrDebut(troncon.getAbscissePrDebut());
		t.setPrDebut(troncon.getPrDebut());
		t.setAbscissePrFin(troncon.getAbscissePrFin());
		t.setPrFin(troncon.getPrFin());
		t.setAxe(troncon.getAxe());
		t.setAnnee(GLS.getInt(GLSDate.toDate(GLSDate.maintenant(),
				GLSDate.formatDateAnnee)));
		t.setCentre(utilisateur.getCentre());
		t.setDelegation(utilisateur.getDelegation());
		t.setPremiereDatePassage(GLSDate.maintenant());
		t.setDerniereDatePassage(GLSDate.maintenant());
		t.setLongueur(troncon.getLongueur());
		t.setNbPassage(GLS.genereIntAleatoire(1, 4));
		return t;
	}

	/**
	 * Keeps the source's two dates and derives the year from the first one; territory and a random
	 * count replace the source values.
	 */
	public TronconFauchage genereTronconFauchage(Utilisateur utilisateur,
			TronconFauchage troncon) {
		TronconFauchage t = new TronconFauchage();
		t.setAbscissePrDebut(troncon.getAbscissePrDebut());
		t.setPrDebut(troncon.getPrDebut());
		t.setAbscissePrFin(troncon.getAbscissePrFin());
		t.setPrFin(troncon.getPrFin());
		t.setAxe(troncon.getAxe());
		t.setAnnee(GLS.getInt(GLSDate.toDate(
				troncon.getPremiereDatePassage(), GLSDate.formatDateAnnee)));
		t.setCentre(utilisateur.getCentre());
		t.setDelegation(utilisateur.getDelegation());
		t.setPremiereDatePassage(troncon.getPremiereDatePassage());
		t.setDerniereDatePassage(troncon.getDerniereDatePassage());
		t.setLongueur(troncon.getLongueur());
		t.setNbPassage(GLS.genereIntAleatoire(1, 4));
		return t;
	}

	/**
	 * Conversion used by insertionDonneesFauchage: bounds, axis, year and dates from the event
	 * string, one pass, and a direction recomputed from the PRs. The last pass date is set here,
	 * but the pieces stored by the merge come from genereNouveauTronconFauchage, which clears it.
	 */
	public TronconFauchage genereTronconFauchage(Utilisateur utilisateur,
			DonneesVH troncon) {
		TronconFauchage t = new TronconFauchage();
		Calendar c = GLSDate.toDate(troncon.getDate(), GLSDate.formatDateComplete);
		t.setAbscissePrDebut((int) troncon.getDistancePrDebut());
		t.setPrDebut(troncon.getPrDebut());
		t.setAbscissePrFin((int) troncon.getDistancePrFin());
		t.setPrFin(troncon.getPrFin());
		t.setAxe(troncon.getAxe());
		t.setAnnee(GLS.getInt(GLSDate.toDate(c, GLSDate.formatDateAnnee)));
		t.setCentre(utilisateur.getCentre());
		t.setDelegation(utilisateur.getDelegation());
		// An empty date string yields a null first pass date, the marker that makes
		// insertionDonneesFauchage skip the event.
		if (GLS.estVide(troncon.getDate())) {
			t.setPremiereDatePassage(null);
		}else{
			t.setPremiereDatePassage(c);
		}
		GLSDate.toDate(c);
		t.setDerniereDatePassage(c);
		t.setLongueur(troncon.getLongueur());
		try {
			// Direction derived from start and end PRs through GestionPr.getSensPr.
			int sens = GLS.getInt(GestionPr.getSensPr(new LocalisantPr(
					troncon.getPrDebut(), troncon.getDistancePrDebut()),
					new LocalisantPr(troncon.getPrFin(), troncon
							.getDistancePrFin())));
			// A mismatch with the stored sens is only logged; the computed value is kept.
			if (sens != troncon.getSens()) {
				LOG.error("Erreur le sens n'est pas cohérent "
						+ t
						+ " -- "
						+ GestionPr.getSensPr(new LocalisantPr(troncon
								.getPrDebut(), troncon.getDistancePrDebut()),
								new LocalisantPr(troncon.getPrFin(), troncon
										.getDistancePrFin())));
			}
			t.setSensNumerique(sens);
		} catch (Exception e) {
			// When the computation throws, the sens stored on the event is used instead.
			t.setSensNumerique(troncon.getSens());
		}

		t.setNbPassage(1);
		return t;
	}

	/**
	 * Builds one open piece with the given bounds and count, taking axis, first pass date,
	 * direction, length and point arrays from the source section.
	 */
	public TronconFauchage genereNouveauTronconFauchage(
			Utilisateur utilisateur, TronconFauchage troncon, int prDebut,
			int distancePrDebut, int prFin, int distancePrFin, int nbPassage) {
		TronconFauchage t = new TronconFauchage();
		t.setAbscissePrDebut(distancePrDebut);
		t.setPrDebut(prDebut);
		t.setAbscissePrFin(distancePrFin);
		t.setPrFin(prFin);
		t.setAxe(troncon.getAxe());
		t.setPremiereDatePassage(troncon.getPremiereDatePassage());
		t.setAnnee(GLS.getInt(GLSDate.toDate(
				t.getPremiereDatePassage(), GLSDate.formatDateAnnee)));
		t.setSensNumerique(troncon.getSensNumerique());
		// The length is the source section's, not the piece's; localiserTroncon recomputes it
		// before insertion.
		t.setLongueur(troncon.getLongueur());

		t.setNbPassage(nbPassage);

		// A null last pass date keeps the piece in the open set read by getDonneesFauchage.
		t.setDerniereDatePassage(null);
		try {
			// Centre and delegation come from the territory covering the piece's start, replacing
			// any value held by the source.
			miseAJourTerritoireFauchage(t);
		} catch (Exception e) {
			getConfig().getLogs().error("", e);
		}
		try {
			t.setX(troncon.getX());

			t.setY(troncon.getY());
		} catch (Exception e) {
			t.setX(null);
			t.setY(null);
		}

		return t;
	}

	/**
	 * Like genereNouveauTronconFauchage but built from an event and without setting the direction;
	 * coordinates come from the event's string.
	 */
	public TronconFauchage genereTronconFauchageTest(Utilisateur utilisateur,
			DonneesVH troncon, int nbPassage) {
		TronconFauchage t = new TronconFauchage();
		t.setAbscissePrDebut((int) troncon.getDistancePrDebut());
		t.setPrDebut(troncon.getPrDebut());
		t.setAbscissePrFin((int) troncon.getDistancePrFin());
		t.setPrFin(troncon.getPrFin());
		t.setAxe(troncon.getAxe());
		t.setPremiereDatePassage(GLSDate.toDate(troncon.getDate(),
				GLSDate.formatDateComplete));
		t.setAnnee(GLS.getInt(GLSDate.toDate(
				t.getPremiereDatePassage(), GLSDate.formatDateAnnee)));
		t.setLongueur(troncon.getLongueur());

		t.setNbPassage(nbPassage);

		t.setDerniereDatePassage(null);
		try {
			miseAJourTerritoireFauchage(t);
		} catch (Exception e) {
			getConfig().getLogs().error("", e);
		}

		try {
			float[][] points = Geometry
					.getStringToFloat(troncon.getCoordonnees());
			t.setX(points[0]);
			t.setY(points[1]);
		} catch (Exception e) {
			t.setX(null);
			t.setY(null);
		}

		return t;
	}

	/**
	 * Loads the zone's 'FA' events from a fixed start date, longer than 5, with both PRs present
	 * and non-negative, ordered by date; a failure is logged and yields null.
	 */
	public Vector<DonneesVH> getDonneesVHFauchage(String mse) {
		ServiceBDVH s = new ServiceBDVH();
		MyConfiguration myConfig = null;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
		}
		try {
			return s
					.rechTronconsVH					
					(myConfig,
							"vh.evenement_vh.zone_routiere = "
									+ SQL.getStringSQL(mse)
									+ " AND cch = 'FA' and date >= '01-01-2014' and longueur > 5 and not prdebut is null and prdebut > -1 and not prfin is null and prfin > -1",
							"vh.evenement_vh.date");
		} catch (Exception e) {
			myConfig.getLogs().error("", e);
			return null;
		}
	}

	/**
	 * Takes only events of the given year, in both directions, ordered by date, so merges follow the
	 * order of the passes.
	 */
	public Vector<DonneesVH> getDonneesVHFauchageTest(String mse, int annee) {
		ServiceBDVH s = new ServiceBDVH();
		MyConfiguration myConfig = null;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
		}
		try {
			// Events must start on or after the first day of annee and end on or before its last
			// day, so an event spanning two years is excluded; the same length and PR filters
			// apply.
			return s
					.rechTronconsVH
					(myConfig,
							"vh.evenement_vh.zone_routiere = "
									+ SQL.getStringSQL(mse)
									+ " AND cch = 'FA' and date >= '01-01-"
									+ annee
									+ "' and date_fin <= '31-12-"
									+ annee
									+ "' and longueur > 5 and not prdebut is null and prdebut > -1 and not prfin is null and prfin > -1",
							"vh.evenement_vh.date");
		} catch (Exception e) {
			myConfig.getLogs().error("", e);
			return null;
		}
	}

	/**
	 * Inserts one section into carte_fauchage; it reads the shared myConfig for the zone name, so
	 * getDonneesFauchage or toutRegenerer must have run first. Errors are logged and not rethrown.
	 */
	public void ajouterTronconFauchage(TronconFauchage troncon) {
		String requete = "insert into fauchage.carte_fauchage "
				+ "(axe,pr_debut,abs_pr_deb,pr_fin,abs_pr_fin,"
				+ "longueur,nb_passage,zone_routiere,delegation,centre," +
				"premiere_date_passage,derniere_date_passage,annee,sens,coordonnees) "
				+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,GeomFromText(?,32630))";
		RequeteurSQL req = null;
		PreparedStatement p = null;
		try {

			LOG.debug(requete);
			LOG.debug("Insertion troncon " + troncon.toString());
			req = ServiceBD.getRequeteur(myConfig);
			p = req.prepareStatement(requete);
			p.setString(1, troncon.getAxe());
			p.setInt(2, troncon.getPrDebut());
			p.setInt(3, troncon.getAbscissePrDebut());
			p.setInt(4, troncon.getPrFin());
			p.setInt(5, troncon.getAbscissePrFin());
			p.setInt(6, troncon.getLongueur());
			p.setInt(7, troncon.getNbPassage());
			p.setString(8,
					myConfig.getStringParameter("/prism/zone_routiere/nom"));
			// Empty delegation or centre is written as SQL NULL.
			if (!GLS.estVide(troncon.getDelegation())) {
				p.setString(9, troncon.getDelegation());
			} else {
				p.setNull(9, Types.VARCHAR);
			}
			if (!GLS.estVide(troncon.getCentre())) {
				p.setString(10, troncon.getCentre());
			} else {
				p.setNull(10, Types.VARCHAR);
			}
			// The first pass date is required; a null date throws here and the row is not
			// inserted.
			p.setTimestamp(11, new Timestamp(troncon
					.getPremiereDatePassage().getTimeInMillis()));
			if (troncon.getDerniereDatePassage() != null) {
				p.setTimestamp(12, new Timestamp(troncon
						.getDerniereDatePassage().getTimeInMillis()));
			}else{
				p.setNull(12, Types.DATE);
			}
			p.setInt(13, troncon.getAnnee());
			p.setInt(14, troncon.getSensNumerique());
			float[][] points = new float[2][];
			points[0] = troncon.getX();
			points[1] = troncon.getY();
			String coordonnees = Geometry.getFloatToString(points);
			// The point arrays become a WKT LINESTRING: ';' in the Geometry.getFloatToString
			// output is replaced by a space and ':' by a comma.
			p.setString(15, "LINESTRING(" + coordonnees.replace(';', ' ').replace(':', ',') + ")");

			p.execute();
		} catch (Exception e) {
			LOG.error("", e);
			e.printStackTrace();
		} finally {
			try {
				req.close();
				p.close();
			} catch (Exception e) {
				LOG.error("", e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the pass count of one row, looked up by its numeric id; failures are logged only.
	 */
	public void miseAJourNbPassage(String id, int nbPassage) {
		String requete = "update fauchage.carte_fauchage set nb_passage = ? where id_troncon = ?";
		RequeteurSQL req = null;
		PreparedStatement p = null;
		MyConfiguration myConfig = null;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
		}
		LOG.debug(requete);
		try {
			req = ServiceBD.getRequeteur(myConfig);
			p = req.prepareStatement(requete);
			p.setInt(1, nbPassage);
			p.setInt(2, GLS.getInt(id));
			p.executeUpdate();
		} catch (Exception e) {
			LOG.error("Erreur mise à jour date dernier passage", e);
		} finally {
			fermer(req, p);
		}
	}

	/**
	 * Closes a section: once derniere_date_passage is set, getDonneesFauchage no longer returns
	 * the row, so later events do not merge into it.
	 */
	public void miseAJourDerniereDatePasage(String id, Calendar date) {
		String requete = "update fauchage.carte_fauchage set derniere_date_passage = ? where id_troncon = ?";
		RequeteurSQL req = null;
		PreparedStatement p = null;
		MyConfiguration myConfig = null;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
		}
		LOG.debug(requete);
		try {
			req = ServiceBD.getRequeteur(myConfig);
			p = req.prepareStatement(requete);
			// Passing the Calendar gives the driver the time zone used to build the date value.
			p.setDate(1, new Date(date.getTimeInMillis()), date);
			p.setInt(2, GLS.getInt(id));
			p.executeUpdate();
		} catch (Exception e) {
			LOG.error("Erreur mise à jour date dernier passage", e);
		} finally {
			fermer(req, p);
		}
	}

	/**
	 * Removes one row by numeric id; used when a merged pass falls on the same day as the old
	 * section.
	 */
	public void supprimerTroncon(String id) {
		String requete = "delete from fauchage.carte_fauchage where id_troncon = ?";
		RequeteurSQL req = null;
		PreparedStatement p = null;
		MyConfiguration myConfig = null;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
		}
		LOG.debug(requete);
		try {
			req = ServiceBD.getRequeteur(myConfig);
			p = req.prepareStatement(requete);
			p.setInt(1, GLS.getInt(id));
			p.executeUpdate();
		} catch (Exception e) {
			LOG.error("Erreur mise à jour date dernier passage", e);
		} finally {
			fermer(req, p);
		}
	}

	/**
	 * Writes relocalised references and length back to an event; traiterErreursReferentiels passes
	 * -1 as the length to mark a failed row.
	 */
	public void modifierDonneesVH(String id, int prDebut,
			int abscissePrDebut, int prFin, int abscissePrFin, int longueur) {
		String requete = "update vh.evenement_vh set prDebut=?,abscissePrDebut=?,prFin=?,abscissePrFin=?,longueur=?   where id = ?";
		List<TronconFauchage> tronconsFauchage = new ArrayList<TronconFauchage>();
		RequeteurSQL req = null;
		PreparedStatement p = null;
		MyConfiguration myConfig = null;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
		}
		LOG.debug(requete);
		try {
			req = ServiceBD.getRequeteur(myConfig);
			p = req.prepareStatement(requete);
			p.setInt(1, prDebut);
			p.setInt(2, abscissePrDebut);
			p.setInt(3, prFin);
			p.setInt(4, abscissePrFin);
			p.setInt(5, longueur);
			p.setString(6, id);
			p.executeUpdate();
		} catch (Exception e) {
			LOG.error("", e);
		} finally {
			fermer(req, p);
		}
	}

	/**
	 * Closes the statement through Utils.close, then the requester when there is one.
	 */
	private static void fermer(RequeteurSQL req, PreparedStatement p) {
		Utils.close(null, p, null);
		if (req != null) {
			req.close();
		}
	}

	/**
	 * Loads rows of carte_fauchage for the configured zone into TronconFauchage objects kept in a
	 * local list; any exception ends the method silently.
	 */
	public void modifierTronconFauchage(long id, int prDebut,
			int abscissePrDebut, int prFin, int abscissePrFin) {
		String requete = "select id_troncon,axe,pr_debut,abs_pr_deb,pr_fin,abs_pr_fin,longueur,nb_passage,zone_routiere,delegation,centre,premiere_date_passage,derniere_date_passage,annee from carte_fauchage where zone_routiere = ? and axe = ?";
		TronconFauchage t;
		List<TronconFauchage> tronconsFauchage = new ArrayList<TronconFauchage>();
		RequeteurSQL req;
		PreparedStatement p;
		MyConfiguration myConfig = null;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
		}
		LOG.debug(requete);
		try {
			req = ServiceBD.getRequeteur(myConfig);
			p = req.prepareStatement(requete);
			p.setString(1,
					myConfig.getStringParameter("/prism/zone_routiere/nom"));
			ResultSet data = p.executeQuery();
			if (data.first()) {
				do {
					t = new TronconFauchage();
					t.setAbscissePrDebut(data.getInt("abs_pr_deb"));
					t.setPrDebut(data.getInt("pr_debut"));
					t.setAbscissePrFin(data.getInt("abs_pr_fin"));
					t.setPrFin(data.getInt("pr_fin"));
					t.setAxe(data.getString("axe"));
					t.setAnnee(data.getInt("annee"));
					t.setCentre(data.getString("centre"));
					t.setDelegation(data.getString("delegation"));
					t.setPremiereDatePassage(GLSDate.toDate(data.getDate(
							"premiere_date_passage").getTime()));
					t.setDerniereDatePassage(GLSDate.toDate(data.getDate(
							"derniere_date_passage").getTime()));
					t.setLongueur(data.getInt("longueur"));
					t.setNbPassage(data.getInt("nb_passage"));
					tronconsFauchage.add(t);
				} while (data.next());
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Command-line entry point that rebuilds the current year's map.
	 */
	public static void main(String... strings){
		MetierFauchage f  = new MetierFauchage();
		f.toutRegenerer();
	}
	
	/**
	 * Full rebuild for the current calendar year. The order matters: the carto is loaded before
	 * traiterErreursReferentiels uses it, and references are repaired and directions recomputed
	 * before the events are read and converted.
	 */
	public void toutRegenerer() {		
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
		}				
		int annee = GregorianCalendar.getInstance().get(GregorianCalendar.YEAR);
		MetierPrismAndroid m = new MetierPrismAndroid();
		
		try {
			// Without a carto nothing can be localised, so the process exits at once with status
			// 0.
			DonneesPrism.instanceOf().setCarto(BusinessServiceFactory.getCartoService().getCarto());
		} catch (Exception e) {
			LOG.error("IMPOSSIBLE DE CHARGER LA CARTO", e);
			System.exit(0);
		}
		
		// Placeholder territory; genereNouveauTronconFauchage replaces centre and delegation with
		// the lookup result for every stored piece.
		Utilisateur u = new Utilisateur();
		u.setDelegation("Aucune");
		u.setCentre("Aucun");		
		
		LOG.info("Insertion tronçons fauchage");
		
		try {
			// Clears the year first, so the map is rebuilt from the events rather than added to
			// existing rows.
			MetierFauchage.suppressionDonneesFauchage(annee);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.traiterErreursReferentiels();
		// Runs before loading because genereTronconFauchage compares against the stored sens and
		// falls back to it.
		this.miseAJourSensFauchage();
		Vector<DonneesVH> tronconsFauchage = this.getDonneesVHFauchageTest(myConfig.getStringParameter("/prism/zone_routiere/nom"),annee);
		
		this.insertionDonneesFauchage(u, tronconsFauchage);
		
	}
	
	/**
	 * Deletes every row of the given year; annee is concatenated into the SQL as an int.
	 */
	public static void suppressionDonneesFauchage(int annee) throws Exception {
		
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		String requete = "delete from fauchage.carte_fauchage where annee = "+annee;
		
		LOG.debug("## Suppression de tous les tronçons de la carte de fauchage");
		try {
			req.executeUpdate(requete);
		} catch (Exception e) {
			req.close();
			LOG.debug(e);
		}
		req.close();
	}
	
	/**
	 * Sets centre and delegation from the first troncon_centre row on the same axis whose range
	 * contains the section's start. Both range ends are inclusive at abscissa level: for example,
	 * start 12+300 matches a row from 10+0 to 12+500.
	 */
	public static void miseAJourTerritoireFauchage(TronconFauchage t) throws MyException{
		String requete = "select delegation,centre from donnees_metier.troncon_centre where axe=" + SQL.getStringSQL(t.getAxe()) + " "
				+ "and (prdebut < " + t.getPrDebut() +" "
				+ "or (prdebut = " + t.getPrDebut() +" and abscisseprdebut <= " + t.getAbscissePrDebut() + ")) "
				+ " and (prfin > " + t.getPrDebut() +" "
				+ "or (prfin = " + t.getPrDebut() +" and abscisseprfin >= " + t.getAbscissePrDebut() + ")) "
				+ "limit 1";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		LOG.debug(requete + " - PR" + t.getPrDebut() + " - " + t.getAbscissePrDebut());
		try {					
			DataSet rs = req.executeSelect(requete);
			// With no ORDER BY, when several rows match, which one limit 1 keeps is up to the
			// database.
			if(rs.first()){
				t.setCentre(rs.getString("centre"));
				t.setDelegation(rs.getString("delegation"));					
			}else{
				// No covering row clears both fields, and ajouterTronconFauchage then stores them
				// as NULL.
				t.setCentre(null);
				t.setDelegation(null);						
			}
		} catch (Exception e) {
			// On a query error the fields keep their previous values and the error is logged at
			// debug level only.
			req.close();						
			LOG.debug(e);
		}
		req.close();	
		
	}
		
}
