package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.MapDescription;

import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 * Véhicule de viabilité hivernale en intervention.
 * </pre>
 */
public class VehiculeEnIntervention
{
    /** X position du véhicule */
    private double x;

    /** Y position du véhicule */
    private double y;

    /** X Position précédente */
    private double xOld;

    /** Y Position précédente */
    private double yOld;

    /** Altitude du véhicule */
    private double altitude;

    /** PR position du véhicule */
    private int pr;

    /** ABSPR position du véhicule */
    private int abspr;

    private String axe;

    private String adresse;

    /** Date de la position */
    private long datePosition;

    /** Heure de début de patrouille */
    private long debutPatrouille;

    /** Heure de fin de patrouille */
    private long finPatrouille;

    /** Nom et prénom du chauffeur */
    private String chauffeur;

    /** Nom et prénom de l'équipier */
    private String equipier;

    /** Code de la VH */
    private String code;

    /** Immatriculation de la VH */
    private String immatriculation;

    /** Téléphone de la VH */
    private String telephone;

    /** Module métier (viabilite / autres) */
    private int moduleMetier;

    /**
     * Identifiant de la demande en cours<br>
     * idPatrouille des infos transmises à la plateforme par le chef VH.
     */
    private String idPatrouille;

    /** idPatrouille agrégés, lorsqu'il y a plusieurs interventions en même temps.*/
    private List<String> idsPatrouillesAgreg;
    /**
     * Identifiant du circuit de la VH
     */
    private String idCircuit;

    /** Etat */
    private int etat;

    /** Marque associée au véhicule */
    private int iconeMarque;

    /** Nom Marque associée au véhicule */
    private String nomMarque;

    /** Code du centre dont dépend ce véhicule */
    private String centre;

    /** Code de la delegation dont dépend ce véhicule */
    private String delegation;

    /** CH_MCIG_G_id (id du client ) */
    private String mcigId;

    /** CH_MCI_nom_commune (nom commune) */
    private String commune;

    /** CCH (code CCH) */
    private String cch;
    /** Débit du sel */
    private int debitSel;

    /** Débit de la saumure */
    private int debitSaumure;

    /** Largeur de travail */
    private double largeurTravail;

    /** Vitesse du véhicule */
    private int vitesse = -1;

    /** Km parcouru du véhicule */
    private double kmParcouru;

    /** Km salés du véhicule */
    private double kmSale;

    /** Lame baissé ou non */
    private int lameBaissee;

    /** Température du sol */
    private double temperatureSol;

    /** Température de l'air */
    private double temperatureAir;

    /** Température du point de rose */
    private double temperatureRose;

    /** Humidité de l'air */
    private double humiditeAir;

    /** pourcentage du débit saumure */
    private double embrayageSaumure;

    /** pourcentage du débit sel */
    private double embrayageSaleuse;

    /** Paramètres de la couche dessinant le véhicule */
    private MapDescription parametres;

    /** Cap en degré */
    private double cap = -1;

    /** Liste des localisations du salage */
    private List<LocalisationDonneesSaleuse> listeLocalisationDonneesSaleuse;

    /** date de la patrouille visée */
    private Long datePatrouilleVisee;

    /** Code de l'utilisateur ayant visé la patrouille */
    private String viseePar;

    private boolean publie;

    private boolean wazeFluxIncidents = false;

    private boolean wazeFluxESH = false;

    /**
     * Stored and returned as given. Calendar is mutable, so a caller who changes it also changes
     * this object's value.
     */
    private Calendar dateArriveeSite;

    public double getTemperatureRose() {
        return temperatureRose;
    }

    public void setTemperatureRose(double temperatureRose) {
        this.temperatureRose = temperatureRose;
    }

    public double getEmbrayageSaumure() {
        return embrayageSaumure;
    }

    public void setEmbrayageSaumure(double embrayageSaumure) {
        this.embrayageSaumure = embrayageSaumure;
    }

    public double getEmbrayageSaleuse() {
        return embrayageSaleuse;
    }

    public void setEmbrayageSaleuse(double embrayageSaleuse) {
        this.embrayageSaleuse = embrayageSaleuse;
    }

    /**
     * Constructeur
     */
    public VehiculeEnIntervention()
    {
        // -1 means no patrol end time has been set, while debutPatrouille starts at 0. vitesse and
        // cap also start at -1, so an unset speed or heading is distinct from a real 0.
        finPatrouille = -1;
    }

    /**
     * x and y default to 0.0, which cannot be told apart from a real 0 coordinate.
     */
    public double getX()
    {
        return x;
    }

