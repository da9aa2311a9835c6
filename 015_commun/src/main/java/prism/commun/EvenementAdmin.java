package prism.commun;

import gls.outils.ConstantesGLS;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.Nombre;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import prism.commun.evenement.evenementinfo.ui.EvenementInfoDonneesComplementairesFactory;
import prism.commun.publication.rapport.ChampRapport;
import prism.commun.publication.rapport.EventReportInterface;
import prism.commun.publication.rapport.IntervenantsChantierRapport;

/**
 * Evénement gérable depuis le portail : Création/fermeture/modification.
 * Les champs qui risquent de varier sont gérés dynamiquement via une hashmap.
 **/
public class EvenementAdmin extends Evenement implements EventReportInterface{
 
	//=====
	// Champs
	//=====
	public static final String CHAMP_CEI="cei";
	public static final String CHAMP_DISTRICT="district";
	public static final String CHAMP_COMMUNE="commune";
	/**
	 * The internal comment is stored under the key "liaisonAxe".
	 */
	public static final String CHAMP_COMMENTAIRE_INTERNE="liaisonAxe";
	public static final String CHAMP_DEPARTEMENT="departement";
	public static final String CHAMP_EMPLACEMENT="emplacement";
	public static final String CHAMP_DESCRIPTION="description";
	public static final String CHAMP_NATURE="nature";
	public static final String CHAMP_DIRECTION="direction";
	public static final String CHAMP_DIRECTION_ALERTC="directionAlertc";
	/**
	 * The value stored under this key must be a Calendar, otherwise estActifJour treats every day
	 * as inactive.
	 */
	public static final String CHAMP_DATE_DEBUT_RECHERCHE="dateDebutChantier"; // lors d'une recherche de chantier permet de renseigner la date de début de la recherche, utilisé par les fonctions getActifJour() ...
	public static final String CHAMP_MODE_EXPLOITATION="modeExploitation";
	/**
	 * Marker returned by getActifJour for an active day.
	 */
	public static final String CHANTIER_ACTIF="X";
	
	//=====
	// Variables
	//=====
	private List<IntervenantsChantierRapport> intervenantsChantier=null;
	private List<ChampRapport> reportChampsSupplementaires=null;
	private String reportDateDebut="";
	private String reportDateFin="";
	private String reportHeureDebut="";
	private String reportHeureFin="";
	private String reportSousType="";
	private String reportHierarchisationVoie="";
	private String reportLocalisation="";
	private String reportMesures="";
	private List<String> reportPhotos=null;
	private String reportType="";
	private String reportCommentaire="";
	/**
	 * Read flag kept as an int. This class gives it no meaning beyond storing it.
	 */
	private int lu=0;
	private Vector<AttributsEvenement> listeAttributsEvenement;
	private Vector<AttributsEvenement> listeAttributsEvenementCommun;
	private String createur="";
	private String modificateur="";
	private String clotureur="";
	private String nomUtilisateur="";
	private String codeVehicule="";
	private String nomCircuit="";
	/**
	 * Holds the dynamic fields by name. It is protected, so subclasses read and write the same
	 * map.
	 */
	protected HashMap<String,Object> valeursDynamiques;
 
	//=====
	// Constructeurs
	//=====
	/**
	 * Constructeur de l'objet EvenementAdmin. */
	public EvenementAdmin(){
		super();
		// Always starts with an empty map, so getValeur returns null for every field until
		// setValeur is called.
		valeursDynamiques=new HashMap<String,Object>();
	}
 
