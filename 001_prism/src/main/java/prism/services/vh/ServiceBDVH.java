package prism.services.vh;

import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.fichier.Fichier;
import gls.outils.sql.SQL;
import gls.outils.sql.TableSQL;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;

import java.awt.geom.Point2D;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import prism.commun.CartoAdmin;
import prism.commun.Circuit;
import prism.commun.Departement;
import prism.commun.DistrictAdmin;
import prism.commun.DonneesVH;
import prism.commun.EvenementVH;
import prism.commun.GLSPoint;
import prism.commun.vh.ConstantesVH;
import prism.commun.vh.xml.MetiersVHXML;
import prism.services.MyConfiguration;
import prism.services.MyException;
import prism.services.ServiceBD;
import prism.services.carto.ServiceBDCarto;

/**
 * Service for VH data with no instance fields. The TABLE_* constants come from the implemented
 * interfaces, and each method gets its requeteur through ServiceBD.getRequeteur. SQL text is built
 * by concatenation: string values go through SQL.getStringSQL and numbers are appended directly.
 */
public class ServiceBDVH implements ConfigBDVH, ConstantesVH {

	/** Le séparateur de coordonnées de points */
	public static final String SEPARATEUR_COORDONNEES = ";";
	
	/** Le séparateur de points */
	public static final String SEPARATEUR_POINTS = ":";

	public static void main(String... strings) {
		
	}
	
	/**
	 * Recherche en base toutes les données VH
	 * @param myConfig Le fichier de paramétrage
	 * @return Le vecteur des données VH
	 * @throws MyException En cas d'erreur de récupération
	 */
	public Vector<DonneesVH> rechTronconsVH(MyConfiguration myConfig) throws MyException {
		return this.rechTronconsVH(myConfig, null, null);
	}
	
	/**
	 * Active sections of one zone: etat above 0 and date_fin still in the future, with the
	 * soonest-ending first. The zone value goes through SQL.getStringSQL before being placed in
	 * the clause.
	 */
	public Vector<DonneesVH> rechTronconsVHActifsPourZone(MyConfiguration myConfig, String zone) throws MyException {
		return this.rechTronconsVH(
			myConfig, 
			new StringBuilder()
				.append("vh.evenement_vh.zone_routiere")
				.append(" = ")
				.append(SQL.getStringSQL(zone))
				.append(" AND ")
				.append("vh.evenement_vh.etat")
				.append(" > 0 AND ")
				.append("vh.evenement_vh.date_fin")
				.append(" > now()")
				.toString(), 
			"vh.evenement_vh.date_fin");
	}
	