    public void setX(double x)
    {
        this.x = x;
    }

    public double getY()
    {
        return y;
    }

    public void setY(double y)
    {
        this.y = y;
    }

    public double getAltitude()
    {
        return altitude;
    }

    public void setAltitude(double altitude)
    {
        this.altitude = altitude;
    }

    public int getPr()
    {
        return pr;
    }

    public void setPr(int pr)
    {
        this.pr = pr;
    }

    public int getAbspr()
    {
        return abspr;
    }

    public void setAbspr(int abspr)
    {
        this.abspr = abspr;
    }

    public long getDatePosition()
    {
        return datePosition;
    }

    public void setDatePosition(long datePosition)
    {
        this.datePosition = datePosition;
    }

    public long getDebutPatrouille()
    {
        return debutPatrouille;
    }

    public void setDebutPatrouille(long debutPatrouille)
    {
        this.debutPatrouille = debutPatrouille;
    }

    public String getChauffeur()
    {
        return chauffeur;
    }

    public void setChauffeur(String chauffeur)
    {
        this.chauffeur = chauffeur;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getImmatriculation()
    {
        return immatriculation;
    }

    public void setImmatriculation(String immatriculation)
    {
        this.immatriculation = immatriculation;
    }

    public String getTelephone()
    {
        return telephone;
    }

    public void setTelephone(String telephone)
    {
        this.telephone = telephone;
    }

    public int getModuleMetier()
    {
        return moduleMetier;
    }

    public void setModuleMetier(int moduleMetier)
    {
        this.moduleMetier = moduleMetier;
    }

    public int getEtat()
    {
        return etat;
    }

    public void setEtat(int etat)
    {
        this.etat = etat;
    }

    public int getIconeMarque()
    {
        return iconeMarque;
    }

    public void setIconeMarque(int iconeMarque)
    {
        this.iconeMarque = iconeMarque;
    }

    public String getNomMarque()
    {
        return nomMarque;
    }

    public void setNomMarque(String nomMarque)
    {
        this.nomMarque = nomMarque;
    }

    public String getCentre()
    {
        return centre;
    }

    public void setCentre(String centre)
    {
        this.centre = centre;
    }

    public String getDelegation()
    {
        return delegation;
    }

    public void setDelegation(String delegation)
    {
        this.delegation = delegation;
    }

    public String getAxe()
    {
        return axe;
    }

    public void setAxe(String axe)
    {
        this.axe = axe;
    }

    /**
     * idPatrouille des infos transmises à la plateforme par le chef VH.
     *
     * @return identifiant de la demande en cours
     */
    public String getIdPatrouille()
    {
        return idPatrouille;
    }

    public void setIdPatrouille(String idPatrouille)
    {
        this.idPatrouille = idPatrouille;
    }

    public String getMcigId()
    {
        return mcigId;
    }

    public void setMcigId(String mcigId)
    {
        this.mcigId = mcigId;
    }

    /**
     * Returns -1 until the patrol end is set; see the constructor.
     */
    public long getFinPatrouille()
    {
        return finPatrouille;
    }

    public void setFinPatrouille(long finPatrouille)
    {
        this.finPatrouille = finPatrouille;
    }

    public int getDebitSel()
    {
        return debitSel;
    }

    public void setDebitSel(int debitSel)
    {
        this.debitSel = debitSel;
    }

    public int getDebitSaumure()
    {
        return debitSaumure;
    }

    public void setDebitSaumure(int debitSaumure)
    {
        this.debitSaumure = debitSaumure;
    }

    public double getLargeurTravail()
    {
        return largeurTravail;
    }

    public void setLargeurTravail(double largeurTravail)
    {
        this.largeurTravail = largeurTravail;
    }

    /**
     * Returns -1 until setVitesse is called.
     */
    public int getVitesse()
    {
        return vitesse;
    }

    public void setVitesse(int vitesse)
    {
        this.vitesse = vitesse;
    }

    public double getKmParcouru()
    {
        return kmParcouru;
    }

    public void setKmParcouru(double kmParcouru)
    {
        this.kmParcouru = kmParcouru;
    }

    public double getKmSale()
    {
        return kmSale;
    }

    public void setKmSale(double kmSale)
    {
        this.kmSale = kmSale;
    }

    public double getTemperatureSol()
    {
        return temperatureSol;
    }

    public void setTemperatureSol(double temperatureSol)
    {
        this.temperatureSol = temperatureSol;
    }

    public double getTemperatureAir()
    {
        return temperatureAir;
    }

    public void setTemperatureAir(double temperatureAir)
    {
        this.temperatureAir = temperatureAir;
    }

    public double getHumiditeAir()
    {
        return humiditeAir;
    }

    public void setHumiditeAir(double humiditeAir)
    {
        this.humiditeAir = humiditeAir;
    }

    public int getLameBaissee()
    {
        return lameBaissee;
    }

    public void setLameBaissee(int lameBaissee)
    {
        this.lameBaissee = lameBaissee;
    }

    public String getCommune()
    {
        return commune;
    }

    public void setCommune(String commune)
    {
        this.commune = commune;
    }

    public String getEquipier()
    {
        return equipier;
    }

    public void setEquipier(String equipier)
    {
        this.equipier = equipier;
    }

    public String getCch()
    {
        return cch;
    }

    public void setCch(String cch)
    {
        this.cch = cch;
    }

    /**
     * Identifiant du circuit de la VH
     *
     * @return the idCircuit
     */
    public String getIdCircuit()
    {
        return idCircuit;
    }

    /**
     * @param idCircuit the idCircuit to set
     */
    public void setIdCircuit(String idCircuit)
    {
        this.idCircuit = idCircuit;
    }

    public String getAdresse()
    {
        return adresse;
    }

    public void setAdresse(String adresse)
    {
        this.adresse = adresse;
    }

    public boolean isPublie()
    {
        return publie;
    }

    public void setPublie(boolean publie)
    {
        this.publie = publie;
    }

    /**
     * Null unless a list has been set, so callers must check before iterating.
     */
    public List<LocalisationDonneesSaleuse> getListeLocalisationDonneesSaleuse()
    {
        return listeLocalisationDonneesSaleuse;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through here.
     */
    public void setListeLocalisationDonneesSaleuse(
            List<LocalisationDonneesSaleuse> listeLocalisationDonneesSaleuse)
    {
        this.listeLocalisationDonneesSaleuse = listeLocalisationDonneesSaleuse;
    }

    /**
     * Null unless set. Holds the idPatrouille values merged when several interventions run at the
     * same time.
     */
    public List<String> getIdsPatrouillesAgreg()
    {
        return idsPatrouillesAgreg;
    }

    public void setIdsPatrouillesAgreg(List<String> idsPatrouillesAgreg)
    {
        this.idsPatrouillesAgreg = idsPatrouillesAgreg;
    }

    public Long getDatePatrouilleVisee()
    {
        return datePatrouilleVisee;
    }

    /**
     * Null means the patrol is not visée. Any non-null value, even 0, makes estVisee return true.
     */
    public void setDatePatrouilleVisee(Long datePatrouilleVisee)
    {
        this.datePatrouilleVisee = datePatrouilleVisee;
    }

    public String getViseePar()
    {
        return viseePar;
    }

    public void setViseePar(String codeUtilisateur)
    {
        this.viseePar = codeUtilisateur;
    }

    /**
     * Depends only on datePatrouilleVisee; viseePar is not consulted.
     */
    public boolean estVisee()
    {
        return datePatrouilleVisee != null;
    }

    public MapDescription getParametres()
    {
        return parametres;
    }

    public void setParametres(MapDescription parametres)
    {
        this.parametres = parametres;
    }

    /**
     * Returns -1 until a heading is set, so a heading of 0 is a real value.
     */
    public double getCap()
    {
        return cap;
    }

    public void setCap(double cap)
    {
        this.cap = cap;
    }

    /**
     * JavaBeans introspection exposes these accessors as properties "XOld" and "YOld".
     */
    public double getXOld()
    {
        return xOld;
    }

    /**
     * setX does not update this. To keep the previous position, callers must copy x here before
     * moving the vehicle.
     */
    public void setXOld(double xold)
    {
        this.xOld = xold;
    }

    public double getYOld()
    {
        return yOld;
    }

    public void setYOld(double yold)
    {
        this.yOld = yold;
    }

    public boolean isWazeFluxIncidents()
    {
        return wazeFluxIncidents;
    }

    public void setWazeFluxIncidents(boolean wazeFluxIncidents)
    {
        this.wazeFluxIncidents = wazeFluxIncidents;
    }
    public boolean isWazeFluxESH()
    {
        return wazeFluxESH;
    }

    public void setWazeFluxESH(boolean wazeFluxESH)
    {
        this.wazeFluxESH = wazeFluxESH;
    }

    public Calendar getDateArriveeSite() {
        return dateArriveeSite;
    }

    public void setDateArriveeSite(Calendar dateArriveeSite) {
        this.dateArriveeSite = dateArriveeSite;
    }
}
