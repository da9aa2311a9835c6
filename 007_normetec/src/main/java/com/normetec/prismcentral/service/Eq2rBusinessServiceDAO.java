/*
 * Implements IBusinessService by passing a subset of calls to DAO objects obtained from DAOFactory
 * and answering every other call with a fixed result. The constructor wires the DAOs in a
 * dependency order. The archive icon DAO feeds the archive referentiel DAO. That referentiel DAO
 * is handed to the user and MCIG DAOs, and all three feed the event DAO; the eq2r DAO stands
 * alone. Lookups go to referentielDal or userDal, event reads and saves go to evenements, main
 * courante calls go to mcigDal, and eq2r sections and criteria go to eq2rDal, where every write is
 * followed by a refresh. The remaining methods throw UnsupportedOperationException or return null,
 * false, 0, an empty list or nothing, without touching any DAO.
 */
package com.normetec.prismcentral.service;

import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2r.TronconEq2r;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.FauchageCircuitPasse;
import com.normetec.prismandroid.model.FauchageExploitation;
import com.normetec.prismandroid.model.FauchagePasse;
import com.normetec.prismandroid.model.FauchagePasseType;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.NiveauExploitation;
import com.normetec.prismandroid.model.Parametre;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TronconFauchage;
import com.normetec.prismandroid.model.TronconStats;
import com.normetec.prismandroid.model.TypeUtilisateur;
import com.normetec.prismandroid.model.Ua;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureEtDescriptionScoop;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.tri.EvenementTriListe;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismbirtbean.PatrouilleSemaineList;
import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SynthesePatrouilleBirt;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleBean;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleV2Bean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueCircuitBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueFauchageBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IEq2rDAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.exception.DAOConfigurationException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ActionFiltre;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.BulletinInforoute;
import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.beans.BulletinMediaVH2;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.CircuitESVHBean;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.ConfigurationBean;
import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.DescriptionNatureBean;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.EvenementInforoute;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.FiltreDescriptionNatureBean;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.InformationInterventionBean;
import com.normetec.prismcentral.beans.IntentionPatrouille;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.ListeDiffusion;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.LocalisationDonneesSaleuse;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.MessageAlertePublication;
import com.normetec.prismcentral.beans.NatureBean;
import com.normetec.prismcentral.beans.NatureExport;
import com.normetec.prismcentral.beans.NiveauService;
import com.normetec.prismcentral.beans.NiveauServicePeriode;
import com.normetec.prismcentral.beans.Onglet;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PatrouilleVH;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.StatsCamionsVHBean;
import com.normetec.prismcentral.beans.SurveillanceVHBean;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.beans.SyntheseInterventionAgentBean;
import com.normetec.prismcentral.beans.SynthesePatrouillesVHBean;
import com.normetec.prismcentral.beans.TableauBordFiltre;
import com.normetec.prismcentral.beans.Tablet;
import com.normetec.prismcentral.beans.TabletEnrollmentCode;
import com.normetec.prismcentral.beans.TronconESVHBean;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.TypeAxeVH;
import com.normetec.prismcentral.beans.TypesMarques;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvert;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Holds no state besides the DAO references, and every delegating method uses those same objects,
 * so one instance serves all calls through one DAO graph. A caller has to know which of three
 * behaviours a method has: it forwards to a DAO, it throws UnsupportedOperationException, or it
 * returns a fixed default. Overloads that share a name do not always share a behaviour.
 */
public class Eq2rBusinessServiceDAO implements IBusinessService
{
    /**
     * If an instance is serialized, Java serialization compares this value when reading it back.
     * Changing it makes forms written with the old value unreadable.
     */
    private static final long    serialVersionUID = 5146456826185547753L;

    /**
     * User DAO obtained from DAOFactory.getInstance() and built on referentielDal. It serves
     * login, delegation-based user searches and the profile list. Like the other DAO fields it has
     * package access, so same-package code can read or replace it after construction.
     */
    IUserDAO                     userDal;

    /**
     * Referentiel DAO obtained from the archive factory instance. Most read-only lookups in this
     * class go here. It is passed into the user, MCIG and event DAOs, so it must be assigned
     * before any of them is created.
     */
    IReferentielDAO              referentielDal;

    /**
     * MCIG DAO built on referentielDal. It handles opening, closing, commenting and disconnecting
     * main courante records, and the obsolete patrol check.
     */
    IMcigDAO                     mcigDal;

    /**
     * Event DAO. It is created last because it needs referentielDal, userDal and mcigDal. It
     * serves event reads, saves, read-backs, inactivation and the last-active lookup.
     */
    IEvenementsDAO               evenements;

    /**
     * Eq2r DAO, created without arguments. It serves sections, visit dates and criteria, and every
     * write made through it here is followed by its refresh method.
     */
    IEq2rDAO                     eq2rDal;

    /**
     * Initialised in the declaration, which Java runs before the constructor body. That is why it
     * already holds a value when the constructor passes it to getReferentielDAO. It comes from the
     * archive factory instance, like referentielDal.
     */
    IIconDAO                     iconDal          = DAOFactory.getArchiveInstance().getIconDAO();

    /**
     * Builds the DAO graph in dependency order. Moving any of the first four assignments ahead of
     * one it depends on would hand a still-null field to a factory method. Any exception from
     * DAOFactory leaves the constructor and no instance is produced. Reference data and icons come
     * through getArchiveInstance(), while users, main courantes, events and eq2r come through
     * getInstance().
     */
    public Eq2rBusinessServiceDAO()
    {
        this.referentielDal = DAOFactory.getArchiveInstance().getReferentielDAO(iconDal);
        this.userDal = DAOFactory.getInstance().getUserDAO(referentielDal);
        this.mcigDal = DAOFactory.getInstance().getMcigDAO(referentielDal, null);
        // Needs all three earlier DAOs, so this assignment must stay after them.
        this.evenements = DAOFactory.getInstance().getEvenementsDAO(referentielDal, userDal, mcigDal);
        // Has no dependency on the other fields, so its position does not affect them.
        this.eq2rDal = DAOFactory.getInstance().getEq2rDAO();
    }

    /**
     * Writes one debug line, then hands both credentials unchanged to userDal.login. Whatever the
     * DAO returns or throws reaches the caller directly, with no check, catch or retry in this
     * class.
     */
    @Override
    public PrismCentralUser login(String user, String password)
    {
        Log.debug("SQLBusinessService : login");
        return userDal.login(user, password);
    }

    /**
     * Both the map here and the list from getNaturesList are read from referentielDal on each
     * call, with no caching in this class. getNatureFromDescription further down returns null and
     * does not use this map.
     */
    @Override
    public Map<String, Nature> getNatures()
    {
        return referentielDal.getNatureMap();
    }

    /**
     * List form of the natures, typed as NatureOuRaccourci, so entries may be natures or
     * shortcuts. It is returned as the DAO gives it.
     */
    public List<NatureOuRaccourci> getNaturesList()
    {
        return referentielDal.getNatures();
    }

    public List<Onglet> getOngletsChamps()
    {
        return referentielDal.getOngletsChamps();
    }

    /**
     * Looks the code up through referentielDal, whereas rechercheUtilisateurParLogin goes through
     * userDal. The int overload of getUtilisateur further down returns null and reaches no DAO.
     */
    @Override
    public PrismCentralUser getUtilisateur(String codeUtilisateur)
    {
        return referentielDal.getUtilisateur(codeUtilisateur);
    }

    public List<PrismCentralUser> rechercheToutUtilisateur()
    {
        return referentielDal.rechercheToutUtilisateur();
    }

    /**
     * Both delegation searches pass the whole user object, so userDal chooses which of its fields
     * to filter on. The Centre variant is a separate DAO query, not a filter applied to this
     * method's result.
     */
    public List<PrismCentralUser> rechercheUtilisateurParDelegation(PrismCentralUser user)
    {
        return userDal.rechercheUtilisateurParDelegation(user);
    }

    public List<PrismCentralUser> rechercheUtilisateurParDelegationCentre(PrismCentralUser user)
    {
        return userDal.rechercheUtilisateurParDelegationCentre(user);
    }

    @Override
    public PrismCentralUser rechercheUtilisateurParLogin(String codeUtilisateur)
    {
        return userDal.rechercheUtilisateurParLogin(codeUtilisateur);
    }

    /**
     * No filtering is done in this class. The event DAO decides how the SQL-side EvenementFiltre
     * and the in-memory FiltreJava list are combined.
     */
    @Override
    public List<Situation> getEvenements(EvenementFiltre filtre, List<FiltreJava> filtresJava)
    {
        return evenements.getEvenements(filtre, filtresJava);
    }

    @Override
    public List<Delegation> getDelegations()
    {
        return referentielDal.getDelegations();
    }

    @Override
    public Extension getConfiguration()
    {
        return referentielDal.getConfiguration();
    }

    /**
     * Throws UnsupportedOperationException for any arguments, null included. A caller holding an
     * IBusinessService that may be this implementation cannot use this query.
     */
    public List<TronconFauchage> getTronconFauchage(Delegation delegation, Centre centre, final Calendar dateDebut, final Calendar dateFin)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Opening a main courante for a central user goes through mcigDal. The overload
     * creerMainCourante further down also takes an existing MainCourante and a post type.
     */
    @Override
    public MainCourante creerMainCouranteCentral(PrismCentralUser user)
    {
        return mcigDal.creerMainCouranteCentral(user);
    }

    /**
     * Closes without a comment. The two-argument overload further down attaches a Commentaire to
     * the close. Both go to mcigDal, so a main courante opened through this class can be closed
     * through either.
     */
    public void fermerMainCourante(MainCourante mc)
    {
        mcigDal.fermerMainCourante(mc);
    }

    /**
     * Inactivation is delegated as is. By contrast, supprimerEvenement and annulerEvenement
     * further down do nothing at all.
     */
    public void inactivationEvenement(Evenement evenement)
    {
        this.evenements.inactivationEvenement(evenement);
    }