	/**
	 * Constructeur de l'objet EvenementAdmin à partir d'un évènement.
	 *
	 * @param evenement l'événement */
	public EvenementAdmin(Evenement evenement){
		// Fields are copied by reference, so champs, valeurs, listeCoordonnees and the other
		// object fields are shared with the source event, not duplicated.
		mse=evenement.mse;
		dob=evenement.dob;
		snm=evenement.snm;
		erf=evenement.erf;
		forEvent=evenement.forEvent;
		inp=evenement.inp;
		mst=evenement.mst;
		phr=evenement.phr;
		sta=evenement.sta;
		sto=evenement.sto;
		sur=evenement.sur;
		vnm=evenement.vnm;
		datexL01=evenement.datexL01;
		datexL02=evenement.datexL02;
		datexL03=evenement.datexL03;
		datexL04=evenement.datexL04;
		datexL05=evenement.datexL05;
		datexL09=evenement.datexL09;
		datexL11=evenement.datexL11;
		datexL12=evenement.datexL12;
		datexLtv=evenement.datexLtv;
		datexLol=evenement.datexLol;
		datexLol1=evenement.datexLol1;
		datexLot=evenement.datexLot;
		lnp=evenement.lnp;
		nlq=evenement.nlq;
		que=evenement.que;
		mot=evenement.mot;
		ari=evenement.ari;
		cfi=evenement.cfi;
		end=evenement.end;
		etat=evenement.etat;
		valOpe=evenement.valOpe;
		KEventId=evenement.KEventId;
		sna=evenement.sna;
		valOpeDate=evenement.valOpeDate;
		can=evenement.can;
		mcig=evenement.mcig;
		source=evenement.source;
		position=evenement.position;
		positionBretelle=evenement.positionBretelle;
		evenementSerpe=evenement.evenementSerpe;
		envoiAuto=evenement.envoiAuto;
		finAuto=evenement.finAuto;
		x=evenement.x;
		y=evenement.y;
		typeEvenement=evenement.typeEvenement;
		sens=evenement.sens;
		route=evenement.route;
		appel=evenement.appel;
		donneesComplementaires=evenement.donneesComplementaires;
		listeCoordonnees=evenement.listeCoordonnees;
		typeEnvoie=evenement.typeEnvoie;
		commentaire=evenement.commentaire;
		prDeb=evenement.prDeb;
		prFin=evenement.prFin;
		distancePrDeb=evenement.distancePrDeb;
		distancePrFin=evenement.distancePrFin;
		champs=evenement.champs;
		valeurs=evenement.valeurs;
 
		//On enregistre les nouvelles valeurs de l'objet
		valeursDynamiques=new HashMap<String,Object>();
		// champs and valeurs are read as parallel lists. valeurs must hold at least champs.size()
		// entries, and a repeated field name keeps the last value.
		if(champs!=null){
			for(int i=0;i<champs.size();i++){
				valeursDynamiques.put((String)champs.get(i),valeurs.get(i));
			}
		}
		return;
	}
 
	//=====
	// Fonctions
	//=====
	/**
	 * Accesseur sur le code de la nature de l'événement.
	 *
	 * @return le code de la nature */
	public String getCodeNatureSerpe(){
		return getString(CHAMP_NATURE);
	}
 
	/**
	 * Accesseur sur le mode d'exploitation.
	 *
	 * @return le mode d'exploitation */
	public String getModeExploitation(){
		return getString(CHAMP_MODE_EXPLOITATION);
	}
 
	/**
	 * Accesseur sur la description de la nature de chantier de l'événement.
	 *
	 * @return la description de la nature de chantier de l'événement */
	public String getNature()	{
		//On utilise le tableau de Nature pour rechercher son libellé
		return NaturesPrism.instanceOf().getDescriptionNatureParCode(getCodeNatureSerpe());
	}
 
	/**
	 * Indique si l'événement est terminé.
	 *
	 * @return vrai si l'événement est terminée */
	public boolean estTermine()	{
		// Only the exact value "Y" counts. The emptiness test comes first so that a null flag
		// returns false instead of throwing.
		if(!ConstantesGLS.estVide(end) && end.equals(String.valueOf('Y'))){
			return true;
		}
		return false;
	}
 
	/**
	 * Indique si l'événement est annulé.
	 *
	 * @return vrai si l'événement est annulé */
	public boolean estAnnule()	{
		// Same rule as estTermine: only "Y" marks the event as cancelled.
		if(!ConstantesGLS.estVide(can) && can.equals(String.valueOf('Y')))
			return true;
		return false;
	}
 
	/**
	 * Indique si l'événement est programmé.
	 *
	 * @return vrai si l'événement est programmé */
	public boolean estProgramme()	{
		// Same rule as estTermine: only "Y" marks the event as scheduled.
		if(!ConstantesGLS.estVide(forEvent) && forEvent.equals(String.valueOf('Y'))){
			return true;
		}
		return false;
	}
 
	/**
	 * Retourne les conditions de circulation.
	 *
	 * @return les conditions de circulation */
	public String getConditionsCirculation()
	{
		// No range check is made here: mot 3 gives "C3", but mot 0 gives "C0", while the libellé
		// for 0 is "non connues".
		return ("C"+String.valueOf(getMot()));
	}
 
