/*
 * Reads and writes circuit sections, passage points, sensitive zones, zone types and operating
 * levels in the database, turning rows into Troncon, PointPassage and ZoneSensible objects and
 * form values back into rows. Every method takes the MyConfiguration singleton, opens a
 * RequeteurSQL through getRequeteur, prepares one parameterised statement and closes the requeteur
 * before it returns. Readers log a SQLException and return whatever they collected so far. Writers
 * return false on SQLException and, after a successful write, call a ServiceBDPrism date refresh
 * for the table family they touched. Geometry columns are written through
 * getChampGeometryPreparedStatement and read back as point strings through Geometry and SQL
 * helpers.
 */
package prism.services;

import com.normetec.prismandroid.model.PointPassage;

import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.sql.SQL;
import i2.application.banco.db.RequeteurSQL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TreeMap;
import java.util.Vector;
import prism.commun.Troncon;
import prism.commun.ZoneSensible;
import prism.services.android.MetierPrismAndroid;

public class ServiceBD
{
	/**
	 * Returns the sections of one circuit in id order. When pourComboBox is true, a blank Troncon
	 * is placed at index 0, so database rows start at index 1. A non-numeric idCircuit makes
	 * Integer.valueOf throw NumberFormatException, which this method does not catch.
	 */
	public Vector<Troncon> getTronconsParCircuit(String idCircuit,boolean pourComboBox) throws MyException{
		Vector<Troncon> liste=new Vector<Troncon>();
		if(pourComboBox)
			liste.add(new Troncon());
		String requete="SELECT * FROM donnees_metier.troncon_circuit WHERE idcircuit = ? ORDER BY id";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setInt(1, Integer.valueOf(idCircuit));
			ResultSet rs=pstm.executeQuery();
			while(rs.next()){
				Troncon troncon=new Troncon();
				troncon.setId(rs.getString("id"));
				troncon.setCircuit(rs.getString("idcircuit"));
				// The PR department columns go through GLS.getString with an empty default. The
				// other string columns are stored exactly as the driver returns them.
				troncon.setDepartementPrDebut(GLS.getString(rs.getString("departementprdebut"), ""));
				troncon.setAxe(rs.getString("axe"));
				troncon.setLongueur(rs.getInt("longueur"));
				troncon.setDepartementPrFin(GLS.getString(rs.getString("departementprfin"),""));
				troncon.setDescription(rs.getString("description"));
				troncon.setPrDebut(rs.getInt("prdebut"));
				troncon.setPrFin(rs.getInt("prfin"));
				troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
				troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));

