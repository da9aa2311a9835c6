/*
 * Imports events from the partner known by the code "#BG" into the central application.
 * importation walks the given partners. For each one that exchanges by database, it reads events
 * over that partner's connection once per stored BgBDDConfig, passing the last transfer time, then
 * stores the run's start time as the partner's next sync date. Every import path builds a main
 * courante, checks it for the import user and saves each event through sauvegarder, which wraps
 * the event, fills in territory and commune, and hands it to traitementEvenement. init must run
 * first; one failing event is logged and skipped so the rest go on.
 */
package com.normetec.prismcentral.service;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BgBDDConfig;
import com.normetec.prismcentral.beans.EvenementASauvegarder;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;

import commun.UnPoint;

import gls.geometry.GeoPoint;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ImportEvenementBG extends ImportEvenementService 
{

	private static final Logger LOGGER = Logger.getLogger(ImportEvenementBG.class);
	public static final String TYPE_IMPORT_CSV = "csv";
	public static final String TYPE_IMPORT_WEBSERVICE = "webservice";
	public static final String TYPE_IMPORT_BDD = "bdd";

	/**
	 * Correspondence for centre codes, loaded in init and never null after it.
	 */
	protected Map<String, String> corresCentre;
	
	/**
	 * One entry per partner database query; importEvenementsBDD reads once per entry, so an empty
	 * list yields no events.
	 */
	protected List<BgBDDConfig> configBgBdd;

	private static final long serialVersionUID = -4071873117796838664L;
	
	public ImportEvenementBG()
	{
		// BG files are read with no header line to skip.
		this.nbLignesEntete = 0;
	}

	@Override
	protected void init()
	{
		super.init();
		corresCentre = importEvenementDal.getCorrespondance("centre");
		configBgBdd = importEvenementDal.getCorresBgBDDConfig();
		
		// Null results from the DAL become empty collections, so later loops need no null check.
		if (corresCentre == null)
		{
			corresCentre = new HashMap<String, String>();
		}
		
		if (configBgBdd == null)
		{
			configBgBdd = new ArrayList<BgBDDConfig>();
		}
	}
	
	@Override
	public String[] getZonesRoutiere()
	{
		return new String[] { "cd40" };
	}

	@Override
	protected String getCodeUtilisateur()
	{
		return "#BG";
	}
	

	@Override
	protected Nature getNatureEvenement(String[] ligne)
	{
		// The description column is mapped through corresDescriptions to a code, then to a Nature;
		// an unknown description passes a null code to the service.
		return (service.getNatureFromDescription(corresDescriptions.get(ligne[LIGNE_DESCRIPTION])));
	}
	
	protected Nature getNatureEvenement(String codeDescription)
	{
		return (service.getNatureFromDescription(codeDescription));
	}

	@Override
	protected boolean estLigneValide(String[] ligne)
	{
		// Any line with six or more columns is accepted; its content is not checked here.
		if (ligne == null || ligne.length < 6)
		{
			return false;
		}
		return true;
	}

	@Override
	protected SimpleDateFormat getDateFormat()
	{
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	}

	@Override
	public Evenement ligneToEvenement(String[] ligne) throws Exception
	{
		return null;
	}

	@Override
	protected String[] getListeChampsMaj()
	{
		return null;
	}

	@Override
	protected void cloturerEvenements(MainCourante mc, HashSet<String> evtMaj)
	{
		// Selects active events of nature "chan" that are neither cancelled nor finished. Each one
		// with a non-empty text value whose reference id is not in evtMaj is closed.
		IBusinessService.EvenementFiltre filtreSql2 = IBusinessService.EvenementFiltre.getVersionActive(null, null);
		ArrayList<String> nautres = new ArrayList<String>();
		nautres.add("chan");
		filtreSql2.nature = nautres;
		filtreSql2.annules = 0;
		filtreSql2.termines = 0;
		List<Situation> listeSituation2 = null;
		listeSituation2 = service.getEvenements(filtreSql2, null);
		ValeurChampTexte v = null;
		for (Situation situation : listeSituation2)
		{
			for (Evenement evtTemp : situation.getEvenements())
			{
				try
				{
					v = (ValeurChampTexte) MetierCommun.getValeurChamp(evtTemp.getValeurNature().getValeurs(), "");
					if (!GLS.estVide(v.getValeur()) && !evtMaj.contains(evtTemp.getIdReference()))
					{
						cloturerEvenement(mc, evtTemp);
					}
				}
				catch (Exception e)
				{
					// A failing event is logged and the loop goes on to the next one.
					LOGGER.error("", e);
				}
			}
		}
	}

	@Override
	public boolean importation(List<Partenaire> partenairesATraiter)
	{
		try
		{
			if (!GLS.estVide(partenairesATraiter))
			{
				for (Partenaire partenaire : partenairesATraiter)
				{
					Log.debug("[" + partenaire.getLibelle() + "]" + "Traitement en cours");
					// Taken before the import, so the stored next-sync date is the start of this
					// run, not its end.
					long prochaineSynchro = System.currentTimeMillis();
					long derniereSynchro = 0;
					if(partenaire.getDernierTransfert() != null)
					{
						derniereSynchro = partenaire.getDernierTransfert().getTime();
					}
					else
					{
						// With no previous transfer, 0 is passed, which asks for events since the
						// epoch.
						derniereSynchro = 0;
					}
					// Partners without database exchange are skipped, and their dates stay
					// unchanged.
					if(partenaire.isTypeEchangeBDD())
					{
						importEvenementsBDD(getConnexion(partenaire) , derniereSynchro);
						// Reached only if the import returns without throwing; an exception ends
						// the whole loop, and importation returns false.
						miseAJourPartenaire(partenaire, prochaineSynchro);
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.error("ERREUR IMPORT EVTS BG", e);
			return false;
		}
		return true;
	}
	
	/**
	 * Mise à jour du Partenaire ayant importé . MAJ de la date de prochaine mise à jour.
	 * @param p
	 * @param prochaineSynchro
	 */
	protected void miseAJourPartenaire(Partenaire p, long prochaineSynchro) 
	{
		service.miseAjourPartenaire(p, new Date(prochaineSynchro));
	}

	public void importEvenementsBDD(Connection connection, long derniereSynchro)
	{
		List<Evenement> evenements = new ArrayList<Evenement>();
		// With a null connection nothing is read, and the method returns before any main courante
		// is built.
		if (connection != null)
		{
			for(BgBDDConfig conf : configBgBdd)
			{
				evenements.addAll(importEvenementDal.getEvenements(connection, conf, derniereSynchro));
			}
		}

		if (GLS.estVide(evenements))
		{
			return;
		}

		// One "#BG" main courante is shared by all events of this call and checked against the
		// user found by the "#BG" login.
		MainCourante mc = MetierCommun.genereMainCourante("#BG", "#BG");
		PrismCentralUser utilisateurUsager = service.rechercheUtilisateurParLogin(getCodeUtilisateur());
		service.verificationMainCourante(utilisateurUsager, mc, 0);

		for (Evenement evenement : evenements)
		{
			try
			{
				// Each event is saved under the user named by its own code.
				PrismCentralUser utilisateur = service.rechercheUtilisateurParLogin(evenement.getCodeUtilisateur());
				sauvegarder(evenement, utilisateur, mc);
			}
			catch (Exception e)
			{
				Log.error("ERREUR INTEGRATION EVT BG " + evenement.getCodeEvenement() , e);
			}
		}
	}

	@Override
	public boolean importEvenementsFichier(String fichierCSV)
	{
		timeStart = Calendar.getInstance().getTimeInMillis();
		FichierCSV f = null;
		// An empty or missing path leaves f null, so the method returns false below.
		if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV))
		{
			f = new FichierCSV(fichierCSV);
			f.setNbLignesEntete(nbLignesEntete);
		}
		else
		{
			Log.error("ERREUR fichier impossible à ouvrir");
		}

		if (f == null || !f.isReady())
		{
			return false;
		}

		Log.info("Début de l'importation du fichier - " + f.getCheminFichier());
		int indice = 0;
		try
		{
			// The first column is the key of each line.
			f.setIndiceChampCle(indice);
			f.charger();
		}
		catch (Exception e)
		{
			// A load failure is only logged; values() is still iterated afterwards.
			Log.error("", e);
		}

		MainCourante mc = MetierCommun.genereMainCourante("#USAGERS", "#USAGERS");
		PrismCentralUser utilisateurUsager = service.rechercheUtilisateurParLogin(getCodeUtilisateur());
		service.verificationMainCourante(utilisateurUsager, mc, 0);

		for (String[] ligne : f.values())
		{
			if (estLigneValide(ligne))
			{
				try
				{
					Evenement evenement = ligneToEvenement(ligne);					
					PrismCentralUser utilisateur = service.rechercheUtilisateurParLogin(evenement.getCodeUtilisateur());
					sauvegarder(evenement, utilisateur, mc);
				}
				catch (Exception e)
				{
					Log.error("ERREUR IMPORT EVENEMENT " + ligne[0] + " " + e.getMessage(), e);
				}
			}
			else
			{
				Log.debug("LIGNE NON INTEGREE " + ligne);
			}
		}
		// Returns true even when some lines failed or were skipped.
		return true;
	}
	
	@Override
	public void sauvegarder(List<Evenement> listeEvts)
	{
		LOGGER.debug("Debut");
		try
		{
			if (listeEvts != null && listeEvts.size() > 0) 
			{
				// Unlike the database path, list saves use the "#USAGERS" main courante.
				MainCourante mc = MetierCommun.genereMainCourante("#USAGERS" , "#USAGERS");
				PrismCentralUser utilisateurUsager = service.rechercheUtilisateurParLogin(getCodeUtilisateur());
				service.verificationMainCourante(utilisateurUsager, mc, 0 );
	
				ValeurChampLocalisation l;
				Evenement evenementTemp;
				for (Iterator<Evenement> ite = listeEvts.iterator(); ite.hasNext();) 
				{
					evenementTemp = ite.next();
	
					PrismCentralUser utilisateur = service.rechercheUtilisateurParLogin(evenementTemp.getCodeUtilisateur());  
					
					// Synchro des evenements non accroches
					if (evenementTemp.getLocalisation().isAccrochage() == false) 
					{
						l = evenementTemp.getLocalisation();	
						evenementTemp.setEtat(2);
						GeoPoint g = null;
						if (l.getPositionDebut() != null) 
						{
							g = new GeoPoint(l.getPositionDebut().getX(), l.getPositionDebut().getY());

							g = g.toUTM();
						}
						
						if (l.getPositionFin() != null) 
						{
							g = new GeoPoint(l.getPositionFin().getX(), l.getPositionFin().getY());

							g = g.toUTM();
						}
					}
					
					sauvegarder(evenementTemp, utilisateur, mc);
				}
				// Disconnects the main courante only after the whole list is saved; an exception
				// skips this and the remaining events.
				service.deconnexion(mc);
			}
			else
			{
				LOGGER.debug("Pas d'événement à synchroniser");
			}
		}
		catch (Exception e)
		{
			LOGGER.error("Evénement non créé", e);
		}
	}
	
	@Override
	public void sauvegarder(Evenement evenement, PrismCentralUser utilisateur, MainCourante mc)
	{
		try
		{
			EvenementASauvegarder eas = null;
			// The main courante is set before wrapping, so the wrapper carries it.
			evenement.setMainCourante(mc);

			// Sending by mail follows the "envoyerParMail" setting, which is true when absent.
			eas = (EvenementASauvegarder) EvenementASauvegarder.aSauvegarder(evenement, null, null, config.getBoolean("envoyerParMail", true), false, true, true);
			InfoTerritoire info = new InfoTerritoire();
			info.setCentre(evenement.getCei());
			info.setDelegation(evenement.getDistrict());

    		// Events not attached to the network get state 2.
    		if (!evenement.getLocalisation().isAccrochage())
    		{
	    		evenement.setEtat(2);
    		}

			// An empty commune is found from the start position, converted to UTM in the
			// configured zone (30 by default). The commune list is loaded, and the first commune
			// found at that point is kept.
			if (GLS.estVide(evenement.getLocalisation().getCommune()))
			{
				UnPoint p = new UnPoint(evenement.getLocalisation().getPositionDebut().getX(), evenement.getLocalisation().getPositionDebut().getY());
				p = p.toUTM(referentielDal.getConfiguration().getInt("zoneUTM", 30));
				getCartoService().getListeCommune();
				evenement.getLocalisation().setCommune(Recherche.rechercherPremiereCommune(p.x, p.y));
			}

			eas.setInfoTerritoire(info);
			// The wrapper, now holding territory info, goes to the shared processing step; any
			// error here is logged and not rethrown.
			traitementEvenement(eas);
		}
		catch (Exception e)
		{
			LOGGER.error("Erreur lors de la synchronisation ", e);
		}
	}
	
	protected void importEvenementsWebService(String url)
	{
		
	}
	
}
