/*
 * Loads reference data for the configured road zone from the database: event natures with their
 * form fields, and localisation road types. chargerNatures reads the active natures, then for each
 * one calls chargerChampsCommuns and chargerChampsNature and joins their fields, common ones
 * first. Both field queries return the same columns and hand each row to lireChamp.
 * chargerVoiesLocalisation fills the voies map and passes the same rows to LocalisationInfo. Each
 * query takes its own connection from daoFactory and closes it in a finally block.
 */
package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.localisation.InfoVoieLocalisation;
import gls.localisation.LocalisationInfo;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferentielDAOJDBC implements IReferentielDAO {
	private DAOFactory daoFactory;
	
	/**
	 * Road types keyed by libelle, rebuilt by chargerVoiesLocalisation.
	 */
	private Map<String,Voie> voies;
	
	private List<NatureOuRaccourci> natures;

	/**
	 * Chargement des natures depuis la bdd
	 * sous forme de liste plate
	 */
	private List<Nature> chargerNatures() throws DAOException,PrismBddConfigurationError {
		List<Nature> natures = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT code,libelle,code_categorie,code_module_metier FROM prism.nature_perso WHERE active='1' AND zone_routiere=? ORDER BY indice");
			// The zone filter is read from configuration on every call, so natures from other
			// zones are never returned.
			pstm.setString(1,ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			natures = new ArrayList<Nature>();
			while (rs.next()) {
				Nature nat = new Nature();
				nat.setCode(rs.getString("code"));
				// getInt returns 0 when code_module_metier is SQL NULL; that value then selects
				// the common fields below.
				nat.setCodeMM(rs.getInt("code_module_metier"));
				nat.setLabel(rs.getString("libelle"));
				natures.add(nat);
			}
		} catch (SQLException e) {
			// The exception leaves the method after finally closes the resources, so the
			// field-loading loop below never runs on a failed query.
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		/*
		 * on charge les composants specifiques à la nature en les rajoutant à ceux communs
		 */
		for (Nature nature : natures) {
			// The common fields depend on the nature: rows with code_module_metier -1 apply to
			// every nature, others only to the matching module code.
			List<Champ> champsCommuns = chargerChampsCommuns(nature);
			for (Champ champ : champsCommuns) {
				// A field named localisation must come from lireChamp as a ChampLocalisation, or
				// the cast throws; continue skips the description test for it.
				if (champ.getNom().equals("localisation")) {// localisation pas obligatoirement en
											// premier
					nature.setLocalisation((ChampLocalisation) champ);
					continue;
				}
				if (champ.getNom().equals("description")) {
					nature.setDescription((ChampDropListe) champ);
				}
			}
			
			// Checked only after scanning all common fields, so their order does not matter; one
			// nature lacking either field aborts the whole load.
			if (nature.getDescription() == null ||nature.getLocalisation() == null) {
				throw new PrismBddConfigurationError("les champs description et localisation sont obligatoires / nature "+nature.getCode());
			}
			// composants specifiques nature
			List<Champ> champsNature = chargerChampsNature(nature);
			// Sized to hold both lists; each keeps the indice order from its own query, so a
			// common field always precedes nature-specific ones.
			List<Champ> champs = new ArrayList<Champ>(champsCommuns .size()+ champsNature.size());
			champs.addAll(champsCommuns);
			champs.addAll(champsNature);

			nature.setChamps(champs);
		}
		return natures;
	}	
	
	/**
	 * charger les champs communs
	 */
	private List<Champ> chargerChampsCommuns(Nature nature) throws DAOException {
		List<Champ> champs = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(
					"SELECT nom,composants_commun.indice,redefinition as \"redif\",composants_commun.rerestrictions as \"reres\",composant.libelle,definition,type,parent,restrictions,defaut,nom_onglet FROM prism.composants_commun JOIN prism.composant ON nom_composant=nom"
										+ " WHERE composants_commun.zone_routiere=? AND parent IS NULL AND " +
												"(code_module_metier = -1 OR code_module_metier = ?) ORDER BY indice");
			pstm.setString(1,ConfigurationFactory.getInstance().get("zoneroutiere"));
			 pstm.setInt(2,nature.getCodeMM());
			rs = pstm.executeQuery();
			champs = new ArrayList<Champ>();
			while (rs.next()) {
				// Rows for which lireChamp returns null are dropped.
				Champ champ = lireChamp(nature,rs);
				if (champ!=null){
				champs.add(champ);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return champs;
	}
	
	/** 
	 * chargement des voies de localisation
	 */
	private void chargerVoiesLocalisation() throws DAOException  {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<InfoVoieLocalisation> l = new ArrayList<InfoVoieLocalisation>();
		// The map is replaced before querying, so the previous content is lost even if the query
		// fails.
		voies = new HashMap<String,Voie>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT * FROM carto.voies_localisation");
			rs = pstm.executeQuery();
			while (rs.next()) {
				String libelle = rs.getString("libelle");
				boolean pr = rs.getBoolean("pr");
				boolean alertc = rs.getBoolean("alertc");
				boolean adresse = rs.getBoolean("adresse");
				InfoVoieLocalisation v = new InfoVoieLocalisation(libelle,GLS.getTableauString(rs.getString("couches_principales")),
						GLS.getTableauString(rs.getString("couches_secondaires")),alertc,pr,adresse);
				l.add(v);
				// A repeated libelle overwrites the earlier map entry, while l keeps both rows.
				voies.put(libelle, new Voie(libelle,alertc,pr,adresse,v.getCouchesPrincipales(),v.getCouchesSecondaires()) );
			}
		} catch (Exception e) {
			// Any exception is logged and swallowed; rows read before the failure stay in l and
			// voies.
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
			// Runs even after a failure, with whatever rows were read, possibly none.
			LocalisationInfo.initialiserVoiesLocalisation(l);
			// With no rows, voies still holds one entry, the default road type under key ROUTE.
			if (voies.isEmpty()){
				voies.put("ROUTE", ConstantesPrismCommun.VOIE_DEFAUT);
			}
		}
	}
	
	/**
	 * charger les champs spécifiques
	 */
	private List<Champ> chargerChampsNature(Nature nature)			throws DAOException {
		List<Champ> champs = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT nom,composants_nature.indice,redefinition as \"redif\",composants_nature.rerestrictions as \"reres\",libelle,definition,type,parent,restrictions,defaut,nom_onglet FROM prism.composants_nature JOIN prism.composant "
							+ "ON nom_composant=nom WHERE code_nature=? AND composants_nature.zone_routiere=? AND parent IS NULL ORDER BY indice");
			pstm.setString(1, nature.getCode());
			pstm.setString(2,ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			champs = new ArrayList<Champ>();
			while (rs.next()) {
				Champ champ = lireChamp(nature,rs);
				if (champ!=null){
					champs.add(champ);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return champs;
	}
}
