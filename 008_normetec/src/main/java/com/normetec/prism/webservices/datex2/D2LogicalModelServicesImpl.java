/*
 * Exchanges DATEX II traffic models over SOAP through Axis stubs: it pushes models to a supplier
 * endpoint, pulls models from a client-pull endpoint, and handles models pushed to this server.
 * The constructor loads both configurations and then calls lancer, which fills the supplier and
 * the two correspondence maps that pushDatex2Data depends on. An incoming pushed model is either a
 * keep-alive or a payload; a payload is turned into events by the inverse converter, and each
 * event goes through sauvegarderPush and then traitementEvenement, which localises it and stores
 * it. When the forward converter was created, the holder's value is replaced by a keep-alive
 * acknowledge model as the reply.
 */
package com.normetec.prism.webservices.datex2;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prism.webservices.datex2.exception.ClientPullException;
import com.normetec.prism.webservices.datex2.exception.ClientPushException;
import com.normetec.prism.webservices.datex2.exception.ServerPushException;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.ClientVO;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentral.beans.EvenementASauvegarder;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.FournisseurVO;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.ICartoService;
import com.normetec.prismcentral.data.IDatex2Service;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

import eu.datex2.schema._2._2_0.D2LogicalModel;
import eu.datex2.schema._2._2_0.ResponseEnum;
import eu.datex2.schema._2._2_0.holders.D2LogicalModelHolder;
import eu.datex2.wsdl.clientPull._2_0.ClientPullServiceLocator;
import eu.datex2.wsdl.clientPull._2_0.ClientPullSoapBindingStub;
import eu.datex2.wsdl.supplierPush._2_0.AuthSSLProtocolSocketFactory;
import eu.datex2.wsdl.supplierPush._2_0.SupplierPushServiceLocator;
import eu.datex2.wsdl.supplierPush._2_0.SupplierPushSoapBindingStub;

import gls.outils.GLS;
import gls.outils.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import org.apache.axis.SimpleChain;
import org.apache.axis.configuration.BasicClientConfig;
import org.apache.axis.transport.http.CommonsHTTPSender;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.log4j.Logger;

public class D2LogicalModelServicesImpl implements D2LogicalModelServices {
    private static final Logger LOGGER = Logger.getLogger(D2LogicalModelServicesImpl.class);
    /**
     * DATEX II to Prism correspondence for the configured road zone, filled by lancer and given to
     * the inverse converter for incoming payloads; it stays null if lancer stops early.
     */
    private Map<String, CorrespondanceDatex2> mapCorresDatex2 = null;
    /**
     * Prism to DATEX II correspondence for the same zone, given to the forward converter that
     * builds the acknowledge reply.
     */
    private Map<String, CorrespondanceDatex2> mapCorresPrism = null;
    /**
     * Business-side settings read through the business service: codeUtilisateurDatex2,
     * envoyerParMail and listeChampsMajDatex2 come from here, while myConfig supplies
     * zoneroutiere, datex2.timeOutUrl and datex2.pushprioritaire.
     */
    private Extension config;
    private IBusinessService service;
    private IConfiguration myConfig;
    /**
     * First supplier found for the road zone; its identifier becomes the national identifier of
     * generated replies, and it stays null when lancer fails or the zone is empty.
     */
    private FournisseurVO fournisseur = null;

    /**
     * service must be set before config because config is read from it; the result of lancer is
     * ignored, so a failed setup is only visible in the error log and in null maps.
     */
    public D2LogicalModelServicesImpl() {
        this.myConfig = ConfigurationFactory.getInstance();
        this.service = BusinessServiceFactory.getBusinessService();
        this.config = this.service.getConfiguration();
        this.lancer();
    }

