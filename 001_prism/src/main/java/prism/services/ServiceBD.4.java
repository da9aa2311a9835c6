/*
 * Reads main-courante comments ("MCIG" entries) from three joined tables: commentaire_mcig, mcig
 * and utilisateur. Each method builds a SELECT whose WHERE part starts with a SNA clause, or an
 * MSE clause when the SNA clause is empty, then adds optional start and end date bounds. The dates
 * are bound as prepared-statement parameters. Each row becomes one CommentaireMCIG, and the
 * comments are returned grouped under MCIG objects. rechJournalMcigAdmin collects all comments
 * first and groups them by mcig_id afterwards. rechJournalMcigAdminAncien groups while it streams
 * rows sorted by mcig_id. Any failure is logged and rethrown as a MyException.
 */
package prism.services;
import gls.outils.GLS;
import gls.outils.sql.SQL;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Vector;
import prism.commun.CommentaireMCIG;
import prism.commun.MCIG;
import prism.commun.Utilisateur;

public class ServiceBD {

	/**
	 * Recherche du journal de la main courante depuis la base de données avec le
	 * mode <b>administration</b>
	 * 
	 * @param myConfig
	 *            L'instance de myConfiguration
	 * @param utilisateur
	 *            L'utilisateur mode Administration
	 * @param date
	 *            Date début
	 * @param dateFin
	 *            Date de fin
	 * @param periode
	 *            période
	 * @return La liste des mains courantes avec les commentaires
	 * @throws MyException
	 *             Exception lancée si erreur
	 */
	public Vector<MCIG> rechJournalMcigAdmin(final MyConfiguration myConfig, final Utilisateur utilisateur,
			final String date, final String dateFin, final boolean periode) throws MyException {

		// --> Recherche DATE

		myConfig.getLogs().debug("date :" + date);
		String clauseDateAdmin = getClauseDateAdmin(date);
		final String clauseDateFinAdmin = getClauseDateAdmin(dateFin);
		String clauseSnaAdmin = getClauseSnaAdmin(utilisateur);

		String desc = "";
		if (utilisateur.getSna().equals("#")) {
			desc = " DESC";
		}

		boolean rechercherParDate = false;
		if (!GLS.estVide(clauseDateAdmin) || !GLS.estVide(clauseDateFinAdmin)) {
			rechercherParDate = true;
		}

		// --> Recherche MSE
		final boolean rechercherParMse = GLS.estVide(clauseSnaAdmin);

		myConfig.getLogs().debug("rechercherParMse :" + rechercherParMse + " ,rechercherParDate : " + rechercherParDate);

		String requete = "";
		// An empty SNA clause means the search falls back to the user's MSE, matched on column
		// c.mse through SQL.getLowerSQL.
		if (rechercherParMse) {
			clauseSnaAdmin = SQL.getLowerSQL("c.mse", utilisateur.getMse());
		}
		// The join conditions are appended in every case, so all four query shapes below share
		// them. The trailing space lets the date conditions that follow be concatenated directly.
		clauseSnaAdmin += " AND c.id_utilisateur = b.id_utilisateur AND b.mcig_id = a.mcig_id ";

		// Les dates sont passées en paramètres de la requête préparée
		if (periode) {
			// periode takes priority over whether date and dateFin are empty. This shape has two
			// placeholders, start then end, and orders only by comment time.
			requete = "SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE"
					+ clauseSnaAdmin + "AND a.date_heure_com >= to_timestamp(?,'DD/MM/YYYY HH24:MI:SS') " + " AND a.date_heure_com <= to_timestamp (?,'DD/MM/YYYY HH24:MI:SS') ORDER BY a.date_heure_com";

			myConfig.getLogs().debug("requete cas 4 : " + requete);
		} else if (!GLS.estVide(date) && GLS.estVide(dateFin)) {
			// Only a start date is given, so there is one placeholder. Rows are ordered by the
			// main-courante start and then by comment time.
			requete = " SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE"
					+ clauseSnaAdmin + "AND a.date_heure_com >= to_timestamp(?,'DD/MM/YYYY HH24:MI:SS')"
					+ " ORDER BY b.date_heure_deb,a.date_heure_com";
			myConfig.getLogs().debug("requete cas 1 : " + requete);
		} else if (GLS.estVide(date) && !GLS.estVide(dateFin)) {
			// Only an end date is given, so there is one placeholder, used as an inclusive upper
			// bound.
			requete = "SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE"
					+ clauseSnaAdmin + " AND a.date_heure_com <= to_timestamp (?,'DD/MM/YYYY HH24:MI:SS') ORDER BY b.date_heure_deb,a.date_heure_com";
			myConfig.getLogs().debug("requete cas 2 : " + requete);
		} else if (GLS.estVide(date) && GLS.estVide(dateFin)) {
			// No date is given, so there are no placeholders and only the SNA or MSE filter
			// applies. The four branches cover every combination, so requete is always set.
			requete = "SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE"
					+ clauseSnaAdmin + " ORDER BY b.date_heure_deb,a.date_heure_com";
			myConfig.getLogs().debug("requete cas 3 touc: " + requete);
		}

		myConfig.getLogs().debug("MSE - " + clauseSnaAdmin + " - DATE - " + clauseDateAdmin + " - " + requete);

		// ------- Debut traitement recherche

		final Vector<MCIG> tmap = new Vector<MCIG>();
		final Vector<CommentaireMCIG> tmapcom = new Vector<CommentaireMCIG>();

		myConfig.getLogs().debug(requete);

		ResultSet data;
		try {
			final RequeteurSQL req = getRequeteur(myConfig);

			final PreparedStatement pstm = req.prepareStatement(requete);

			int indice = 1;
			// These conditions repeat the branch choice above, so the number of bound values
			// always equals the number of placeholders. The start date gets " 00:00:00" and the
			// end date gets " 23:59:59", so both whole days are included. This assumes the inputs
			// are dd/mm/yyyy to match the to_timestamp format.
			if (periode || (!GLS.estVide(date) && GLS.estVide(dateFin))) {
				pstm.setString(indice++, date + " 00:00:00");
			}
			if (periode || (GLS.estVide(date) && !GLS.estVide(dateFin))) {
				pstm.setString(indice++, dateFin + " 23:59:59");
			}

			data = pstm.executeQuery();

			// Each row is one comment. Its parent MCIG is created the first time its mcig_id
			// appears.
			while (data.next()) {
				final CommentaireMCIG commentaireMCIG = new CommentaireMCIG();
				commentaireMCIG.setMcigId(data.getString("mcig_id"));

				final String libelleTypePoste = " sur " + getLibelleTypePoste(data.getInt("type_Poste"));

				// date_heure_com is formatted as 'dd/mm/yyyy hh24:mi:ss'. substring(0, 11) is
				// therefore the 10-character date plus its trailing space, and substring(11) is
				// the hh:mi:ss part.
				commentaireMCIG.setLibelleMaincourante(data.getString("date_heure_com").substring(0, 11) + libelleTypePoste + " ("
						+ data.getString("mcig_id") + ")");

				commentaireMCIG.setDateCom(data.getString("date_heure_com").substring(0, 11));
				commentaireMCIG.setHeureCom(data.getString("date_heure_com").substring(11));
				// Any '§' in the comment text is turned into '_'.
				commentaireMCIG.setPhrComMcig(data.getString("PHR_COM_MCIG").replace('§', '_'));
				commentaireMCIG.setSnm(data.getString("snm"));
				commentaireMCIG.setErf(data.getString("erf"));
				tmapcom.add(commentaireMCIG);

				boolean verification = false;
				// This is a linear scan of the MCIGs already built, so the whole loop is quadratic
				// in the number of distinct mcig_id values.
				for (final Iterator<MCIG> iterator = tmap.iterator(); iterator.hasNext();) {
					final MCIG mcig = iterator.next();
					if (mcig.getMcigId().equals(data.getString("mcig_id"))) {
						verification = true;
					}

				}
				if (!verification) {
					final MCIG unMcig = new MCIG();
					unMcig.setMcigId(data.getString("mcig_id"));
					unMcig.setTypePoste(data.getInt("type_poste"));
					// The MCIG start date is the date of the first comment seen for that id, which
					// depends on the ORDER BY chosen above.
					unMcig.setDateHeureDeb(data.getString("date_heure_com").substring(0, 11));

					tmap.add(unMcig);
				}
			}

		} catch (final Exception e) {
			// Any exception, including SQL errors, is logged with its stack trace and wrapped in a
			// MyException.
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}

		// Remplir MCIGs commentaires
		for (final MCIG mcig : tmap) {
			// Second pass: each MCIG receives the comments that carry its id, in the order the
			// query returned them. If there were no rows, tmap is empty and an empty vector is
			// returned.
			final Vector<CommentaireMCIG> comListe = new Vector<CommentaireMCIG>();
			for (final CommentaireMCIG com : tmapcom) {
				if (mcig.getMcigId().equals(com.getMcigId())) {
					comListe.add(com);

				}
			}
			mcig.setCommentaireMcig(comListe);
		}
		return tmap;

	}

