/*
 * Reads and updates rows of the export.partenaire table and turns each row into a Partenaire bean.
 * Every query method takes a fresh connection from the DAOFactory, maps rows through
 * lirePartenaire, wraps SQLException in DAOException and releases resources through DAOUtil.close
 * in a finally block. Event-export partners are loaded once into static fields, then filtered by
 * the natures listed in each partner's parametres text, and the result for each nature is kept in
 * a map. Those static caches are shared by every instance and are cleared whenever a new instance
 * is constructed.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IPartenaireDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Partenaire;

import gls.outils.GLS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PartenaireDAOJDBC implements IPartenaireDAO {

	private static final long serialVersionUID = 6773345755245660503L;
	private DAOFactory daoFactory;
	private static final Logger log = Logger.getLogger(PartenaireDAOJDBC.class);

	private final static String PARAMETRE_NATURE = "natures";

	/**
	 * Active partners of the event-export type, loaded on the first call to
	 * getListePartenaireExportEvenement; null means not yet loaded.
	 */
	private static List<Partenaire> partenairesEvenements;
	/**
	 * Nature-filtered partner lists keyed by nature, filled lazily; it is created together with
	 * the list above.
	 */
	private static Map<String, List<Partenaire>> mapPartenairesEvenements;

	public PartenaireDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
		// Resetting the static caches here means the next event-export lookup reloads partners
		// from the database; until then, changes to the table are not seen.
		partenairesEvenements = null;
		mapPartenairesEvenements = null;
	}

	@Override
	public List<Partenaire> getListePartenaire(int type) throws SQLException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Partenaire> liste = new ArrayList<Partenaire>();
		
		try {
			connection = daoFactory.getConnection();
			
			String requete = "SELECT * from export.partenaire where partenaire_actif = 1";
			// A type of -1 turns off the type filter, which is how getListePartenaire() gets all
			// active partners; any other value, e.g. 2, appends "and type = ?" and binds 2 as the
			// only parameter.
			if (type != -1){
				requete += " and type = ?";
			}
		

			pstm = connection.prepareStatement(requete);
			// This test must match the one that built the query, or the placeholders and the bound
			// parameters would not line up.
			if (type != -1){
				pstm.setInt(1, type);
			}
			rs = pstm.executeQuery();
			while (rs.next()) {
				Partenaire partenaire = lirePartenaire(rs);
				log.debug("Ajout du partenaire: " + partenaire.getLibelle());
				liste.add(partenaire);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	/**
	 * Copies the current row into a new Partenaire without moving the cursor; the columns read
	 * before the first try block must exist, while the later ones are optional and fall back to
	 * defaults when reading them throws, e.g. when the column is absent.
	 */
	private Partenaire lirePartenaire(ResultSet rs) throws SQLException {
		Partenaire partenaire = new Partenaire();
		partenaire.setLibelle(rs.getString("libelle"));
		partenaire.setDescription(rs.getString("description"));
		partenaire.setPartenaireActif(rs.getInt("partenaire_actif"));
		partenaire.setNomServeur(rs.getString("nom_serveur"));
		partenaire.setPortServeur(rs.getInt("port_serveur"));
		partenaire.setLogin(rs.getString("login"));
		partenaire.setPassword(rs.getString("password"));
		partenaire.setCheminServeur(rs.getString("rep_partage"));
		partenaire.setPatternFichier(rs.getString("pattern_name"));
		partenaire.setNbConnexions(rs.getInt("nb_connexion"));
		partenaire.setModeTransfert(rs.getString("mode_transfert"));
		partenaire.setUseProxy(rs.getInt("use_proxy"));
		partenaire.setModeProxy(rs.getString("mode_proxy"));
		partenaire.setAdresseProxy(rs.getString("adresse_proxy"));
		partenaire.setPortProxy(rs.getString("port_proxy"));
		partenaire.setModeConnexion(rs.getString("mode_connexion"));
		partenaire.setRepArchivage(rs.getString("rep_archivage"));
		partenaire.setDelaiTraitement(rs.getInt("delai_traitement"));
		partenaire.setFormatEchange(rs.getString("format_echange"));
		partenaire.setNbTentative(rs.getInt("nb_tentative"));
		partenaire.setId(rs.getString("id"));
		partenaire.setRepDepotFtp(rs.getString("chemin_serveur"));
		try {
			partenaire.setDernierTransfert(rs.getTimestamp("date_dernier_transfert"));
		} catch (Exception ex) {
			partenaire.setDernierTransfert(null);
		}
		try {
			partenaire.setFtpExtensionTemporaire(rs.getString("ftp_extension_temporaire"));
		} catch (Exception ex) {
			partenaire.setFtpExtensionTemporaire("");
		}
		try {
			partenaire.setParametres(rs.getString("parametres"));
		} catch (Exception ex) {
			partenaire.setParametres(null);
		}
		// lecture des eventuels champs en plus
		try {
			partenaire.setRepertoireReception(rs.getString("rep_reception"));
		} catch (Exception e) {
		}
		try {
			partenaire.setPattenFichierReception(rs.getString("pattern_fichier_reception"));
			log.debug("e.pattenFichierReception: " + partenaire.getPattenFichierReception());
		} catch (Exception e) {
		}
		// valueOf throws for a null or unknown type_emission; the emission type then defaults to
		// FTP and email is not read, because setEMail comes after valueOf.
		try {
			partenaire.setTypeEmission(Partenaire.EnumTypeEmission.valueOf(rs.getString("type_emission")));
			partenaire.setEMail(rs.getString("email"));
		} catch (Exception ex) {
			partenaire.setTypeEmission(Partenaire.EnumTypeEmission.FTP);
		}
		return partenaire;
	}

	@Override
	public List<Partenaire> getListePartenaireSERPEVH() throws SQLException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Partenaire> liste = new ArrayList<Partenaire>();

		try {
			connection = daoFactory.getConnection();

			String requete = "SELECT * from export.partenaire  where partenaire_actif = 1 AND format_echange = 'XML_SERPEVH'";

			pstm = connection.prepareStatement(requete);
			rs = pstm.executeQuery();
			while (rs.next()) {
				Partenaire partenaire = lirePartenaire(rs);
				log.debug("Ajout du partenaire: " + partenaire.getLibelle());
				liste.add(partenaire);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	@Override
	public Partenaire getPartenaireSERPEVH() throws SQLException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Partenaire partenaire = null;
		try {
			connection = daoFactory.getConnection();

			String requete = "SELECT * from export.partenaire  where partenaire_actif = 1 AND format_echange = 'XML_SERPEVH'";

			pstm = connection.prepareStatement(requete);
			rs = pstm.executeQuery();
			// Only the first matching row is mapped; the query has no ORDER BY, so with several
			// matches the chosen row depends on the database. Returns null when no row matches.
			if (rs.next()) {
				partenaire = lirePartenaire(rs);
				log.debug("Ajout du partenaire: " + partenaire.getLibelle());
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return partenaire;
	}

	@Override
	public void miseAjourPartenaire(Partenaire partenaire, Date dateIterationCourante) throws SQLException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			String requete = "update export.partenaire set date_dernier_transfert = ? where id = ?";

			pstm = connection.prepareStatement(requete);
			// dateIterationCourante must not be null; its milliseconds become the stored
			// timestamp.
			pstm.setTimestamp(1, new Timestamp(dateIterationCourante.getTime()));
			// The id is a String in the bean but is bound as an int, so a non-numeric id throws
			// NumberFormatException, which is not wrapped in DAOException.
			pstm.setInt(2, Integer.parseInt(partenaire.getId()));
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public List<Partenaire> getListePartenaire() throws SQLException {
		return getListePartenaire(-1);
	}

	@Override
	public List<Partenaire> getListePartenaireExportEvenementAxione(String nature) {
		List<Partenaire> partenairesEvenement = getListePartenaireExportEvenement(nature);
		List<Partenaire> partenairesEvenementAxione = new ArrayList<>();
		for (Partenaire p : partenairesEvenement) {
			// Keeps only partners exchanging in the WS_AXIONE format, in a new list, so the cached
			// nature list is left unchanged.
			if (GLS.egal(p.getFormatEchange(), "WS_AXIONE")) {
				partenairesEvenementAxione.add(p);
			}
		}
		return partenairesEvenementAxione;
	}

	@Override
	public List<Partenaire> getListePartenaireExportEvenement(String nature) {
		List<Partenaire> partenairesEvenement = new ArrayList<>();
		try {
			// The first call loads the partners and creates the nature map; later calls reuse both
			// until a new instance resets them.
			if (partenairesEvenements == null) {
				partenairesEvenements = getListePartenaire(ConstantesPrismCommun.EnumPartenaire.EXPORT_EVENEMENT.getCode());
				mapPartenairesEvenements = new HashMap<>();
			}
			List<Partenaire> partenaires = partenairesEvenements;
			// With no event-export partner, the empty new list is returned and nothing is cached
			// for this nature.
			if (!GLS.estVide(partenaires)) {
				if (!mapPartenairesEvenements.containsKey(nature)) {
					for (Partenaire p : partenaires) {
						// Natures come from the partner's parametres text under the key natures; a
						// partner is kept when that list is non-empty and contains the requested
						// nature.
						MapDescription m = MapDescription.parse(p.getParametres());
						List<String> natures = m.getList(PARAMETRE_NATURE);
						if (!GLS.estVide(natures) && GLS.estDansLaListe(natures, nature)) {
							partenairesEvenement.add(p);
						}
					}
					// The same list object is cached and returned, so a caller that modifies the
					// returned list changes what later calls for this nature get.
					mapPartenairesEvenements.put(nature, partenairesEvenement);
				} else {
					partenairesEvenement = mapPartenairesEvenements.get(nature);
				}
			}
		} catch (Exception e) {
			// Any failure, including a DAOException thrown while loading, is logged and then
			// rethrown wrapped in a new DAOException.
			Log.error("ERR PARTENAIRE EVT OBTENTION", e);
			throw new DAOException(e);
		}
		return partenairesEvenement;
	}

}
