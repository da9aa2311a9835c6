/*
 * Serves publication data to callers by forwarding most requests to a publication DAO and a
 * referentiel DAO, which the constructor builds through DAOFactory. A few methods carry their own
 * logic. One formats the last publication date as French text. Another filters road segments
 * (BarreauVH) by update time and turns them into an XML string in the format the caller asks for.
 * A third reloads the referentiel caches when the stored data has changed since the last reload.
 * That last check uses a static timestamp shared by every instance of the class.
 */
package com.normetec.prismcentral.service;

import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IExportDAO;
import com.normetec.prismcentral.DAO.IIG4DAO;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IPhotoDAO;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.EvenementPublication;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.data.IPublicationService;
import com.normetec.prismcentral.data.ISuiviActiviteService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom2.Element;

/**
 * @see {IPublicationService}
 */
public class PublicationServiceDAO implements IPublicationService {

	private static final long serialVersionUID = 7622227360604202262L;

	private IPublicationDAO publicationDAO;

	private IReferentielDAO referentielDAO;

	private IVehiculeDAO vehiculeDAO;

	/**
	 * Initialised at declaration, so it is already set when the constructor body passes it to
	 * getReferentielDAO.
	 */
	private IIconDAO iconDal = DAOFactory.getInstance().getIconDAO();

	private IPhotoDAO photoDao;

	private IAdminDAO adminDAO;

	private IUserDAO userDAO;

	private IMcigDAO mciDAO;

	private IEvenementsDAO evtsDAO;

	private IIG4DAO ig4DAO;

	IExportDAO exportDal;

	/**
	 * Static and shared across instances; starts at class-initialisation time, so
	 * verifierReferentielMaj reloads only for data updates recorded after that moment, then moves
	 * forward to each reloaded update time.
	 */
	static long sauvegardeDateDerniereMaj = GregorianCalendar.getInstance()
			.getTimeInMillis();

	/**
	 * DAOs are created in dependency order: each factory call receives DAOs assigned on earlier
	 * lines, so moving a line above the ones it depends on would pass a still-null field.
	 */
	public PublicationServiceDAO() {
		referentielDAO = DAOFactory.getInstance().getReferentielDAO(iconDal);

		userDAO = DAOFactory.getInstance().getUserDAO(referentielDAO);

		vehiculeDAO = DAOFactory.getInstance().getVehiculeDAO(null);

		mciDAO = DAOFactory.getInstance().getMcigDAO(referentielDAO,
				vehiculeDAO);

		evtsDAO = DAOFactory.getInstance().getEvenementsDAO(referentielDAO,
				userDAO, mciDAO);

		adminDAO = DAOFactory.getInstance().getAdminDAO(referentielDAO);

		ig4DAO = DAOFactory.getInstance().getIG4DAO(adminDAO, referentielDAO,
				userDAO, evtsDAO, mciDAO, vehiculeDAO);

		publicationDAO = DAOFactory.getInstance().getPublicationDAO(
				referentielDAO, vehiculeDAO, ig4DAO);

		photoDao = DAOFactory.getInstance().getPhotoDAO();

		exportDal = DAOFactory.getInstance().getExportDAO();
	}