	/**
	 * Décodeur du libellé des conditions de circulation.
	 *
	 * @return le libellé des conditions de circulation */
	public String getLibelleConditionsCirculation(){
		// Only values 1 to 4 have a label; anything else falls through to the unknown text.
		switch(getMot()){
		case 1:
			return ("Conditions de circulation normales (C1)");
 
		case 2:
			return ("Conditions de circulation d\u00e9licates (C2)");
 
		case 3:
			return ("Conditions de circulation difficiles (C3)");
 
		case 4:
			return ("Conditions de circulation impossibles ou impraticables (C4)");
 
		default:
			break;
		}
		return ("Conditions de circulation non connues");
	}
 
	/**
	 * Accesseur sur la date de début.
	 *
	 * @return la date de début formatée ou une chaine vide */
	public String getDateDebut()
	{
		//On récupère la chaine de date de l'évènement
		String dateTemp=getSta();
 
		// A null or empty sta gives "" instead of a parse attempt.
		if(!ConstantesGLS.estNulle(dateTemp))
			return GLSDate.toDate(GLSDate.toDateDatex(dateTemp)); //On convertit la date Datex en chaine
 
		return "";
	}
 
	/**
	 * Accesseur sur la date de début pour le label.
	 *
	 * @return la date de début pour le label (jour et heure) ou une chaine vide */
	public String getLibelleDateDebut()
	{
		//On récupère la chaine de date de l'évènement
		String dateTemp=getSta();
 
		// Same guard as getDateDebut, but the output uses the day and hour formats.
		if(!ConstantesGLS.estNulle(dateTemp))
			return GLSDate.toDate(GLSDate.toDateDatex(dateTemp), GLSDate.formatDateJour, GLSDate.formatHeure); //On convertit la date Datex en chaine
 
		return "";
	}
 
	/**
	 * Accesseur sur la date de fin.
	 *
	 * @return la date de fin formatée ou une chaine vide */
	public String getDateFin(){
		//On récupère la chaine de date de l'évènement
		String dateTemp=getSto();
 
		// A null or empty sto gives "".
		if(!ConstantesGLS.estNulle(dateTemp))
			return GLSDate.toDate(GLSDate.toDateDatex(dateTemp)); //On convertit la date Datex en chaine
 
		return "";
	}
 
	/**
	 * Accesseur sur la date de fin pour le label.
	 *
	 * @return la date de fin pour le label (jour et heure) ou une chaine vide */
	public String getLibelleDateFin(){
		//On récupère la chaine de date de l'évènement
		String dateTemp=getSto();
 
		// Same guard as getDateFin, but the output uses the day and hour formats.
		if(!ConstantesGLS.estNulle(dateTemp))
			return GLSDate.toDate(GLSDate.toDateDatex(dateTemp), GLSDate.formatDateJour, GLSDate.formatHeure); //On convertit la date Datex en chaine
 
		return "";
	}
 
	/**
	 * Accesseur sur la date de saisie de l'évènement.
	 *
	 * @return la date de saisie formatée ou une chaine vide */
	public String getDateSaisie(){
		//On récupère la chaine de date de l'évènement
		String dateTemp=getMst();
 
		// A null or empty mst gives "".
		if(!ConstantesGLS.estNulle(dateTemp))
			return GLSDate.toDate(GLSDate.toDateDatex(dateTemp)); //On convertit la date Datex en chaine
 
		return "";
	}
 
	/**
	 * Accesseur sur la date de saisie de l'évènement pour le label.
	 *
	 * @return la date de saisie pour le label (jour et heure) ou une chaine vide */
	public String getLibelleDateSaisie()
	{
		//On récupère la chaine de date de l'évènement
		String dateTemp=getMst();
 
		// Same guard as getDateSaisie, but the output uses the day and hour formats.
		if(!ConstantesGLS.estNulle(dateTemp))
		{
			return GLSDate.toDate(GLSDate.toDateDatex(dateTemp), GLSDate.formatDateJour, GLSDate.formatHeure); //On convertit la date Datex en chaine
		}
 
		return "";
	}
 
	/**
	 * Accesseur sur l'entête de l'objet.
	 *
	 * @return l'entête de l'objet */
	public String getEntete()
	{
		// The Nature found for the code is passed on and dereferenced, so an unknown code must
		// still yield a non-null Nature.
		return (getEntete(NaturesPrism.instanceOf().getNature(getCodeNatureSerpe())));
	}
 
