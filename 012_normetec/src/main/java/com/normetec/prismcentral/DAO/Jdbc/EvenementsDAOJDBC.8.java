package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentraldata.util.PrismCodeEvenementGenerator;
import gls.outils.GLS;
import gls.outils.Nombre;
import gls.outils.sql.SQL;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;

/**
 * JDBC access to prism.evenement. It resolves event territories, updates event status, and
 * generates event codes.
 */
public class EvenementsDAOJDBC implements IEvenementsDAO
{
	 
	
	private DAOFactory daoFactory;
	
	private IReferentielDAO referentiel;
	private NumberFormat nf;
	
	/**
	 * Resolves the centre and delegation of an event. An ongoing intervention gets an empty
	 * territory when `exclureInterventions` is set. Otherwise the strategy comes from the
	 * "determinationTerritoire" setting, and an unknown or absent value uses the user's territory.
	 * Any exception also falls back to the user's territory.
	 */
	public InfoTerritoire getTerritoireEvenement(Evenement evenement, Evenement dernierActif, IUtilisateur utilisateur, InfoTerritoire infoTerritoire, boolean exclureInterventions) 
	{      
		InfoTerritoire inf = null;
		
		
		try
		{
			Extension config = referentiel.getConfiguration();
			
			String determinationTerritoire = config.getString("determinationTerritoire");	
			// Defaults to true. When false, a null department is passed, so the axe/PR lookup
			// ignores the department.
			boolean utiliserDepartement = config.getBoolean("determinationTerritoire.utiliserDepartement",true);
			
			Log.debug("DéterminationTerritoire "+determinationTerritoire+" -- Exclure interventions : "+exclureInterventions);
			
			if (exclureInterventions && 
				(evenement != null) && 
				MetierCommun.estIntervention(evenement,referentiel.getNatures()) && 
				!evenement.isTermine())
			{
				InfoTerritoire inf2 = new InfoTerritoire();
				
				inf2.setCentre(null);
				inf2.setDelegation(null);
						
				return inf2;
			}			
			
			
			// Non-default event types keep the territory supplied by the caller. The caller's
			// object is returned, and it may be modified by the fill-in below.
			if (!MetierCommun.estTypeDefautPrism(evenement.getType()) && (infoTerritoire != null))
			{
				inf = infoTerritoire;
			}
			else
			{
				if (GLS.egal(determinationTerritoire,"commune"))
				{
					inf = getTerritoireEvenementCommune(evenement,utilisateur, evenement.getLocalisation().getCommune());
					
				}else if (GLS.egal(determinationTerritoire,"manuel"))
				{
					inf = getTerritoireEvenementManuel(evenement,infoTerritoire,utilisateur);
					
				}else if (GLS.egal(determinationTerritoire,"axe_pr"))
				{
					inf = getTerritoireEvenementAxePr(evenement, utilisateur, evenement.getLocalisation().getAxe(), evenement.getLocalisation().getPrDebut(), evenement.getLocalisation().getAbsPrDebut(), utiliserDepartement?evenement.getLocalisation().getDeptDebut():null,false);
				}else if (GLS.egal(determinationTerritoire,"axe_pr_centre"))
				{
					// The final `true` makes an unmatched axe/PR fall back to the nearest-centre
					// geometry lookup instead of the user.
					inf = getTerritoireEvenementAxePr(evenement, utilisateur, evenement.getLocalisation().getAxe(), evenement.getLocalisation().getPrDebut(), evenement.getLocalisation().getAbsPrDebut(), utiliserDepartement?evenement.getLocalisation().getDeptDebut():null,true);

				}else if (GLS.egal(determinationTerritoire,"centre"))
				{
					inf = getTerritoireEvenementGeometrieCentre(evenement, utilisateur);
				}else
				{
					inf = getTerritoireEvenementUtilisateur(evenement,utilisateur);
				}
			}
		}catch (Exception e){
			inf = getTerritoireEvenementUtilisateur(evenement,utilisateur);
		}
		
		// Only blank fields are filled from the last active event. Fields that already have a
		// value are kept.
		if (dernierActif != null)
		{
			if (GLS.estVide(inf.getCentre()) && !GLS.estVide(dernierActif.getCei()))
			{
				inf.setCentre(dernierActif.getCei());	
				
				Log.debug("MAJ INF TER Changement de centre "+dernierActif.getkEventid()+" -- "+inf.getCentre());
			}
			
			if (GLS.estVide(inf.getDelegation()) && !GLS.estVide(dernierActif.getDistrict()))
			{
				inf.setDelegation(dernierActif.getDistrict());
				
				Log.debug("MAJ INF TER Changement de delegation "+dernierActif.getkEventid()+" -- "+inf.getDelegation());
			}
		}	
		
		return inf;
	}

