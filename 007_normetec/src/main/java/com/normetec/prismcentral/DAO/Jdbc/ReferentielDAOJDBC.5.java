package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.Point;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.TypeUtilisateur;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismandroid.model.tunnel.Tube;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.Onglet;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.postgis.PGgeometry;

/**
 * Reads reference data for the configured zone routière and keeps each set in a field after its
 * first load.
 */
public class ReferentielDAOJDBC implements IReferentielDAO {

	private DAOFactory daoFactory;
	private Map<String, Voie> voies;
	private List<NatureOuRaccourci> natures;
	private Map<String, Nature> natureMap;
	private Map<String, List<DescriptionNature>> descNatMap;
	private List<Onglet> onglets;
	private List<Delegation> delegations;
	private List<Delegation> delegationsActives;
	private Extension configuration;
	private Map<String, String> codesCentre;
	private List<TypeUtilisateur> typesUtilisateur;
	private List<Tunnel> tunnels;
	private List<ParametrePatrouille> parametrePatrouille;
	private Map<String, Map<String, List<PrismAction>>> listePrismActions;

	// Gestions des conversions :
	private List<Voie> convertVoies(Connection connection, List<String> voies) {
		List<Voie> l = new ArrayList<Voie>();
		// When GLS.estVide reports the list as empty, the result holds the default voie alone.
		if (!GLS.estVide(voies)) {
			for (String v : voies) {
				l.add(getVoies(connection).get(v));
			}
		} else {
			l.add(ConstantesPrismCommun.VOIE_DEFAUT);
		}
		return l;
	}

