/*
 * Reads and updates vehicle tracking data in a PostgreSQL/PostGIS database: live and historical
 * positions in the localisation tables, and the road sections a patrol covered in vh.evenement_vh.
 * Each public method gets its own connection from daoFactory, builds one prepared statement, binds
 * its parameters in the same order the placeholders appear, maps the rows to beans, turns any
 * SQLException into a DAOException and closes its resources in a finally block through DAOUtil.
 * Runtime settings come from businessService and ConfigurationFactory: the localisation table
 * name, the road zone, the database projection and the immobilisation thresholds.
 */
package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.sql.SQL;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import org.postgis.LineString;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgresql.util.PGobject;

/**
 * JDBC implementation of IVehiculeDAO.
 */
public class VehiculeDAOJDBC implements IVehiculeDAO
{

/**
 * Gives a fresh connection to every method, and each method closes what it gets before it returns
 * or throws.
 */
private DAOFactory daoFactory;

/**
 * Used here only to read configuration: the localisation table name and the two immobilisation
 * thresholds.
 */
private IBusinessService businessService;

@Override
public void desactiverPosition(String mcigId)
{
 Connection connection = null;
PreparedStatement pstm = null;
 
 try
 {
  connection = daoFactory.getConnection();
  pstm = connection
    .prepareStatement("UPDATE prism.localisation SET etat_loc=0 WHERE etat_loc = 1 and mcig_id=?");
  pstm.setString(1,mcigId);
  pstm.execute();
  Log.info("Position véhicule (mcig : "+mcigId+") obsolète");
 }
 catch (SQLException e)
 {
  // The SQLException is rethrown as a DAOException, and the finally block still closes the
  // connection and statement.
  throw new DAOException(e);
 }
 finally
 {
  DAOUtil.close(connection, pstm);
 } 
}

/**
 * Returns the raw geometry of every section recorded for the given patrols, reprojected to SRID
 * 4326, oldest first; a null or empty set skips the query and returns an empty collection.
 */
public Collection<PGobject> getTronconsPatrouillesPGObject(Set<String> idPatrouilleSuivi) 
{
Connection connection = null;
PreparedStatement pstm = null;
 ResultSet rs = null;
 
 Collection<PGobject> ts = new ArrayList<PGobject>();
 
 if(idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0)
 {

  String req = "select v.id,v.id_patrouille as idp, cch, st_transform(coordonnees,4326) as coord, longueur, date from vh.evenement_vh "
    + " v where v.id_patrouille = ANY(?)"
    + " order by v.date asc;";

  try
  {
   connection = daoFactory.getConnection();
   pstm = connection.prepareStatement(req);

    // The whole set is bound as one text array for "= ANY(?)", so the statement has exactly one
    // placeholder whatever the number of patrols.
    pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));
     rs = pstm.executeQuery();

    while (rs.next())
    {
      TronconSuivi t = new TronconSuivi();
      t.setCode(rs.getString("cch"));
      t.setDate(rs.getTimestamp("date"));
      // Only the coordinate column reaches the result; the cast needs the driver to return the
      // geometry as a PGobject.
      ts.add((PGobject) rs.getObject("coord"));
     
    }
  }
  catch (SQLException e)
  {
   throw new DAOException(e);
  }
  finally
  {
   DAOUtil.close(connection, pstm, rs);
  }
 }
 return ts;
}

