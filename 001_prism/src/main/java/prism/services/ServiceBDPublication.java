/*
 * Looks up text reformulation rules in the reformulation_nature and reformulation_composant
 * tables, each filtered by road zone. Every lookup binds its arguments to a prepared statement
 * through the requester from ServiceBD.getRequeteur and maps only the first matching row. It
 * returns null when no row matches and closes the requester in a finally block. getReformulation
 * chains two lookups: a rule for the event's nature plus description first, then the rule for the
 * nature alone.
 */
package prism.services;

import i2.application.banco.db.RequeteurSQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import prism.commun.EvenementAdmin;
import prism.services.publication.ReformulationComposant;
import prism.services.publication.ReformulationNature;

public class ServiceBDPublication
{
	/**
	 * Needs an exact match on nature, description and zone. When several rows match, only the one
	 * the database returns first is used, because the query has no ORDER BY.
	 */
	public ReformulationNature getReformulationNatureByDescriptionNature(String codeNature, String codeDescriptionNature, String zoneRoutiere) throws MyException
	{
		//Declaration
		ReformulationNature reformulationNature = null;
					
		// declaration
		String requete = "SELECT code_nature, code_description_nature, reformulation_champ_1, composant_a_reformuler_1, "
						+"reformulation_champ_2, composant_a_reformuler_2, reformulation_champ_3, composant_a_reformuler_3, "
						+"reformulation_champ_4, composant_a_reformuler_4, reformulation_champ_5, composant_a_reformuler_5, "
		                +"champs_evenement_1, champs_evenement_2, champs_evenement_3, "
		                +"champs_evenement_4, champs_evenement_5"		                
		                +" FROM reformulation_nature"
                        +" WHERE code_nature = ?"
                        +" AND code_description_nature = ?"
                        +" AND zone_routiere = ?";
						
		// log
		MyConfiguration myConfig = MyConfiguration.getInstance();
		// Logs the SQL text with its placeholders only; the bound values are not logged.
		myConfig.getLogs().debug(" getReformulationNatureByDescriptionNature requete = " + requete);
		
		// Requeteur
		i2.application.banco.db.RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
	    
		try 
		{	
			// preparation de la requete
			PreparedStatement pstm = req.prepareStatement(requete);

			
			// Bind positions follow the order of the placeholders: nature, description, zone.
			pstm.setString(1, codeNature);
			pstm.setString(2, codeDescriptionNature);
			pstm.setString(3, zoneRoutiere);
			ResultSet rs = pstm.executeQuery();
										
			// A single rs.next() reads at most one row, and any further rows are ignored.
			if (rs.next())
			{
				reformulationNature = new ReformulationNature();
				
				reformulationNature.setCodeNature(rs.getString("code_nature"));
				reformulationNature.setCodeDescriptionNature(rs.getString("code_description_nature"));
				reformulationNature.setReformulationChamp1(rs.getString("reformulation_champ_1"));
				reformulationNature.setComposantAReformuler1(rs.getString("composant_a_reformuler_1"));
				reformulationNature.setReformulationChamp2(rs.getString("reformulation_champ_2"));
				reformulationNature.setComposantAReformuler2(rs.getString("composant_a_reformuler_2"));
				reformulationNature.setReformulationChamp3(rs.getString("reformulation_champ_3"));
				reformulationNature.setComposantAReformuler3(rs.getString("composant_a_reformuler_3"));
				reformulationNature.setReformulationChamp4(rs.getString("reformulation_champ_4"));
				reformulationNature.setComposantAReformuler4(rs.getString("composant_a_reformuler_4"));
				reformulationNature.setReformulationChamp5(rs.getString("reformulation_champ_5"));
				reformulationNature.setComposantAReformuler5(rs.getString("composant_a_reformuler_5"));
				reformulationNature.setChampsEvenement1(rs.getString("champs_evenement_1"));
				reformulationNature.setChampsEvenement2(rs.getString("champs_evenement_2"));
				reformulationNature.setChampsEvenement3(rs.getString("champs_evenement_3"));
				reformulationNature.setChampsEvenement4(rs.getString("champs_evenement_4"));
				reformulationNature.setChampsEvenement5(rs.getString("champs_evenement_5"));
			}

			
			// Closing the statement also closes its ResultSet under JDBC rules.
			pstm.close();
		}
		catch (Exception e) 
		{
			myConfig.getLogs().debug(e);
			// Any exception, not only SQLException, is logged and rethrown as MyException with the
			// original message, so callers handle a single checked type.
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		finally 
		{
			// Runs after both success and the rethrow, so the requester is released on every path.
			req.close();
		}
		
		return reformulationNature;
	}	
	
	/**
	 * Same mapping as the lookup above, but it matches only rows whose code_description_nature is
	 * empty, which serve as the rule for the nature alone.
	 */
	public ReformulationNature getReformulationNatureByNature(String codeNature, String zoneRoutiere) throws MyException
	{
		//Declaration
		ReformulationNature reformulationNature = null;
					
		// declaration
		String requete = "SELECT code_nature, code_description_nature, reformulation_champ_1, composant_a_reformuler_1, "
						+"reformulation_champ_2, composant_a_reformuler_2, reformulation_champ_3, composant_a_reformuler_3, "
						+"reformulation_champ_4, composant_a_reformuler_4, reformulation_champ_5, composant_a_reformuler_5, "
                        +"champs_evenement_1, champs_evenement_2, champs_evenement_3, "
                        +"champs_evenement_4, champs_evenement_5"		                
		                +" FROM reformulation_nature "
        		        +" WHERE code_nature = ?"
        		        +" AND code_description_nature = ''"
        		        +" AND zone_routiere = ?";
						
		// log
		MyConfiguration myConfig = MyConfiguration.getInstance();
		myConfig.getLogs().debug(" getReformulationNatureByNature requete = " + requete);
		
		// Requeteur
		i2.application.banco.db.RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
	    
		try 
		{	
			// preparation de la requete
			PreparedStatement pstm = req.prepareStatement(requete);

			
			// Only two parameters are bound, because the description condition is a literal in the
			// SQL.
			pstm.setString(1, codeNature);
			pstm.setString(2, zoneRoutiere);
			ResultSet rs = pstm.executeQuery();
										
			if (rs.next())
			{
				reformulationNature = new ReformulationNature();
				
				reformulationNature.setCodeNature(rs.getString("code_nature"));
				reformulationNature.setCodeDescriptionNature(rs.getString("code_description_nature"));
				reformulationNature.setReformulationChamp1(rs.getString("reformulation_champ_1"));
				reformulationNature.setComposantAReformuler1(rs.getString("composant_a_reformuler_1"));
				reformulationNature.setReformulationChamp2(rs.getString("reformulation_champ_2"));
				reformulationNature.setComposantAReformuler2(rs.getString("composant_a_reformuler_2"));
				reformulationNature.setReformulationChamp3(rs.getString("reformulation_champ_3"));
				reformulationNature.setComposantAReformuler3(rs.getString("composant_a_reformuler_3"));
				reformulationNature.setReformulationChamp4(rs.getString("reformulation_champ_4"));
				reformulationNature.setComposantAReformuler4(rs.getString("composant_a_reformuler_4"));
				reformulationNature.setReformulationChamp5(rs.getString("reformulation_champ_5"));
				reformulationNature.setComposantAReformuler5(rs.getString("composant_a_reformuler_5"));
				reformulationNature.setChampsEvenement1(rs.getString("champs_evenement_1"));
				reformulationNature.setChampsEvenement2(rs.getString("champs_evenement_2"));
				reformulationNature.setChampsEvenement3(rs.getString("champs_evenement_3"));
				reformulationNature.setChampsEvenement4(rs.getString("champs_evenement_4"));
				reformulationNature.setChampsEvenement5(rs.getString("champs_evenement_5"));
			}

			
			pstm.close();
		}
		catch (Exception e) 
		{
			myConfig.getLogs().debug(e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		finally 
		{
			req.close();
		}
		
		return reformulationNature;
	}	
	
	/*
	 * Methode qui identifie la reformulation d'un evenement 
	 * en fonction de la nature et la description nature
	 * et si pas de reformulation pour la description nature alors chercher la reformulation pour la nature d'évènement
	 */
	public ReformulationNature getReformulation(EvenementAdmin evenement, String zoneRoutiere) throws MyException
	{
		//Declaration
		ReformulationNature reformulationNature = null;
		
		String codeNature = evenement.getDob(); //Récuperation de la nature d'evenement
		String codeDescriptionNature = evenement.getPhr();//Récuperation de la description d'evenement
		
		// Recherche de la reformulation associée à la nature + descriptionNature d'évènement
		reformulationNature = this.getReformulationNatureByDescriptionNature(codeNature, codeDescriptionNature, zoneRoutiere);
		
		if (reformulationNature == null){
			// Si pas de reformulation trouvée pour la nature + descriptionNature alors chercher la reformulation pour la nature d'évènement
			reformulationNature = this.getReformulationNatureByNature(codeNature, zoneRoutiere);
		}
		
		return reformulationNature;
	}

	
	/*
	 * Methode permettant de récuperer un reformulation pour un couple d'elements constitutifs 
	 */
	public ReformulationComposant getReformulationComposant(String composant, String definition, String zoneRoutiere) throws MyException
	{
		//Declaration
		ReformulationComposant reformulationComposant = null;

		// declaration
		String requete = "SELECT nom_composant,"
				       + "\t\t\t\t definition,"
				       + "\t\t\t\t reformulation"
		               + "\t\t  FROM reformulation_composant " 
                       + "\t\t  WHERE nom_composant = ?"  
				       + "\t\t  AND definition = ?"
				       + "\t\t  AND zone_routiere = ?";
						
		// log
		MyConfiguration myConfig = MyConfiguration.getInstance();
		myConfig.getLogs().debug(" getReformulationComposant requete = " + requete);
		
		// Requeteur
		i2.application.banco.db.RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
	    
		try 
		{	
			// preparation de la requete
			PreparedStatement pstm = req.prepareStatement(requete);

			pstm.setString(1, composant);
			// definition must not be null: toString() would throw NullPointerException. That is
			// not an SQLException, so it passes the catch below unchanged, though the finally
			// still closes the requester.
			pstm.setString(2, definition.toString());
			pstm.setString(3, zoneRoutiere);
			
			ResultSet rs = pstm.executeQuery();
										
			if (rs.next())
			{
				reformulationComposant = new ReformulationComposant();
				
				reformulationComposant.setNomComposant(rs.getString("nom_composant"));
				reformulationComposant.setDefinition(rs.getString("definition"));
				reformulationComposant.setReformulation(rs.getString("reformulation"));			
			}		
		} catch (SQLException e) {
			e.printStackTrace();
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		finally 
		{
			// Releases the requester whether the query succeeded or failed.
			req.close();
		}
		
		return reformulationComposant;
	}	
	
}