	/**
	 * Each field is taken from the user when set, otherwise from the event, independently of the
	 * other field.
	 */
	public static InfoTerritoire getTerritoireEvenementUtilisateur(Evenement evenement, IUtilisateur utilisateur)
	{	
		InfoTerritoire inf = new InfoTerritoire();
		
		
		if (!GLS.estVide(utilisateur.getCentre())) {
			inf.setCentre(utilisateur.getCentre());	
			
		}else {
			inf.setCentre(evenement.getCei());
		}
		
		if (!GLS.estVide(utilisateur.getDelegation())) {
			inf.setDelegation(utilisateur.getDelegation());	
		}else {
			inf.setDelegation(evenement.getDistrict());
		}
		
		return inf;
	}

	/**
	 * Precedence: the supplied territory, then the event's own values when it has a district, then
	 * the user's.
	 */
	public static InfoTerritoire getTerritoireEvenementManuel(
			Evenement evenement, InfoTerritoire infoTerritoire, IUtilisateur utilisateur)
	{
		InfoTerritoire inf;
		if (infoTerritoire != null)
		{
			inf = infoTerritoire;
		}else if (!GLS.estVide(evenement.getDistrict()))
		{
			inf = new InfoTerritoire();
			inf.setCentre(evenement.getCei());
			inf.setDelegation(evenement.getDistrict());
		}else
		{
			inf = getTerritoireEvenementUtilisateur(evenement,utilisateur);
		}
		return inf;
	}	

	/**
	 * A missing commune or an SQLException both count as not found. In that case the user's
	 * territory is used, or an empty InfoTerritoire if there is no user.
	 */
	public InfoTerritoire getTerritoireEvenementCommune(Evenement evenement, IUtilisateur utilisateur, String commune) throws Exception
	{  
		
		String requete = "select delegation,centre from prism.communes where commune=? limit 1";

		Connection connection   	 = null;
	    PreparedStatement pstm  	 = null;
	    ResultSet rs            	 = null;
	    
	    InfoTerritoire inf = new InfoTerritoire();
	    
	    boolean trouve = false;
	    
	    try 
	    {
	        connection = daoFactory.getConnection();
	        pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	        pstm.setString(1,commune);
	        Log.debug(pstm.toString());
	        rs = pstm.executeQuery();

	        // first() needs a scrollable result set, which is why the statement is prepared as
	        // TYPE_SCROLL_INSENSITIVE.
	        if ((rs != null) && (rs.first()))
	        {
	        	inf = new InfoTerritoire();
	        	
	        	inf.setCentre(rs.getString("centre"));
	        	inf.setDelegation(rs.getString("delegation"));
	        	
	        	trouve = true;
	        }
	        
	    } 
	    catch (SQLException e) 
	    {
	    	rs = null;
	    } 
	    finally 
	    {
	        DAOUtil.close(connection, pstm,rs);
	    }
	    
	    if (!trouve && (utilisateur != null))
	    {
	    	inf.setCentre(utilisateur.getCentre());
	    	inf.setDelegation(utilisateur.getDelegation());
	    }
	    
		return inf;
	}
	