@Override
public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre, Date dateHisto)
{
 List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
 Connection connection = null;
 PreparedStatement pstm = null;
 ResultSet rs = null;
 
 // This table name, "localisation" by default, is pasted into the subquery text rather than bound,
 // because a table name cannot be a placeholder.
 String tableLocalisation = businessService.getConfiguration().getString("tableLocalisationVehiculePasBouge", "localisation");
 
 String req = "SELECT commune, "
	+ "axe,"
	+ "pr,"
	+ "abscisse_pr,"
	+ "cch,"
	+ "debit_sel, "
	+ "debit_saumure,"
	+ "largeur_travail,"
	+ "vitesse_vehicule,"
	+ "km_parcouru, "
	+ "km_sale, "
	+ "position_lame, "
	+ "temperature_sol, "
	+ "temperature_air, "
	+ "humidite_air,"
	+ "altitude , "
	+ " coordonnees as geom, "
	+ " l.date_heure_loc, "
	+" c.delegation, "
	+"c.nom, "
	+"p.equipier, "
   +"p.code_vehicule, "
   + "m.arret, "
	+" p.debut as debut_patrouille, "
	+" p.fin as fin_patrouille, "
	+" p.id_circuit, "
	+"p.id as id_patrouille, "
	+"v.immatriculation,"
	+"v.numero_telephone,"
	+"p.type as code_module_metier,"
	+"m.difficulte,"
	+"m.telephone, "
	+" mv.icone_vehicule,"
	+ "mv.nom as nom_marque_vehicule, "
	+" c.centre,c.delegation, l.debit_sel, l.debit_saumure,"
	+ "l.largeur_travail, l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,"
	+"l.temperature_air,l.humidite_air, l.temperature_rose, l.emb_sal, l.emb_sau, "
	+"m.mcig_id "
	+" from localisation l, utilisateur c, mcig m, patrouille p, vehicule v, marque_vehicule mv "
	+"WHERE l.id_patrouille = p.id "
	+"and l.mcig_id = m.mcig_id "
	+" and c.id_utilisateur = m.id_utilisateur "
	+"and p.code_vehicule = v.code "
	+" and v.id_marque_vehicule = mv.id "
	+" and c.mse = ? "
	// ON RELEVE LES POSITIONS CORRESPONDANT AUX PATROUILLES QUI ONT EN L'ETAT
	// EN COURS POUR CHAQUE VEHICULE ...
	+" AND ((l.etat_loc = 1) OR "
	// ... OU AUX DERNIERES POSITIONS DES PATROUILLES TROUVEES DANS LA TABLE
	// HISTORIQUE DE PSTGIS
	+" (l.id_patrouille = p.id and (p.code_vehicule, l.date_heure_loc) in ( "
	  + "SELECT distinct(p.code_vehicule), max(date_heure_loc) from " +tableLocalisation+" l, patrouille p where etat_loc = 0 "
	  + " and p.id = l.id_patrouille ";
	  // The module filter adds one array placeholder, or two when inherited modules are shown (a
	  // code matches as itself or as a parent). With no history date, vehicles that still have a
	  // live position are left out of the subquery; with a date, only positions at or before it
	  // are kept.
	  if(!GLS.estVide(filtre.codeModuleMetier))
	  {
	   
	   if(filtre.afficheModulesHerites)
	    req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
	   else
	   req += " AND p.type = ANY(?) ";
	  }
	   // SELECTION DE LA DATE A LAQUELLE ON REGARDE L'HISTORIQUE DU SUIVI
	  
       if(dateHisto == null)
        req +=" and  p.code_vehicule not in (select code_vehicule from patrouille p1, localisation l1 where p1.id = l1.id_patrouille and l1.etat_loc = 1)";
       else
	req +=" and l.date_heure_loc <=  ? "; 
	// LA REQUETE RAMENE LA DERNIERE POSITION DE CHAQUE VEHICULE
	// DEPUIS LA DATE MOINS tempsValiditeInformationVehicule (en heures)
     req +=" 	and l.date_heure_loc >  (CAST(? as timestamp) -  CAST(textcat(text((select valeur from prism.configuration where champ = 'tempsValiditeInformationVehicule' "
   		//on prend la valeur de la configuration
  	+ " and zone_routiere = ? )), text(' hours')) as interval)) "
	+ "GROUP by code_vehicule)))";

 req += " order by p.debut desc";
 
 Log.debug("requette vehicule : "+req);
 
 try
 {
  connection = daoFactory.getConnection();
  pstm = connection.prepareStatement(req);
  // The first placeholder is c.mse, and it is bound to the configured road zone.
  pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
  
  // Binding must follow the order in which the placeholders were appended: module arrays, then the
  // optional history date, then the reference timestamp and the zone. Example with inherited
  // modules and a history date: 2 and 3 are arrays, 4 is the upper date, 5 is the reference time,
  // 6 is the zone.
  int indexParam = 2;
  
  if(!GLS.estVide(filtre.codeModuleMetier))
  {
   // The same int array is bound twice when inherited modules are shown, once for the code test
   // and once for the parent test.
   Array a =  connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
   pstm.setArray(indexParam, a);
   indexParam++;
   if(filtre.afficheModulesHerites)
   {
    pstm.setArray(indexParam, a);
    indexParam++;
   }
  }
  if(dateHisto == null)
  {
	  // In live mode the reference time is now. If tempsValiditeInformationVehicule is 6 for this
	  // zone, only obsolete positions newer than now minus 6 hours are kept.
	  pstm.setTimestamp(indexParam, new Timestamp(GregorianCalendar.getInstance().getTimeInMillis()));
	  indexParam++;
	  pstm.setString(indexParam, ConfigurationFactory.getInstance().get("zoneroutiere"));
	 indexParam++;
  }
  else
  {
   // In history mode dateHisto is both the inclusive upper bound and the reference from which the
   // validity window is subtracted.
   pstm.setTimestamp(indexParam, new Timestamp(dateHisto.getTime()));
   indexParam++;

   pstm.setTimestamp(indexParam, new Timestamp(dateHisto.getTime()));
   indexParam++;
   pstm.setString(indexParam, ConfigurationFactory.getInstance().get("zoneroutiere"));
   indexParam++;
  }
  rs = pstm.executeQuery();

      // The rows are mapped before the finally block closes the result set.
      pps = parseVehiculesEnInterventionHisto(rs);
  }
 catch (SQLException e)
 {
  throw new DAOException(e);
 }
 finally
 {
  DAOUtil.close(connection, pstm, rs);
 }
 
 return pps;
}