    /**
     * Gives true only when the exchange response value equals the string "acknowledge"; a null
     * model, exchange, response or value, or any exception, gives false.
     */
    @Override
    public boolean analyseReponse(final D2LogicalModel modele) {
        LOGGER.debug("Début analyseReponseKeepAlive:" + modele);
        try {
            if (modele == null || modele.getExchange() == null) {
                return false;
            }
            if (modele.getExchange().getResponse() == null || modele.getExchange().getResponse().getValue() == null) {
                return false;
            }
            if (modele.getExchange().getResponse().getValue().equals("acknowledge")) {
                return true;
            }
            return false;
        } catch (final Exception e) {
            return false;
        } finally {
            LOGGER.debug("Fin analyseReponseKeepAlive:" + modele);
        }
    }

    /**
     * Returns the exchange's keepAlive flag; a missing model, exchange or flag, or any exception,
     * gives false, so pushDatex2Data treats such a model as an event payload.
     */
    @Override
    public boolean analyseKeepAlive(final D2LogicalModel modele) {
        LOGGER.debug("Début analyseReponseKeepAlive:" + modele);
        try {
            if (modele == null || modele.getExchange() == null) {
                return false;
            }
            if (modele.getExchange().getKeepAlive() == null) {
                return false;
            }
            return modele.getExchange().getKeepAlive();
        } catch (final Exception e) {
            return false;
        } finally {
            LOGGER.debug("Fin analyseReponseKeepAlive:" + modele);
        }
    }

    /**
     * Sends the holder to the supplier push endpoint at urlDatex2 using the locator's default
     * client configuration, with no SSL socket factory set up here, unlike
     * appelRealTimeDatex2Data. Locator and transport failures are both rethrown as
     * ClientPushException.
     */
    @Override
    public void envoiKeepAlive(final D2LogicalModelHolder localModelHolder, final String urlDatex2, final int timeOut,
            final String user, final String password) throws ClientPushException {
        SupplierPushSoapBindingStub binding = null;
        final SupplierPushServiceLocator locator = new SupplierPushServiceLocator();
        try {
            locator.setsupplierPushSoapEndPointEndpointAddress(urlDatex2);
            binding = (SupplierPushSoapBindingStub) locator.getsupplierPushSoapEndPoint();
        } catch (final ServiceException jre) {
            // The linked cause holds the underlying transport error, so its stack trace is printed
            // before the exception is wrapped.
            if (jre.getLinkedCause() != null) {
                jre.getLinkedCause().printStackTrace();
            }
            throw new ClientPushException("JAX-RPC ServiceException caught ", jre);
        }
        if (binding == null) {
            throw new ClientPushException("binding = null ");
        }
        binding.setUsername(user);
        binding.setPassword(password);
        binding.setTimeout(timeOut);
        try {
            binding.putDatex2Data(localModelHolder);
        } catch (final Exception e) {
            LOGGER.debug(e);
            e.printStackTrace();
            throw new ClientPushException("Exception sur setDatex2Data ", e);
        }
        binding = null;
    }

    /**
     * Same push with a null service name, so the locator keeps its default WSDD service name.
     */
    @Override
    public void appelRealTimeDatex2Data(final D2LogicalModelHolder localModelHolder, final String urlDatex2,
            final int timeOut, final String user, final String password) throws ClientPushException {
        this.appelRealTimeDatex2Data(localModelHolder, urlDatex2, null, timeOut, user, password);
    }

