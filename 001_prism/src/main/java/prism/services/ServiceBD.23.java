/*
 * Loads screen-layout components, event-attribute definitions, profiles and actions from the
 * database, and exports events to a shapefile through an external tool. The component methods
 * build SQL text by concatenation, run it through a RequeteurSQL obtained for that call, and map
 * each row into a Composant. getComposantsNature calls getSousComposantsNature for each top-level
 * row, so every component it returns carries its children. The attribute and profile methods use
 * PreparedStatement and return maps or vectors for the synchro client. exportShape gets its SQL
 * from getRequeteExportShape, runs pgsql2shp synchronously through launch, then optionally copies
 * the three output files.
 */
package prism.services;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.sql.SQL;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import prism.commun.Action;
import prism.commun.AttributsEvenement;
import prism.commun.Composant;
import prism.commun.EvenementAdmin;
import prism.commun.Nature;
import prism.commun.Utilisateur;
import prism.services.beans.Profil;
import prism.services.beans.UtilisateurAdmin;

/**
 * Each query method obtains its own RequeteurSQL from getRequeteur and closes it on the normal
 * path. Errors are logged and then either rethrown as MyException or absorbed, depending on the
 * method.
 */
public class ServiceBD 
{
	/**
	 * Le service renvoie la liste des composants communs triés par indice
	 * Ils seront affichés selon cet indice, soit au dessus, entre ou en dessous des composants d'une nature
	 * 
	 * Les natures commune ne sont pas proposées à la navigation
	 * 
	 * @param utilisateur
	 * @return
	 * @throws MyException
	 */
	public Vector<Composant> getComposantsCommuns(Utilisateur utilisateur) throws MyException
	{
		Vector<Composant> composants = new Vector<Composant>();
		// The join matches on both nom and zone_routiere, so a component only pairs with the
		// common entry of the same MSE. "parent is null" keeps top-level components only, and
		// ordering by indice gives the display order.
		String requete = "SELECT composant.nom,";
		requete += "composant.defaut,";
		requete += "composant.restrictions,";
		requete += "composant.libelle,";
		requete += "composant.parent,";
		requete += "composant.type,";
		requete += "composant.definition,";
		requete += "composant.style,";
		requete += "composant.zone_routiere,";
		requete += "composants_commun.indice,";
		requete += "composants_commun.nom_onglet,";
		requete += "composants_commun.largeur,";
		requete += "composant.hauteur,";
		requete += "composants_commun.redefinition ";
		requete += "FROM composant inner join composants_commun on ";
		requete += "composant.nom = composants_commun.nom_composant and ";
		requete += "composant.zone_routiere = composants_commun.zone_routiere ";
		// The user's MSE is the only filter; its value goes through SQL.getStringSQL before being
		// appended to the statement text.
		requete += "where composant.parent is null and composants_commun.zone_routiere = "+SQL.getStringSQL(utilisateur.getMse());
		requete += " order by composants_commun.indice";
		
		MyConfiguration myConfig = getMyConfig();
		
		myConfig.getLogs().debug(requete);
		
		try 
		{
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = this.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
		
	
			// first() is false on an empty result, so the loop is skipped and an empty vector is
			// returned. A do/while is used because first() already sits on row one, and calling
			// next() first would skip it.
			if  (data.first())
			{
				do
				{
					Composant composant = new Composant();
					composant.setNom(data.getString("nom"));
					composant.setLibelle(data.getString("libelle"));
					composant.setParent(data.getString("parent"));
					composant.setType(data.getString("type"));
					composant.setStyle(SQL.getInt(data,"style"));
					composant.setNomOnglet(data.getString("nom_onglet"));
					// Common components belong to no nature, so "*" is stored instead of a nature
					// code.
					composant.setNature("*");
					composant.setHauteur(data.getInt("hauteur"));
					composant.setIndice(data.getInt("indice"));
					composant.setLargeur(data.getInt("largeur"));
					composant.setDefaut(data.getString("defaut"));
					composant.setRestrictions(data.getString("restrictions"));
					
					// A non-null redefinition in composants_commun overrides the base definition.
					// When redefinition is NULL, composant.definition is used unchanged.
					if (!data.isNull("redefinition"))
						composant.setDefinition(data.getString("redefinition"));
					else
						composant.setDefinition(data.getString("definition"));
											
					composants.add(composant);
				}
				while (data.next());
			}
			
			req.close();
			return composants;		
		} 
		catch (RequeteurSQLException e) 
		{
			// Each failure inside the try is logged with its stack, then rethrown as MyException.
			// The exception carries the technical message plus the fixed user-facing label; the
			// last branch catches runtime errors from the mapping loop too.
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");	
		} 
		catch (DataSetException e) 
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");	
		}
	}

	
	
	/**
	 * Récupère la liste des composants d'une nature
	 * La liste est constituée à partir 
	 * de la table composants_nature
	 * table qui liste les composants d'une nature pour une MSE
	 * Les champs indice et nom_onglet de cette table donnent l'emplacement du composant
	 * 
	 * on récupère ensuite les attributs complémentaires dans la table composant
	 * via la clé étrangère constituée par le nom_composant de composant_nature
	 * 
	 * L'option parent is null permet d'exclure les sous composants, qui sont ajoutés ensuite
	 * via getSousComposantsNature
	 * 
	 * Chaque composant obtenu comportera alors un vecteur "composants"
	 * 
	 * @param nature
	 * @param utilisateur
	 * @return
	 * @throws MyException
	 */
	public Vector<Composant> getComposantsNature(Nature nature, Utilisateur utilisateur) throws MyException
	{
		Vector<Composant> composants = new Vector<Composant>();
		
		// This has the same shape as the common query, but it joins composants_nature and also
		// filters on code_nature. code_nature is selected so each component records the nature it
		// came from.
		String requete = "SELECT composant.nom,";
		requete += "composant.defaut,";
		requete += "composant.libelle,";
		requete += "composant.parent,";
		requete += "composant.type,";
		requete += "composant.definition,";
		requete += "composant.style,";
		requete += "composant.zone_routiere,";
		requete += "composants_nature.indice,";
		requete += "composants_nature.nom_onglet,";
		requete += "composant.hauteur,";
		requete += "composant.restrictions,";
		requete += "composants_nature.code_nature,";
		requete += "composants_nature.largeur,";
		requete += "composants_nature.redefinition ";
		requete += "FROM composant inner join composants_nature on ";
		requete += "composant.nom = composants_nature.nom_composant and ";
		requete += "composant.zone_routiere = composants_nature.zone_routiere ";
		requete += "where composant.parent is null ";
		requete += "and composants_nature.code_nature = "+SQL.getStringSQL(nature.getCode());
		requete += " and composants_nature.zone_routiere = "+SQL.getStringSQL(utilisateur.getMse());
		requete += " order by composants_nature.indice";
		
		MyConfiguration myConfig = getMyConfig();
		
		myConfig.getLogs().debug(requete);
		
		try 
		{
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = this.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
		
	
			if  (data.first())
			{
				do
				{
					Composant composant = new Composant();
					composant.setNom(data.getString("nom"));
					composant.setLibelle(data.getString("libelle"));
					composant.setParent(data.getString("parent"));
					composant.setType(data.getString("type"));
					composant.setStyle(SQL.getInt(data, "style"));
					composant.setNomOnglet(data.getString("nom_onglet"));
					composant.setNature(data.getString("code_nature"));
					composant.setHauteur(data.getInt("hauteur"));
					composant.setIndice(data.getInt("indice"));
					composant.setLargeur(data.getInt("largeur"));
					composant.setDefaut(data.getString("defaut"));
					composant.setRestrictions(data.getString("restrictions"));
					
					if (!data.isNull("redefinition"))
						composant.setDefinition(data.getString("redefinition"));
					else
						composant.setDefinition(data.getString("definition"));
										
					// A failing sub-component lookup is logged and absorbed, so one bad child list
					// does not abort the whole nature. The component is still added, just without
					// its sub-components set.
					try
					{
						// This runs one extra query per top-level row, so a nature with N
						// components costs N+1 queries.
						composant.setComposants(this.getSousComposantsNature(composant, nature, utilisateur));
					}
					catch (Exception e)
					{
						myConfig.getLogs().error("ERREUR RECUPERATION SOUS COMPOSANT "+composant.getNom(), e);
					}
					
					composants.add(composant);
				}
				while (data.next());
			}
			
			req.close();
			return composants;		
		} 
		catch (RequeteurSQLException e) 
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");	
		} 
		catch (DataSetException e) 
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");	
		}
	}
	
	
	
	/**
	 * Parcours les composants et récupère les sous-composants qu'il contient
	 * 
	 * SELECT composant.nom,composant.libelle,composant.parent,composant.type,composant.definition,composant.style,composant.zone_routiere,composant.hauteur FROM composant where composant.zone_routiere = 'cl01' AND composant.parent = 'traitement pourcentage adherence'
	 * 
	 * 
	 * @return
	 * @throws MyException 
	 */
	public Vector<Composant> getSousComposantsNature(Composant parent, Nature nature, Utilisateur utilisateur) throws MyException
	{
		Vector<Composant> composants = new Vector<Composant>();
		
		// Children are found by parent name within the same zone_routiere, with no join. Because
		// of that they get no tab, width or redefinition from a composants_* table; the tab is
		// taken from the parent below.
		String requete = "SELECT composant.nom,";
		requete += "composant.libelle,";
		requete += "composant.parent,";
		requete += "composant.type,";
		requete += "composant.definition,";
		requete += "composant.style,";
		requete += "composant.zone_routiere,";
		requete += "composant.hauteur ";
		requete += "FROM composant where composant.zone_routiere = "+SQL.getStringSQL(utilisateur.getMse());
		requete += " AND composant.parent = "+SQL.getStringSQL(parent.getNom());
		requete += " order by composant.indice";
		
		MyConfiguration myConfig = getMyConfig();
		
		myConfig.getLogs().debug(requete);
		
		try 
		{
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = this.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
		
	
			if  (data.first())
			{
				do
				{
					Composant composant = new Composant();
					composant.setNom(data.getString("nom"));
					composant.setLibelle(data.getString("libelle"));
					composant.setParent(data.getString("parent"));
					composant.setType(data.getString("type"));
					composant.setDefinition(data.getString("definition"));
					composant.setStyle(SQL.getInt(data, "style"));
					// onglet et nature hérités du composant parent
					composant.setNomOnglet(parent.getNomOnglet());
					// nature may be null here; the child's nature is then the empty string rather
					// than a code.
					if (nature != null)
						composant.setNature(nature.getCode());
					else
						composant.setNature("");
					composant.setHauteur(data.getInt("hauteur"));
					
					// l'indice est le 4e élément du nom découpé sur "-", 1 par défaut
					int indice = GLS.getInt(GLS.getStringAtIndice(GLS.getTableauString(composant.getNom(),"-"), 3,"1"));
					// For example, the name "a-b-c-7" splits into four pieces, and index 3 is "7",
					// so indice is 7. A name like "a-b" has no fourth piece, so the default "1"
					// gives indice 1. This indice can differ from the SQL ordering on
					// composant.indice.
					composant.setIndice(indice);
					
					composants.add(composant);
				}
				while (data.next());
			}
			
			req.close();
			return composants;		
		} 
		catch (RequeteurSQLException e) 
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");	
		} 
		catch (DataSetException e) 
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");	
		}
		
	}
	
	
	
	
	
	/**
	 * Recherche les natures actives pour la synchro, avec leur description
	 * @param myConfig
	 * @param utilisateur
	 * @return
	 * @throws MyException
	 */
	public Vector<Nature> rechercheNaturePourSynchro(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException
	{
		// Delegates with the two flags fixed to false and true, and keeps the same MyConfiguration
		// and user.
		return this.rechercheNatureActive(myConfig, utilisateur, false, true);
	}
	
	
	/**
	 * Requete d'extraction de l'export
	 * @param myConfig
	 * @param user
	 * @return
	 */
	public String getRequeteExportShape(MyConfiguration myConfig,Utilisateur user)
	{
		String clauseTypeEvenement="";
		// The three clauses are appended verbatim between the fixed join conditions and " and
		// a.etat = 1". Each must therefore be empty or begin with " and " for the WHERE clause to
		// stay valid.
		String clauseSynchroMse = getClauseSynchroMse(myConfig, user);
		String clauseSynchroDob = getClauseSynchroDob();
		String clauseSynchroAnomalieDelegation = getClauseSynchroAnomalieDelegation(user);
		
		// url_fiche is the prefix of each event's link. The SQL || operator appends k_eventid, and
		// doubled quotes are SQL escapes for literal quotes. With url "U" and id 42, the url
		// column holds <a href='U42' target='_blank'>Evenement</a>.
		String url = myConfig.getStringParameter("/prism/export/url_fiche");
		
		String requete = "select a.k_eventid as Identifiant,a.nature, a.route, a.prDeb, a.distancePrDeb, ";
		requete += "a.prFin, a.distancePrFin,";
		requete += "a.commune, att_gravite.valeur as Gravite,att_traite.valeur as Traite,att_responsabilite.valeur as Responsabilite, ";
		requete += " a.sta as date_debut,a.sto as date_fin,";		
		requete += " '<a href=''" + url + "' || a.k_eventid || ''' target=''_blank''>Evenement</a>' as url,";
		// Three aliases of attribut_evenement, one per champ (gravite, traite, responsabilite),
		// turn key/value rows into columns. Because these are inner joins, an event missing any of
		// the three attributes is left out of the export.
		requete += "a.coordonnees from evenement a, situation b, utilisateur c, attribut_evenement att_gravite,attribut_evenement att_traite,attribut_evenement att_responsabilite ";
		requete += " where a.snm = b.snm and b.id_utilisateur = c.id_utilisateur ";
		requete += " and a.k_eventid = att_gravite.k_eventid and att_gravite.champ = 'gravite' ";
		requete += " and a.k_eventid = att_traite.k_eventid and att_traite.champ = 'traite' ";
		requete += " and a.k_eventid = att_responsabilite.k_eventid and att_responsabilite.champ = 'responsabilite' ";
		requete += clauseSynchroMse;
		requete += clauseTypeEvenement;
		requete += clauseSynchroDob;
		requete += clauseSynchroAnomalieDelegation;
		// Only events whose etat is 1 are exported.
		requete += " and a.etat = "+1;
		
		
		//Changement de projection
		String proj = myConfig.getStringParameter("/prism/export/projection","27572");
		// Every match of the pattern in the whole query is rewritten, including any inside the
		// appended clauses. The select column becomes transform(...) as coordonnees, keeping the
		// column name that -g expects.
		requete = requete.replaceAll("a.coordonnees", "transform(a.coordonnees,"+proj+") as coordonnees");
		return requete;
		
	}
	
	
	/**
	 * Lance l'export de shape
	 * @param myConfig
	 * @param user
	 */
	public void exportShape(MyConfiguration myConfig,Utilisateur user)
	{
		
		String requeteExportShp = getRequeteExportShape(myConfig, user);
		
		// nomFichier has no extension. The copy block below appends .dbf, .shp and .shx to it,
		// matching the files pgsql2shp writes for this base name.
		String nomFichier = myConfig.getStringParameter("/prism/export/chemin")+"/exportShape";
		
		StringBuffer commande = new StringBuffer();
		
		// The options are: -f for the output base name, -h and -p for host and port, -u and -P for
		// credentials, and -g for the geometry column. That column must stay the "coordonnees"
		// alias produced by the rewrite above. The database name and the double-quoted query come
		// last.
		commande.append(myConfig.getStringParameter("/prism/export/pgshape")+"/pgsql2shp.exe");
		commande.append(" -f "+nomFichier);
		commande.append(" -h "+myConfig.getStringParameter("/prism/base/hote"));
		commande.append(" -p "+myConfig.getStringParameter("/prism/base/port"));
		commande.append(" -u "+myConfig.getStringParameter("/prism/base/utilisateur"));
		commande.append(" -P "+myConfig.getStringParameter("/prism/base/mot_de_passe"));
		commande.append(" -g coordonnees");
		commande.append(" " + myConfig.getStringParameter("/prism/base/base") + " " + "\"" + requeteExportShp + "\"");
		
		myConfig.getLogs().debug("requeteExportShp :"+requeteExportShp);
		// le mot de passe est masqué dans la trace
		myConfig.getLogs().debug("Commande : "+commande.toString().replace(" -P "+myConfig.getStringParameter("/prism/base/mot_de_passe"), " -P ****"));
		
		// launch waits for the process to end, so the copies below only start after pgsql2shp has
		// finished.
		this.launch(commande.toString());
		
		//Copie des fichiers dans le répertoire de copie
		myConfig.getLogs().debug("COPIE ? " + myConfig.getIntParameter("/prism/export/copie",1));
		// copie defaults to 1, so files are copied unless the parameter is set to another value.
		if(myConfig.getIntParameter("/prism/export/copie",1)==1)
		{
			String cheminFichierSource = nomFichier;
			String cheminFichierDestination = myConfig.getStringParameter("/prism/export/chemin_copie")+"/exportShape";
			
			myConfig.getLogs().debug("COPIE DE "+cheminFichierSource+" vers "+cheminFichierDestination);		
			
			// Each extension is copied in its own try. A missing or failing file is logged without
			// stopping the other copies.
			try 
			{
				Fichier.copier(cheminFichierSource+".dbf", cheminFichierDestination+".dbf");
			} 
			catch (Exception e) {
				myConfig.getLogs().error("",e);
			}
			
			try 
			{
				Fichier.copier(cheminFichierSource+".shp", cheminFichierDestination+".shp");
			} 
			catch (Exception e) {
				myConfig.getLogs().error("",e);
			}
			
			try 
			{
				Fichier.copier(cheminFichierSource+".shx", cheminFichierDestination+".shx");
			} 
			catch (Exception e) {
				myConfig.getLogs().error("",e);
			}
			
			
		}
	}
	
	/**
	 * Permet de lancer des commandes système
	 * @param command
	 */
	private void launch(String command)
	{
		Process proc;
		try
		{
			Runtime run = Runtime.getRuntime();
			// waitFor blocks the calling thread until the tool exits. Any exception is only
			// printed to stderr, so exportShape cannot tell whether the export succeeded.
			proc = run.exec(command);
			proc.waitFor();
			proc.destroy();	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	
	
	/**
	 * Fonction servant à récupérer les attributs pour les événements
	 * @param myConfig
	 * @param e
	 * @return un HashMap avec pour clé les noms de composant en lowercase et en valeur ses attributs
	 * de sorte à traiter les évenements dans le client synchro
	 */
	public HashMap<String,AttributsEvenement> getDefinitionAttributsEvt(MyConfiguration myConfig,EvenementAdmin e)
	{
		// Keys are lowercase nom_composant values. A duplicate name overwrites the earlier entry,
		// so the last row read wins.
		HashMap<String,AttributsEvenement> liste = new HashMap<String,AttributsEvenement>();

		// Rows are filtered on nature, bound below to the event's dob.
		String requete =  "SELECT * FROM donnees_metier.definition_att WHERE nature=?";
		myConfig.getLogs().debug("getDefinitionAttributsEvt : "+requete);
		RequeteurSQL req = this.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, e.getDob());
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				AttributsEvenement att = new AttributsEvenement();
				att.setLibelleComposant(rs.getString("libelle_composant"));
				// A null or empty parent label falls back to "Autres". The parent name falls back
				// to "autres" in the same way.
				String libelleComposantPere = "Autres";
				if(!GLS.estVide(rs.getString("libelle_composant_pere")))libelleComposantPere = rs.getString("libelle_composant_pere");
				att.setLibelleComposantPere(libelleComposantPere);
				// A null nom_composant would raise a NullPointerException here, which the
				// SQLException handler does not catch.
				att.setNomComposant(rs.getString("nom_composant").toLowerCase());
				String nomComposantPere = "autres";
				if(!GLS.estVide(rs.getString("nom_composant_pere")))nomComposantPere = rs.getString("nom_composant_pere").toLowerCase();
				att.setNomComposantPere(nomComposantPere.toLowerCase());
				liste.put(att.getNomComposant().toLowerCase(),att);
				myConfig.getLogs().debug(att.getNomComposant().toLowerCase());
			}
			rs.close();
			pstm.close();
			req.close();
		}
		catch (SQLException e1)
		{
			// On SQL error, whatever was collected so far (possibly an empty map) is returned
			// instead of an exception.
			myConfig.getLogs().error(e1);
		}
		return liste;
	}
	
	
	/**
	 * Fonction servant à récupérer les attributs pour les événements
	 * @param myConfig
	 * @param e
	 * @return un HashMap avec pour clé les noms de composant en lowercase et en valeur ses attributs
	 * de sorte à traiter les évenements dans le client synchro
	 */
	public HashMap<String,AttributsEvenement> getDefinitionAttributsEvtPrism(MyConfiguration myConfig,EvenementAdmin e)
	{
		HashMap<String,AttributsEvenement> liste = new HashMap<String,AttributsEvenement>();

		// The OR condition matches both the nature's top-level component (c.nom) and its children
		// (c.parent). Sub-components are therefore included, with both tables limited to the
		// event's MSE.
		String requete = "select * from composant c, composants_nature cn where (cn.nom_composant = c.parent or c.nom = cn.nom_composant)";
		requete += " and cn.code_nature =?";
		requete += " and cn.zone_routiere = ?";
		requete += " and c.zone_routiere = ?";
		
		myConfig.getLogs().debug("getDefinitionAttributsEvt : "+requete);
		RequeteurSQL req = this.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, e.getDob());
			pstm.setString(2, e.getMse());
			pstm.setString(3, e.getMse());
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				AttributsEvenement att = new AttributsEvenement();
				att.setLibelleComposant(rs.getString("libelle"));
				String libelleComposantPere = "Autres";
				// The parent label is the raw parent name, since this query has no separate parent
				// libelle.
				if(!GLS.estVide(rs.getString("parent")))libelleComposantPere = rs.getString("parent");
				att.setLibelleComposantPere(libelleComposantPere);
				// Names are lowercased and "-" becomes "_": "Trait-A" gives "trait_a". The parent
				// key is normalised the same way, so a child's nomComposantPere equals its
				// parent's key.
				att.setNomComposant(rs.getString("nom").toLowerCase().replaceAll("-","_"));
				String nomComposantPere = "autres";
				if(!GLS.estVide(rs.getString("parent")))nomComposantPere = rs.getString("parent").toLowerCase().replaceAll("-","_");
				att.setNomComposantPere(nomComposantPere.toLowerCase());
				att.setTypeComposant(rs.getString("type"));
				att.setValeurs(rs.getString("definition"));
				liste.put(att.getNomComposant().toLowerCase(),att);
				myConfig.getLogs().debug("Composant: "+att.getNomComposant().toLowerCase());
			}
			rs.close();
			pstm.close();
			req.close();
		}
		catch (SQLException e1)
		{
			myConfig.getLogs().error("",e1);
		}
		return liste;
	}
	
	
	/**
	 * Fonction servant à récupérer les attributs des composants communs pour les événements
	 * @param myConfig
	 * @param e
	 * @return un HashMap avec pour clé les noms de composant en lowercase et en valeur ses attributs
	 * de sorte à traiter les évenements dans le client synchro
	 */
	public HashMap<String,AttributsEvenement> getDefinitionAttributsEvtCommunPrism(MyConfiguration myConfig,EvenementAdmin e)
	{
		HashMap<String,AttributsEvenement> liste = new HashMap<String,AttributsEvenement>();

		// The join is on name only and there is no zone_routiere filter, so common components of
		// every MSE are returned. Rows sharing a name collapse into one key.
		String requete = "select * from composants_commun cc, composant c ";
		requete += "where cc.nom_composant = c.nom";
		
		myConfig.getLogs().debug("getDefinitionAttributsEvtCommunPrism : "+requete);
		RequeteurSQL req = this.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				AttributsEvenement att = new AttributsEvenement();
				att.setLibelleComposant(rs.getString("libelle"));
				// Common components have no parent, so both parent fields are fixed to the
				// Autres/autres bucket.
				String libelleComposantPere = "Autres";
				att.setLibelleComposantPere(libelleComposantPere);
				att.setNomComposant(rs.getString("nom_composant").toLowerCase().replaceAll("-","_"));
				String nomComposantPere = "autres";
				att.setNomComposantPere(nomComposantPere.toLowerCase().replaceAll("-","_"));
				att.setTypeComposant(rs.getString("type"));
				att.setValeurs(rs.getString("definition"));
				liste.put(att.getNomComposant().toLowerCase(),att);
				myConfig.getLogs().debug("Composant: "+att.getNomComposant().toLowerCase());
			}
			rs.close();
			pstm.close();
			req.close();
		}
		catch (SQLException e1)
		{
			myConfig.getLogs().error(e1);
		}
		return liste;
	}
	
	
	
	
	//Gestion des profils
	public Vector<Profil> getProfils(MyConfiguration myConfig,boolean estComboBox,UtilisateurAdmin user)
	{
		// With estComboBox a placeholder profile with id 0 is inserted first, so a combo box
		// starts on "selectionner un profil".
		Vector<Profil> liste = new Vector<Profil>();
		
		if(estComboBox)
			liste.add(new Profil(0, "selectionner un profil", "",user.getMse()));
		
		String requete = "SELECT * FROM prism.profil ";
		String condition="";
		// Without a user profile id no condition is added, and profiles of all zones are returned.
		// Otherwise the zone is the user's MSE, and the hidden names depend on the user's profile
		// name. An Administrateur sees every profile of the zone. An Administrateur territoire
		// does not see Administrateur or Risque Naturel. Every other profile also loses
		// Administrateur territoire.
		if(user!=null&&!GLS.estNulle(user.getId_profil()))	
		{
			myConfig.getLogs().debug("getProfil(String mse,MyConfiguration myConfig) -> mse="+user.getMse());
			
			if(user.getProfil().getNom().equals("Administrateur")){
				condition = " WHERE zone =? ";
			}
			else if(user.getProfil().getNom().equals("Administrateur territoire")){
				condition = " WHERE zone =? AND nom !='Administrateur' AND nom!='Risque Naturel' ";
			}
			else{
				condition = " WHERE zone =? AND nom !='Administrateur territoire' AND nom !='Administrateur' AND nom!='Risque Naturel' ";
			}
		
		}
	
		requete += condition;
		requete += " ORDER BY nom,zone";
		
		myConfig.getLogs().debug("getProfils requete = "+requete);
		
		
		RequeteurSQL req = this.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			// Each of the three conditions has exactly one "?" for the zone, so it is bound only
			// when a condition was added.
			if(condition.length()>0)
				pstm.setString(1, user.getMse());
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				Profil e = new Profil();
				e.setId(rs.getInt("id"));
				e.setNom(rs.getString("nom"));
				e.setDescription(rs.getString("description"));
				e.setZone(rs.getString("zone"));
				// Each profile goes through valoriseUnProfil before being added to the list.
				liste.add(this.valoriseUnProfil(e, myConfig));
			}
			rs.close();
			pstm.close();
			req.close();
		}
		catch (SQLException e1)
		{
			myConfig.getLogs().error(e1);
			// Unlike the other methods here, an SQL error returns null rather than a partial list,
			// so callers must handle null.
			return null;
		}
		return liste;
	}
	
	
	/**
	 * Renvoie la liste des actions possibles pour un profil donné
	 * @param id_profil
	 * @param myConfig
	 * @return
	 */
	public Vector<Action> getListeActions(int id_profil,MyConfiguration myConfig)
	{
		Vector<Action> liste = new Vector<Action>();
		
		// id_profil is an int, so the concatenation produces a numeric literal. Actions linked
		// through profile_action are returned whether or not they are active, with est_actif
		// stored as each action's flag.
		String requete = "SELECT pa.id_profil,a.description,a.id,a.nom,pa.est_actif FROM profil_action pa, action a WHERE pa.id_action = a.id AND pa.id_profil ="+id_profil;
		RequeteurSQL req = this.getRequeteur(myConfig);
		myConfig.getLogs().debug("valoriseUnProfil requete : "+requete);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				Action e = new Action();
				e.setId_profil(rs.getInt("id_profil"));
				e.setId(rs.getInt("id"));
				e.setNom(rs.getString("nom"));
				e.setDescription(rs.getString("description"));
				e.setActif(rs.getBoolean("est_actif"));
				liste.add(e);
				myConfig.getLogs().debug("id_action : "+e.getId());
			}
			rs.close();
			pstm.close();
			req.close();
		}
		catch (SQLException e1)
		{
			// Errors are only logged, and the list built so far is returned.
			myConfig.getLogs().error(e1);
		}
			
		return liste;
	}
	
	/**
	 * Renvoie la liste des actions possible pour un profil donné
	 * @param profil
	 * @param myConfig
	 * @return
	 */
	public Vector<Action> getListeActions(Profil profil,MyConfiguration myConfig)
	{
		// Uses only the profile's id and returns the same list as the int overload.
		return this.getListeActions(profil.getId(), myConfig);
	}
		
}
