/*
 * Reads and writes the mail distribution data: recipient lists, recipients, the links between
 * them, publication files and the links from files to lists, plus helpers that build mail
 * subjects, PDF file names and zone logo paths. Each database method builds its SQL text through
 * the TABLE_* descriptors, logs it at debug level, runs it on a RequeteurSQL from
 * ServiceBD.getRequeteur and, for reads, maps each row of the DataSet into a bean by walking
 * first() then next(). Reads can nest: a list can load its members, and a publication file can
 * load its lists, one extra query per row. Writes expect exactly one affected row and turn driver
 * failures into ExceptionContrainteUnique or MyException. Nothing is cached between calls;
 * configuration comes from the MyConfiguration singleton each time.
 */
package prism.services.mail;

import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.fichier.Fichier;
import gls.outils.sql.SQL;
import gls.outils.sql.TableSQL;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;

import java.io.File;
import java.util.Vector;

import prism.commun.Destinataire;
import prism.commun.Evenement;
import prism.commun.EvenementAdmin;
import prism.commun.FormatMail;
import prism.commun.ListeDestinataire;
import prism.commun.MailInfo;
import prism.commun.ZoneRoutiere;
import prism.services.ConfigBD;
import prism.services.MyConfiguration;
import prism.services.MyException;
import prism.services.ServiceBD;
import prism.services.beans.FichierPublication;
import prism.services.beans.LienDestinataire;
import prism.services.beans.LienFichierPublication;
import prism.services.beans.TypeFichierPublication;
import prism.services.exception.ExceptionContrainteUnique;
import prism.services.exception.ExceptionVide;

/**
 * The unqualified TABLE_* constants are reached through the ConfigBDMail interface this class
 * implements, while the zone table is named through ConfigBD. The class declares no fields.
 */