	/**
	 * Uses the caller's connection and closes only the statement and result set. Results are
	 * limited to the configured zone routière and ordered by indice.
	 */
	private List<String> getDescriptionsNature(Connection connection, Nature nature) throws DAOException {
		List<String> descriptions = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			pstm = connection
					.prepareStatement("SELECT libelle FROM prism.description_nature_perso WHERE zone_routiere=? AND nature=? ORDER BY indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, nature.getCode());
			rs = pstm.executeQuery();
			descriptions = new ArrayList<String>();
			while (rs.next()) {
				descriptions.add(rs.getString("libelle"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}
		return descriptions;
	}

	/**
	 * Writes each nature's new indice, then rebuilds the cached nature list from the updated cache
	 * entries in ascending indice order. Only the natures passed in appear in the rebuilt list. If
	 * two natures share an indice, only the last one is kept.
	 */
	@Override
	public void miseAJourOrdreNature(List<Nature> natures) {
		Connection connection = null;
		PreparedStatement pstm = null;
		TreeMap<Integer, NatureOuRaccourci> naturesTriees = new TreeMap<Integer, NatureOuRaccourci>();
		boolean errNature = false;
		try {
			connection = daoFactory.getConnection();
			String requete;
			requete = "update prism.nature_perso set indice = ? where code = ?";
			pstm = connection.prepareStatement(requete);

			for (Nature n : natures) {
				pstm.setInt(1, n.getIndice());
				pstm.setString(2, n.getCode());
				pstm.execute();
				pstm.clearParameters();
				Nature natureRef = this.getNatureMap().get(n.getCode());
				if (natureRef != null) {
					natureRef.setIndice(n.getIndice());
					naturesTriees.put(Integer.valueOf(n.getIndice()), natureRef);
				} else {
					errNature = true;
				}
			}
			this.natures = new ArrayList<NatureOuRaccourci>(naturesTriees.values());
		} catch (SQLException e) {
			if (connection != null) {
				try {
					// Rollback is attempted only for SQLException. A rollback failure is ignored,
					// so the original error is the one that is rethrown.
					connection.rollback();
				} catch (SQLException e1) {
				}
			}
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		// If any code was missing from the nature cache, the cached list is set to null instead of
		// being left incomplete. The database rows for the other natures are still updated.
		if (errNature) {
			this.natures = null;
		}
	}

	/**
	 * Same query as getDescriptionsNature, but it keeps code and indice as well as libelle.
	 */
	private List<DescriptionNature> getDescriptionsNatureComplet(Connection connection, Nature nature) throws DAOException {
		List<DescriptionNature> descriptions = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			pstm = connection
					.prepareStatement("SELECT code,libelle,indice FROM prism.description_nature_perso WHERE zone_routiere=? AND nature=? ORDER BY indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, nature.getCode());
			rs = pstm.executeQuery();
			descriptions = new ArrayList<DescriptionNature>();
			DescriptionNature d;

			while (rs.next()) {
				d = new DescriptionNature();
				d.setCode(rs.getString("code"));
				d.setLibelle(rs.getString("libelle"));
				d.setIndice(rs.getInt("indice"));
				descriptions.add(d);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}
		return descriptions;
	}

	private List<Champ> getSousChamps(Connection connection, Nature nature, String nomParent) throws DAOException {
		List<Champ> champs = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			// The sub-field rows have no redif, reres or nom_onglet of their own. Those columns
			// are selected as NULL so each row still carries those names when passed to lireChamp.
			pstm = connection
					.prepareStatement("SELECT nom,NULL as \"redif\",NULL as \"reres\",libelle,definition," +
							"type,parent,restrictions,defaut,style,hauteur,NULL as \"nom_onglet\" " +
							"FROM prism.composant WHERE zone_routiere=? AND parent=? ORDER BY indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, nomParent);
			rs = pstm.executeQuery();
			champs = new ArrayList<Champ>();

			while (rs.next()) {
				Champ champ = lireChamp(connection, nature, rs);
				// lireChamp may return null, and such rows are skipped.
				if (champ != null) {
					champs.add(champ);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}
		return champs;
	}

	/**
	 * Each reference list is loaded on first access and kept. If the loader throws, the field
	 * stays null and the next call tries again. An empty result is cached like any other.
	 */
	@Override
	public List<Tunnel> getTunnels() {
		if (tunnels == null) {
			tunnels = chargerTunnels();
		}
		return tunnels;
	}

	@Override
	public List<TypeUtilisateur> getTypesUtilisateur() {
		if (typesUtilisateur == null) {
			typesUtilisateur = chargerTypesUtilisateur();
		}

		return typesUtilisateur;
	}

	@Override
	public List<ParametrePatrouille> getParametresPatrouille() {
		if (parametrePatrouille == null) {
			parametrePatrouille = chargerParametresPatrouille();
		}

		return parametrePatrouille;
	}

	@Override
	public Map<String, Map<String, List<PrismAction>>> getListePrismActions() {
		if (listePrismActions == null) {
			listePrismActions = chargerPrismActions();
		}

		return listePrismActions;
	}

	/**
	 * The actions map is keyed by type, then by declencheur. Here the declencheur key is the code
	 * of the event's selected description, found by its position in descNatMap. Returns null when
	 * actions are not loaded, the event or its nature is null, the type is unknown, the
	 * description is not found, or no action uses that code.
	 */
	@Override
	public List<PrismAction> getPrismActions(String type, Evenement e) {
		if (getListePrismActions() != null && e != null && e.getValeurNature() != null) {
			Log.debug("[CODE NAT TRAVAUX] " + type + " - " + e.getValeurNature().getCode());
			if (listePrismActions.containsKey(type)) {

				List<DescriptionNature> listeDesc = descNatMap.get(e.getValeurNature().getCode());

				int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, e.getValeurNature().getDescription().getValeur());

				if (iDesc > -1) {
					IDescription desc = listeDesc.get(iDesc);
					String codeDescription = desc.getCode();
					Log.debug("[CODE NAT TRAVAUX] " + e.getCodeEvenement() + " -- " + codeDescription);
					return listePrismActions.get(type).get(codeDescription);
				}
			}
		}
		return null;
	}

	private Map<String, Map<String, List<PrismAction>>> chargerPrismActions() {
		listePrismActions = null;
		listePrismActions = new HashMap<>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement("SELECT * from prism.prism_action");
			Log.debug("[REQ ACTIONS PRISM ACTIONS] " + pstm);
			rs = pstm.executeQuery();
			while (rs.next()) {
				PrismAction c = new PrismAction();
				c.setDeclencheur(rs.getString("declencheur"));
				c.setParametreDeclencheur(rs.getString("parametre_declencheur"));
				c.setTypeDeclencheur(rs.getString("type_declencheur"));

				c.setDeclenchement(rs.getString("declenchement"));
				c.setParametreDeclenchement(rs.getString("parametre_declenchement"));
				c.setTypeDeclenchement(rs.getString("type_declenchement"));

				c.setParametres(rs.getString("parametres"));
				c.setType(rs.getString("type"));
				c.setAction(rs.getString("action"));

				Map<String, List<PrismAction>> l;
				l = listePrismActions.get(c.getType());

				String declencheur = c.getDeclencheur();

				if (l == null) {
					l = new HashMap<>();
					l.put(declencheur, new ArrayList<PrismAction>());
					listePrismActions.put(c.getType(), l);
				} else {
					if (!l.containsKey(declencheur)) {
						l.put(declencheur, new ArrayList<PrismAction>());
					}
				}

				// Every row lands in its type and declencheur bucket. The two branches above only
				// make sure the bucket exists.
				l.get(declencheur).add(c);
			}

		} catch (Exception ex) {
			// Any failure is logged but not thrown, so the partly filled map is returned and
			// cached. Because it is then non-null, getListePrismActions never reloads it.
			Log.error("[PRISM ACTIONS] ERREUR PRISM ACTIONS ", ex);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		Log.debug("[PRISM ACTIONS] " + listePrismActions + " -- " + listePrismActions.size());
		return listePrismActions;
	}

	private List<ParametrePatrouille> chargerParametresPatrouille() {
		List<ParametrePatrouille> parametresPatrouille = new ArrayList<ParametrePatrouille>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT nom,libelle,mm,type_saisie,type_champ,definition,description from parametre_patrouille ORDER BY nom");
			rs = pstm.executeQuery();
			while (rs.next()) {
				ParametrePatrouille pp = new ParametrePatrouille();
				pp.setNom(rs.getString("nom"));
				pp.setLibelle(rs.getString("libelle"));
				pp.setModule(rs.getInt("mm"));
				// The numeric columns are mapped through each enum's own valueOf(int).
				pp.setTypeSaisie(ParametrePatrouille.TypeSaisie.valueOf(rs.getInt("type_saisie")));
				pp.setTypeChamp(ParametrePatrouille.TypeChamp.valueOf(rs.getInt("type_champ")));
				pp.setDefinition(rs.getString("definition"));
				pp.setDescription(rs.getString("description"));
				parametresPatrouille.add(pp);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return parametresPatrouille;
	}

	private List<Tunnel> chargerTunnels() {
		List<Tunnel> tunnels = new ArrayList<Tunnel>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT id,libelle from donnees_metier.tunnel ORDER BY libelle");
			rs = pstm.executeQuery();
			while (rs.next()) {
				Tunnel t = new Tunnel();
				t.setId(rs.getInt("id"));
				t.setLibelle(rs.getString("libelle"));
				// Tubes and their points are each read on their own connection while this one
				// stays open, so up to three connections are held at once.
				t.setTubes(chargerTubes(t));
				tunnels.add(t);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return tunnels;
	}

	private List<Tube> chargerTubes(Tunnel t) {
		List<Tube> tubes = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT id,libelle,sens from donnees_metier.tube  where tunnel = ? ORDER BY libelle");
			pstm.setInt(1, t.getId());
			rs = pstm.executeQuery();
			tubes = new ArrayList<Tube>();
			while (rs.next()) {
				Tube tube = new Tube();
				tube.setId(rs.getInt("id"));
				tube.setLibelle(rs.getString("libelle"));
				tube.setSens(rs.getInt("sens"));
				tube.setPp(chargerPointsParticuliers(tube));
				tubes.add(tube);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return tubes;
	}

	private List<PointParticulier> chargerPointsParticuliers(Tube t) {
		List<PointParticulier> pps = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			// Ordre de tri des points particuliers, lu dans la configuration
			String classement = configuration.getString("tunnel.pp.classement", "Libelle");
			if (!GLS.estVide(classement)) {
				classement = " ORDER BY " + classement;
			}
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT pp.id,pp.libelle,pp.axe,pp.pr,pp.coordonnees,tpp.libelle as libelle_type,pp.tube,pp.tunnel " +
							"from donnees_metier.pp_tunnel pp inner join donnees_metier.type_pp_tunnel tpp on pp.type = tpp.id where pp.tube = ? "
							.concat(classement));
			pstm.setInt(1, t.getId());
			rs = pstm.executeQuery();
			pps = new ArrayList<PointParticulier>();
			while (rs.next()) {
				PointParticulier pp = new PointParticulier();
				pp.setId(rs.getInt("id"));
				pp.setLibelle(rs.getString("libelle"));
				pp.setAxe(rs.getString("axe"));
				pp.setPr(rs.getString("pr"));
				pp.setTube(rs.getInt("tube"));
				pp.setTunnel(rs.getInt("tunnel"));
				pp.setLibelleType(rs.getString("libelle_type"));
				// coordonnees must hold a PostGIS point. X and Y are narrowed to float.
				PGgeometry point = (PGgeometry) rs.getObject("coordonnees");
				org.postgis.Point p1 = (org.postgis.Point) (Object) point.getGeometry();
				Point p = new Point((float) p1.getX(), (float) p1.getY());
				pp.setCoordonnees(p);
				pps.add(pp);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}

	/**
	 * natureMap must be filled before this runs. An unknown nature code leaves the shortcut with a
	 * null nature.
	 */
	private List<RaccourciNature> chargerRaccourcis(Connection connection) throws DAOException {
		List<RaccourciNature> raccourcis = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			pstm = connection
					.prepareStatement("SELECT nature,libelle,icone,indice,code FROM nature_raccourci WHERE zone_routiere=?");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			raccourcis = new ArrayList<RaccourciNature>();
			while (rs.next()) {
				RaccourciNature raccourci = new RaccourciNature();
				raccourci.setIndexDescription(rs.getInt("indice"));
				raccourci.setLabel(rs.getString("libelle"));
				raccourci.setNature(natureMap.get(rs.getString("nature")));
				raccourci.setCode(rs.getString("code"));
				raccourci.setIcone(rs.getString("icone"));
				raccourcis.add(raccourci);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}
		return raccourcis;
	}

	@Override
	public List<Onglet> getOngletsChamps() {
		if (onglets == null) {
			try {
				onglets = chargerOngletsChamps();
			} catch (DAOException e) {
				// onglets stays null on failure, so the next call retries the load.
				throw new PrismBddConfigurationError("Erreur lors du chargement de la liste des onglets", e);
			}
		}
		return onglets;
	}

	private List<Onglet> chargerOngletsChamps() throws DAOException {
		List<Onglet> onglets = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT nom,libelle FROM onglets WHERE zone_routiere=? ORDER BY indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			onglets = new ArrayList<Onglet>();
			while (rs.next()) {
				Onglet onglet = new Onglet();
				onglet.setNom(rs.getString("nom"));
				onglet.setLibelle(rs.getString("libelle"));
				onglets.add(onglet);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return onglets;
	}

	/**
	 * Rows are gathered into a new Extension that is assigned only once reading ends, so a failed
	 * load leaves the previous configuration in place.
	 */
	private void chargerConfiguration() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			String requete = "SELECT * FROM configuration";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			rs = pstm.executeQuery();
			Extension config = new Extension();
			while (rs.next()) {
				config.put(rs.getString("champ"), rs.getString("valeur"));
			}
			configuration = config;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * codesCentre is reset first because getCentres fills it while the delegations are read.
	 */
	private void chargerDelegations() {
		codesCentre = null;
		codesCentre = new HashMap<>();
		ArrayList<Delegation> delegations = new ArrayList<Delegation>();
		String requete = "SELECT * FROM  prism.delegation_rattachement where zone =? ORDER BY nom";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();

			while (rs.next()) {
				Delegation d = new Delegation();
				d.setNom(rs.getString("nom"));
				// getCentres runs on another connection, so this result set can still be read
				// afterwards.
				d.setCentres(getCentres(d.getNom()));
				delegations.add(d);

				d.setBounds(readBounds(rs));

				// An attribution of 0 marks the delegation as archived. The same rule is used for
				// centres.
				d.setArchive(rs.getInt("attribution") == 0);

			}
			this.delegations = delegations;
			this.delegationsActives = MetierCommun.getDelegationsActives(delegations);

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * getDouble returns 0 for SQL NULL, so wasNull has to be checked after each read. If any of
	 * the four box columns is NULL, null is returned rather than a partially filled Bounds.
	 */
	private Bounds readBounds(ResultSet rs) throws SQLException {
		Bounds b = new Bounds();
		b.setMaxx(rs.getDouble("box_maxx"));
		if (rs.wasNull())
			return null;
		b.setMaxy(rs.getDouble("box_maxy"));
		if (rs.wasNull())
			return null;
		b.setMinx(rs.getDouble("box_minx"));
		if (rs.wasNull())
			return null;
		b.setMiny(rs.getDouble("box_miny"));
		if (rs.wasNull())
			return null;
		return b;
	}

	private ArrayList<Centre> getCentres(String delegation) {

		ArrayList<Centre> centres = new ArrayList<Centre>();
		String requete = "SELECT * FROM prism.centre_rattachement where delegation = ? and zone_routiere = ? ORDER BY nom";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, delegation);
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				Centre centre = new Centre();
				centre.setNom(rs.getString("nom"));

				centre.setCode(getCodeCentre(centre.getNom(), rs));
				centre.setDelegation(delegation);
				centre.setArchive(rs.getInt("attribution") == 0);
				centre.setBounds(readBounds(rs));
				try {
					centre.setPath(rs.getString("path"));
					centre.setParent(rs.getString("parent"));
				} catch (Exception e) {
					// Colonnes path et parent facultatives
				}
				centres.add(centre);
				// Keyed by centre name, so a later centre with the same name replaces the earlier
				// code. codesCentre must already exist, which chargerDelegations ensures.
				codesCentre.put(centre.getNom(), centre.getCode());
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return centres;
	}

	/**
	 * A missing code column is logged and a NULL value is not. In both cases the code is derived
	 * from the name.
	 */
	private String getCodeCentre(String nom, ResultSet rs) {
		String code;
		try {
			code = rs.getString("code");
		} catch (Exception e) {
			Log.error("LA COLONNE CODE DE LA TABLE CENTRE N'EXISTE PAS", e);
			code = null;
		}
		if (code == null)
			code = getCodeCentre(nom);
		return code;
	}

	/**
	 * Example: "Lyon Nord" gives "LYO", and "Ax" gives "AX". A name reported empty gives "!!!".
	 */
	private String getCodeCentre(String nom) {
		if (!GLS.estVide(nom)) {
			if (nom.length() >= 3)
				return nom.substring(0, 3).toUpperCase();
			return nom.toUpperCase();
		}
		Log.error("erreur generation code centre - verifier tabl centre");
		return "!!!";
	}

}
