package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BulletinInforoute;
import com.normetec.prismcentral.beans.BulletinInforouteLigne;
import com.normetec.prismcentral.beans.BulletinMediaVH2;
import com.normetec.prismcentral.beans.BulletinMediaVH2Ligne;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * JDBC access to the VH bulletins. Public read and save methods take their own connection from
 * daoFactory and close it in finally; the insert methods use the caller's connection and leave it
 * open.
 */
public class VhDAOJDBC implements IVhDAO {

	private DAOFactory daoFactory;

	@Override
	public BulletinInforoute getDernierBulletinInforoute() {
		Connection connection = null;
		BulletinInforoute retour = new BulletinInforoute();
		Map<Integer,BulletinInforouteLigne> lignes = new HashMap<Integer,BulletinInforouteLigne>();
		Map<Integer, BulletinInforouteLigne> lignesMedia = new HashMap<Integer, BulletinInforouteLigne>();
		try {
			connection = daoFactory.getConnection();
			PreparedStatement pstm = null;
			// Reads the header of the latest bulletin whose nom_ct is empty. If several rows come
			// back, the last one wins. If none do, the date stays unset and the truck count keeps
			// its default.
			pstm = connection.prepareStatement("SELECT id, datetime, nb_camion FROM bulletin WHERE id = (SELECT max(id) FROM bulletin WHERE nom_ct = '') AND nom_ct = ''");
			ResultSet rs = pstm.executeQuery();
			int idBulletin = -1;
			while (rs.next()) {
				retour.setDateTime(rs.getTimestamp("datetime"));
				idBulletin = rs.getInt("id");
				retour.setNbCamions(rs.getInt("nb_camion"));
			}
			rs.close();
			pstm.close();
			
			//ajout des lignes de chaque secteur
			pstm = connection.prepareStatement("SELECT bms.id_ligne, bms.id_groupe, bms.id_secteur, bms.id_inforoute, bs.condition_circulation, bs.etat_chaussee, bs.intervention, bs.precipitation, bs.remarques, bs.interdiction FROM bulletin_media_2_structure bms, b_secteur_bulletin bs WHERE bs.id_secteur = bms.id_secteur AND bs.id_bulletin = (SELECT max(id) FROM bulletin WHERE nom_ct = '' AND datetime > date_trunc('day',current_timestamp)) ORDER BY id_ligne;");
			rs = pstm.executeQuery();
			BulletinInforouteLigne ligne = null;
			BulletinInforouteLigne ligne1 = null;
			BulletinInforouteLigne ligne2 = null;
			// Several sectors can feed one id_ligne. The first row is stored, and each later one
			// is folded in with GetLigneMax.
			while (rs.next()) {
				//si ma ligne n'est pas encore dans la map je l'insere
				if(lignesMedia.get(rs.getInt("id_ligne")) == null ){
					ligne = new BulletinInforouteLigne(rs.getInt("id_groupe"), rs.getInt("id_ligne"), rs.getInt("id_inforoute"), rs.getString("condition_circulation"), rs.getString("remarques"), rs.getInt("precipitation"), rs.getString("intervention"), rs.getString("etat_chaussee"), rs.getBoolean("interdiction"));
					lignesMedia.put(rs.getInt("id_ligne"), ligne);
				} else {
					// si ma ligne est deja dans la map je vais les comparé et recuperer celle qui a le plus fort coef pour chaque attribut
					ligne2 = new BulletinInforouteLigne(rs.getInt("id_groupe"), rs.getInt("id_ligne"), rs.getInt("id_inforoute"), rs.getString("condition_circulation"), rs.getString("remarques"), rs.getInt("precipitation"), rs.getString("intervention"), rs.getString("etat_chaussee"), false);
					ligne1 = lignesMedia.get(rs.getInt("id_ligne"));
					ligne = GetLigneMax(ligne1, ligne2);
					lignesMedia.put(rs.getInt("id_ligne"), ligne);
				}
			}
			rs.close();
			pstm.close();

			//ajout des lignes de chaque axe
			pstm = connection.prepareStatement("SELECT bms.id_ligne, bms.id_groupe,  bms.id_axe, bms.id_inforoute, ba.condition_circulation, ba.etat_chaussee, ba.intervention, ba.precipitation, ba.remarques FROM bulletin_media_2_structure bms, b_axe_bulletin ba WHERE ba.id_axe = bms.id_axe AND ba.id_bulletin = (SELECT max(id) FROM bulletin WHERE nom_ct = '' AND datetime > date_trunc('day',current_timestamp)) ORDER BY id_ligne;");
			rs = pstm.executeQuery();
			while (rs.next()) {
				//si ma ligne n'est pas encore dans la map je l'insere
				if(lignesMedia.get(rs.getInt("id_ligne")) == null ){
					// Axis rows always carry interdiction false, so they never set it on a line.
					ligne = new BulletinInforouteLigne(rs.getInt("id_groupe"), rs.getInt("id_ligne"), rs.getInt("id_inforoute"), rs.getString("condition_circulation"), rs.getString("remarques"), rs.getInt("precipitation"), rs.getString("intervention"), rs.getString("etat_chaussee"), false);
					lignesMedia.put(rs.getInt("id_ligne"), ligne);
				} else {
					// si ma ligne est deja dans la map je vais les comparé et recuperer celle qui a le plus fort coef pour chaque attribut
					ligne2 = new BulletinInforouteLigne(rs.getInt("id_groupe"), rs.getInt("id_ligne"), rs.getInt("id_inforoute"), rs.getString("condition_circulation"), rs.getString("remarques"), rs.getInt("precipitation"), rs.getString("intervention"), rs.getString("etat_chaussee"), false);
					ligne1 = lignesMedia.get(rs.getInt("id_ligne"));
					ligne = GetLigneMax(ligne1, ligne2);
					lignesMedia.put(rs.getInt("id_ligne"), ligne);
				}
			}
			
			// Regroups the media lines by getId(), the id_inforoute value, so media lines sharing
			// an inforoute id merge into one entry of lignes.
			for (BulletinInforouteLigne bligne : lignesMedia.values()) {
				if(lignes.get(bligne.getId()) == null){
					lignes.put(bligne.getId(), bligne);
				} else {
					BulletinInforouteLigne ligneTmp = GetLigneMax(bligne, lignes.get(bligne.getId()));
					lignes.put(ligneTmp.getId(), ligneTmp);
				}
			}
	
			rs.close();
			pstm.close();
			
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
		retour.setLignes(lignes);
		retour.setLignesMedia(lignesMedia);
		return retour;
	}

	/**
	 * Builds a merged line from two lines. Group, line and inforoute ids come from ligne1. Each
	 * attribute takes the more severe of the two values, and interdiction is true if either line
	 * has it.
	 */
	public BulletinInforouteLigne GetLigneMax(BulletinInforouteLigne ligne1, BulletinInforouteLigne ligne2){
		// Comments are joined with no separator. A null comment turns into the text "null" through
		// string concatenation.
		BulletinInforouteLigne retour = new BulletinInforouteLigne(ligne1.getId_groupe(), ligne1.getId_ligne(), ligne1.getId(), ConditionCirculationMax(ligne1.getCc(), ligne2.getCc()), ligne1.getCommentaire()+ligne2.getCommentaire(), PrecipitationMax(ligne1.getEtatPrecipitation(), ligne2.getEtatPrecipitation()), InterventionMax(ligne1.getCodeIntervention(), ligne2.getCodeIntervention()), EtatChausseeMax(ligne1.getCodeEtatChaussee(), ligne2.getCodeEtatChaussee()),(ligne1.getInterdiction() || ligne2.getInterdiction()) );
		return retour;
	}
	
	/**
	 * Priority is C4, then C3, then C2, then C1. Null or any other code on both sides gives "". A
	 * null is only logged.
	 */
	private String ConditionCirculationMax(String CC1, String CC2) {
		String CCFinal = "";
		if(CC1 == null || CC2 == null){
			Log.warn("CC1 == " + CC1);
			Log.warn("CC2 == " + CC2);
		}
		if("C4".equals(CC1) || "C4".equals(CC2)){
			CCFinal ="C4";
		}else if("C3".equals(CC1) ||"C3".equals(CC2)){
			CCFinal ="C3";
		}else if("C2".equals(CC1) || "C2".equals(CC2)){
			CCFinal ="C2";
		}else if("C1".equals(CC1) || "C1".equals(CC2)){
			CCFinal ="C1";
		}
		return CCFinal;
	}
	/**
	 * E wins over T. Anything else on both sides gives "".
	 */
	private String InterventionMax(String Int1, String Int2) {
		String IntFinal = "";
		if("E".equals(Int1) || "E".equals(Int2)){
			IntFinal ="E";
		}else if("T".equals(Int1) || "T".equals(Int2)){
			IntFinal ="T";
		}
		return IntFinal;
	}
	/**
	 * Priority is V, E, L, N, G, H, S. Unknown codes on both sides give "".
	 */
	private String EtatChausseeMax(String EtC1, String EtC2) {
		String EtCFinal = "";
		if("V".equals(EtC1) || "V".equals(EtC2)){
			EtCFinal ="V";
		}else if("E".equals(EtC1) ||"E".equals(EtC2)){
			EtCFinal ="E";
		}else if("L".equals(EtC1) || "L".equals(EtC2)){
			EtCFinal ="L";
		}else if("N".equals(EtC1) || "N".equals(EtC2)){
			EtCFinal ="N";
		}else if("G".equals(EtC1) || "G".equals(EtC2)){
			EtCFinal ="G";
		}else if("H".equals(EtC1) || "H".equals(EtC2)){
			EtCFinal ="H";
		}else if("S".equals(EtC1) || "S".equals(EtC2)){
			EtCFinal ="S";
		}
		return EtCFinal;
	}
	/**
	 * Values fold into three buckets, and the first match wins. Any of 1, 3, 5 or 7 gives 1; else
	 * 2 or 6 gives 2; else 4 gives 4; else 0. Example: (6,4) gives 2, and (3,2) gives 1.
	 */
	private int PrecipitationMax(int Pre1, int Pre2) {
		int PreFinal = 0;
		if(Pre1 == 1 || Pre2 == 1 || Pre1 == 3 || Pre2 == 3 || Pre1 == 5 || Pre2 == 5 || Pre1 == 7 || Pre2 == 7  ){
			PreFinal =1;
		}else if(Pre1 == 2 || Pre2 == 2 || Pre1 == 6 || Pre2 == 6 ){
			PreFinal =2;
		}else if(Pre1 == 4 || Pre2 == 4 ){
			PreFinal =4;
		}
		return PreFinal;
	}
	
	@Override
	public BulletinMediaVH2 getDernierBulletinMediaVH() {
		Connection connection = null;
		BulletinMediaVH2 retour = new BulletinMediaVH2();
		try {
			connection = daoFactory.getConnection();
			// Starts from the empty structure, then overlays today's saved VH values and then the
			// inforoute data.
			retour = initBulletinMediaVH(connection);
			Timestamp dateTimeBulletin = null;
			//date d'aujourd'hui
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Timestamp today = new Timestamp(cal.getTimeInMillis());
			//recupereration du dernier bulletin de la journée s'il existe
			PreparedStatement pstm = null;
			try {
				// The latest bulletin is chosen by datetime_save, not by id. Its id is kept even
				// when it is older than today, but its fields are copied only when its datetime is
				// after midnight today.
				String SQLGetLastIdBulletin = "(SELECT id_bulletin FROM bulletin_media_2 ORDER BY datetime_save DESC LIMIT 1)";
				pstm = connection
						.prepareStatement("SELECT id_bulletin, nb_camions, limite_neige, interdiction, equipements, texte_libre_1, texte_libre_2, datetime FROM bulletin_media_2 WHERE id_bulletin = "+SQLGetLastIdBulletin
								);
				Log.debug(pstm.toString());
				ResultSet rs = pstm.executeQuery();
				while (rs.next()) {
					//si c'est un bulletin de la journée je recupere les infos
					retour.setId(rs.getInt("id_bulletin"));
					dateTimeBulletin = rs.getTimestamp("datetime");
					if (dateTimeBulletin.after(today)) {
						retour.setNbCamions(rs.getInt("nb_camions"));
						retour.setLimitePluieNeige(rs.getInt("limite_neige"));
						retour.setInterdiction(rs.getBoolean("interdiction"));
						retour.setEquipement(rs.getBoolean("equipements"));
						retour.setTexteLibre1(rs.getString("texte_libre_1"));
						retour.setTexteLibre2(rs.getString("texte_libre_2"));
					}
				}
				rs.close();
				pstm.close();
				//si le bulletin media est encore d'actualité je l'initialise sinon je le laisse vide
				if(dateTimeBulletin != null && dateTimeBulletin.after(today)) {
					pstm = connection
							.prepareStatement("SELECT s.id_groupe, l.id_ligne, l.interdiction FROM bulletin_media_2_structure s, bulletin_media_2_ligne l WHERE s.id_ligne = l.id_ligne AND l.id_bulletin = "+SQLGetLastIdBulletin+" ORDER BY s.id_ligne");
					Log.debug(pstm.toString());
					rs = pstm.executeQuery();
					while (rs.next()) {
						// Relies on retour.getLignes() already holding every groupe/ligne pair the
						// join returns.
						retour.getLignes().get(rs.getInt("id_groupe"))
								.get(rs.getInt("id_ligne"))
								.setInterdiction(rs.getBoolean("interdiction"));
					}
					rs.close();
					pstm.close();
					pstm = connection
							.prepareStatement("SELECT s.id_groupe, c.id_ligne, c.id_heure, c.conditions FROM bulletin_media_2_structure s, bulletin_media_2_cc c WHERE s.id_ligne = c.id_ligne AND c.id_bulletin = "+SQLGetLastIdBulletin+" ORDER BY s.id_ligne");
					Log.debug(pstm.toString());
					rs = pstm.executeQuery();
					while (rs.next()) {
						retour.getLignes().get(rs.getInt("id_groupe")).get(rs.getInt("id_ligne")).getCcParHeure().put(rs.getInt("id_heure"), rs.getString("conditions"));
					}
					rs.close();
					pstm.close();
				} else {
					Log.info("Pas de précendent bulletin media aujourd'hui");
				}
				//recup des infos bulletin inforoute
				try {
					//récupération du dernier bulletin inforoute et des bornes min et max de chaque heure
					BulletinInforoute bulletinInforoute = this.getDernierBulletinInforoute();
					Map<Integer,Timestamp> heureTimestampMin = new HashMap<Integer, Timestamp>();
					Map<Integer,Timestamp> heureTimestampMax = new HashMap<Integer, Timestamp>();
					Calendar calHeure;
					calHeure=Calendar.getInstance();
					calHeure.set(Calendar.HOUR_OF_DAY, 0);
					calHeure.set(Calendar.MINUTE, 0);
					Timestamp heureMin = new Timestamp(calHeure.getTimeInMillis());
					// Each hour label splits on "h" into hour and minute. Each slot runs from the
					// previous slot's end to its own time, and the first slot starts at midnight.
					// The windows chain in keySet order, so that order must be chronological.
					// Example: {1:"8h00", 2:"12h00"} gives slot 1 from midnight to 08:00 and slot
					// 2 from 08:00 to 12:00.
					for (int key : retour.getHeures().keySet()) {
						calHeure=Calendar.getInstance();
						String[] heure = retour.getHeures().get(key).split("h");
						calHeure.set(Calendar.HOUR_OF_DAY, Integer.valueOf(heure[0]));
						calHeure.set(Calendar.MINUTE, Integer.valueOf(heure[1]));
						heureTimestampMax.put(key,new Timestamp(calHeure.getTimeInMillis()));
						heureTimestampMin.put(key,heureMin);
						heureMin = new Timestamp(calHeure.getTimeInMillis());
					}
					System.out.println(heureTimestampMin);
					System.out.println(heureTimestampMax);
					Timestamp bulletinInforouteTimestamp = bulletinInforoute.getDateTime();
					Timestamp now = new Timestamp(Calendar.getInstance().getTimeInMillis());
					System.out.println(bulletinInforouteTimestamp);
					System.out.println(now);
					//information globale du bulletin
					// nb camion
					//si le bulletin inforoute est plus frai que le bulletin media et qu'il date de aujourd'hui
					// je prend le nb camion du bulletin inforoute
					if (bulletinInforouteTimestamp.after(dateTimeBulletin) && bulletinInforouteTimestamp.after(today)) {
						retour.setNbCamions(bulletinInforoute.getNbCamions());
					}
				
					//recupération des info sur les lignes
					for (int key : retour.getHeures().keySet()) {
						// Slots that have not started yet are left untouched.
						if(now.after(heureTimestampMin.get(key))){
							//condition circulation
							for (BulletinInforouteLigne ligne : bulletinInforoute.getLignesMedia().values()) {
								//si ma CC n'a pas été saisi par le VH ou que bulletin inforoute est plus frai et que now n'est pas encore dans l'heure
								// je la recupere
								if(retour.getLignes().get(ligne.getId_groupe()).get(ligne.getId_ligne()).getCcParHeure().get(key) == null || (bulletinInforouteTimestamp.after(dateTimeBulletin) && now.before(heureTimestampMax.get(key))))
									retour.getLignes().get(ligne.getId_groupe()).get(ligne.getId_ligne()).getCcParHeure().put(key, ligne.toCC());
								//si le bulletin inforoute est plus frai
								if (bulletinInforouteTimestamp.after(dateTimeBulletin)) {
									// interdiction
									retour.getLignes().get(ligne.getId_groupe()).get(ligne.getId_ligne()).setInterdiction(ligne.getInterdiction());
								}
							}
						}
					}
					
					
				} catch (Exception e) {
					Log.error("erreur recuperation info bulletinMedia",e);
				}
				
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(pstm);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
		return retour;
	}

	@Override
	public BulletinMediaVH2 getBulletinMediaVH(int id_bulletin) {
		Connection connection = null;
		BulletinMediaVH2 retour = new BulletinMediaVH2();
		try {
			connection = daoFactory.getConnection();
			retour = initBulletinMediaVH(connection);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
		return retour;
	}

	private int getDernierIdBulletinMediaVH2(Connection connection) {
		int retour = 1;
		PreparedStatement pstm = null;
		try {
			// max() over an empty table is NULL, which getInt reads as 0, so the first id is 1.
			// Otherwise the next id is the maximum plus one.
			pstm = connection.prepareStatement("SELECT max(id_bulletin) idmax FROM bulletin_media_2");
			ResultSet rs = pstm.executeQuery();
			if (rs.next()) {
				retour = rs.getInt("idmax") + 1;
			}
			rs.close();
			pstm.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(pstm);
		}
		return retour;
	}

	@Override
	public void enregistrerBulletinMediaVH2(BulletinMediaVH2 bulletin) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			// recupération du prochain identifiant
			bulletin.setId(getDernierIdBulletinMediaVH2(connection));
			// enregistrement des infos de bulletin
			this.insertBulletinMedia2ligne(bulletin, connection);
			this.insertBulletinMedia2cc(bulletin, connection);
			// The header row goes in last. Reads find the latest bulletin through
			// bulletin_media_2, so its lines and conditions are already stored when it appears
			// there.
			this.insertBulletinMedia2(bulletin, connection);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
	}

	public void insertBulletinMedia2(BulletinMediaVH2 bulletin, Connection connection) {
		PreparedStatement pstm = null;
		try {
			// insertion du bulletin
			pstm = connection.prepareStatement("INSERT INTO prism.bulletin_media_2(" + " id_bulletin, "
					+ "datetime, " + "datetime_save, " + "id_utilisateur, " + "nb_camions, " + "limite_neige, "
					+ "interdiction, " + "equipements, " + "texte_libre_1, " + "texte_libre_2)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
			pstm.setInt(1, bulletin.getId());
			pstm.setTimestamp(2, bulletin.getDateBulletin());
			// datetime_save decides which bulletin getDernierBulletinMediaVH treats as latest.
			pstm.setTimestamp(3, bulletin.getDateSave());
			pstm.setInt(4, bulletin.getIdUtilisateur());
			pstm.setInt(5, bulletin.getNbCamions());
			pstm.setInt(6, bulletin.getLimitePluieNeige());
			pstm.setBoolean(7, bulletin.getInterdiction());
			pstm.setBoolean(8, bulletin.getEquipement());
			pstm.setString(9, bulletin.getTexteLibre1());
			pstm.setString(10, bulletin.getTexteLibre2());
			Log.debug(pstm.toString());
			pstm.executeUpdate();
			pstm.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(pstm);
		}
	}

	public void insertBulletinMedia2ligne(BulletinMediaVH2 bulletin, Connection connection) {
		PreparedStatement pstm = null;
		try {
			// insertion des lignes

			String sql = "INSERT INTO prism.bulletin_media_2_ligne(" + " id_bulletin, "
					+ "id_ligne, " + "interdiction)" + " VALUES ";
			// One multi-row INSERT with one "(?, ?, ?)" group per line. With no lines the
			// statement ends in "VALUES ;", which the database rejects, and that surfaces as
			// DAOException.
			String sqlValue = "";
			for (Integer key : bulletin.getLignes().keySet()) {
				for (BulletinMediaVH2Ligne ligne : bulletin.getLignes().get(key).values()) {
					//si ce n'est pas la premiere ligne d'insertion on ajoute une virgule avant le groupe de parametres
					if(!"".equals(sqlValue)){
						sqlValue += ", ";
					}
					sqlValue += "(?, ?, ?)";
				}
			}
			sql += sqlValue+";";
			pstm = connection.prepareStatement(sql);
			// The placeholder loop and the binding loop must visit lines in the same order and
			// count. Line index i binds parameters 3i+1 to 3i+3, so the third line (index 2) uses
			// 7, 8 and 9.
			int index = 0; // incrément qui défini l'id preparedStatement
			for (Integer key : bulletin.getLignes().keySet()) {
				for (BulletinMediaVH2Ligne ligne : bulletin.getLignes().get(key).values()) {
					pstm.setInt(index*3+1, bulletin.getId());
					pstm.setInt(index*3+2, ligne.getId_ligne());
					pstm.setBoolean(index*3+3, ligne.isInterdiction());
					index++;
				}
			}
			Log.debug(pstm.toString());
			pstm.executeUpdate();
			pstm.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(pstm);
		}
	}

}