	/**
	 * Asks the database for the nearest centre to the start position, given as X then Y in SRID
	 * 4326. The name is then resolved through the referential delegations. Returns null when
	 * nothing is found and there is no user.
	 */
	@Override
	public InfoTerritoire getTerritoireEvenementGeometrieCentre(Evenement evenement, IUtilisateur utilisateur) throws RuntimeException
	{  
		
		Connection connection   	 = null;
	    PreparedStatement pstm  	 = null;
	    ResultSet rs            	 = null;
	    
	    InfoTerritoire inf = new InfoTerritoire();
	    
	    boolean trouve = false;
	    
	    if ((evenement != null) && (evenement.getLocalisation() != null) && (evenement.getLocalisation().getPositionDebut() != null))
	    {
	    	String requete = "select centreplusproche("+SQL.getChampGeometryPoint(evenement.getLocalisation().getPositionDebut().getX(),evenement.getLocalisation().getPositionDebut().getY(),4326)+",0.0001,2,100)";
	    	
	    	Log.debug("Recherche territoire géométrie centre - "+evenement.getkEventid());
	    	
	    	try 
		    {
		        connection = daoFactory.getConnection();
		        pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		        rs = pstm.executeQuery();
		        
		        Log.debug("Requete centre geom "+pstm.toString());
		        
		        if ((rs != null) && (rs.first()))
		        {
		        	String nomCentre = rs.getString(1);
		        	
		        	if (!GLS.estVide(nomCentre))
		        	{
		        		Log.debug("Centre ok "+nomCentre);
		        		
		        		Centre centre = MetierCommun.getCentreParNom(referentiel.getDelegations(), nomCentre);
		        		
		        		inf.setCentre(centre.getNom());
			        	inf.setDelegation(centre.getDelegation());
			        	
			        	trouve = true;
		        	}		        	
		        }
		        
		    } 
		    catch (SQLException e) 
		    {
		    	rs = null;
		    } 
		    finally 
		    {
		        DAOUtil.close(connection, pstm,rs);
		    }
	    }
	    
	    // Exceptions raised while falling back are ignored, so whatever `inf` holds at that point
	    // is returned.
	    try
	    {
		    if (!trouve)
		    {
		    	if (utilisateur != null)
		    	{
			    	inf.setCentre(utilisateur.getCentre());
			    	inf.setDelegation(utilisateur.getDelegation());
		    	}else
		    	{
		    		inf = null;
		    	}
		    }
	    }catch (Exception e) {}
	    
	    
		return inf;
	}
	
