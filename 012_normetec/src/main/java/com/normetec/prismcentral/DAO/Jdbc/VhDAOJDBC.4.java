package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.AxeVH;
import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.beans.GroupeMediaVH;
import com.normetec.prismcentral.beans.LigneMediaVH;
import com.normetec.prismcentral.beans.SecteurSecondaireVH;
import com.normetec.prismcentral.beans.SecteurVH;
import com.normetec.prismcentral.beans.TypeAxeVH;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * JDBC implementation of IVhDAO. Every method takes its own connection from daoFactory and wraps
 * any SQLException in a DAOException.
 */
public class VhDAOJDBC implements IVhDAO
{

	private DAOFactory daoFactory;

	@Override
	public List<TypeAxeVH> getTypesAxe(String nomCT, int idBulletin)
	{
		List<TypeAxeVH> typesAxe = new ArrayList<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction des types d'axe (en fonction du CT) dans la base
		String req = "SELECT id, nom FROM b_type_axe WHERE id IN (SELECT DISTINCT(ba.id_type_axe) FROM b_axe ba, b_secteur bs, b_secteur_ct bsc WHERE ba.id = bs.id_axe AND bs.id = bsc.id_secteur AND bsc.nom_ct = ?) ORDER BY id";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, nomCT);
			rs = pstm.executeQuery();

			while (rs.next())
			{
				TypeAxeVH typeAxe = new TypeAxeVH(rs.getInt("id"), rs.getString("nom"));
				// Each type calls getTypeAxeBulletin and getAxes, which open their own connections
				// while this result set stays open.
				typeAxe = getTypeAxeBulletin(typeAxe, idBulletin);
				typeAxe.setAxes(getAxes(typeAxe.getId(), nomCT, idBulletin)); // ajout des axes correspondant au type d'axe
				// nbAxes is the list size at this moment and does not follow later changes to the
				// list.
				typeAxe.setNbAxes(typeAxe.getAxes().size());
				typesAxe.add(typeAxe);
			}

