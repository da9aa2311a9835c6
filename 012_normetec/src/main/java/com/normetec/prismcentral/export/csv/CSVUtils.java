package com.normetec.prismcentral.export.csv;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ActivitePeriode;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismandroid.model.ig4.Agent;
import com.normetec.prismandroid.model.ig4.Mission;
import com.normetec.prismcentral.ConstantesCSV;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.CSV;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.Nombre;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the CSV exports for missions, one string per export format. Every row starts with
 * CSV.toCSV and appends later fields with CSV.ajouterChampCSV, and rows end with "\n". Column
 * positions are fixed by the order of the append calls, so reordering or removing an append shifts
 * every later column.
 */
public class CSVUtils {
	
	public static String TYPE_OPERATION_CD34="Chantiers";
	
	/**
	 * Returns the export columns as code -> header label. The LinkedHashMap keeps insertion order:
	 * static columns first, then one of the two system sets, then event fields in order of first
	 * appearance. A code already present is never re-added, so its first label wins.
	 */
	public static Map<String, String> getListeChamps(IBusinessService service, List<Situation> situations,
			Map<String, Nature> natures) {
		IComposantFactory factory = new CSVComposantFactory(service);
		Map<String, String> colonnes = new LinkedHashMap<String, String>();
		for (String s : ConstantesCSV.CHAMP_CSV_STATIC) {
			colonnes.put(s, s);
		}
		// Only one of the two system column sets is added. Date and time go in separate columns
		// when this option is true, or in the combined set otherwise.
		if (ConfigurationFactory.getInstance().getBoolean("fiche.evenement.csv.date.heure.separe", false)) {
			for (String s : ConstantesCSV.CHAMP_CSV_SYSTEME_DATE_HEURE_SEPARE) {
				colonnes.put(s, s);
			}
		}else {
			for (String s : ConstantesCSV.CHAMP_CSV_SYSTEME) {
				colonnes.put(s, s);
			}
		}
		for (Situation situation : situations) {
			for (Evenement evenement : situation.getEvenements()) {
				// The nature is deep-copied before chargerValeurs so that loading this event's
				// values does not alter the shared entry in the natures map used for the next
				// events.
				Nature n = (Nature) DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));
				n.chargerValeurs(evenement.getValeurNature());
				List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);
				for (Champ c : listeChamp) {
					int index = 0;
					@SuppressWarnings("unchecked")
					List<ChampCSV> champscsv = (List<ChampCSV>) c.getView(factory);
					if (champscsv != null) {
						for (ChampCSV champcsv : champscsv) {
							if (!colonnes.containsKey(champcsv.getCode())) {
								Log.debug("Champs csv " + champcsv.getCode() + " -- " + champcsv.getLibelle());
								// libellé absent : libellé en clair déduit du code ; libellé déjà pris : suffixé par le code
								if (GLS.estVide(champcsv.getLibelle())) {
									colonnes.put(champcsv.getCode(), GLS.getLibelleChampEnClair(champcsv.getCode()));
								} else if (!colonnes.containsValue(champcsv.getLibelle())) {
									colonnes.put(champcsv.getCode(), champcsv.getLibelle());
								} else {
									colonnes.put(champcsv.getCode(),
											champcsv.getLibelle().concat(" (" + champcsv.getCode() + ")"));
								}
							}
						}
					}
				}
			}
		}
		return colonnes;
	}

	/**
	 * One row per mission, in list order, with 15 columns. The agent columns are always filled
	 * from the mission itself, so no row is produced per agent.
	 */
	public static String genereCSV(List<Mission> missions) {
		StringBuffer s = new StringBuffer();
		for (Mission m : missions) {
			s.append(CSV.toCSV(m.getCentre()));
			s.append(CSV.ajouterChampCSV(m.getCodeMission()));
			s.append(CSV.ajouterChampCSV(m.getDateDebut()));
			s.append(CSV.ajouterChampCSV(m.getHeureDebut()));
			s.append(CSV.ajouterChampCSV(m.getDateFin()));
			s.append(CSV.ajouterChampCSV(m.getHeureFin()));
			s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
			s.append(CSV.ajouterChampCSV(m.getCodeAgent2()));
			s.append(CSV.ajouterChampCSV(m.getCodeAgent3()));
			s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
			// Coupure and fauche are written empty to keep the column positions expected by the
			// format.
			s.append(CSV.ajouterChampCSV(""));// coupure
			s.append(CSV.ajouterChampCSV(""));// fauche
			s.append(CSV.ajouterChampCSV(m.getQuantiteOeuvre()));
			s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
			s.append(CSV.ajouterChampCSV(m.getDureeTache()));
			s.append("\n");
		}
		return s.toString();
	}
	
	/**
	 * méthode adaptée pour l'export CSV pour DIRSO.
	 * Les différences avec le CSV de la méthode genereCSV sont les suivantes:
	 * 1) pour chaque mission l'export sera réalisé pour chaque agent associé à la mission
	 * ex. une mission avec 2 agents associes sera exportée sur deux lignes dans le CSV!
	 * 2) ajout du rythme de travail et de la modalité pour chaque agent
	 */
	public static String genereCSVDIRSO(List<Mission> missions) {
		StringBuffer s = new StringBuffer();
		for (Mission m : missions) {
			//RESTRICTION MISSIONS AVEC AGENTS ET INTERVENTION
			if(GLS.estVide(m.getAgents()))
				continue;
			if(m.getType()!=5)
				continue;
			// One row per agent, so a mission with three agents gives three rows sharing the same
			// mission columns. Each row has 18 columns: the 15 of genereCSV, then rythme, modalite
			// and the event code.
			for(Agent agent:m.getAgents()) {
				s.append(CSV.toCSV(m.getCentre()));
				s.append(CSV.ajouterChampCSV(m.getCodeMission()));
				
				//DATE DEBUT
				//Sans départ de la base : date de début de la mission
				if(GLS.estVide(agent.getDepartBase())) {
					s.append(CSV.ajouterChampCSV(m.getDateDebut()));
					s.append(CSV.ajouterChampCSV(m.getHeureDebut()));
				}else {
					//PRECISION AU Départ de la base
					Calendar debut =GLSDate.instanceOf().toDate(agent.getDepartBase());
					s.append(CSV.ajouterChampCSV(GLSDate.toDate(debut, GLSDate.formatDateJour)));
					s.append(CSV.ajouterChampCSV(GLSDate.toDate(debut, GLSDate.formatHeure)));
				}
				//DATE FIN
				if(GLS.estVide(agent.getRetourBase())) {
					s.append(CSV.ajouterChampCSV(m.getDateFin()));
					s.append(CSV.ajouterChampCSV(m.getHeureFin()));
				}else {
					//PRECISION AU RETOUR À LA BASE
					Calendar fin =GLSDate.instanceOf().toDate(agent.getRetourBase());
					s.append(CSV.ajouterChampCSV(GLSDate.toDate(fin, GLSDate.formatDateJour)));
					s.append(CSV.ajouterChampCSV(GLSDate.toDate(fin, GLSDate.formatHeure)));
				}
				//AGENT
				s.append(CSV.ajouterChampCSV(agent.getCode()));
				// Agent2 and Agent3 stay empty because each row carries a single agent.
				s.append(CSV.ajouterChampCSV(""));//Agent2
				s.append(CSV.ajouterChampCSV(""));//Agent3
				s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
				s.append(CSV.ajouterChampCSV(""));// coupure
				s.append(CSV.ajouterChampCSV(""));// fauche
				s.append(CSV.ajouterChampCSV(m.getQuantiteOeuvre()));
				s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
				s.append(CSV.ajouterChampCSV(m.getDureeTache()));
				// Defaults when the agent has no value: rythme "-1", modalite "N".
				s.append(CSV.ajouterChampCSV(GLS.getString(agent.getRythme(), "-1")));
				s.append(CSV.ajouterChampCSV(GLS.getString(agent.getModalite(), "N")));
				//CODE EVENEMENT
				s.append(CSV.ajouterChampCSV(m.getCodeEvenement()));
				s.append("\n");
			}
		}
		return s.toString();
	}
	
	/**
	 * méthode adaptée pour l'export CSV pour le format CD34.
	 * Chaque ligne :
	 *uid_evt->code de l'événement ou id de la mission
	 *Matricule (agent)     ->  de l'agent 
	 *Uid_centre->centre de la mission
	 *Cd 24(ou autre si intervention)->numero de fonction fiche action
	 *Uid_materiel->voiture affectée au chantier
	 *Date_debut ->date+heure de la mise en route
	 *Heure depart ou Lieu destination 1->Arrivé sur le lieu (géoloc)
	 *Heure intervention ->Départ du lieu (géoloc)
	 *Heure Intervention ou Lieu Destination 2->Retour dans la concession
	 *nombre de km->Nombre de kilomètre affecté
	 *Typ_chantiers-> Chantiers
	 *puis trois champs vides
	 */
	public static String genereCSVCD34(List<Mission> missions) {
		// CD34 rows have 14 columns. The fourth column is a function code chosen by mission type:
		// 5 uses the nature of activity or "326"; 2 uses the activity period code, or "15" when
		// there is none; 202 -> 111, 201 -> 121, 102 -> 134, 3 -> 126; any other type uses the
		// mission code.
		StringBuffer s = new StringBuffer();
		for (Mission m : missions) {
			
			//GESTION DES INTERVENTIONS DE PATROUILLAGE
			if(m.getType()==5){
				if(!GLS.estVide(m.getAgents())){
					for(int i=0;i<m.getAgents().size();i++){
						Agent agent = m.getAgents().get(i);
						// The identifier is the event code, or the mission id when the event code
						// is empty. Only type 5 rows use the event code; all other branches write
						// the mission id.
						s.append(CSV.toCSV(!GLS.estVide(m.getCodeEvenement())?m.getCodeEvenement():m.getId()));
						s.append(CSV.ajouterChampCSV(agent.getCode()));//MATRICULE AGENT
						s.append(CSV.ajouterChampCSV(m.getCentre()));
						s.append(CSV.ajouterChampCSV(!GLS.estVide(m.getNatureActivite())?m.getNatureActivite():"326"));//CD24->Permis depuis INTERVENTION (FONCTION)
						s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
						// Type 5 rows with agents take the four times from the agent as stored.
						// Rows without agents build "date hour" from the mission and leave the two
						// site times empty.
						s.append(CSV.ajouterChampCSV(agent.getDepartBase()));// date du départ de la base
						s.append(CSV.ajouterChampCSV(agent.getArriveeSite()));// arrivée sur le lieu
						s.append(CSV.ajouterChampCSV(agent.getDepartSite()));// départ du lieu
						s.append(CSV.ajouterChampCSV(agent.getRetourBase()));// retour à la concession
						s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
						s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append("\n");
					}
				}else{
					// A type 5 mission with no agent is logged but still exported on one row,
					// using the mission's own agent code.
					Log.error("ERREUR AUCUN AGENT ASSOCIE A L'INTERVENTION "+m.getId());
					s.append(CSV.toCSV(!GLS.estVide(m.getCodeEvenement())?m.getCodeEvenement():m.getId()));
					s.append(CSV.ajouterChampCSV(m.getCodeAgent()));//MATRICULE AGENT
					s.append(CSV.ajouterChampCSV(m.getCentre()));
					s.append(CSV.ajouterChampCSV(!GLS.estVide(m.getNatureActivite())?m.getNatureActivite():"326"));//CD24->Permis depuis INTERVENTION (FONCTION)
					s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
					String valeur=m.getDateDebut()+" "+m.getHeureDebut();
					s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
					s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
					s.append(CSV.ajouterChampCSV(""));// départ du lieu
					valeur=m.getDateFin()+" "+m.getHeureFin();
					s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
					s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
					s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append("\n");
				}
			}
			
			//GESTION DES DESIGNATIONS
			else if(m.getType()==2){
				// Designations with activity periods give one row per period and per agent. For
				// example, 2 periods and 3 agents make 6 rows. With no agent, there is one row per
				// period.
				if(!GLS.estVide(m.getActivitesPeriode())){
					for(ActivitePeriode act:m.getActivitesPeriode()){
						if(!GLS.estVide(m.getAgents())){
							for(int i=0;i<m.getAgents().size();i++){
								Agent agent = m.getAgents().get(i);
								s.append(CSV.toCSV(m.getId()));
								s.append(CSV.ajouterChampCSV(agent.getCode()));//MATRICULE AGENT
								s.append(CSV.ajouterChampCSV(m.getCentre()));
								s.append(CSV.ajouterChampCSV(act.getCode()));//CD24->Permis depuis INTERVENTION (FONCTION)
								s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
								Calendar c= GLS.getDate().toDate(act.getDebut());
								// These setters change the Mission passed in by the caller. After
								// the export, the mission keeps the start date and the km value of
								// the last period written.
								m.setDateDebut(GLS.getDate().toDate(c, GLS.getDate().formatDate));
								s.append(CSV.ajouterChampCSV(GLS.getDate().toDate(c, GLS.getDate().formatDate)));// date du départ de la base
								s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
								s.append(CSV.ajouterChampCSV(""));// départ du lieu
								c= GLS.getDate().toDate(act.getFin());
								s.append(CSV.ajouterChampCSV(GLS.getDate().toDate(c, GLS.getDate().formatDate)));// retour à la concession
								// Lengths of 500 or less are exported as "0" km. Longer lengths
								// are divided by 1000 and passed through getNombre with 1 as its
								// second argument.
								if(act.getLongueur()>500){
									m.setKmsParcourus(String.valueOf(GLS.getNombre().getNombre((act.getLongueur()/1000),1)));
								}else{
									m.setKmsParcourus("0");
								}
								
								s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
								s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append(CSV.ajouterChampCSV(""));
								s.append("\n");
							}
						}else{
							s.append(CSV.toCSV(m.getId()));
							s.append(CSV.ajouterChampCSV(m.getCodeAgent()));//MATRICULE AGENT
							s.append(CSV.ajouterChampCSV(m.getCentre()));
							s.append(CSV.ajouterChampCSV(act.getCode()));//CD24->Permis depuis INTERVENTION (FONCTION)
							s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
							Calendar c= GLS.getDate().toDate(act.getDebut());
							m.setDateDebut(GLS.getDate().toDate(c, GLS.getDate().formatDate));
							s.append(CSV.ajouterChampCSV(GLS.getDate().toDate(c, GLS.getDate().formatDate)));// date du départ de la base
							s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
							s.append(CSV.ajouterChampCSV(""));// départ du lieu
							c= GLS.getDate().toDate(act.getFin());
							s.append(CSV.ajouterChampCSV(GLS.getDate().toDate(c, GLS.getDate().formatDate)));// retour à la concession
							if(act.getLongueur()>500){
								m.setKmsParcourus(String.valueOf(GLS.getNombre().getNombre((act.getLongueur()/1000),1)));
							}else{
								m.setKmsParcourus("0");
							}
							
							s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
							s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append("\n");
						}
					}
				}else{
					// Designations without activity periods fall back to the mission dates with
					// function "15". Rows are produced per agent, or as a single row with the
					// mission agent.
					if(!GLS.estVide(m.getAgents())){
						for(int i=0;i<m.getAgents().size();i++){
							Agent agent = m.getAgents().get(i);
							s.append(CSV.toCSV(m.getId()));
							s.append(CSV.ajouterChampCSV(agent.getCode()));//MATRICULE AGENT
							s.append(CSV.ajouterChampCSV(m.getCentre()));
							s.append(CSV.ajouterChampCSV("15"));//CD24->Permis depuis INTERVENTION (FONCTION)
							s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
							String valeur=m.getDateDebut()+" "+m.getHeureDebut();
							s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
							s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
							s.append(CSV.ajouterChampCSV(""));// départ du lieu
							valeur=m.getDateFin()+" "+m.getHeureFin();
							s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
							s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
							s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append(CSV.ajouterChampCSV(""));
							s.append("\n");
						}
					}else{
						s.append(CSV.toCSV(m.getId()));
						s.append(CSV.ajouterChampCSV(m.getCodeAgent()));//MATRICULE AGENT
						s.append(CSV.ajouterChampCSV(m.getCentre()));
						s.append(CSV.ajouterChampCSV("15"));//CD24->Permis depuis INTERVENTION (FONCTION)
						s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
						String valeur=m.getDateDebut()+" "+m.getHeureDebut();
						s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
						s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
						s.append(CSV.ajouterChampCSV(""));// départ du lieu
						valeur=m.getDateFin()+" "+m.getHeureFin();
						s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
						s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
						s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append("\n");
					}
				}
			}
			
			//GESTION DES ACTIONS TERRITORIALE
			else if(m.getType()==202){
				if(!GLS.estVide(m.getAgents())){
					for(int i=0;i<m.getAgents().size();i++){
						Agent agent = m.getAgents().get(i);
						s.append(CSV.toCSV(m.getId()));
						s.append(CSV.ajouterChampCSV(agent.getCode()));//MATRICULE AGENT
						s.append(CSV.ajouterChampCSV(m.getCentre()));
						s.append(CSV.ajouterChampCSV(111));//CD24->Permis depuis INTERVENTION (FONCTION)
						s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
						String valeur=m.getDateDebut()+" "+m.getHeureDebut();
						s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
						s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
						s.append(CSV.ajouterChampCSV(""));// départ du lieu
						valeur=m.getDateFin()+" "+m.getHeureFin();
						s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
						s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
						s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append("\n");
					}
				}else{
					s.append(CSV.toCSV(m.getId()));
					s.append(CSV.ajouterChampCSV(m.getCodeAgent()));//MATRICULE AGENT
					s.append(CSV.ajouterChampCSV(m.getCentre()));
					s.append(CSV.ajouterChampCSV(111));//CD24->Permis depuis INTERVENTION (FONCTION)
					s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
					String valeur=m.getDateDebut()+" "+m.getHeureDebut();
					s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
					s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
					s.append(CSV.ajouterChampCSV(""));// départ du lieu
					valeur=m.getDateFin()+" "+m.getHeureFin();
					s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
					s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
					s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append("\n");
				}
			}
			
			else if(m.getType()==201){
				if(!GLS.estVide(m.getAgents())){
					for(int i=0;i<m.getAgents().size();i++){
						Agent agent = m.getAgents().get(i);
						s.append(CSV.toCSV(m.getId()));
						s.append(CSV.ajouterChampCSV(agent.getCode()));//MATRICULE AGENT
						s.append(CSV.ajouterChampCSV(m.getCentre()));
						s.append(CSV.ajouterChampCSV(121));//CD24->Permis depuis INTERVENTION (FONCTION)
						s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
						String valeur=m.getDateDebut()+" "+m.getHeureDebut();
						s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
						s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
						s.append(CSV.ajouterChampCSV(""));// départ du lieu
						valeur=m.getDateFin()+" "+m.getHeureFin();
						s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
						s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
						s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append("\n");
					}
				}else{
					s.append(CSV.toCSV(m.getId()));
					s.append(CSV.ajouterChampCSV(m.getCodeAgent()));//MATRICULE AGENT
					s.append(CSV.ajouterChampCSV(m.getCentre()));
					s.append(CSV.ajouterChampCSV(121));//CD24->Permis depuis INTERVENTION (FONCTION)
					s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
					String valeur=m.getDateDebut()+" "+m.getHeureDebut();
					s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
					s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
					s.append(CSV.ajouterChampCSV(""));// départ du lieu
					valeur=m.getDateFin()+" "+m.getHeureFin();
					s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
					s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
					s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append("\n");
				}
			}
			
			else if(m.getType()==102){
				if(!GLS.estVide(m.getAgents())){
					for(int i=0;i<m.getAgents().size();i++){
						Agent agent = m.getAgents().get(i);
						s.append(CSV.toCSV(m.getId()));
						s.append(CSV.ajouterChampCSV(agent.getCode()));//MATRICULE AGENT
						s.append(CSV.ajouterChampCSV(m.getCentre()));
						s.append(CSV.ajouterChampCSV(134));//CD24->Permis depuis INTERVENTION (FONCTION)
						s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
						String valeur=m.getDateDebut()+" "+m.getHeureDebut();
						s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
						s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
						s.append(CSV.ajouterChampCSV(""));// départ du lieu
						valeur=m.getDateFin()+" "+m.getHeureFin();
						s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
						s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
						s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append("\n");
					}
				}else{
					s.append(CSV.toCSV(m.getId()));
					s.append(CSV.ajouterChampCSV(m.getCodeAgent()));//MATRICULE AGENT
					s.append(CSV.ajouterChampCSV(m.getCentre()));
					s.append(CSV.ajouterChampCSV(134));//CD24->Permis depuis INTERVENTION (FONCTION)
					s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
					String valeur=m.getDateDebut()+" "+m.getHeureDebut();
					s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
					s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
					s.append(CSV.ajouterChampCSV(""));// départ du lieu
					valeur=m.getDateFin()+" "+m.getHeureFin();
					s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
					s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
					s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append("\n");
				}
			}
			
			else if(m.getType()==3){
				if(!GLS.estVide(m.getAgents())){
					for(int i=0;i<m.getAgents().size();i++){
						Agent agent = m.getAgents().get(i);
						s.append(CSV.toCSV(m.getId()));
						s.append(CSV.ajouterChampCSV(agent.getCode()));//MATRICULE AGENT
						s.append(CSV.ajouterChampCSV(m.getCentre()));
						s.append(CSV.ajouterChampCSV(126));//CD24->Permis depuis INTERVENTION (FONCTION)
						s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
						String valeur=m.getDateDebut()+" "+m.getHeureDebut();
						s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
						s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
						s.append(CSV.ajouterChampCSV(""));// départ du lieu
						valeur=m.getDateFin()+" "+m.getHeureFin();
						s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
						s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
						s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(""));
						s.append("\n");
					}
				}else{
					s.append(CSV.toCSV(m.getId()));
					s.append(CSV.ajouterChampCSV(m.getCodeAgent()));//MATRICULE AGENT
					s.append(CSV.ajouterChampCSV(m.getCentre()));
					s.append(CSV.ajouterChampCSV(126));//CD24->Permis depuis INTERVENTION (FONCTION)
					s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
					String valeur=m.getDateDebut()+" "+m.getHeureDebut();
					s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
					s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
					s.append(CSV.ajouterChampCSV(""));// départ du lieu
					valeur=m.getDateFin()+" "+m.getHeureFin();
					s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
					s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
					s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append(CSV.ajouterChampCSV(""));
					s.append("\n");
				}
			}
			
			//TOUT LE RESTE
			else{
				s.append(CSV.toCSV(m.getId()));
				s.append(CSV.ajouterChampCSV(m.getCodeAgent()));//MATRICULE AGENT
				s.append(CSV.ajouterChampCSV(m.getCentre()));
				s.append(CSV.ajouterChampCSV(m.getCodeMission()));//CD24->Permis depuis INTERVENTION (FONCTION)
				s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
				String valeur=m.getDateDebut()+" "+m.getHeureDebut();
				s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
				s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
				s.append(CSV.ajouterChampCSV(""));// départ du lieu
				valeur=m.getDateFin()+" "+m.getHeureFin();
				s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
				s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
				s.append(CSV.ajouterChampCSV(TYPE_OPERATION_CD34));
				s.append(CSV.ajouterChampCSV(""));
				s.append(CSV.ajouterChampCSV(""));
				s.append(CSV.ajouterChampCSV(""));
				s.append("\n");
			}
		}
		return s.toString();
	}
	
	public static String genereCSVCD22(List<Mission> missions) {
		StringBuffer s = new StringBuffer();
		for (Mission m : missions) {
			//RESTRICTION ASTREINTES
			if(m.getSupport()==2){
				s.append(CSV.toCSV(m.getCodeEvenement()));
				s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
				s.append(CSV.ajouterChampCSV("SEER"));
				s.append(CSV.ajouterChampCSV(m.getType()==1?"2116":"2216"));
				s.append(CSV.ajouterChampCSV("0"));
				String valeur=m.getDateDebut()+" "+m.getHeureDebut();
				s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
				s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
				s.append(CSV.ajouterChampCSV(""));// départ du lieu
				valeur=m.getDateFin()+" "+m.getHeureFin();
				s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
				s.append(CSV.ajouterChampCSV(""));
				s.append(CSV.ajouterChampCSV("02"));
				s.append(CSV.ajouterChampCSV(""));
				s.append("\n");
			}
			else if(m.getType()==1){
				s.append(CSV.toCSV(""));
				s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
				s.append(CSV.ajouterChampCSV(m.getCentre()));
				s.append(CSV.ajouterChampCSV("2110"));
				s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
				String valeur=m.getDateDebut()+" "+m.getHeureDebut();
				s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
				s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
				s.append(CSV.ajouterChampCSV(""));// départ du lieu
				valeur=m.getDateFin()+" "+m.getHeureFin();
				s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
				s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
				s.append(CSV.ajouterChampCSV("160"));
				s.append(CSV.ajouterChampCSV(""));
				s.append("\n");
			}
			else if(m.getType()==1000){
				s.append(CSV.toCSV(""));
				s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
				s.append(CSV.ajouterChampCSV(m.getCentre()));
				s.append(CSV.ajouterChampCSV("2111"));
				s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
				String valeur=m.getDateDebut()+" "+m.getHeureDebut();
				s.append(CSV.ajouterChampCSV(valeur));// date du départ de la base
				s.append(CSV.ajouterChampCSV(""));// arrivée sur le lieu
				s.append(CSV.ajouterChampCSV(""));// départ du lieu
				valeur=m.getDateFin()+" "+m.getHeureFin();
				s.append(CSV.ajouterChampCSV(valeur));// retour à la concession
				s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
				s.append(CSV.ajouterChampCSV("160"));
				s.append(CSV.ajouterChampCSV(""));
				s.append("\n");
			}
			else if(m.getType()==5){
				if(!GLS.estVide(m.getAgents())){
					for(int i=0;i<m.getAgents().size();i++){
						Agent agent = m.getAgents().get(i);
						s.append(CSV.toCSV(m.getCodeEvenement()));
						s.append(CSV.ajouterChampCSV(agent.getCode()));//MATRICULE AGENT
						s.append(CSV.ajouterChampCSV(m.getCentre()));
						s.append(CSV.ajouterChampCSV("2210"));//CD24->Permis depuis INTERVENTION (FONCTION)
						s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
						s.append(CSV.ajouterChampCSV(agent.getDepartBase()));// date du départ de la base
						s.append(CSV.ajouterChampCSV(agent.getArriveeSite()));// arrivée sur le lieu
						s.append(CSV.ajouterChampCSV(agent.getDepartSite()));// départ du lieu
						s.append(CSV.ajouterChampCSV(agent.getRetourBase()));// retour à la concession
						// Kilometres are written only on the first agent row, so summing the
						// column counts the mission distance once.
						s.append(i==0?CSV.ajouterChampCSV(m.getKmsParcourus()):CSV.ajouterChampCSV(""));
						s.append(CSV.ajouterChampCSV(m.getCategorieRoute()));
						// Traffic is exported only for road category "11". Other categories leave
						// the column empty.
						if(GLS.egal(m.getCategorieRoute(), "11")){
							s.append(CSV.ajouterChampCSV(m.getTraficRoute()));
						}else{
							s.append(CSV.ajouterChampCSV(""));
						}
						
						s.append("\n");
					}
				}else{
					Log.error("ERREUR AUCUN AGENT ASSOCIE A L'INTERVENTION "+m.getId());
				}
				
			}
		}
		return s.toString();
	}
	
}