	/**
	 * Finds the segment of `axe` that contains the point (pr, abscisse), bounds inclusive. For
	 * example, pr=12 and abscisse=350 match a segment running from PR 12 + 200 to PR 14 + 0, and
	 * also one ending at PR 12 + 350. Only the first matching row is used.
	 */
	@Override
	public InfoTerritoire getTerritoireEvenementAxePr(Evenement evenement,IUtilisateur utilisateur, String axe, int pr, int abscisse, String dpt, boolean rechercheCentreGeometrie ) throws RuntimeException
	{  

		Connection connection   	 = null;
	    PreparedStatement pstm  	 = null;
	    ResultSet rs            	 = null;
	    
	    InfoTerritoire inf = new InfoTerritoire();
	    
	    boolean trouve = false;
	    
	    // A blank department or "-1" means no department filter. Parameter 8 is bound only in that
	    // case, so the placeholders always match the query text.
	    boolean aDepartement = !GLS.estVide(dpt) && !GLS.egal("-1",dpt);
	    
	    
	    String requete = "select delegation,centre from donnees_metier.troncon_centre where axe=? " +
	    				" and (prdebut < ? or (prdebut = ? and abscisseprdebut <= ?)) " +
	    				" and (prfin > ? or (prfin = ? and abscisseprfin >= ?)) ";
	    
	    if (aDepartement)
	    {
	    	requete+=" and departementprdebut = ? ";
	    }
	    
	    requete+=" limit 1";
		
    	
    	try 
	    {
	        connection = daoFactory.getConnection();
	        pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	        pstm.setString(1,axe);
	        
	        pstm.setInt(2,pr);
	        pstm.setInt(3,pr);
	        pstm.setInt(4,abscisse);
	        
	        pstm.setInt(5,pr);
	        pstm.setInt(6,pr);
	        pstm.setInt(7,abscisse);
	        
	        if (aDepartement)
		    {
	        	pstm.setString(8,dpt);
		    }

	        rs = pstm.executeQuery();

	        if ((rs != null) && (rs.first()))
	        {
	        	inf.setCentre(rs.getString("centre"));
	        	inf.setDelegation(rs.getString("delegation"));		        	
	        	trouve = true;
	        }
	        
	    } 
	    catch (SQLException e) 
	    {
	    	rs = null;
	    } 
	    finally 
	    {
	        DAOUtil.close(connection, pstm,rs);
	    }
	    
	   // When no segment is found, it falls back to the geometry lookup if requested, which may
	   // itself return null. Otherwise it uses the user's territory. With neither, an empty
	   // InfoTerritoire is returned. Any exception here is ignored.
	   try
	   {
	    	if (!trouve)
		    {
	    		if (rechercheCentreGeometrie)
	    		{
	    			inf = getTerritoireEvenementGeometrieCentre(evenement,utilisateur);
	    			
	    		}else if (utilisateur != null)
		    	{		    		
			    	inf.setCentre(utilisateur.getCentre());
			    	inf.setDelegation(utilisateur.getDelegation());
		    	}
		    }
	    }catch (Exception e) {}

	    
		return inf;
	}	

	@Override
	public void lireEvenement(Evenement event) 
	{
		
		final String SQL_UPDATE_LIRE_EVENEMENT = "UPDATE prism.evenement SET lu='1',mst=now() ";
		

		Connection connection    = null;
		PreparedStatement pstm   = null;

		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_UPDATE_LIRE_EVENEMENT+"WHERE k_eventid=?");
			pstm.setInt(1,event.getkEventid());
		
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
	
	/**
	 * Stores the flag as '1' or '0' and also marks the event as read.
	 */
	@Override
	public void programmeEvenement(Evenement event,boolean etat) 
	{
		final String SQL_UPDATE_PROGRAMME_EVENEMENT = "UPDATE prism.evenement SET programme=?,mst=now(),lu='1' ";
		

		Connection connection    = null;
		PreparedStatement pstm   = null;

		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_UPDATE_PROGRAMME_EVENEMENT+"WHERE k_eventid=?");
			pstm.setString(1,etat?"1":"0");
			pstm.setInt(2,event.getkEventid());
		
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

	
	/**
	 * Attribute rows are deleted first because their subquery finds events by erf and can='Y'. If
	 * the events were deleted first, it would match nothing. Only cancelled rows of this reference
	 * are removed, and each statement runs on its own connection.
	 */
	@Override
	public void supprimeEvenement(Evenement event) 
	{
		final String SQL_DELETE_EVENEMENT = "DELETE from prism.evenement WHERE erf=? and can='Y'";
		final String SQL_DELETE_CHAMPS_EVENEMENT = "DELETE from prism.attribut_evenement a WHERE a.k_eventid in (select e.k_eventid from prism.evenement e where e.erf=? and can='Y')";
		

		Connection connection    = null;
		PreparedStatement pstm   = null;

		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_DELETE_CHAMPS_EVENEMENT);
			pstm.setString(1,event.getIdReference());
		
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

