package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueCircuitBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.NiveauService;
import gls.outils.GLS;
import gls.outils.sql.SQL;
import java.awt.geom.Point2D;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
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
	private Extension configuration;

	private List<BarreauVH> getBarreauxFromDonneesExternes() {
		List<BarreauVH> barreaux = new ArrayList<BarreauVH>();
		String requete = "";
		// Rows without geometry are excluded, and rows come oldest first by date.
		requete = "SELECT id as id, cch as cch, date as maj, libelle as niveau,  coordonnees as coordonnees from donnees_externes.donnees_vh_troncon where not coordonnees is null ORDER BY date ASC";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			rs = pstm.executeQuery();
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				troncon.setId(rs.getString("id"));
				troncon.setCch(rs.getString("cch"));
				troncon.setClassification(rs.getString("niveau"));
				troncon.setMajDate(rs.getTimestamp("maj"));
				try {				
					if (rs.getObject("coordonnees") != null) {
						Vector xs = new Vector();
						Vector ys = new Vector();

						Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
								.getPoints2DByGeometry(SQL
										.getChampGeometry(rs
												.getObject("coordonnees")));

						// All parts of a multi-part geometry are concatenated into one X/Y
						// sequence, in part order.
						for (int k = 0; k < coordPArGeometry.size(); k++) {
							Vector<Point2D.Double> coord = coordPArGeometry
									.get(k);
							int nbPoint = coord.size();
							for (int i = 0; i < nbPoint; i++) {
								xs.add(coord.get(i).x);
								ys.add(coord.get(i).y);
							}
						}

						// Conversion des coordonnees en float
						final float[] xf = new float[xs.size()];
						final float[] yf = new float[ys.size()];
						for (int i = 0; i < xf.length; i++) {
							// Values go through float, so precision is lost compared with the
							// per-part double arrays below.
							xf[i] = new Double((Double) xs.get(i)).floatValue();
							yf[i] = new Double((Double) ys.get(i)).floatValue();
						}
						troncon.setX(xf);
						troncon.setY(yf);
						
						//on recupere aussi les liste des coordonnees des segments
						try {
							// One double[] pair is kept per part so each segment can be drawn
							// separately.
							Vector<double[]> xsML = new Vector<double[]>();
							Vector<double[]> ysML = new Vector<double[]>();		
							
							for (int k = 0; k < coordPArGeometry.size(); k++) {
								Vector<Point2D.Double> coord = coordPArGeometry
										.get(k);
								int nbPoint = coord.size();
								double[] x = new double[nbPoint] ;
								double[] y = new double[nbPoint] ;
								for (int i = 0; i < nbPoint; i++) {
									x[i] = coord.get(i).x;
									y[i] = coord.get(i).y;
								}
								xsML.add(x);
								ysML.add(y);
							}
							troncon.setXs(xsML);
							troncon.setYs(ysML);
						}
						catch(Exception e){
						}
					}
				} catch (Exception e) {
					troncon.setX(null);
					troncon.setY(null);
				}
				barreaux.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return barreaux;
	}

	private class CCHStatus {
		String cch;
		String status;
		String couleur;
	}

	private Map<String, CCHStatus> listeCCH;

	private String getStatus(String cch) {

		if (getConfiguration().get("CONFIG_LISTE_CCH_STATUS") != null) {
			// The parsed list is built on first use and then reused by getStatus and getColor, so
			// later changes to the configuration are not seen.
			if (listeCCH == null) {
				listeCCH = new HashMap<String, CCHStatus>();
				for (String val : ((String) getConfiguration().get(
						"CONFIG_LISTE_CCH_STATUS")).split(",")) {
					// Each comma-separated entry must be "cch;status;couleur". An entry with fewer
					// than three fields throws ArrayIndexOutOfBoundsException.
					String[] valeurs = val.split(";");
					CCHStatus cchStatus = new CCHStatus();
					cchStatus.cch = valeurs[0];
					cchStatus.status = valeurs[1];
					cchStatus.couleur = valeurs[2];
					listeCCH.put(valeurs[0], cchStatus);
				}
			}
			// Configured codes match case-sensitively, unlike the built-in codes below. An unknown
			// code, or null, falls back to the default.
			if (listeCCH.get(cch) != null) {
				return listeCCH.get(cch).status;
			} else {
				return "Sans évènement signalé";
			}

		} else {
			// Built-in codes match ignoring case. A null cch throws NullPointerException here.
			if (cch.equalsIgnoreCase("NR"))
				return "Sans évènement signalé";
			if (cch.equalsIgnoreCase("ES0"))
				return "Sans évènement signalé";
			if (cch.equalsIgnoreCase("ES1"))
				return "Verglas localisé ou givre";
			if (cch.equalsIgnoreCase("ES2"))
				return "Verglas généralisé";
			if (cch.equalsIgnoreCase("ES3"))
				return "Neige tassée verglacée";
			if (cch.equalsIgnoreCase("ES4"))
				return "Neige < 2 cm";
			if (cch.equalsIgnoreCase("ES5"))
				return "Neige comprise entre 2 et 5 cm";
			if (cch.equalsIgnoreCase("ES6"))
				return "Neige > 5 cm";
			return "Sans évènement signalé";

		}
	}

	private String getColor(String cch) {
		if (getConfiguration().get("CONFIG_LISTE_CCH_STATUS") != null) {
			if (listeCCH == null) {
				listeCCH = new HashMap<String, CCHStatus>();
				for (String val : ((String) getConfiguration().get(
						"CONFIG_LISTE_CCH_STATUS")).split(",")) {
					String[] valeurs = val.split(";");
					CCHStatus cchStatus = new CCHStatus();
					cchStatus.cch = valeurs[0];
					cchStatus.status = valeurs[1];
					cchStatus.couleur = valeurs[2];
					listeCCH.put(valeurs[0], cchStatus);
				}
			}
			if (listeCCH.get(cch) != null) {
				return listeCCH.get(cch).couleur;
			} else {
				// Unknown codes get neutral grey: 125 formats as "#7d7d7d".
				return String.format("#%02x%02x%02x", 125, 125, 125);
			}
		} else {
			if (cch.equalsIgnoreCase("NR"))
				return String.format("#%02x%02x%02x", 206, 206, 206);
			if (cch.equalsIgnoreCase("ES0"))
				return String.format("#%02x%02x%02x", 245, 236, 154);
			if (cch.equalsIgnoreCase("ES1"))
				return String.format("#%02x%02x%02x", 248, 187, 208);
			if (cch.equalsIgnoreCase("ES2"))
				return String.format("#%02x%02x%02x", 244, 143, 177);
			if (cch.equalsIgnoreCase("ES3"))
				return String.format("#%02x%02x%02x", 240, 98, 146);
			if (cch.equalsIgnoreCase("ES4"))
				return String.format("#%02x%02x%02x", 187, 222, 253);
			if (cch.equalsIgnoreCase("ES5"))
				return String.format("#%02x%02x%02x", 100, 181, 246);
			if (cch.equalsIgnoreCase("ES6"))
				return String.format("#%02x%02x%02x", 33, 150, 243);
			return String.format("#%02x%02x%02x", 125, 125, 125);
		}
	}

	/**
	 * The key is built from the level, so niveau "2" reads "width_niveau_service_2". A missing key
	 * falls back to width_niveau_service_defaut, then to 5. An empty niveau uses the default
	 * directly.
	 */
	private int getWidth(String niveau) {
		int widthNiveauServiceDefaut = configuration.getInt(
				"width_niveau_service_defaut", 5);
		if (!GLS.estVide(niveau)) {
			return configuration.getInt("width_niveau_service_"
					+ niveau, widthNiveauServiceDefaut);
		} else
			return widthNiveauServiceDefaut;
	}

	/**
	 * Same lookup as getWidth with the "network_niveau_service_" prefix and a final default of 1.
	 */
	private int getNetwork(String niveau) {
		int networkNiveauServiceDefaut = configuration.getInt(
				"network_niveau_service_defaut", 1);
		if (!GLS.estVide(niveau)) {
			return configuration.getInt("network_niveau_service_"
					+ niveau, networkNiveauServiceDefaut);
		} else
			return networkNiveauServiceDefaut;
	}

	@Override
	public List<BarreauVH> getBarreauxVH(int circuit, boolean sansCoordoonees) {
		List<BarreauVH> liste = new ArrayList<BarreauVH>();
		// Projects the WGS84 line to Lambert-93 (EPSG:2154, metres), simplifies it with a 10 m
		// tolerance, buffers it by 20 m with 2 segments per quarter circle, then returns the
		// polygon in 4326. The column is added only when sansCoordoonees is false.
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String requete = "SELECT * "
				+ (sansCoordoonees ? ""
						: buffer)
				+ " FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id AND  donnees_metier.troncon_circuit_ext.idcircuit = ?  ORDER BY indice, delegation, centre, id_groupe, troncon_id";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, circuit);
			rs = pstm.executeQuery();
			Log.debug(pstm.toString());
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				
				fabriqueTroncon(rs, troncon);
				
				liste.add(troncon);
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
	public boolean changerEtatNiveauServiceCircuit(Circuit circuit, int etat) {
		String requete = "UPDATE prism.circuit SET etat_niveau_service=? WHERE id=?";
		boolean res = false;

		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, etat);
			pstm.setInt(2, GLS.getInt(circuit.getId()));

			res = pstm.execute();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		return res;
	}

	@Override
	public List<Circuit> getListeCircuitsParEtatNiveauService(
			int etatNiveauService) {
		List<Circuit> liste = new ArrayList<Circuit>();
		// Only circuits with systeme=0 are listed.
		String requete = "SELECT * FROM prism.circuit WHERE etat_niveau_service=? AND systeme=0";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, etatNiveauService);
			rs = pstm.executeQuery();
			Log.debug(pstm.toString());
			while (rs.next()) {
				Circuit c = new Circuit();
				c.setId(String.valueOf(rs.getInt("id")));
				c.setNom(rs.getString("nom"));
				c.setDelegation(rs.getString("delegation"));
				c.setType(rs.getString("type"));
				c.setArchive(rs.getBoolean("archive"));
				c.setCentre(rs.getString("centre"));
				// getLong returns 0 for SQL NULL, so the null check leaves the service level unset
				// rather than 0.
				if (rs.getObject("fk_niveau_service") != null)
					c.setNiveauService(rs.getLong("fk_niveau_service"));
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

	@Override
	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(
			Circuit circuit, Timestamp dateDebutInit, int bufferSize,
			double ratioParcours, boolean tronconPreCalcules) {
		List<SyntheseTableauBordStatistiqueCircuitBean> retour = new ArrayList<SyntheseTableauBordStatistiqueCircuitBean>();

		List<Troncon> troncons = null;

		// Taken once, so every bean built below carries the same update time.
		Date dateMaj = GregorianCalendar.getInstance().getTime();

		Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
		Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();
		Map<String, Vector<double[]>> mapPositionXs = new HashMap<String, Vector<double[]>>();
		Map<String, Vector<double[]>> mapPositionYs = new HashMap<String, Vector<double[]>>();
		Map<String, Date> mapDerniereDatePAssage = new HashMap<String, Date>();

		if (tronconPreCalcules) {

			// The precomputed query has no circuit filter, so rows for every circuit come back.
			// The maps passed here are filled, but this method never reads them back.
			return getStatTronconPrecalcule(null, bufferSize, mapPourcentage,
					mapPatrouillesId, mapPositionXs, mapPositionYs,
					mapDerniereDatePAssage);
		}

		troncons = getCircuitTroncons(circuit, false, 0, true, false);

		NiveauService niveauService = null;

		if (circuit.getNiveauService() != null) {
			for (NiveauService ns : getNiveauxService()) {
				if (ns.getId() == circuit.getNiveauService()) {
					niveauService = ns;
				}
			}
		}

		// A frequency of 0 is passed when the circuit has no matching service level. If several
		// levels share the id, the last one wins.
		int frequenceMin = niveauService != null ? niveauService
				.getFrequence() : 0;

		if (tronconPreCalcules) {

			getStatTronconPrecalcule(circuit, bufferSize, mapPourcentage,
					mapPatrouillesId, mapPositionXs, mapPositionYs,
					mapDerniereDatePAssage);

		} else {

			Timestamp dateDebut = dateDebutInit;
			Timestamp dateFin = null;

			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			if (niveauService != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateDebut);
				// The window ends at 23:59:59 of the start day and the same instant is moved back
				// nbPeriode months. For example, a start of 15/03 10:00 with nbPeriode 1 gives
				// 15/02 23:59:59 to 15/03 23:59:59. Milliseconds are kept as they were.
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
					// Adding to WEEK_OF_MONTH shifts by whole weeks, so nbPeriode 2 starts the
					// window 14 days before the end of the start day.
					cal.add(Calendar.WEEK_OF_MONTH,
							-niveauService.getNbPeriode());
					dateDebut = new Timestamp(cal.getTimeInMillis());
				} else {
					// A one-day level looks forward: the window runs from dateDebutInit to the
					// same time the next day, and the time of day is kept.
					if (niveauService.getNbPeriode() == 1) {
						cal.add(Calendar.DAY_OF_WEEK,
								niveauService.getNbPeriode());
						dateFin = new Timestamp(cal.getTimeInMillis());
					} else {
						// For other day counts the window ends at dateDebutInit and starts
						// nbPeriode days earlier. For example, 15/03 10:00 with nbPeriode 3 starts
						// at 12/03 10:00.
						dateFin = new Timestamp(cal.getTimeInMillis());
						cal.add(Calendar.DAY_OF_YEAR,
								-niveauService.getNbPeriode());
						dateDebut = new Timestamp(cal.getTimeInMillis());
					}
				}
				if (!(niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.JOUR && niveauService
						.getNbPeriode() == 1)) {
					sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				}

			} else {
				// Without a service level the window is one day forward from dateDebutInit.
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateDebut);
				cal.add(Calendar.DAY_OF_WEEK, 1);
				dateFin = new Timestamp(cal.getTimeInMillis());
			}
			getStatTronconTempsReel(circuit, bufferSize, mapPourcentage,
					mapPatrouillesId, mapPositionXs, mapPositionYs,
					mapDerniereDatePAssage, dateDebut, dateFin);
		}
		// A troncon with no computed statistics gets null from each map for its percentage,
		// patrols, date and positions.
		for (Troncon troncon : troncons)
			retour.add(new SyntheseTableauBordStatistiqueCircuitBean(troncon
					.getId(), troncon.toString(), mapPourcentage
					.get(troncon.getId()), frequenceMin, mapPatrouillesId
					.get(troncon.getId()), mapDerniereDatePAssage.get(troncon
					.getId()), dateMaj, mapPositionXs.get(troncon.getId()),
					mapPositionYs.get(troncon.getId()), String.valueOf(troncon
							.getPrDebut()), String.valueOf(troncon
							.getAbscissePrDebut()), String.valueOf(troncon
							.getPrFin()), String.valueOf(troncon
							.getAbscissePrFin()), circuit.getNom(), circuit
							.getDelegation(), circuit.getCentre()
							));

		return retour;
	}

	private List<SyntheseTableauBordStatistiqueCircuitBean> getStatTronconPrecalcule(
			Circuit circuit, int bufferSize, Map<String, Integer> mapPourcentage,
			Map<String, String[]> mapPatrouillesId,
			Map<String, Vector<double[]>> mapPositionXs, Map<String, Vector<double[]>> mapPositionYs,
			Map<String, Date> mapDerniereDatePAssage) {
		List<SyntheseTableauBordStatistiqueCircuitBean> retour = new ArrayList<SyntheseTableauBordStatistiqueCircuitBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {

			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT * FROM stats.circuit_exploitation s, donnees_metier.troncon_circuit tc, prism.circuit c  WHERE s.idtroncon = tc.id AND tc.idcircuit = c.id ORDER BY c.delegation,c.centre,c.nom");

			rs = pstm.executeQuery();
			while (rs.next()) {

				String[] derniersPassages = null;

				// The column must hold a text array for the String[] cast. A NULL column stores
				// null patrols for the troncon.
				Array arrayIdPatrouilles = rs.getArray("patrouille_id");
				if (arrayIdPatrouilles != null)
					derniersPassages = (String[]) arrayIdPatrouilles.getArray();
				String tronocnID = String.valueOf(rs.getInt("idtroncon"));
				mapPatrouillesId.put(tronocnID, derniersPassages);

				int pourcentage = rs.getInt("pourcentage_parcouru");
				Date dateDernierPassage = rs.getTimestamp("date_dernier_passage");
				Date datemaj = rs.getTimestamp("date_maj");

				String nomCircuit = rs.getString("nom");
				String delegation = rs.getString("delegation");
				String centre = rs.getString("centre");

				String prDebut = rs.getString("prdebut");
				String abscissePrDebut = rs.getString("abscisseprdebut");
				String prFint = rs.getString("prfin");
				String abscissePrFin = rs.getString("abscisseprfin");

				// getInt returns 0 when the circuit has no service level.
				int niveau = rs.getInt("fk_niveau_service");

				String description = rs.getString("axe");

				Vector<double[]> xsML = new Vector<double[]>();
				Vector<double[]> ysML = new Vector<double[]>();

				// on recupere aussi les liste des coordonnees des segments
				try {

					Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
							.getPoints2DByGeometry(SQL.getChampGeometry(rs
									.getObject("geom_non_parcourue")));

					for (int k = 0; k < coordPArGeometry.size(); k++) {
						Vector<Point2D.Double> coord = coordPArGeometry.get(k);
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
				}

				retour
						.add(new SyntheseTableauBordStatistiqueCircuitBean(
								tronocnID, description, pourcentage, niveau,
								derniersPassages, dateDernierPassage, datemaj,
								xsML, ysML, prDebut, abscissePrDebut, prFint,
								abscissePrFin, nomCircuit, delegation, centre));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

}
