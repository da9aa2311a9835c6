package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.AxeVH;
import com.normetec.prismcentral.beans.PatrouilleVH;
import com.normetec.prismcentral.beans.SecteurSecondaireVH;
import com.normetec.prismcentral.beans.SecteurVH;
import com.normetec.prismcentral.beans.TypeAxeVH;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * JDBC access to the vigilance bulletin data: patrols, axis types, axes, sectors and secondary
 * sectors, merged with the values already entered for a given bulletin. Every method takes its own
 * connection from daoFactory and hands it back through DAOUtil.close, and any SQLException is
 * rethrown as DAOException.
 */
public class VhDAOJDBC implements IVhDAO
{
	private DAOFactory daoFactory;

	@Override
	public PatrouilleVH getPatrouilleVH( String nomCT, Calendar date ){
		PatrouilleVH patrouille = new PatrouilleVH();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT nom_ct, datetime FROM b_patrouille WHERE nom_ct = ? AND datetime BETWEEN ? AND ?";
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			// prépare le where
			pstm.setString( 1, nomCT);
			// cal is the caller's Calendar, not a copy, so the caller's date is changed in place
			// and holds 23:59 of that day after the call.
			Calendar cal = date;
			cal.set( Calendar.HOUR_OF_DAY, 0 );
			cal.set( Calendar.MINUTE, 0 );
			cal.set( Calendar.SECOND, 0 );
			pstm.setTimestamp( 2, new Timestamp( cal.getTimeInMillis() ) );

			// Seconds are still 0 from the step above, so the upper bound is 23:59:00 of the same
			// day as the lower bound.
			cal.set( Calendar.HOUR_OF_DAY, 23 );
			cal.set( Calendar.MINUTE, 59 );
			pstm.setTimestamp( 3, new Timestamp( cal.getTimeInMillis() ) );
			
			rs = pstm.executeQuery();
			// Each row overwrites the same bean, so with several matches only the last row read is
			// kept. With no match an empty PatrouilleVH is returned, never null.
			while ( rs.next() ){
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis( rs.getTimestamp( "datetime" ).getTime() );
				patrouille.setDate( calendar );
				patrouille.setHeure( calendar.get( Calendar.HOUR_OF_DAY ) );
				patrouille.setMinute( calendar.get( Calendar.MINUTE ) );
				patrouille.setNomCT( rs.getString( "nom_ct" ) );

			}

			return patrouille;
		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}

	}

	@Override
	public List<TypeAxeVH> getTypesAxe( int typeBulletin, int idBulletin ){
		List<TypeAxeVH> typesAxe = new ArrayList<TypeAxeVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = null;

		try{
			req = "SELECT id, nom FROM b_type_axe ORDER BY id";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			rs = pstm.executeQuery();

			while ( rs.next() ){
				// getTypeAxeBulletin, getSecteurs and getAxes each open a further connection while
				// this result set is still open, so one row costs several round trips.
				TypeAxeVH typeAxe = new TypeAxeVH( rs.getInt("id"), rs.getString("nom") );
				typeAxe = getTypeAxeBulletin( typeAxe, idBulletin );

				// Type 3 is filled with axes, every other type with sectors. Both counts are then
				// taken from the lists, so one of them is the size of whatever list the other
				// branch left untouched.
				if ( typeAxe.getId() != 3 ){
					typeAxe.setSecteurs( getSecteurs( typeAxe.getId(), idBulletin ) );
				} else{
					typeAxe.setAxes( getAxes( typeAxe.getId(), "", idBulletin ) );
				}

				typeAxe.setNbAxes( typeAxe.getAxes().size() );
				typeAxe.setNbSecteurs( typeAxe.getSecteurs().size() );

				typesAxe.add( typeAxe );
			}

			pstm.close();

			return typesAxe;
		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}
	}

	@Override
	public List<TypeAxeVH> getTypesAxeV2( int typeBulletin, int idBulletin ){
		// HashMap keeps no order, so this list records type ids in first-seen order. The result
		// then follows bta.ordre for the first query, with type 3 appended last by the second.
		List<Integer> indexTypeAxeOrdonnee = new ArrayList<Integer>();
		HashMap<Integer, TypeAxeVH> typesAxe = new HashMap<Integer, TypeAxeVH>();
		HashMap<Integer, AxeVH> axes = new HashMap<Integer, AxeVH>();
		HashMap<Integer, SecteurVH> secteurs = new HashMap<Integer, SecteurVH>();
		HashMap<String, SecteurSecondaireVH> secteursSecondaire = new HashMap<String, SecteurSecondaireVH>();

		// récupérer dans des listes les informations déjà saisie du bulletin de
		// vigilance en cours de validation
		HashMap<Integer, TypeAxeVH> typesAxeBulletin = getTypesAxeBulletin( idBulletin );
		HashMap<Integer, SecteurVH> secteursBulletin = getSecteursBulletin( idBulletin );
		HashMap<Integer, AxeVH> axesBulletin = getAxesBulletin( idBulletin );
		HashMap<String, SecteurSecondaireVH> secteursSecondaireBulletin = getSecteursSecondaireBulletin( idBulletin );

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT bta.id as type_axe_id, bta.ordre as type_axe_ordre, bta.nom as type_axe_nom, ba.id as axe_id, bs.id as secteur_id, bs.nom as secteur_nom, bs.niveau_service as secteur_niveau_service, bs.ordre as ordre_secteur FROM prism.b_type_axe bta,"
				+ "\tprism.b_axe ba,"
				+ "\tprism.b_secteur bs "
				+ "WHERE ba.id_type_axe = bta.id "
				+ "AND bs.id_axe = ba.id "
				+ "AND bta.id != 3 "
				+ "ORDER BY bta.ordre ASC, bs.ordre ASC, ba.ordre ASC, bs.niveau_service ASC";
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			rs = pstm.executeQuery();

			while ( rs.next() ){
				// création des types d'axes

				if ( typesAxe.get( rs.getInt( "type_axe_id" ) ) == null ){
					indexTypeAxeOrdonnee.add( rs.getInt("type_axe_id") );
					TypeAxeVH typeAxe = new TypeAxeVH( rs.getInt( "type_axe_id" ), rs.getString( "type_axe_nom" ) );
					// récupération des informations du bulletin en cours de
					// validation à partir du typeAxe
					if ( typesAxeBulletin.get( typeAxe.getId() ) != null ){
						typeAxe.setDifficulte( typesAxeBulletin.get( typeAxe.getId() ).getDifficulte() );
						typeAxe.setMeteo( typesAxeBulletin.get( typeAxe.getId() ).getMeteo() );
						typeAxe.setAltitude( typesAxeBulletin.get( typeAxe.getId() ).getAltitude() );
						typeAxe.setConditions( typesAxeBulletin.get( typeAxe.getId() ).getConditions() );
					}
					typesAxe.put( typeAxe.getId(), typeAxe );
				}

				// création des secteurs
				if ( secteurs.get( rs.getInt( "secteur_id" ) ) == null ){
					SecteurVH secteur = new SecteurVH( rs.getInt( "secteur_id" ), rs.getString( "secteur_nom" ), rs
							.getString( "secteur_niveau_service" ) );
					secteur.setNomAxe( getNomAxe( rs.getInt( "axe_id" ) ) );
					// getSecteurNomCT runs twice for each new sector, and nomCT and responsable
					// get the same joined CT names.
					secteur.setNomCT( getSecteurNomCT( secteur.getId() ) );
					secteur.setOrdre( rs.getInt("ordre_secteur") );
					secteur.setResponsable( getSecteurNomCT( secteur.getId() ) );
					secteur.setSource("opérateur");
					// récupération des informations du bulletin en cours de
					// validation à partir du secteur
					if ( secteursBulletin.get( secteur.getId() ) != null ){
						secteur.setConditionCirculation( secteursBulletin.get( secteur.getId() ).getConditionCirculation() );
						secteur.setEtatChaussee( secteursBulletin.get( secteur.getId() ).getEtatChaussee() );
						secteur.setIntervention( secteursBulletin.get( secteur.getId() ).getIntervention() );
						secteur.setPrecipitation( secteursBulletin.get( secteur.getId() ).getPrecipitation() );
						secteur.setRemarques( secteursBulletin.get( secteur.getId() ).getRemarques() );
						secteur.sethAppel( secteursBulletin.get( secteur.getId() ).gethAppel() );
						secteur.setInterdiction( secteursBulletin.get( secteur.getId() ).isInterdiction() );
					}
					secteurs.put( secteur.getId(), secteur );
					// The get cannot return null because the type was put into the map above when
					// it was missing.
					typesAxe.get( rs.getInt( "type_axe_id" ) ).addSecteur( secteur );

				}

			}
			pstm.close();

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}

		// deuxième partie : le type d'axe 3, avec ses secteurs par CT
		connection = null;
		pstm = null;
		rs = null;
		req = "SELECT DISTINCT bta.id as type_axe_id, bta.nom as type_axe_nom, ba.id as axe_id, ba.nom as axe_nom, ba.ordre as axe_ordre, bsc.nom_ct as secteur_nom_ct "
				+ "FROM prism.b_secteur_ct bsc, prism.b_secteur bs, prism.b_axe ba, prism.b_type_axe bta "
				+ "WHERE bsc.id_secteur = bs.id "
				+ "AND bs.id_axe = ba.id "
				+ "AND ba.id_type_axe = bta.id "
				+ "AND bta.id = 3 "
				+ "AND ba.nom <> '' "
				+ "ORDER BY ba.ordre ASC, ba.id ASC, bsc.nom_ct ASC";


		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			rs = pstm.executeQuery();

			while ( rs.next() ){
				// création des types d'axes
				if ( typesAxe.get( rs.getInt( "type_axe_id" ) ) == null ){
					indexTypeAxeOrdonnee.add( rs.getInt("type_axe_id") );
					TypeAxeVH typeAxe = new TypeAxeVH( rs.getInt( "type_axe_id" ), rs.getString( "type_axe_nom" ) );
					// récupération des informations du bulletin en cours de
					// validation à partir du typeAxe
					if ( typesAxeBulletin.get( typeAxe.getId() ) != null ){
						typeAxe.setDifficulte( typesAxeBulletin.get( typeAxe.getId() ).getDifficulte() );
						typeAxe.setMeteo( typesAxeBulletin.get( typeAxe.getId() ).getMeteo() );
						typeAxe.setAltitude( typesAxeBulletin.get( typeAxe.getId() ).getAltitude() );
						typeAxe.setConditions( typesAxeBulletin.get( typeAxe.getId() ).getConditions() );
					}
					typesAxe.put( typeAxe.getId(), typeAxe );
				}

				// création des axes
				if ( axes.get( rs.getInt( "axe_id" ) ) == null ){
					AxeVH axe = new AxeVH( rs.getInt( "axe_id" ), rs.getString( "axe_nom" ) );
					// récupération des informations du bulletin en cours de
					// validation à partir de l'axe
					if ( axesBulletin.get( axe.getId() ) != null ){
						axe.setRemarques( axesBulletin.get( axe.getId() ).getRemarques() );
					}
					axes.put( axe.getId(), axe );
					typesAxe.get( rs.getInt( "type_axe_id" ) ).addAxe( axe );

				}

					// création des secteurs
				if ( secteursSecondaire.get( rs.getInt( "axe_id" ) + rs.getString( "secteur_nom_ct" ) ) == null ){
					SecteurSecondaireVH secteurSecondaire = new SecteurSecondaireVH( rs.getInt( "axe_id" ), rs
							.getString( "secteur_nom_ct" ) );
					secteurSecondaire.setResponsable( rs.getString( "secteur_nom_ct" ) );
					secteurSecondaire.setSource("opérateur");
					// récupération des informations du bulletin en cours de
					// validation à partir de l'axe
					if ( secteursSecondaireBulletin.get( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ) != null ){
						secteurSecondaire.setConditionCirculation( secteursSecondaireBulletin.get(secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ).getConditionCirculation() );
						secteurSecondaire.setEtatChaussee( secteursSecondaireBulletin.get( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ).getEtatChaussee() );
						secteurSecondaire.setIntervention( secteursSecondaireBulletin.get( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ).getIntervention() );
						secteurSecondaire.setPrecipitation( secteursSecondaireBulletin.get( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ).getPrecipitation() );
						secteurSecondaire.setRemarques( secteursSecondaireBulletin.get( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ).getRemarques() );
						secteurSecondaire.sethAppel( secteursSecondaireBulletin.get( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ).gethAppel() );
					}
					secteursSecondaire.put( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT(), secteurSecondaire );
					// The axis exists in the map because it was created above for this same row.
					axes.get( rs.getInt( "axe_id" ) ).addSecteurSecondaire( secteurSecondaire );
				}

			}

			pstm.close();

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}
		
		
		List<TypeAxeVH> typesAxeReturn = new ArrayList<TypeAxeVH>();
		// Each id is in the list only once, since it is added only when its type is first created.
		for ( int index : indexTypeAxeOrdonnee ){
			typesAxeReturn.add( typesAxe.get( index ) );
		}

		return typesAxeReturn;
	}

	public List<SecteurVH> getSecteurs( int idTypeAxe, int idBulletin ){
		List<SecteurVH> secteurs = new ArrayList<SecteurVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// Sectors come in ordre, then niveau_service order across every axis of the type. Each row
		// then costs three further queries: axis name, bulletin values and CT names.
		String req = "SELECT id, nom, niveau_service, id_axe, ordre FROM b_secteur WHERE id_axe IN (SELECT DISTINCT id FROM b_axe WHERE id_type_axe = ?) ORDER BY ordre ASC, niveau_service ASC";

		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, idTypeAxe );
			rs = pstm.executeQuery();

			while ( rs.next() ){
				SecteurVH secteur = new SecteurVH( rs.getInt("id"), rs.getString("nom"), rs.getString("niveau_service") );
				secteur.setOrdre(rs.getInt("ordre"));
				secteur.setNomAxe( getNomAxe( rs.getInt( "id_axe" ) ) );
				secteur = getSecteurBulletin( secteur, idBulletin );
				secteur.setNomCT( getSecteurNomCT( secteur.getId() ) );
				secteurs.add( secteur );
			}

			pstm.close();

			return secteurs;
		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}
	}

	/**
	 * Fills the given sector in place and returns the same object. When the bulletin has no row
	 * for it, the sector is returned unchanged.
	 */
	public SecteurVH getSecteurBulletin( SecteurVH secteur, int idBulletin ){
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT condition_circulation, etat_chaussee, intervention, precipitation, remarques, h_appel FROM b_secteur_bulletin WHERE id_secteur = ? AND id_bulletin = ?";

		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, secteur.getId() );
			pstm.setInt( 2, idBulletin );
			rs = pstm.executeQuery();
			if ( rs.next() ){
				secteur.setConditionCirculation( rs.getString( "condition_circulation" ) );
				secteur.setEtatChaussee( rs.getString( "etat_chaussee" ) );
				secteur.setIntervention( rs.getString( "intervention" ) );
				// getInt gives 0 for a SQL NULL, so a missing precipitation cannot be told apart
				// from 0.
				secteur.setPrecipitation( rs.getInt( "precipitation" ) );
				if(rs.getString("remarques")==null){
					secteur.setRemarques( "" );
				}else{
					secteur.setRemarques( rs.getString( "remarques" ) );
				}
				
				if(rs.getString("h_appel")==null){
					secteur.sethAppel( "" );
				}else{
					secteur.sethAppel( rs.getString("h_appel"));
				}
				
			}
			pstm.close();

			

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}

		return secteur;
	}

	/**
	 * Returns sector id to the sector values entered in the bulletin, with name and service level
	 * left as "". NULL text columns become "" and NULL precipitation and interdiction become 0 and
	 * false. If a sector appears twice, the later row wins.
	 */
	public HashMap<Integer, SecteurVH> getSecteursBulletin( int idBulletin ){
		HashMap<Integer, SecteurVH> secteursBulletin = new HashMap<Integer, SecteurVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT id_secteur, condition_circulation, etat_chaussee, intervention, precipitation, remarques, h_appel, interdiction FROM b_secteur_bulletin WHERE id_bulletin = ? ORDER BY id_secteur ASC";

		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, idBulletin );
			rs = pstm.executeQuery();
			while ( rs.next() ){
				SecteurVH secteur = new SecteurVH( rs.getInt( "id_secteur" ), "", "" );
				if(rs.getString("condition_circulation")==null){
					secteur.setConditionCirculation( "" );
				}else{
					secteur.setConditionCirculation( rs.getString("condition_circulation") );
				}
				
				if(rs.getString("etat_chaussee")==null){
					secteur.setEtatChaussee( "" );
				}else{
					secteur.setEtatChaussee( rs.getString("etat_chaussee") );
				}
				
				if(rs.getString("intervention")==null){
					secteur.setIntervention( "" );
				}else{
					secteur.setIntervention( rs.getString("intervention") );
				}
				
				secteur.setPrecipitation( rs.getInt( "precipitation" ) );
				
				if(rs.getString("remarques")==null){
					secteur.setRemarques( "" );
				}else{
					secteur.setRemarques( rs.getString( "remarques" ) );
				}
				
				if(rs.getString("h_appel")==null){
					secteur.sethAppel( "" );
				}else{
					secteur.sethAppel( rs.getString("h_appel"));
				}
				secteur.setInterdiction( rs.getBoolean( "interdiction" ) );
				secteursBulletin.put( secteur.getId(), secteur );
			}

			pstm.close();

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}

		return secteursBulletin;
	}

	/**
	 * Joins all CT names of the sector in alphabetical order with " - ", for example "CT A - CT
	 * B". Returns "" when the sector has none.
	 */
	public String getSecteurNomCT( int idSecteur ){
		String nomCT = "";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT nom_ct FROM b_secteur_ct WHERE id_secteur = ? ORDER BY nom_ct ASC";
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, idSecteur );
			rs = pstm.executeQuery();
			while ( rs.next() ){
				// The separator goes in only once a name is already present, so a single name
				// stays bare.
				if ( !nomCT.equals( "" ) ){
					nomCT += " - ";
				}
				nomCT += rs.getString( "nom_ct" );
			}
			pstm.close();
			return nomCT;
		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}
	}

	/**
	 * Returns "" when no axis has this id.
	 */
	public String getNomAxe( int idAxe ){
		String nomAxe = "";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT nom FROM b_axe WHERE id = ?";
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, idAxe );
			rs = pstm.executeQuery();
			if ( rs.next() ){
				nomAxe += rs.getString( "nom" );
			}
			pstm.close();

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}
		return nomAxe;
	}

	/**
	 * Fills the given type in place and returns the same object. Unlike the sector reads, NULL
	 * columns are passed on as null, and when the bulletin has no row the type is left unchanged.
	 */
	public TypeAxeVH getTypeAxeBulletin( TypeAxeVH typeAxe, int idBulletin ){
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT difficulte, meteo, altitude, conditions FROM b_type_axe_bulletin WHERE id_type_axe = "
				+ "? AND id_bulletin = ?";

		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, typeAxe.getId() );
			pstm.setInt( 2, idBulletin );
			rs = pstm.executeQuery();
			if ( rs.next() ){
				typeAxe.setDifficulte( rs.getString( "difficulte" ) );
				typeAxe.setMeteo( rs.getString( "meteo" ) );
				typeAxe.setAltitude( rs.getString( "altitude" ) );
				typeAxe.setConditions( rs.getString( "conditions" ) );
			}
			pstm.close();

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}

		return typeAxe;
	}

	/**
	 * Returns type id to the values entered in the bulletin. Only difficulte, meteo, altitude and
	 * conditions are filled, and the name is left as "".
	 */
	public HashMap<Integer, TypeAxeVH> getTypesAxeBulletin( int idBulletin ){
		HashMap<Integer, TypeAxeVH> typesAxe = new HashMap<Integer, TypeAxeVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT id_type_axe, difficulte, meteo, altitude, conditions FROM b_type_axe_bulletin WHERE id_bulletin = ? ORDER BY id_type_axe";

		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, idBulletin );
			rs = pstm.executeQuery();
			while ( rs.next() ){
				TypeAxeVH typeAxe = new TypeAxeVH( rs.getInt( "id_type_axe" ), "" );
				typeAxe.setDifficulte( rs.getString( "difficulte" ) );
				typeAxe.setMeteo( rs.getString( "meteo" ) );
				typeAxe.setAltitude( rs.getString( "altitude" ) );
				typeAxe.setConditions( rs.getString( "conditions" ) );
				typesAxe.put( typeAxe.getId(), typeAxe );
			}

			pstm.close();

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}

		return typesAxe;
	}

}