    /**
     * Pushes the holder through a stub built on a Commons HTTP transport chain, first setting up a
     * client-certificate SSL socket factory when connexion.ssl.active is 1. An empty or null URL
     * falls back to the locator's default endpoint address.
     */
    @Override
    public void appelRealTimeDatex2Data(final D2LogicalModelHolder localHolder, final String urlDatex2,
            final String WSDDServiceName, final int timeOut, final String user, final String password)
            throws ClientPushException {
        final BasicClientConfig config = new BasicClientConfig();
        final IConfiguration properties = ConfigurationFactory.getInstance();
        boolean connexionSSLActive = false;
        // Only the exact value 1 turns SSL on; any other value leaves https handled by whatever
        // protocol was registered before.
        connexionSSLActive = properties.getInt("connexion.ssl.active") == 1;
        if (connexionSSLActive) {
            final String keystore = properties.get("connexion.ssl.keystore.file");
            // The key store and trust store settings are plain file paths; the "file:" prefix
            // turns them into URLs that the socket factory can open.
            final String keystoreURL = "file:" + keystore;
            final String keystorePassword = properties.get("connexion.ssl.keystore.password");
            final String truststore = properties.get("connexion.ssl.truststore.file");
            final String truststoreURL = "file:" + truststore;
            final String truststorePassword = properties.get("connexion.ssl.truststore.password");
            try {
                final ProtocolSocketFactory factory = new AuthSSLProtocolSocketFactory(new URL(keystoreURL),
                        keystorePassword, new URL(truststoreURL), truststorePassword);
                final Protocol authhttp = new Protocol("https", factory, 443);
                // Protocol.registerProtocol replaces the https handler for the whole JVM, so later
                // https calls made through commons-httpclient also use this key store and trust
                // store on default port 443.
                Protocol.registerProtocol("https", authhttp);
            } catch (final Exception e) {
                LOGGER.debug(e);
                throw new ClientPushException("Exception sur ProtocolSocketFactory ", e);
            }
        }
        // CommonsHTTPSender sends through commons-httpclient, which is why the protocol registered
        // above applies; the same chain serves both http and https.
        final SimpleChain chain = new SimpleChain();
        chain.addHandler(new CommonsHTTPSender());
        config.deployTransport("http", chain);
        config.deployTransport("https", chain);
        SupplierPushSoapBindingStub binding = null;
        final SupplierPushServiceLocator locator = new SupplierPushServiceLocator(config);
        String url = urlDatex2;
        if (url == null || url.length() == 0) {
            url = locator.getsupplierPushSoapEndPointAddress();
        }
        try {
            if (WSDDServiceName != null) {
                locator.setsupplierPushSoapEndPointWSDDServiceName(WSDDServiceName);
            }
            // The stub is bound to the explicit URL instead of the locator's stored address, so a
            // malformed URL fails here as MalformedURLException.
            binding = (SupplierPushSoapBindingStub) locator.getsupplierPushSoapEndPoint(new URL(url));
        } catch (final MalformedURLException mue) {
            throw new ClientPushException("MalformedURLException ", mue);
        } catch (final ServiceException jre) {
            if (jre.getLinkedCause() != null) {
                jre.getLinkedCause().printStackTrace();
            }
            throw new ClientPushException("JAX-RPC ServiceException caught ", jre);
        }

        if (binding == null) {
            throw new ClientPushException("binding = null ");
        }
        binding.setUsername(user);
        binding.setPassword(password);
        binding.setTimeout(timeOut);
        try {
            binding.putDatex2Data(localHolder);
        } catch (final Exception e) {
            LOGGER.debug(e);
            throw new ClientPushException("Exception sur putDatex2Data ", e);
        }
        binding = null;
    }

    /**
     * Same pull with a null service name, so the locator keeps its default WSDD service name.
     */
    @Override
    public final D2LogicalModel clientPullSoapEndPointGetDatex2Data(final String identifiantFIcheConfigurationDatex2,
            final String urlDatex2, final String user, final String password, final int timeout)
            throws ClientPullException {
        return this.clientPullSoapEndPointGetDatex2Data(identifiantFIcheConfigurationDatex2, urlDatex2, null, user,
                password, timeout);
    }