public class ServiceBDMail
	implements ConfigBDMail
{

	/**
	 * The message is cut at each "\n" into an array, that array goes through GLS.trim, and the
	 * parts are joined again with a single space between them. A body typed on several lines
	 * therefore comes back as one line.
	 */
	public static String formateCorpsMessage(String message)
	{
		String[] tableauMessage = GLS.getTableauString(message, "\n");
		return GLS.getString(GLS.trim(tableauMessage), " ");
	}

	/**
	 * With no state to set up, any instance can serve any call, and callers create a new one
	 * wherever they need it.
	 */
	public ServiceBDMail()
	{
	}

	public Vector<ListeDestinataire> getListeDestinatairesParZone(ZoneRoutiere zone)
		throws ExceptionVide, Exception
	{
		// The zone's name is the value matched against the zone's mse column in the query below,
		// and the members of each list are loaded.
		return getListeDestinatairesParZone(zone.getNom(), true);
	}

	/**
	 * Builds the mail header in three stages: the text fields come from
	 * ServiceBD.rechercheFormatMailGeneral, the lists come from the zone query, and the logo comes
	 * from the file system.
	 */
	public MailInfo getMailInfo(String zone)
		throws Exception
	{
		MailInfo mailInfo = new MailInfo();
		ServiceBD metiers = new ServiceBD();
		FormatMail formatMail = null;
		formatMail = metiers.rechercheFormatMailGeneral(zone);
		// The two-argument getString supplies "" as a fallback for the manager name and the header
		// label. The remaining fields go through the one-argument form.
		mailInfo.setNomGestionnaire(GLS.getString(formatMail.getNomGestionnaire(), ""));
		mailInfo.setLibelleEntete(GLS.getString(formatMail.getLibelleEntete(), ""));
		mailInfo.setAdresse(GLS.getString(formatMail.getAdresse()));
		mailInfo.setFax(GLS.getString(formatMail.getFax()));
		mailInfo.setMail(GLS.getString(formatMail.getMail()));
		mailInfo.setSiteInternet(GLS.getString(formatMail.getSiteInternet()));
		mailInfo.setValiditePointCirculation(GLS.getString(formatMail.getValiditePointCirculation()));
		// The lists are loaded with their members (true), because getListeDestinatairesNonVide
		// keeps only lists whose member vector is not empty. With false every list would be
		// dropped.
		mailInfo.setListesDestinataires(getListeDestinatairesNonVide(getListeDestinatairesParZone(zone, true)));
		// The logo is null when the file is absent or cannot be read, and it is stored as null in
		// that case.
		mailInfo.setLogo(rechercherLogoZone(zone));
		return mailInfo;
	}

	public static String getCheminLogoZone(String zone)
		throws Exception
	{
		// PNG is the default extension for zone logos.
		return getCheminLogoZone(zone, "png");
	}

	public static String getCheminLogoZone(String zone, String extension)
		throws Exception
	{
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// Logos sit in one folder per zone, and the file carries the zone's name. If
		// completerChemin turns the configured directory into "/logos/", then zone "A1" with
		// extension "png" gives "/logos/A1/A1.png".
		return Fichier.completerChemin(myConfig.getStringParameter("/prism/format_mail/logos/chemin")).concat(zone).concat("/")
			.concat(zone).concat(".").concat(extension);
	}

	public static String getCheminPublication()
		throws Exception
	{
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// The configured directory passes through Fichier.completerChemin, the same helper used
		// for the logo directory above.
		return Fichier.completerChemin(myConfig.getStringParameter("/prism/publication/chemin"));
	}

	public static String getURLPublication()
		throws Exception
	{
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// The configured URL passes through the same path completion as the file directory.
		return Fichier.completerChemin(myConfig.getStringParameter("/prism/publication/url"));
	}

	public static String getNomFichierPointCirculation(String mse)
		throws Exception
	{
		String fichierBulletinInfo = "";
		// The name is "pointCirculation_", the mse, the current GLSDate timestamp and a random
		// number from GLS.genereIntAleatoire(0, 1000), joined by underscores and ending in ".pdf".
		// For mse "A7" this gives "pointCirculation_A7_<timestamp>_<n>.pdf". The random part
		// lowers the chance that two files made in the same instant get the same name. The empty
		// starting string adds nothing.
		fichierBulletinInfo = (new StringBuilder(String.valueOf(fichierBulletinInfo))).append("pointCirculation_").append(mse).append("_").append(GLSDate.toDateDatexComplete()).append("_").append(GLS.genereIntAleatoire(0, 1000)).append(".pdf").toString();
		return fichierBulletinInfo;
	}

	public static String getNomFichierSyntheseEvenements(String mse)
		throws Exception
	{
		String fichierBulletinInfo = "";
		// Same layout as the traffic point name, with the prefix "syntheseEvenements_". The random
		// suffix plays the same role.
		fichierBulletinInfo = (new StringBuilder(String.valueOf(fichierBulletinInfo))).append("syntheseEvenements_").append(mse).append("_").append(GLSDate.toDateDatexComplete()).append("_").append(GLS.genereIntAleatoire(0, 1000)).append(".pdf").toString();
		return fichierBulletinInfo;
	}

	public static String getNomFichierBulletinInformationRoutiere(Evenement evenement)
		throws Exception
	{
		String fichierBulletinInfo = "";
		EvenementAdmin evenementAdmin = new EvenementAdmin(evenement);
		// The layout is "bulletinInfo_" route "_" commune "_" then the vnm directly followed by
		// the state label, then "_" timestamp ".pdf". For route "N7", commune "X", vnm 3 and state
		// "Fin" this gives "bulletinInfo_N7_X_3Fin_<timestamp>.pdf". There is no random suffix, so
		// two bulletins for the same event and state can differ only by their timestamp.
		fichierBulletinInfo = (new StringBuilder(String.valueOf(fichierBulletinInfo))).append("bulletinInfo_").append(evenement.getRoute()).append("_").append(evenement.getString("commune")).append("_").append(evenement.getVnm()).append(evenementAdmin.getLibelleEtat()).append("_").append(GLSDate.toDateDatexComplete()).append(".pdf").toString();
		return fichierBulletinInfo;
	}

	public String getObjectPointCirculation()
		throws Exception
	{
		String objetPointCirculation = "";
		StringBuilder builder = new StringBuilder("Point circulation établi ");
		GLS.getDate();
		GLS.getDate();
		// The subject text depends only on GLSDate.maintenant(), formatted with the day format and
		// then the hour format. Each call therefore produces the time of the call.
		objetPointCirculation = builder.append(GLSDate.toDate(GLSDate.maintenant(), GLSDate.formatDateJour, GLSDate.formatHeure))
			.toString();
		return objetPointCirculation;
	}

	public String getObjectSyntheseEvenements()
		throws Exception
	{
		String objetSyntheseEvenements = "";
		StringBuilder builder = new StringBuilder("Synthèse des évènements établie ");
		GLS.getDate();
		GLS.getDate();
		// Built the same way as the traffic point subject, with a different fixed prefix.
		objetSyntheseEvenements = builder.append(GLSDate.toDate(GLSDate.maintenant(), GLSDate.formatDateJour, GLSDate.formatHeure))
			.toString();
		return objetSyntheseEvenements;
	}

	public String getObjectBulletinInformationRoutiere(Evenement evenement)
		throws Exception
	{
		EvenementAdmin evenementAdmin = new EvenementAdmin(evenement);
		// The subject reads description " sur " route " au niveau de " commune " -- Bulletin n°"
		// vnm " (" state ")". For description "Accident", route "N7", commune "X", vnm 3 and state
		// "Fin" it yields "Accident sur N7 au niveau de X -- Bulletin n°3 (Fin)". The vnm here
		// comes from EvenementAdmin, while the file name above takes it from the Evenement.
		String objetBulletinInfo = (new StringBuilder(String.valueOf(evenementAdmin.getDescription()))).append(" sur ")
			.append(evenement.getRoute()).append(" au niveau de ").append(evenement.getString("commune"))
			.append(" -- Bulletin n°").append(evenementAdmin.getVnm()).append(" (")
			.append(evenementAdmin.getLibelleEtat()).append(")").toString();
		return objetBulletinInfo;
	}

	public byte[] rechercherLogoZone(String zone)
		throws Exception
	{
		// Uses PNG, the same default as getCheminLogoZone.
		return rechercherLogoZone(zone, "png");
	}

	/**
	 * Returns the raw bytes of the zone logo. A missing file gives null without any log entry. Any
	 * exception also gives null, after the error is logged, so callers must accept null and never
	 * see a failure.
	 */
	public byte[] rechercherLogoZone(String zone, String extension)
		throws Exception
	{
		MyConfiguration myConfig = null;
		byte logo[] = null;
		try
		{
			myConfig = MyConfiguration.getInstance();
			String fichierDestination = getCheminLogoZone(zone, extension);
			if (Fichier.existe(new File(fichierDestination)))
				logo = GLS.getBytes(fichierDestination);
		}
		catch (Exception e)
		{
			myConfig.getLogs().error("Erreur de recuperation du logo de la zone", e);
			logo = null;
		}
		return logo;
	}

	public Vector<ListeDestinataire> getListeDestinatairesParZone(ZoneRoutiere zone, boolean ajouterDestinataires)
		throws ExceptionVide, Exception
	{
		// Both overloads resolve the zone to its name before querying.
		return getListeDestinatairesParZone(zone.getNom(), ajouterDestinataires);
	}

	public Vector<ListeDestinataire> getListeDestinatairesParZone(String zone)
		throws Exception
	{
		// This overload loads list members by default.
		return getListeDestinatairesParZone(zone, true);
	}

	public Vector<ListeDestinataire> getListeDestinatairesParZone(String zone, boolean ajouterDestinataires)
		throws ExceptionVide, Exception
	{
		// The FROM clause names the list table and the zone table. The WHERE clause joins the
		// list's zone_routiere to the zone's mse and then keeps the zone whose mse equals the
		// given value. The result is an empty vector, not an exception, when no list matches.
		return getListeDestinataires(
			"liste_destinataire_mail".concat(",")
				.concat("zoneroutiere"),
			TABLE_LISTE_DESTINATAIRE.getJointure(ConfigBD.TABLE_ZONE_ROUTIERE, "zone_routiere", "mse").concat(" AND ")
				.concat(ConfigBD.TABLE_ZONE_ROUTIERE.getScriptEgaliteChamp("mse", zone)),
			ajouterDestinataires);
	}

	/**
	 * Keeps the input order and returns a new vector, leaving the input untouched. A list counts
	 * as empty according to GLS.estVide on its member vector, so this filter only makes sense for
	 * lists loaded with their members.
	 */
	public Vector<ListeDestinataire> getListeDestinatairesNonVide(Vector<ListeDestinataire> listesDestinataires)
	{
		Vector<ListeDestinataire> listesDestinatairesNonVide = new Vector<>();
		for (ListeDestinataire listeDestinataire : listesDestinataires)
		{
			if (!GLS.estVide(listeDestinataire.getDestinataire()))
				listesDestinatairesNonVide.add(listeDestinataire);
		}

		return listesDestinatairesNonVide;
	}

	public Vector<ListeDestinataire> getListeDestinataires(String where)
		throws Exception
	{
		// Queries the list table alone with the caller's WHERE text and loads the members of each
		// list.
		return getListeDestinataires("liste_destinataire_mail", where, true);
	}

	public Vector<ListeDestinataire> getListeDestinatairePourSaisieAdmin(Vector<ListeDestinataire> listeDestinataires)
		throws Exception
	{
		// The blank entry is put first to serve as an empty choice in admin forms. It is added
		// only when there is at least one real list, and the given vector itself is changed and
		// returned.
		if (!GLS.estVide(listeDestinataires))
			listeDestinataires.add(0, ListeDestinataire.GET_LISTE_DESTINATAIRE_VIDE());
		return listeDestinataires;
	}

	public ListeDestinataire getListeDestinatairesParId(String id, boolean ajouterDestinataires)
		throws ExceptionVide, Exception
	{
		// The text id is turned into an int by GLS.getInt before the lookup.
		return getListeDestinatairesParId(GLS.getInt(id), ajouterDestinataires);
	}

	public ListeDestinataire getListeDestinatairesDiffusion(String zoneRoutiere, String champ, boolean ajouterDestinataires)
		throws ExceptionVide, Exception
	{
		// Inner-joins each list to liste_diffusion and keeps rows with a list id set, for the
		// given field and zone. Both values are quoted through SQL.getStringSQL.
		Vector<ListeDestinataire> listeDestinataires = getListeDestinataires(
			"liste_destinataire_mail inner join liste_diffusion on liste_destinataire_mail.id_liste_destinataire_mail = liste_diffusion.id_liste_destinataire",
			(new StringBuilder("liste_diffusion.id_liste_destinataire is not null and liste_diffusion.champ="))
				.append(SQL.getStringSQL(champ)).append(" and liste_diffusion.zone_routiere=")
				.append(SQL.getStringSQL(zoneRoutiere)).toString(),
			ajouterDestinataires);
		// Only the first matching list is returned. No match raises ExceptionVide, which is thrown
		// outside getListeDestinataires and so reaches the caller unwrapped.
		if (!GLS.estVide(listeDestinataires))
			return listeDestinataires.get(0);
		else
			throw new ExceptionVide();
	}

	public ListeDestinataire getListeDestinatairesDiffusionEvenement(String zoneRoutiere, String champ,
		boolean ajouterDestinataires)
		throws ExceptionVide, Exception
	{
		// Same pattern as getListeDestinatairesDiffusion, against liste_diffusion_evenement. Here
		// the champ argument is matched against description_evenement.
		Vector<ListeDestinataire> listeDestinataires = getListeDestinataires(
			"liste_destinataire_mail inner join liste_diffusion_evenement on liste_destinataire_mail.id_liste_destinataire_mail = liste_diffusion_evenement.id_liste_destinataire",
			(new StringBuilder("liste_diffusion_evenement.id_liste_destinataire is not null and liste_diffusion_evenement.description_evenement="))
				.append(SQL.getStringSQL(champ)).append(" and liste_diffusion_evenement.zone_routiere=")
				.append(SQL.getStringSQL(zoneRoutiere)).toString(),
			ajouterDestinataires);
		if (!GLS.estVide(listeDestinataires))
			return listeDestinataires.get(0);
		else
			throw new ExceptionVide();
	}

	public ListeDestinataire getListeDestinatairesParId(int id, boolean ajouterDestinataires)
		throws ExceptionVide, Exception
	{
		// The condition is written with the bare column name and the id as plain digits, for
		// example "id_liste_destinataire_mail = 12".
		Vector<ListeDestinataire> listeDestinataires = getListeDestinataires("liste_destinataire_mail",
			"id_liste_destinataire_mail".concat(" = ").concat(GLS.getString(Integer.valueOf(id))),
			ajouterDestinataires);
		// The id is a key, so at most one list is expected. An empty result becomes ExceptionVide.
		if (!GLS.estVide(listeDestinataires))
			return listeDestinataires.get(0);
		else
			throw new ExceptionVide();
	}

	public int recupIdListeDestinataire()
		throws MyException
	{
		// A value of -1 marks "no row read". A sequence value never replaces it with -1 here, so
		// -1 after the query means the select returned nothing.
		int listeDestinataireId = -1;
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// Each call consumes one sequence value, even when the insert that follows fails, so
		// stored ids can have gaps.
		String requete = "select nextval('K_LISTE_DESTINATAIRE_ID_SEQ') as id_liste_destinataire_mail";
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first())
				listeDestinataireId = data.getInt("id_liste_destinataire_mail");
			// Fails with a MyException carrying a database message, rather than returning the -1
			// marker.
			if (listeDestinataireId == -1)
				throw new MyException("Valeur de séquence non trouvée", "Problème en base de donnée");
			else
				return listeDestinataireId;
		}
		catch (DataSetException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}

	public int recupIdDestinataire()
		throws MyException
	{
		// Same scheme as recupIdListeDestinataire, on the recipient sequence and its alias
		// id_destinataire.
		int destinataireId = -1;
		MyConfiguration myConfig = MyConfiguration.getInstance();
		String requete = "select nextval('k_id_destinataire_mail_seq') as id_destinataire";
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first())
				destinataireId = data.getInt("id_destinataire");
			if (destinataireId == -1)
				throw new MyException("Valeur de séquence non trouvée", "Problème en base de donnée");
			else
				return destinataireId;
		}
		catch (DataSetException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}

	public String[] getNouvelleLigneListeDestinataire(ListeDestinataire listeDestinataire)
		throws Exception
	{
		// Cells are placed by the descriptor's column index, so the column order comes from
		// TABLE_LISTE_DESTINATAIRE. The id goes in as plain digits, while the name and zone pass
		// through getScriptChamp.
		String nouvelleLigne[] = TABLE_LISTE_DESTINATAIRE.getNouvelleLigne();
		nouvelleLigne[TABLE_LISTE_DESTINATAIRE.getIndiceChamp("id_liste_destinataire_mail")] = GLS
			.getString(Integer.valueOf(listeDestinataire.getId()));
		nouvelleLigne[TABLE_LISTE_DESTINATAIRE.getIndiceChamp("nom_liste_destinataire_mail")] = TABLE_LISTE_DESTINATAIRE
			.getScriptChamp("nom_liste_destinataire_mail", listeDestinataire.getNom());
		nouvelleLigne[TABLE_LISTE_DESTINATAIRE.getIndiceChamp("zone_routiere")] = TABLE_LISTE_DESTINATAIRE
			.getScriptChamp("zone_routiere", listeDestinataire.getZoneRoutiere());
		return nouvelleLigne;
	}

	public void ajouterListeDestinataire(ListeDestinataire listeDestinataire)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// The id is drawn from the sequence and written into the caller's bean before the insert.
		// The bean keeps that id even when the insert then fails.
		listeDestinataire.setId(recupIdListeDestinataire());
		requete = TABLE_LISTE_DESTINATAIRE.getRequeteInsertion(getNouvelleLigneListeDestinataire(listeDestinataire));
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			// Exactly one inserted row counts as success. Any other count, and any
			// RequeteurSQLException, is reported as ExceptionContrainteUnique. Other failures
			// become MyException.
			if (rc != 1)
				throw new ExceptionContrainteUnique();
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public void modifierListeDestinataire(ListeDestinataire listeDestinataire)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// The update is built from the same row builder as the insert, so the bean must already
		// carry its id. An id that matches no row leaves zero rows updated and takes the error
		// path.
		requete = TABLE_LISTE_DESTINATAIRE
			.getRequeteModification(getNouvelleLigneListeDestinataire(listeDestinataire));
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1)
				throw new ExceptionContrainteUnique();
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public void supprimerListeDestinataireParZone(String zone)
		throws ExceptionContrainteUnique, Exception
	{
		// Removes every list of the zone in one statement through the where-based deletion below.
		supprimerListeDestinataire(
			TABLE_LISTE_DESTINATAIRE.getScriptEgaliteChamp("zone_routiere", zone, true));
	}

	/**
	 * Deletes the rows matching the given WHERE text, and any number of rows, including none, is
	 * accepted. A RequeteurSQLException is only logged, so the caller sees normal completion.
	 * Other exceptions become MyException.
	 */
	public void supprimerListeDestinataire(String where)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		requete = TABLE_LISTE_DESTINATAIRE.getRequeteSuppression(where);
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			req.executeUpdate(requete);
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public void supprimerListeDestinataire(ListeDestinataire listeDestinataire)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// Deletes by primary key and expects exactly one row. A list id that no longer exists ends
		// in ExceptionContrainteUnique.
		requete = TABLE_LISTE_DESTINATAIRE.getRequeteSuppressionParCle(listeDestinataire.getId());
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1)
				throw new ExceptionContrainteUnique();
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public Vector<ListeDestinataire> getListeDestinatairesParDestinataire(int idDestinataire,
		boolean ajouterDestinataires)
		throws ExceptionVide, Exception
	{
		// Finds the lists a recipient belongs to by joining the list table to lien_destinataire
		// and filtering on the recipient id.
		return getListeDestinataires(
			"liste_destinataire_mail".concat(",")
				.concat("lien_destinataire"),
			TABLE_LIEN_DESTINATAIRE.getJointure(TABLE_LISTE_DESTINATAIRE, "id_liste_destinataire_mail").concat(" AND ")
				.concat(TABLE_LIEN_DESTINATAIRE
					.getScriptEgaliteChamp("id_destinataire", idDestinataire)),
			ajouterDestinataires);
	}

	public Vector<ListeDestinataire> getListeDestinataireParFichierPublication(FichierPublication fichierPublication)
		throws ExceptionVide, Exception
	{
		// A file is identified by its name, which is the key used in the link table.
		return getListeDestinataireParFichierPublication(fichierPublication.getNom());
	}

	public Vector<ListeDestinataire> getListeDestinataireParFichierPublication(String nomFichierPublication)
		throws ExceptionVide, Exception
	{
		// The lists linked to the publication file are loaded without their members (false). Each
		// one carries an empty member vector, so getListeDestinatairesNonVide would drop all of
		// them.
		return getListeDestinataires(
			"liste_destinataire_mail".concat(",")
				.concat("lien_fichier_publication_destinataires"),
			TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES.getJointure(TABLE_LISTE_DESTINATAIRE,
				"id_liste_destinataire_mail").concat(" AND ")
				.concat(TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES
					.getScriptEgaliteChamp("nom_fichier_publication", nomFichierPublication)),
			false);
	}

	public Vector<TypeFichierPublication> getTypeFichierPublicationPourSaisieAdmin(Vector<TypeFichierPublication> listeTypeFichierPublication)
		throws Exception
	{
		// Same blank-first convention as the other admin lists: the vector is changed in place,
		// and only when it is not empty.
		if (!GLS.estVide(listeTypeFichierPublication))
			listeTypeFichierPublication.add(0, TypeFichierPublication.GET_TYPE_FICHIER_PUBLICATION_VIDE());
		return listeTypeFichierPublication;
	}

	public Vector<TypeFichierPublication> getTypeFichierPublication()
		throws ExceptionVide, Exception
	{
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try
		{
			// Selects every row of the type table with no condition.
			String requete = TABLE_TYPE_FICHIER_PUBLICATION.getScriptSelection(null, null, -1);
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			Vector<TypeFichierPublication> listeTypeFichierPublication = new Vector<>();
			// Each row maps to a code and a label. No rows give an empty vector.
			if (data.first())
				do
				{
					TypeFichierPublication typeFichierPublication = new TypeFichierPublication();
					typeFichierPublication.setCode(data.getInt("code_type_fichier_publication"));
					typeFichierPublication.setLibelle(data
						.getString("libelle_type_fichier_publication"));
					listeTypeFichierPublication.add(typeFichierPublication);
				}
				while (data.next());
			return listeTypeFichierPublication;
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("ERREUR LORS DE L'EXCUTION DE LA REQUETE");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("EXCEPTION LORS DE L'EXCUTION DE LA REQUETE");
		}
	}

	public Vector<FichierPublication> getFichiersPublication(String zoneRoutiere, int typeFichierPublication,
		int listeDestinataire, String date)
		throws ExceptionVide, Exception
	{
		// Each filter is optional and adds its condition only when its argument is set. The link
		// table joins the FROM list only when a list filter is present.
		Vector<String> from = new Vector<>();
		Vector<String> where = new Vector<>();
		from.add("fichier_publication");
		// The zone filter is skipped for null and for a value that GLS.estVide treats as empty.
		if (zoneRoutiere != null && !GLS.estVide(zoneRoutiere))
			where.add(TABLE_FICHIER_PUBLICATION.getScriptEgaliteChamp("zoneroutiere",
				zoneRoutiere));
		// An int filter is dropped when GLS.estNulle holds for it, so that value means "any type"
		// or "any list".
		if (!GLS.estNulle(typeFichierPublication))
			where.add(TABLE_FICHIER_PUBLICATION.getScriptEgaliteChamp("code_type_fichier_publication", typeFichierPublication));
		if (!GLS.estNulle(listeDestinataire))
		{
			from.add("lien_fichier_publication_destinataires");
			where.add(TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES
				.getJointure(TABLE_FICHIER_PUBLICATION, "nom_fichier_publication")
				.concat(" AND ")
				.concat(TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES.getScriptEgaliteChamp(
					"id_liste_destinataire_mail", listeDestinataire)));
		}
		// The date is compared as a day, using the day format from SQL.getFormatDateJour("-").
		if (!GLS.estVide(date))
			where.add(TABLE_FICHIER_PUBLICATION.getScriptEgaliteDate("date_fichier_publication", date,
				SQL.getFormatDateJour("-")));
		// The FROM parts are joined with commas and the conditions with " AND ". For a zone "A1"
		// with list 5 and no type or date, the FROM becomes
		// "fichier_publication,lien_fichier_publication_destinataires" and the WHERE has the zone
		// condition, the join and the list condition. Files are loaded with their lists.
		return getFichiersPublication(GLS.getString(from, ","), GLS.getString(where, " AND "), true);
	}

	public Vector<FichierPublication> getFichiersPublication(String from, String where, boolean ajouterDestinataires)
		throws ExceptionVide, Exception
	{
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try
		{
			// The caller's FROM and WHERE text go straight into the select built by the file table
			// descriptor.
			String requete = TABLE_FICHIER_PUBLICATION.getScriptSelection(from, where, null, -1);
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			Vector<FichierPublication> listeFichierPublication = new Vector<>();
			if (data.first())
				do
				{
					FichierPublication fichierPublication = new FichierPublication();
					fichierPublication.setNom(data.getString("nom_fichier_publication"));
					// The stored date is turned back into a day string, so the time part is not
					// carried into the bean.
					fichierPublication.setDate(GLSDate.toDate(data.getDate("date_fichier_publication"),
						GLSDate.formatDateJour));
					fichierPublication.setType(data.getInt("code_type_fichier_publication"));
					fichierPublication.setObjet(data.getString("objet_fichier_publication"));
					fichierPublication.setCorps(data.getString("corps_fichier_publication"));
					fichierPublication.setZoneRoutiere(data.getString("zoneroutiere"));
					// With the flag set, every file costs one more query for its lists. Ten files
					// mean eleven selects, and those lists come without members.
					if (ajouterDestinataires)
						fichierPublication.setListeDestinataires(getListeDestinataireParFichierPublication(fichierPublication));
					else
						fichierPublication.setListeDestinataires(new Vector<>());
					listeFichierPublication.add(fichierPublication);
				}
				while (data.next());
			return listeFichierPublication;
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("ERREUR LORS DE L'EXCUTION DE LA REQUETE");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("EXCEPTION LORS DE L'EXCUTION DE LA REQUETE");
		}
	}

	/**
	 * Shared reader behind every list query. An empty result gives an empty vector, and the
	 * single-result callers above turn that into ExceptionVide.
	 */
	public Vector<ListeDestinataire> getListeDestinataires(String from, String where, boolean ajouterDestinataires)
		throws ExceptionVide, Exception
	{
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try
		{
			String requete = TABLE_LISTE_DESTINATAIRE.getScriptSelection(from, where, null, -1);
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			Vector<ListeDestinataire> listeDestinataires = new Vector<>();
			if (data.first())
				do
				{
					ListeDestinataire listeDestinataire = new ListeDestinataire();
					listeDestinataire.setId(data.getInt("id_liste_destinataire_mail"));
					listeDestinataire.setNom(data.getString("nom_liste_destinataire_mail"));
					listeDestinataire.setZoneRoutiere(data.getString("zone_routiere"));
					// With the flag set, one more query per list loads its recipients, so five
					// lists mean six selects. Without it the member vector is empty rather than
					// null.
					if (ajouterDestinataires)
						listeDestinataire.setDestinataire(getDestinatairesParListe(listeDestinataire));
					else
						listeDestinataire.setDestinataire(new Vector<>());
					listeDestinataires.add(listeDestinataire);
				}
				while (data.next());
			return listeDestinataires;
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("ERREUR LORS DE L'EXCUTION DE LA REQUETE");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("EXCEPTION LORS DE L'EXCUTION DE LA REQUETE");
		}
	}

	public Vector<Destinataire> getDestinatairesParListe(ListeDestinataire listeDestinataire)
		throws ExceptionVide, Exception
	{
		return getDestinatairesParListe(listeDestinataire.getId());
	}

	public Vector<Destinataire> getDestinatairesParListe(int idListeDestinataire)
		throws ExceptionVide, Exception
	{
		// Joins destinataire_mail to lien_destinataire on id_destinataire and keeps the links of
		// the given list.
		return getDestinataires(
			"destinataire_mail"
				.concat(",")
				.concat("lien_destinataire"),
			TABLE_LIEN_DESTINATAIRE.getJointure(TABLE_DESTINATAIRE, "id_destinataire").concat(" AND ")
				.concat(TABLE_LIEN_DESTINATAIRE.getScriptEgaliteChamp("id_liste_destinataire_mail",
					idListeDestinataire)));
	}

	public Destinataire getDestinataireParId(String idDestinataire)
		throws ExceptionVide, Exception
	{
		// The text id is converted by GLS.getInt before the lookup.
		return getDestinataireParId(GLS.getInt(idDestinataire));
	}

	public Destinataire getDestinataireParId(int idDestinataire)
		throws ExceptionVide, Exception
	{
		// Queries destinataire_mail alone. An empty result is turned into ExceptionVide, and
		// otherwise the first recipient is returned.
		Vector<Destinataire> destinataires = getDestinataires(TABLE_DESTINATAIRE.getScriptEgaliteChamp("id_destinataire", idDestinataire));
		if (!GLS.estVide(destinataires))
			return destinataires.get(0);
		else
			throw new ExceptionVide();
	}

	public Vector<LienDestinataire> getLienDestinatairesParListe(int idListeDestinataire)
		throws Exception
	{
		// Reads the raw link rows of one list, without joining the recipient table.
		return getLienDestinataires(TABLE_LIEN_DESTINATAIRE
			.getScriptEgaliteChamp("id_liste_destinataire_mail", idListeDestinataire));
	}

	public Vector<LienDestinataire> getLienDestinatairesParDestinataire(int idDestinataire)
		throws Exception
	{
		// Reads the raw link rows of one recipient. getIdListeParDestinataire and
		// supprimerLiensDestinataireParDestinataire build on this.
		return getLienDestinataires(TABLE_LIEN_DESTINATAIRE.getScriptEgaliteChamp("id_destinataire",
			idDestinataire));
	}

	public Vector<LienDestinataire> getLienDestinataires(String where)
		throws Exception
	{
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try
		{
			// The link table is read with the caller's condition only. Each row yields a pair of a
			// recipient id and a list id.
			String requete = TABLE_LIEN_DESTINATAIRE.getScriptSelection(where, null, -1);
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			Vector<LienDestinataire> liensDestinataires = new Vector<>();
			if (data.first())
				do
				{
					LienDestinataire lienDestinataire = new LienDestinataire();
					lienDestinataire.setIdDestinataire(data.getInt("id_destinataire"));
					lienDestinataire.setIdListeDestinataire(data.getInt("id_liste_destinataire_mail"));
					liensDestinataires.add(lienDestinataire);
				}
				while (data.next());
			return liensDestinataires;
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("ERREUR DANS LA REQUETE DESTINATAIRE");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("EXCEPTION DANS LA REQUETE DESTINATAIRE");
		}
	}

	public String[] getNouvelleLigneLienDestinataire(LienDestinataire lienDestinataire)
		throws Exception
	{
		String nouvelleLigne[] = TABLE_LIEN_DESTINATAIRE.getNouvelleLigne();
		// Both ids are written as plain digits, and formatterLigne is then applied to the whole
		// row. The list and recipient rows are instead formatted cell by cell with getScriptChamp.
		nouvelleLigne[TABLE_LIEN_DESTINATAIRE.getIndiceChamp("id_destinataire")] = GLS
			.getString(Integer.valueOf(lienDestinataire.getIdDestinataire()));
		nouvelleLigne[TABLE_LIEN_DESTINATAIRE.getIndiceChamp("id_liste_destinataire_mail")] = GLS
			.getString(Integer.valueOf(lienDestinataire.getIdListeDestinataire()));
		TABLE_LIEN_DESTINATAIRE.formatterLigne(nouvelleLigne);
		return nouvelleLigne;
	}

	public String[] getNouvelleLigneLienFichierPublicationDestinataire(LienFichierPublication lienFichierPublication)
		throws Exception
	{
		String nouvelleLigne[] = TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES.getNouvelleLigne();
		// The file name goes in unformatted beside the list id, and the whole row then goes
		// through formatterLigne.
		nouvelleLigne[TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES
			.getIndiceChamp("nom_fichier_publication")] = GLS
			.getString(lienFichierPublication.getNomFichierPublication());
		nouvelleLigne[TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES
			.getIndiceChamp("id_liste_destinataire_mail")] = GLS
			.getString(Integer.valueOf(lienFichierPublication.getIdListeDestinataire()));
		TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES.formatterLigne(nouvelleLigne);
		return nouvelleLigne;
	}

	public void miseAJourLiensDestinataires(Destinataire destinataire, String[] idListesDestinataires)
		throws Exception
	{
		// Works on the recipient's id alone, and the other fields of the bean are not used.
		miseAJourLiensDestinataires(destinataire.getId(), idListesDestinataires);
	}

	public void miseAJourLiensDestinataires(int idDestinataire, String[] idListesDestinataires)
		throws Exception
	{
		// Replaces the recipient's memberships. The old links are removed first, so the new set
		// does not run into existing rows. With links {1,2} and ids ["2","3"] the result is {2,3}.
		// Each step is its own statement, so a failure while adding leaves only the links added
		// before it.
		supprimerLienDestinataireParDestinataire(idDestinataire);
		ajouterLiensDestinataires(idDestinataire, idListesDestinataires);
	}

	public void ajouterLiensDestinataires(Destinataire destinataire, String[] idListesDestinataires)
		throws Exception
	{
		ajouterLiensDestinataires(destinataire.getId(), idListesDestinataires);
	}

	public void ajouterLiensDestinataires(int idDestinataire, String[] idListesDestinataires)
		throws Exception
	{
		// A null-like or empty array adds nothing. The removal in miseAJourLiensDestinataires has
		// already run by then, so that call leaves the recipient with no list.
		if (GLS.estVide(idListesDestinataires))
			return;
		String identifiants[] = idListesDestinataires;
		int nombre = idListesDestinataires.length;
		for (int i = 0; i < nombre; i++)
		{
			String idListeDestinataire = identifiants[i];
			// Each id is parsed with GLS.getInt. The first insert that fails stops the loop and
			// keeps the links already written.
			ajouterLienDestinataire(idDestinataire, GLS.getInt(idListeDestinataire));
		}

	}

	public void ajouterLiensDestinataires(Vector<LienDestinataire> liensDestinataire)
		throws ExceptionContrainteUnique, Exception
	{
		// An empty vector is a no-op. Otherwise the links are inserted in order and stop at the
		// first failure.
		if (GLS.estVide(liensDestinataire))
			return;
		for (LienDestinataire lienDestinataire : liensDestinataire)
			ajouterLienDestinataire(lienDestinataire);

	}

	public void ajouterLienDestinataire(int idDestinataire, int idListe)
		throws ExceptionContrainteUnique, Exception
	{
		// Wraps the pair of ids in a bean so the single insert path is shared.
		LienDestinataire lienDestinataire = new LienDestinataire();
		lienDestinataire.setIdListeDestinataire(idListe);
		lienDestinataire.setIdDestinataire(idDestinataire);
		ajouterLienDestinataire(lienDestinataire);
	}

	public void ajouterLiensFichierPublicationDestinataire(FichierPublication fichierPublication)
		throws ExceptionContrainteUnique, Exception
	{
		// Links the file to the lists its bean already carries.
		ajouterLiensFichierPublicationDestinataire(fichierPublication, fichierPublication.getListeDestinataires());
	}

	public void ajouterLiensFichierPublicationDestinataire(FichierPublication fichierPublication,
		Vector<ListeDestinataire> listesDestinataires)
		throws ExceptionContrainteUnique, Exception
	{
		ajouterLiensFichierPublicationDestinataire(fichierPublication.getNom(), listesDestinataires);
	}

	public void ajouterLiensFichierPublicationDestinataire(String nomFichierPublication,
		Vector<ListeDestinataire> listesDestinataires)
		throws ExceptionContrainteUnique, Exception
	{
		// Nothing is written when there are no lists or when the file name is empty, since the
		// name is the key of every link row.
		if (GLS.estVide(listesDestinataires) || GLS.estVide(nomFichierPublication))
			return;
		for (ListeDestinataire listeDestinataire : listesDestinataires)
			ajouterLienFichierPublicationDestinataire(nomFichierPublication, listeDestinataire.getId());

	}

	public void ajouterLiensFichierPublicationDestinataire(Vector<LienFichierPublication> liensFichierPublication)
		throws ExceptionContrainteUnique, Exception
	{
		// Inserts the given link beans in order and stops at the first failure.
		if (GLS.estVide(liensFichierPublication))
			return;
		for (LienFichierPublication lienFichierPublication : liensFichierPublication)
			ajouterLienFichierPublicationDestinataire(lienFichierPublication);

	}

	public void ajouterLienFichierPublicationDestinataire(String nomFichierPublication, int idListe)
		throws ExceptionContrainteUnique, Exception
	{
		// Builds the link bean from the file name and list id so the shared insert below can be
		// used.
		LienFichierPublication lienFichierPublication = new LienFichierPublication();
		lienFichierPublication.setIdListeDestinataire(idListe);
		lienFichierPublication.setNomFichierPublication(nomFichierPublication);
		ajouterLienFichierPublicationDestinataire(lienFichierPublication);
	}

	public void ajouterLienFichierPublicationDestinataire(LienFichierPublication lienFichierPublication)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// Inserts one row of the file-to-list link table. Exactly one row must be added, with the
		// same error translation as the other inserts.
		requete = TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES
			.getRequeteInsertion(getNouvelleLigneLienFichierPublicationDestinataire(lienFichierPublication));
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1)
				throw new ExceptionContrainteUnique();
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public void ajouterLienDestinataire(LienDestinataire lienDestinataire)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// Inserts one recipient-to-list link. A duplicate pair that the database rejects surfaces
		// as ExceptionContrainteUnique.
		requete = TABLE_LIEN_DESTINATAIRE.getRequeteInsertion(getNouvelleLigneLienDestinataire(lienDestinataire));
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1)
				throw new ExceptionContrainteUnique();
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public void ajouterListeDiffusionEvenement(String idListe, String descriptionEvenement, String zoneRoutiere)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// This is an UPDATE of an existing liste_diffusion_evenement row, not an insert. The row
		// for this event description and zone must already exist, and exactly one must match. The
		// id is parsed and formatted as an int, and the texts are quoted by SQL.getStringSQL.
		requete = (new StringBuilder("update liste_diffusion_evenement set id_liste_destinataire = "))
			.append(SQL.getIntSQL(GLS.getInt(idListe))).append(" where description_evenement = ")
			.append(SQL.getStringSQL(descriptionEvenement)).append(" and zone_routiere = ")
			.append(SQL.getStringSQL(zoneRoutiere)).toString();
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			// Zero matching rows, because the pair has no row yet, take the same path as a
			// rejected update.
			if (rc != 1)
				throw new ExceptionContrainteUnique();
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public void ajouterListeDiffusion(String idListe, String champ, String zoneRoutiere)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// Same update scheme on liste_diffusion, keyed by field and zone. The field and zone pair
		// must already have exactly one row.
		requete = (new StringBuilder("update liste_diffusion set id_liste_destinataire = "))
			.append(SQL.getIntSQL(GLS.getInt(idListe))).append(" where champ = ")
			.append(SQL.getStringSQL(champ)).append(" and zone_routiere = ").append(SQL.getStringSQL(zoneRoutiere))
			.toString();
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1)
				throw new ExceptionContrainteUnique();
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public void supprimerLienDestinataireParListe(LienDestinataire lienDestinataire)
		throws Exception
	{
		// Removes every link of the list the bean points to, not only this one link.
		supprimerLienDestinataireParListe(lienDestinataire.getIdListeDestinataire());
	}

	public void supprimerLienDestinataireParListe(ListeDestinataire listeDestinataire)
		throws Exception
	{
		supprimerLienDestinataireParListe(listeDestinataire.getId());
	}

	public void supprimerLienDestinataireParListe(int idListe)
		throws Exception
	{
		// Removes all links of a list in a single DELETE.
		supprimerLienDestinataire(
			TABLE_LIEN_DESTINATAIRE.getScriptEgaliteChamp("id_liste_destinataire_mail", idListe));
	}

	public void supprimerLienDestinataireParDestinataire(LienDestinataire lienDestinataire)
		throws Exception
	{
		// Removes every link of the recipient the bean points to.
		supprimerLienDestinataireParDestinataire(lienDestinataire.getIdDestinataire());
	}

	public void supprimerLienDestinataireParDestinataire(Destinataire destinataire)
		throws Exception
	{
		supprimerLienDestinataireParDestinataire(destinataire.getId());
	}

	public void supprimerLienDestinataireParDestinataire(int idDestinataire)
		throws Exception
	{
		// Removes all links of a recipient in a single DELETE. When several rows go, the count
		// check in supprimerLienDestinataire only writes a debug line. miseAJourLiensDestinataires
		// relies on this before it adds the new links.
		supprimerLienDestinataire(
			TABLE_LIEN_DESTINATAIRE.getScriptEgaliteChamp("id_destinataire", idDestinataire));
	}

	public void supprimerLienDestinataire(LienDestinataire lienDestinataire)
		throws Exception
	{
		// Removes the one link matching both ids, so a successful call deletes exactly one row.
		supprimerLienDestinataire(
			TABLE_LIEN_DESTINATAIRE.getScriptEgaliteChamp("id_destinataire",
				lienDestinataire.getIdDestinataire()).concat(" AND ")
				.concat(TABLE_LIEN_DESTINATAIRE.getScriptEgaliteChamp(
					"id_liste_destinataire_mail", lienDestinataire.getIdListeDestinataire())));
	}

	public void supprimerLiensDestinataireParListe(ListeDestinataire listeDestinataire)
		throws Exception
	{
		supprimerLiensDestinataireParListe(listeDestinataire.getId());
	}

	/**
	 * Unlike supprimerLienDestinataireParListe, this reads the links first and then deletes them
	 * one by one. Three links cost one select and three deletes, and each delete matches exactly
	 * one row.
	 */
	public void supprimerLiensDestinataireParListe(int idListe)
		throws Exception
	{
		supprimerLiensDestinataire(getLienDestinatairesParListe(idListe));
	}

	public void supprimerLiensDestinataireParDestinataire(Destinataire destinataire)
		throws Exception
	{
		supprimerLiensDestinataireParDestinataire(destinataire.getId());
	}

	public void supprimerLiensDestinataireParDestinataire(int idDestinataire)
		throws Exception
	{
		// Same read-then-delete path for a recipient's links.
		supprimerLiensDestinataire(getLienDestinatairesParDestinataire(idDestinataire));
	}

	public void supprimerLiensDestinataire(Vector<LienDestinataire> liensDestinataire)
		throws Exception
	{
		// Nothing happens for an empty vector. Otherwise each link is deleted by both its ids.
		if (GLS.estVide(liensDestinataire))
			return;
		for (LienDestinataire lienDestinataire : liensDestinataire)
			supprimerLienDestinataire(lienDestinataire);

	}

	public void supprimerLiensFichierPublicationDestinataire(ListeDestinataire listeDestinataire)
		throws ExceptionContrainteUnique, Exception
	{
		// Unlinks the list from every publication file in one statement.
		supprimerLiensFichierPublicationDestinataire(
			TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES
				.getScriptEgaliteChamp("id_liste_destinataire_mail", listeDestinataire
					.getId()));
	}

	/**
	 * Any number of deleted rows is accepted. A RequeteurSQLException is reported as
	 * ExceptionContrainteUnique, whereas supprimerListeDestinataire(String) only logs it.
	 */
	public void supprimerLiensFichierPublicationDestinataire(String where)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		requete = TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES.getRequeteSuppression(where);
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			req.executeUpdate(requete);
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public void supprimerLienDestinataireParZone(String zone)
		throws Exception
	{
		// Condition sur les listes de la zone, via une sous-requête
		String requete = (new StringBuilder(" ")).append(TABLE_LIEN_DESTINATAIRE
			.getChampAvecTable("id_liste_destinataire_mail")).append(" IN ").append("(")
			.append(TableSQL.getScriptSelection(
				TABLE_LISTE_DESTINATAIRE.getChampAvecTable("id_liste_destinataire_mail"),
				"liste_destinataire_mail",
				TABLE_LISTE_DESTINATAIRE.getScriptEgaliteChamp("zone_routiere", zone), null, -1))
			.append(") ").toString();
		// Removing the links of every list in the zone usually deletes several rows at once. That
		// count only produces a debug message below.
		supprimerLienDestinataire(requete);
	}

	/**
	 * Any number of deleted rows other than one, including none, only writes a debug line. Both
	 * exception kinds are logged and rethrown as MyException.
	 */
	public void supprimerLienDestinataire(String where)
		throws Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		requete = TABLE_LIEN_DESTINATAIRE.getRequeteSuppression(where);
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1)
				myConfig.getLogs().debug("Erreur suppression lien destinataire");
		}
		catch (RequeteurSQLException e)
		{
			// A RequeteurSQLException is logged and reaches the caller wrapped in MyException.
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public Vector<Destinataire> getDestinataires(String where)
		throws Exception
	{
		// Reads recipients from destinataire_mail alone, filtered by the caller's WHERE text.
		return getDestinataires("destinataire_mail", where);
	}

	public Vector<Destinataire> getDestinataires(String from, String where)
		throws Exception
	{
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try
		{
			// The FROM text may name joined tables, as getDestinatairesParListe does. The selected
			// columns come from the recipient descriptor.
			String requete = TABLE_DESTINATAIRE.getScriptSelection(from, where, null, -1);
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			Vector<Destinataire> destinataires = new Vector<>();
			if (data.first())
				do
				{
					Destinataire destinataire = new Destinataire();
					destinataire.setId(data.getInt("id_destinataire"));
					destinataire.setMail(data.getString("mail"));
					destinataire.setNom(data.getString("nom_destinataire_mail"));
					destinataire.setPrenom(data.getString("prenom_destinataire_mail"));
					destinataire
						.setCategorie(data.getString("nom_categorie_destinataire_mail"));
					destinataires.add(destinataire);
				}
				while (data.next());
			return destinataires;
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("ERREUR DANS LA REQUETE DESTINATAIRE");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("EXCEPTION DANS LA REQUETE DESTINATAIRE");
		}
	}

	public Vector<String> getCategories()
		throws Exception
	{
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try
		{
			// Reads every row of the category table with the descriptor's default select.
			String requete = TABLE_CATEGORIE.getScriptSelection();
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			Vector<String> categories = new Vector<>();
			if (data.first())
				do
					categories.add(data.getString("nom_categorie_destinataire_mail"));
				while (data.next());
			// An empty string always takes the first place, even when the table has no rows. An
			// empty table therefore gives [""] as a blank choice.
			categories.add(0, "");
			return categories;
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("ERREUR DANS LA REQUETE DESTINATAIRE");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("EXCEPTION DANS LA REQUETE DESTINATAIRE");
		}
	}

	public String[] getNouvelleLigneDestinataire(Destinataire destinataire)
		throws Exception
	{
		// Every cell passes through getScriptChamp. The id is first turned into text.
		String nouvelleLigne[] = TABLE_DESTINATAIRE.getNouvelleLigne();
		nouvelleLigne[TABLE_DESTINATAIRE.getIndiceChamp("id_destinataire")] = TABLE_DESTINATAIRE
			.getScriptChamp("id_destinataire",
				GLS.getString(Integer.valueOf(destinataire.getId())));
		nouvelleLigne[TABLE_DESTINATAIRE.getIndiceChamp("mail")] = TABLE_DESTINATAIRE
			.getScriptChamp("mail", destinataire.getMail());
		nouvelleLigne[TABLE_DESTINATAIRE.getIndiceChamp("nom_destinataire_mail")] = TABLE_DESTINATAIRE
			.getScriptChamp("nom_destinataire_mail", destinataire.getNom());
		nouvelleLigne[TABLE_DESTINATAIRE.getIndiceChamp("prenom_destinataire_mail")] = TABLE_DESTINATAIRE
			.getScriptChamp("prenom_destinataire_mail", destinataire.getPrenom());
		nouvelleLigne[TABLE_DESTINATAIRE.getIndiceChamp("nom_categorie_destinataire_mail")] = TABLE_DESTINATAIRE
			.getScriptChamp("nom_categorie_destinataire_mail", destinataire.getCategorie());
		// The mse comes from the recipient's extension object, so getExtension() must return an
		// object for this row to be built.
		nouvelleLigne[TABLE_DESTINATAIRE.getIndiceChamp("mse")] = TABLE_DESTINATAIRE.getScriptChamp(
			"mse", destinataire.getExtension().getString("mse"));
		return nouvelleLigne;
	}

	public String[] getNouvelleLigneFichierPublication(FichierPublication fichierPublication)
		throws Exception
	{
		String nouvelleLigne[] = TABLE_FICHIER_PUBLICATION.getNouvelleLigne();
		// The values go in raw and formatterLigne is applied at the end. The name is the key used
		// later by the link rows.
		nouvelleLigne[TABLE_FICHIER_PUBLICATION.getIndiceChamp("nom_fichier_publication")] = fichierPublication.getNom();
		// The stored date is always the time of insertion, and any date held in the bean is
		// ignored.
		nouvelleLigne[TABLE_FICHIER_PUBLICATION.getIndiceChamp("date_fichier_publication")] = SQL
			.getStringSQL(GLSDate.toDateComplete(GLSDate.maintenant()));
		nouvelleLigne[TABLE_FICHIER_PUBLICATION.getIndiceChamp("code_type_fichier_publication")] = String
			.valueOf(fichierPublication.getType());
		nouvelleLigne[TABLE_FICHIER_PUBLICATION.getIndiceChamp("objet_fichier_publication")] = fichierPublication
			.getObjet();
		nouvelleLigne[TABLE_FICHIER_PUBLICATION.getIndiceChamp("corps_fichier_publication")] = fichierPublication
			.getCorps();
		nouvelleLigne[TABLE_FICHIER_PUBLICATION.getIndiceChamp("zoneroutiere")] = fichierPublication
			.getZoneRoutiere();
		TABLE_FICHIER_PUBLICATION.formatterLigne(nouvelleLigne);
		return nouvelleLigne;
	}

	public void ajouterFichierPublication(FichierPublication fichierPublication)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// Inserts the file row and expects exactly one row added.
		requete = TABLE_FICHIER_PUBLICATION.getRequeteInsertion(getNouvelleLigneFichierPublication(fichierPublication));
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1)
				throw new ExceptionContrainteUnique();
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
		// The link rows refer to the file by name, so they are written only after the file row is
		// in place. A failed file insert throws before any link is written.
		ajouterLiensFichierPublicationDestinataire(fichierPublication);
	}

	public Destinataire ajouterDestinataire(Destinataire destinataire)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// The id comes from the recipient sequence and is set on the bean before the insert. The
		// same bean is returned, so the caller can then link it to lists by that id.
		destinataire.setId(recupIdDestinataire());
		requete = TABLE_DESTINATAIRE.getRequeteInsertion(getNouvelleLigneDestinataire(destinataire));
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1)
				throw new ExceptionContrainteUnique();
			return destinataire;
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public void modifierDestinataire(Destinataire destinataire)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// Updates the row keyed by the bean's id, rewriting every column, including mse taken from
		// the extension.
		requete = TABLE_DESTINATAIRE.getRequeteModification(getNouvelleLigneDestinataire(destinataire));
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1)
				throw new ExceptionContrainteUnique();
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public void supprimerDestinairesSansListe()
		throws Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// Deletes every recipient whose id does not appear in lien_destinataire, which removes
		// recipients left with no list once their links are gone. Under standard SQL, a NULL id in
		// that subquery would make NOT IN match no row.
		requete = TABLE_DESTINATAIRE.getRequeteSuppression((new StringBuilder(String.valueOf(TABLE_DESTINATAIRE
			.getChampAvecTable("id_destinataire")))).append(" NOT IN (")
			.append(TableSQL.getScriptSelection("id_destinataire", "lien_destinataire", null, null, -1))
			.append(")").toString());
		myConfig.getLogs().debug(requete);
		try
		{
			// The count of deleted rows is ignored, and a RequeteurSQLException is only logged.
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			req.executeUpdate(requete);
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public void supprimerDestinataire(Destinataire destinataire)
		throws ExceptionContrainteUnique, Exception
	{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// Deletes by primary key. The recipient's links are not touched here.
		requete = TABLE_DESTINATAIRE.getRequeteSuppressionParCle(destinataire.getId());
		myConfig.getLogs().debug(requete);
		try
		{
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1)
				throw new ExceptionContrainteUnique();
		}
		catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	public Vector<Destinataire> getDestinatairePourSaisieAdmin(Vector<Destinataire> destinataires)
		throws Exception
	{
		// Same blank-first convention for admin forms, applied only to a non-empty vector that is
		// changed in place.
		if (!GLS.estVide(destinataires))
			destinataires.add(0, Destinataire.GET_DESTINATAIRE_VIDE());
		return destinataires;
	}

	public String[] getIdListeParDestinataire(Destinataire destinataire)
		throws Exception
	{
		// Uses only the recipient's id.
		return getIdListeParDestinataire(destinataire.getId());
	}

	public String[] getIdListeParDestinataire(int idDestinataire)
		throws Exception
	{
		// Produces list ids as text, in the form that ajouterLiensDestinataires and
		// miseAJourLiensDestinataires accept. Links to lists 4 and 9 give ["4","9"], and a
		// recipient with no link gives an empty array.
		Vector<LienDestinataire> liensDestinataire = getLienDestinatairesParDestinataire(idDestinataire);
		String idListesDestinataires[] = new String[liensDestinataire.size()];
		for (int i = 0; i < liensDestinataire.size(); i++)
			idListesDestinataires[i] = GLS.getString(Integer.valueOf(liensDestinataire.get(i)
				.getIdListeDestinataire()));

		return idListesDestinataires;
	}
}