	/**
	 * Accesseur sur l'entête de l'objet.
	 *
	 * @param nature la nature
	 *
	 * @return l'entête de l'objet */
	public String getEntete(Nature nature)	{
		// nature must not be null, since getLibelle and getTerminaison are called on it.
		return (nature.getLibelle()+ " - " +getLibelleVersion()+" : "+nature.getLibelle()+" "+getLibelleEtat(nature));
	}
 
	/**
	 * Accesseur sur le libellé de la localisation PR.
	 *
	 * @return le libellé de la localisation PR */
	public String getLibellePr()
	{
		// Both PR values must be non-empty, otherwise no label is produced.
		if(!ConstantesGLS.estVide(prDeb) && !ConstantesGLS.estVide(prFin)){
			// A single point needs the same PR and the same distance. For example,
			// prDeb=prFin="12" with both distances at 300 gives "Au PR 12+300". A different
			// distance gives the "Du PR ... au PR ..." form.
			if(prDeb.equals(prFin) && (distancePrDeb==distancePrFin)){
				return ("Au PR "+prDeb+"+"+distancePrDeb);
			}
			return ("Du PR "+prDeb+"+"+distancePrDeb+" au PR "+prFin+"+"+distancePrFin);
		}
		return "";
	}
 
	/**
	 * Calcule l'information d'actif en fonction d'une journée envisagée par rapport à la date de début et de fin.
	 * Il est considéré que la date "jour" est la date du CHAMP_DATE_DEBUT_RECHERCHE transmis dans le champ de la recherche sur les chantiers.
	 *
	 * @param j le décalage en jour par rapport à la "date du jour" (le paramètre peut être négatif)
	 *
	 * @return CHANTIER_ACTIF si l'évènement est actif ce jour-là, sinon un espace */
	public String getActifJour(int j){
		// Returns a single space, not an empty string, when the event is inactive or the dates
		// cannot be used.
		if(estActifJour(j))
			return CHANTIER_ACTIF;
		return " ";
	}
 
	/**
	 * Calcule l'information d'actif en fonction d'une journée envisagée par rapport à la date de début et de fin.
	 * Il est considéré que la date "jour" est la date du CHAMP_DATE_DEBUT_RECHERCHE transmis dans le champ de la recherche sur les chantiers.
	 *
	 * @param j le décalage en jour par rapport à la "date du jour" (le paramètre peut être négatif)
	 *
	 * @return true si l'évènement est actif sinon false */
	public boolean estActifJour(int j){
		// The check stays false unless a Calendar is stored under CHAMP_DATE_DEBUT_RECHERCHE and
		// the start and end dates both parse with the end strictly after the start.
		boolean val=false;
		Calendar dateRecherche;
		try{
			// If the dynamic value is missing, getValeur returns null. If it is not a Calendar,
			// the ClassCastException is caught here, and either way the event is treated as not
			// active.
			dateRecherche=(Calendar)getValeur(CHAMP_DATE_DEBUT_RECHERCHE);
		}catch(Exception e){
			dateRecherche=null;
		}
		if(dateRecherche!=null){
			//On a bien la "date du jour" dans un champ dynamique
			//Il reste à ajouter dateRecherche le décalage en jour de la fonction
			Calendar dateDebutRecherche=(Calendar)dateRecherche.clone();
			// j can be negative. For example, with a search date of the 10th, j=2 tests the 12th
			// and j=-1 tests the 9th. DAY_OF_YEAR also rolls over month and year ends.
			dateDebutRecherche.add(Calendar.DAY_OF_YEAR, j);
			//On vérifie s'il y a une date de début et une date de fin
			Calendar dateDebut;
			Calendar dateFin;
			try{
				// Any parse failure of sta or sto resets both dates to null, so a bad end date
				// also cancels a good start date.
				dateDebut=GLSDate.toDate(getSta());
				dateFin=GLSDate.toDate(getSto());
			}catch(Exception e){
				dateDebut=null;
				dateFin=null;
			}
			// An event whose end equals or precedes its start is never active on any day.
			if(dateDebut!=null && dateFin!=null && dateFin.after(dateDebut)){
				// Both bounds are inclusive by calendar day: a day that shares the start or end
				// day counts, whatever the time on either side.
				if(
						(GLSDate.memeJour(dateDebutRecherche, dateDebut) || dateDebutRecherche.after(dateDebut))
						&&
						(GLSDate.memeJour(dateDebutRecherche, dateFin) || dateDebutRecherche.before(dateFin))
						){
					val=true;
				}
				dateDebut=null;
				dateFin=null;
			}
			dateDebutRecherche=null;
		}
		return val;
	}
 