    /**
     * Builds a client-pull stub on urlDatex2, sets credentials and calls getDatex2Data; the
     * returned model, even null, is handed back unchanged. The stub timeout is read from
     * datex2.timeOutUrl.
     */
    @Override
    public D2LogicalModel clientPullSoapEndPointGetDatex2Data(final String identifiantFIcheConfigurationDatex2,
            final String urlDatex2, final String WSDDServiceName, final String user, final String password,
            final int timeout) throws ClientPullException {
        LOGGER.debug(identifiantFIcheConfigurationDatex2 + ":Debut URL ->" + urlDatex2);
        D2LogicalModel model = null;
        ClientPullSoapBindingStub binding = null;
        final ClientPullServiceLocator locator = new ClientPullServiceLocator();
        try {
            locator.setclientPullSoapEndPointEndpointAddress(urlDatex2);
            if (WSDDServiceName != null) {
                locator.setclientPullSoapEndPointWSDDServiceName(WSDDServiceName);
            }
            binding = (ClientPullSoapBindingStub) locator.getclientPullSoapEndPoint();
        } catch (final ServiceException jre) {
            if (jre.getLinkedCause() != null) {
                jre.getLinkedCause().printStackTrace();
            }
            throw new ClientPullException("JAX-RPC ServiceException caught ", jre);
        }
        if (binding == null) {
            throw new ClientPullException("binding = null ");
        }
        try {
            // When the key cannot be read, getInt throws and the timeout falls back to 240000 ms,
            // that is four minutes.
            binding.setTimeout(this.myConfig.getInt("datex2.timeOutUrl"));
        } catch (final Exception e) {
            binding.setTimeout(240000);
            final String m = "paramètre datex2.timeOutUrl non trouvé";
            LOGGER.debug(m);
        }
        binding.setUsername(user);
        binding.setPassword(password);
        try {
            model = binding.getDatex2Data();
        } catch (final Exception e) {
            throw new ClientPullException("Exception sur getDatex2Data ", e);
        }
        binding = null;
        return model;
    }

    /**
     * Same stub setup as the SOAP pull, without a service name option, but fetches the model
     * through getDatex2DataHttp; the timeout again comes from datex2.timeOutUrl, with the same
     * four-minute fallback.
     */
    @Override
    public D2LogicalModel clientHttpGetDatex2Data(final String identifiantFIcheConfigurationDatex2,
            final String urlDatex2, final String user, final String password, final int timeout)
            throws ClientPullException {
        LOGGER.debug(identifiantFIcheConfigurationDatex2 + ":Debut URL ->" + urlDatex2);
        D2LogicalModel model = null;
        ClientPullSoapBindingStub binding = null;
        final ClientPullServiceLocator locator = new ClientPullServiceLocator();
        try {
            locator.setclientPullSoapEndPointEndpointAddress(urlDatex2);
            binding = (ClientPullSoapBindingStub) locator.getclientPullSoapEndPoint();
        } catch (final ServiceException jre) {
            if (jre.getLinkedCause() != null) {
                jre.getLinkedCause().printStackTrace();
            }
            throw new ClientPullException("JAX-RPC ServiceException caught ", jre);
        }
        if (binding == null) {
            throw new ClientPullException("binding = null ");
        }
        binding.setUsername(user);
        binding.setPassword(password);
        try {
            binding.setTimeout(this.myConfig.getInt("datex2.timeOutUrl"));
        } catch (final Exception e) {
            binding.setTimeout(240000);
            final String m = "paramètre datex2.timeOutUrl non trouvé";
            LOGGER.debug(m);
        }
        try {
            model = binding.getDatex2DataHttp();
        } catch (final Exception e) {
            throw new ClientPullException("Exception sur getDatex2Data ", e);
        }
        binding = null;
        return model;
    }

