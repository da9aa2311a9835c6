package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueCircuitBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.NiveauService;
import gls.outils.sql.SQL;
import java.awt.geom.Point2D;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ReferentielDAOJDBC implements IReferentielDAO {

    private DAOFactory daoFactory;

    private Map<String, Circuit> circuits;
    /**
     * Fonction de récupération des statistiques d'historique des parcours de
     * circuits
     */
    private void getStatTronconTempsReel(
	    Circuit circuit,
	    int bufferSize,
	    Map<String, Integer> mapPourcentage,
	    Map<String, String[]> mapPatrouillesId,
	    Map<String, Vector<double[]>> mapPositionXs,
	    Map<String, Vector<double[]>> mapPositionYs,
	    Map<String, Date> mapDerniereDatePAssage, Timestamp dateDebut,
	    Timestamp dateFin) {
	// Fills the caller's maps for one circuit, keyed by tronçon id; a later row with the same id
	// overwrites the earlier one.
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection
		    .prepareStatement("SELECT * FROM prism.troncon_circuit_stats_district(?,?,?,?,?)");

	    // On remplit la requete
	    pstm.setInt(1, Integer.valueOf(circuit.getId()));
	    pstm.setTimestamp(2, dateDebut);
	    pstm.setTimestamp(3, dateFin);
	    pstm.setInt(4, bufferSize);
	    // Fifth argument is fixed at 1 and sent as NUMERIC to match the function signature.
	    pstm.setObject(5, Integer.valueOf(1), Types.NUMERIC);

	    rs = pstm.executeQuery();
	    while (rs.next()) {
		String[] derniersPassages = null;

		// A SQL null array leaves a null entry; a non-null one must be a text array for the
		// String[] cast.
		Array arrayIdPatrouilles = rs.getArray("patrouille_id");
		if (arrayIdPatrouilles != null) {
		    derniersPassages = (String[]) arrayIdPatrouilles
			    .getArray();
		}
		String tronocnID = String.valueOf(rs.getInt("id_troncon"));
		mapPatrouillesId.put(tronocnID, derniersPassages);
		mapPourcentage.put(tronocnID, rs.getInt("pourcentage"));
		Date dateDernierPassage = rs.getTimestamp("date_dernier_passage");
		mapDerniereDatePAssage.put(tronocnID, dateDernierPassage);

		/** Récupération des trajets non passés **/
		try {
		    Vector<double[]> xsML = new Vector<double[]>();
		    Vector<double[]> ysML = new Vector<double[]>();

		    // A geometry that fails to parse is skipped for this row only: percentage, patrols and
		    // date stay recorded, but the X and Y maps get no entry, so their lookups give null.
		    Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
			    .getPoints2DByGeometry(SQL.getChampGeometry(rs
				    .getObject("geom_non_parcourue")));

		    for (int k = 0; k < coordPArGeometry.size(); k++) {
 Vector<Point2D.Double> coord = coordPArGeometry
				.get(k);
			int nbPoint = coord.size();
			double[] x = new double[nbPoint];
			double[] y = new double[nbPoint];

			// x and y are parallel arrays, one pair per geometry part.
			for (int i = 0; i < nbPoint; i++) {
			    x[i] = coord.get(i).x;
			    y[i] = coord.get(i).y;
			}

			xsML.add(x);
			ysML.add(y);
		    }

		    mapPositionXs.put(tronocnID, xsML);
		    mapPositionYs.put(tronocnID, ysML);
		} catch (Exception e) {
		    // Erreur lors de la lecture de la géométrie, pas de tracé
		}
	    }

	} catch (SQLException e) {
	    // Only SQL errors propagate, wrapped in DAOException; geometry errors are absorbed per
	    // row.
	    throw new DAOException(e);
	} finally {
	    // Closing happens in finally so the connection is released on failure too.
	    DAOUtil.close(connection, pstm, rs);
	}

    }

   

    @Override
    public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(
	    List<Circuit> circuits, Timestamp dateDebutInit, int bufferSize,
	    double ratioParcours) {
	List<SyntheseTableauBordStatistiqueCircuitBean> retour = new ArrayList<SyntheseTableauBordStatistiqueCircuitBean>();
	NiveauService niveauService = null;
	List<Troncon> troncons = new ArrayList<Troncon>();

	for (Circuit circuit : circuits) {
	    // Tronçons of every circuit are gathered; one appearing in two circuits yields two beans.
	    troncons.addAll(this.getCircuitTroncons(circuit, false, 0, true));
	    if (circuit.getNiveauService() != null) {
		for (NiveauService ns : this.getNiveauxService()) {
		    // When several circuits carry a service level, the one found last wins and sets the
		    // window for all circuits.
		    if (ns.getId() == circuit.getNiveauService().longValue()) {
			niveauService = ns;
		    }
		}
	    }
	}

	Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
	Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();
	Map<String, Vector<double[]>> mapPositionXs = new HashMap<String, Vector<double[]>>();
	Map<String, Vector<double[]>> mapPositionYs = new HashMap<String, Vector<double[]>>();
	Map<String, Date> mapDerniereDatePAssage = new HashMap<String, Date>();

	Timestamp dateDebut = dateDebutInit;
	Timestamp dateFin = null;
	int frequenceMin = 0;

	Date dateMaj = GregorianCalendar.getInstance().getTime();

	// Affichage selon le niveau de service s'il a été renseigné
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	if (niveauService != null) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(dateDebut);

	    // The end is pushed to 23:59:59 of the start's day (milliseconds kept), then the start
	    // moves back nbPeriode months; with nbPeriode 2, a start on the 15th at 10:00 gives the
	    // 15th at 23:59:59 two months earlier up to the 15th at 23:59:59.
	    if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.MOIS) {
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.HOUR_OF_DAY, 23);

		dateFin = new Timestamp(cal.getTimeInMillis());
		cal.add(Calendar.MONTH, -niveauService.getNbPeriode());
		dateDebut = new Timestamp(cal.getTimeInMillis());

	    } else if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.SEMAINE) {
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.HOUR_OF_DAY, 23);

		dateFin = new Timestamp(cal.getTimeInMillis());
		// Adding to WEEK_OF_MONTH moves the date by whole weeks, so nbPeriode 3 gives a 21-day
		// window ending at 23:59:59.
		cal.add(Calendar.WEEK_OF_MONTH, -niveauService.getNbPeriode());
		dateDebut = new Timestamp(cal.getTimeInMillis());
	    } else {
		// For a daily level of exactly one day the window runs forward one day from the start; for
		// more days it runs backward nbPeriode days and ends at the start, with the time of day
		// left as given.
		if (niveauService.getNbPeriode() == 1) {
		    cal.add(Calendar.DAY_OF_WEEK, niveauService.getNbPeriode());
		    dateFin = new Timestamp(cal.getTimeInMillis());
		} else {
		    dateFin = new Timestamp(cal.getTimeInMillis());
		    cal.add(Calendar.DAY_OF_YEAR, -niveauService.getNbPeriode());
		    dateDebut = new Timestamp(cal.getTimeInMillis());
		}
	    }

	    if (niveauService.getTypePeriode() != NiveauService.EnumTypePeriode.JOUR
		    || niveauService.getNbPeriode() != 1) {
		sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	    }

	    frequenceMin = niveauService.getFrequence();

	} else {
	    // Without a service level the window is the start plus one day and the minimal frequency
	    // stays 0.
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(dateDebut);
	    cal.add(Calendar.DAY_OF_WEEK, 1);
	    // DAY_OF_WEEK addition moves one calendar day, crossing week and month ends.
	    dateFin = new Timestamp(cal.getTimeInMillis());
	}

	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection
		    .prepareStatement("SELECT * FROM prism.troncon_circuit_stats_district(?,?,?,?,?)");

	    // On remplit la requete

	    Object[] circuitId = new Object[circuits.size()];
	    int index = 0;
	    for (Circuit circuit : circuits) {
		circuitId[index++] = Integer.valueOf(circuit.getId());
	    }
	    // Circuit ids are sent as a smallint array, so each must fit between -32768 and 32767.
	    Array a = connection.createArrayOf("smallint", circuitId);
	    pstm.setArray(1, a);

	    pstm.setTimestamp(2, dateDebut);
	    pstm.setTimestamp(3, dateFin);
	    pstm.setInt(4, bufferSize);
	    pstm.setObject(5, Integer.valueOf(1), Types.NUMERIC);
	    rs = pstm.executeQuery();
	    while (rs.next()) {
		String[] derniersPassages = null;

		Array arrayIdPatrouilles = rs.getArray("patrouille_id");
		if (arrayIdPatrouilles != null) {
		    derniersPassages = (String[]) arrayIdPatrouilles
			    .getArray();
		}
		// Maps are keyed by the id in decimal text, which must match Troncon.getId() for the
		// lookups below.
		String tronocnID = String.valueOf(rs.getInt("id_troncon"));
		mapPatrouillesId.put(tronocnID, derniersPassages);
		mapPourcentage.put(tronocnID, rs.getInt("pourcentage"));
		// Read as java.sql.Date here, whereas the per-circuit reader uses getTimestamp.
		Date dateDernierPassage = rs.getDate("date_dernier_passage");
		mapDerniereDatePAssage.put(tronocnID, dateDernierPassage);

		/** Récupération des trajets non passés **/
		try {
		    Vector<double[]> xsML = new Vector<double[]>();
		    Vector<double[]> ysML = new Vector<double[]>();

		    Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
			    .getPoints2DByGeometry(SQL.getChampGeometry(rs
				    .getObject("geom_non_parcourue")));

		    for (int k = 0; k < coordPArGeometry.size(); k++) {
 Vector<Point2D.Double> coord = coordPArGeometry
				.get(k);
			int nbPoint = coord.size();
			double[] x = new double[nbPoint];
			double[] y = new double[nbPoint];

			for (int i = 0; i < nbPoint; i++) {
			    x[i] = coord.get(i).x;
			    y[i] = coord.get(i).y;
			}

			xsML.add(x);
			ysML.add(y);
		    }

		    mapPositionXs.put(tronocnID, xsML);
		    mapPositionYs.put(tronocnID, ysML);
		} catch (Exception e) {
		    // Erreur lors de la lecture de la géométrie, pas de tracé
		}
	    }

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}
	// Every bean carries the name, delegation and centre of the first circuit only, even when
	// several circuits were passed; an empty circuit list throws here.
	Circuit circuit = circuits.get(0);
	for (Troncon troncon : troncons) {
	    // Each tronçon id must come back from the query, since its percentage is unboxed with
	    // intValue().
	    retour.add(new SyntheseTableauBordStatistiqueCircuitBean(
		    troncon.getId(), troncon.toString(), mapPourcentage
			    .get(troncon.getId()).intValue(), frequenceMin,
		    mapPatrouillesId.get(troncon.getId()), mapDerniereDatePAssage
			    .get(troncon.getId()), dateMaj, mapPositionXs
			    .get(troncon.getId()), mapPositionYs.get(troncon
			    .getId()), String.valueOf(troncon.getPrDebut()),
		    String.valueOf(troncon.getAbscissePrDebut()), String
			    .valueOf(troncon.getPrFin()), String
			    .valueOf(troncon.getAbscissePrFin()), circuit
			    .getNom(), circuit.getDelegation(), circuit
			    .getCentre()));
	}

	return retour;
    }

    @Override
    public void miseAJourStatsCircuitExploitation(Circuit circuit,
	    Timestamp dateDebutInit, int bufferSize, double ratioParcours) {
	List<Troncon> troncons = new ArrayList<Troncon>();
	this.getCircuitTroncons(circuit, false, 0, true);
	NiveauService niveauService = null;
	if (circuit.getNiveauService() != null) {
	    for (NiveauService ns : this.getNiveauxService()) {
		if (ns.getId() == circuit.getNiveauService().longValue()) {
		    niveauService = ns;
		}
	    }
	}

	Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
	Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();

	Timestamp dateDebut = dateDebutInit;
	Timestamp dateFin = null;
	int frequenceMin = 0;

	// Affichage selon le niveau de service s'il a été renseigné
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	if (niveauService != null) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(dateDebut);

	    if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.MOIS) {
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.HOUR_OF_DAY, 23);

		dateFin = new Timestamp(cal.getTimeInMillis());
		cal.add(Calendar.MONTH, -niveauService.getNbPeriode());
		dateDebut = new Timestamp(cal.getTimeInMillis());

	    } else if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.SEMAINE) {
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.HOUR_OF_DAY, 23);

		dateFin = new Timestamp(cal.getTimeInMillis());
		cal.add(Calendar.WEEK_OF_MONTH, -niveauService.getNbPeriode());
		dateDebut = new Timestamp(cal.getTimeInMillis());
	    } else {
		dateFin = new Timestamp(cal.getTimeInMillis());
		cal.add(Calendar.DAY_OF_YEAR, -niveauService.getNbPeriode());
		dateDebut = new Timestamp(cal.getTimeInMillis());
	    }

	    if (niveauService.getTypePeriode() != NiveauService.EnumTypePeriode.JOUR
		    || niveauService.getNbPeriode() != 1) {
		sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	    }

	    frequenceMin = niveauService.getFrequence();

	} else {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(dateDebut);
	    cal.add(Calendar.DAY_OF_WEEK, 1);
	    dateFin = new Timestamp(cal.getTimeInMillis());
	}

	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection
		    .prepareStatement("SELECT * FROM stats.mise_a_jour_stats_circuit_exploitation_district(?,?,?,?,?)");

	    // On remplit la requete
	    pstm.setInt(1, Integer.valueOf(circuit.getId()));
	    pstm.setTimestamp(2, dateDebut);
	    pstm.setTimestamp(3, dateFin);
	    // The update function receives the buffer widened by 5, unlike the statistic read that
	    // passes bufferSize as is.
	    pstm.setInt(4, bufferSize + 5);
	    pstm.setObject(5, Integer.valueOf(1), Types.NUMERIC);

	    // The function is called for its effect only; no result is read and rs stays null when
	    // closed.
	    pstm.executeQuery();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}
    }

    @Override
    public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees,
	    int bufferSize) {

	List<BarreauVH> liste = new ArrayList<BarreauVH>();
	// Coordinates are taken as EPSG:4326, projected to Lambert-93 (2154, metres), simplified at 10
	// m, buffered by bufferSize metres with 2 segments per quarter circle, then returned to 4326.
	String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), "
		+ bufferSize + ", 2), 4326))) as buffer";
	// Without coordinates the buffer column is left out and the join and ordering stay the same.
	String requete = "SELECT * "
		+ (sansCoordonnees ? "" : buffer)
		+ " FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
		+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
		+ "ORDER BY indice, centre, id_groupe, troncon_id";
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement(requete);
	    rs = pstm.executeQuery();

	    while (rs.next()) {
		BarreauVH troncon = new BarreauVH();
		fabriqueTroncon(rs, troncon);
		liste.add(troncon);
	    }

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}

	return liste;
    }

    @Override
    public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutier(
	    List<Centre> centres, Timestamp dateDebut, int bufferSize,
	    int ratioParcours, boolean tronconPreCalcules, String axe, boolean dateDernierPassageConnu) {
	// PLAN : Soit on utilise les tronçons déjà déterminées, soit on charge
	// juste la liste pour les déterminer lors du requêtage
	List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
	List<Troncon> troncons = null;

	Date dateMaj = GregorianCalendar.getInstance().getTime();

	Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
	Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();
	Map<String, Vector<double[]>> mapPositionXs = new HashMap<String, Vector<double[]>>();
	Map<String, Vector<double[]>> mapPositionYs = new HashMap<String, Vector<double[]>>();
	Map<String, Date> mapDerniereDatePAssage = new HashMap<String, Date>();

	// The precomputed path builds and returns its own list; dateDebut and dateDernierPassageConnu
	// are not used there.
	if (tronconPreCalcules) {
	    return getStatSchemaRoutierTronconPrecalcule(centres, bufferSize,
		    mapPourcentage, mapPatrouillesId, mapPositionXs,
		    mapPositionYs, mapDerniereDatePAssage, axe);
	} else {
	    troncons = getTronconsFromSchemaRoutier(centres, false);
	    getStatSchemaRoutierTronconTempsReel(centres, bufferSize,
		    mapPourcentage, mapPatrouillesId, mapPositionXs,
		    mapPositionYs, mapDerniereDatePAssage, dateDebut, dateDernierPassageConnu);
	}

	for (Troncon troncon : troncons) {
	    // Frequency is fixed at -1 and the name and delegation fields are null for the road
	    // schema.
	    retour.add(new SyntheseTableauBordStatistiqueSchemaRoutierBean(
		    troncon.getId(), troncon.toString(), mapPourcentage
			    .get(troncon.getId()).intValue(), -1, mapPatrouillesId
			    .get(troncon.getId()), mapDerniereDatePAssage
			    .get(troncon.getId()), dateMaj, mapPositionXs
			    .get(troncon.getId()), mapPositionYs.get(troncon
			    .getId()), String.valueOf(troncon.getPrDebut()),
		    String.valueOf(troncon.getAbscissePrDebut()),
		    String.valueOf(troncon.getPrFin()), String.valueOf(troncon
			    .getAbscissePrFin()), null, null, troncon
			    .getCircuit(), troncon.getClassification(),
		    troncon.getLongueur()));
	}

	return retour;
    }

    private void getStatSchemaRoutierTronconTempsReel(List<Centre> centres,
	    int bufferSize, Map<String, Integer> mapPourcentage,
	    Map<String, String[]> mapPatrouillesId,
	    Map<String, Vector<double[]>> mapPositionXs,
	    Map<String, Vector<double[]>> mapPositionYs,
	    Map<String, Date> mapDerniereDatePAssage, Timestamp dateDebut,
	    boolean dateDernierPassageConnu) {

	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection
		    .prepareStatement("SELECT * FROM prism.get_stats_schema_routier_exploitation(?,?,?,?,?)");

	    // On remplit la requete
	    String centresNomSQL = "";
	    for(Centre centre : centres) {
		// Names are single-quoted with inner quotes doubled and comma-joined; centres A and B'C
		// give 'A','B''C'.
		centresNomSQL += (centresNomSQL.equals("")?"":",") + "'" + centre.getNom().replace("'", "''") + "'";
	    }
		
	    String conditionWhere = null;
	    
	    // With no centre the condition stays null and is sent as SQL NULL.
	    if(!centresNomSQL.equals("")) {
		conditionWhere = " oid IN (SELECT oid FROM donnees_metier.schema_routier WHERE centre IN (" + centresNomSQL + ") ) ";
	    }
	    pstm.setTimestamp(1, dateDebut);
	    pstm.setBoolean(2, dateDernierPassageConnu);
	    pstm.setString(3, conditionWhere);
	    pstm.setInt(4, bufferSize + 5);
	    pstm.setObject(5, Integer.valueOf(1), Types.NUMERIC);
	    rs = pstm.executeQuery();
	    while (rs.next()) {
		String[] derniersPassages = null;

		Array arrayIdPatrouilles = rs.getArray("patrouille_id");
		if (arrayIdPatrouilles != null) {
		    derniersPassages = (String[]) arrayIdPatrouilles
			    .getArray();
		}
		String tronocnID = String.valueOf(rs.getInt("id_troncon"));
		mapPatrouillesId.put(tronocnID, derniersPassages);
		mapPourcentage.put(tronocnID, rs.getInt("pourcentage"));
		Date dateDernierPassage = rs.getDate("date_dernier_passage");
		mapDerniereDatePAssage.put(tronocnID, dateDernierPassage);

		/** Récupération des trajets non passés **/
		try {
		    Vector<double[]> xsML = new Vector<double[]>();
		    Vector<double[]> ysML = new Vector<double[]>();

		    Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
			    .getPoints2DByGeometry(SQL.getChampGeometry(rs
				    .getObject("geom_non_parcourue")));

		    for (int k = 0; k < coordPArGeometry.size(); k++) {
 Vector<Point2D.Double> coord = coordPArGeometry
				.get(k);
			int nbPoint = coord.size();
			double[] x = new double[nbPoint];
			double[] y = new double[nbPoint];

			for (int i = 0; i < nbPoint; i++) {
			    x[i] = coord.get(i).x;
			    y[i] = coord.get(i).y;
			}

			xsML.add(x);
			ysML.add(y);
		    }

		    mapPositionXs.put(tronocnID, xsML);
		    mapPositionYs.put(tronocnID, ysML);
		} catch (Exception e) {
		    // Erreur lors de la lecture de la géométrie, pas de tracé
		}
	    }

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}

    }

}