			// The statement is closed again in DAOUtil.close. Closing an already closed JDBC
			// statement has no effect.
			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return typesAxe;
	}
	
	@Override
	public List<TypeAxeVH> getTypesAxeV2(String nomCT,int idBulletin) {
		

		List<Integer> indexTypeAxeOrdonnee = new ArrayList<>();
		HashMap<Integer,TypeAxeVH> typesAxe = new HashMap<>();
		HashMap<Integer,AxeVH> axes = new HashMap<>();
		HashMap<Integer,SecteurVH> secteurs = new HashMap<>();
		// The three bulletin maps are loaded before the main query, each on its own connection.
		// Types, axes and sectors without a bulletin row keep their constructor values.
		HashMap<Integer,TypeAxeVH> typesAxeBulletin = getTypesAxeBulletin(idBulletin);
		HashMap<Integer,SecteurVH> secteursBulletin = getSecteursBulletin(idBulletin);
		HashMap<Integer,AxeVH> axesBulletin = getAxesBulletin(idBulletin);
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction des types d'axe (en fonction du CT) dans la base
		String req = "SELECT bta.id as type_axe_id, bta.ordre as type_axe_ordre, bta.nom as type_axe_nom, "
				+ "ba.id as axe_id, ba.nom as axe_nom, "
				+ "bs.id as secteur_id, bs.nom as secteur_nom, bs.niveau_service as secteur_niveau_service "
				+ "FROM prism.b_type_axe bta, prism.b_axe ba, prism.b_secteur bs, prism.b_secteur_ct bsc "
				+ "WHERE bsc.nom_ct = ? "
				+ "AND bs.id = bsc.id_secteur "
				+ "AND bs.id_axe = ba.id"
				+ "\tAND ba.id_type_axe = bta.id "
				+ "ORDER BY bta.ordre ASC, ba.ordre ASC, ba.id ASC, bs.niveau_service ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, nomCT);
			rs = pstm.executeQuery();

			while (rs.next())
			{
				// Rows arrive sorted by type order, axe order, axe id and service level, so the
				// first row of a type fixes its position. indexTypeAxeOrdonnee records that order
				// because the HashMap keeps none.
				if(typesAxe.get(rs.getInt("type_axe_id"))==null){
					indexTypeAxeOrdonnee.add(rs.getInt("type_axe_id"));
					//Ajout des types d'axes dans la map
					TypeAxeVH typeAxe = new TypeAxeVH(rs.getInt("type_axe_id"),rs.getString("type_axe_nom"));
					//Gestion notion par def pour les types d'axes
					//Bulletin
					if(typesAxeBulletin.get(typeAxe.getId())!=null){
						typeAxe.setDifficulte(typesAxeBulletin.get(typeAxe.getId()).getDifficulte());
						typeAxe.setMeteo(typesAxeBulletin.get(typeAxe.getId()).getMeteo());
						typeAxe.setAltitude(typesAxeBulletin.get(typeAxe.getId()).getAltitude());
						typeAxe.setConditions(typesAxeBulletin.get(typeAxe.getId()).getConditions());
					}
					typesAxe.put(typeAxe.getId(),typeAxe);
				}
				
				//Ajout des axes dans la map
				if(axes.get(rs.getInt("axe_id"))==null){
					AxeVH axe = new  AxeVH(rs.getInt("axe_id"),rs.getString("axe_nom"));
					//Gestion notions par def pour les axes
					//Bulletin
					if(axesBulletin.get(axe.getId())!=null){
						axe.setRemarques(axesBulletin.get(axe.getId()).getRemarques());
					}
					axes.put(axe.getId(), axe);
					// The type was put in the map on this row or an earlier one, so this lookup
					// cannot miss. Each axe is attached to its type once, on the first row where
					// it appears.
					typesAxe.get(rs.getInt("type_axe_id")).addAxe(axe);
				}
				
				//Ajout des secteurs dans la map
				if(secteurs.get(rs.getInt("secteur_id"))==null){
					SecteurVH secteur = new SecteurVH(rs.getInt("secteur_id"),rs.getString("secteur_nom"),rs.getString("secteur_niveau_service"));
					//Gestion notions par def pour les secteurs
					//Bulletin
					if(secteursBulletin.get(secteur.getId())!=null){
						secteur.setConditionCirculation(secteursBulletin.get(secteur.getId()).getConditionCirculation());
						secteur.setEtatChaussee(secteursBulletin.get(secteur.getId()).getEtatChaussee());
						secteur.setIntervention(secteursBulletin.get(secteur.getId()).getIntervention());
						secteur.setPrecipitation(secteursBulletin.get(secteur.getId()).getPrecipitation());
						secteur.setRemarques(secteursBulletin.get(secteur.getId()).getRemarques());
						secteur.sethAppel(secteursBulletin.get(secteur.getId()).gethAppel());
					}
					secteurs.put(secteur.getId(), secteur);
					// The axe is likewise in the map before its sectors are attached, and a sector
					// repeated across rows is added only once.
					axes.get(rs.getInt("axe_id")).addSecteur(secteur);
				}
				
			}

			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		
		List<TypeAxeVH> typesAxeReturn = new ArrayList<>();
		for(int index : indexTypeAxeOrdonnee){
			typesAxeReturn.add(typesAxe.get(index));
		}
		
		return typesAxeReturn;
	}

	public List<AxeVH> getAxes(int idTypeAxe, String nomCT, int idBulletin)
	{
		List<AxeVH> axes = new ArrayList<AxeVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "";
		// requête extraction des axes (en fonction du type d'axe et du CT) et des éventuels secteurs secondaire dans la base
		if (nomCT.equals(""))
		{
			req = "SELECT id, nom FROM b_axe WHERE id_type_axe = ? AND nom <> '' AND id IN (SELECT DISTINCT(bs.id_axe) FROM b_secteur bs, b_secteur_ct bsc WHERE bs.id = bsc.id_secteur)"
					+ "ORDER BY ordre ASC, id ASC";
		} else
		{
			req = "SELECT id, nom FROM b_axe WHERE id_type_axe = ? AND id IN (SELECT DISTINCT(bs.id_axe) FROM b_secteur bs, b_secteur_ct bsc WHERE bs.id = bsc.id_secteur AND bsc.nom_ct = ?)"
					+ "ORDER BY ordre ASC, id ASC";
		}
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, idTypeAxe);
			// The all-CT query has a single placeholder, so the CT name is bound only for the
			// filtered query.
			if (!nomCT.equals(""))
			{
				pstm.setString(2, nomCT);
			}
			rs = pstm.executeQuery();

			while (rs.next())
			{
				AxeVH axe = new AxeVH(rs.getInt("id"), rs.getString("nom"));
				// Each axe triggers further queries, each on a new connection, while this
				// connection and result set stay open.
				axe = getAxeBulletin(axe, idBulletin);
				if (nomCT.equals(""))
				{
					axe.setSecteursSecondaire(getSecteursSecondaire(axe.getId(), idBulletin));
					axe.setNbSecteursSecondaire(axe.getSecteursSecondaire().size());
				} else
				{
					axe.setSecteurs(getSecteurs(axe.getId(), nomCT, idBulletin));
					axe.setNbSecteurs(axe.getSecteurs().size());
				}

				axes.add(axe);
			}

			pstm.close();

		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return axes;
	}

	public AxeVH getAxeBulletin(AxeVH axe, int idBulletin)
	{
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction les remarques axes dans la base
		String req = "SELECT remarques FROM b_axe_bulletin WHERE id_axe = ? AND nom_ct = '' AND id_bulletin = ?";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, axe.getId());
			pstm.setInt(2, idBulletin);
			rs = pstm.executeQuery();

			// Only the first matching row is used. Without one, the axe comes back unchanged. The
			// same object is returned, updated in place.
			if (rs.next())
			{
				axe.setRemarques(rs.getString("remarques"));
			}

			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return axe;
	}

	public HashMap<Integer, AxeVH> getAxesBulletin(int idBulletin)
	{
		HashMap<Integer, AxeVH> axesBulletin = new HashMap<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction les remarques axes dans la base
		String req = "SELECT bab.id_axe, bab.remarques FROM b_axe_bulletin bab, b_axe ba WHERE bab.nom_ct = '' AND bab.id_bulletin = ? AND bab.id_axe = ba.id ORDER BY ba.ordre, bab.id_axe ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, idBulletin);
			rs = pstm.executeQuery();

			while (rs.next())
			{
				// The name is left empty because only the id and remarks of these entries are read
				// by getTypesAxeV2.
				AxeVH axe = new AxeVH(rs.getInt("id_axe"), "");
				axe.setRemarques(rs.getString("remarques"));
				axesBulletin.put(axe.getId(), axe);
			}
			pstm.close();
			return axesBulletin;
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
	}

	public List<SecteurSecondaireVH> getSecteursSecondaire(int idAxe, int idBulletin)
	{
		List<SecteurSecondaireVH> secteurs = new ArrayList<SecteurSecondaireVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction les différents secteurs secondaire (en fonction du l'axe) dans la base
		String req = "SELECT DISTINCT nom_ct FROM b_secteur_ct WHERE id_secteur IN (SELECT DISTINCT id FROM b_secteur WHERE id_axe = ?) ORDER BY nom_ct ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, idAxe);
			rs = pstm.executeQuery();

			while (rs.next())
			{
				SecteurSecondaireVH secteur = new SecteurSecondaireVH(idAxe, rs.getString("nom_ct"));
				secteur = getSecteurSecondaireBulletin(secteur, idBulletin);
				secteurs.add(secteur);
			}

			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return secteurs;
	}

	public SecteurSecondaireVH getSecteurSecondaireBulletin(SecteurSecondaireVH secteurSecondaire, int idBulletin)
	{
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction les autres infos secteurs secondaire d'un axe dans la base
		String req = "SELECT condition_circulation, etat_chaussee, intervention, precipitation, remarques, h_appel FROM b_axe_bulletin WHERE id_axe = ? AND nom_ct = ? AND id_bulletin = ?";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, secteurSecondaire.getIdAxe());
			pstm.setString(2, secteurSecondaire.getNomCT());
			pstm.setInt(3, idBulletin);
			rs = pstm.executeQuery();

			// Without a matching row, the secondary sector keeps its constructor values. Only the
			// first match is used.
			if (rs.next())
			{
				secteurSecondaire.setConditionCirculation(rs.getString("condition_circulation"));
				secteurSecondaire.setEtatChaussee(rs.getString("etat_chaussee"));
				secteurSecondaire.setIntervention(rs.getString("intervention"));
				// getInt returns 0 when precipitation is SQL NULL, so a missing value and 0 read
				// the same.
				secteurSecondaire.setPrecipitation(rs.getInt("precipitation"));
				secteurSecondaire.setRemarques(rs.getString("remarques"));
				secteurSecondaire.sethAppel(rs.getString("h_appel"));
			}

			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return secteurSecondaire;
	}

	public HashMap<String, SecteurSecondaireVH> getSecteursSecondaireBulletin(int idBulletin)
	{
		HashMap<String, SecteurSecondaireVH> secteursSecondaireBulletin = new HashMap<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction des infos secteurs secondaire de tous les axes d'un bulletin dans la base
		String req = "SELECT id_axe, nom_ct, condition_circulation, etat_chaussee, intervention, precipitation, remarques, h_appel FROM b_axe_bulletin WHERE id_bulletin = ? ORDER BY id_axe ASC, nom_ct ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, idBulletin);
			rs = pstm.executeQuery();

			while (rs.next())
			{
				SecteurSecondaireVH secteurSecondaire = new SecteurSecondaireVH(rs.getInt("id_axe"), rs.getString("nom_ct"));
				secteurSecondaire.setConditionCirculation(rs.getString("condition_circulation"));
				secteurSecondaire.setEtatChaussee(rs.getString("etat_chaussee"));
				secteurSecondaire.setIntervention(rs.getString("intervention"));
				secteurSecondaire.setPrecipitation(rs.getInt("precipitation"));
				secteurSecondaire.setRemarques(rs.getString("remarques"));
				secteurSecondaire.sethAppel(rs.getString("h_appel"));
				// clé : id de l'axe suivi du nom du CT
				secteursSecondaireBulletin.put(String.valueOf(secteurSecondaire.getIdAxe()) + secteurSecondaire.getNomCT(), secteurSecondaire);
			}

			pstm.close();
			return secteursSecondaireBulletin;
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
	}

	public List<SecteurVH> getSecteurs(int idAxe, String nomCT, int idBulletin)
	{
		List<SecteurVH> secteurs = new ArrayList<SecteurVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction les différents secteurs d'un axe dans la base
		String req = "SELECT id, nom, niveau_service FROM b_secteur WHERE id_axe = ? AND id IN (SELECT DISTINCT(bsc.id_secteur) FROM b_secteur_ct bsc WHERE bsc.nom_ct = ?) ORDER BY niveau_service ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, idAxe);
			pstm.setString(2, nomCT);
			rs = pstm.executeQuery();

			while (rs.next())
			{
				SecteurVH secteur = new SecteurVH(rs.getInt("id"), rs.getString("nom"), rs.getString("niveau_service"));
				secteur = getSecteurBulletin(secteur, idBulletin);
				secteurs.add(secteur);
			}

			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return secteurs;
	}
	
	/*****************************************************************************************
	 * 
	 * 
	 * 													BULLETIN MEDIA
	 * 
	 * 
	 *****************************************************************************************/
	
	@Override
	public BulletinMediaVH getStructureBulletinMediaVH()
	{
		BulletinMediaVH bulletinMedia = new BulletinMediaVH();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction de la structure (groupes et lignes) du bulletin media
		String req = "SELECT g.id as groupe_id, g.libelle as groupe_libelle, g.informations_generale as groupe_informations_generale, "
				+ "l.id as ligne_id, l.libelle as ligne_libelle, l.complement_libelle as ligne_complement_libelle "
				+ "FROM bulletin_media_groupe g, bulletin_media_ligne l "
				+ "WHERE l.id_groupe = g.id "
				+ "ORDER BY g.ordre ASC, l.ordre ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();

			
			GroupeMediaVH groupe = null;
			List<GroupeMediaVH> listeGroupes = new ArrayList<GroupeMediaVH>();
			List<LigneMediaVH> listeLignes = null;
			// A group ends when groupe_id changes between consecutive rows. This works only
			// because the ORDER BY keeps each group's lines together. Groups with no line never
			// appear, because of the join.
			while (rs.next())
			{
				//On vérifie si c'est le premier passage
				if(groupe == null){
					groupe = new GroupeMediaVH(rs.getInt("groupe_id"),rs.getString("groupe_libelle"),rs.getBoolean("groupe_informations_generale"));
					listeLignes = new ArrayList<LigneMediaVH>();
				}else if (groupe.getId()!=rs.getInt("groupe_id")){
					groupe.setLignes(listeLignes);
					listeGroupes.add(groupe);
					groupe = new GroupeMediaVH(rs.getInt("groupe_id"),rs.getString("groupe_libelle"),rs.getBoolean("groupe_informations_generale"));
					listeLignes = new ArrayList<LigneMediaVH>();
				}
				
				LigneMediaVH ligne = new LigneMediaVH(rs.getInt("ligne_id"),rs.getString("ligne_libelle"),rs.getString("ligne_complement_libelle"));
				listeLignes.add(ligne);
			}
			//On finalise le dernier groupe
			if(groupe!=null){
				if(listeLignes.size()>=0){
					groupe.setLignes(listeLignes);
				}
				listeGroupes.add(groupe);
			}
			
			
			bulletinMedia.setGroupes(listeGroupes);
			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return bulletinMedia;
	}
	
	@Override
	public BulletinMediaVH getInformationsBulletinMediaVH()
	{
		BulletinMediaVH bulletinMedia = new BulletinMediaVH();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction du dernier bulletin media
		String req = "SELECT bm.id as id_bulletin, bm.date_bulletin as bulletin_date, bm.prochain_bulletin as bulletin_prochain, "
				+ "bmi.id_groupe, bmi.id_ligne, bmi.informations, "
				+ "g.id as groupe_id, g.libelle as groupe_libelle, g.informations_generale as groupe_informations_generale, "
				+ "l.id as ligne_id, l.libelle as ligne_libelle, l.complement_libelle as ligne_complement_libelle "
				+ "FROM bulletin_media bm, bulletin_media_informations bmi, bulletin_media_groupe g, bulletin_media_ligne l "
				+ "WHERE bmi.id_bulletin = bm.id "
				+ "AND bm.id = (SELECT bm.id FROM bulletin_media bm ORDER BY bm.id DESC LIMIT 1) "
				+ "AND ((g.id = bmi.id_groupe AND l.id_groupe = g.id) OR (g.id = l.id_groupe AND l.id = bmi.id_ligne)) "
				+ "ORDER BY g.id ASC, l.id ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();

			//1 = Recherche Du Dernier bulletin / 2 = Génération de la structure    
						
			GroupeMediaVH groupe = null;

			List<GroupeMediaVH> listeGroupes = new ArrayList<GroupeMediaVH>();
			List<LigneMediaVH> listeLignes = null;

			while (rs.next())
			{
				//On vérifie si c'est le premier passage
				if(groupe == null){
					// The group's informations come from the first row of that group. Date and
					// next-bulletin text are the same on every row, since all rows belong to one
					// bulletin. With no rows, they are never set.
					groupe = new GroupeMediaVH(rs.getInt("groupe_id"),rs.getString("groupe_libelle"),rs.getBoolean("groupe_informations_generale"),rs.getString("informations"));
					bulletinMedia.setDateBulletin(rs.getTimestamp("bulletin_date"));
					bulletinMedia.setProchain(rs.getString("bulletin_prochain"));
					listeLignes = new ArrayList<LigneMediaVH>();
					
				}else if (groupe.getId()!=rs.getInt("groupe_id")){
					groupe.setLignes(listeLignes);
					listeGroupes.add(groupe);
					groupe = new GroupeMediaVH(rs.getInt("groupe_id"),rs.getString("groupe_libelle"),rs.getBoolean("groupe_informations_generale"),rs.getString("informations"));
					bulletinMedia.setDateBulletin(rs.getTimestamp("bulletin_date"));
					bulletinMedia.setProchain(rs.getString("bulletin_prochain"));
					listeLignes = new ArrayList<LigneMediaVH>();
				}
				
				// An id_ligne of -1 marks a row that holds group-level information, so no
				// LigneMediaVH is built for it.
				if(rs.getInt("id_ligne")!=-1){
					LigneMediaVH ligne = new LigneMediaVH(rs.getInt("ligne_id"),rs.getString("ligne_libelle"),rs.getString("ligne_complement_libelle"),rs.getString("informations"));
					listeLignes.add(ligne);
				}
			}
			//On finalise le dernier groupe
			if(groupe!=null){
				if(listeLignes.size()>=0){
					groupe.setLignes(listeLignes);
				}
				listeGroupes.add(groupe);
			}
			
			bulletinMedia.setGroupes(listeGroupes);
			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return bulletinMedia;
	}
}