    /**
     * Handles a model pushed to this server; the holder is both input and output, and its value is
     * replaced by the acknowledge model when a forward converter exists. Any exception outside
     * converter setup is rethrown as ServerPushException carrying the same message.
     */
    @Override
    public void pushDatex2Data(final D2LogicalModelHolder modele) throws ServerPushException {
        LOGGER.debug("Debut");
        ConvertisseurDatex2V2 convertisseurDatex2;
        try {
            convertisseurDatex2 = null;
            // Converter setup errors are only logged, so the exchange still goes on; if the
            // factory itself fails the converter stays null and the holder keeps the incoming
            // model as its value.
            try {
                convertisseurDatex2 = Datex2V2Factory.getConvertisseurDatex2V2();
                convertisseurDatex2.initMapPrism(this.mapCorresPrism);
                convertisseurDatex2.setNationalIdentifier(this.fournisseur.getIdentifiant());
            } catch (final Exception e) {
                LOGGER.error("Erreur initialisation convertisseur", e);
            }
            // A keep-alive carries no events, so it is only acknowledged.
            if (analyseKeepAlive(modele.value)) {
                if (convertisseurDatex2 != null) {
                    modele.value = convertisseurDatex2.genererModelDatex2KeepAlive(true, ResponseEnum.acknowledge);
                }
            } else {
                final ConvertisseurDatex2V2Inverse cnvDatex2Inv = Datex2V2Factory.getConvertisseurDatex2V2Inverse();
                cnvDatex2Inv.initMapDatex2(this.mapCorresDatex2);
                final ArrayList<Evenement> listeEvts = cnvDatex2Inv.genererEvenements(modele.value);
                // A null or empty list skips the user lookup and the creation of a log book.
                if (listeEvts != null && listeEvts.size() > 0) {
                    // Every event in the batch is saved under one user taken from
                    // codeUtilisateurDatex2 and one main courante created for that user, which
                    // deconnexion closes afterwards. Since sauvegarderPush catches its own
                    // exceptions, one failing event does not stop the loop or skip deconnexion.
                    final String codeUtilisateur = this.config.getString("codeUtilisateurDatex2");
                    final PrismCentralUser utilisateur = this.service.rechercheUtilisateurParLogin(codeUtilisateur);
                    final MainCourante mc = this.service.creerMainCouranteCentral(utilisateur);
                    for (final Evenement evenement : listeEvts) {
                        this.sauvegarderPush(evenement, utilisateur, mc);
                    }
                    this.service.deconnexion(mc);
                } else {
                    LOGGER.debug("Pas d'événement à synchroniser");
                }
                if (convertisseurDatex2 != null) {
                    modele.value = convertisseurDatex2.genererModelDatex2KeepAlive(true, ResponseEnum.acknowledge);
                }
            }
        } catch (final Exception e2) {
            throw new ServerPushException(e2.getMessage(), e2);
        }
    }

    /**
     * Events whose state is not 2 are localised through the carto service before saving; the event
     * is saved in every case, even when localisation failed, with the error text stored on the
     * event.
     */
    public void traitementEvenement(final EvenementASauvegarder eas) {

        final Evenement evenement = eas.getEvenement();
        LOGGER.debug("Réception d'un évènement " + evenement.getIdSituation() + " -- " + evenement.getIdReference());

        if(evenement.getEtat() != 2) {
            try {
                final ValeurChampLocalisation vcl = evenement.getLocalisation();
                boolean ponctuel = true;
                // The event counts as a point unless both the end PR and its abscissa are set.
                // Example: prFin 12 with absPrFin -1 gives a point, so after localisation prFin
                // and absAdresseFin are reset to -1.
                if (vcl.getPrFin() != -1 && vcl.getAbsPrFin() != -1 ) {
                    ponctuel = false;
                }
                // For point events the end fields are reset after this call, so any end values the
                // localisation may have set on the same object are cleared.
                BusinessServiceFactory.getCartoService().localisation(vcl);
                if (ponctuel) {
                    vcl.setAbsAdresseFin(-1);
                    vcl.setPrFin(-1);
                }
                // Clearing the error on success keeps an earlier localisation message from being
                // saved again.
                evenement.setErreur(null);

            } catch (final ICartoService.LocalisationException e) {
                LOGGER.error("", e);
                evenement.setErreur(PrismI18n.getString(e.getErreurI18n()));
            } catch (final Throwable e) {
                LOGGER.error("", e);
                evenement.setErreur("ERREUR INCONNUE LOCALISATION");
            }
        }
        LOGGER.debug("#--> Save evt");
        BusinessServiceFactory.getBusinessService().sauvegarderEvenement(eas);
    }