	/**
	 * Calcule l'information d'actif pour le jour J par rapport à la date de début et de fin de l'évènement.
	 *
	 * @return CHANTIER_ACTIF si l'évènement est actif ce jour-là, sinon un espace */
	public String getActifJourJ(){
		return getActifJour(0);
	}
 
	/**
	 * Calcule l'information d'actif pour le jour J+1 par rapport à la date de début et de fin de l'évènement.
	 *
	 * @return CHANTIER_ACTIF si l'évènement est actif ce jour-là, sinon un espace */
	public String getActifJour1(){
		return getActifJour(1);
	}
 
	/**
	 * Calcule l'information d'actif pour le jour J+2 par rapport à la date de début et de fin de l'évènement.
	 *
	 * @return CHANTIER_ACTIF si l'évènement est actif ce jour-là, sinon un espace */
	public String getActifJour2(){
		return getActifJour(2);
	}
 
	/**
	 * Calcule l'information d'actif pour le jour J+3 par rapport à la date de début et de fin de l'évènement.
	 *
	 * @return CHANTIER_ACTIF si l'évènement est actif ce jour-là, sinon un espace */
	public String getActifJour3(){
		return getActifJour(3);
	}
 
	/**
	 * Calcule l'information d'actif pour le jour J+4 par rapport à la date de début et de fin de l'évènement.
	 *
	 * @return CHANTIER_ACTIF si l'évènement est actif ce jour-là, sinon un espace */
	public String getActifJour4(){
		return getActifJour(4);
	}
 
	/**
	 * Calcule l'information d'actif pour le jour J+5 par rapport à la date de début et de fin de l'évènement.
	 *
	 * @return CHANTIER_ACTIF si l'évènement est actif ce jour-là, sinon un espace */
	public String getActifJour5(){
		return getActifJour(5);
	}
 
	/**
	 * Calcule l'information d'actif pour le jour J+6 par rapport à la date de début et de fin de l'évènement.
	 *
	 * @return CHANTIER_ACTIF si l'évènement est actif ce jour-là, sinon un espace */
	public String getActifJour6(){
		return getActifJour(6);
	}
 
	/**
	 * Indique si l'évènement est actif le jour J.
	 *
	 * @return true si l'évènement est actif ce jour-là */
	public boolean estActifJourJ(){
		return estActifJour(0);
	}
 
	/**
	 * Indique si l'évènement est actif le jour J+1.
	 *
	 * @return true si l'évènement est actif ce jour-là */
	public boolean estActifJour1(){
		return estActifJour(1);
	}
 
	/**
	 * Indique si l'évènement est actif le jour J+2.
	 *
	 * @return true si l'évènement est actif ce jour-là */
	public boolean estActifJour2(){
		return estActifJour(2);
	}
 
	/**
	 * Indique si l'évènement est actif le jour J+3.
	 *
	 * @return true si l'évènement est actif ce jour-là */
	public boolean estActifJour3(){
		return estActifJour(3);
	}
 
	/**
	 * Indique si l'évènement est actif le jour J+4.
	 *
	 * @return true si l'évènement est actif ce jour-là */
	public boolean estActifJour4(){
		return estActifJour(4);
	}
 
	/**
	 * Indique si l'évènement est actif le jour J+5.
	 *
	 * @return true si l'évènement est actif ce jour-là */
	public boolean estActifJour5(){
		return estActifJour(5);
	}
 
	/**
	 * Indique si l'évènement est actif le jour J+6.
	 *
	 * @return true si l'évènement est actif ce jour-là */
	public boolean estActifJour6(){
		return estActifJour(6);
	}
 
	/**
	 * Calcule l'information d'actif en fonction d'une période d'une semaine à partir du CHAMP_DATE_DEBUT_RECHERCHE transmis dans le champ de la recherche sur les chantiers.
	 *
	 * @return true si l'évènement est actif à un moment quelconque pendant la semaine */
	public boolean estActifSemaine(){
		// Covers seven days, J to J+6, and stops at the first active day.
		if(estActifJourJ() || estActifJour1() || estActifJour2() || estActifJour3() || estActifJour4() || estActifJour5() || estActifJour6()){
			return true;
		}
		return false;
	}
 