        try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_DELETE_EVENEMENT);
			pstm.setString(1,event.getIdReference());
		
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

	/**
	 * Cancels every row sharing the reference, then saves the event again.
	 */
	@Override
	public void annulerEvenement(IEvenementASauvegarder event) 
	{
		final String SQL_ANNULER_EVENEMENT = "update prism.evenement set can='Y' WHERE erf=?";

		Connection connection    = null;
		PreparedStatement pstm   = null;

		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_ANNULER_EVENEMENT);
			pstm.setString(1,event.getEvenement().getIdReference());
		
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

        
		sauvegarderEvenement(event);	    
	}
	
	
	/**
	 * Links every row of the reference to `nouvelleSituation` and timestamps it, then saves the
	 * event again.
	 */
	@Override
	public void associerEvenement(IEvenementASauvegarder event, String nouvelleSituation) 
	{
		final String SQL_ASSOCIER_EVENEMENT = "update prism.evenement set snm=?,valopedate=now(),mst=now() WHERE erf=?";

		Connection connection    = null;
		PreparedStatement pstm   = null;

		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_ASSOCIER_EVENEMENT);
			pstm.setString(1,nouvelleSituation);
			pstm.setString(2,event.getEvenement().getIdReference());
		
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

        
		sauvegarderEvenement(event);	    
	}	
	

	/**
	 * Compte les évènements par nature, centre et jour dans le cadre de la génération de l'identifiant d'évènement
	 */
	public int getNbEvenementParNatureJournee(Connection connectionInit, String nature, String delegation, String centre, long date)
	{  
		String requete = "";
		PreparedStatement pstm = null;
		
		boolean pasDeCentre = (GLS.estVide(centre) ? true : false);
		
		try 
	    { 
			
			// A blank centre matches rows whose cei is null. Because that query has no centre
			// placeholder, the date becomes parameter 2 instead of 3.
			if ( pasDeCentre )
			{
				requete = "select count(*) as nb from prism.evenement  where nature = ? and cei is null and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',sta) and not code_evenement is null and vnm=1 ";
				pstm = connectionInit.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			}else
			{
				requete = "select count(*) as nb from prism.evenement  where nature = ? and cei = ? and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',sta) and not code_evenement is null and vnm=1 ";
				pstm = connectionInit.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			}
	        
	        
	        
	        pstm.setString(1,nature);
	        
	        if ( pasDeCentre )
			{
	        	pstm.setLong(2,date);
	        	
			}else
			{
				pstm.setString(2,centre);
				pstm.setLong(3,date);
			}

	        ResultSet rs = pstm.executeQuery();

	        // count(*) always returns one row, so this only triggers if the query shape changes.
	        if (!rs.first())
	        {
	        	throw new RuntimeException();
	        }
	        
	        return rs.getInt("nb");
	    } 
	    catch (SQLException e) 
	    {
	    	throw new DAOException(e);
	    }
	    finally 
	    {
	    	DAOUtil.close(null, pstm);
	    }
	
	}    
	
	/**
	 * Opens its own connection and closes it through try-with-resources.
	 */
	public String genereCodeEvenement(Evenement evt, InfoTerritoire inf) throws DAOException
	{  

	    try (Connection connection = daoFactory.getConnection())
	    {
	    	return genereCodeEvenement(connection,evt,inf);
	    }catch (SQLException e){
	    	throw new DAOException(e);
	    }
	}
	
	private String genereCodeEvenement(Connection connectionInit, Evenement evt, InfoTerritoire inf) 
	{
		return new PrismCodeEvenementGenerator(this,referentiel,nf).genereCodeEvenement(connectionInit, evt.getValeurNature().getCode(), inf.getDelegation(), inf.getCentre(), evt.getDateCreation()); 
	}
	
	private void miseAJourCodeEvenement(int k_eventid, String codeEvenement)
	{
		
		final String SQL_UPDATE_CODE_EVENEMENT = "update evenement set code_evenement = ? where k_eventid = ?";
		
	    Connection connection = null;

	    PreparedStatement pstm = null;

	    try 
	    {
      	    connection = daoFactory.getConnection();
		    pstm = connection.prepareStatement(SQL_UPDATE_CODE_EVENEMENT, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	    	pstm.setString(1,codeEvenement);		
	    	pstm.setInt(2,k_eventid);		

		    pstm.execute();
	    } catch (SQLException e) {
		      throw new DAOException(e);
	    } finally {
	      DAOUtil.close(connection, pstm);
	    }
	}	
	
	/**
	 * Runs only when "mct.visa.clotureAuto" is true (default false). It ends open events (etat=1,
	 * valope=1) of every aggregated patrol; the ids are sent as a text array.
	 */
	@Override
	public void traitementApresVisaPatrouille(VehiculeEnIntervention v)
	{
		boolean clotureAuto = referentiel.getConfiguration().getBoolean("mct.visa.clotureAuto",false);
		
		if (clotureAuto)
		{
			final String req = "update prism.evenement set valopedate=now(),mst=now(),fin='Y' where etat=1 and valope=1 and id_patrouille = ANY(?)";
			
			Connection connection = null;
		    PreparedStatement pstm = null;
			
		    try 
		    {
	    	    connection = daoFactory.getConnection();
	            pstm = connection.prepareStatement(req, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	            
	            Array array = connection.createArrayOf("text", v.getIdsPatrouillesAgreg().toArray());
	            pstm.setArray(1,array);
	            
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
	}
	
	/**
	 * Gives a code to every vnm=1 event that lacks one, walking them by centre, nature and
	 * creation time. Each update runs on a separate connection while the cursor stays open on the
	 * first.
	 */
	private void verificationCodeEvenement() 
	{
		

		Connection connection    = null;
		PreparedStatement pstm   = null;
		
		final String requete = "select k_eventid,nature,cei,district,inp from prism.evenement where code_evenement is null and vnm = 1 order by cei,nature,inp";
		

		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = pstm.executeQuery();
			
			if (rs.first())
			{
				do
				{
					String codeEvenement = new PrismCodeEvenementGenerator(this,referentiel,nf).genereCodeEvenement(connection, rs.getString("nature"), rs.getString("district"), rs.getString("cei"), rs.getTimestamp("inp").getTime());
					
					miseAJourCodeEvenement(rs.getInt("k_eventid"),codeEvenement);				
					
				}while (rs.next());
			}else
			{
				Log.debug("Aucun id évènement en clair à regénérer");
			}
		} 
		catch (SQLException e) 
		{
			throw new DAOException(e);
		} 
		finally 
		{
			DAOUtil.close(connection, pstm);
		}
		
		
		// This must run after the loop above. It copies the vnm=1 row's new code to the other rows
		// sharing the same erf that still have none.
		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("update prism.evenement as evt set code_evenement = evt2.code_evenement from prism.evenement evt2 where evt2.erf = evt.erf and evt.vnm <> 1 and evt.code_evenement is null and evt2.vnm = 1", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}		
	}	
	
	/**
	 * Lengths of 1000 m and above are shown in kilometres, e.g. 1500 becomes 1.5 with the
	 * kilometre unit. Below that, metres are shown.
	 */
	private String getLongueurCommentaire(double l)
	{
	    String longueur = "";
		
	    if (l >= 1000)
	    {
	    	GLS.getNombre();
	    	longueur = String.valueOf(Nombre.getNombre(l/1000,3)).concat(" ").concat(ReportI18n.getString("unit.kilometres"));
	    }else
	    {
	    	GLS.getNombre();
	    	longueur = String.valueOf(Nombre.getNombre(l)).concat(" ").concat(ReportI18n.getString("unit.metres"));
	    }
	    
	    return longueur;
	}

	/**
	 * Falls back to the raw field name when the lookup fails or finds no field.
	 */
	private String getLibelleChamp(Nature n, String nom) 
	{
		Champ c = null;
		
		try
		{
			c = MetierCommun.instanceOf().getChamp(n.getChamps(), nom);
		}catch (Exception e)
		{
			c = null;
			
			Log.error("Récupération du nom du champ impossible "+nom, e);
		}
		
		if (c != null)
		{
			return c.getLibelle();
		}else
		{
			return nom;
		}
	}  	

}