    /**
     * Saves one pushed event: it is created when no active version exists for its reference, and
     * otherwise merged into or replaces the stored version. All failures are logged and swallowed,
     * so the caller's loop always continues.
     */
    public void sauvegarderPush(final Evenement evenement, final PrismCentralUser utilisateur, final MainCourante mc) {
        try {
            Evenement evtBDD = null;
            // on commence par voir s'il n'exite pas déjà

            if (!Util.isNullOrEmpty(evenement.getIdReference())) {
                final IBusinessService.EvenementFiltre filtreSql = IBusinessService.EvenementFiltre
                        .getVersionActive(null, evenement.getIdReference());
                final List<Situation> listeSituation = this.service.getEvenements(filtreSql, null);
                // Only the last event of the last situation returned is kept as the stored
                // version.
                for (final Situation situation : listeSituation) {
                    for (final Evenement evtTemp : situation.getEvenements()) {
                        evtBDD = evtTemp;
                    }
                }
            }
            EvenementASauvegarder eas;
            // The create and update calls differ only in the last flag, true here and false for
            // the update.
            if (evtBDD == null) {
                evenement.setCodeUtilisateur(utilisateur.getCode());
                evenement.setMainCourante(mc);
                eas = (EvenementASauvegarder) EvenementASauvegarder.aSauvegarder(evenement, null, null,
                        this.config.getBoolean("envoyerParMail", true), false, true, true);
            } else { // on fait une mise à jour
                boolean pushPrioritaire = true;
                try {
                    // A missing key makes getBoolean throw; both that and the default give true.
                    pushPrioritaire = this.myConfig .getBoolean("datex2.pushprioritaire", true);
                } catch (final Exception e) {
                    // exception exprès pour tester la présence de la clé.
                    pushPrioritaire = true;
                }
                // When pushes have priority, the stored event is taken out of the list of events
                // waiting to be synchronised, so the incoming version wins.
                if (pushPrioritaire) { // si l'événement est en cour de traitement, on le supprime de la liste des
                    // evts à synchroniser
                    final List<Integer> listeEvts = new ArrayList<>();
                    listeEvts.add(evtBDD.getkEventid());
                    BusinessServiceFactory.getDatex2Service().deleteListeEvtsASynchroniser(listeEvts);
                }

                // Without a field list the incoming event replaces the stored one whole; with a
                // list only the named fields are taken from it.
                if (this.config.getString("listeChampsMajDatex2") != null) {// mise à jour en fct d'une liste de champs
                    // spécifiques
                    /*
                     * on parse la liste des champs à modifier
                     */
                    Nature versionActive = DeepCopy.copy(BusinessServiceFactory
                            .getBusinessService().getNatures().get(evenement.getValeurNature()
                                    .getCode()));/* evènement en BDD actuellement */
                    // Lists each field's name and label at error level, whatever the log level is.
                    for (final Champ champ : versionActive.getChamps()) {
                        LOGGER.error(champ.getNom() + " - " + champ.getLibelle());
                    }
                    versionActive.chargerValeurs(evtBDD.getValeurNature());
                    final Nature nouvelleVersion = DeepCopy.copy(BusinessServiceFactory
                            .getBusinessService().getNatures().get(evenement.getValeurNature()
                                    .getCode())); /* évènement venant actuellement */

                    nouvelleVersion.chargerValeurs(evenement.getValeurNature());

                    final Map<String, Champ> champsNouvelleVersion = MetierCommun.getChamps(nouvelleVersion);
                    final Map<String, Champ> champsVersionActive = MetierCommun.getChamps(versionActive);

                    // Names are split on ";". Example: "a;b" copies the values of a and b from the
                    // incoming version into the stored one, but only when both versions define
                    // that field; other names are skipped without error.
                    final String[] infosMaj = this.config.getString("listeChampsMajDatex2").split(";");
                    for (final String champAModifier : infosMaj) {
                        if (champsNouvelleVersion.containsKey(champAModifier)
                                && champsVersionActive.containsKey(champAModifier)) {
                            final Champ c = champsVersionActive.get(champAModifier);
                            final ValeurChamp v = champsNouvelleVersion.get(champAModifier).getValeurChamp();
                            c.setValeurChamp(v);
                        }
                    }
                    // The merged values go back into the stored event, while the finished flag,
                    // version number, end date and update date are always taken from the incoming
                    // event.
                    evtBDD.setValeurNature(versionActive.extraireValeurs());
                    evtBDD.setTermine(evenement.isTermine());
                    evtBDD.setNumVersion(evenement.getNumVersion());
                    evtBDD.setDateFin(evenement.getDateFin());
                    evtBDD.setDateMaj(evenement.getDateMaj());
                } else {
                    evtBDD = evenement;
                }
                evtBDD.setCodeUtilisateur(utilisateur.getCode());
                evtBDD.setMainCourante(mc);
                // State 1 is not 2, so traitementEvenement will localise this event before saving
                // it.
                evtBDD.setEtat(1);
                eas = (EvenementASauvegarder) EvenementASauvegarder.aSauvegarder(evtBDD, null, null,
                        this.config.getBoolean("envoyerParMail", true), false, true, false);
            }
            // The debug dump lists the incoming event's attributes as key=value pairs; its
            // exceptions are swallowed so that logging can never block the save.
            if (LOGGER.isDebugEnabled()) {
                try {
                    LOGGER.debug("Evt sauvegardé : " + eas.getEvenement().toString());
                    final Nature n = DeepCopy.copy(BusinessServiceFactory
                            .getBusinessService().getNatures().get(evenement.getValeurNature()
                                    .getCode()));
                    n.chargerValeurs(evenement.getValeurNature());
                    final HashMap<String, String> attributsEvenements = MetierCommun.convertirAttributs(n, evenement);
                    final StringBuffer sb = new StringBuffer();
                    for (final String cle : attributsEvenements.keySet()) {
                        sb.append(cle);
                        sb.append("=");
                        sb.append(attributsEvenements.get(cle));
                        sb.append(";");
                    }
                    LOGGER.debug(sb.toString());
                } catch (final Exception e) {
                }
            }
            this.traitementEvenement(eas);
        } catch (final Exception e) {
            LOGGER.error("Erreur lors de la synchronisation ", e);
        }
    }