@Override
public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules)
{
 // A null date selects the live mode of the overload below.
 return getTronconsCompletsPatrouilles(codeVehicules, null);
}

@Override
public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules, Date dateHisto)
{
 Vector<TronconSuiviComplet> listeEvenements = new Vector<TronconSuiviComplet>();

 Connection connection = null;
 PreparedStatement pstm = null;
 ResultSet rs = null;
 
 // Builds " and p.code_vehicule in (?,?,?) " with one placeholder per code, so three codes give
 // three placeholders. A null or empty list adds nothing, and then no vehicle filter applies.
 StringBuffer listeVehicule = new StringBuffer("");
 if(codeVehicules != null && codeVehicules.size() > 0)
 {
  boolean first = true;
listeVehicule.append(" and p.code_vehicule in (");
 for(String codeV:codeVehicules)
 {
 if(!first)
  listeVehicule.append(",");
 else
  first = false;

 listeVehicule.append("?");
 }
 listeVehicule.append(") ");
 }

 String requete = "SELECT vh.evenement_vh.id,vh.evenement_vh.date,vh.evenement_vh.date_fin,vh.evenement_vh.cch,vh.evenement_vh.axe,vh.evenement_vh.prDebut,"
   + "vh.evenement_vh.prFin,vh.evenement_vh.abscissePrDebut,vh.evenement_vh.abscissePrFin, "
   + " vh.evenement_vh.etat,vh.evenement_vh.longueur,vh.evenement_vh.sens,vh.evenement_vh.mcig_id,vh.evenement_vh.zone_routiere,vh.evenement_vh.id_circuit,vh.evenement_vh.indice,vh.evenement_vh.seuil_salage,vh.evenement_vh.deneigement, "
   + " vh.evenement_vh.id_patrouille,vh.evenement_vh.coordonnees, vh.evenement_vh.coordonnees as coordonneesBis FROM vh.evenement_vh, patrouille p "
   + " WHERE ";
 
 if(dateHisto == null)
  requete += "vh.evenement_vh.etat >= 1 AND p.id = vh.evenement_vh.id_patrouille "+ listeVehicule.toString() + " and vh.evenement_vh.date  >  (now() -  interval '12 hour') ";
 else
   requete += " p.id = vh.evenement_vh.id_patrouille "+ listeVehicule.toString() + " and vh.evenement_vh.date  >  (CAST(? as timestamp) -  interval '12 hour') "
   + " and vh.evenement_vh.date  <=  ? ";
 
requete += " ORDER BY vh.evenement_vh.date asc";
 
try
 {
  connection = daoFactory.getConnection();
  pstm = connection.prepareStatement(requete);
  // vehicle codes are bound first, then the history dates
  int indexParam = 1;
  // Codes are bound first because their placeholders come before the date placeholders in the
  // query text.
  if(codeVehicules != null && codeVehicules.size() > 0)
  {
   for(String codeV:codeVehicules)
   {
    pstm.setString(indexParam, codeV);
    indexParam++;
   }
  }
  if(dateHisto != null)
  {
   pstm.setTimestamp(indexParam, new Timestamp(dateHisto.getTime()));
   // Both date placeholders get the same value: the lower bound is this value minus 12 hours, and
   // the upper bound includes it.
   pstm.setTimestamp(indexParam + 1, new Timestamp(dateHisto.getTime()));
  }
  rs = pstm.executeQuery();

  final String CHAMP_ID = "id";
  final String CHAMP_DATE = "date";
  final String CHAMP_DATE_FIN = "date_fin";
  final String CHAMP_AXE = "axe";
  final String CHAMP_PR_DEBUT = "prDebut";
  final String CHAMP_PR_FIN = "prFin";
  final String CHAMP_ABSCISSE_PR_DEBUT = "abscissePrDebut";
  final String CHAMP_ABSCISSE_PR_FIN = "abscissePrFin";
  final String CHAMP_SENS = "sens";
  final String CHAMP_CCH = "cch";
  final String CHAMP_LONGUEUR = "longueur";
  final String CHAMP_ZONE_ROUTIERE = "zone_routiere";
  final String CHAMP_MCIG = "mcig_id";
  final String CHAMP_ETAT = "etat";
  final String CHAMP_ID_CIRCUIT = "id_circuit";
  final String CHAMP_SEUIL_SALAGE = "seuil_salage";
  final String CHAMP_DENEIGEMENT = "deneigement";
  final String CHAMP_INDICE = "indice";
  final String CHAMP_ID_PATROUILLE = "id_patrouille";
  
  while (rs.next())
  {
   TronconSuiviComplet evenement = new TronconSuiviComplet();
   // Nullable columns are tested with getObject so that their setter is skipped, because getInt
   // would turn SQL NULL into 0; longueur is not tested, so a null length becomes 0.
   if(rs.getObject(CHAMP_DATE) != null)
    evenement.setDateDebut(rs.getTimestamp(CHAMP_DATE).getTime());
   if(rs.getObject(CHAMP_DATE_FIN) != null)
    evenement.setDateFin(rs.getTimestamp(CHAMP_DATE_FIN).getTime());
   evenement.setCch(rs.getString(CHAMP_CCH));
   if(rs.getObject(CHAMP_PR_DEBUT) != null)
   evenement.setPrDebut(rs.getInt(CHAMP_PR_DEBUT));
   evenement.setId(rs.getString(CHAMP_ID));
   evenement.setAxe(rs.getString(CHAMP_AXE));
   if(rs.getObject(CHAMP_PR_FIN) != null)
     evenement.setPrFin(rs.getInt(CHAMP_PR_FIN));
   if(rs.getObject(CHAMP_ABSCISSE_PR_DEBUT) != null)
   evenement.setDistancePrDebut(rs.getInt(CHAMP_ABSCISSE_PR_DEBUT));
   if(rs.getObject(CHAMP_ABSCISSE_PR_FIN) != null)
    evenement.setDistancePrFin(rs.getInt(CHAMP_ABSCISSE_PR_FIN));
   if(rs.getObject(CHAMP_ETAT) != null)
    evenement.setEtat(rs.getInt(CHAMP_ETAT));
   evenement.setLongueur(rs.getInt(CHAMP_LONGUEUR));
   if(rs.getObject(CHAMP_SENS) != null)
    evenement.setSens(rs.getInt(CHAMP_SENS));
   evenement.setMcig(rs.getString(CHAMP_MCIG));
   evenement.setZoneRoutiere(rs.getString(CHAMP_ZONE_ROUTIERE));
   if(rs.getObject(CHAMP_ID_CIRCUIT) != null)
   evenement.setIdCircuit(rs.getInt(CHAMP_ID_CIRCUIT));
   if(rs.getObject(CHAMP_INDICE) != null)
   evenement.setIndice(rs.getInt(CHAMP_INDICE));
   if(rs.getObject(CHAMP_SEUIL_SALAGE) != null)
   evenement.setSeuilSalage(rs.getInt(CHAMP_SEUIL_SALAGE));
   if(rs.getObject(CHAMP_DENEIGEMENT) != null)
   evenement.setDeneigement(rs.getInt(CHAMP_DENEIGEMENT));
   evenement.setIdPatrouille(rs.getString(CHAMP_ID_PATROUILLE));
   // The geometry is read from the coordonneesBis alias and stored as a string of points.
   evenement.setCoordonnees(Geometry.getPointsToString(SQL.getChampGeometryLine(rs.getObject("coordonneesBis"))));

   listeEvenements.add(evenement);
  }
 }
 catch (SQLException e)
 {
  throw new DAOException(e);
 }
 finally
 {
  DAOUtil.close(connection, pstm, rs);
 }

 return listeEvenements;
}