	/**
	 * A partir de la date de début, le " jour du jour plus une date donneé" ou une
	 * plus longue période,et la MSE recherche du journal de la main courante
	 * (combiné)"
	 * 
	 * @param myConfig
	 *            L'instance de myConfiguration
	 * @param utilisateur
	 *            L'utilisateur en administration
	 * @param date
	 *            date début
	 * @param dateFin
	 *            date fin
	 * @param periode
	 *            periode
	 * @return une liste de main courante avec une liste de commentaires
	 * @throws MyException
	 *             Lancée si erreur
	 */
	public Vector<MCIG> rechJournalMcigAdminAncien(final MyConfiguration myConfig, final Utilisateur utilisateur, final String date,
			final String dateFin, final boolean periode) throws MyException {

		final Vector<MCIG> listeMcig = new Vector<MCIG>();

		// --> Recherche DATE
		final String clauseDateAdmin = getClauseDateAdmin(date);
		String clauseSnaAdmin = getClauseSnaAdmin(utilisateur);
		// Here the date criterion depends only on the start date clause. In MSE mode it decides
		// whether comments are split into one group per day.
		final boolean rechercherParDate = !clauseDateAdmin.equals("");

		// --> Recherche MSE
		final boolean rechercherParMse = clauseSnaAdmin.equals("");

		// --> Requete BDD

		String requete = "";
		String dateDebutBDD = null;
		String dateFinBDD = null;
		if (rechercherParMse) {
			clauseSnaAdmin = SQL.getLowerSQL("c.mse", utilisateur.getMse());
		}
		clauseSnaAdmin += " AND c.id_utilisateur = b.id_utilisateur AND b.mcig_id = a.mcig_id ";

		// Dates go through getDateAuFormatBDD and are cast to timestamp. The end date gets "
		// 23:59:59+01", so its whole day is included at that offset. Every shape orders by mcig_id
		// first, which the grouping loop below relies on.
		if (periode) {
			dateDebutBDD = getDateAuFormatBDD(date);
			dateFinBDD = getDateAuFormatBDD(dateFin) + " 23:59:59+01";
			requete = "SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE" + clauseSnaAdmin
					+ "AND a.date_heure_com >= CAST(? AS timestamp) AND a.date_heure_com <= CAST(? AS timestamp) order by a.mcig_id,a.date_heure_com";

			myConfig.getLogs().debug("requete cas 4 : " + requete);
		} else if (!GLS.estVide(date) && GLS.estVide(dateFin)) {
			dateDebutBDD = getDateAuFormatBDD(date);
			requete = " SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE" + clauseSnaAdmin
					+ "AND a.date_heure_com >= CAST(? AS timestamp)" + " order by a.mcig_id,a.date_heure_com";

			myConfig.getLogs().debug("requete cas 1 : " + requete);
		} else if (GLS.estVide(date) && !GLS.estVide(dateFin)) {
			dateFinBDD = getDateAuFormatBDD(dateFin) + " 23:59:59+01";
			requete = "SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE" + clauseSnaAdmin + " AND a.date_heure_com <= CAST(? AS timestamp) order by a.mcig_id,a.date_heure_com";
			myConfig.getLogs().debug("requete cas 2 : " + requete);
		} else if (GLS.estVide(date) && GLS.estVide(dateFin)) {
			requete = "SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE" + clauseSnaAdmin
					+ " order by a.mcig_id,a.date_heure_com";
			myConfig.getLogs().debug("requete cas 3 : " + requete);
		}

		myConfig.getLogs().debug("MSE - " + clauseSnaAdmin + " - DATE - " + clauseDateAdmin + " - " + requete);

		ResultSet data;
		try {
			final RequeteurSQL req = getRequeteur(myConfig);
			final PreparedStatement pstm = req.prepareStatement(requete);

			int indice = 1;
			// Values are bound only for the dates computed in the branch above, so the bound
			// values match the placeholders in order.
			if (dateDebutBDD != null) {
				pstm.setString(indice++, dateDebutBDD);
			}
			if (dateFinBDD != null) {
				pstm.setString(indice++, dateFinBDD);
			}

			data = pstm.executeQuery();
			// The first row seeds the current group. If there are no rows, the empty list is
			// returned.
			if (data.next()) {

				MCIG mcig = new MCIG();

				String libelleTypePoste;

				// In SNA mode a group is one mcig_id with its type poste. In MSE mode the group
				// gets an empty id and type poste 1.
				if (!rechercherParMse) {
					mcig.setMcigId(data.getString("mcig_id"));
					libelleTypePoste = " sur " + getLibelleTypePoste(data.getInt("type_Poste"));
					mcig.setTypePoste(data.getInt("type_poste"));

				} else {
					mcig.setMcigId("");
					libelleTypePoste = "";
					mcig.setTypePoste(1);
				}

				mcig.setDateHeureDeb(data.getString("date_heure_com").substring(0, 11));

				Vector<CommentaireMCIG> listeComMcig = new Vector<CommentaireMCIG>();
				do {
					if (!rechercherParMse) {
						// Rows are sorted by mcig_id, so a change of id closes the current group
						// and starts a new one. For example, ids A, A, B close group A with two
						// comments when B is read; B is added after the loop.
						if (data.getString("mcig_id").compareTo(mcig.getMcigId()) != 0) {
							mcig.setCommentaireMcig(listeComMcig);
							listeMcig.add(mcig);

							mcig = new MCIG();
							mcig.setMcigId(data.getString("mcig_id"));
							libelleTypePoste = " sur " + getLibelleTypePoste(data.getInt("type_Poste"));

							mcig.setDateHeureDeb(data.getString("date_heure_com").substring(0, 11));
							mcig.setCommentaireMcig(null);
							mcig.setTypePoste(data.getInt("type_poste"));

							listeComMcig = new Vector<CommentaireMCIG>();
						}
					} else {
						// In MSE mode without a start date, a comment whose date prefix differs
						// from the group's date closes the group. Closed groups are inserted at
						// index 0, so groups closed later come first in the list.
						if (!rechercherParDate && !data.getString("date_heure_com").startsWith(mcig.getDateHeureDeb())) {
							mcig.setCommentaireMcig(listeComMcig);
							listeMcig.add(0, mcig);

							mcig = new MCIG();
							mcig.setMcigId("");
							libelleTypePoste = "";
							mcig.setMcigId(data.getString("mcig_id"));

							mcig.setDateHeureDeb(data.getString("date_heure_com").substring(0, 11));
							mcig.setCommentaireMcig(null);
							mcig.setTypePoste(1);

							listeComMcig = new Vector<CommentaireMCIG>();
						}
					}
					final CommentaireMCIG commentaireMCIG = new CommentaireMCIG();

					if (!rechercherParMse) {
						commentaireMCIG.setMcigId(data.getString("mcig_id"));
					} else {
						commentaireMCIG.setMcigId("");
					}
					// The label is the date followed by the type poste and mcig_id in SNA mode, or
					// " Zone " and the user's MSE in MSE mode.
					commentaireMCIG.setLibelleMaincourante(data.getString("date_heure_com").substring(0, 11) + (!rechercherParMse ? " " + libelleTypePoste + " (" + data.getString("mcig_id") + ")" : " Zone " + utilisateur.getMse()));

					commentaireMCIG.setHeureCom(data.getString("date_heure_com").substring(11));
					commentaireMCIG.setDateCom(data.getString("date_heure_com").substring(0, 11));
					// In MSE mode each comment text is prefixed with the row's SNA in braces,
					// because one group can hold comments from several SNAs.
					commentaireMCIG.setPhrComMcig((rechercherParMse ? "{" + data.getString("sna") + "}" : "") + data.getString("PHR_COM_MCIG").replace('§', '_'));

					// A null snm or erf is stored as an empty string. rechJournalMcigAdmin passes
					// the raw value through instead.
					if (data.getString("snm") == null) {
						commentaireMCIG.setSnm("");
					} else {
						commentaireMCIG.setSnm(data.getString("snm"));
					}
					if (data.getString("erf") == null) {
						commentaireMCIG.setErf("");
					} else {
						commentaireMCIG.setErf(data.getString("erf"));
					}

					listeComMcig.add(commentaireMCIG);

				} while (data.next());
				// The loop closes groups only when the key changes, so the last open group is
				// finished here.
				mcig.setCommentaireMcig(listeComMcig);

				// The final group is appended in SNA mode and prepended in MSE mode without a
				// start date, which keeps the same ordering as the groups closed inside the loop.
				if (!rechercherParMse) {
					listeMcig.add(mcig);
				} else {
					if (!rechercherParDate) {
						listeMcig.add(0, mcig);
					}
				}

			}
			return listeMcig;

		} catch (final Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			// RequeteurSQL and DataSet exceptions are only logged, while any other exception is
			// also printed to standard output. All of them are rethrown as a MyException.
			if (!(e instanceof RequeteurSQLException) && !(e instanceof DataSetException)) {
				System.out.println(e.getMessage());
			}
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}

	
}