    /**
     * Returns 1 when a read fails and 0 on success or when the zone is empty; an empty zone leaves
     * the supplier and both maps unset.
     */
    public int lancer() {

        String zone;
        try {
            zone = this.myConfig.get("zoneroutiere");
        } catch (final Exception e) {
            LOGGER.error("Erreur plors de la récupération de la zone routiere", e);
            return 1;
        }
        if (GLS.estVide(zone)) {
            LOGGER.error("Zone routière vide");
            return 0;
        }
        Calendar dateDerniereSynchro = null;
        final Calendar maintenant = GregorianCalendar.getInstance();
        List<FournisseurVO> fournisseurs = null;
        List<ClientVO> clients = null;
        final IDatex2Service metierDatex2 = BusinessServiceFactory.getDatex2Service();
        try {
            fournisseurs = metierDatex2.getFournisseurs(zone);
            // Only the first supplier of the zone is used; an empty list makes get(0) throw, which
            // is caught and returns 1.
            this.fournisseur = fournisseurs.get(0);
        } catch (final Exception e) {
            LOGGER.error("Erreur lors de la lecture des fournisseurs", e);
            return 1;
        }
        try {
            // Each map read is separate; if this one fails, the reverse map is never loaded and
            // mapCorresPrism stays null.
            this.mapCorresDatex2 = metierDatex2.getMapDescriptionDatex2Prism(zone);

        } catch (final Exception e) {
            LOGGER.error("Erreur lors de la lecture de la table de correspondance Datex2", e);
            return 1;
        }
        try {
            this.mapCorresPrism = metierDatex2.getMapDescriptionPrismDatex2(zone);
        } catch (final Exception e) {
            LOGGER.error("Erreur lors de la lecture de la table de correspondance Datex2", e);
            return 1;
        }
        return 0;
    }

}