	/**
	 * Recherche en base toutes les données VH
	 * @param myConfig Le fichier de paramétrage
	 * @return Le vecteur des données VH
	 * @throws MyException En cas d'erreur de récupération
	 */
	public Vector<DonneesVH> rechTronconsVH(MyConfiguration myConfig, String where, String orderBy) throws MyException {
		Vector<DonneesVH> listeEvenements = new Vector<DonneesVH>();
		try {
			String requete = TABLE_TRONCON_VH.getScriptSelection(where, orderBy, -1);
			myConfig.getLogs().debug(new StringBuilder().append("rechTronconsVH : ").append(requete).toString());
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if(data.first()) {
				do {
					DonneesVH evenement = new DonneesVH();
					if (!data.isNull("prDebut")) {
						evenement.setPrDebut(data.getInt("prDebut"));
					}
					evenement.setDate(SQL.getDate(data, "date", GLSDate.formatDateComplete));
					evenement.setDateFin(SQL.getDate(data, "date_fin", GLSDate.formatDateComplete));
					evenement.setCch(data.getString("cch"));
					if (!data.isNull("prDebut")) {
						evenement.setPrDebut(data.getInt("prDebut"));
					}
					evenement.setId(data.getString("id"));
					evenement.setAxe(data.getString("axe"));
					if (!data.isNull("prFin")) {
						evenement.setPrFin(data.getInt("prFin"));
					}
					if (!data.isNull("abscissePrDebut")) {
						evenement.setDistancePrDebut(data.getInt("abscissePrDebut"));
					}
					if (!data.isNull("abscissePrFin")) {
						evenement.setDistancePrFin(data.getInt("abscissePrFin"));
					}
					if (!data.isNull("etat")) {
						evenement.setEtat(data.getInt("etat"));
					}
					evenement.setLongueur(data.getInt("longueur"));
					if (!data.isNull("sens")) {
						evenement.setSens(data.getInt("sens"));
					}
					evenement.setMcig(data.getString("mcig_id"));
					evenement.setZoneRoutiere(data.getString("zone_routiere"));
					if (!data.isNull("id_circuit")) {
						evenement.setIdCircuit(data.getInt("id_circuit"));
					}
					if (!data.isNull("indice")) {
						evenement.setIndice(data.getInt("indice"));
					}
					if (!data.isNull("seuil_salage")) {
						evenement.setSeuilSalage(data.getInt("seuil_salage"));
					}
					if (!data.isNull("deneigement")) {
						evenement.setDeneigement(data.getInt("deneigement"));
					}
	
					evenement.setIdPatrouille(data.getString("id_patrouille"));
					evenement.setCoordonnees(Geometry.getPointsToString(SQL.getChampGeometryLine(data.getObject("coordonnees"))));
					listeEvenements.add(evenement);
				} while (data.next());
			}
			return listeEvenements;
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}
	
	/**
	 * Without a date, the live 12-hour window ending now is used.
	 */
	public Vector<DonneesVH> rechTronconsVHMCE(MyConfiguration myConfig, List<String> codeVehicules) throws MyException {
		return this.rechTronconsVHMCE(myConfig, codeVehicules, null);
	}
	
	
	/**
	 * Loads the VH sections of the given vehicles' patrols within a 12-hour window, ordered by
	 * date ascending. With dateHisto null, rows must have etat >= 1 and a date after now minus 12
	 * hours, with no upper bound. With a date given, rows must have a date in (dateHisto - 12h,
	 * dateHisto], and etat is not filtered. For dateHisto at 14:00, rows dated after 02:00 and up
	 * to 14:00 are kept.
	 */
	public Vector<DonneesVH> rechTronconsVHMCE(MyConfiguration myConfig, List<String> codeVehicules, Date dateHisto) throws MyException {
		Vector<DonneesVH> listeEvenements = new Vector<DonneesVH>();
		try {
			StringBuffer listeVehicule = new StringBuffer("");
			// A null or empty list adds no vehicle filter, so every patrol matches. Otherwise each
			// code goes through SQL.getStringSQL inside " and p.code_vehicule in (...) ". Commas
			// go only between items, so two codes give exactly one comma.
			if (codeVehicules != null && codeVehicules.size() > 0)
			{
				boolean first = true;
				listeVehicule.append(" and p.code_vehicule in (");
				for (String codeV:codeVehicules)
				{
					if (!first)
						listeVehicule.append(",");
					else
						first = false;
					listeVehicule.append(SQL.getStringSQL(codeV));
				}
				listeVehicule.append(") ");
			}

			String dateSQL = null ;
			String requeteWhere = null;
			String requeteSelect = null;
			if (dateHisto == null)
			{
				dateSQL = "now()";
				requeteWhere = new StringBuilder().append(TABLE_TRONCON_VH.getNom())
						.append(".").append("etat").append(" >= 1 AND p.id = ").append(TABLE_TRONCON_VH.getNom()).append(".").append("id_patrouille").append(" ")
						.append(listeVehicule.toString())
						.append(" and ").append(TABLE_TRONCON_VH.getNom()).append(".").append("date").append("  >  (").append(dateSQL).append(" - ")
						.append(" interval '12 hour') ")
						.toString();
				requeteSelect = new StringBuilder().append(TABLE_TRONCON_VH.getListeChampsPourRequete()).append(", ").append(TABLE_TRONCON_VH.getNom()).append(".").append("coordonnees").append(" as coordonneesBis ").toString();
			}
			else
			{
				String dateTemp = GLSDate.toDateDatexComplete(dateHisto.getTime());
				// The 'YYYYMMDDHH24MISS' mask must match the text produced by
				// GLSDate.toDateDatexComplete, or to_timestamp will misread or reject the value.
				dateSQL = new StringBuilder().append("to_timestamp('").append(dateTemp).append("','").append("YYYYMMDDHH24MISS").append("') ").toString();
			
				requeteWhere = new StringBuilder().append(" p.id = ").append(TABLE_TRONCON_VH.getNom()).append(".").append("id_patrouille").append(" ")
						.append(listeVehicule.toString())
						.append(" and ").append(TABLE_TRONCON_VH.getNom()).append(".").append("date").append("  >  (").append(dateSQL).append(" - ")
						.append(" interval '12 hour') ")
						.append(" and ").append(TABLE_TRONCON_VH.getNom()).append(".").append("date").append("  <=  ").append(dateSQL).append(" ")
						.toString();
				requeteSelect = new StringBuilder().append(TABLE_TRONCON_VH.getListeChampsPourRequete()).append(", ").append(TABLE_TRONCON_VH.getNom()).append(".").append("coordonnees").append(" as coordonneesBis ").toString();
			}
			
			// Les VH à traiter sont ceux :
			//		Qui sont actifs (etat >= 1)
			//		Attachés à une patrouille
			//		Diffusés dans les 12 heures précédant la date de référence
			String requete = new StringBuilder()
					.append("select v.id as id, ")
					.append("v.etat as etat, ")
					.append("v.date as date, ")
					.append("v.date_fin as date_fin, ")
					.append("v.seuil_salage as seuil_salage, ")
					.append("v.deneigement as deneigement, ")
					.append("v.cch as cch, ")
					.append("v.axe as axe, ")
					.append("v.prdebut as prDebut, ")
					.append("v.abscisseprdebut as abscissePrDebut, ")
					.append("v.prFin as prFin, ")
					.append("v.abscisseprfin as abscissePrFin, ")
					.append("v.sens as sens, ")
					.append("v.mcig_id as mcig_id, ")
					.append("v.longueur as longueur, ")
					.append("v.zone_routiere as zone_routiere, ")
					.append("v.id_circuit as id_circuit, ")
					.append("v.indice as indice, ")
					.append("v.id_patrouille as id_patrouille, ")
					 // Les coordonnées envoyées au client sont des coordonnées latéralisées
					.append("lateralize_line(v.coordonnees, 20, 1) as coordonnees")
					.append(" from ").append("vh.evenement_vh").append(" ")
					.append(" v, patrouille p where ")
					.append("etat").append(" >= 1 AND p.id = v.").append("id_patrouille").append(" ")
					.append(listeVehicule.toString())
					.append(" and v.").append("date").append("  >  (").append(dateSQL).append(" - ")
					.append(" interval '12 hour') ")
					.append("order by v.").append("date").append(" asc")
					.toString();
			// The query executed selects the table fields plus coordonnees again under the alias
			// coordonneesBis, from TABLE_TRONCON_VH joined to patrouille p through requeteWhere,
			// sorted by date ascending.
			requete = TableSQL.getScriptSelection(requeteSelect, new StringBuilder().append(TABLE_TRONCON_VH.getNom()).append(", patrouille p ").toString(), requeteWhere, new StringBuilder().append(TABLE_TRONCON_VH.getNom()).append(".").append("date").append(" asc").toString(), -1);

			myConfig.getLogs().debug(new StringBuilder().append("rechTronconsVH : ").append(requete).toString());
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if(data.first()) {
				do {
					DonneesVH evenement = new DonneesVH();
					// Dates here are parsed with formatDateDatex, whereas rechTronconsVH uses
					// formatDateComplete. A null date or date_fin leaves the field unset.
					if (!data.isNull("date"))
					{
						evenement.setDate(SQL.getDate(data, "date", GLSDate.formatDateDatex));
					}
					if (!data.isNull("date_fin"))
					{
						evenement.setDateFin(SQL.getDate(data, "date_fin", GLSDate.formatDateDatex));
					}
					evenement.setCch(data.getString("cch"));
					if (!data.isNull("prDebut")) {
						evenement.setPrDebut(data.getInt("prDebut"));
					}
					evenement.setId(data.getString("id"));
					evenement.setAxe(data.getString("axe"));
					if (!data.isNull("prFin")) {
						evenement.setPrFin(data.getInt("prFin"));
					}
					if (!data.isNull("abscissePrDebut")) {
						evenement.setDistancePrDebut(data.getInt("abscissePrDebut"));
					}
					if (!data.isNull("abscissePrFin")) {
						evenement.setDistancePrFin(data.getInt("abscissePrFin"));
					}
					if (!data.isNull("etat")) {
						evenement.setEtat(data.getInt("etat"));
					}
					evenement.setLongueur(data.getInt("longueur"));
					
					if (!data.isNull("sens")) {
						evenement.setSens(data.getInt("sens"));
					}
					evenement.setMcig(data.getString("mcig_id"));
					evenement.setZoneRoutiere(data.getString("zone_routiere"));
					if (!data.isNull("id_circuit")) {
						evenement.setIdCircuit(data.getInt("id_circuit"));
					}
					if (!data.isNull("indice")) {
						evenement.setIndice(data.getInt("indice"));
					}
					if (!data.isNull("seuil_salage")) {
						evenement.setSeuilSalage(data.getInt("seuil_salage"));
					}
					if (!data.isNull("deneigement")) {
						evenement.setDeneigement(data.getInt("deneigement"));
					}
					evenement.setIdPatrouille(data.getString("id_patrouille"));
					// Reads the coordonneesBis alias that both branches add to requeteSelect.
					// Removing the alias from either branch breaks this read.
					evenement.setCoordonnees(Geometry.getPointsToString(SQL.getChampGeometryLine(data.getObject("coordonneesBis"))));
					listeEvenements.add(evenement);
				} while (data.next());
			}
			return listeEvenements;
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}
	
	/**
	 * Supprime les TDVs (les descactive) associées à un circuit de patouille
	 * @param circuit circuit de patrouille
	 * @throws MyException si erreur
	 */
	public void desactiverTronconsVHCircuit(MyConfiguration myConfig, Circuit circuit) throws MyException {
		desactiverTronconsVHCircuit(myConfig, GLS.getInt(circuit.getId()));
	}
	/**
	 * Supprime les TDVs (les descactive) associées à un circuit de patouille
	 * @param idCircuit idCircuit de patrouille
	 * @throws MyException si erreur
	 */
	public void desactiverTronconsVHCircuit(MyConfiguration myConfig, int idCircuit) throws MyException {
		// Turns off every section of the circuit whose etat is 1 or more, whatever its date_fin.
		// idCircuit is an int, so it is appended unquoted.
		try {
			String requete = new StringBuilder().append("update ").append("vh.evenement_vh")
					.append(" set ").append("etat").append(" = 0 where ")
					.append("etat").append(" >= 1 and ")
					.append("id_circuit").append(" = ").append(idCircuit)
					.toString();
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			req.executeUpdate(requete);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}

	/**
	 * Supprime les TDVs (les descactive) associées à un circuit de patouille dont la date de fin est dépassée
	 * @param idCircuit idCircuit de patrouille
	 * @throws MyException si erreur
	 */
	public void desactiverTronconsVHCircuitInvalide(MyConfiguration myConfig, int idCircuit) throws MyException {
		// Same update as desactiverTronconsVHCircuit, limited to sections whose date_fin is
		// already past.
		try {
			String requete = new StringBuilder().append("update ").append("vh.evenement_vh")
					.append(" set ").append("etat").append(" = 0 where ")
					.append("etat").append(" >= 1 and ")
					.append("date_fin").append(" < now() and ")
					.append("id_circuit").append(" = ").append(idCircuit)
					.toString();
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			req.executeUpdate(requete);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}
	
	/**
	 * Unlike the circuit variants, this covers all circuits and touches only etat 2. Sections
	 * still at 1 stay as they are, even when expired.
	 */
	public void desactiverTronconsVHInvalide(MyConfiguration myConfig) throws MyException {
		try {
			// Désactive les TDV en état "2" dont la date de fin est dépassée
			String requete = new StringBuilder().append("update ").append("vh.evenement_vh")
					.append(" set ").append("etat").append(" = 0 where ")
					.append("etat").append(" = ").append(2).append(" and ")
					.append("date_fin").append(" < now()")
					.toString();
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			req.executeUpdate(requete);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}

	/**
	 * Active les TDVs associées à un circuit de patrouille
	 * @param idCircuit idCircuit de patrouille
	 * @throws MyException si erreur
	 */
	public void activerTronconsVHCircuit(MyConfiguration myConfig, int idCircuit) throws MyException {
		// Moves the circuit's sections from etat 1 to 2; sections at 0 or already at 2 are
		// unchanged. Combined with desactiverTronconsVHInvalide, a section goes from 1 to 2 here
		// and from 2 to 0 once its date_fin has passed.
		try {
			String requete = new StringBuilder().append("update ").append("vh.evenement_vh")
					.append(" set ").append("etat").append(" = 2 where ")
					.append("etat").append(" = 1 and ")
					.append("id_circuit").append(" = ").append(idCircuit)
					.toString();
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			req.executeUpdate(requete);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}

	/**
	 * Recherche en base toutes les zones VH (troncons VH regroupés géographiquement)
	 * @param myConfig Le fichier de paramétrage
	 * @return La liste des zones VH à envoyer
	 * @throws MyException En cas d'erreur de récupération
	 */
	public Vector<DonneesVH> rechZonesVH(MyConfiguration myConfig) throws MyException {
		// Only date and cch are filled in each zone; the other fields keep their DonneesVH
		// defaults.
		Vector<DonneesVH> listeEvenements = new Vector<DonneesVH>();
		try {
			String requete = TABLE_ZONE_VH.getScriptSelection(null, null, -1);
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if(data.first()) {
				do {
					DonneesVH evenement = new DonneesVH();
					evenement.setDate(SQL.getDate(data, "date", GLSDate.formatDateComplete));
					evenement.setCch(data.getString("cch"));
					listeEvenements.add(evenement);
				} while (data.next());
			}
			return listeEvenements;
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}

	/**
	 * Converti un vecteur de points double en un vecteur de point
	 * @param points Le vecteur de points doubles
	 * @return Le vecteur de points
	 */
	public Vector<GLSPoint> getPoints(Vector<Point2D.Double> points) {
		// One GLSPoint per input point, in the same order.
		Vector<GLSPoint> mesPoints = new Vector<GLSPoint>();
		for (Point2D.Double p : points) {
			mesPoints.add(new GLSPoint(p.getX(), p.getY()));
		}
		return mesPoints;
	}

	/**
	 * Prépare une nouvelle ligne de troncon VH (pour une requête d'insertion par exemple)
	 * @param table La table que l'on souhaite mettre à jour
	 * @param myConfig Le fichier de configuration
	 * @param evenementVH Le tronçon VH à ajouter en base
	 * @return La nouvelle ligne représentant le tronçon VH à mettre à jour
	 */
	private String[] getNouvelleLigneVH(TableSQL table, MyConfiguration myConfig, DonneesVH evenementVH) {
		String[] ligneMiseAJour = table.getNouvelleLigne();
		// Any exception stops the filling. Fields not yet set keep the value given by
		// getNouvelleLigne, and the error is only logged at debug level. The row is still
		// returned, and the caller builds its query from it.
		try {
			ligneMiseAJour[table.getIndiceChamp("id")] = 
				table.getScriptChamp("id", evenementVH.getId());
			// String.valueOf of the date must give 14 digits, year through seconds, to fit the
			// 'YYYYMMDDHH24MISS' mask. The same holds for date_fin below.
			ligneMiseAJour[table.getIndiceChamp("date")] = 
				new StringBuilder()
					.append("to_timestamp(")
						.append(SQL.getStringSQL(String.valueOf(evenementVH.getDate())))
					.append(", 'YYYYMMDDHH24MISS')")
					.toString();
			ligneMiseAJour[table.getIndiceChamp("date_fin")] = 
				new StringBuilder()
					.append("to_timestamp(")
						.append(SQL.getStringSQL(String.valueOf(evenementVH.getDateFin())))
					.append(", 'YYYYMMDDHH24MISS')")
					.toString();
			ligneMiseAJour[table.getIndiceChamp("cch")] = 
				table.getScriptChamp("cch", evenementVH.getCch());
			ligneMiseAJour[table.getIndiceChamp("prDebut")] = 
				table.getScriptChamp("prDebut", evenementVH.getPrDebut());
			ligneMiseAJour[table.getIndiceChamp("prFin")] = 
				table.getScriptChamp("prFin", evenementVH.getPrFin());
			// Narrowed to int to match the integer column, which is read back with getInt.
			ligneMiseAJour[table.getIndiceChamp("abscissePrDebut")] = 
				table.getScriptChamp("abscissePrDebut", (int) evenementVH.getDistancePrDebut());
			ligneMiseAJour[table.getIndiceChamp("abscissePrFin")] = 
				table.getScriptChamp("abscissePrFin", (int) evenementVH.getDistancePrFin());
			ligneMiseAJour[table.getIndiceChamp("axe")] = 
				table.getScriptChamp("axe", evenementVH.getAxe());
			ligneMiseAJour[table.getIndiceChamp("sens")] = 
				table.getScriptChamp("sens", evenementVH.getSens());
			ligneMiseAJour[table.getIndiceChamp("longueur")] = 
				table.getScriptChamp("longueur", evenementVH.getLongueur());
			ligneMiseAJour[table.getIndiceChamp("etat")] = 
				table.getScriptChamp("etat", evenementVH.getEtat());
			ligneMiseAJour[table.getIndiceChamp("mcig_id")] = 
				table.getScriptChamp("mcig_id", evenementVH.getMcig());
			ligneMiseAJour[table.getIndiceChamp("seuil_salage")] = 
				table.getScriptChamp("seuil_salage", evenementVH.getSeuilSalage());
			ligneMiseAJour[table.getIndiceChamp("deneigement")] = 
				table.getScriptChamp("deneigement", evenementVH.getDeneigement());
			ligneMiseAJour[table.getIndiceChamp("largeur")] = 
				table.getScriptChamp("largeur", evenementVH.getLargeur());
			ligneMiseAJour[table.getIndiceChamp("salage")] = 
				table.getScriptChamp("salage", evenementVH.getSalage());
			ligneMiseAJour[table.getIndiceChamp("id_circuit")] = 
				table.getScriptChamp("id_circuit", evenementVH.getIdCircuit());
			ligneMiseAJour[table.getIndiceChamp("zone_routiere")] = 
				table.getScriptChamp("zone_routiere", evenementVH.getZoneRoutiere());
			ligneMiseAJour[table.getIndiceChamp("indice")] = 
				table.getScriptChamp("indice", evenementVH.getIndice());
			ligneMiseAJour[table.getIndiceChamp("id_patrouille")] = 
				table.getScriptChamp("id_patrouille", evenementVH.getIdPatrouille());
			ligneMiseAJour[table.getIndiceChamp("coordonnees")] = 
				table.getScriptChamp("coordonnees", evenementVH.getCoordonnees());
			myConfig.getLogs().debug(new StringBuilder().append("TRONCON VH ").append(ligneMiseAJour).toString());
		} catch (Exception e) {
			myConfig.getLogs().debug(new StringBuilder().append("ERREUR LORS DE LA RECHERCHE DE L'INDICE DU CHAMP ").append(e.getMessage()).toString(), e);
		}
		return ligneMiseAJour;
	}
    
    /**
     * Converti un vecteur de points en une chaine de caractères identifiant les coordonnées des points
     * @param points Le vecteur de points
     * @return Une chaîne de caractère identifiant les coordonnées des points
     */
    public static String getPointsToString(Vector<GLSPoint> points) {
    	StringBuffer ligne = new StringBuffer();
    	for (int i = 0; i < points.size() - 1; i++) {
			ligne.append(getPointToString(points.get(i)));
			ligne.append(SEPARATEUR_POINTS);
		}
    	ligne.append(getPointToString(points.lastElement()));
		return ligne.toString();
	}
    
    /**
     * Converti un point en une chaîne de caractères donnant sa position
     * @param point Le point dont on souhaite avoir les coordonnées
     * @return Une chaîne de caractère identifiant les coordonnées du point
     */
	public static String getPointToString(GLSPoint point) {
		return new StringBuilder().append(point.getX()).append(ServiceBDVH.SEPARATEUR_COORDONNEES).append(point.getY()).toString();
	}
    
    /**
     * Recherche les départements
     * @param myConfig La configuration de la strcuture
     * @return La liste des départements
     * @throws Exception En cas d'erreur d'exécution de la requête de recherche
     */
    public Vector<Departement> getDepartements(MyConfiguration myConfig) throws Exception {
    	return this.getDepartements(myConfig, null);
    }
    
	/**
	 * Spécifisation du chemin de publication des données VH
	 * @return Le chemin de publication spécifique aux données VH
	 * @throws Exception En cas d'erreur de spécification du chemin de publication des données VH
	 */
	public static String getCheminPublicationDonneesXSD() throws Exception {
		MyConfiguration myConfig = MyConfiguration.getInstance();
		return myConfig.getStringParameter("/prism/vh/nomDonneesXSD");
	}
	
	/**
	 * Permet d'exporter les données d'une zone routière vers la BD BISON FUTE
	 * @param myConfig la structure de config
	 * @param carto la zone routière correspondant aux données
	 * @param districts les districts gérés par la zone routière
	 */
	public void exportDonneesVHXML(MyConfiguration myConfig, CartoAdmin carto, Vector<DistrictAdmin> districts) {
		// Any failure, whether in path building or in the export itself, is logged with the carto
		// and not rethrown.
		try {
			MetiersVHXML.exportDonneesVHDir(getCheminPublicationDonneesXSD(), null, carto, districts, getCheminPublicationDonneesXMLDirBisonFute(carto));
		} catch (Exception e) {
			myConfig.getLogs().error(new StringBuilder().append("ERREUR GENERATION DONNEES XML DIR ").append(carto).toString(), e);
		}
	}
	
	/**
	 * Spécifisation du chemin de publication pour la BD BISON FUTE
	 * @return Le chemin de publication spécifique pour la BD BISON FUTE
	 * @throws Exception En cas d'erreur de spécification du chemin de publication pour la BD BISON FUTE
	 */
	public static String getCheminPublicationBisonFute() throws Exception {
		// The directory is the chemin value followed by sousRepertoire, each passed through
		// Fichier.completerChemin.
		MyConfiguration myConfig = MyConfiguration.getInstance();
		return Fichier.completerChemin(Fichier.completerChemin(myConfig.getStringParameter("/prism/vh/bisonFute/chemin")).concat(myConfig.getStringParameter("/prism/vh/bisonFute/sousRepertoire")));
	}
	
	/**
	 * Permet d'obtenir le chemin de publication spécifiquement pour la BD BISON FUTE
	 * @param carto la zone routière correspondant aux données
	 * @return le chemin de publication spécifiquement pour la BD BISON FUTE
	 * @throws Exception En cas d'erreur de spécification du chemin de publication pour la BD BISON FUTE
	 */
	public static String getCheminPublicationDonneesXMLDirBisonFute(CartoAdmin carto) throws Exception {
		// The file name is the prefixeDonneesXMLDir value, then the carto name, then ".xml". A
		// prefix "dir_" and a carto named "Est" give a path ending in dir_Est.xml. carto must not
		// be null.
		MyConfiguration myConfig = MyConfiguration.getInstance();
		return getCheminPublicationBisonFute().concat(myConfig.getStringParameter("/prism/vh/bisonFute/prefixeDonneesXMLDir").concat(carto.getNom()).concat(".").concat("xml"));
	}

	/**
	 * Recherche les départements
	 * @param myConfig La configuration de la strcuture
	 * @param where Les champs sur lesquels on peut effectuer une recherche restrictive
	 * @return La liste des départements
	 * @throws Exception En cas d'erreur d'exécution de la requête de recherche
	 */
	public Vector<Departement> getDepartements(MyConfiguration myConfig, String where) throws Exception {
		// An empty result gives an empty vector. On failure the caller only gets a fixed message
		// naming the department query; the cause is in the log.
		try {
			String requete = TABLE_DEPARTEMENT.getScriptSelection(where, null, -1);
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			Vector<Departement> departements = new Vector<Departement>();
			if (data.first()) {
				do {
					Departement departement = new Departement();
					departement.setNumero(SQL.getString(data, "id"));
					departement.setNom(SQL.getString(data, "nom"));
					departement.setRegion(SQL.getString(data, "region"));
					departement.setPrefecture(SQL.getString(data, "prefecture"));
					departements.add(departement);
				} while (data.next());
			}
			return departements;
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("ERREUR DANS LA REQUETE DEPARTEMENT");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new Exception("EXCEPTION DANS LA REQUETE DEPARTEMENT");
		}
	}

	/**
	 * Permet de mettre à jour la table des troncons VH
	 * @param myConfig Le fichier de paramétrage
	 * @param listeEvenementsVH La liste des VH à ajouter en base de données
	 * @throws Exception En cas d'erreur de la mise à jour
	 */
	public void miseAJourTronconVH(MyConfiguration myConfig, Vector<DonneesVH> listeEvenementsVH) throws Exception {
		miseAJourVH(myConfig, TABLE_TRONCON_VH, listeEvenementsVH);
	}

	/**
	 * Publie les évènements véhicules d'une zone routière vers la BD BISON FUTE
	 * @param myConfig Le fichier de parametrage
	 * @param listeEvenementsVH La liste des évènements véhicules à publier
	 * @param zone La zone routière des évènements
	 */
	public void publieEvenementVHSerpe(MyConfiguration myConfig, Vector<EvenementVH> listeEvenementsVH, String zone) {
		CartoAdmin carto;
		try {
			// If the zone lookup fails, carto stays null and the export still runs.
			// exportDonneesVHXML then fails when building the file name from carto.getNom() and
			// only logs it, so nothing is published.
			carto = ServiceBDCarto.getCartoZoneRoutiere(zone);
		} catch (Exception e) {
			carto = null;
			myConfig.getLogs().error("", e);
		}
		Vector<DistrictAdmin> districts = convertEvenementsVHToDistrictAdmin(myConfig, listeEvenementsVH);
		this.exportDonneesVHXML(myConfig, carto, districts);
	}
	/**
	 * Convertie les évènements véhicules en district d'évènement véhicules
	 * @param myConfig Le fichier de parametrage
	 * @param evenementsVH La liste des évènements véhicules à traiter
	 * @return La liste des districts
	 */
	public Vector<DistrictAdmin> convertEvenementsVHToDistrictAdmin(MyConfiguration myConfig, Vector<EvenementVH> evenementsVH) {
		DistrictAdmin district = null;
		Vector<EvenementVH> evenementsVHDistrict = null;
		Vector<DistrictAdmin> districts = null;
		for (EvenementVH evenementVH : evenementsVH) {
			String nomDistrict = evenementVH.getDistrict();
			if (districts == null) {
				districts = new Vector<DistrictAdmin>();
				district = new DistrictAdmin();
				district.setLibelle(nomDistrict);
				evenementsVHDistrict = new Vector<EvenementVH>();
			} else if (!district.equals(nomDistrict)) {
				district.setEvenementsVh(evenementsVHDistrict);
				districts.add(district);
				district = new DistrictAdmin();
				district.setLibelle(nomDistrict);
				evenementsVHDistrict = new Vector<EvenementVH>();
			}
			evenementsVHDistrict.add(evenementVH);
		}
		// The first group is only created inside the loop, so with no events an empty vector is
		// returned. The last group is added here because
		// the loop only closes a group when the next one begins.
		if (districts == null) {
			return new Vector<DistrictAdmin>();
		}
		district.setEvenementsVh(evenementsVHDistrict);
		districts.add(district);
		return districts;
	}

	/**
	 * Recherche une sous liste des événements vh
	 * @param myConfig Le fichier de paramétrage
	 * @param clauseWhere La clause de recherche en base de données
	 * @return Le vecteur des données VH
	 * @throws MyException En cas d'erreur de récupération
	 */
	public Vector<EvenementVH> rechEvenementsVHSerpe(MyConfiguration myConfig, String clauseWhere) throws MyException {
		// The selected fields must include nom_district and zone_routiere from the district table,
		// because the row mapping reads both. Rows come ordered by district name, then by ordre.
		return this.rechEvenementsVHSerpe(
			myConfig, 
			TABLE_EVENEMENT_VH.getListeChampsAvecTable()
				.concat(",")
				.concat(TABLE_DISTRICT.getChampAvecTable("nom_district"))
				.concat(",")
				.concat(TABLE_DISTRICT.getChampAvecTable("zone_routiere")),
			clauseWhere,
			TABLE_DISTRICT.getChampAvecTable("nom_district").concat(", ").concat(TABLE_EVENEMENT_VH.getChampAvecTable("ordre")),
			"vh.evenement_vh_serpe".concat(",").concat("vh.district")
		);
	}
	
	/**
	 * Recherche une sous liste des événements vh
	 * @param myConfig Le fichier de paramétrage
	 * @param mse La zone de gestion routière dont on souhaite obtenir les données
	 * @return Le vecteur des données VH
	 * @throws MyException En cas d'erreur de récupération
	 */
	public Vector<EvenementVH> rechEvenementsVHSerpePourZone(MyConfiguration myConfig, String mse) throws MyException {
		StringBuffer clauseZoneRoutiere = new StringBuffer();
		clauseZoneRoutiere.append(
			TABLE_DISTRICT.getScriptEgaliteChamp(
				"zone_routiere", mse, true));
		String requeteWhere = clauseZoneRoutiere.toString();
		return this.rechEvenementsVHSerpe(myConfig, requeteWhere);
	}
	
	/**
	 * Recherche une sous liste des événements vh
	 * @param myConfig Le fichier de paramétrage
	 * @param champs Les champs sur lesquels effectuer une recherche
	 * @param clauseWhere La clause de recherche en base de données
	 * @param orderBy La clause de tri en base de données
	 * @return Le vecteur des données VH
	 * @throws MyException En cas d'erreur de récupération
	 */
	public Vector<EvenementVH> rechEvenementsVHSerpe(MyConfiguration myConfig, String champs, String clauseWhere, String orderBy, String from) throws MyException {
		Vector<EvenementVH> listeEvenements = new Vector<EvenementVH>();
		myConfig.getLogs().debug(new StringBuilder().append("RECHERCHE VH EVT ").append(clauseWhere).toString());
		myConfig.getLogs().debug(new StringBuilder().append("RECHERCHE VH EVT ").append(TABLE_EVENEMENT_VH.getNom()).toString());
		try {
			// The join to TABLE_DISTRICT on id_district is always added: alone when no clause is
			// given, otherwise after " AND ". AND binds tighter than OR, so a caller clause
			// containing OR needs its own parentheses.
			if (GLS.estVide(clauseWhere)) {
				clauseWhere = TABLE_EVENEMENT_VH.getJointure(TABLE_DISTRICT, "id_district");
			} else {
				clauseWhere += new StringBuilder().append(" AND ").append(TABLE_EVENEMENT_VH.getJointure(TABLE_DISTRICT, "id_district")).toString();
			}
			TableSQL sql = TABLE_EVENEMENT_VH;
			String requete = TableSQL.getScriptSelection(champs, from, clauseWhere, orderBy, -1); 
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first()) {
				do {
					EvenementVH evenement = new EvenementVH();
					evenement.setId(data.getString("id"));
					evenement.setDate(SQL.getDate(data, "date", GLSDate.formatDateComplete));
					evenement.setDescription(data.getString("description"));
					evenement.setAxe(data.getString("axe"));
					evenement.setPrDebut(data.getString("prDebut"));
					evenement.setPrFin(data.getString("prFin"));
					evenement.setSens(data.getString("sens"));
					evenement.setCch(data.getString("cch"));
					evenement.setCch2(data.getString("cch2"));
					evenement.setTendanceCC(data.getString("tendancecc"));
					evenement.setTraitement(data.getString("traitement"));
					evenement.setMeteo(data.getString("meteo"));
					evenement.setCommentaire(data.getString("commentaire"));
					evenement.setCommentaireInterne(data.getString("commentaire_interne"));
					evenement.setEquipements(data.getString("equipements"));
					evenement.setDepartementPrDebut(data.getString("departementPrDebut"));
					evenement.setDepartementPrFin(data.getString("departementPrFin"));
					evenement.setLongueur(SQL.getInt(data, "longueur"));
					evenement.setDistrict(data.getString("nom_district"));
					evenement.setZoneRoutiere(data.getString("zone_routiere"));
					evenement.setEtatChaussee(data.getString("etat_chaussee"));
					evenement.setVent(data.getString("vent"));
					evenement.setTemperature(data.getString("temperature"));
					if (!data.isNull("x_debut")) {
						evenement.setXDebut(data.getFloat("x_debut"));
					} else {
						evenement.setXDebut(0.0);
					}
					if (!data.isNull("x_fin")) {
						evenement.setXFin(data.getFloat("x_fin"));
					} else {
						evenement.setXFin(0.0);
					}
					if (!data.isNull("y_debut")) {
						evenement.setYDebut(data.getFloat("y_debut"));
					} else {
						evenement.setYDebut(0.0);
					}
					if (!data.isNull("y_fin")) {
						evenement.setYFin(data.getFloat("y_fin"));
					} else {
						evenement.setYFin(0.0);
					}
					// Missing coordinates become an empty string and missing x/y values become
					// 0.0, so callers never get null for these fields.
					if (!data.isNull("coordonnees_positif")) {
						evenement.setCoordonneesPositif(Geometry.getPointsToString(SQL.getPoints2D(SQL.getChampGeometryLine(SQL.getObject(data, "coordonnees_positif", null)))));
					} else {
						evenement.setCoordonneesPositif("");
					}
					if (!data.isNull("coordonnees_negatif")) {
						evenement.setCoordonneesNegatif(Geometry.getPointsToString(SQL.getPoints2D(SQL.getChampGeometryLine(SQL.getObject(data, "coordonnees_negatif", null)))));
					} else {
						evenement.setCoordonneesNegatif("");
					}
					// Extensions
					try {
						if (data.findColumn("nom_carto") > -1 && !data.isNull("nom_carto")) {
							evenement.getExtension().setValeur("nom_carto", data.getString("nom_carto"));
						}
						if (data.findColumn("code_type_carto") > -1 && !data.isNull("code_type_carto")) {
							evenement.getExtension().setValeur("code_type_carto", data.getString("code_type_carto"));
						}
						if (data.findColumn("description_zone_routiere") > -1 && !data.isNull("description_zone_routiere")) {
							evenement.getExtension().setValeur("description_zone_routiere", data.getString("description_zone_routiere"));
						}
					} catch (Exception e) { }
					listeEvenements.add(evenement);
				} while (data.next());
			}
			return listeEvenements;
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			e.printStackTrace();
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}
	/**
	 * Permet de mettre à jour la table des troncons VH
	 * @param myConfig Le fichier de paramétrage
	 * @param listeEvenementsVH La liste des VH à ajouter en base de données
	 * @throws Exception En cas d'erreur de la mise à jour
	 */
	public void miseAJourEvenementVH(MyConfiguration myConfig, Vector<DonneesVH> listeEvenementsVH) throws Exception {
		// Writes to TABLE_TRONCON_VH, the same table as miseAJourTronconVH.
		miseAJourVH(myConfig, TABLE_TRONCON_VH, listeEvenementsVH);
	}

	/**
	 * Permet de mettre à jour la table des zones VH
	 * @param myConfig Le fichier de paramétrage
	 * @param listeEvenementsVH La liste des VH à ajouter en base de données
	 * @throws Exception En cas d'erreur de la mise à jour
	 */
	public void miseAJourZoneVH(MyConfiguration myConfig, Vector<DonneesVH> listeEvenementsVH) throws Exception {
		miseAJourVH(myConfig, TABLE_ZONE_VH, listeEvenementsVH);
	}

	/**
	 * Ajoute des troncons VH à une sous table de la base de données
	 * @param myConfig Le fichier de paramétrage
	 * @param table La table que l'on souhaite mettre à jour
	 * @param listeEvenementsVH La liste des VH à ajouter en base de données
	 * @throws Exception En cas d'erreur lors de l'ajout
	 */
	public void ajoutTronconVH(MyConfiguration myConfig, TableSQL table, Vector<DonneesVH> listeEvenementsVH) throws Exception {
		// Insert only, with no existence check. A rejected insert is logged and the loop moves on
		// to the next event. Nothing is done when GLS.estVide reports the vector as empty.
		if (!GLS.estVide(listeEvenementsVH)) {
			for (DonneesVH evenement : listeEvenementsVH) {
				myConfig.getLogs().debug(new StringBuilder().append("EVT VH ").append(evenement.getId()).append(" -- ").append(evenement.getCch()).append(" -- ").toString());
				try {
					String requete = table.getRequeteInsertion(getNouvelleLigneVH(table, myConfig, evenement));
					myConfig.getLogs().debug(requete);
					RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
					req.executeUpdate(requete);
				} catch (RequeteurSQLException e) {
					myConfig.getLogs().error(e.getMessage(), e);
				} catch (Exception e) {
					myConfig.getLogs().error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Efface un troncon VH d'une sous table de la base de données
	 * @param myConfig Le fichier de paramétrage
	 * @param table La table que l'on souhaite mettre à jour
	 * @param donneesVH Les données VH à supprimer de la base de données
	 */
	public void supprimerEvenementVH(MyConfiguration myConfig, TableSQL table, DonneesVH donneesVH) {
		// Deletes every row carrying this id. A failure is logged, not thrown, so callers cannot
		// tell whether the row was removed.
		String requete = new StringBuilder().append("delete from ").append(table.getNom()).append(" where ").append("id").append(" = ").append(SQL.getStringSQL(donneesVH.getId())).toString();
		myConfig.getLogs().debug(requete);
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try {
			req.executeUpdate(requete);
		} catch (Exception e) {
			myConfig.getLogs().error("", e);
		}
	}

	/**
	 * Teste si une donnée véhicule existe en base
	 * @param myConfig Le fichier de paramétrage
	 * @param donneesVH La donnée à tester
	 * @param table La table que l'on souhaite mettre à jour
	 * @return Vrai si la donnée véhicule existe (reconnue par son identifiant), faux sinon
	 */
	public boolean existe(MyConfiguration myConfig, TableSQL table, DonneesVH donneesVH) {
		// True when at least one row has this id. A failed query also yields false.
		boolean existe = false;
		String requete = new StringBuilder().append("select ").append("id").append(" from ").append(table.getNom()).append(" where ").append("id").append(" = ").append(SQL.getStringSQL(donneesVH.getId())).toString();
		myConfig.getLogs().debug(requete);
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try {
			DataSet data = req.executeSelect(requete);
			existe = data.first();
		} catch (Exception e) {
			myConfig.getLogs().error("", e);
		}
		return existe;
	}
	
	/**
	 * Permet de mettre à jour une table VH
	 * @param myConfig Le fichier de paramétrage
	 * @param table La table que l'on souhaite mettre à jour
	 * @param listeEvenementsVH La liste des VH à ajouter en base de données
	 * @throws Exception En cas d'erreur de la mise à jour
	 */
	public void miseAJourVH(MyConfiguration myConfig, TableSQL table, Vector<DonneesVH> listeEvenementsVH) throws Exception {
		// Upsert keyed on id: each event is updated if a row with its id exists and inserted
		// otherwise. Null entries are skipped. A failure on one event is logged and the others
		// still run, so the method returns normally even when some rows were not written.
		myConfig.getLogs().debug(new StringBuilder().append("MISE A JOUR VH ").append(listeEvenementsVH).toString());
		if (!GLS.estVide(listeEvenementsVH)) {
			myConfig.getLogs().debug(new StringBuilder().append("nb donnees vh ").append(listeEvenementsVH.size()).toString());
			for (DonneesVH evenement : listeEvenementsVH) {
				if (evenement == null) {
					continue;
				}
				myConfig.getLogs().debug(new StringBuilder().append("EVT VH ").append(evenement.getId()).append(" -- ").append(evenement.getCch()).append(" -- ").toString());
				try {
					String requete;
					// existe also returns false when its own query fails, so a failed check leads
					// to an insertion attempt.
					if (existe(myConfig, table, evenement)) {
						requete = table.getRequeteModification(getNouvelleLigneVH(table, myConfig, evenement));
					} else {
						requete = table.getRequeteInsertion(getNouvelleLigneVH(table, myConfig, evenement));
					}
					myConfig.getLogs().debug(requete);
					RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
					req.executeUpdate(requete);
				} catch (RequeteurSQLException e) {
					myConfig.getLogs().error(e.getMessage(), e);
				} catch (Exception e) {
					myConfig.getLogs().error(e.getMessage(), e);
				}
			}
		}
	}

}
