package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.DescriptionNatureBean;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.FiltreDescriptionNatureBean;
import com.normetec.prismcentral.beans.NatureBean;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * JDBC access methods for the referential data (components, nature components,
 * natures and their descriptions).
 */
public class ReferentielDAOJDBC implements IReferentielDAO{

	/**
	 * Every method takes its own connection from this factory and closes it in its finally block.
	 */
	private DAOFactory daoFactory;
	
	private String SQL_LISTE_COMPOSANTS="SELECT * FROM composant ";
	@Override
	public List<ComposantBean> getListComposants(boolean withZoneRoutiere) {
		List<ComposantBean> liste=new ArrayList<ComposantBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {		
			connection = daoFactory.getConnection();
			StringBuffer req=new StringBuffer();
			req.append(SQL_LISTE_COMPOSANTS);
			// The zone parameter is bound at index 1 only when this condition was appended, so
			// both checks must stay in step.
			if (withZoneRoutiere){
				req.append(" WHERE zone_routiere = ? ");
			}
			req.append(" order by libelle");
			pstm = connection.prepareStatement(req.toString());
			
			if (withZoneRoutiere){
				pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			}
			rs = pstm.executeQuery();

			while (rs.next()) {
				ComposantBean c=new ComposantBean();
				c.setNom(rs.getString("nom"));
				c.setLibelle(rs.getString("libelle"));
				c.setDefinition(rs.getString("definition"));
				c.setType(rs.getString("type"));
				c.setParent(rs.getString("parent"));
				c.setHauteur(rs.getInt("hauteur"));
				c.setZoneRoutiere(rs.getString("zone_routiere"));
				// getInt returns 0 for SQL NULL, so style and indice are set only when the column
				// is non-null and otherwise keep the bean's default.
				if (rs.getObject("style")!=null){
					c.setStyle(rs.getInt("style"));
				}
				if (rs.getObject("indice")!=null){
					c.setIndice(rs.getInt("indice"));
				}
				c.setDefaut(rs.getString("defaut"));
				c.setRestrictions(rs.getString("restrictions"));
				// If reading a component's champ fails, that component is left out of the list and
				// the loop continues with the next row.
				try{
					c.setChamp(this.lireChamp(c));
					liste.add(c);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}
	
	private String SQL_LISTE_COMPOSANTS_NATURE="SELECT cn.*,c.type FROM composants_nature cn inner join composant c on cn.nom_composant = c.nom";
	
	private String SQL_LISTE_COMPOSANTS_COMMUN="SELECT cn.*,c.type FROM composants_commun cn inner join composant c on cn.nom_composant = c.nom";
	@Override
	public List<ComposantNatureCommunBean> getListComposantsCommun(FiltreComposantNatureCommunBean filtre) {
		List<ComposantNatureCommunBean> liste=new ArrayList<ComposantNatureCommunBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {		
			connection = daoFactory.getConnection();

			StringBuffer req=new StringBuffer();
			req.append(SQL_LISTE_COMPOSANTS_COMMUN);
			// The first active filter opens the clause with WHERE and each later one joins with
			// AND. For example, with both filters set the clause is "WHERE nom_composant = ? AND
			// nom_onglet = ?".
			boolean and=false;
			
			if (filtre.getNomComposant()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("nom_composant = ? ");				
			}
			
			if (filtre.getNomOnglet()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("nom_onglet = ? ");				
			}
			
			req.append(" ORDER BY indice");
			pstm = connection.prepareStatement(req.toString());
			// Parameters are bound in the same order the conditions were appended. With only
			// nomOnglet set, it is bound at index 1.
			int i=1;
			
			if (filtre.getNomComposant()!=null){
				pstm.setString(i++, filtre.getNomComposant());
			}
			
			if (filtre.getNomOnglet()!=null){
				pstm.setString(i++, filtre.getNomOnglet());
			}
			
			rs = pstm.executeQuery();

			while (rs.next()) {
				ComposantNatureCommunBean n = new ComposantNatureCommunBean();
				// Marks rows read from composants_commun. getListComposantsNature sets false for
				// composants_nature rows.
				n.setIsComposantCommun(true);
				n.setNomComposant(rs.getString("nom_composant"));
				n.setZoneRoutiere(rs.getString("zone_routiere"));
				n.setNomOnglet(rs.getString("nom_onglet"));
				n.setIndice(rs.getInt("indice"));
				n.setLibelle(rs.getString("libelle"));
				n.setLargeur(rs.getInt("largeur"));
				n.setType(rs.getString("type"));
				n.setRedefinition(rs.getString("redefinition"));
				n.setCodeModuleMetier(rs.getInt("code_module_metier"));

				liste.add(n);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}
	

	
	
	@Override
	public List<ComposantNatureCommunBean> getListComposantsNature(FiltreComposantNatureCommunBean filtre) {
		List<ComposantNatureCommunBean> liste=new ArrayList<ComposantNatureCommunBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {		
			connection = daoFactory.getConnection();

			StringBuffer req=new StringBuffer();
			req.append(SQL_LISTE_COMPOSANTS_NATURE);
			boolean and=false;
			
			// Same WHERE/AND build as in the common list. The bind order at 212 must follow the
			// append order here.
			if (filtre.getCodeNature()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("code_nature = ? ");				
			}
			
			if (filtre.getNomComposant()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("nom_composant = ? ");				
			}
			
			if (filtre.getNomOnglet()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("nom_onglet = ? ");				
			}
			
			req.append(" ORDER BY indice");
			pstm = connection.prepareStatement(req.toString());
			int i=1;
			if (filtre.getCodeNature()!=null){
				pstm.setString(i++, filtre.getCodeNature());
			}
			
			if (filtre.getNomComposant()!=null){
				pstm.setString(i++, filtre.getNomComposant());
			}
			
			if (filtre.getNomOnglet()!=null){
				pstm.setString(i++, filtre.getNomOnglet());
			}
			
			rs = pstm.executeQuery();

			while (rs.next()) {
				ComposantNatureCommunBean n = new ComposantNatureCommunBean();
				n.setIsComposantCommun(false);
				n.setCodeNature(rs.getString("code_nature"));
				n.setNomComposant(rs.getString("nom_composant"));
				n.setZoneRoutiere(rs.getString("zone_routiere"));
				n.setNomOnglet(rs.getString("nom_onglet"));
				n.setIndice(rs.getInt("indice"));
				n.setLargeur(rs.getInt("largeur"));
				n.setType(rs.getString("type"));
				n.setRedefinition(rs.getString("redefinition"));

				liste.add(n);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}
	
	@Override
	public boolean creerNatureBean(NatureBean nature) {
		boolean ret=false;
		// RETURNING makes the INSERT yield a row, which is why executeQuery is used instead of
		// execute.
		String requete="INSERT INTO nature_perso (zone_routiere, code, libelle, active, code_categorie, code_module_metier, indice) VALUES (?,?,?,?,?,?,?) RETURNING code";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet res=null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1,ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2,nature.getCode());
			pstm.setString(3,nature.getLibelle());
			pstm.setBoolean(4,nature.isActive());
			pstm.setString(5, nature.getCodeCategorie());
			pstm.setInt(6, nature.getCodeModuleMetier());
			pstm.setInt(7, nature.getIndice());
			
			res=pstm.executeQuery();
			// The common and nature components are written only when the INSERT returned the new
			// code row.
			if (res.next()){
				//si création réussi, on applique le référentiel défini au niveau des composants communs comme référentiel
				//pour la nouvelle nature créée
				
				
				FiltreComposantNatureCommunBean filtre=new FiltreComposantNatureCommunBean();
				filtre.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
				// Keyed by nom_composant, so if two common rows share a name, the later one wins.
				HashMap<String, ComposantNatureCommunBean> mapCommuns=new HashMap<String, ComposantNatureCommunBean>();
				for (ComposantNatureCommunBean com:getListComposantsCommun(filtre)){
					mapCommuns.put(com.getNomComposant(), com);
				}
				
				for (ComposantNatureCommunBean c:nature.getListeComposantsCommun()){
					
					// A component absent from the common list is created for this nature. A common
					// one is compared with its common version instead.
					if (!mapCommuns.containsKey(c.getNomComposant())){
						this.CreateComposantFromNature(nature, c);
					} else{
						//already exists in common list: compare redefinition and indice with the common one
						
						Integer indice=c.getIndice();
						Integer indiceCommun=mapCommuns.get(c.getNomComposant()).getIndice();
						
						String redefinition=c.getRedefinition();
						String redefinitionCommun=mapCommuns.get(c.getNomComposant()).getRedefinition();
						
						// If exactly one of the nature's and the common redefinition is null, the
						// component differs from the common one and is stored for this nature.
						if ( (redefinition==null && redefinitionCommun!=null) || (redefinition!=null && redefinitionCommun==null) ){
							//update
							this.UpdateComposantFromNature(nature, c);
						} else if ( (redefinition==null && redefinitionCommun==null) || (redefinition.equals(redefinitionCommun) && indice==indiceCommun) ){
							//do nothing
						} else {
							//update
							this.UpdateComposantFromNature(nature, c);
						}						
					}
				}
				
				// Nature-specific components are always created, with no comparison against the
				// common list.
				for (ComposantNatureCommunBean c:nature.getListeComposantsNature()){
					this.CreateComposantFromNature(nature, c);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm,res);
		}
		// Returns true whenever no SQLException was thrown, even if the INSERT returned no row.
		ret=true;
		return ret;
	}
	
	@Override
	public boolean updateNatureBean(NatureBean nature) {
		boolean ret=false;
		// Only the nature with this code in the configured zone is updated. True is returned even
		// if no row matched.
		String requete="UPDATE nature_perso SET libelle=?,active=?,code_categorie=?,code_module_metier=?,indice=?  WHERE zone_routiere=? AND code=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1,nature.getLibelle());
			pstm.setBoolean(2,nature.isActive());
			pstm.setString(3, nature.getCodeCategorie());
			pstm.setInt(4, nature.getCodeModuleMetier());
			pstm.setInt(5, nature.getIndice());
			pstm.setString(6,ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(7,nature.getCode());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm);
		}
		ret=true;
		return ret;
	}
	
	private String SQL_LISTE_DESCRIPTIONS_NATURE="SELECT * FROM description_nature_perso";
	
	@Override
	public List<DescriptionNatureBean> getListDescriptionsNature(FiltreDescriptionNatureBean filtre) {
		List<DescriptionNatureBean> liste=new ArrayList<DescriptionNatureBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {		
			connection = daoFactory.getConnection();

			StringBuffer req=new StringBuffer();
			req.append(SQL_LISTE_DESCRIPTIONS_NATURE);
			boolean and=false;
			
			if (filtre.getCode()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("code = ? ");				
			}
			
			if (filtre.getNature()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("nature = ? ");				
			}
			
		    // Here the zone filter comes from the filter bean, not from the configured zone.
		    if (filtre.getZoneRoutiere()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("zone_routiere = ? ");				
			}
			
			req.append(" ORDER BY indice");
			pstm = connection.prepareStatement(req.toString());
			int i=1;
			if (filtre.getCode()!=null){
				pstm.setString(i++, filtre.getCode());
			}
			
			if (filtre.getNature()!=null){
				pstm.setString(i++, filtre.getNature());
			}
			
			 if (filtre.getZoneRoutiere()!=null){
				pstm.setString(i++, filtre.getZoneRoutiere());
			}


			rs = pstm.executeQuery();

			while (rs.next()) {
				DescriptionNatureBean n = new DescriptionNatureBean();
				n.setZoneRoutiere(rs.getString("zone_routiere"));
				n.setCode(rs.getString("code"));
				n.setLibelle(rs.getString("libelle"));
				n.setNature(rs.getString("nature"));
				n.setIndice(rs.getInt("indice"));

				liste.add(n);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}
	
	@Override
	public boolean createDescriptionNature(DescriptionNatureBean d) {
		boolean ret=false;
		String requete="INSERT INTO description_nature_perso (zone_routiere, code, libelle, nature, indice) VALUES (?,?,?,?,?) RETURNING code";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet res=null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1,ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2,d.getCode());
			pstm.setString(3,d.getLibelle());
			pstm.setString(4,d.getNature());
			pstm.setInt(5, d.getIndice());
			
			res=pstm.executeQuery();
			// True only when the INSERT returned the inserted code.
			if (res.next()){
				ret=true;
			}
			
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm,res);
		}
		return ret;
	}
	
	@Override
	public boolean updateDescriptionNature(DescriptionNatureBean d) {
		boolean ret=false;
		String requete="UPDATE description_nature_perso SET libelle=?,indice=? WHERE zone_routiere=? AND code=? AND nature=?";
		// Events are matched with departement set to the configured zone, phr to the description
		// code and dob to its nature, so the new libelle reaches every event that uses this
		// description.
		String requeteEvent="UPDATE evenement SET description=? WHERE departement=? AND phr=? AND dob=?";
		// Only events with etat=1 and no fin get valopedate and mst set to the current time.
		// Closed events keep their old dates.
		String requeteEventValope="update evenement set valopedate = now(), mst=now() where etat=1 and fin is null and departement=? AND phr=? AND dob=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			
			// Auto-commit is off so the description row and the two event updates below form one
			// transaction, committed only after all three succeed.
			connection.setAutoCommit(false);

			///Update de la description du motif
			try {
			pstm = connection.prepareStatement(requete);
			pstm.setString(1,d.getLibelle());
			pstm.setInt(2, d.getIndice());
			pstm.setString(3,ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(4,d.getCode());
			pstm.setString(5,d.getNature());
			pstm.execute();
			ret=true;
			} 
			catch (SQLException e) {
				if (connection != null) {
					try {
					  connection.rollback();
					} catch (SQLException e1) {
					}
				}
				throw new DAOException(e);
			}finally {
				DAOUtil.close(null, pstm);
			}

			//Update de la description dans les événements
			try {
				pstm = connection.prepareStatement(requeteEvent);
				pstm.setString(1,d.getLibelle());
				pstm.setString(2,ConfigurationFactory.getInstance().get("zoneroutiere"));
				pstm.setString(3,d.getCode());
				pstm.setString(4,d.getNature());
				pstm.execute();
				ret=true;
			} 
			catch (SQLException e) {
					if (connection != null) {
						try {
						  connection.rollback();
						} catch (SQLException e1) {
						}
					}
					throw new DAOException(e);
			}finally {
					DAOUtil.close(null, pstm);
			}
			
			//Update du date valope de l'évenement
			try {
				pstm = connection.prepareStatement(requeteEventValope);
				pstm.setString(1,ConfigurationFactory.getInstance().get("zoneroutiere"));
				pstm.setString(2,d.getCode());
				pstm.setString(3,d.getNature());
				
				pstm.execute();
				ret=true;
			} 
			catch (SQLException e) {
				if (connection != null) {
					try {
						connection.rollback();
					} catch (SQLException e1) {
					}
				}
				throw new DAOException(e);
			}finally {
					DAOUtil.close(null, pstm);
			}
			
			//commit
			connection.commit();
				
			
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, null);
		}
		return ret;
	}
	
	@Override
	public boolean deleteDescriptionNature(DescriptionNatureBean d) {
		boolean ret=false;
		// Returns true even when no row matched the zone, code and nature.
		String requete="DELETE FROM description_nature_perso WHERE zone_routiere=? AND code=? AND nature=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1,ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2,d.getCode());
			pstm.setString(3,d.getNature());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm);
		}
		ret=true;
		return ret;	
	}
	
	@Override
	public boolean creerComposantBean(ComposantBean c) {
		boolean ret=false;
		String requete="INSERT INTO composant (nom, libelle, definition, type, parent, hauteur, zone_routiere, style, indice, defaut, restrictions) VALUES (?,?,?,?,?,?,?,?,?,?,?) RETURNING nom";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet res=null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1,c.getNom());
			if (c.getLibelle()!=null){
				pstm.setString(2,c.getLibelle());			
			} else {
				pstm.setNull(2, Types.CHAR);
			}
			if (c.getDefinition()!=null){
				pstm.setString(3, c.getDefinition());			
			} else {
				pstm.setNull(3, Types.CHAR);
			}
			pstm.setString(4, c.getType());
			// An empty parent is stored as SQL NULL, just like a null one.
			if (!Util.isNullOrEmpty(c.getParent())){
				pstm.setString(5, c.getParent());
			} else {
				pstm.setNull(5, Types.CHAR);
			}
			// A missing hauteur is stored as -1, not NULL. The update method does the same.
			if (c.getHauteur()!=null){
				pstm.setInt(6, c.getHauteur());
			} else {
				pstm.setInt(6,-1);
			}
			pstm.setString(7, ConfigurationFactory.getInstance().get("zoneroutiere"));
			if (c.getStyle()!=null){
				pstm.setInt(8, c.getStyle());
			} else {
				pstm.setNull(8, Types.INTEGER);
			}
			if (c.getIndice()!=null){
				pstm.setInt(9, c.getIndice());
			} else {
				pstm.setNull(9, Types.INTEGER);
			}
			if (c.getDefaut()!=null){
				pstm.setString(10, c.getDefaut());
			} else {
				pstm.setNull(10, Types.CHAR);
			}
			if (c.getRestrictions()!=null){
				pstm.setString(11, c.getRestrictions());
			} else {
				pstm.setNull(11, Types.CHAR);
			}
			res=pstm.executeQuery();
			// True only when the INSERT returned the new nom.
			if (res.next()){				
				ret=true;
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm,res);
		}
		return ret;
	}
	
	@Override
	public boolean updateComposantBean(ComposantBean c) {
		boolean ret=false;
		String requete="UPDATE composant SET libelle=?,definition=?,type=?,parent=?,hauteur=?,style=?,indice=?,defaut=?,restrictions=? WHERE zone_routiere=? AND nom=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			if (c.getLibelle()!=null){
				pstm.setString(1,c.getLibelle());			
			} else {
				pstm.setNull(1, Types.CHAR);
			}
			if (c.getDefinition()!=null){
				pstm.setString(2, c.getDefinition());			
			} else {
				pstm.setNull(2, Types.CHAR);
			}
			pstm.setString(3, c.getType());
			if (!Util.isNullOrEmpty(c.getParent())){
				pstm.setString(4, c.getParent());
			} else {
				pstm.setNull(4, Types.CHAR);
			}
			if (c.getHauteur()!=null){
				pstm.setInt(5, c.getHauteur());
			} else {
				pstm.setInt(5,-1);
			}
			if (c.getStyle()!=null){
				pstm.setInt(6, c.getStyle());
			} else {
				pstm.setNull(6, Types.INTEGER);
			}
			if (c.getIndice()!=null){
				pstm.setInt(7, c.getIndice());
			} else {
				pstm.setNull(7, Types.INTEGER);
			}
			if (c.getDefaut()!=null){
				pstm.setString(8, c.getDefaut());
			} else {
				pstm.setNull(8, Types.CHAR);
			}
			if (c.getRestrictions()!=null){
				pstm.setString(9, c.getRestrictions());
			} else {
				pstm.setNull(9, Types.CHAR);
			}
			// The zone and nom in the WHERE clause are bound last, at 10 and 11, after the nine
			// SET columns.
			pstm.setString(10, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(11, c.getNom());
			pstm.execute();
			ret=true;
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}
	

	@Override
	public void publierBarreauxVH(List<BarreauVH> barreaux) {
		Connection connection = null;
		try {
			// One connection is shared by all barreaux. The first SQLException ends the loop, so
			// later barreaux are not published.
			connection = daoFactory.getConnection();
			for(BarreauVH barreau : barreaux){
				this.publierBarreauVH(connection, barreau, true);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection);
		}
	}
	
}