	/**
	 * Accesseur sur le libellé des données complémentaires associées à l'événement.
	 *
	 * @return le libellé des données complémentaires */
	public String getLibelleDonneesComplementaires(){
		// The phrase object is chosen from dob and phr, then filled from donneesComplementaires.
		return(
				EvenementInfoDonneesComplementairesFactory
				.creation(getDob(), getPhr()).getPhrase(getDonneesComplementaires())
				);
	}
 
	/**
	 * Accesseur sur le libellé complet des données complémentaires associées à l'événement.
	 *
	 * @return le libellé complet des données complémentaires */
	public String getLibelleDonneesComplementairesComplet(){
		return(
				EvenementInfoDonneesComplementairesFactory
				.creation(getDob(), getPhr()).getPhraseComplete(getDonneesComplementaires())
				);
	}
 
	/**
	 * Accesseur sur l'entête des données complémentaires associées à l'événement.
	 *
	 * @return l'entête des données complémentaires */
	public String getEnteteDonneesComplementaires(){
		return( EvenementInfoDonneesComplementairesFactory.creation(getDob(), getPhr()).getLibelle());
	}
 
	/**
	 * Accesseur sur le libellé de l'état de l'évènement.
	 *
	 * @param nature la nature de l'évènement
	 *
	 * @return le libellé de l'état de l'évènement */
	public String getLibelleEtat(Nature nature)	{
		// The order sets the precedence: a cancelled event reads "annulé" even when it is also
		// ended or scheduled, and an ended one reads "terminé" even when scheduled.
		if(estAnnule()){
			return("annulé"+nature.getTerminaison());
		}
		else if(estTermine()){
			return("terminé"+nature.getTerminaison());
		}
		else if(estProgramme()){
			return("programmé"+nature.getTerminaison());
		}
		else{
			// "En cours"
			return("en cours");
		}
	}
 
	/**
	 * Accesseur sur le libellé de l'état de l'évènement.
	 *
	 * @return le libellé de l'état de l'évènement */
	public String getLibelleEtat(){
		// Same precedence as getLibelleEtat(Nature): cancelled, then ended, then scheduled,
		// otherwise in progress.
		if(estAnnule()){
			return("annulé");
		}
		else if(estTermine()){
			return("terminé");
		}
		else if(estProgramme()){
			return("programmé");
		}
		else{
			// "En cours"
			return("en cours");
		}
	}
 
	/**
	 * Accesseur sur CEI.
	 *
	 * @return le CEI. */
	public String getCei(){
		return getString(CHAMP_CEI);
	}
 
	/**
	 * Accesseur sur le champ commune.
	 *
	 * @return commune. */
	public String getCommune(){
		return getString(CHAMP_COMMUNE);
	}
	 /**
		 * Accesseur sur le champ district.
		 *
		 * @return district. */
		public String getDistrict(){
			return getString(CHAMP_DISTRICT);
		}
	 
		/**
		 * Accesseur sur le champ direction.
		 *
		 * @return direction. */
		public String getDirection(){
			return getString(CHAMP_DIRECTION);
		}
		
		 /**
		   * Accesseur sur le champ Direction ALERTC.
		   *
		   * @return Direction ALERTC. */
		  public String getDirectionAlertc(){
		    return getString(CHAMP_DIRECTION_ALERTC);
		  }
 
	 /**
	 * Accesseur sur le commentaire interne (champ liaisonAxe).
	 *
	 * @return le commentaire interne. */
	public String getCommentaireInterne(){
		return getString(CHAMP_COMMENTAIRE_INTERNE);
	}
 
	/**
	 * Accesseur sur le champ département.
	 *
	 * @return Département. */
	public String getDepartement(){
		return getString(CHAMP_DEPARTEMENT);
	}
 
	/**
	 * Accesseur sur le champ Emplacement.
	 *
	 * @return emplacement. */
	public String getEmplacement(){
		return getString(CHAMP_EMPLACEMENT);
	}
 
	/**
	 * Accesseur sur le champ Description.
	 *
	 * @return description. */
	public String getDescription(){
		return getString(CHAMP_DESCRIPTION);
	}
 