@Override
public Collection<TronconSuivi> getTronconPatrouille(String idPatrouilleSuivi)
{
Connection connection = null;
PreparedStatement pstm = null;
 ResultSet rs = null;
 
 Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
 
 if(idPatrouilleSuivi != null)
 {

  String req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date from vh.evenement_vh "
    + " v where v.id_patrouille = ?"
    + " order by v.date asc;";

  try
  {
   connection = daoFactory.getConnection();
   pstm = connection.prepareStatement(req);
   pstm.setString(1, idPatrouilleSuivi);
   
     rs = pstm.executeQuery();

    while (rs.next())
    {
      TronconSuivi t = new TronconSuivi();
      t.setCode(rs.getString("cch"));
      t.setLongueur(rs.getInt("longueur"));
      t.setDate(rs.getTimestamp("date"));
      // Each geometry must be a LineString, or the cast throws ClassCastException.
      LineString geom = (LineString) ((PGgeometry)rs.getObject("coord")).getGeometry();
      // The first coordinate array becomes the section's X values and the second its Y values.
      float []f[] = Geometry.getLineToFloat(geom);
      t.setX(f[0]);
      t.setY(f[1]);
      ts.add(t);
    }
  }
  catch (SQLException e)
  {
   throw new DAOException(e);
  }
  finally
  {
   DAOUtil.close(connection, pstm, rs);
  }
 }
 return ts;
}