    /**
     * Saving goes to the event DAO. Cancelling or deleting through this class has no effect, so a
     * saved event stays as written unless inactivated.
     */
    @Override
    public void sauvegarderEvenement(IEvenementASauvegarder eas)
    {
        this.evenements.sauvegarderEvenement(eas);
    }

    /**
     * Returns nothing, so any effect of the read can only appear through the passed Evenement or
     * through the DAO's own state.
     */
    public void lireEvenement(Evenement e)
    {
        this.evenements.lireEvenement(e);

    }

    /**
     * Map keyed by Integer, taken from referentielDal. getModuleMetier(String) further down
     * throws, so a module can be found only by scanning this map or getListeModulesMetiers.
     */
    @Override
    public Map<Integer, ModuleMetier> getModulesMetiers()
    {
        return this.referentielDal.getModulesMetiers();
    }

    /**
     * This overload, the id-list overload, the recent variant and the (filtre, dateHisto) overload
     * throw UnsupportedOperationException. The (filtre, boolean) overload further down returns
     * null instead, so the failure a caller sees depends on which signature it calls.
     */
    public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre)
    {
        throw new UnsupportedOperationException();
    }

    public List<VehiculeEnIntervention> getVehiculesEnIntervention(List<String> idsPatrouille)
    {
        throw new UnsupportedOperationException();
    }

    public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(final VehiculeFiltre filtre)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Unlike its neighbours, this returns null for any date instead of throwing. Callers must
     * check for null before using the bean.
     */
    public SurveillanceVHBean getSurveillanceVHBean(final Timestamp date)
    {
        return null;
    }

    /**
     * Profiles are read from userDal, while the actions they can hold come from referentielDal.
     * The two are not joined in this class.
     */
    public List<Profil> getProfils()
    {
        return userDal.getProfils();
    }

    public Collection<TronconSuivi> getTronconsPatrouilles(final Set<String> idPatrouilleSuivi)
    {
        throw new UnsupportedOperationException();
    }

    public List<ActionProfil> getActionsProfil()
    {
        return this.referentielDal.getActionsProfil();
    }

    /**
     * Creating and updating a profile throw. Both deleteProfil overloads further down do nothing,
     * and countUsersByProfile answers 0, so profiles can be read but not changed here.
     */
    public void creerProfil(final Profil object)
    {
        throw new UnsupportedOperationException();
    }

    public void updateProfil(final Profil object)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws for any user and password; newpwd is never read or stored. updateUtilisateur behaves
     * the same, and deleteUtilisateur further down does nothing.
     */
    public void creerUtilisateur(final PrismCentralUser user, final String newpwd)
    {
        throw new UnsupportedOperationException();
    }

    public void updateUtilisateur(final PrismCentralUser user, final String newpwd)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Vehicle and brand lists come from referentielDal. Creating or updating vehicles and brands
     * throws, while supprimerMarqueVehicule further down does nothing.
     */
    @Override
    public List<Vehicule> getListeVehicule()
    {
        return referentielDal.getListeVehicule();
    }

    public List<MarqueVehicule> getMarquesVehicules()
    {
        return referentielDal.getMarquesVehicules();
    }

    public void creerVehicule(final Vehicule v)
    {
        throw new UnsupportedOperationException();
    }

    public void updateVehicule(final Vehicule v)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Brand types keyed by Integer, read from the referentiel without conversion.
     */
    public Map<Integer, TypesMarques> getTypesMarques()
    {
        return referentielDal.getTypesMarques();
    }

    public void creerMarqueVehicule(final MarqueVehicule marque)
    {
        throw new UnsupportedOperationException();
    }

    public void updateMarqueVehicule(final MarqueVehicule marque)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Updating and listing PatrouilleVH records throws for every overload, whether given a single
     * day or a start and end.
     */
    public void updatePatrouilleVH(final PatrouilleVH patrouilleVH)
    {
        throw new UnsupportedOperationException();
    }

    public List<PatrouilleVH> getPatrouillesVH(final Calendar calDebut, final Calendar calFin)
    {
        throw new UnsupportedOperationException();
    }

    public List<PatrouilleVH> getPatrouillesVH(final Calendar cal)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Delegations can be read through getDelegations, but all four writers for delegations and
     * centres throw UnsupportedOperationException.
     */
    public void creerDelegation(final Delegation delegation)
    {
        throw new UnsupportedOperationException();
    }

    public void updateDelegation(final Delegation delegation)
    {
        throw new UnsupportedOperationException();
    }

    public void creerCentre(final Centre centre)
    {
        throw new UnsupportedOperationException();
    }

    public void updateCentre(final Centre centre)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Bulletin numbering, lookup and storage throw for any nomCT. No next bulletin id can be
     * derived through this class.
     */
    public int getDernierIdBulletin(final String nomCT)
    {
        throw new UnsupportedOperationException();
    }

    public HashMap<String, BulletinVH> getDerniersBulletinsCTCG()
    {
        throw new UnsupportedOperationException();
    }

    public void enregistrerBulletin(final BulletinVH bulletin)
    {
        throw new UnsupportedOperationException();
    }

    public PatrouilleVH getPatrouille(final String nomCT, final Calendar cal)
    {
        throw new UnsupportedOperationException();
    }

    public BulletinVH getBulletin(final int id, final String nomCT)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * All four axis-type lookups throw UnsupportedOperationException, whether the first argument
     * is an int or a String and with or without the V2 suffix.
     */
    public List<TypeAxeVH> getTypesAxe(final int typeBulletin, final int id)
    {
        throw new UnsupportedOperationException();
    }

    public List<TypeAxeVH> getTypesAxeV2(final int typeBulletin, final int id)
    {
        throw new UnsupportedOperationException();
    }

    public List<TypeAxeVH> getTypesAxe(final String nomCT, final int id)
    {
        throw new UnsupportedOperationException();
    }

    public List<TypeAxeVH> getTypesAxeV2(final String nomCT, final int id)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Mail recipients and their categories come from referentielDal. Creating, updating or
     * deleting a single recipient throws.
     */
    public List<DestinataireMail> getDestinatairesMail()
    {
        return referentielDal.getDestinatairesMail();
    }

    public List<String> getCategoriesDestinatairesMail()
    {
        return referentielDal.getCategoriesDestinatairesMail();
    }

    public void creerDestinataireMail(final DestinataireMail destinataire)
    {
        throw new UnsupportedOperationException();
    }

    public void updateDestinataireMail(final DestinataireMail destinataire)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Recipient lists are readable here, but creating, updating or deleting one throws.
     * creerListeDestinatairesMail therefore never yields the int id its signature promises.
     */
    @Override
    public List<ListeDestinataireMail> getListeDestinataireMails()
    {
        return referentielDal.getListeDestinataireMails();
    }

    public int creerListeDestinatairesMail(final ListeDestinataireMail liste)
    {
        throw new UnsupportedOperationException();
    }

    public void updateListeDestinatairesMail(final ListeDestinataireMail liste)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Distribution lists are read from referentielDal with no transformation.
     */
    @Override
    public List<ListeDiffusion> getListesDiffusions()
    {
        return this.referentielDal.getListesDiffusions();
    }

    /**
     * Maps a String key to its DescriptionNature list as built by referentielDal. This method adds
     * no copy of its own, so the caller receives the object the DAO returned.
     */
    @Override
    public Map<String, List<DescriptionNature>> getDescriptionsNatureMap()
    {
        return this.referentielDal.getDescriptionsNatureMap();
    }

    /**
     * Returns the String-to-Integer diffusion map. updateMailConfiguration, which takes maps of
     * this shape, throws, so the mapping cannot be changed here.
     */
    @Override
    public Map<String, Integer> getDesciptionDiffusionEvt()
    {
        return this.referentielDal.getDesciptionDiffusionEvt();
    }

    public void updateMailConfiguration(final Map<String, Integer> diffusion, final Map<String, Integer> evenements)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws on every call. A scheduler that invokes it on this implementation gets an exception
     * instead of a check.
     */
    public void verifierVehiculesEnDifficultes()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Reformulations and their values (getValeursReformulation) are read from referentielDal.
     * Updating a reformulation, publishing and unpublishing all throw.
     */
    public Map<String, ReformulationDescription> getReformulations()
    {
        return this.referentielDal.getReformulations();
    }

    public void updateReformulationPublication(final ReformulationDescription reformulation)
    {
        throw new UnsupportedOperationException();
    }

    public void depublierEvenement(final Evenement e)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws whatever the five text lines hold; none of them is read.
     */
    public void publierEvenement(final Evenement e, final String ligne1, final String ligne2, final String ligne3, final String ligne4, final String ligne5)
    {
        throw new UnsupportedOperationException();
    }

    public Map<String, String[]> getValeursReformulation()
    {
        return this.referentielDal.getValeursReformulation();
    }

    public void deleteListeDestinatairesMail(final ListeDestinataireMail liste)
    {
        throw new UnsupportedOperationException();
    }

    public void deleteDestinataireMail(final DestinataireMail object)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * The public name differs from the DAO call, but the main courante and the comment are passed
     * through unchanged to mcigDal.ajouterCommentaire.
     */
    @Override
    public void ajoutCommentaire(MainCourante mc, Commentaire c)
    {
        mcigDal.ajouterCommentaire(mc, c);

    }

    /**
     * Takes the same filter pair as getEvenements, but the event DAO answers it with its separate
     * synchronisation query.
     */
    public List<Situation> getEvenementsASynchroniserDatex2(EvenementFiltre filtreSql, List<FiltreJava> filtresJava)
    {
        return this.evenements.getEvenementsASynchroniserDatex2(filtreSql, filtresJava);
    }

    /**
     * Only this overload reaches the event DAO. The (String, String) overload and
     * getDernierEvenementActifAvecRecalculTerritoire further down return null.
     */
    @Override
    public Evenement getDernierEvenementActif(Evenement evenement)
    {
        return this.evenements.getDernierEvenementActif(evenement);

    }

    /**
     * The result is whatever mcigDal returns. This method does not hand back mc itself unless the
     * DAO does, so callers should keep the returned object.
     */
    public MainCourante creerMainCourante(PrismCentralUser user, MainCourante mc, int typePoste)
    {
        return this.mcigDal.creerMainCourante(user, mc, typePoste);
    }

    public void fermerMainCourante(MainCourante mc, Commentaire com)
    {
        this.mcigDal.fermerMainCourante(mc, com);

    }

    /**
     * Takes no arguments; the whole check and any changes it makes happen inside mcigDal.
     */
    public void verifierPatrouilleEtMainCouranteObsoletes()
    {
        this.mcigDal.verifierPatrouilleEtMainCouranteObsoletes();
    }

    @Override
    public void deconnexion(MainCourante m)
    {
        this.mcigDal.deconnexion(m);

    }

    /**
     * Reads the circuit map from referentielDal. The similarly named getListeCircuits further down
     * returns null, so only this form yields circuits.
     */
    @Override
    public Map<String, Circuit> getListeCircuit()
    {
        return this.referentielDal.getCircuits();
    }

    public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre, Date dateHisto)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Both full-section patrol lookups throw, with or without a history date.
     */
    public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules)
    {
        throw new UnsupportedOperationException();
    }

    public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules, Date dateHisto)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Photo retrieval, storage and existence checks all throw, so even isPhotoExist cannot serve
     * as a probe. isEvenementHasPhoto further down returns false instead.
     */
    @Override
    public byte[] getPhoto(String hash)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void sauvegarderPhoto(String hash, byte[] data)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPhotoExist(String hash)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * The three File icon getters and the combo-image map throw. getModuleMetierIcon and getIconHd
     * further down return null instead.
     */
    public File getNatureIconHd(String code)
    {
        throw new UnsupportedOperationException();
    }

    public File getVehicleIcon(String code)
    {
        throw new UnsupportedOperationException();
    }

    public File getImageComboItemIcon(String code, String value)
    {
        throw new UnsupportedOperationException();
    }

    public Map<String, Map<String, byte[]>> getImagesComposantsChoixImage(List<NatureOuRaccourci> natures)
    {
        throw new UnsupportedOperationException();
    }

    public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(VehiculeFiltre filtre)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Declared with throws Exception, but it throws unchecked UnsupportedOperationException before
     * looking at d or synchroniser. finPatrouille and reprisePatrouille behave the same, while
     * pausePatrouille further down does nothing.
     */
    public void debutPatrouille(DonneesSynchro d, boolean synchroniser) throws Exception
    {
        throw new UnsupportedOperationException();

    }

    public void finPatrouille(DonneesSynchro d, boolean synchroniser) throws Exception
    {
        throw new UnsupportedOperationException();

    }

    /**
     * Reads do not refresh the eq2r DAO; only the seven write methods below call refresh.
     */
    public List<TronconEq2r> getTronconsEq2r()
    {
        return eq2rDal.getTronconsEq2r();
    }

    /**
     * Commune names, their delegation and their bounds come from referentielDal.
     * getCommune(String) further down returns null.
     */
    public List<String> getListeCommunes()
    {
        return this.referentielDal.getListeCommunes();
    }

    public String getDelegationCommune(String commune)
    {
        return this.referentielDal.getDelegationCommune(commune);
    }

    /**
     * Each eq2r write is followed by eq2rDal.refresh(), always in that order.
     */
    public void ajouterTronconEq2r(TronconEq2r troncon)
    {
        eq2rDal.ajouterTronconEq2r(troncon);
        // Runs only after the write returns normally; if the write throws, the exception leaves
        // the method and refresh is skipped.
        eq2rDal.refresh();
    }

    public void updateTronconEq2r(TronconEq2r troncon)
    {
        eq2rDal.updateTronconEq2r(troncon);
        eq2rDal.refresh();

    }

    /**
     * Uses the same write-then-refresh sequence as the add and update methods, so a delete that
     * throws is not followed by a refresh either.
     */
    public void deleteTronconEq2r(TronconEq2r troncon)
    {
        eq2rDal.deleteTronconEq2r(troncon);
        eq2rDal.refresh();

    }

    /**
     * Maps an Integer key to a Date. The reference date and the section list pass through
     * unchanged, and no refresh follows because nothing is written.
     */
    public Map<Integer, Date> getDatesVisiteTronconsEq2r(Date date, List<TronconEq2r> troncons)
    {
        return eq2rDal.getDatesVisiteTronconsEq2r(date, troncons);

    }

    public BulletinMediaVH getStructureBulletinMediaVH()
    {
        throw new UnsupportedOperationException();
    }

    public BulletinMediaVH getInformationsBulletinMediaVH()
    {
        throw new UnsupportedOperationException();
    }

    public void enregistrerBulletinMedia(BulletinMediaVH bulletin)
    {
        throw new UnsupportedOperationException();
    }

    public Bounds getBoundsCommune(String comm)
    {
        return this.referentielDal.getBoundsCommune(comm);
    }

    /**
     * Criterion definitions and the Integer list of disabled criteria are two separate DAO reads.
     * A criterion's enabled state is known only by checking it against the second list.
     */
    public List<DefinitionCritere> getDefinitionsCriteresEq2r()
    {
        return eq2rDal.getDefinitionsCriteresEq2r();

    }

    public List<Integer> getCriteresEq2rDesactives()
    {
        return eq2rDal.getCriteresEq2rDesactives();

    }

    /**
     * The int argument, named object, is passed as the criterion key. The refresh follows only if
     * the delete returns normally.
     */
    public void supprimerCritereEq2r(int object)
    {
        eq2rDal.supprimerCritereEq2r(object);
        eq2rDal.refresh();

    }

    /**
     * One method covers both directions: enable is passed as given, true or false, and the refresh
     * follows either way.
     */
    public void activerCritereEq2r(int object, boolean enable)
    {
        eq2rDal.activerCritereEq2r(object, enable);
        eq2rDal.refresh();

    }

    /**
     * Adding and updating a criterion both pass the DefinitionCritere unchanged and then refresh,
     * like every other eq2r write.
     */
    public void ajouterCritereEq2r(DefinitionCritere crit)
    {
        eq2rDal.ajouterCritereEq2r(crit);
        eq2rDal.refresh();

    }

    public void updateCritereEq2r(DefinitionCritere crit)
    {
        eq2rDal.updateCritereEq2r(crit);
        eq2rDal.refresh();
    }

    /**
     * All four getNatureExport overloads throw: a single Nature, a list, a Nature with a type, and
     * a code with a label.
     */
    @Override
    public List<NatureExport> getNatureExport(Nature nature)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * The boolean, no-argument, (delegation, centre) and (delegation, centre, boolean) forms
     * throw. Every other getBarreauxVH overload in this class returns null.
     * getBarreauxVHPublicationAutomatique is the only related getter here that returns a non-null
     * empty list.
     */
    public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees)
    {
        throw new UnsupportedOperationException();
    }

    public List<BarreauVH> getBarreauxVH()
    {
        throw new UnsupportedOperationException();
    }

    public List<BarreauVH> getBarreauxVH(String delegation, String centre)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws, while the two-argument overload updateBarreauVH(barreau, dateVisionnageNow) further
     * down silently does nothing.
     */
    public void updateBarreauVH(BarreauVH barreau)
    {
        throw new UnsupportedOperationException();
    }

    public void reprisePatrouille(DonneesSynchro d, boolean synchroniser) throws Exception
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Lookup by label throws. getModulesMetiers and getListeModulesMetiers are the readable
     * alternatives.
     */
    public ModuleMetier getModuleMetier(String libelleMetier)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws for any call, whereas rechercheToutUtilisateur above returns the referentiel's
     * central users.
     */
    public List<Utilisateur> rechercheToutUtilisateurEmbarque()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Every JSON getter in this class throws UnsupportedOperationException, whatever filter
     * arguments are given.
     */
    public String getNaturesJSON()
    {
        throw new UnsupportedOperationException();
    }

    public List<NatureExport> getNatureExport(List<Nature> natures)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public NatureExport getNatureExport(Nature nature, String type)
    {
        throw new UnsupportedOperationException();
    }

    public NatureExport getNatureExport(String code, String libelle)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws. The automatic-publication date getter further down returns null instead.
     */
    public Calendar getDatePublication()
    {
        throw new UnsupportedOperationException();
    }

    public String getCoordonneesEvenementsJSON()
    {
        throw new UnsupportedOperationException();
    }

    public String getDerniereDatePublicationJSON(DatePublication datePublication)
    {
        throw new UnsupportedOperationException();
    }

    public String getDerniereDatePublicationJSON()
    {
        throw new UnsupportedOperationException();
    }

    public String getEvenementsPubliesJSON(String safariFilter, String natureFilter)
    {
        throw new UnsupportedOperationException();
    }

    public String getEvenementsPubliesJSON()
    {
        throw new UnsupportedOperationException();
    }

    public String getConfigurationJSON()
    {
        throw new UnsupportedOperationException();

    }

    /**
     * Both String-id extent lookups throw. The list overload getExtentMcig(List) further down
     * returns null.
     */
    public Rectangle2D getExtentMcig(String mcigId)
    {
        throw new UnsupportedOperationException();
    }

    public Rectangle2D[] getExtentMcig2(String mcigId)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean idVerificationHisto)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws regardless of isSynchro, so events cannot be scheduled here.
     */
    public void programmeEvenement(Evenement event, boolean isSynchro)
    {
        throw new UnsupportedOperationException();
    }

    public File getModuleMetierIcon(String code)
    {
        return null;
    }

    /**
     * Has an empty body. None of the delegating readers in this class depend on it having run.
     */
    public void initialiserReferentiel()
    {

    }

    /**
     * Returns false for any partner lists, null included. A caller reading the boolean as success
     * sees every export and import as failed.
     */
    public boolean exportationBarreaux(List<Partenaire> partenairesExternes, List<Partenaire> partenaireATraiter)
    {
        return false;
    }

    public boolean importationBarreaux(List<Partenaire> partenaireATraiter)
    {
        return false;
    }

    /**
     * Declares SQLException but returns null without any database access. The int overload and
     * both export-partner lookups further down behave the same.
     */
    public List<Partenaire> getListePartenaire() throws SQLException
    {
        return null;
    }

    public Partenaire getPartenaireSERPEVH() throws SQLException
    {
        return null;
    }

    public boolean transmettreBarreauxSerpeVH(boolean bEnvoyerTousLesBarreaux)
    {
        return false;
    }

    /**
     * Ignores both arguments; no partner record is changed.
     */
    @Override
    public void miseAjourPartenaire(Partenaire partenaire, Date now)
    {

    }

    /**
     * Returns null, so callers cannot iterate the result without a null check.
     */
    public Map<String, Long> getMajDonneesMetiers()
    {
        return null;
    }

    /**
     * A list passed here is not stored. The same holds for the updateBarreauVHCCH,
     * updateBarreauVHDonnesExterne and importBarreauxVH writers further down.
     */
    public void updateBarreauxVH(List<BarreauVH> updatedBarreauVH)
    {

    }

    /**
     * All three pasDeChangementBarreauxVH overloads and all four remiseAZeroBarreauxVH overloads
     * have empty bodies and ignore their arguments.
     */
    public void pasDeChangementBarreauxVH(String delegationValue, String centreValue, String idMcig)
    {

    }

    public void remiseAZeroBarreauxVH(String delegationValue, String centreValue, String idMcig)
    {

    }

    /**
     * Both synthesis updates discard the Synthese given. The matching getters return null rather
     * than the last value passed in.
     */
    public void updateSyntheseSerpeVH(Synthese synthese)
    {
    }

    public void updateSynthesePublicationVH(Synthese synthese)
    {
    }

    @Override
    public Synthese getSyntheseSerpeVH()
    {
        return null;
    }

    public Synthese getSynthesePublicationVH()
    {
        return null;
    }

    /**
     * List form of the business modules, read from referentielDal like the map from
     * getModulesMetiers.
     */
    public List<ModuleMetier> getListeModulesMetiers()
    {
        return referentielDal.getListeModulesMetiers();
    }

    public void updateBarreauVHCCH(BarreauVH barreau)
    {

    }

    /**
     * Returns null for any section id, whether or not calculNbPatrouillesValides is set.
     */
    public BarreauVH getBarreauVH(String idTroncon, boolean calculNbPatrouillesValides)
    {
        return null;
    }

    /**
     * A circuit passed to creerCircuit or updateCircuit is not stored. Only circuits already known
     * to referentielDal appear in getListeCircuit.
     */
    public void creerCircuit(Circuit object)
    {

    }

    public void updateCircuit(Circuit object)
    {

    }

    public List<Circuit> getListeCircuits()
    {
        return null;
    }

    /**
     * Neither diffusionVH overload sends anything; the subject, text and recipient list are
     * ignored.
     */
    public void diffusionVH()
    {

    }

    public void diffusionVH(String objet, String texteBulletin, ListeDestinataireMail listeDestinataireMail)
    {

    }

    /**
     * The component maps all return null. Map-based callers must guard before using get or keySet.
     */
    public Map<String, ComposantBean> getMapComposants()
    {
        return null;
    }

    public Map<String, ComposantBean> getMapComposantsUtilises()
    {
        return null;
    }

    public Map<String, String> getMapTypeComposants()
    {
        return null;
    }

    public Map<String, String> getMapCorrespondanceComposantsChamp()
    {
        return null;
    }

    /**
     * All three nature-component writers return false without using either bean.
     */
    public boolean updateComposantFromNature(NatureBean natureBean, ComposantNatureCommunBean composantNatureCommunBean)
    {
        return false;
    }

    public boolean deleteComposantFromNature(NatureBean natureBean, ComposantNatureCommunBean composantNatureCommunBean)
    {
        return false;
    }

    public boolean createComposantFromNature(NatureBean natureBean, ComposantNatureCommunBean composantNatureCommunBean)
    {
        return false;
    }

    /**
     * Both filtered component lists return null; the filter is not read.
     */
    public List<ComposantNatureCommunBean> getListComposantsNature(FiltreComposantNatureCommunBean filtre)
    {
        return null;
    }

    public List<ComposantNatureCommunBean> getListComposantsCommun(FiltreComposantNatureCommunBean filtre)
    {
        return null;
    }

    /**
     * Returns null whether or not ignorePriviledges is set, and so does getListeNaturePerso.
     */
    public List<ComposantBean> getListComposants(boolean ignorePriviledges)
    {
        return null;
    }

    public List<NatureBean> getListeNaturePerso(boolean ignorePriviledges)
    {
        return null;
    }

    /**
     * Creating and updating a NatureBean report false and store nothing.
     */
    public boolean creerNatureBean(NatureBean nature)
    {
        return false;
    }

    public boolean updateNatureBean(NatureBean nature)
    {
        return false;
    }

    /**
     * Description listing returns null, and its three writers return false.
     */
    public List<DescriptionNatureBean> getListDescriptionsNature(FiltreDescriptionNatureBean filtre)
    {
        return null;
    }

    public boolean createDescriptionNature(DescriptionNatureBean c)
    {
        return false;
    }

    public boolean updateDescriptionNature(DescriptionNatureBean c)
    {
        return false;
    }

    public boolean deleteDescriptionNature(DescriptionNatureBean o)
    {
        return false;
    }

    /**
     * Component creation and update return false without using the bean.
     */
    public boolean creerComposantBean(ComposantBean composant)
    {
        return false;
    }

    public boolean updateComposantBean(ComposantBean composant)
    {
        return false;
    }

    /**
     * Returns false; no password is read or rewritten.
     */
    public boolean updateOldPassword()
    {
        return false;
    }

    /**
     * Returns null for either value of principale. The three configuration writers below do
     * nothing.
     */
    public List<ConfigurationBean> getListConfiguration(boolean principale)
    {
        return null;
    }

    public void creerConfigurationBean(ConfigurationBean config)
    {

    }

    public void updateConfigurationBean(ConfigurationBean config)
    {

    }

    public void deleteConfiguration(String cle)
    {

    }

    /**
     * Publishing and unpublishing by patrol id leave all data unchanged.
     */
    public void publierPatrouilleVH(String idPatrouille)
    {

    }

    public void depublierPatrouilleVH(String idPatrouille)
    {

    }

    /**
     * Both getTronconPatrouille overloads return null, with or without boBonneEchelle.
     */
    public Collection<TronconSuivi> getTronconPatrouille(String idPatrouille)
    {
        return null;
    }

    /**
     * Publishing or unpublishing a list of bars changes nothing.
     */
    public void publierBarreauxVH(List<BarreauVH> barreaux)
    {

    }

    public void depublierBarreauxVH(List<BarreauVH> barreaux)
    {

    }

    /**
     * Returns null for any filter; no lengths are computed.
     */
    public Map<String, Integer> getLongueurPatrouilleParConditionConduites(VehiculeFiltre filtre)
    {
        return null;
    }

    /**
     * Returns null, and getMCIGFromRange also returns null. Paging with start and end cannot be
     * built on these two.
     */
    public List<String> getKeyMCIG(TableauBordFiltre filtre)
    {
        return null;
    }

    public Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre, int start, int end, List<String> ids)
    {
        return null;
    }

    /**
     * The category, traffic and characteristics maps of routes return null, and so does
     * getListeCaracteristiquesRoute further down.
     */
    public Map<String, List<Troncon>> getCategoriesRoute()
    {
        return null;
    }

    public Map<String, List<Troncon>> getTraficRoute()
    {
        return null;
    }

    @Override
    public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute()
    {
        return null;

    }

    /**
     * Returns null, while getDelegations above returns the referentiel's delegations.
     */
    public List<Delegation> getDelegationsActives()
    {

        return null;
    }

    /**
     * Both getTronconsRecents overloads return null, with or without minValidite.
     */
    public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeModuleMetier)
    {
        return null;

    }

    public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeModuleMetier, Timestamp minValidite)
    {
        return null;
    }

    /**
     * Returns null for any filter list. Both getNiveauxExploitation overloads further down also
     * return null.
     */
    public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtres)
    {
        return null;

    }

    /**
     * Does not open the file named by filePathName, and no user is imported.
     */
    public void importUtilisateurs(String filePathName)
    {
    }

    /**
     * Returns null, like getLocalisationsPatrouille further down.
     */
    public Localisation getLocalisationPatrouille(String id)
    {
        return null;
    }

    /**
     * The record is discarded, so getReleveDebroussaillage cannot return it. That getter returns
     * null for any date range.
     */
    public void insertionReleveDebroussaillage(DonneesSynchro d, Releve r)
    {
    }

    public List<Releve> getReleveDebroussaillage(Calendar dateMin, Calendar dateMax)
    {
        return null;
    }

    /**
     * The file is not opened, and no level is imported.
     */
    public void importNiveauxExploitation(String fileName)
    {
    }

    /**
     * Does nothing for any patrol id; no position is changed.
     */
    public void desactiverPosition(String idPatrouille)
    {
    }

    /**
     * All three circuit exploitation queries return null; their date bounds are never compared.
     */
    public List<CircuitExploitation> getCircuitExploitation(String dateDebut, String dateFin, Date dateMin, Date dateMax)
    {
        return null;
    }

    /**
     * Both anonymisation overloads have empty bodies and change no user data.
     */
    public void anonymisation()
    {

    }

    public List<CircuitExploitation> getFrequenceCircuitExploitation(Date dateMin, Date dateMax)
    {
        return null;
    }

    public List<CircuitExploitation> getCircuitsAnomalies(String delegation, String district, String centre, Date dateMin, Date dateMax)
    {
        return null;
    }

    /**
     * Both getCircuitTroncons overloads return null. creerCircuitTroncons below stores nothing.
     */
    public List<Troncon> getCircuitTroncons(Circuit circuit)
    {

        return null;
    }

    public void creerCircuitTroncons(Circuit circuit)
    {

    }

    /**
     * Returns null for any idMCIG.
     */
    public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idMCIG)
    {
        return null;
    }

    /**
     * Intentions passed here are not stored, so getIntentionPatrouille returns null rather than
     * them.
     */
    public void creerIntentionPatrouille(IntentionPatrouille intention)
    {

    }

    public void updateIntentionPatrouille(IntentionPatrouille intention)
    {

    }

    public List<IntentionPatrouille> getIntentionPatrouille(String dateDebut, String dateFin)
    {
        return null;
    }

    /**
     * The location and its ordre are both ignored.
     */
    public void insertPosition(DonneesSynchro d, ValeurChampLocalisation loc, int ordre)
    {

    }

    /**
     * Returns null; no activity-to-centre grouping is built.
     */
    public Map<Activite, List<Centre>> getCentresParActivite()
    {
        return null;
    }

    /**
     * Deleting here has no effect, and annulerEvenement below behaves the same. Events saved
     * through sauvegarderEvenement stay in place.
     */
    public void supprimerEvenement(Evenement e)
    {

    }

    public void annulerEvenement(IEvenementASauvegarder e)
    {
    }

    /**
     * Both getSynthesePatrouilleBirt overloads return null, with or without rootContext.
     */
    public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String id, String delegation, boolean bAfficherPatrouillesPlusieursJours)
    {
        return null;
    }

    /**
     * Both per-year counters return null; nbMois and the filter are not read.
     */
    public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(int nbMois)
    {
        return null;
    }

    public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(EvenementFiltre evFiltre)
    {
        return null;
    }

    /**
     * Has an empty body; no mission event is cleared.
     */
    public void effacerEvenementMission()
    {

    }

    /**
     * Returns false for any id, and nothing is removed.
     */
    public boolean supprimerAstreinte(long idSupprimer)
    {

        return false;
    }

    /**
     * Creating and updating both return a null Long. Unboxing that result to long throws
     * NullPointerException.
     */
    public Long creerAstreinte(Astreinte astreinte)
    {

        return null;
    }

    public Long updateAstreinte(Astreinte astreinte)
    {

        return null;
    }

    /**
     * Returns null for any delegation, centre or timestamp. listeTypeAstreintes also returns null.
     */
    public List<Astreinte> rechercheAstreintes(String delegation, String centre, Long timestamp)
    {

        return null;
    }

    public List<String> listeTypeAstreintes()
    {

        return null;
    }

    /**
     * The per-axis counts, intervention delays and accidentology queries return null;
     * boAnneeDebutToujoursaJanvier is not read.
     */
    public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(EvenementFiltre evFiltre)
    {

        return null;
    }

    public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre evFiltre, boolean boAnneeDebutToujoursaJanvier)
    {

        return null;
    }

    public SyntheseAccidentologieBean getAccidentologie(EvenementFiltre evFiltre, boolean boAnneeDebutToujoursaJanvier)
    {

        return null;
    }

    /**
     * Returns null. getNiveauxServicePeriodes further down does the same.
     */
    public List<NiveauService> getNiveauxService()
    {

        return null;
    }

    /**
     * Returns null for any circuit, lateralisation and buffer size. The V2 variant further down
     * behaves the same.
     */
    public List<SyntheseTableauBordFrequencePatrouilleBean> getFrequencePatrouilleTroncons(Circuit circuit, Timestamp dateDebutAGarder, int lateralisationType,
            double abscisseBufferSize)
    {

        return null;
    }

    /**
     * Returns null, like every Rectangle2D extent getter here except the two String-id
     * getExtentMcig forms, which throw.
     */
    public Rectangle2D getExtentCircuit(String idCircuit)
    {

        return null;
    }

    /**
     * Returns null rather than an empty ordered map.
     */
    public LinkedHashMap<String, List<Position>> getAccidentologieCoordonneesAccidents(EvenementFiltre evFiltre)
    {

        return null;
    }

    public List<Troncon> getCircuitTroncons(Circuit circuit, boolean ignoreAxe, double lateralisation, boolean ignoreFinal)
    {

        return null;
    }

    /**
     * Returns null. importZoneOmbre and deleteZonesOmbre do nothing, so no sensitive or shadow
     * zone data is read or written through this class.
     */
    public Map<String, List<ZoneSensible>> getZonesSensibles()
    {

        return null;
    }

    public Rectangle2D getExtentPatrouille(String idPatrouille)
    {

        return null;
    }

    /**
     * Returns null for any axis.
     */
    public List<Troncon> getTroncons(String axe)
    {

        return null;
    }

    /**
     * Both coordinate updates and the PR update leave sections unchanged.
     */
    public void miseAJourCoordonneesTroncon(String idUn, Troncon tr)
    {

    }

    public void miseAJourCoordonneesTroncon(String idUn, List<Troncon> troncons)
    {

    }

    public void importZoneOmbre(String idTroncons)
    {

    }

    public void miseAJourPRTroncon(String idUn, Troncon tr)
    {

    }

    /**
     * Every surface-state getter here returns null, and every saver or updater has an empty body.
     */
    public List<TronconESVHBean> getEtatSurfaceVHTroncons(String idCircuit)
    {

        return null;
    }

    public void saveEtatSurfaceVHTroncons(List<TronconESVHBean> etatsTronconsESVH)
    {

    }

    public void updateEtatSurfaceVHTroncons(List<TronconESVHBean> etatsTronconsESVH)
    {

    }

    public void saveEtatSurfaceVHPrs(List<PrESVHBean> etatSurfaceVHPrs)
    {

    }

    public void updateEtatSurfaceVHPrs(List<PrESVHBean> etatSurfaceVHPrs)
    {

    }

    public void addEtatSurfaceVHPr(PrESVHBean etatSurfaceVHPr)
    {

    }

    public void deleteEtatSurfaceVHPrs(List<PrESVHBean> etatSurfaceVHPrs)
    {
    }

    public List<TronconESVHBean> getTronconsVH(Circuit circuit)
    {
        return null;
    }

    public List<PrESVHBean> getEtatSurfaceVHPrs(String idTroncon)
    {
        return null;
    }

    public List<TronconESVHBean> getTronconsVHaRenouveler(String delegation, long timeRenouvellementVH)
    {
        return null;
    }

    public List<PrESVHBean> getPrsVHaRenouveler(String idTroncon, long timeRenouvellementVH)
    {
        return null;
    }

    /**
     * Returns null; no restriction styles are loaded.
     */
    public List<Restriction> getStylesPublication()
    {
        return null;
    }

    /**
     * Does nothing. The automatic-publication date update at the end of the class does the same.
     */
    public void datePublicationMaj()
    {

    }

    public List<PrESVHBean> getEtatSurfaceVHPrs()
    {
        return null;
    }

    /**
     * Returns null whatever regouperparMcig is set to, unlike the single-filter overload, which
     * throws.
     */
    public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre vfiltre, boolean regouperparMcig)
    {

        return null;
    }

    /**
     * Returns null, while the single-argument historique overload throws.
     */
    public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(VehiculeFiltre filtre, boolean regouperparMcig)
    {

        return null;

    }

    /**
     * Returns null for any id list, like the single-id form.
     */
    public Rectangle2D getExtentPatrouille(List<String> idPatrouilles)
    {

        return null;
    }

    /**
     * Returns null for any time range.
     */
    public List<SynthesePatrouillesVHBean> getAnalysePatrouillesVH(Timestamp dateDebutTs, Timestamp dateFinTs)
    {

        return null;
    }

    public List<String> getSynthesePatrouilleRegroupeeIds(String boiteAPatrouille, int typePatrouilleAvecFiltre)
    {

        return null;
    }

    /**
     * Returns null for any delegation id.
     */
    public List<CircuitESVHBean> getDerniersCircuitsVHModifies(String idDelegation)
    {

        return null;
    }

    /**
     * Does nothing for any axis.
     */
    public void updateDateModificationAdmin(String axe)
    {

    }

    public void remiseAZeroBarreauxVH(Date dateValidite, int dure, ConstantesPrismCommun.EnumVHTypeCCH critereCCH, String mcigId)
    {
      
    }

    /**
     * Ignores the id list, and verificationEtatEvenementPrevisionnel below returns null rather
     * than ids.
     */
    public void miseAJourEvenementPrevisionnel(List<String> idEvtDesactives)
    {

    }

    public List<String> verificationEtatEvenementPrevisionnel()
    {
        return null;
    }

    /**
     * Both surface-state savers here ignore the affaires list.
     */
    public void saveEtatSurfaceVH(List<String> affaires, int idPremierTroncon)
    {

    }

    /**
     * Returns null, as does getListeCircuitsParEtatNiveauService.
     */
    public List<Circuit> getCircuitsVHActifs()
    {

        return null;
    }

    public List<BarreauVH> getBarreauxVH(int idCircuit, boolean historique)
    {

        return null;
    }

    /**
     * Returns null; no direction map is built.
     */
    public Map<String, List<Direction>> getDirections()
    {

        return null;
    }

    public List<Circuit> getListeCircuitsParEtatNiveauService(PrismCentralUser utilisateur, int idEtatNiveauService)
    {

        return null;
    }

    public void updateEtatSurfaceVHCircuits(List<String> affaires)
    {

    }

    /**
     * Has an empty body, like precalculEtatNiveauService; neither changes any stored state.
     */
    public void verifierEtatNiveauService()
    {

    }

    public void pasDeChangementBarreauxVH(int diffusion, String idMcig)
    {

    }

    public void remiseAZeroBarreauxVH(int diffusion, String idMcig)
    {

    }

    /**
     * Both getStatistiqueCircuitTroncons overloads return null, whether given one circuit or a
     * list.
     */
    public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(Circuit circuit, Timestamp dateDebutAGarder, int lateralisationType,
            double abscisseBufferSize, boolean preCalcul)
    {

        return null;
    }

    public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(List<Circuit> circuits, Timestamp dateDebutAGarder, int lateralisationType,
            double abscisseBufferSize)
    {

        return null;
    }

    public void precalculEtatNiveauService()
    {

    }

    /**
     * Returns false for any user and main courante. verificationMainCourante further down also
     * returns false.
     */
    public boolean verificationMainCouranteEmbarque(PrismCentralUser utilisateur, MainCourante mainCourante)
    {
        return false;
    }

    /**
     * Messages passed to create, update or delete are not stored, and getMessagesAlertePublication
     * returns null.
     */
    public void creerMessageAlertePublication(MessageAlertePublication message)
    {

    }

    public void updateMessageAlertePublication(MessageAlertePublication message)
    {

    }

    public List<MessageAlertePublication> getMessagesAlertePublication()
    {
        return null;
    }

    public void deleteMessageAlertePublication(MessageAlertePublication message)
    {

    }

    /**
     * Both template maps return null rather than an empty TreeMap.
     */
    public TreeMap<String, String> getModelesMessagePublicationAlerte()
    {
        return null;
    }

    public TreeMap<String, String> getModelesMessagePublicationSynthese()
    {
        return null;
    }

    /**
     * Returns null for any event.
     */
    public HashMap<String, String> getSavePublicationEvenement(Evenement e)
    {
        return null;
    }

    /**
     * All sixteen arguments are ignored; nothing is saved.
     */
    public void saveGetPublicationEvenement(Evenement e, String valeur1P, String libelle1P, String zoneSaisie1P, String valeur2P, String libelle2P, String zoneSaisie2P,
            String valeur3P, String libelle3P, String zoneSaisie3P, String valeur4P, String libelle4P, String zoneSaisie4P, String valeur5P, String libelle5P,
            String zoneSaisie5P)
    {

    }

    /**
     * Does nothing for any user name; the no-argument overload at the end of the class does the
     * same.
     */
    public void publierCopieBarreauxVH(String userName)
    {

    }

    /**
     * Returns null, and the matching updater does nothing.
     */
    public List<ConfigurationBean> getListConfigurationPublication()
    {
        return null;
    }

    public void updateConfigurationPublicationBean(ConfigurationBean config)
    {

    }

    /**
     * Leaves the event's geometry unchanged.
     */
    public void miseAJourGeometryEvenement(Evenement evt)
    {
    }

    /**
     * Returns null, and so do getScoopConfigurationIHM and getIG4Configuration.
     */
    public Map<String, Map<?, ?>> getScoopConfiguration()
    {
        return null;
    }

    /**
     * Both publication reset methods return false without resetting anything.
     */
    public boolean remiseAZeroBarreauxVHPublication(Date dateValidite, int dure, ConstantesPrismCommun.EnumVHTypeCCH critereCCH, String mcigId)
    {

        return false;
    }

    public boolean remiseAZeroSyntheseVHPublication(Date dateValidite, int dure)
    {
        return false;
    }

    /**
     * Returns null for the tunnel list.
     */
    @Override
    public List<Tunnel> getTunnels()
    {
        return null;
    }

    /**
     * Returns null, and miseAJourParametresPatrouille below ignores its data.
     */
    public List<ParametrePatrouille> getParametresPatrouille()
    {
        return null;
    }

    public void verifierReferentielMaj()
    {

    }

    public void miseAJourParametresPatrouille(DonneesSynchro d)
    {
    }

    public void pasDeChangementBarreauxVH(String delegationValue, String centreValue, int idDiffusion, String idMcig)
    {

    }

    public void remiseAZeroBarreauxVH(String delegationValue, String centreValue, int idDiffusion, String idMcig)
    {

    }

    /**
     * Returns null for any delegation, centre, diffusion or ligneCoupee value.
     */
    public List<BarreauVH> getBarreauxVH(String delegationValue, String centreValue, int idDiffusion, boolean ligneCoupee)
    {

        return null;
    }

    public List<Partenaire> getListePartenaire(int partenaireSource) throws SQLException
    {
        return null;
    }

    public List<BarreauVH> getBarreauxVH(boolean ligneCoupee, int bufferSize)
    {
        return null;
    }

    /**
     * Every getStatistiqueSchemaRoutierTroncons overload returns null, whatever its centre list,
     * axis or preCalcul setting.
     */
    public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(Timestamp dateDebutAGarder, int typePat, int bufferSize, boolean preCalcul)
    {
        return null;
    }

    public List<String> getSchemaRoutierAxes(Delegation delegation, Centre centre)
    {
        return null;
    }

    public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(List<Centre> listCentre, Timestamp dateDebutAGarder, int typePat,
            int bufferSize, boolean preCalcul, String axe)
    {
        return null;
    }

    /**
     * The schema precalculations do nothing, and the generation-date getters return null.
     */
    public void precalculSchemaRoutier()
    {
    }

    public Map<String, Map<?, ?>> getIG4Configuration()
    {
        return null;
    }

    /**
     * No file is read, and no section PR is imported.
     */
    public void importTronconsPr(String idTroncons, String divisionCompatibilite, String fileName)
    {
    }

    /**
     * Returns null for any event.
     */
    public String getPublicationValeurPeriode(Evenement e)
    {
        return null;
    }

    /**
     * Returns null for any pair of values. Only the Evenement overload above reaches the event
     * DAO.
     */
    @Override
    public Evenement getDernierEvenementActif(String valeurUneCourante, String valeurComponetUneCourante)
    {
        return null;
    }

    /**
     * Returns null for every account, while login above delegates to userDal. A caller that reads
     * null as a failed login rejects every sign-in made through this method.
     */
    @Override
    public PrismCentralUser loginLDAP(String compte)
    {
        return null;
    }

    /**
     * Answers 0 for any profile id, the same answer as for a profile no user holds.
     */
    public int countUsersByProfile(int idProfil)
    {
        return 0;
    }

    public void deleteProfil(int idProfil)
    {

    }

    public Date getDateGenerationStatSchemaRoutier()
    {
        return null;
    }

    /**
     * Returns null for any description code. getDescriptionFromCode further down also returns
     * null.
     */
    @Override
    public Nature getNatureFromDescription(String code)
    {
        return null;
    }

    /**
     * Returns null for any login.
     */
    @Override
    public String getUserConnectionType(String login)
    {
        return null;
    }

    @Override
    public boolean verificationMainCourante(PrismCentralUser utilisateur, MainCourante mainCourante, int currentTypePosteEncours)
    {
        return false;
    }

    /**
     * Returns null; no user types are listed.
     */
    public List<TypeUtilisateur> getTypesUtilisateur()
    {
        return null;
    }

    /**
     * Both getEvenementTriListe overloads return null, by code or as a map.
     */
    public EvenementTriListe getEvenementTriListe(String code)
    {
        return null;
    }

    public Map<String, EvenementTriListe> getEvenementTriListe()
    {
        return null;
    }

    /**
     * Has an empty body; no daily task is run.
     */
    public void lancementTachesQuotidiennes()
    {

    }

    /**
     * The action is not recorded, so getActionsCentral further down returns null rather than it.
     */
    public void nouvelleAction(ActionCentral action)
    {

    }

    public PatrouilleSemaineList getPatrouilleSemaineBean(Timestamp dateMin, Timestamp dateMax)
    {
        return null;
    }

    public List<BarreauVH> getBarreauVHMisAJour(Date dateDerniereMiseAJour)
    {
        return null;
    }

    /**
     * Returns null; the coordinates, rayon and time range are not used.
     */
    public List<Patrouille> getPatrouilles(double longitude, double latitude, String delegation, String centre, int rayon, Timestamp dateMin, Timestamp dateMax)
    {
        return null;
    }

    public List<Localisation> getLocalisationsPatrouille(String idMcig)
    {
        return null;

    }

    public Collection<TronconSuivi> getTronconPatrouille(String idPatrouille, boolean boBonneEchelle)
    {
        return null;
    }

    public List<Patrouille> getPatrouilles(String codePatrouille)
    {
        return null;
    }

    /**
     * Does nothing for any user id.
     */
    public void deleteUtilisateur(int idUtilisateur)
    {
    }

    public void anonymisation(PrismCentralUser anonyme)
    {

    }

    /**
     * Both of these boolean-flag getBarreauxVH overloads return null.
     */
    public List<BarreauVH> getBarreauxVH(boolean ligneCoupee, boolean idVerificationHisto)
    {
        return null;
    }

    public List<BarreauVH> getBarreauxVH(String delegationValue, String centreValue, boolean ligneCoupee, boolean mapReebasage)
    {
        return null;
    }

    /**
     * The CCH history date and both history lists return null for any date.
     */
    public Date getHistoriqueCCHDate(Date dateRecherche)
    {
        return null;
    }

    /**
     * Returns false for any vehicle. visaIntervention and cancelVisaIntervention further down do
     * nothing.
     */
    public boolean viserVehiculeEnIntervention(VehiculeEnIntervention vei)
    {
        return false;
    }

    public List<BarreauVH> getHistoriqueCCHTroncon(Date dateRecherche)
    {
        return null;
    }

    public List<BarreauVH> getHistoriqueTronconVH(Date dateHisto)
    {
        return null;
    }

    /**
     * Returns false for any event id, so every event reads as having no photo.
     */
    public boolean isEvenementHasPhoto(long keventReel)
    {
        return false;
    }

    /**
     * Returns null for any period, type, delegation or centre.
     */
    public SyntheseViseeBean getSyntheseViseeBean(Timestamp debut, Timestamp fin, int type, String delegation, String centre)
    {
        return null;
    }

    /**
     * Both centre lists for bulletins return null.
     */
    public List<String> getCentresBulletin()
    {
        return null;
    }

    /**
     * Unlike the throwing start, end and resume methods, this returns normally and does nothing.
     */
    public void pausePatrouille(DonneesSynchro d, boolean synchroniser)
    {
    }

    /**
     * The salting, snow-clearing and combined section lookups all return null.
     */
    public Collection<TronconSuivi> getTronconsSales(List<Integer> codesModuleMetier)
    {
        return null;
    }

    public Collection<TronconSuivi> getTronconsDeneiges(List<Integer> codeModuleMetier)
    {
        return null;
    }

    public Collection<TronconSuivi> getTronconsSalageDeneigement(Set<String> ids)
    {
        return null;
    }

    public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String id, String delegation, boolean bAfficherPatrouillesPlusieursJours, String rootContext)
    {
        return null;
    }

    public List<String> getListeCaracteristiquesRoute()
    {
        return null;
    }

    /**
     * Returns null for any filter list.
     */
    public List<FauchageExploitation> getFauchageExploitation(List<FiltreJava> filtres)
    {
        return null;
    }

    /**
     * Every mowing statistics query here returns null.
     */
    public List<SyntheseTableauBordStatistiqueFauchageBean> getStatistiqueFauchageTroncons(List<Centre> listCentre, Timestamp dateDebutAGarder, int typePat, int bufferSize,
            boolean preCalcul, String axe)
    {
        return null;
    }

    public Date getDateGenerationStatSchemaFauchage()
    {
        return null;
    }

    public List<SyntheseTableauBordStatistiqueFauchageBean> getFauchageStatistiqueSchema(List<Centre> listCentre, Timestamp dateDebutAGarder, Timestamp dateDebutAfficher,
            int typePat, int bufferSize, String axe, boolean preCalcul)
    {

        return null;
    }

    public List<String> getNiveauxExploitation()
    {
        return null;
    }

    /**
     * Returns null. getDernierBulletinMediaVH and getBulletinMediaVH(int) further down do the
     * same, and enregistrerBulletinMediaVH2 stores nothing.
     */
    public BulletinMediaVH2 initBulletinMediaVH()
    {
        return null;
    }

    /**
     * Returns null for any id, while the String overload above reaches referentielDal.
     */
    @Override
    public PrismCentralUser getUtilisateur(int idUser)
    {
        return null;
    }

    /**
     * Returns 0, so any comparison of the form "later than this value" holds for every positive
     * value.
     */
    public long getMaxDateMiseAJourVH()
    {
        return 0;
    }

    public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(List<Centre> listCentre, Timestamp dateDebutAGarder, int typePat,
            int bufferSize, boolean preCalcul, String axe, boolean isIntervalleUniquePatrouilles)
    {
        return null;
    }

    /**
     * All three transmettreBarreauxSerpeVH overloads return false and send nothing.
     */
    public boolean transmettreBarreauxSerpeVH(boolean bEnvoyerTousLesBarreaux, boolean bEnvoyerUniquementSaisiesEnEchec)
    {
        return false;
    }

    public boolean transmettreBarreauxSerpeVH(boolean bEnvoyerTousLesBarreaux, List<BarreauVH> barreauxHistoriques)
    {
        return false;
    }

    /**
     * Both Ua lists return null. Creating, updating or archiving an Ua stores nothing.
     */
    public List<Ua> getUas()
    {
        return null;
    }

    public List<Ua> getUasScoop()
    {
        return null;
    }

    public void supprimerMarqueVehicule(MarqueVehicule marque)
    {

    }

    public void creerUa(Ua ua)
    {
    }

    public void updateUa(Ua ua)
    {
    }

    public void archiveUa(Ua ua)
    {

    }

    /**
     * Returns null despite its declared exceptions. A caller that starts a transaction on the
     * result hits NullPointerException; no connection is opened, so none needs closing.
     */
    public Connection getConnectionForTransaction() throws DAOConfigurationException, SQLException
    {
        return null;
    }

    /**
     * Returns null; no module correspondence is loaded.
     */
    public Map<Integer, ModuleMetier> getScoopCorresModuleMetier()
    {
        return null;
    }

    public void importZoneOmbre(ZoneSensible zoneOmbre)
    {
    }

    public void importBarreauxVH(BarreauVH barreau)
    {
    }

    /**
     * All three previsionPatrouilleBarreauxVH overloads have empty bodies.
     */
    public void previsionPatrouilleBarreauxVH(String delegationValue, String centreValue, int idDiffusion, String idMcig)
    {
    }

    public BulletinMediaVH2 getDernierBulletinMediaVH()
    {
        return null;
    }

    public void previsionPatrouilleBarreauxVH(int idDiffusion, String idMcig)
    {
    }

    public void previsionPatrouilleBarreauxVH(String delegationValue, String centreValue, String idMcig)
    {
    }

    public BulletinMediaVH2 getBulletinMediaVH(int idBulletin)
    {
        return null;
    }

    public void enregistrerBulletinMediaVH2(BulletinMediaVH2 bulletin)
    {
    }

    /**
     * Returns null; no Inforoute bulletin is read.
     */
    public BulletinInforoute getDernierBulletinInforoute()
    {
        return null;
    }

    public List<String> getCentresBulletinOrdonnees()
    {
        return null;
    }

    /**
     * Returns null for any axis, division, PR and abscissa bounds.
     */
    public List<List<double[]>> localisationTroncon(String axe, String division1, String prd, double abd, String division2, String prf, double abf)
    {
        return null;
    }

    /**
     * Returns null, and updateParametre stores no value.
     */
    public List<Parametre> getParametres()
    {
        return null;
    }

    public void updateParametre(String code, String valeur)
    {
    }

    public void deleteZonesOmbre()
    {
    }

    /**
     * Does nothing, so bars stay as they were.
     */
    public void deleteBarreauxVH()
    {
    }

    /**
     * Returns false for any partner and event lists.
     */
    public boolean exportationEvenementsInforoute(List<Partenaire> partenairesExternes, List<Partenaire> partenaireATraiter, List<EvenementInforoute> evtsInforoute)
    {
        return false;
    }

    /**
     * The order of the passed natures is not saved.
     */
    public void miseAJourOrdreNature(List<Nature> natures)
    {

    }

    /**
     * Deleting and inserting correspondences both leave data unchanged.
     */
    public void deleteCorrespondanceEvent(String[] idsSuppressionGeocat)
    {
    }

    public void insertCorrespondanceEvent(List<NatureEtDescriptionScoop> correspondancesAInserer)
    {
    }

    public void verifierDonneesVH()
    {
    }

    /**
     * Returns null whatever podium is set to. deleteComposant below returns false.
     */
    public ComposantBean getComposant(String code, boolean podium)
    {
        return null;
    }

    public void deleteProfil(final Profil profil)
    {
    }

    public boolean deleteComposant(final String codeComposant)
    {

        return false;
    }

    public Map<String, Map<?, ?>> getScoopConfigurationIHM()
    {
        return null;
    }

    public List<Partenaire> getListePartenaireExportEvenement(String idEvt) throws SQLException
    {
        return null;
    }

    /**
     * Returns null for any code, unlike the commune lookups above that reach referentielDal.
     */
    @Override
    public Commune getCommune(String code)
    {
        return null;
    }

    /**
     * Returns null; the named data file is not opened.
     */
    @Override
    public ApachePoiConvert getApachePoiConvert(String nomFichDonnees)
    {
        return null;
    }

    public List<Partenaire> getListePartenaireExportEvenementAxione(String idEvt) throws SQLException
    {
        return null;
    }

    /**
     * Declares throws Exception but returns normally without exporting.
     */
    public void exportEvenementAxione(Evenement evt) throws Exception
    {

    }

    public Rectangle2D getExtentMcig(List<String> idsMcig)
    {
        return null;
    }

    public File getIconHd(String idHd)
    {
        return null;
    }

    /**
     * Returns null for any vehicle.
     */
    public List<String> getVehiculesEnInterventionActivites(VehiculeEnIntervention key)
    {
        return null;
    }

    /**
     * Returns null for any module, centre list, dates and axis.
     */
    public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getModuleMetierSRStatistiqueSchema(ModuleMetier moduleMeitier, List<Centre> listCentre, Timestamp dateDebutAGarder,
            Timestamp dateDebutAfficher, int typePat, int bufferSize, String axe, boolean preCalcul)
    {
        return null;
    }

    /**
     * Ignores both the user and the map description.
     */
    @Override
    public void arriveeDomicile(PrismCentralUser userConnecte, MapDescription mapDescription)
    {
    }

    /**
     * Both action lookups return null.
     */
    public Map<String, Map<String, List<PrismAction>>> getListePrismActions()
    {
        return null;
    }

    public List<PrismAction> getPrismActions(String str, Evenement e)
    {
        return null;
    }

    public DescriptionNature getDescriptionFromCode(String code)
    {
        return null;
    }

    /**
     * Returns null, as do both nature category maps further down.
     */
    public Map<String, Integer> getNaturesMm()
    {
        return null;
    }

    public void visaIntervention(PrismCentralUser user, Evenement evenement)
    {
    }

    public List<String> getNiveauxExploitation(final String fonctionExploitation)
    {
        return null;
    }

    /**
     * Returns null for any section id list.
     */
    public Rectangle2D getExtentTroncons(final List<String> idTroncons)
    {
        return null;
    }

    public Collection<? extends TronconSuivi> getTronconsSalageDeneigementActif(final Set<String> ids)
    {
        return null;
    }

    /**
     * Returns null for any circuit id.
     */
    public List<NiveauServicePeriode> getNiveauxServicePeriodes(long idCircuit)
    {
        return null;
    }

    public List<SyntheseTableauBordFrequencePatrouilleV2Bean> getFrequencePatrouilleV2Troncons(Circuit circuit, Timestamp dateDebutAGarder, int lateralisationType,
            double abscisseBufferSize)
    {
        return null;
    }

    /**
     * Returns false for any request; no alert is raised.
     */
    public boolean alerte(AlerteRequete alerteRequete)
    {
        return false;
    }

    /**
     * Has an empty body; the zone timings are discarded, and getZonesValidees returns null.
     */
    public void validationPointsPassage(MainCourante m, Map<ZoneSensible, Long> zonesTemps)
    {

    }

    public Map<String, Long> getZonesValidees(String domaine, long tempsDebut, long tempsFin)
    {
        return null;
    }

    public void precalculSchemaExploitation(String titre)
    {

    }

    /**
     * The context passed in is not kept, so getServletContext returns null even right after a call
     * here.
     */
    public void setServletContext(Object context)
    {

    }

    /**
     * Every bar history and extended bar query returns null.
     */
    public List<BarreauVHHisto> getBarreauxVHHistorique(String delegation, String centre, int circuit, boolean historiqueSansCoordonnees, Date dateDebut, Date dateFin)
    {
        return null;
    }

    public List<BarreauVHHisto> getBarreauxVHExtend(String delegation, String centre, Integer circuit, boolean avecCoordonnees)
    {
        return null;
    }

    public List<BarreauVHHisto> getBarreauxVHHistorique(BarreauVH leBarreau, Date dateDebut, Date dateFin)
    {
        return null;
    }

    public Object getServletContext()
    {
        return null;
    }

    public List<String> getSchemaAxes(Delegation delegation, Centre centre, String axe)
    {
        return null;
    }

    public Map<Integer, List<String>> getListeCategoriesNatureMm()
    {
        return null;
    }

    public Map<String, String> getListeCategoriesNature()
    {
        return null;
    }

    /**
     * Returns null for any module, delegation and centre lists and time range.
     */
    public List<Patrouille> getPatrouilles(List<Integer> mm, List<String> d,List<String> c, Timestamp deb, Timestamp f)
    {
     return null;
    }

    /**
     * Returns null for any patrol id.
     */
    public String getMCIGFromPatrouille(String pId)
    {
     return null;
    }

    /**
     * Returns null for any period and centre list.
     */
    public StatsCamionsVHBean getCamionsVH(Timestamp dateDebut, Timestamp dateFin, List<String> centres)
    {
        return null;
    }

    /**
     * Returns null for any event id list.
     */
    @Override
    public Map<Integer, Integer> getNbAgents(List<Integer> listeKEventId)
    {
     return null;
    }

    public void updateBarreauVHDonnesExterne(List<BarreauVH> updatedBarreauVH)
    {
    }

    /**
     * Does nothing, whether or not passWordEncoded is set; no password changes.
     */
    public void updateUserPassword(String login, String pwdSource, boolean passWordEncoded)
    {
    }

    @Override
    public String getDescriptionComposant(String code)
    {
     return null;
    }

    /**
     * Returns null for any recipient. The matching update discards the new rights.
     */
    @Override
    public HashMap<Integer, HashMap<String, Boolean>> getDestinatairesFonctionsMail(int idDestinataireMail)
    {
     return null;
    }

    public void updateDestinatairesFonctionsMail(int idDestinataireMail, HashMap<Integer, HashMap<String, Boolean>> nouveauxDroits)
    {
    }

    public void cancelVisaIntervention(PrismCentralUser user, Evenement evenement)
    {
        
    }

    /**
     * This two-argument overload does nothing, whereas the single-argument updateBarreauVH above
     * throws.
     */
    public void updateBarreauVH(BarreauVH barreau, boolean dateVisionnageNow)
    {
        
    }

    public void updateBarreauVHCCH(BarreauVH newBarreau, boolean dateVisionnageNow)
    {
        
    }

    /**
     * Both assignment maps and the per-centre section map return null.
     */
    public Map<String, List<String>> getAstreintesCommune()
    {
        return null;
    }

    public Map<String, Map<String, List<String>>> getTronconsAffectation()
    {
        return null;
    }

    public Map<String, List<Troncon>> getTronconsCentre()
    {
        return null;
    }

    /**
     * Returns null; no pass types are listed.
     */
    @Override
    public List<FauchagePasseType> listeTypePasse()
    {
        return null;
    }

    /**
     * Pass records passed to create or update are not stored, so rechercheFauchage returns null
     * for any delegation and centre.
     */
    public void creerFauchagePasse(FauchagePasse fauchagePasse)
    {
        
    }

    public void updateFauchagePasse(FauchagePasse fauchagePasse)
    {
        
    }

    public List<FauchagePasse> rechercheFauchage(String d, String c)
    {
        return null;
    }

    /**
     * Returns null whatever bRegroupementParBoiteAPatrouille is set to, unlike the single-argument
     * overload, which throws.
     */
    public Collection<TronconSuivi> getTronconsPatrouilles(final Set<String> idPatrouilleSuivi, final boolean bRegroupementParBoiteAPatrouille)
    {
        return null;
    }

    @Override
    public Evenement getDernierEvenementActifAvecRecalculTerritoire(Evenement evenement)
    {
        return null;
    }
    
    /**
     * Returns null. The overload that takes a type list returns a SyntheseViseeBean, also null.
     */
    public List<SynthesePatrouilleBean> getSynthesePatrouilleBean(Timestamp dateDebutValue, Timestamp dateFinValue, int typePatrouilleValue, String delegationValue, String centreValue)
    {
        return null;
    }

    /**
     * Both getInformationIntervention overloads return null, by event or by id.
     */
    public List<InformationInterventionBean> getInformationIntervention(Evenement evenementCourant)
    {
        return null;
    }

    /**
     * Does nothing; no event association is stored.
     */
    public void associerEvenement(IEvenementASauvegarder iEvenementASauvegarder, String nouvelSit)
    {
    }

    /**
     * Returns null, and updateFauchageCircuitPasse stores nothing.
     */
    public List<FauchageCircuitPasse> rechercheFauchageCircuitPasse(String d, String c)
    {
        return null;
    }

    @Override
    public List<InformationInterventionBean> getInformationIntervention(int kevent_id)
    {
        return null;
    }

    public void updateFauchageCircuitPasse(FauchageCircuitPasse fauchageCircuitPasse)
    {
        
    }

    /**
     * Returns false for any delay and module list.
     */
    public boolean diffusionSynthesePatrouille(final int deltaTime,final List<Integer> codesMM)
    {
        return false;
    }

    @Override
    public SyntheseViseeBean getSynthesePatrouilleBean(Timestamp dateDebutValue, Timestamp dateFinValue, List<Integer> typePatrouilleValue, String delegationValue,
            String centreValue)
    {
        return null;
    }

    /**
     * Returns null for any section id.
     */
    public Troncon getSchemaRoutierTroncons(int id_troncon)
    {
        return null;
    }

    /**
     * Declares RuntimeException but returns null without computing a territory.
     * getTerritoireEvenementGeometrieCentre below does the same.
     */
    public InfoTerritoire getTerritoireEvenementAxePr(Evenement evenement, IUtilisateur utilisateur, String libelleBretelle, int pr, int ab, String extremite, boolean sensik)
            throws RuntimeException
    {
        return null;
    }

    /**
     * Returns null for any number of months.
     */
    public Map<String, Map<String, Map<Integer, Map<String, Integer>>>> getStatsSimplePatrouillesParAnnee(final int nbMois)
    {
        return null;
    }

    /**
     * Returns null for any label.
     */
    @Override
    public String getLibelleCorrespondance(String libelleCorresp)
    {
        return null;
    }

    public InfoTerritoire getTerritoireEvenementGeometrieCentre(Evenement evenement, IUtilisateur utilisateur) throws RuntimeException
    {
        return null;
    }

	/**
	 * Both schema history queries return null, whatever their arguments.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(List<Centre> listCentre, Timestamp dateDebutAGarder, int typePat,
			int bufferSize, boolean preCalcul, String axe, boolean isIntervalleUniquePatrouilles) {
		return null;
	}

	/**
	 * Returns null for any period, delegation, centre and agent.
	 */
	public SyntheseInterventionAgentBean getSyntheseInterventionAgentBean(Timestamp dateDebutValue,
			Timestamp dateFinValue, String delegationValue, String centreValue, String agentValue) {
		return null;
	}

	/**
	 * Both mowing history overloads return null, whether the dates are Timestamps or Strings.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int typePat,
			Timestamp dateDebutAGarder, Timestamp dateDebutAfficher, String axe, String centre, String circuitId) {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int typePat,
			String dateDebutAGarder, String dateDebutAfficher, String axe, String circuitId) {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(
			Timestamp dateDebutAGarder, Timestamp dateDebutAfficher, int typePat, String axe, String centre) {
		return null;
	}

	/**
	 * Returns null for any value.
	 */
	public List<TronconStats> getRoadsAmplitude(String value) {
		return null;
	}

	/**
	 * Returns false; no mail is sent to the addresses given.
	 */
	public boolean diffusionEvenementsDepasses(String adressesMailTo, String evtDepasses) {
		return false;
	}

	/**
	 * Returns null; no centre referentiel is built.
	 */
	public Map<String, Map<String, List<String>>> getReferentielCentre() {
		return null;
	}

	/**
	 * Returns null for any document name.
	 */
	public byte[] getDocumentEvenement(String documentName) {
		return null;
	}

	/**
	 * Enrolment is not recorded, so this returns null even for a uuid just passed to enrollTablet.
	 * getEnrolledTablets returns null rather than a list.
	 */
	public Tablet getEnrolledTablet(String uuid) {
		return null;
	}

	public List<Tablet> getEnrolledTablets() {
		return null;
	}

	/**
	 * Both enrolment changers have empty bodies.
	 */
	public void unenrollTablet(String uuid) {
		
	}

	public void enrollTablet(Tablet tablet) {
		
	}

	/**
	 * The code is not stored, so useTabletEnrollmentCode and getTabletEnrollmentCode return null
	 * for it.
	 */
	public void createTabletEnrollmentCode(String code, Utilisateur user) {
		
	}

	public TabletEnrollmentCode useTabletEnrollmentCode(String code) {
		return null;
	}

	public TabletEnrollmentCode getTabletEnrollmentCode(String code) {
		return null;
	}

	/**
	 * Returns null for any filter.
	 */
	public List<ActionCentral> getActionsCentral(ActionFiltre filtre) {
		return null;
	}

	/**
	 * Returns an immutable empty list: iteration works and size is 0, but add or remove throws
	 * UnsupportedOperationException.
	 */
	public List<BarreauVH> getBarreauxVHPublicationAutomatique() {
		return List.of();
	}

	/**
	 * Returns null, so callers cannot compare against a last automatic publication.
	 */
	public Calendar getDerniereDatePublicationAutomatique() {
		return null;
	}

	/**
	 * Has an empty body, like the userName overload above.
	 */
	public void publierCopieBarreauxVH() {

	}

	/**
	 * Does nothing; no automatic publication date is recorded.
	 */
	public void datePublicationAutomatiqueMaj() {

	}
	
}