	 /**
	 * Accesseur sur le libellé du sens.
	 *
	 * @return le libellé du sens */
	public String getLibelleSens(){
		switch (getSens()){
		case Parametre.SENS_POSITIF:
			return ("Sens positif");
 
		case Parametre.SENS_NEGATIF:
			return("Sens négatif");
 
		case Parametre.DOUBLE_SENS:
			return("Double sens");
 
		default:
			break;
		}
 
		return ("Sens indéfini");
	}
 
	/**
	 * Accesseur sur le libellé de la longueur.
	 *
	 * @return le libellé de la longueur */
	public String getLongueur(){
		// Lengths above 1 are shown in kilometres through the shared Nombre formatter. Lengths of
		// 1 or less are shown in rounded metres, for example que=0.25 gives "250 mètre(s)" and
		// que=1 gives "1000 mètre(s)".
		if(que>1){
			Nombre n=GLS.getNombre();
			return(String.valueOf(n.getNombre(que)).concat(" Km(s)"));
		}
		else{
			double t=que*1000;
			return(String.valueOf(Math.round(t)).concat(" mètre(s)"));
		}
	}
 
	/**
	 * Accesseur sur le libellé de la version.
	 *
	 * @return le libellé de la version */
	public String getLibelleVersion(){
		return("Flash n°"+getVnm());
	}
 
	/**
	 * Accesseur sur le champ de façon dynamique.
	 *
	 * @param champ le champ souhaitant être accédé
	 *
	 * @return valeur contenue dans ce champ */
	@Override
	public Object getValeur(String champ){
		// Returns null when the field was never set. Callers that cast the result must handle both
		// null and a value of another type.
		return(valeursDynamiques.get(champ));
	}
 
	/**
	 * Modificateur du champ dynamiquement.
	 *
	 * @param champ le champ souhaitant être accédé
	 * @param valeur valeur à donner à ce champ */
	@Override
	public void setValeur(String champ,Object valeur){
		valeursDynamiques.put(champ,valeur);
		return;
	}
 
	/**
	 * Accesseur sur la hashmap contenant les informations dynamiques de l'objet.
	 *
	 * @return les valeurs dynamiques de l'objet. */
	public HashMap<String,Object> getValeursDynamiques(){
		// Returns the live map, not a copy, so changes made by the caller are seen by this object.
		return valeursDynamiques;
	}
 
	/**
	 * Modificateur de la hashmap contenant les informations dynamiques de l'objet.
	 *
	 * @param valeursDynamiques les valeurs dynamiques de l'objet. */
	public void setValeursDynamiques(HashMap<String,Object> valeursDynamiques){
		// The given map is kept as is. Passing null makes every later getValeur, setValeur and
		// report lookup fail.
		this.valeursDynamiques=valeursDynamiques;
		return;
	}
 
	/**
	 * Modifie la liste des intervenants au niveau du chantier.
	 */
	public void setIntervenantsChantier(List<IntervenantsChantierRapport> intervenantsChantier){
		this.intervenantsChantier=intervenantsChantier;
	}
 
	public void setReportChampsSupplementaires(List<ChampRapport> reportChampsSupplementaires){
		this.reportChampsSupplementaires=reportChampsSupplementaires;
	}
 
	public void setReportDateDebut(String reportDateDebut){
		this.reportDateDebut=reportDateDebut;
	}
 
	public void setReportDateFin(String reportDateFin){
		this.reportDateFin=reportDateFin;
	}
 
	public void setReportHeureDebut(String reportHeureDebut){
		this.reportHeureDebut=reportHeureDebut;
	}
 
	public void setReportHeureFin(String reportHeureFin){
		this.reportHeureFin=reportHeureFin;
	}
 
	public void setReportHierarchisationVoie(String reportHierarchisationVoie){
		this.reportHierarchisationVoie=reportHierarchisationVoie;
	}
 
	public void setReportLocalisation(String reportLocalisation){
		this.reportLocalisation=reportLocalisation;
	}
 
	public void setReportMesures(String reportMesures){
		this.reportMesures=reportMesures;
	}
 
	public void setReportPhotos(List<String> reportPhotos){
		this.reportPhotos=reportPhotos;
	}
 
	public void setReportType(String reportType){
		this.reportType=reportType;
	}
 
	public void setReportCommentaire(String reportCommentaire){
		this.reportCommentaire=reportCommentaire;
	}
 
	@Override
	public List<IntervenantsChantierRapport> getIntervenantsChantier(){
		return intervenantsChantier;
	}
 