				// Geometry conversion has its own try so that one bad geometry does not abort the
				// loop. On any failure the section keeps an empty coordinate string, the error is
				// logged with its id, and the row is still added.
				try{
					troncon.setCoordonnees(Geometry.getPointsToString(SQL.getPoints2D(SQL.getChampGeometryLine(rs.getObject("coordonnees")))));
				}catch(Exception e){
					troncon.setCoordonnees("");
					myConfig.getLogs().error("ERREUR TRONCON COORDONNEES "+troncon.getId(),e);
					
				}
				liste.add(troncon);
			}
		}
		catch(SQLException e){
			myConfig.getLogs().debug(e);
		}
		req.close();
		return liste;
	}
	
	/**
	 * Maps only the rd and libelle columns of a circuit's passage points into the Android model
	 * PointPassage, ordered by indice. No placeholder entry is ever added.
	 */
	public Vector<PointPassage> getPointsPassageParCircuit(String idCircuit) throws MyException{
		Vector<PointPassage> liste=new Vector<PointPassage>();		

		String requete="SELECT * FROM prism.point_passage WHERE id_circuit = ? ORDER BY indice";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setInt(1, Integer.valueOf(idCircuit));
			ResultSet rs=pstm.executeQuery();
			while(rs.next()){
				PointPassage pointPassage=new PointPassage();
				pointPassage.setRd(rs.getString("rd"));
				pointPassage.setLibelle(rs.getString("libelle"));
				liste.add(pointPassage);
			}
		}
		catch(SQLException e){
			myConfig.getLogs().debug(e);
		}
		req.close();
		return liste;
	}
	
	/**
	 * Runs the same query and column mapping as getPointsPassageParCircuit but builds
	 * prism.commun.PointPassage objects. A change to the query or mapping must be made in both
	 * methods.
	 */
	public Vector<prism.commun.PointPassage> getPointsPassageParCircuitPrism(String idCircuit) throws MyException{
		Vector<prism.commun.PointPassage> liste=new Vector<prism.commun.PointPassage>();		

		String requete="SELECT * FROM prism.point_passage WHERE id_circuit = ? ORDER BY indice";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setInt(1, Integer.valueOf(idCircuit));
			ResultSet rs=pstm.executeQuery();
			while(rs.next()){
				prism.commun.PointPassage pointPassage=new prism.commun.PointPassage();
				pointPassage.setRd(rs.getString("rd"));
				pointPassage.setLibelle(rs.getString("libelle"));
				liste.add(pointPassage);
			}
		}
		catch(SQLException e){
			myConfig.getLogs().debug(e);
		}
		req.close();
		return liste;
	}
	
	/**
	 * Builds the SQL text for a geometry placeholder. An empty value gives a plain "?". Otherwise
	 * the result is "GeometryFromText(?," followed by the SRID from MetierPrismAndroid.getEpsg()
	 * and ")", so the bound string is parsed as text in that projection. Callers here only call it
	 * when coordinates are non-empty, so they always get the wrapped form.
	 */
	public String getChampGeometryPreparedStatement(String coordonnees){
		if(GLS.estVide(coordonnees))
			return "?";
		return "GeometryFromText(?,"+MetierPrismAndroid.getEpsg()+")";
	}
	public boolean ajouterTroncon(String description,String departementPrDebut,String axe,String departementPrFin,int prDebut,int prFin,int abscissePrDebut,int abscissePrFin,int idCircuit,int longueur,String coordonnees) throws Exception{
		String requete="";
		departementPrDebut="";
		departementPrFin="";
		// The column list and placeholder count depend on whether coordinates are present: with
		// them there are 11 parameters, ending with the geometry; without them there are 10, and
		// the coordonnees column is left to its database default.
		if(!GLS.estVide(coordonnees))
			requete="INSERT INTO donnees_metier.troncon_circuit (description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,idcircuit,longueur,coordonnees) VALUES (?,?,?,?,?,?,?,?,?,?,"+getChampGeometryPreparedStatement(coordonnees)+")";
		else
			requete="INSERT INTO donnees_metier.troncon_circuit (description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,idcircuit,longueur) VALUES (?,?,?,?,?,?,?,?,?,?)";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		myConfig.getLogs().debug("ajouterTroncon : "+requete);
		myConfig.getLogs().debug("donnee recu : description = "+description+",departementPrDebut = "+departementPrDebut+",axe = "+axe+",departementPrFin = "+departementPrFin+",prDebut = "+prDebut+",prFin = "+prFin+",abscissePrDebut = "+abscissePrDebut+",abscissePrFin = "+abscissePrFin+",idCircuit = "+idCircuit+",longueur = "+longueur+",coordonnees"+coordonnees);

		myConfig.getLogs().debug("coordonnees ajout troncon "+coordonnees);
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setString(1,description);
			pstm.setString(2, departementPrDebut);
			pstm.setString(3, axe);
			pstm.setString(4, departementPrFin);
			// Bind order follows the column list, not the parameter list: abscissePrDebut is
			// placed before prDebut. Index 5 is the start abscissa, then 6 prDebut, 7 prFin and 8
			// abscissePrFin.
			pstm.setInt(5, abscissePrDebut);
			pstm.setInt(6,prDebut);
			pstm.setInt(7,prFin);
			pstm.setInt(8,abscissePrFin);
			pstm.setInt(9,idCircuit);
			pstm.setInt(10, longueur);
			// The eleventh parameter exists only in the geometry form of the statement, so it is
			// bound under the same test that chose that form.
			if(!GLS.estVide(coordonnees))
				pstm.setString(11,coordonnees);
			// The VH refresh and the circuit date update run only after the insert returns. A
			// SQLException raised by either of them also makes the method return false, even
			// though the insert has already executed.
			pstm.executeUpdate();
			// Mise à jour des données VH
			miseAjourDonneesVhTroncon();
			// Mise à jour de la date des données métiers des circuits
			ServiceBDPrism.miseAJourDateDonneesMetiersCircuits(myConfig);
		}
		catch(SQLException e){
			req.close();
			myConfig.getLogs().debug(e);
			return false;			
		}
		req.close();
		return true;
	}
	/**
	 * Updates every editable column of one section. Coordinates are written only when non-empty,
	 * so an empty value keeps the stored geometry instead of clearing it.
	 */
	public boolean modifierTroncon(int id,String description,String departementPrDebut,String axe,String departementPrFin,int prDebut,int prFin,int abscissePrDebut,int abscissePrFin,int longueur,String coordonnees) throws Exception{
		String requete="";
		if(!GLS.estVide(coordonnees))
			requete="UPDATE donnees_metier.troncon_circuit SET description=?,departementprdebut=?,axe=?,departementprfin=?,abscisseprdebut=?,prdebut=?,prfin=?,abscisseprfin=?,longueur=?,coordonnees="+getChampGeometryPreparedStatement(coordonnees)+" WHERE id=?";
		else
			requete="UPDATE donnees_metier.troncon_circuit SET description=?,departementprdebut=?,axe=?,departementprfin=?,abscisseprdebut=?,prdebut=?,prfin=?,abscisseprfin=?,longueur=? WHERE id=?";
		departementPrDebut="";
		departementPrFin="";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		myConfig.getLogs().debug("modifierTroncon requete : "+requete);
		myConfig.getLogs().debug("paramètres: description "+description+"; departementPrDebut "+departementPrDebut+"; axe "+axe+"; departementPrFin "+departementPrFin+"; abscissePrDebut "+abscissePrDebut+"; prDebut "+prDebut+"; prFin "+prFin+"; abscissePrFin "+abscissePrFin+"; longueur "+longueur);
		

		myConfig.getLogs().debug("coordonnees modif troncon "+coordonnees);
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setString(1, description);
			pstm.setString(2, departementPrDebut);
			pstm.setString(3, axe);
			pstm.setString(4,departementPrFin);
			pstm.setInt(5,abscissePrDebut);
			pstm.setInt(6,prDebut);
			pstm.setInt(7,prFin);
			pstm.setInt(8,abscissePrFin);
			pstm.setInt(9,longueur);
			// The id is always the last placeholder, so its index shifts. For example, with
			// coordinates it is bound at 11 after the geometry at 10; without coordinates it is
			// bound at 10.
			if(!GLS.estVide(coordonnees)){
				pstm.setString(10,coordonnees);
				pstm.setInt(11, id);
			}
			else
				pstm.setInt(10, id);
			pstm.execute();
			// Mise à jour de la date des données métiers des circuits
			ServiceBDPrism.miseAJourDateDonneesMetiersCircuits(myConfig);
		}
		catch(SQLException e){
			req.close();
			myConfig.getLogs().debug(e);
			return false;			
		}
		req.close();
		return true;
	}
	/**
	 * Deletes one section after first calling supprimerTronconVH with the same id. If that call
	 * throws SQLException, the section row is not deleted and false is returned.
	 */
	public boolean supprimerTroncon(int id) throws Exception{
		String requete="DELETE FROM donnees_metier.troncon_circuit WHERE id=?";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			supprimerTronconVH(id);
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setInt(1, id);
			pstm.execute();
			// Mise à jour de la date des données métiers des circuits
			ServiceBDPrism.miseAJourDateDonneesMetiersCircuits(myConfig);
		}
		catch(SQLException e){
			req.close();
			myConfig.getLogs().debug(e);
			return false;			
		}
		req.close();
		return true;
	}
	
	/**
	 * Loads all sensitive zones in id order, with each zone's type code and label. The inner join
	 * with type_zone_sensible leaves out any zone whose code has no matching type row.
	 * pourComboBox adds a blank first entry, as it does for sections.
	 */
	public Vector<ZoneSensible> getZonesSensibles(boolean pourComboBox) throws MyException{
		Vector<ZoneSensible> liste=new Vector<ZoneSensible>();
		if(pourComboBox)
			liste.add(new ZoneSensible());
		String requete="SELECT id,departementprdebut,axe,departementprfin,description,prdebut,prfin,abscisseprdebut,abscisseprfin,delegation,longueur,zs.code_type_zone_sensible,libelle_type_zone_sensible,coordonnees FROM donnees_metier.zone_sensible zs,donnees_metier.type_zone_sensible tzs WHERE zs.code_type_zone_sensible = tzs.code_type_zone_sensible ORDER BY id";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			ResultSet rs=pstm.executeQuery();
			while(rs.next()){
				ZoneSensible zone=new ZoneSensible();
				zone.setId(rs.getString("id"));
				zone.setDepartementPrDebut(rs.getString("departementprdebut"));
				zone.setAxe(rs.getString("axe"));
				zone.setDepartementPrFin(rs.getString("departementprfin"));
				zone.setDescription(rs.getString("description"));
				zone.setPrDebut(rs.getInt("prdebut"));
				zone.setPrFin(rs.getInt("prfin"));
				zone.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
				zone.setAbscissePrFin(rs.getInt("abscisseprfin"));
				zone.setDelegation(rs.getString("delegation"));
				zone.setLongueur(rs.getInt("longueur"));
				zone.setType(rs.getInt("code_type_zone_sensible"));
				zone.setLibelle(rs.getString("libelle_type_zone_sensible"));
				// Same per-row geometry fallback as for sections: a conversion failure leaves an
				// empty coordinate string and the zone is still listed.
				try{
					zone.setCoordonnees(Geometry.getPointsToString(SQL.getPoints2D(SQL.getChampGeometryLine(rs.getObject("coordonnees")))));
				}catch(Exception e){
					zone.setCoordonnees("");
					myConfig.getLogs().error("ERREUR TRONCON COORDONNEES "+zone.getId(),e);					
				}
				liste.add(zone);
			}
		}
		catch(SQLException e){
			myConfig.getLogs().debug(e);
		}
		req.close();
		return liste;
	}
	/**
	 * Inserts a sensitive zone. The statement has 11 placeholders, plus a twelfth for the geometry
	 * only when coordinates are non-empty. The bind order places longueur at 9, ahead of
	 * delegation and the type code.
	 */
	public boolean ajouterZoneSensible(String description,String departementPrDebut,String axe,String departementPrFin,int prDebut,int prFin,int abscissePrDebut,int abscissePrFin,String delegation,int code_type_zone_sensible,String coordonnees,int longueur) throws MyException{
		departementPrDebut="";
		departementPrFin="";
		String requete="";
		if(GLS.estVide(coordonnees))
			requete="INSERT INTO donnees_metier.zone_sensible (description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,longueur,delegation,code_type_zone_sensible) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		else
			requete="INSERT INTO donnees_metier.zone_sensible (description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,longueur,delegation,code_type_zone_sensible,coordonnees) VALUES (?,?,?,?,?,?,?,?,?,?,?,"+getChampGeometryPreparedStatement(coordonnees)+")";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		myConfig.getLogs().debug(requete);
		myConfig.getLogs().debug("coordonnees ajout zone "+coordonnees);

		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setString(1,description);
			pstm.setString(2,departementPrDebut);
			pstm.setString(3,axe);
			pstm.setString(4,departementPrFin);
			pstm.setInt(5,abscissePrDebut);
			pstm.setInt(6,prDebut);
			pstm.setInt(7,prFin);
			pstm.setInt(8,abscissePrFin);
			pstm.setInt(9,longueur);
			pstm.setString(10,delegation);
			pstm.setInt(11,code_type_zone_sensible);

			// The geometry is bound at 12 only in the branch where the statement was built with
			// that extra placeholder.
			if(!GLS.estVide(coordonnees))
				pstm.setString(12,coordonnees);
			pstm.executeUpdate();
			// Mise à jour de la date des données métiers des zones sensibles
			ServiceBDPrism.miseAJourDateDonneesMetiersZonesSensibles(myConfig);
		}
		catch(SQLException e){
			req.close();
				myConfig.getLogs().error(e);
			return false;			
		}catch (Exception e) {
			myConfig.getLogs().error(e);
		}
		req.close();
		return true;
	}
	/**
	 * Updates a sensitive zone. In this SET list delegation, the type code and longueur come at 9,
	 * 10 and 11, an order that differs from ajouterZoneSensible. The bind indexes below follow
	 * this statement.
	 */
	public boolean modifierZoneSensible(int id,String description,String departementPrDebut,String axe,String departementPrFin,int prDebut,int prFin,int abscissePrDebut,int abscissePrFin,String delegation,int code_type_zone_sensible,String coordonnees,int longueur) throws MyException{
		MyConfiguration myConfig=MyConfiguration.getInstance();
		String requete;
		if(!GLS.estVide(coordonnees))
			requete="UPDATE donnees_metier.zone_sensible SET description=?,departementprdebut=?,axe=?,departementprfin=?,abscisseprdebut=?,prdebut=?,prfin=?,abscisseprfin=?,delegation=?,code_type_zone_sensible=?,longueur=?,coordonnees="+getChampGeometryPreparedStatement(coordonnees)+" WHERE id=?";
		else
			requete="UPDATE donnees_metier.zone_sensible SET description=?,departementprdebut=?,axe=?,departementprfin=?,abscisseprdebut=?,prdebut=?,prfin=?,abscisseprfin=?,delegation=?,code_type_zone_sensible=?,longueur=? WHERE id=?";
		departementPrDebut="";
		departementPrFin="";
		myConfig.getLogs().debug(requete);
		myConfig.getLogs().debug("coordonnees modif zone "+coordonnees);

		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setString(1,description);
			pstm.setString(2,departementPrDebut);
			pstm.setString(3,axe);
			pstm.setString(4,departementPrFin);
			pstm.setInt(5,abscissePrDebut);
			pstm.setInt(6,prDebut);
			pstm.setInt(7,prFin);
			pstm.setInt(8,abscissePrFin);
			pstm.setString(9,delegation);
			pstm.setInt(10,code_type_zone_sensible);
			pstm.setInt(11, longueur);

			// As for sections, the id shifts from 13 to 12 when there is no geometry placeholder,
			// and empty coordinates leave the stored geometry unchanged.
			if(!GLS.estVide(coordonnees)){
				pstm.setString(12,coordonnees);
				pstm.setInt(13, id);
			}
			else
				pstm.setInt(12, id);
			pstm.execute();
			// Mise à jour de la date des données métiers des zones sensibles
			ServiceBDPrism.miseAJourDateDonneesMetiersZonesSensibles(myConfig);
		}
		catch(SQLException e){
			req.close();
			myConfig.getLogs().debug(e);
			return false;
		}catch (Exception e) {
			myConfig.getLogs().error(e);
		}
		req.close();
		return true;
	}
	/**
	 * Deletes one zone by id and refreshes the zone data date. Deleting an id that matches no row
	 * still executes without error and returns true.
	 */
	public boolean supprimerZoneSensible(int id) throws MyException{
		String requete="DELETE FROM donnees_metier.zone_sensible WHERE id=?";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setInt(1, id);
			pstm.execute();
			// Mise à jour de la date des données métiers des zones sensibles
			ServiceBDPrism.miseAJourDateDonneesMetiersZonesSensibles(myConfig);
		}
		catch(SQLException e){
			req.close();
			myConfig.getLogs().debug(e);
			return false;
		}catch (Exception e) {
			myConfig.getLogs().error(e);
		}
		req.close();
		return true;
	}
	/**
	 * Maps each type code to its label. The TreeMap orders entries by code, so the ORDER BY on the
	 * label does not affect iteration order. A duplicate code would keep the label of the last row
	 * read.
	 */
	public TreeMap<Integer,String> getTypeZoneSensible() throws MyException{
		TreeMap<Integer,String> liste=new TreeMap<Integer,String>();
		String requete="SELECT * FROM donnees_metier.type_zone_sensible ORDER BY libelle_type_zone_sensible";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			ResultSet rs=pstm.executeQuery();
			while(rs.next()){
				liste.put(rs.getInt("code_type_zone_sensible"),rs.getString("libelle_type_zone_sensible"));
			}
		}
		catch(SQLException e){
			myConfig.getLogs().debug(e);
		}
		req.close();
		return liste;
	}
	/**
	 * Loads operating-level sections into Troncon objects. A null route returns every row ordered
	 * by axe. A non-null route filters on axe = route, and that query has no ORDER BY.
	 */
	public Vector<Troncon> getNiveauExploitation(boolean pourComboBox,String route) throws MyException{
		Vector<Troncon> liste=new Vector<Troncon>();
		if(pourComboBox)
			liste.add(new Troncon());
		String requete;
		if(route!=null)
			requete="SELECT * FROM donnees_metier.niveau_exploitation WHERE axe=?";
		else
			requete="SELECT * FROM donnees_metier.niveau_exploitation ORDER BY axe";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			// The parameter is bound only when the filtered query, which has the single
			// placeholder, was chosen.
			if(route!=null)
				pstm.setString(1,route);
			ResultSet rs=pstm.executeQuery();
			while(rs.next()){
				Troncon zone=new Troncon();
				zone.setId(rs.getString("id"));
				zone.setDepartementPrDebut(rs.getString("departementprdebut"));
				zone.setAxe(rs.getString("axe"));
				zone.setDepartementPrFin(rs.getString("departementprfin"));
				zone.setDescription(rs.getString("description"));
				zone.setPrDebut(rs.getInt("prdebut"));
				zone.setPrFin(rs.getInt("prfin"));
				zone.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
				zone.setAbscissePrFin(rs.getInt("abscisseprfin"));
				// The niveau column is stored as the Troncon classification. No geometry is read
				// for operating levels.
				zone.setClassification(rs.getString("niveau"));
				zone.setLongueur(rs.getInt("longueur"));
				liste.add(zone);
			}
		}
		catch(SQLException e){
			myConfig.getLogs().debug(e);
		}
		req.close();
		return liste;
	}
	/**
	 * Inserts an operating level for an axis and PR range. The length column is always written as
	 * 0, whatever the range.
	 */
	public boolean ajouterNiveauExploitation(String description,String departementPrDebut,String axe,String departementPrFin,int prDebut,int prFin,int abscissePrDebut,int abscissePrFin,String niveau) throws MyException{
		departementPrDebut="";
		departementPrFin="";
		description="no-use";
		int longueur=0;
		String requete="";
		requete="INSERT INTO donnees_metier.niveau_exploitation (description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,longueur,niveau) VALUES (?,?,?,?,?,?,?,?,?,?)";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setString(1,description);
			pstm.setString(2,departementPrDebut);
			pstm.setString(3,axe);
			pstm.setString(4,departementPrFin);
			pstm.setInt(5,abscissePrDebut);
			pstm.setInt(6,prDebut);
			pstm.setInt(7,prFin);
			pstm.setInt(8,abscissePrFin);
			pstm.setInt(9,longueur);
			pstm.setString(10,niveau);
			// After a successful insert, only the operating-level date is refreshed. A
			// SQLException returns false, while other exceptions are logged and the method still
			// returns true.
			pstm.executeUpdate();
			// Mise à jour de la date des données métiers des niveaux d'exploitation
			ServiceBDPrism.miseAJourDateDonneesMetiersNiveauExploitation(myConfig);
		}
		catch(SQLException e){
			req.close();
			myConfig.getLogs().error(e);
			return false;			
		}catch (Exception e) {
			myConfig.getLogs().error(e);
		}
		req.close();
		return true;
	}
}
