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
 * Each method takes its own connection and releases it in finally. SQLException is rethrown as the
 * unchecked DAOException.
 */
public class VehiculeDAOJDBC implements IVehiculeDAO {

	private DAOFactory daoFactory;
	private IBusinessService businessService;

	private void setVehiculeObsolete(VehiculeEnIntervention v) {
		desactiverPosition(v.getMcigId());
	}

	@Override
	public void desactiverPosition(String mcigId) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			// Only rows still marked current (etat_loc = 1) are changed, so calling this twice is
			// harmless. Afterwards the vehicle is only found through the last-known-position
			// branch of getVehiculesEnIntervention.
			pstm = connection.prepareStatement("UPDATE prism.localisation SET etat_loc=0 WHERE etat_loc = 1 and mcig_id=?");
			pstm.setString(1, mcigId);
			pstm.execute();
			Log.info("Position véhicule (mcig : " + mcigId + ") obsolète");
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	public Collection<PGobject> getTronconsPatrouillesPGObject(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<PGobject> ts = new ArrayList<>();
		// A null or empty set returns an empty collection without opening a connection.
		if ((idPatrouilleSuivi != null) && (idPatrouilleSuivi.size() >0)) {
			String req = "select v.id,v.id_patrouille as idp, cch, st_transform(coordonnees,4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				// The ids are sent as a single text[] so one ANY(?) placeholder matches all of
				// them.
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					t.setCode(rs.getString("cch"));
					t.setDate(rs.getTimestamp("date"));
					ts.add((PGobject) rs.getObject("coord"));
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return ts;
	}

	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre, Date dateHisto) {
		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// A table name cannot be a bind parameter, so it is inserted as text. It defaults to
		// "localisation" when the setting is absent.
		String tableLocalisation = businessService.getConfiguration().getString("tableLocalisationVehiculePasBouge", "localisation");
		String req = "SELECT commune, axe,pr,abscisse_pr,cch,debit_sel, debit_saumure,largeur_travail,vitesse_vehicule,km_parcouru, km_sale,"
				+ " position_lame, temperature_sol, temperature_air, humidite_air,altitude ,  coordonnees as geom,"
				+ "  l.date_heure_loc, c.delegation, c.nom, p.equipier, p.code_vehicule, m.arret, "
				+ " p.debut as debut_patrouille, p.fin as fin_patrouille,"
				+ "  p.id_circuit, p.id as id_patrouille, v.immatriculation,v.numero_telephone,p.type as code_module_metier,m.difficulte,m.telephone, "
				+ " mv.icone_vehicule,mv.nom as nom_marque_vehicule,"
				+ "  c.centre,c.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail, l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.humidite_air,"
				+ "  m.mcig_id "
				+ " from localisation l, utilisateur c, mcig m, patrouille p, vehicule v, marque_vehicule mv WHERE l.id_patrouille = p.id"
				+ " and l.mcig_id = m.mcig_id "
				+ " and c.id_utilisateur = m.id_utilisateur and p.code_vehicule = v.code "
				+ " and v.id_marque_vehicule = mv.id "
				+ " and c.mse = ? " + " AND ((l.etat_loc = 1) OR "
				+ " (l.id_patrouille = p.id and (p.code_vehicule, l.date_heure_loc) in ( SELECT distinct(p.code_vehicule), max(date_heure_loc) from " + tableLocalisation + " l, patrouille p"
				+ " where etat_loc = 0 "
				+ " 	and p.id = l.id_patrouille ";


		// These filters are appended before the GROUP BY closes, so they sit inside the subquery
		// and only narrow the last-known positions; rows with etat_loc = 1 are not filtered by
		// module.
		if (!GLS.estVide(filtre.codeModuleMetier)){
			if (filtre.afficheModulesHerites){
				req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
			}else{
				req += " AND p.type = ANY(?) ";
			}
		}

		if (dateHisto == null) {
			// In live mode, vehicles that already have a current position (etat_loc = 1) are
			// excluded from the fallback. This keeps each vehicle from appearing once through each
			// branch.
			req += " 	and  p.code_vehicule not in (select code_vehicule from patrouille p1, localisation l1 where p1.id = l1.id_patrouille and l1.etat_loc = 1)";
		} else {
			req += " and l.date_heure_loc <=  ? ";
		}
		// The window length is read from configuration as a number of hours and turned into an
		// interval by appending ' hours'. For example, a value of 6 with a reference time of 10:00
		// keeps positions after 04:00.
		req += " 	and l.date_heure_loc >  " + "(CAST(? as timestamp) - " + " CAST(textcat(text((select valeur from prism.configuration where champ = 'tempsValiditeInformationVehicule'  and zone_routiere = ? )), text(' hours')) as interval)"
				+ ")" + " GROUP by code_vehicule)))";
		
		req += " order by p.debut desc";

		Log.debug("requette vehicule : " + req);
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// The first placeholder is c.mse, bound to the configured road zone.
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// Placeholders must be bound in the order they were appended to req: mse, the module
			// array(s), then the date bound(s), then the zone. Any change to the SQL building
			// above must be mirrored here.
			int indexParam = 2;
			if (!GLS.estVide(filtre.codeModuleMetier)){
				Array a = connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
				pstm.setArray(indexParam, a);
				indexParam++;
				
				if (filtre.afficheModulesHerites){
					// The inherited-module filter has two ANY(?) placeholders, so the same array
					// is bound twice: once for the module code and once for the module it inherits
					// from.
					pstm.setArray(indexParam, a);
					indexParam++;
				} 
			}
			// In live mode only the window start is bound, and it is taken as the current time. In
			// history mode dateHisto fills both the "<= ?" upper bound and the window start.
			if (dateHisto == null) {
				pstm.setTimestamp(indexParam, new Timestamp(GregorianCalendar.getInstance().getTimeInMillis()));
				indexParam++;
				pstm.setString(indexParam, ConfigurationFactory.getInstance().get("zoneroutiere"));
				indexParam++;
			} else {
				pstm.setTimestamp(indexParam, new Timestamp(dateHisto.getTime()));
				indexParam++;
				pstm.setTimestamp(indexParam, new Timestamp(dateHisto.getTime()));
				indexParam++;
				pstm.setString(indexParam, ConfigurationFactory.getInstance().get("zoneroutiere"));
				indexParam++;
			}

			rs = pstm.executeQuery();
			pps = parseVehiculesEnInterventionHisto(rs);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}