@Override
public Collection<TronconSuivi> getTronconPatrouille(String idPatrouilleSuivi, boolean lateralize)
{
Connection connection = null;
PreparedStatement pstm = null;
 ResultSet rs = null;
 
 Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
 
 if(idPatrouilleSuivi != null)
 {
	 String req = null;
	 
	if(lateralize)
	req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date from vh.evenement_vh "
	    + " v where v.id_patrouille = ?"
	    + " order by v.date asc;";
	else
	 req = "select cch, st_transform((ST_SimplifyPreserveTopology(coordonnees,0.05)),4326) as coord, longueur,date from vh.evenement_vh "
	    + " v where v.id_patrouille = ?"
	    + " order by v.date asc;";

  try
  {
   connection = daoFactory.getConnection();
   pstm = connection.prepareStatement(req);
   pstm.setString(1, idPatrouilleSuivi);
   
     rs = pstm.executeQuery();

    while (rs.next())
    {
      TronconSuivi t = new TronconSuivi();
      t.setCode(rs.getString("cch"));
      t.setDate(rs.getTimestamp("date"));
      t.setLongueur(rs.getInt("longueur"));
      LineString geom = (LineString) ((PGgeometry)rs.getObject("coord")).getGeometry();
      float []f[] = Geometry.getLineToFloat(geom);
      t.setX(f[0]);
      t.setY(f[1]);
      ts.add(t);
    }
  }
  catch (SQLException e)
  {
   throw new DAOException(e);
  }
  finally
  {
   DAOUtil.close(connection, pstm, rs);
  }
 }
 return ts;
}

@Override
public Localisation getLocalisationPatrouille(String mcig_id)
{
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;

	Localisation loc = new Localisation();

	if (mcig_id != null)
	{

		String req = "SELECT coordonnees, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, "
				+ "largeur_travail, vitesse_vehicule, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude,"
				+ " id_patrouille, commune, adresse" + " FROM localisation"
				+ " WHERE mcig_id = ?";
		
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, mcig_id);

			rs = pstm.executeQuery();

			while (rs.next())
			{
				// These coordinates stay in the stored projection, because this query has no
				// st_transform.
				Point geom = (Point) ((PGgeometry) rs.getObject("coordonnees")).getGeometry();
				loc.addCoordonnees(geom.x, geom.y);
				loc.setDateHeureLoc(rs.getTimestamp("date_heure_loc"));
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
	}
	return loc;
}

