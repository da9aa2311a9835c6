/*
 * Reads patrols and the comments written on them from the database for an administration view. It
 * picks one of four SQL variants from the date inputs and one of two type values from the VH flag.
 * Both methods follow the same path: choose a query text and an ordered list of string parameters,
 * prepare it through the requeteur obtained from the configuration, bind the parameters by
 * position, then map each row into beans. The first method returns flat patrol entries with
 * ready-made display sentences; the second returns comments grouped into one MCIG per mcig_id. The
 * configuration also supplies the logger that records every query chosen.
 */
package prism.services;

import gls.outils.GLS;
import i2.application.banco.db.RequeteurSQL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import prism.commun.CommentaireMCIG;
import prism.commun.MCIG;
import prism.services.beans.PatrouilleAdmin;

/**
 * Holds no fields, so each call builds its own query, parameter list and result collection and
 * shares nothing with other calls.
 */
public class ServiceBD {

	/**
	 * Lists patrols joined to their circuit and to the user behind their mcig, keeping circuits of
	 * type 1 when estVH is true and type 0 otherwise, ordered by start time, each with its start
	 * and end sentences already built for display.
	 */
	public Vector<PatrouilleAdmin> getPatrouillesPourMainCouranteCircuit(String idCircuit, String date, String dateFin, boolean periode,
			boolean estVH, MyConfiguration myConfig) {
		Vector<PatrouilleAdmin> uneListe = new Vector<PatrouilleAdmin>();
		String req = null;
		// Parameters in the exact order of the ? placeholders in the chosen query; all are bound
		// as strings and the SQL casts them, so this order and the query text must stay aligned.
		Vector<String> params = new Vector<String>();

		// Branch choice: periode with a date gives start and end bounds; no periode, a date and no
		// end date gives a start bound only; no periode, no date and an end date gives an end
		// bound only; anything else, for instance periode false with both dates filled or periode
		// true with no date, gets no date filter at all.
		if (periode && !GLS.estVide(date)) {
			// la date a été spécifiée pour une période allant jusqu'à DateFin
			if (estVH) {
				// A patrol is kept only when it starts at or after the start bound and ends at or
				// before the end bound, so a patrol straddling either bound is left out.
				req = new StringBuilder(
						"SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
								+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
								+ "p.id as patId,p.mcig_id FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=1 AND c.id = p.id_circuit "
								+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur "
								+ " AND p.debut >= CAST(? AS timestamp) AND p.fin <= CAST(? AS timestamp)")
						.append("  ORDER BY p.debut").toString();
				params.add(date);
				// The time and offset are appended so the end bound covers the whole last day up
				// to its final second, which means dateFin is expected as a bare date.
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete 1 VH : ").append(req).toString());
			} else {
				req = new StringBuilder(
						"SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
								+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
								+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=0 AND c.id = p.id_circuit "
								+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur "
								+ " AND p.debut >= CAST(? AS timestamp) AND p.fin <= CAST(? AS timestamp)")
						.append("  ORDER BY p.debut").toString();
				params.add(date);
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete 1 : ").append(req).toString());
			}
		} else if (!periode && !GLS.estVide(date) && GLS.estVide(dateFin)) {
			// la date a été spécifiée sans dateFin
			if (estVH) {
				req = new StringBuilder(
						"SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
								+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
								+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=1 AND c.id = p.id_circuit "
								+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur"
								+ " AND p.debut >= CAST(? AS timestamp)").append(" ORDER BY p.debut").toString();
				params.add(date);
				myConfig.getLogs().debug(new StringBuilder("requete 2 VH: ").append(req).toString());
			} else {
				req = new StringBuilder(
						"SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
								+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
								+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=0 AND c.id = p.id_circuit "
								+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur "
								+ " AND p.debut >= CAST(? AS timestamp)").append(" ORDER BY p.debut").toString();
				params.add(date);
				myConfig.getLogs().debug(new StringBuilder("requete 2 : ").append(req).toString());
			}
		} else if (!periode && GLS.estVide(date) && !GLS.estVide(dateFin)) {
			// seulement la 'DateFin' a été spécifiée
			if (estVH) {
				req = new StringBuilder(
						"SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
								+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
								+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=1 AND c.id = p.id_circuit "
								+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur "
								+ " AND p.fin <= CAST(? AS timestamp)").append(" ORDER BY p.debut").toString();
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete 3 VH : ").append(req).toString());
			} else {
				req = new StringBuilder(
						"SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
								+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
								+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=0 AND c.id = p.id_circuit "
								+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur"
								+ " AND p.fin <= CAST(? AS timestamp)").append("  ORDER BY p.debut ").toString();
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete 3 : ").append(req).toString());
			}
		} else {
			// autres cas : aucun filtre de date
			if (estVH) {
				// No placeholders here, so params stays empty and the binding loop below does
				// nothing.
				req = ("SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
						+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
						+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=1 AND c.id = p.id_circuit "
						+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur ORDER BY p.debut");
				myConfig.getLogs().debug(new StringBuilder("requete 4 VH: ").append(req).toString());
			} else {
				req = ("SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
						+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
						+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=0 AND c.id = p.id_circuit "
						+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur ORDER BY p.debut");
				myConfig.getLogs().debug(new StringBuilder("requete 4 : ").append(req).toString());
			}
		}
		// Logs the chosen query a second time without its case label.
		myConfig.getLogs().debug(req);

		// The requeteur is obtained outside the try, so only failures in preparing, binding,
		// executing or reading rows reach the catch below.
		RequeteurSQL leReq = getRequeteur(myConfig);

		try {
			PreparedStatement stmt = leReq.prepareStatement(req);
			// JDBC indexes are 1-based: params.get(0) binds to the first ?, params.get(1) to the
			// second.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}

			ResultSet res = stmt.executeQuery();
			while (res.next()) {
				PatrouilleAdmin unPatAdmin = new PatrouilleAdmin();
				// Rows are read by column label, which JDBC matches without regard to case, so
				// "patid" finds the alias patId.
				unPatAdmin.setEmetteurId(res.getInt("emetteur_id"));
				unPatAdmin.setTypeCircuit(res.getInt("type_circuit"));
				unPatAdmin.setIdCircuit(res.getInt("circuit_id"));
				unPatAdmin.setId(res.getString("patid"));
				unPatAdmin.setDebut(res.getString("debut"));
				unPatAdmin.setFin(res.getString("fin"));
				unPatAdmin.setMcigId(res.getString("mcig_id"));

				// With type_circuit 1, circuit A and emitter B the start sentence reads "Début de
				// Patrouille VH sur le circuit 'A' effectuée par << B>>"; with type 0 the "VH" is
				// absent.
				StringBuilder phraseDebut = new StringBuilder("Début de Patrouille ");
				StringBuilder phraseFin = new StringBuilder("Fin de Patrouille ");
				// Uses the type read back from the row rather than estVH; both agree because the
				// query filters on the same type.
				if (unPatAdmin.getTypeCircuit() == 1) {
					phraseDebut.append("VH");
					phraseFin.append("VH");
				}

				unPatAdmin.setPhraseDebut(phraseDebut
						.append(new StringBuilder(" sur le circuit '").append(res.getString("circuit")).append("' effectuée par << ")
								.append(res.getString("emetteur")).append(">>").toString())
						.toString());
				unPatAdmin.setPhraseFin(phraseFin
						.append(new StringBuilder(" sur le circuit '").append(res.getString("circuit")).append("' effectuée par << ")
								.append(res.getString("emetteur")).append(">>").toString())
						.toString());

				// Rows are appended in query order, so the list stays sorted by patrol start.
				uneListe.add(unPatAdmin);
			}

		} catch (SQLException e1) {
			// A SQL failure is logged at debug level and not rethrown; the caller gets the rows
			// mapped before the failure, possibly none.
			myConfig.getLogs().debug(e1);
		}
		myConfig.getLogs().debug(new StringBuilder("ma liste: ").append(uneListe.size()).toString());
		// Never null; an empty vector means no matching patrol or a failure before the first row.
		return uneListe;
	}

	/**
	 * Collects the comments written on one circuit's patrols, keeps only those timed between their
	 * patrol's debut and fin, and groups them into one MCIG per mcig_id in the order each mcig_id
	 * first appears. Unlike the patrol list, any failure here is turned into a MyException.
	 */
	public Vector<MCIG> rechJournalMcigAdmin(MyConfiguration myConfig, String date, String dateFin, boolean periode, String idCircuit,
			boolean estVH, StringBuilder log)
			throws MyException {
		// Computed only when a date is given, and only logged together with the chosen query.
		String clauseDate = null;

		// Vérifier la date
		if (!GLS.estVide(date)) {
			clauseDate = getClauseDateAdmin(date);
		}

		String req = "";
		Vector<String> params = new Vector<String>();

		// The same four date cases as the patrol list apply; every variant binds idCircuit first,
		// cast to integer, then the date bounds, if any.
		if (periode && !GLS.estVide(date)) {
			// la date a été spécifiée pour une période allant jusqu'à DateFin
			if (estVH) {
				// Aliases differ from the patrol list: c is the patrol and d the circuit, so
				// c.type filters on the patrol row; the GROUP BY over every selected column
				// collapses identical rows the four-table join may produce.
				req = new StringBuilder(
						"select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=1 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com >= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com <= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by a.date_heure_com").toString();
				params.add(idCircuit);
				params.add(date);
				// Same end-of-day suffix as in the patrol list, so the bound reaches the last
				// second of dateFin.
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete cas 1VH: ").append(req).toString());
			} else {
				req = new StringBuilder(
						"select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=0 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com >= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com <= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by a.date_heure_com").toString();
				params.add(idCircuit);
				params.add(date);
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete cas 1: ").append(req).toString());
			}
		} else if (!periode && !GLS.estVide(date) && GLS.estVide(dateFin)) {
			// la date a été spécifiée sans dateFin
			if (estVH) {
				// Start bound only; the patrol-window test still applies, so a comment must also
				// fall between its patrol's debut and fin.
				req = new StringBuilder(
						"SELECT d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=1 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com >= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by a.date_heure_com").toString();
				params.add(idCircuit);
				params.add(date);
				myConfig.getLogs().debug(new StringBuilder("requete cas 2VH: ").append(req).toString());
			} else {
				req = new StringBuilder(
						"SELECT d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=0 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com >= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by a.date_heure_com").toString();
				params.add(idCircuit);
				params.add(date);
				myConfig.getLogs().debug(new StringBuilder("requete cas 2: ").append(req).toString());
			}
		} else if (!periode && GLS.estVide(date) && !GLS.estVide(dateFin)) {
			// seulement la 'DateFin' a été spécifiée, prise jusqu'à 23h 59min 59 sec
			if (estVH) {
				req = new StringBuilder(
						"SELECT d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=1 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com <= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by a.date_heure_com").toString();
				params.add(idCircuit);
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete cas 3 VH: ").append(req).toString());
			} else {
				req = new StringBuilder(
						"SELECT d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=0 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com <= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by b.date_heure_deb desc,a.date_heure_com").toString();
				params.add(idCircuit);
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete cas 3 touc: ").append(req).toString());
			}
		} else {
			// autres cas : aucun filtre de date
			if (estVH) {
				// No date bound; only idCircuit is bound and the patrol window is the sole time
				// filter.
				req = new StringBuilder(
						"select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=1 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com  BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by b.date_heure_deb desc,a.date_heure_com").toString();
				params.add(idCircuit);
				myConfig.getLogs().debug(new StringBuilder("requete cas 4 VH: ").append(req).toString());
			} else {
				req = new StringBuilder(
						"select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=0 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com  BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by a.date_heure_com").toString();
				params.add(idCircuit);
				myConfig.getLogs().debug(new StringBuilder("requete cas 4: ").append(req).toString());
			}
		}

		// clauseDate is null when no date was given, so it is logged only in that case.
		if (!GLS.estVide(date)) {
			myConfig.getLogs().debug(new StringBuilder(" DATE - ").append(clauseDate).append(" - ").append(req).toString());
		}

		// One MCIG per distinct mcig_id, filled in the order mcig_ids first appear in the rows.
		Vector<MCIG> lesMcigs = new Vector<MCIG>();

		// Flat list of every comment row, split across the MCIGs once the result set has been
		// read.
		Vector<CommentaireMCIG> tmapcom = new Vector<CommentaireMCIG>();

		myConfig.getLogs().debug(req);

		try {
			RequeteurSQL leReq = getRequeteur(myConfig);
			PreparedStatement stmt = leReq.prepareStatement(req);
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			ResultSet res = stmt.executeQuery();

			// date_heure_com is formatted as 'dd/mm/yyyy hh24:mi:ss', 19 characters, so
			// substring(0, 11) yields the date plus its trailing space and substring(11) the
			// 8-character time; a null in that column raises an exception that the catch turns
			// into a MyException.
			while (res.next()) {
				CommentaireMCIG unCom = new CommentaireMCIG();
				unCom.setMcigId(res.getString("mcig_id"));
				String typePoste = new StringBuilder(" sur ").append(getLibelleTypePoste(res.getInt("type_Poste"))).toString();
				// The label is the 11-character date part, then " sur ", the post type label, and
				// the mcig_id in parentheses; because the date part ends with a space, two spaces
				// come before "sur".
				unCom.setLibelleMaincourante(new StringBuilder(res.getString("date_heure_com").substring(0, 11)).append(typePoste)
						.append(" (").append(res.getString("mcig_id")).append(")").toString());
				unCom.setDateCom(res.getString("date_heure_com").substring(0, 11));
				unCom.setHeureCom(res.getString("date_heure_com").substring(11));
				// Every '§' in the comment text becomes '_' before it is stored.
				unCom.setPhrComMcig(res.getString("PHR_COM_MCIG").replace('§', '_'));
				unCom.setSnm(res.getString("snm"));
				unCom.setErf(res.getString("erf"));

				tmapcom.add(unCom);

				// une seule main courante par mcig_id
				boolean trouver = false;
				// Linear scan over the MCIGs already built, so each row costs one comparison per
				// distinct mcig_id seen so far.
				for (MCIG monMcig : lesMcigs) {
					if (monMcig.getMcigId().equals(res.getString("mcig_id"))) {
						trouver = true;
					}
				}
				// The first row met for an mcig_id fixes its post type and its start date, taken
				// from that row's comment date part.
				if (!trouver) {
					MCIG unMcig = new MCIG();
					unMcig.setMcigId(res.getString("mcig_id"));
					unMcig.setTypePoste(res.getInt("type_poste"));
					unMcig.setDateHeureDeb(res.getString("date_heure_com").substring(0, 11));
					lesMcigs.add(unMcig);
				}
			}
		} catch (Exception e) {
			// Any exception, SQL or otherwise, is logged with its stack trace and rethrown as
			// MyException carrying the original message, so no partial result reaches the caller.
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}

		// boucler sur les mcigs pour les affecter les commentaires qui leurs
		// appartient
		for (MCIG unMcig : lesMcigs) {
			// Each MCIG gets its own fresh vector holding its comments in result-set order; this
			// pass costs one comparison per MCIG per comment.
			Vector<CommentaireMCIG> listeCommentaire = new Vector<CommentaireMCIG>();
			for (CommentaireMCIG unCommentaire : tmapcom) {
				if (unMcig.getMcigId().equals(unCommentaire.getMcigId())) {
					listeCommentaire.add(unCommentaire);
				}
			}
			unMcig.setCommentaireMcig(listeCommentaire);

		}

		// Empty when no comment matches; never null.
		return lesMcigs;
	}

}