	/**
	 * Retourne la date de la derniere date de publication au format texte.
	 */
	public String getDerniereDatePublication() {
		// Each field is left-padded to two digits; for example day 5, MONTH index 2, hour 9,
		// minute 7 give "Le 05/03/<year> à 09:07".
		Calendar cal = publicationDAO.getDerniereDatePublication();
		String jour = Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH))
				.toString();
		if (jour.length() < 2)
			jour = "0" + jour;

		// Calendar.MONTH is zero-based, hence the +1.
		String mois = Integer.valueOf(cal.get(Calendar.MONTH) + 1).toString();
		if (mois.length() < 2)
			mois = "0" + mois;

		String annee = Integer.valueOf(cal.get(Calendar.YEAR)).toString();

		// HOUR_OF_DAY gives the 24-hour clock, so afternoon times read 13 to 23 rather than
		// repeating 1 to 12.
		String heure = Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY))
				.toString();
		if (heure.length() < 2)
			heure = "0" + heure;
		String minute = Integer.valueOf(cal.get(Calendar.MINUTE)).toString();
		if (minute.length() < 2)
			minute = "0" + minute;
		return "Le " + jour + "/" + mois + "/" + annee + " à " + heure + ":"
				+ minute;
	}

	/**
	 * @see {@link IPublicationService#getEvenementsPubliesEnCours()}
	 */
	public List<EvenementPublication> getEvenementsPubliesEnCours() {
		return publicationDAO.getEvenementsPubliesEnCours();
	}

	/**
	 * @see {@link IPublicationService#getEvenementsPubliesPrevisonnels()}
	 */
	public List<EvenementPublication> getEvenementsPubliesPrevisonnels() {
		return publicationDAO.getEvenementsPubliesPrevisonnels();
	}

	/**
	 * @see {@link IPublicationService#getDatePublication()}
	 */
	public Calendar getDatePublication() {
		return publicationDAO.getDerniereDatePublication();
	}

	/**
	 * @see {@link IPublicationService#getCoordonneesEvenementsJSON()}
	 */
	public String getCoordonneesEvenementsJSON() {
		return publicationDAO.getCoordonneesEvenementsJSON();
	}

	/**
	 * @see {@link IPublicationService#getDerniereDatePublicationJSON()}
	 */
	public String getDerniereDatePublicationJSON(
			DatePublication datePublication) {
		return publicationDAO.getDerniereDatePublicationJSON(datePublication);
	}

	/**
	 * @see {@link IPublicationService#getDerniereDatePublicationJSON()}
	 */
	public String getDerniereDatePublicationJSON() {
		return publicationDAO.getDerniereDatePublicationJSON();
	}

	/**
	 * @see {@link IPublicationService#getEvenementsPubliesJSON()}
	 */
	public String getEvenementsPubliesJSON(String status, String nature) {
		// Same as the three-argument overload below with a null projection.
		return publicationDAO.getEvenementsPubliesJSON(status, nature, null);
	}

	public String getEvenementsPubliesJSON(String status, String nature,
			String projection) {
		return publicationDAO.getEvenementsPubliesJSON(status, nature, projection);
	}

	/**
	 * @see {@link IPublicationService#getEvenementsPubliesJSON()}
	 */
	public String getEvenementsPubliesJSON() {
		return publicationDAO.getEvenementsPubliesJSON();
	}

	/**
	 * @see {@link IPublicationService#getConfigurationPublication()}
	 */
	public Map<String, Object> getConfigurationPublication() {
		return publicationDAO.getConfigurationPublication();
	}

	/**
	 * @see {@link IPublicationService#getConfigurationJSON()}
	 */
	public String getConfigurationJSON() {
		return publicationDAO.getConfigurationJSON();
	}

	/**
	 * @see {@link IPublicationService#rechargerConfiguration()}
	 */
	public void rechargerConfiguration() {
		publicationDAO.rechargerConfiguration();

	}

	/**
	 * @see {@link IPublicationService#getNaturesJSON()}
	 */
	public String getNaturesJSON() {
		return referentielDAO.getNaturesJSON();
	}

	/**
	 * @see {@link IPublicationService#getConfiguration()}
	 */
	public Extension getConfiguration() {
		return referentielDAO.getConfiguration();
	}

	/**
	 * @see {@link IPublicationService#getBarreauxJSON()}
	 */
	public String getBarreauxJSON(boolean fromPublie) {
		return referentielDAO.getBarreauxJSON(fromPublie);
	}

	/**
	 * @see {@link IPublicationService#getMessageSyntheseJSON()}
	 */
	public String getMessageSyntheseJSON() {
		return publicationDAO.getMessageSyntheseJSON();
	}

	/**
	 * @see {@link IPublicationService#getMessageAlerteJSON()}
	 */
	public String getMessageAlerteJSON() {
		return publicationDAO.getMessageAlerteJSON();
	}

	/**
	 * @see {@link IPublicationService#getEvenementsExport()}
	 */
	public String getEvenementsExport(Map filtres) {
		// The photo DAO is handed over so the export can draw on photo data alongside the events.
		return publicationDAO.getEvenementsExport(filtres, photoDao);
	}

	/**
	 * @see {@link IPublicationService#getPositionsExport()}
	 */
	public String getPositionsExport(Map filtres) {
		return publicationDAO.getPositionsExport(filtres);
	}

	/**
	 * Forwards the caller's activity-tracking service to the DAO together with the filters.
	 */
	public String getMissionsExport(ISuiviActiviteService missionService,
			Map filtres) {
		return publicationDAO.getMissionsExport(missionService, filtres);
	}

	/**
	 * Garde les barreaux mis à jour après la date donnée, ou tous si la date
	 * est nulle.
	 */
	private Vector<BarreauVH> filtrerBarreau(List<BarreauVH> barreaux, Date date) {
		Vector<BarreauVH> barreauxAEnvoyer = new Vector<BarreauVH>();
		for (BarreauVH barreau : barreaux) {
			if (date != null) {
				// A barreau is kept when either its own update date or its server-side update date
				// is strictly later than the cutoff; one stamped exactly at the cutoff is dropped.
				if (barreau.getMajDate().after(date)
						|| barreau.getMajDateServeur().after(date)) {
					barreauxAEnvoyer.add(barreau);
				}
			} else {
				barreauxAEnvoyer.add(barreau);
			}
		}
		return barreauxAEnvoyer;
	}

	public String getBarreauxXMLString(String dateString, String formatEchange) {
		String message = null;
		// Expects twelve digits: year, month, day, hour, minute.
		DateFormat formatDate = new SimpleDateFormat("yyyyMMddHHmm");
		Date date;
		BarreauxWriterXML barreauxWriter;
		try {
			// Any failure, including a null dateString, leaves date null, which makes
			// filtrerBarreau keep every barreau (a full export instead of an incremental one).
			date = formatDate.parse(dateString);
		} catch (Exception e) {
			date = null;
		}
		List<BarreauVH> barreaux = referentielDAO.getBarreauxVH();
		Log.debug("Nombre de barreaux total: " + barreaux.size());
		Vector<BarreauVH> barreauxAEnvoyer = filtrerBarreau(barreaux, date);
		Log.debug("[Barreaux filtrés]" + barreauxAEnvoyer.size());
		// message stays null when no barreau passes the filter, when the format is WS_CD19, or
		// when the writer comes back null.
		if (barreauxAEnvoyer.size() > 0) {
			Log.debug("Traitement en cours");
			// WS_CD19 builds no XML here; the method then returns null even if barreaux were
			// selected.
			if (!"WS_CD19".equals(formatEchange)) {
				barreauxWriter = exportationBarreauxWriterXML(barreauxAEnvoyer,
						formatEchange);
				if (barreauxWriter != null) {
					message = barreauxWriter.getXmlString();
				}
			}
		}
		Log.debug("Traitement terminé");
		return message;
	}

	/**
	 * Returns null for an empty vector. For XML_SERPEVH it builds a root, one zone element
	 * carrying the synthese comment, and one centre element per non-empty group of barreaux; any
	 * other format gets a flat document of all barreaux via genererXML.
	 */
	public BarreauxWriterXML exportationBarreauxWriterXML(
			Vector<BarreauVH> barreauxAEnvoyer, String formatEchange) {
		BarreauxWriterXML barreauxWriter = null;
		boolean selectionBarreauxParDelegation;
		Synthese synthese;
		Element dir;
		List<BarreauVH> listeBarreauxMaj;
		String nomZone = null;

		Log.debug("Traitement en cours");
		if (barreauxAEnvoyer.size() > 0) {

			if ("XML_SERPEVH".equals(formatEchange)) {

				selectionBarreauxParDelegation = false;
				// Chooses grouping by delegation name or by centre name; if reading the setting
				// throws, grouping by delegation is used.
				try {
					selectionBarreauxParDelegation = ConfigurationFactory
							.getInstance().getBoolean(
									"vh.barreauxvh.delegation", true);
				} catch (Exception e) {
					selectionBarreauxParDelegation = true;
				}
				// The synthese is looked up under the general "zoneroutiere" key, even when the
				// zone name written below comes from the SERPEVH-specific key.
				synthese = referentielDAO.getSyntheseVH(ConfigurationFactory
						.getInstance().get("zoneroutiere"));
				barreauxWriter = new BarreauxWriterXML();
				Element racine = barreauxWriter.genererXMLSerpeVH();

				try {
					// Prefers a SERPEVH-specific zone name and falls back to the general
					// "zoneroutiere" key when that lookup throws.
					nomZone = ConfigurationFactory.getInstance().get(
							"zoneroutiere.serpevh", true);
				} catch (Exception e) {
					nomZone = ConfigurationFactory.getInstance().get(
							"zoneroutiere");
				}
				dir = barreauxWriter.genererXMLDirSerpeVH(nomZone,
						synthese.getCommentaire());
				racine.addContent(dir);

				Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux à TIPI VH "
						+ selectionBarreauxParDelegation);
				// Only active delegations drive the output, so a barreau whose delegation or
				// centre matches none of them is not written.
				List<Delegation> listeDelegations = referentielDAO
						.getDelegationsActives();
				// dir is shared by all iterations; each delegation (or centre) appends its own
				// child, in the order the delegations are returned.
				for (Delegation delegation : listeDelegations) {
					if (selectionBarreauxParDelegation) {
						listeBarreauxMaj = new ArrayList<BarreauVH>();
						for (BarreauVH barreauVH : barreauxAEnvoyer) {
							if (delegation.getNom().equals(
									barreauVH.getDelegation())) {
								listeBarreauxMaj.add(barreauVH);
							}
						}
						// Empty groups are skipped, so no centre element is emitted without
						// barreaux.
						if (listeBarreauxMaj.size() > 0) {
							dir.addContent(barreauxWriter
									.genererXMLCentreSerpeVH(
											delegation.getNom(),
											listeBarreauxMaj));
						}
					} else {
						// In centre mode a delegation with a null or empty centre list contributes
						// nothing.
						if (delegation.getCentres() != null
								&& delegation.getCentres().size() > 0) {
							for (Centre centre : delegation.getCentres()) {
								listeBarreauxMaj = new ArrayList<BarreauVH>();
								for (BarreauVH barreauVH : barreauxAEnvoyer) {
									if (centre.getNom().equals(
											barreauVH.getCentre())) {
										listeBarreauxMaj.add(barreauVH);
									}
								}
								if (listeBarreauxMaj.size() > 0) {
									dir.addContent(barreauxWriter
											.genererXMLCentreSerpeVH(
													centre.getNom(),
													listeBarreauxMaj));
								}
							}
						}
					}
				}
			} else {
				// Other formats ignore delegations and centres and write every filtered barreau.
				barreauxWriter = new BarreauxWriterXML();
				barreauxWriter.genererXML(barreauxAEnvoyer);
			}
		}
		Log.debug("Traitement terminé");
		return barreauxWriter;
	}

	/**
	 * @see {@link IPublicationService#depublierTousEvenementsExternes()}
	 */
	public void depublierTousEvenementsExternes() {
		publicationDAO.depublierTousEvenementsExternes();

	}

	/**
	 * @see {@link IPublicationService#depublierEvenementExterne()}
	 */
	public void depublierEvenementExterne(EvenementPublication evenement) {
		publicationDAO.depublierEvenementExterne(evenement);
	}

	/**
	 * @see {@link IPublicationService#publierEvenementExterne()}
	 */
	public void publierEvenementExterne(EvenementPublication evenement) {
		publicationDAO.publierEvenementExterne(evenement);
	}

	/**
	 * Compares the saved timestamp with the referentiel's last business-data update and, when
	 * newer, refreshes the referentiel and export DAOs, then calls getConfiguration and
	 * getNatureMap with their results discarded. The timestamp moves forward only after all these
	 * steps succeed; an exception is logged, not rethrown, and the next call retries the reload.
	 */
	public void verifierReferentielMaj() {
		try {
			long dateDerniereMaj = referentielDAO.getDerniereDateMajDonneesMetiers();
			Log.debug("Vérification de la mise à jour du référentiel sauvegarde " + sauvegardeDateDerniereMaj + " -- derniere date " + dateDerniereMaj);
			// Strictly less: an equal timestamp means nothing changed since the last reload.
			if (sauvegardeDateDerniereMaj < dateDerniereMaj) {
				Log.debug("Mise à jour du référentiel sauvegardé ...");
				referentielDAO.update();
				exportDal.update();
				referentielDAO.getConfiguration();
				referentielDAO.getNatureMap();
				Log.debug("Mise à jour du référentiel sauvegardé terminé");
				// Set last so that a failure in any earlier step keeps the old value and forces
				// another attempt.
				sauvegardeDateDerniereMaj = dateDerniereMaj;
			}
		} catch (Exception e) {
			Log.error("Erreur controle màj référentiel", e);
		}
	}

}