/**
 * Tells whether the vehicle has stayed within distanceMaxImmobilisationVehicule metres for
 * dureeMaxImmobilisationVehicule minutes before its current position time.
 */
private boolean pasBougeDepuisDelais(VehiculeEnIntervention v)
{
	int distanceMaxImmobilisation = businessService.getConfiguration().getInt("distanceMaxImmobilisationVehicule", 100);
	long dureeMaxImmobilisation = businessService.getConfiguration().getInt("dureeMaxImmobilisationVehicule", 15);
	// Minutes are turned into milliseconds: with the default 15, the limit is 900000 ms before the
	// position date.
	long dateLimite = v.getDatePosition() - dureeMaxImmobilisation * 1000 * 60;
	Log.debug("Vérification véhicule en difficulté - Distance max immobilisation (m) = " + distanceMaxImmobilisation
			+ " - Durée max immobilisation (mn) = " + dureeMaxImmobilisation);

	String tableLocalisation = businessService.getConfiguration().getString("tableLocalisationVehiculePasBouge", "localisation");

	// Takes the latest position of the patrol at or before the limit and measures its distance to
	// the current point, which is given in 4326 and transformed into the database projection
	// before st_distance.
	String req = "SELECT date_heure_loc,st_distance(coordonnees,st_transform(st_geomfromtext(?,4326),?)) as dist FROM "+tableLocalisation+" WHERE id_patrouille=? AND date_heure_loc <= ? ORDER BY date_heure_loc DESC LIMIT 1";

	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;

	boolean ret = false;

	try
	{
		connection = daoFactory.getConnection();
		pstm = connection.prepareStatement(req);
		pstm.setString(1, "POINT(" + v.getX() + " " + v.getY() + ")");
		pstm.setInt(2, ConfigurationFactory.getInstance().getInt("bdd.projection")); 
		  
		pstm.setString(3, v.getIdPatrouille());
		pstm.setTimestamp(4, new Timestamp(dateLimite));

		long d1 = System.currentTimeMillis();

		rs = pstm.executeQuery();

		long d2 = System.currentTimeMillis();

		Log.debug("Pas bougé " + (d2 - d1) + " ms - " + pstm.toString());

		if (rs.next())
		{
			// Distance strictly under the threshold means the vehicle has not moved: with a 100 m
			// default, 99.9 gives true and 100 gives false. If no earlier position exists, the
			// result stays false.
			ret = rs.getDouble("dist") < distanceMaxImmobilisation;
			Log.debug("position trouvée. Distance parcourue : " + rs.getDouble("dist") + " - Max immobilisation : "+ distanceMaxImmobilisation);
		}
		else
		{
			Log.debug("pas de position trouvée avant la date");
		}
	}
	catch (SQLException e)
	{
		throw new DAOException(e);
	}
	finally
	{
		DAOUtil.close(connection, pstm, rs);

	}

	if (ret)
	{
		Log.debug("Le véhicule n'a pas bougé depuis longtemps : " + v.getCode());
	}

	return ret;
}

private void setVehiculeEnDifficulte(VehiculeEnIntervention v, boolean etat)
{
Connection connection = null;
PreparedStatement pstm = null;

try
{
	connection = daoFactory.getConnection();
	pstm = connection.prepareStatement("UPDATE prism.mcig SET difficulte=?,arret=? WHERE mcig_id=?");
	pstm.setInt(1, etat ? 1 : 0);
	// a vehicle not in difficulty is marked as stopped when its state is 1
	int arret;
	if (etat)
	{
		// A vehicle in difficulty is never marked as stopped.
		arret = 0;
	}
	else if (v.getEtat() == 1)
	{
		arret = 1;
	}
	else
	{
		arret = 0;
	}
	pstm.setInt(2, arret);
	pstm.setString(3, v.getMcigId());

	pstm.execute();
}
catch (SQLException e)
{
	throw new DAOException(e);
}
finally
{
	DAOUtil.close(connection, pstm);

}
}

private void setVehiculeObsolete(VehiculeEnIntervention v)
{
	desactiverPosition(v.getMcigId());
}
}