	@Override
	public List<ChampRapport> getReportChampsSupplementaires(){
		return reportChampsSupplementaires;
	}
 
	@Override
	public String getReportCommentaire(){
		return reportCommentaire;
	}
 
	@Override
	public String getReportDateDebut(){
		return reportDateDebut;
	}
 
	@Override
	public String getReportDateFin(){
		return reportDateFin;
	}
 
	@Override
	public String getReportHeureDebut(){
		return reportHeureDebut;
	}
 
	@Override
	public String getReportHeureFin(){
		return reportHeureFin;
	}
 
	@Override
	public String getReportHierarchisationVoie(){
		String hierarchisation="";
		try{
			// A missing "extension" entry (null) or one of another type throws, and the catch
			// turns both cases into an empty string. A null hierarchisation also gives "".
			if(((Extension)valeursDynamiques.get("extension")).getString("hierarchisation")!=null){
				hierarchisation=((Extension)valeursDynamiques.get("extension")).getString("hierarchisation");
			}
		}catch(Exception e){
			//Si on ne trouve pas de hiérarchisation dans l'extension on ne fait rien
		}
		return hierarchisation;
	}
 
	@Override
	public String getReportId(){
		// Example: snm 1234 and vnm 2 give "1234 - 2".
		return String.valueOf(getSnm()+" - "+getVnm());
	}
 
	@Override
	public String getReportLocalisation(){
		return reportLocalisation;
	}
 
	@Override
	public String getReportMesures(){
		String mesures="";
		try{
			// Same rule as the hierarchisation: no extension, a wrong type or a null "mesures"
			// entry all give "".
			if(((Extension)valeursDynamiques.get("extension")).getString("mesures")!=null){
				mesures=((Extension)valeursDynamiques.get("extension")).getString("mesures");
			}
		}catch(Exception e){
			//Si on ne trouve pas de mesure dans l'extension on ne fait rien
		}
		return mesures;
	}
 
	@Override
	public List<String> getReportPhotos(){
		return reportPhotos;
	}
 
	@Override
	public String getReportType(){
		return reportType;
	}
 
	/**
	 * Mémorise l'information si l'événement à été lu.
	 */
	public void setLu(int lu){
		this.lu=lu;
	}
 
	/**
	 * Indique si l'événement à été lu.
	 */
	public int getLu(){
		return lu;
	}
 
	@Override
	public String getCreateur(){
		return createur;
	}
 
	@Override
	public void setCreateur(String createur){
		this.createur=createur;
	}
 
	@Override
	public String getModificateur(){
		return modificateur;
	}
 
	@Override
	public void setModificateur(String modificateur){
		this.modificateur=modificateur;
	}
 
	@Override
	public String getClotureur(){
		return clotureur;
	}
 
	@Override
	public void setClotureur(String clotureur){
		this.clotureur=clotureur;
	}
 
	@Override
	public String getReportSousType(){
		// Reads the description dynamic field through getDescription().
		return getDescription();
	}
 
	public void setReportSousType(String reportSousType){
		this.reportSousType=reportSousType;
	}
	@Override
	public Vector<AttributsEvenement> getListeAttributsEvenement(){
		return listeAttributsEvenement;
	}
	@Override
	public void setListeAttributsEvenement(Vector<AttributsEvenement> liste){
		this.listeAttributsEvenement=liste;
	}
 
	@Override
	public void setListeAttributsEvenementCommun(Vector<AttributsEvenement> listeAttributsEvenementCommun){
		this.listeAttributsEvenementCommun=listeAttributsEvenementCommun;
	}
 
	@Override
	public Vector<AttributsEvenement> getListeAttributsEvenementCommun(){
		return listeAttributsEvenementCommun;
	}
	@Override
	public String getNomUtilisateur(){
		return nomUtilisateur;
	}
 
	public void setNomUtilisateur(String nomUtilisateur){
		this.nomUtilisateur=nomUtilisateur;
	}
 
	@Override
	public String getCodeVehicule(){
		return codeVehicule;
	}
 
	public void setCodeVehicule(String codeVehicule){
		this.codeVehicule=codeVehicule;
	}
 
	@Override
	public String getNomCircuit(){
		return nomCircuit;
	}
 
	public void setNomCircuit(String nomCircuit){
		this.nomCircuit=nomCircuit;
	}
}
