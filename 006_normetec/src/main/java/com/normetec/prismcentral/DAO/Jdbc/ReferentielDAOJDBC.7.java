/*
 * Reads and writes road-zone configuration tables through JDBC: the per-zone synthesis comment,
 * the zone's natures, the component catalogue, and the common and nature-specific component
 * placements. Each public method gets its own connection from daoFactory and binds values into a
 * PreparedStatement. In finally it hands the connection, statement and result set to
 * DAOUtil.close, and it wraps any SQLException in DAOException. The component and nature writes
 * take the zone from the "zoneroutiere" configuration entry, not from the bean.
 * getListeNaturePerso and creerNatureBean call the list readers and component writers from inside
 * their own open connection, so one call can hold several connections at once.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.NatureBean;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ReferentielDAOJDBC implements IReferentielDAO {

	/**
	 * Every public method here opens a connection from this factory per call; none keeps a
	 * connection between calls.
	 */
	private DAOFactory daoFactory;

	@Override
	public void updateBarreauVH(BarreauVH barreau, boolean force) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			// Passes the freshly opened connection to the four-argument overload with false as the
			// last argument, then the finally block releases it.
			updateBarreauVH(connection, barreau, force, false);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
	}

	@Override
	public void updateBarreauxVH(List<BarreauVH> barreaux) {
		// Convenience form that always passes force = true.
		updateBarreauxVH(barreaux, true);
	}

	@Override
	public void updateBarreauxVH(List<BarreauVH> barreaux, boolean force) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			// All bars go through the same connection, one at a time in list order; an exception
			// on one bar stops the loop, and later bars are not processed.
			for (BarreauVH barreau : barreaux) {
				updateBarreauVH(connection, barreau, force, false);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
	}

	@Override
	public Synthese getSyntheseVH(String zoneRoutiere) {
		String requete = "SELECT commentaire, nom, date FROM vh.synthese WHERE nom = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Synthese synthese = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// The lookup uses the lower-cased zone, but the returned bean keeps the caller's
			// original spelling (a zone "Nord" is looked up as "nord" and comes back as "Nord"). A
			// null zone throws NullPointerException before any query runs.
			pstm.setString(1, zoneRoutiere.toLowerCase());
			rs = pstm.executeQuery();
			/* Parcours de la ligne de données vh de l'éventuel ResultSet retourné */
			if (rs.next()) {
				synthese = new Synthese();
				synthese.setCommentaire(rs.getString("commentaire"));
				synthese.setZoneRoutiere(zoneRoutiere);
				synthese.setDate(rs.getTimestamp("date"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return synthese;
	}

	@Override
	public void updateSyntheseVH(Synthese synthese) {
		// Only an existing row changes: if no row has this name, zero rows are updated and nothing
		// is inserted or reported.
		String requete = "UPDATE vh.synthese SET commentaire=?, date=? WHERE nom=?";
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			pstm.setString(1, synthese.getCommentaire());
			// The date is converted through its millisecond value, so getDate() must not be null;
			// getZoneRoutiere() must not be null either, since it is lower-cased to match the key
			// used by getSyntheseVH.
			pstm.setTimestamp(2, new Timestamp(synthese.getDate().getTime()));
			pstm.setString(3, synthese.getZoneRoutiere().toLowerCase());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	@Override
	public boolean UpdateComposantFromNature(NatureBean nature, ComposantNatureCommunBean composant) {
		boolean ret = false;
		String requete;
		// The isComposantCommun flag chooses the table, and with it the number of placeholders:
		// four for composants_commun, five for composants_nature.
		if (composant.getIsComposantCommun()) {
			requete = "UPDATE composants_commun SET redefinition=?,indice=?  WHERE zone_routiere=? AND nom_composant=?";
		} else {
			requete = "UPDATE composants_nature SET redefinition=?,indice=? WHERE zone_routiere=? AND nom_composant=? AND code_nature=?";
		}

		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, composant.getRedefinition());
			pstm.setInt(2, composant.getIndice());
			// The zone comes from configuration, not from the bean's own zone field, so only rows
			// of the configured zone can be changed.
			pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(4, composant.getNomComposant());
			// The fifth parameter exists only in the nature query, so nature may be null for a
			// common component.
			if (!composant.getIsComposantCommun()) {
				pstm.setString(5, nature.getCode());
			}
			pstm.execute();
			// true only means no SQLException was raised; an UPDATE that matches no row still
			// returns true.
			ret = true;
		} catch (SQLException e) {

			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		return ret;
	}

	@Override
	public boolean DeleteComposantFromNature(NatureBean nature, ComposantNatureCommunBean composant) {
		boolean ret = false;
		String requete;
		if (composant.getIsComposantCommun()) {
			// Placeholder order is name then zone, which is the reverse of the update queries; the
			// nature variant adds code_nature as the third parameter.
			requete = "DELETE FROM composants_commun WHERE nom_composant=? AND zone_routiere=?";
		} else {
			requete = "DELETE FROM composants_nature WHERE nom_composant=? AND zone_routiere=? AND code_nature=?";
		}
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, composant.getNomComposant());
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// As in the update, nature is read only for a nature-specific component.
			if (!composant.getIsComposantCommun()) {
				pstm.setString(3, nature.getCode());
			}
			pstm.execute();
			ret = true;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		return ret;
	}

	@Override
	public boolean CreateComposantFromNature(NatureBean nature, ComposantNatureCommunBean composant) {
		boolean ret = false;
		String requete;
		if (composant.getIsComposantCommun()) {
			// The common row carries libelle and code_module_metier (eight values); the nature row
			// carries code_nature instead (seven values). Parameters 1 to 6 are shared by both
			// forms.
			requete = "INSERT INTO composants_commun (nom_composant, zone_routiere, nom_onglet, indice, largeur, redefinition, libelle, code_module_metier) VALUES (?,?,?,?,?,?,?,?)";
		} else {
			requete = "INSERT INTO composants_nature (nom_composant, zone_routiere, nom_onglet, indice, largeur, redefinition, code_nature) VALUES (?,?,?,?,?,?,?)";
		}
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, composant.getNomComposant());
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(3, composant.getNomOnglet());
			pstm.setInt(4, composant.getIndice());
			pstm.setInt(5, composant.getLargeur());
			pstm.setString(6, composant.getRedefinition());
			// This branch fills the remaining slots: 7 and 8 for a common component, only 7 for a
			// nature one.
			if (composant.getIsComposantCommun()) {
				pstm.setString(7, composant.getLibelle());
				pstm.setInt(8, composant.getCodeModuleMetier());
			} else {
				pstm.setString(7, nature.getCode());
			}

			pstm.execute();
			ret = true;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		return ret;
	}

	/**
	 * Base query; getListeNaturePerso appends the optional zone filter and the ORDER BY.
	 */
	private String SQL_LISTE_NATURES_PERSO = "SELECT * FROM nature_perso";

	@Override
	public List<NatureBean> getListeNaturePerso(boolean withZoneRoutiere) {
		List<NatureBean> liste = new ArrayList<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			StringBuffer req = new StringBuffer();
			req.append(SQL_LISTE_NATURES_PERSO);
			// The WHERE clause and its parameter are added under the same flag, so the placeholder
			// count always matches the bound values.
			if (withZoneRoutiere) {
				req.append(" WHERE zone_routiere = ? ");
			}
			req.append(" ORDER BY indice");
			pstm = connection.prepareStatement(req.toString());
			if (withZoneRoutiere) {
				pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			}
			rs = pstm.executeQuery();
			// Each row triggers two more queries, each on its own connection, while this result
			// set is still open.
			while (rs.next()) {
				NatureBean n = new NatureBean();
				n.setZoneRoutiere(rs.getString("zone_routiere"));
				n.setCode(rs.getString("code"));
				n.setLibelle(rs.getString("libelle"));
				n.setActive(rs.getBoolean("active"));
				n.setCodeCategorie(rs.getString("code_categorie"));
				n.setCodeModuleMetier(rs.getInt("code_module_metier"));
				n.setIndice(rs.getInt("indice"));

				// Liste des commun à utiliser
				FiltreComposantNatureCommunBean filtre = new FiltreComposantNatureCommunBean();
				// The zone comes from the row read, not from configuration, so with
				// withZoneRoutiere = false each nature gets the components of its own zone.
				filtre.setZoneRoutiere(n.getZoneRoutiere());

				// The common list is fetched before codeNature is set; getListComposantsCommun
				// ignores codeNature, so it returns every common component of the zone.
				n.setListeComposantsCommun(getListComposantsCommun(filtre));

				// liste des composants pour cette zone et cette nature
				filtre.setCodeNature(n.getCode());
				// The same filter, now with zone and nature code, limits the nature components to
				// this nature in this zone.
				n.setListeComposantsNature(getListComposantsNature(filtre));

				liste.add(n);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	private String SQL_LISTE_DESCRIPTIONS_NATURE = "SELECT * FROM description_nature_perso";

	private String SQL_LISTE_COMPOSANTS = "SELECT * FROM composant ";

	@Override
	public List<ComposantBean> getListComposants(boolean withZoneRoutiere) {
		List<ComposantBean> liste = new ArrayList<ComposantBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			StringBuffer req = new StringBuffer();
			req.append(SQL_LISTE_COMPOSANTS);
			if (withZoneRoutiere)
				req.append(" WHERE zone_routiere = ? ");
			// Results are sorted by libelle, not by indice as in the other list readers.
			req.append(" order by libelle");
			pstm = connection.prepareStatement(req.toString());
			if (withZoneRoutiere)
				pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				ComposantBean c = new ComposantBean();
				c.setNom(rs.getString("nom"));
				c.setLibelle(rs.getString("libelle"));
				c.setDefinition(rs.getString("definition"));
				c.setType(rs.getString("type"));
				c.setParent(rs.getString("parent"));
				c.setHauteur(rs.getInt("hauteur"));
				c.setZoneRoutiere(rs.getString("zone_routiere"));
				// getInt returns 0 for SQL NULL, so style and indice are set only when the column
				// is non-null, leaving the bean's default for missing values.
				if (rs.getObject("style") != null)
					c.setStyle(rs.getInt("style"));
				if (rs.getObject("indice") != null)
					c.setIndice(rs.getInt("indice"));

				c.setDefaut(rs.getString("defaut"));

				c.setRestrictions(rs.getString("restrictions"));

				liste.add(c);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	private String SQL_LISTE_COMPOSANTS_NATURE = "SELECT * FROM composants_nature";

	private String SQL_LISTE_COMPOSANTS_COMMUN = "SELECT * FROM composants_commun";

	@Override
	public List<ComposantNatureCommunBean> getListComposantsCommun(FiltreComposantNatureCommunBean filtre) {
		List<ComposantNatureCommunBean> liste = new ArrayList<ComposantNatureCommunBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			StringBuffer req = new StringBuffer();
			req.append(SQL_LISTE_COMPOSANTS_COMMUN);
			// and records whether a condition has already been written: the first non-null
			// criterion gets WHERE, each later one gets AND. With only zone "z" and onglet "o"
			// set, the query ends in "WHERE zone_routiere = ? AND nom_onglet = ? ORDER BY indice".
			boolean and = false;

			// With every criterion null, no WHERE is written and all common components come back;
			// codeNature is never used here.
			if (filtre.getNomComposant() != null) {
				if (and) {
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				;
				and = true;

				req.append("nom_composant = ? ");
			}
			if (filtre.getZoneRoutiere() != null) {
				if (and) {
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				;
				and = true;
				req.append("zone_routiere = ? ");
			}
			if (filtre.getNomOnglet() != null) {
				if (and) {
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				;
				and = true;
				req.append("nom_onglet = ? ");
			}

			req.append(" ORDER BY indice");
			pstm = connection.prepareStatement(req.toString());
			// Parameters must be bound in the same order and under the same null tests as the
			// clauses above; i advances only for the criteria present, so in the example above
			// zone is 1 and onglet is 2.
			int i = 1;
			if (filtre.getNomComposant() != null)
				pstm.setString(i++, filtre.getNomComposant());
			if (filtre.getZoneRoutiere() != null)
				pstm.setString(i++, filtre.getZoneRoutiere());
			if (filtre.getNomOnglet() != null)
				pstm.setString(i++, filtre.getNomOnglet());

			rs = pstm.executeQuery();
			while (rs.next()) {
				ComposantNatureCommunBean n = new ComposantNatureCommunBean();
				// Every bean built here is marked common, which is what the Update, Delete and
				// Create methods use to choose their table.
				n.setIsComposantCommun(true);
				n.setNomComposant(rs.getString("nom_composant"));
				n.setZoneRoutiere(rs.getString("zone_routiere"));
				n.setNomOnglet(rs.getString("nom_onglet"));
				n.setIndice(rs.getInt("indice"));
				n.setLibelle(rs.getString("libelle"));
				n.setLargeur(rs.getInt("largeur"));
				n.setRedefinition(rs.getString("redefinition"));
				n.setCodeModuleMetier(rs.getInt("code_module_metier"));

				liste.add(n);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	@Override
	public List<ComposantNatureCommunBean> getListComposantsNature(FiltreComposantNatureCommunBean filtre) {
		List<ComposantNatureCommunBean> liste = new ArrayList<ComposantNatureCommunBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			StringBuffer req = new StringBuffer();
			req.append(SQL_LISTE_COMPOSANTS_NATURE);

			// Same clause builder as the common reader, with code_nature as the first possible
			// criterion.
			boolean and = false;

			if (filtre.getCodeNature() != null) {
				if (and) {
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				;
				and = true;
				req.append("code_nature = ? ");
			}
			if (filtre.getNomComposant() != null) {
				if (and) {
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				;
				and = true;
				req.append("nom_composant = ? ");
			}
			if (filtre.getZoneRoutiere() != null) {
				if (and) {
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				;
				and = true;
				req.append("zone_routiere = ? ");
			}
			if (filtre.getNomOnglet() != null) {
				if (and) {
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				;
				and = true;
				req.append("nom_onglet = ? ");
			}

			req.append(" ORDER BY indice");
			pstm = connection.prepareStatement(req.toString());
			// Binding order is code_nature, nom_composant, zone_routiere, nom_onglet, matching the
			// order in which the clauses were appended.
			int i = 1;
			if (filtre.getCodeNature() != null)
				pstm.setString(i++, filtre.getCodeNature());
			if (filtre.getNomComposant() != null)
				pstm.setString(i++, filtre.getNomComposant());
			if (filtre.getZoneRoutiere() != null)
				pstm.setString(i++, filtre.getZoneRoutiere());
			if (filtre.getNomOnglet() != null)
				pstm.setString(i++, filtre.getNomOnglet());

			rs = pstm.executeQuery();
			while (rs.next()) {
				ComposantNatureCommunBean n = new ComposantNatureCommunBean();
				// Beans from this table are marked non-common and carry code_nature but no libelle
				// or code_module_metier.
				n.setIsComposantCommun(false);
				n.setCodeNature(rs.getString("code_nature"));
				n.setNomComposant(rs.getString("nom_composant"));
				n.setZoneRoutiere(rs.getString("zone_routiere"));
				n.setNomOnglet(rs.getString("nom_onglet"));
				n.setIndice(rs.getInt("indice"));
				n.setLargeur(rs.getInt("largeur"));
				n.setRedefinition(rs.getString("redefinition"));
				liste.add(n);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	/**
	 * Creer la nature et les composants liés
	 */
	@Override
	public boolean creerNatureBean(NatureBean nature) {
		boolean ret = false;
		// nature
		String requete = "INSERT INTO nature_perso (zone_routiere, code, libelle, active, code_categorie, code_module_metier, indice) VALUES (?,?,?,?,?,?,?) RETURNING code";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet res = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, nature.getCode());
			pstm.setString(3, nature.getLibelle());
			pstm.setBoolean(4, nature.isActive());
			pstm.setString(5, nature.getCodeCategorie());
			pstm.setInt(6, nature.getCodeModuleMetier());
			pstm.setInt(7, nature.getIndice());

			res = pstm.executeQuery();
			// Components are written only when the insert returns a row; ret is still set to true
			// at the end even if none comes back.
			if (res.next()) {
				// Créer le composant commun à la nature ou bien gérer la redéfinition
				FiltreComposantNatureCommunBean filtre = new FiltreComposantNatureCommunBean();
				filtre.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
				// Existing common components of the configured zone, keyed by component name; if
				// two rows share a name, the later row in indice order replaces the earlier one.
				HashMap<String, ComposantNatureCommunBean> mapCommuns = new HashMap<String, ComposantNatureCommunBean>();
				for (ComposantNatureCommunBean com1 : getListComposantsCommun(filtre)) {
					mapCommuns.put(com1.getNomComposant(), com1);
				}

				// Bouclage une première fois sur la liste des composants commmuns
				for (ComposantNatureCommunBean c : nature.getListeComposantsCommun()) {
					// A common component not yet stored for the zone is inserted through
					// CreateComposantFromNature, each call on its own connection.
					if (!mapCommuns.containsKey(c.getNomComposant())) {

						// Cela signifie qu'on définit un composant au niveau de cette
						// zone
						CreateComposantFromNature(nature, c);
					} else {
						// On compare l'ordre et la redéfinition
						// de la zone routière "commun"
						Integer indice = c.getIndice();
						Integer indiceCommun = mapCommuns.get(c.getNomComposant()).getIndice();
						String redefinition = c.getRedefinition();
						String redefinitionCommun = mapCommuns.get(c.getNomComposant()).getRedefinition();
						// & binds tighter than ||, so this reads (a & b) || (c & d): it is true
						// when exactly one of the two redefinitions is null.
						if (redefinition == null & redefinitionCommun != null
								|| redefinition != null & redefinitionCommun == null) {
							// Cela signifie qu'il existe une redéfinition
							UpdateComposantFromNature(nature, c);
						} else if (redefinition == null && redefinitionCommun == null) {
							// Pas de redéfinition et donc on ne fait rien
						} else if (redefinition.equals(redefinitionCommun) && Objects.equals(indice, indiceCommun)) {
							// Les redéfinitions sont les mêmes et donc on ne fait rien
						} else {
							// Les redéfinitions sont différentes et donc on ajoute au
							// niveau
							// de la zone
							UpdateComposantFromNature(nature, c);
						}
					}
				}
				// Bouclage une deuxième fois sur la liste des composants natures
				for (ComposantNatureCommunBean c : nature.getListeComposantsNature()) {
					// Every nature-specific component of the bean is inserted as given, with no
					// check against existing rows.
					CreateComposantFromNature(nature, c);
				}
			}
			ret = true;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, res);
		}

		return ret;
	}

	@Override
	public boolean updateNatureBean(NatureBean nature) {
		boolean ret = false;
		// The row is found by the configured zone and the nature code, so the code itself cannot
		// be changed here, and component lists in the bean are not written.
		String requete = "UPDATE nature_perso SET libelle=?,active=?,code_categorie=?,code_module_metier=?,indice=?  WHERE zone_routiere=? AND code=?";

		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, nature.getLibelle());
			pstm.setBoolean(2, nature.isActive());
			pstm.setString(3, nature.getCodeCategorie());
			pstm.setInt(4, nature.getCodeModuleMetier());
			pstm.setInt(5, nature.getIndice());
			pstm.setString(6, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(7, nature.getCode());

			pstm.execute();
			// As with the other writers, true only means no SQLException; a nature code with no
			// row updates nothing and still returns true.
			ret = true;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		return ret;
	}

}