	@Override
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules) {
		return getTronconsCompletsPatrouilles(codeVehicules, null);
	}

	@Override
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules, Date dateHisto) {
		Vector<TronconSuiviComplet> listeEvenements = new Vector<TronconSuiviComplet>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer listeVehicule = new StringBuffer("");
		// A null or empty list adds no vehicle filter, so events of every patrol are returned.
		if (codeVehicules != null && codeVehicules.size() > 0) {
			boolean first = true;
			listeVehicule.append(" and p.code_vehicule in (");
			for (String codeV : codeVehicules) {
				if (!first) {
					listeVehicule.append(",");
				} else {
					first = false;
				}
				listeVehicule.append("'");
				// quotes doubled so the code stays inside the SQL literal
				listeVehicule.append(String.valueOf(codeV).replace("'", "''"));
				listeVehicule.append("'");
			}
			listeVehicule.append(") ");
		}
		String requete="SELECT vh.evenement_vh.id,vh.evenement_vh.date,vh.evenement_vh.date_fin,vh.evenement_vh.cch,"
				+ "vh.evenement_vh.axe,vh.evenement_vh.prDebut,vh.evenement_vh.prFin,vh.evenement_vh.abscissePrDebut,vh.evenement_vh.abscissePrFin,"
				+ "  vh.evenement_vh.etat,vh.evenement_vh.longueur,vh.evenement_vh.sens,vh.evenement_vh.mcig_id,vh.evenement_vh.zone_routiere,"
				+ "vh.evenement_vh.id_circuit,vh.evenement_vh.indice,vh.evenement_vh.seuil_salage,vh.evenement_vh.deneigement,  vh.evenement_vh.id_patrouille,"
				+ "vh.evenement_vh.coordonnees, vh.evenement_vh.coordonnees as coordonneesBis "
				+ "FROM vh.evenement_vh, patrouille p  WHERE ";
		// Live mode keeps only events with etat >= 1 from the last 12 hours before now(). History
		// mode drops the etat test and keeps (dateHisto - 12h, dateHisto]. For example, 18:00
		// gives events after 06:00 up to 18:00.
		if (dateHisto == null) {
			requete += "vh.evenement_vh.etat >= 1 AND p.id = vh.evenement_vh.id_patrouille " + listeVehicule.toString() + " and vh.evenement_vh.date  >  (now() -  interval '12 hour') ";
		} else {
			requete += " p.id = vh.evenement_vh.id_patrouille " + listeVehicule.toString() + " and vh.evenement_vh.date  >  (CAST(? as timestamp) -  interval '12 hour') "
					+ " and vh.evenement_vh.date  <=  ? ";
		}
		requete += " ORDER BY vh.evenement_vh.date asc";

		String CHAMP_ID = "id";
		String CHAMP_DATE = "date";
		String CHAMP_DATE_FIN = "date_fin";
		String CHAMP_AXE = "axe";
		String CHAMP_PR_DEBUT = "prDebut";
		String CHAMP_PR_FIN = "prFin";
		String CHAMP_ABSCISSE_PR_DEBUT = "abscissePrDebut";
		String CHAMP_ABSCISSE_PR_FIN = "abscissePrFin";
		String CHAMP_SENS = "sens";
		String CHAMP_CCH = "cch";
		String CHAMP_LONGUEUR = "longueur";
		String CHAMP_ZONE_ROUTIERE = "zone_routiere";
		String CHAMP_MCIG = "mcig_id";
		String CHAMP_ETAT = "etat";
		String CHAMP_ID_CIRCUIT = "id_circuit";
		String CHAMP_SEUIL_SALAGE = "seuil_salage";
		String CHAMP_DENEIGEMENT = "deneigement";
		String CHAMP_INDICE = "indice";
		String CHAMP_ID_PATROUILLE = "id_patrouille";

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			if (dateHisto != null) {
				pstm.setTimestamp(1, new Timestamp(dateHisto.getTime()));
				pstm.setTimestamp(2, new Timestamp(dateHisto.getTime()));
			}
			rs = pstm.executeQuery();
			TronconSuiviComplet evenement;
			while (rs.next()) {
				evenement = new TronconSuiviComplet();
				// getInt returns 0 for SQL NULL, so nullable columns are tested first and the bean
				// keeps its default. longueur is not tested and reads 0 when NULL.
				if (rs.getObject(CHAMP_DATE) != null) {
					evenement.setDateDebut(rs.getTimestamp(CHAMP_DATE).getTime());
				}
				if (rs.getObject(CHAMP_DATE_FIN) != null) {
					evenement.setDateFin(rs.getTimestamp(CHAMP_DATE_FIN).getTime());
				}

				evenement.setCch(rs.getString(CHAMP_CCH));
				if (rs.getObject(CHAMP_PR_DEBUT) != null) {
					evenement.setPrDebut(rs.getInt(CHAMP_PR_DEBUT));
				}
				evenement.setId(rs.getString(CHAMP_ID));
				evenement.setAxe(rs.getString(CHAMP_AXE));
				if (rs.getObject(CHAMP_PR_FIN) != null) {
					evenement.setPrFin(rs.getInt(CHAMP_PR_FIN));
				}
				if (rs.getObject(CHAMP_ABSCISSE_PR_DEBUT) != null) {
					evenement.setDistancePrDebut(rs.getInt(CHAMP_ABSCISSE_PR_DEBUT));
				}
				if (rs.getObject(CHAMP_ABSCISSE_PR_FIN) != null) {
					evenement.setDistancePrFin(rs.getInt(CHAMP_ABSCISSE_PR_FIN));
				}
				if (rs.getObject(CHAMP_ETAT) != null) {
					evenement.setEtat(rs.getInt(CHAMP_ETAT));
				}
				evenement.setLongueur(rs.getInt(CHAMP_LONGUEUR));
				if (rs.getObject(CHAMP_SENS) != null) {
					evenement.setSens(rs.getInt(CHAMP_SENS));
				}
				evenement.setMcig(rs.getString(CHAMP_MCIG));
				evenement.setZoneRoutiere(rs.getString(CHAMP_ZONE_ROUTIERE));

				if (rs.getObject(CHAMP_ID_CIRCUIT) != null) {
					evenement.setIdCircuit(rs.getInt(CHAMP_ID_CIRCUIT));
				}
				if (rs.getObject(CHAMP_INDICE) != null) {
					evenement.setIndice(rs.getInt(CHAMP_INDICE));
				}
				if (rs.getObject(CHAMP_SEUIL_SALAGE) != null) {
					evenement.setSeuilSalage(rs.getInt(CHAMP_SEUIL_SALAGE));
				}
				if (rs.getObject(CHAMP_DENEIGEMENT) != null) {
					evenement.setDeneigement(rs.getInt(CHAMP_DENEIGEMENT));
				}
				evenement.setIdPatrouille(rs.getString(CHAMP_ID_PATROUILLE));

				// The geometry is read through the coordonneesBis alias of the same column.
				evenement.setCoordonnees(Geometry.getPointsToString(SQL.getChampGeometryLine(rs.getObject("coordonneesBis"))));

				listeEvenements.add(evenement);
			}

			return listeEvenements;

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		// A null id returns an empty collection without querying.
		if (idPatrouilleSuivi != null) {
			// The line is simplified with a tolerance of 0.05 in the stored SRID's units before
			// lateralize_line is applied. It is then reprojected to 4326 so the x/y arrays are
			// longitude/latitude.
			String req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, idPatrouilleSuivi);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					t.setCode(rs.getString("cch"));
					t.setLongueur(rs.getInt("longueur"));
					t.setDate(rs.getTimestamp("date"));
					// The cast assumes every row holds a non-null LineString. A NULL or other
					// geometry type throws at runtime and aborts the whole read.
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
					float[][] f = Geometry.getLineToFloat(geom);
					t.setX(f[0]);
					t.setY(f[1]);
					ts.add(t);
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return ts;
	}

	@Override
	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouilleSuivi, boolean lateralize) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		if (idPatrouilleSuivi != null) {
			String req = "";
			// lateralize chooses between the offset line and the plain simplified line. Both are
			// reprojected to 4326.
			if (lateralize) {
				req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
			} else {
				req = "select cch, st_transform((ST_SimplifyPreserveTopology(coordonnees,0.05)),4326) as coord, longueur,date from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
			}
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, idPatrouilleSuivi);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					t.setCode(rs.getString("cch"));
					t.setDate(rs.getTimestamp("date"));
					t.setLongueur(rs.getInt("longueur"));
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
					float[][] f = Geometry.getLineToFloat(geom);
					t.setX(f[0]);
					t.setY(f[1]);
					ts.add(t);
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return ts;
	}

	@Override
	public Localisation getLocalisationPatrouille(String mcig_id) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Localisation loc = new Localisation();
		// A null id returns an empty Localisation, never null.
		if (mcig_id != null) {
			String req = "SELECT coordonnees, date_heure_loc, etat_loc, mcig_id, type, axe, pr, "
					+ "abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, vitesse_vehicule, km_parcouru, km_sale, "
					+ "position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, "
					+ "commune, adresse FROM localisation WHERE mcig_id = ?";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, mcig_id);
				rs = pstm.executeQuery();
				// Every matching row adds one point. The date is overwritten on each row, so it
				// holds the date of the last row read.
				while (rs.next()) {
					Point geom = (Point) ((PGgeometry) rs.getObject("coordonnees")).getGeometry();
					loc.addCoordonnees(geom.x, geom.y);
					loc.setDateHeureLoc(rs.getTimestamp("date_heure_loc"));
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return loc;
	}

}
