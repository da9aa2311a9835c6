package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.NatureBean;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import gls.outils.sql.SQL;
import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ReferentielDAOJDBC implements IReferentielDAO{


	private DAOFactory daoFactory;

	/**
	 * Copies one row into the given troncon. Optional columns are read inside try blocks so that a
	 * query without them still fills the other fields.
	 */
	public static void fabriqueTroncon(ResultSet rs, BarreauVH troncon) throws SQLException {
		troncon.setId(rs.getString("id"));
		troncon.setCircuit(rs.getString("idcircuit"));
		// A null department becomes an empty string, so callers never get null for either PR
		// department.
		troncon.setDepartementPrDebut(GLS.getString(rs.getString("departementprdebut"),""));
		troncon.setAxe(rs.getString("axe"));
		troncon.setLongueur(rs.getInt("longueur"));
		troncon.setDepartementPrFin(GLS.getString(rs.getString("departementprfin"), ""));
		troncon.setDescription(rs.getString("description"));
		troncon.setPrDebut(rs.getInt("prdebut"));
		troncon.setPrFin(rs.getInt("prfin"));
		troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
		troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
		troncon.setIdGroupe(rs.getString("id_groupe"));
		troncon.setDelegation(rs.getString("delegation"));
		troncon.setCentre(rs.getString("centre"));
		troncon.setCroisement1(rs.getString("croisement_1"));
		troncon.setCroisement2(rs.getString("croisement_2"));
		// Libelle and code both take the description column, the same value as setDescription
		// above.
		troncon.setLibelle(rs.getString("description"));
		troncon.setCode(rs.getString("description"));
		troncon.setTronconID(rs.getString("troncon_id"));
		troncon.setIdPatrouilleur(rs.getString("id_patrouilleur"));
		troncon.setMajDate(rs.getTimestamp("maj"));
		troncon.setMajDateServeur(rs.getTimestamp("maj_transmis"));
		if (rs.findColumn("fk_niveau_service") > -1) {
		    troncon.setNiveauService(rs.getLong("fk_niveau_service"));
		}
		
		// If reading libelle_niveau fails, the classification is left null.
		try {
			if (rs.findColumn("libelle_niveau") > -1) {
				troncon.setClassification(rs.getString("libelle_niveau"));
			}
		} catch (Exception e) {
			troncon.setClassification(null);
		}
		troncon.setStatus(rs.getString("status"));
		troncon.setPublie(rs.getBoolean("publie"));
		// -1 marks a row that has no usable maj_id_partenaire.
		try{
			troncon.setMajIdPartenaire(rs.getInt("maj_id_partenaire"));
		}catch (Exception ex){
			troncon.setMajIdPartenaire(-1);
		}

		try{
			troncon.setMcig(rs.getString("mcig_id"));
		}catch (Exception ex){
			troncon.setMcig(null);
		}
		
		try{
			// All parts of the geometry are joined into one flat x/y pair and narrowed to float.
			// For example, parts of 3 and 2 points give arrays of length 5 with no part boundary
			// kept.
			if (rs.getObject("coordonnees") != null){
				Vector xs = new Vector();
				Vector ys = new Vector();
				Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("coordonnees")));
				for (int k=0;k<coordPArGeometry.size();k++) {
					Vector<Point2D.Double> coord = coordPArGeometry.get(k);
					int nbPoint = coord.size();
					for (int i=0;i<nbPoint;i++) {
						xs.add(coord.get(i).x);
						ys.add(coord.get(i).y);
					}
				}
				float xf[] = new float[xs.size()];
				float yf[] = new float[ys.size()];
				for(int i=0;i<xf.length;i++){
					xf[i] = new Double((Double)xs.get(i)).floatValue();
					yf[i] = new Double((Double)ys.get(i)).floatValue();
				}
				troncon.setX(xf);
				troncon.setY(yf);
				
				// one coordinate array per geometry part
				try{
					Vector<double[]> xsML = new Vector<double[]>();
					Vector<double[]> ysML = new Vector<double[]>();
					for (int k=0;k<coordPArGeometry.size();k++){
						Vector<Point2D.Double> coord = coordPArGeometry.get(k);
						int nbPoint = coord.size();
						double[] x = new double[nbPoint];
						double[] y = new double[nbPoint];
						for (int i=0;i<nbPoint;i++){
							x[i] = coord.get(i).x;
							y[i] = coord.get(i).y;
						}
						xsML.add(x);
						ysML.add(y);
					}
					troncon.setXs(xsML);
					troncon.setYs(ysML);
				}catch(Exception e2){
				}
			}
		}catch (Exception e){
			troncon.setX(null);
			troncon.setY(null);
		}
		// When buffer is non-null, its parts replace the Xs/Ys just built from coordonnees. Keep
		// this block after the coordonnees block, or the buffer would be overwritten.
		try{
			if (rs.getObject("buffer") != null){
				Vector<double[]> xs = new Vector<double[]>();
				Vector<double[]> ys = new Vector<double[]>();
				Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("buffer")));
				for (int k=0;k<coordPArGeometry.size();k++) {
					Vector<Point2D.Double> coord = coordPArGeometry.get(k);
					int nbPoint = coord.size();
					double[] x = new double[nbPoint]; 
					double[] y = new double[nbPoint]; 
					for (int i=0;i<nbPoint;i++) {
						x[i] = coord.get(i).x;
						y[i] = coord.get(i).y;
					}
					xs.add(x);
					ys.add(y);
				}
				troncon.setXs(xs);
				troncon.setYs(ys);
			}
		}catch (Exception e){
		}
		try {
			troncon.setCch(rs.getString("cch"));
			troncon.setCch2(rs.getString("cch2"));
			troncon.setTendanceCC(rs.getString("tendancecc"));
			troncon.setTraitement(rs.getString("traitement"));
			troncon.setMeteo(rs.getString("meteo"));
			troncon.setCommentaire(rs.getString("commentaire"));
			troncon.setEquipements(rs.getString("equipements"));
			troncon.setEtatChaussee(rs.getString("etat_chaussee"));
			troncon.setTemperature(rs.getString("temperature"));
			troncon.setVent(rs.getString("vent"));
			troncon.setCommentaireInterne(rs.getString("commentaire_interne"));
			// the "sens" column may appear as an integer column, a text column, or both
			int numSensInt = -1;
			int numSensChar = -1;
			for (int i = 1;i<=rs.getMetaData().getColumnCount();i++) {
				if ("sens".equals(rs.getMetaData().getColumnName(i))) {
					if (rs.getMetaData().getColumnType(i) == Types.INTEGER) {
						numSensInt = i;
					} else {
						numSensChar = i;
					}
				}
			}
			// The text form and the numeric form are both set when both columns are present.
			if (numSensChar >= 0) {
				troncon.setSens(rs.getString(numSensChar));
			}
			if (numSensInt >= 0) {
				troncon.setSensNumerique(rs.getInt(numSensInt));
			}
			troncon.setDuree(rs.getInt("duree"));
			try{
				troncon.setIndice(rs.getInt("indice"));
			}catch (Exception ex){
				troncon.setIndice(-1);
			}
		} catch (Exception ex) {
			troncon.setMajIdPartenaire(-1);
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
			pstm.setString(1, zoneRoutiere.toLowerCase());
			rs = pstm.executeQuery();
			if(rs.next()){
				synthese = new Synthese();
				synthese.setCommentaire(rs.getString("commentaire"));
				synthese.setZoneRoutiere(zoneRoutiere);
				synthese.setDate(rs.getTimestamp("date"));
			}
		}catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}		
		
		return synthese;
	}

	@Override
	public Synthese getSynthesePublieVH(String zoneRoutiere) {
		String requete = "SELECT commentaire, nom, date FROM vh.synthese_publie WHERE nom = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Synthese synthese = null;
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, zoneRoutiere.toLowerCase());
			rs = pstm.executeQuery();
			if(rs.next()){
				synthese = new Synthese();
				synthese.setCommentaire(rs.getString("commentaire"));
				synthese.setZoneRoutiere(zoneRoutiere);
				synthese.setDate(rs.getTimestamp("date"));
			}
		}catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}		
		
		return synthese;
	}

	@Override
	public void updateSyntheseVH(Synthese synthese) {
		// Upsert keyed on nom. PostgreSQL needs a unique constraint on nom for ON CONFLICT (nom).
		// Parameters 4 and 5 repeat 1 and 2 for the update branch. A null date or zone throws
		// before any SQL runs.
		String requete = "INSERT INTO vh.synthese (commentaire, date, nom) VALUES(?, ?, ?) ON CONFLICT (nom) DO UPDATE SET commentaire = ?, date = ?;";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, synthese.getCommentaire());
			pstm.setTimestamp(2, new Timestamp(synthese.getDate().getTime()));		
			pstm.setString(3, synthese.getZoneRoutiere().toLowerCase());
			pstm.setString(4, synthese.getCommentaire());
			pstm.setTimestamp(5, new Timestamp(synthese.getDate().getTime()));
			pstm.execute();
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
	}

	@Override
	public void updateSynthesePublieVH(Synthese synthese) {
		// Same upsert as updateSyntheseVH, on the published table.
		String requete = "INSERT INTO vh.synthese_publie (commentaire, date, nom) VALUES(?, ?, ?) ON CONFLICT (nom) DO UPDATE SET commentaire = ?, date = ?;";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, synthese.getCommentaire());
			pstm.setTimestamp(2, new Timestamp(synthese.getDate().getTime()));		
			pstm.setString(3, synthese.getZoneRoutiere().toLowerCase());
			pstm.setString(4, synthese.getCommentaire());
			pstm.setTimestamp(5, new Timestamp(synthese.getDate().getTime()));
			pstm.execute();
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
	}

	@Override
	public long getMaxDateMiseAJourVH() {
		String requete = "select max(t.date) as date_max from vh.donnees_vh_troncon t";
		Connection connection = null;
		PreparedStatement pstm = null;
		Date d = null;
		long ret = 0;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			
			ResultSet rs = pstm.executeQuery();
			while(rs.next()){				
				d = rs.getTimestamp("date_max");				
			}
			pstm.execute();
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		if (d != null){
			ret = d.getTime();
		}else{
			ret = -1;
		}
		
		return ret;
	}

	@Override
	public boolean UpdateComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composant) {
		boolean ret = false;
		String requete;
		if (composant.getIsComposantCommun()){
			requete="UPDATE composants_commun SET redefinition=?,indice=?  WHERE zone_routiere=? AND nom_composant=?";
		}else{
			requete="UPDATE composants_nature SET redefinition=?,indice=? WHERE zone_routiere=? AND nom_composant=? AND code_nature=?";
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, composant.getRedefinition());
			pstm.setInt(2, composant.getIndice());
			pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(4, composant.getNomComposant());
			if (!composant.getIsComposantCommun()){
				pstm.setString(5, nature.getCode());
			}
			pstm.execute();
			ret = true;
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}
	
	public boolean estComposantNatureReference(ComposantNatureCommunBean composant) {
		boolean ret = false;
		String requete;
		if (composant.getIsComposantCommun()){
			requete="select nom from composants_commun WHERE nom_composant=?";
		}else{
			requete="select nom from composants_nature WHERE nom_composant=?";
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, composant.getRedefinition());
			pstm.setInt(2, composant.getIndice());
			pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(4, composant.getNomComposant());
			pstm.execute();
			ret = true;
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}

	@Override
	public boolean DeleteComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composant) {
		boolean ret = false;
		// The nature filter applies only with a non-blank code and a composant that is not common,
		// or no composant at all. A common composant therefore deletes across every nature of the
		// zone.
		boolean filtreNature = (nature != null && !GLS.estVide(nature.getCode()) && (composant == null || !(composant.getIsComposantCommun())));
		boolean filtreComposant = (composant != null && !GLS.estVide(composant.getNomComposant()));
		String requete = "";
		if (filtreComposant){
			if (composant.getIsComposantCommun()){
				requete="DELETE FROM composants_commun WHERE zone_routiere=?";
			}else{
				requete="DELETE FROM composants_nature WHERE zone_routiere=?";
			}
			requete += " AND nom_composant=?";
			if (filtreNature){
				requete += " AND code_nature=?";
			}
		}else{
			// With no usable composant name and no nature filter, nothing is deleted and false is
			// returned without touching the database.
			if (filtreNature){
				requete="DELETE FROM composants_nature WHERE zone_routiere=? AND code_nature=?";
			}else {
				return false;
			}
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// Placeholder order is zone, then name, then code. The code takes position 2 when
			// there is no name filter. Example: name plus nature binds 1=zone, 2=name, 3=code.
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			if (filtreComposant){
				pstm.setString(2, composant.getNomComposant());
			}
			if (filtreNature){
				if (filtreComposant){
					pstm.setString(3, nature.getCode());
				}else{
					pstm.setString(2, nature.getCode());
				}
			}			
			pstm.execute();
			ret = true;
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}

	@Override
	public boolean deleteComposant(String composant) {
		boolean ret = false;
		String requete="DELETE FROM composant WHERE nom=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, composant);	
			pstm.execute();
			ret = true;
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}

	@Override
	public boolean CreateComposantFromNature(NatureBean nature, ComposantNatureCommunBean composant) {
		boolean ret = false;
		String requete;
		if (composant.getIsComposantCommun()){
			requete="INSERT INTO composants_commun (nom_composant, zone_routiere, nom_onglet, indice, largeur, redefinition, libelle, code_module_metier) VALUES (?,?,?,?,?,?,?,?)";
		}else{
			requete="INSERT INTO composants_nature (nom_composant, zone_routiere, nom_onglet, indice, largeur, redefinition, code_nature) VALUES (?,?,?,?,?,?,?)";
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, composant.getNomComposant());
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// A blank tab name is stored as "general".
			if (!GLS.estVide(composant.getNomOnglet())){
				pstm.setString(3, composant.getNomOnglet());
			}else{
				pstm.setString(3, "general");
			}
			pstm.setInt(4, composant.getIndice());
			pstm.setInt(5, composant.getLargeur());
			pstm.setString(6, composant.getRedefinition());
			if (composant.getIsComposantCommun()){
				pstm.setString(7, composant.getLibelle());
				pstm.setInt(8, composant.getCodeModuleMetier());
			}else{
				pstm.setString(7,nature.getCode());
			}
			pstm.execute();
			ret = true;
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}


	private String SQL_LISTE_NATURES_PERSO = "SELECT * FROM nature_perso";
	private String SQL_LISTE_COMPOSANTS = "SELECT * FROM composant ";

	@Override
	public List<NatureBean> getListeNaturePerso(boolean withZoneRoutiere) {
		List<NatureBean> liste = new ArrayList<NatureBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			StringBuffer req = new StringBuffer();
			req.append(SQL_LISTE_NATURES_PERSO);
			// The placeholder is added only with the zone filter, and the bind below follows the
			// same flag.
			if(withZoneRoutiere){
				req.append(" WHERE zone_routiere = ? ");
			}
			req.append(" ORDER BY code_module_metier,indice");

			pstm = connection.prepareStatement(req.toString());
			if(withZoneRoutiere){
				pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			}

			rs = pstm.executeQuery();
			while(rs.next()){
				NatureBean n = new NatureBean();
				n.setZoneRoutiere(rs.getString("zone_routiere"));
				n.setCode(rs.getString("code"));
				n.setLibelle(rs.getString("libelle"));
				n.setActive(rs.getBoolean("active"));
				n.setCodeCategorie(rs.getString("code_categorie"));
				n.setCodeModuleMetier(rs.getInt("code_module_metier"));
				n.setIndice(rs.getInt("indice"));
				FiltreComposantNatureCommunBean filtre = new FiltreComposantNatureCommunBean();
				// The same filter object serves both lists. The nature code is set only after the
				// common list is fetched, so that call sees the zone alone. Moving setCodeNature
				// earlier would also narrow the common list.
				filtre.setZoneRoutiere(n.getZoneRoutiere());
				n.setListeComposantsCommun(getListComposantsCommun(filtre));
				filtre.setCodeNature(n.getCode());
				n.setListeComposantsNature(getListComposantsNature(filtre));
				
				liste.add(n);
			}
		}catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}


}
