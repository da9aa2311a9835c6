/*
 * Turns events into a DATEX II logical model through a converter chosen by the supplier record,
 * then pushes the model to that supplier's web service. The FournisseurVO supplies the identifier,
 * converter class, endpoint URL, WSDD service name, timeout, credentials and period. The converter
 * is built once, in the constructor that takes a supplier record, and initialisationConvertisseur
 * gives it its correspondence map. Events flow as a list into genererModelDatex2, and the
 * resulting model is wrapped in a holder and sent with appelRealTimeDatex2Data. The convert
 * methods only log conversion errors and return null, while the event push methods wrap them in
 * ClientPushException. prepareRequeteKeepAlive builds a standalone keep-alive Exchange.
 */
package com.normetec.prism.webservices.datex2.fournisseur;

import com.normetec.prism.webservices.datex2.ConvertisseurDatex2V2;
import com.normetec.prism.webservices.datex2.D2LogicalModelServices;
import com.normetec.prism.webservices.datex2.D2LogicalModelServicesImpl;
import com.normetec.prism.webservices.datex2.Datex2V2Factory;
import com.normetec.prism.webservices.datex2.Datex2V2Util;
import com.normetec.prism.webservices.datex2.exception.ClientPushException;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentral.beans.FournisseurVO;

import eu.datex2.schema._2._2_0.CountryEnum;
import eu.datex2.schema._2._2_0.D2LogicalModel;
import eu.datex2.schema._2._2_0.Exchange;
import eu.datex2.schema._2._2_0.InternationalIdentifier;
import eu.datex2.schema._2._2_0._ExtensionType;
import eu.datex2.schema._2._2_0.holders.D2LogicalModelHolder;

import java.util.ArrayList;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * FOURNISSEUR DE SERVICE DATEX2.
 */
public class FournisseurServices implements FournisseurListener {

    /**
     * LOG.
     */
    private static final Logger LOGGER = Logger.getLogger(FournisseurServices.class);
    /**
     * FOURNISSEUR.
     */
    private FournisseurVO fournisseur = null;
    /**
     * GESTIONNAIRE DE MESSAGE.
     */
    private ConvertisseurDatex2V2 convertisseurDatex2V2 = null;

    /**
     * Construit une nouvelle instance de Fournisseur.
     */
    public FournisseurServices() {
        // Only an empty supplier record is created here; convertisseurDatex2V2 stays null because
        // only the FournisseurVO constructor builds it.
        fournisseur = new FournisseurVO();
    }

    /**
     * Construit une nouvelle instance de Fournisseur.
     */
    public FournisseurServices(FournisseurVO fournisseurVO) {
        fournisseur = fournisseurVO;
        // The converter is looked up by the class name stored in the supplier record and then
        // given the supplier identifier as its national identifier. Any exception from either step
        // is logged as a warning and leaves the converter null instead of failing construction.
        try {
            convertisseurDatex2V2 = Datex2V2Factory.getConvertisseurDatex2V2(fournisseur.getClasseConvertisseur());
            convertisseurDatex2V2.setNationalIdentifier(fournisseurVO.getIdentifiant());
        } catch (Exception e) {
            LOGGER.warn("Erreur génération Datex2", e); // NOGLS
            convertisseurDatex2V2 = null;
        }
    }

    /**
     * INITIALISATION DU CONVERTISEUR.
     */
    public void initialisationConvertisseur(Map<String, CorrespondanceDatex2> mapPrismDatex2) {
        // The map is passed straight to the converter built in the constructor, so that
        // constructor must have produced one.
        convertisseurDatex2V2.initMapPrism(mapPrismDatex2);
    }

    public final D2LogicalModel convertEvenement(Evenement evenement) throws ClientPushException {
        /*
         * DEBUT DE METHODE
         */
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(fournisseur.getIdentifiant() + ":Début convertEvenement"); // NOGLS
        }
        /*
         * CONVERSION EN DATEX2
         */
        D2LogicalModel logicalModel = null;
        // The single event is wrapped in a one-element list because genererModelDatex2 takes a
        // list.
        ArrayList<Evenement> listeEvenements = new ArrayList<Evenement>();
        listeEvenements.add(evenement);
        try {
            logicalModel = convertisseurDatex2V2.genererModelDatex2(true, listeEvenements);
        } catch (Exception e) {
            // Conversion errors are only logged here, so a failure and an empty result both reach
            // the caller as null, unlike pushEvenement, which throws.
            LOGGER.error("ERREUR CONVERSION LOGICAL MODEL", e); // NOGLS
        }
        if (logicalModel != null) {

            LOGGER.info(fournisseur.getIdentifiant() + ": Concvertion événement");
            if (LOGGER.isDebugEnabled()) {
                try {
                	// Passing false makes serialiserHelper return the bare d2LogicalModel XML
                	// without the SOAP envelope. This runs only when debug is enabled because it
                	// builds an Axis request message. Its failures are logged and do not change
                	// the returned model.
                	LOGGER.debug(Datex2V2Util.serialiserHelper(logicalModel, false)); // NOGLS
                } catch (Exception e) {
                    LOGGER.debug("Erreur sérialisation Datex2", e); // NOGLS
                }
                LOGGER.debug(fournisseur.getIdentifiant() + ":Fin convertEvenement"); // NOGLS
            }
        }
    return logicalModel;
    }

    /**
     * CONVERSION DES EVENEMENTS.
     */
    public final D2LogicalModel convertEvenements(ArrayList<Evenement> listeEvenements) throws ClientPushException {
        
        
        /*
         * DEBUT DE METHODE
         */
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(fournisseur.getIdentifiant() + ":Début convertEvenement"); // NOGLS
        }
        /*
         * CONVERSION EN DATEX2
         */
        D2LogicalModel logicalModel = null;
        try {
            logicalModel = convertisseurDatex2V2.genererModelDatex2(true, listeEvenements);
        } catch (Exception e) {
            LOGGER.error("ERREUR CONVERSION LOGICAL MODEL", e); // NOGLS
        }
        if (logicalModel != null) {

            LOGGER.info(fournisseur.getIdentifiant() + ": Concvertion événement"); // NOGLS
            // Unlike convertEvenement, the XML dump here is written at info level whenever info is
            // enabled, while the closing message stays at debug.
            if (LOGGER.isInfoEnabled()) {
                try {
                	LOGGER.info(Datex2V2Util.serialiserHelper(logicalModel, false)); // NOGLS
                } catch (Exception e) {
                    LOGGER.debug("Erreur sérialisation Datex2", e); // NOGLS
                }
                LOGGER.debug(fournisseur.getIdentifiant() + ":Fin convertEvenement"); // NOGLS
            }
        }
    return logicalModel;
    }
    
    /**
     * PUSH EVENEMENT.
     */
    @Override
    public final void pushEvenement(Evenement evenement) throws ClientPushException {

        /*
         * DEBUT DE METHODE
         */
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(fournisseur.getIdentifiant() + ":Début pushEvenement"); // NOGLS
        }

        /*
         * CONVERSION EN DATEX2
         */
        D2LogicalModel logicalModel = null;
        ArrayList<Evenement> listeEvenements = new ArrayList<Evenement>();
        listeEvenements.add(evenement);
        try {
            logicalModel = convertisseurDatex2V2.genererModelDatex2(true, listeEvenements);
        } catch (Exception e) {
            LOGGER.error("ERREUR CONVERSION LOGICAL MODEL", e); // NOGLS
            // A conversion failure is rethrown as ClientPushException so the caller can tell that
            // nothing was sent.
            throw new ClientPushException(e);
        }

        // Nothing is sent when conversion produced no model.
        if (logicalModel == null) {
            LOGGER.info("Pas d'éléments à envoyer"); // NOGLS
            return;
        }
        /*
         * ENVOI au client
         */
        LOGGER.info(fournisseur.getIdentifiant() + ": Envoi d'événements"); // NOGLS

        D2LogicalModelHolder holder = new D2LogicalModelHolder(logicalModel);
        // A new service implementation is created for each push. The endpoint URL, WSDD service
        // name, timeout and credentials all come from the current supplier record.
        D2LogicalModelServices d2Service = new D2LogicalModelServicesImpl();

        d2Service.appelRealTimeDatex2Data(holder, fournisseur.getUrl(), fournisseur.getWSDDServiceName(),
        		fournisseur.getTimeOutUrl(), fournisseur.getUser(), fournisseur.getPassword() );

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(fournisseur.getIdentifiant() + ":Fin pushEvenement"); // NOGLS
        }
    }

    /**
     * PUSH EVENEMENT.
     */
    public final void pushEvenements(ArrayList<Evenement> listeEvenements) throws ClientPushException {

        /*
         * DEBUT DE METHODE
         */
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(fournisseur.getIdentifiant() + ":Début pushEvenement"); // NOGLS
        }

        /*
         * CONVERSION EN DATEX2
         */
        D2LogicalModel logicalModel = null;
        try {
            logicalModel = convertisseurDatex2V2.genererModelDatex2(true, listeEvenements);
        } catch (Exception e) {
            // As in pushEvenement(Evenement), a conversion failure here is propagated to the
            // caller.
            throw new ClientPushException(e);
        }
        /*
         * ENVOI au client
         */
        if (logicalModel != null) {

            LOGGER.info(fournisseur.getIdentifiant() + ": Envoi d'événements"); // NOGLS

            D2LogicalModelHolder holder = new D2LogicalModelHolder(logicalModel);
            D2LogicalModelServices d2Service = new D2LogicalModelServicesImpl();

            d2Service.appelRealTimeDatex2Data(holder, fournisseur.getUrl(), fournisseur.getWSDDServiceName(),
            		fournisseur.getTimeOutUrl(), fournisseur.getUser(), fournisseur.getPassword() );

            // The model is read back from the holder after the call, as holders carry the value
            // returned by the service. The exchange response, when present, is logged at debug.
            logicalModel = holder.value;

            if (LOGGER.isDebugEnabled() && logicalModel.getExchange().getResponse() != null) {

                LOGGER.debug("Response : " + logicalModel.getExchange().getResponse().getValue());
            }
        } else {
            LOGGER.info("Pas d'éléments à envoyer"); // NOGLS
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(fournisseur.getIdentifiant() + ":Fin pushEvenement"); // NOGLS
        }

    }

    /**
     * PUSH EVENEMENT EN PARAMETRE.
     */
    public final void pushEvenement(D2LogicalModel logicalModel) throws ClientPushException {

        /*
         * DEBUT DE METHODE
         */
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(fournisseur.getIdentifiant() + ":Début pushEvenement"); // NOGLS
        }

        /*
         * ENVOI au client
         */
        LOGGER.info(fournisseur.getIdentifiant() + ": Envoi d'événements"); // NOGLS

        D2LogicalModelHolder holder = new D2LogicalModelHolder(logicalModel);
        // This overload sends a model the caller has already built, so there is no conversion and
        // no null check. The service comes from Datex2V2Factory instead of being instantiated
        // directly.
        D2LogicalModelServices d2Service = Datex2V2Factory.getD2LogicalModelServices();

        d2Service.appelRealTimeDatex2Data(holder, fournisseur.getUrl(), fournisseur.getWSDDServiceName(),
        		fournisseur.getTimeOutUrl(), fournisseur.getUser(), fournisseur.getPassword() );

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(fournisseur.getIdentifiant() + ":Fin pushEvenement"); // NOGLS
        }

    }

    /**
     * @param fournisseurVO the fournisseur to set
     */
    public final void setFournisseur(FournisseurVO fournisseurVO) {
        fournisseur = fournisseurVO;
    }

    /**
     * @return fournisseur
     */
    public final FournisseurVO getFournisseur() {
        return fournisseur;
    }

    /**
     * @return the period
     */
    @Override
    public final long getPeriod() {
        // The period lives on the supplier record, so replacing it with setFournisseur also
        // changes the period seen through these listener methods.
        return fournisseur.getPeriod();
    }

    /**
     * @param period
     *            the period to set
     */
    @Override
    public final void setPeriod(long period) {
        fournisseur.setPeriod(period);
    }

    public Exchange prepareRequeteKeepAlive(String nomFournisseur, String idFournisseur) {
        Exchange exchange = new Exchange();

        // A null supplier name falls back to the label UNKNOWN, and the country is always fr. For
        // example, prepareRequeteKeepAlive(null, "C1") gives supplier UNKNOWN in fr, keepAlive
        // true and client identification C1.
        if (nomFournisseur != null) {
            exchange.setSupplierIdentification(new InternationalIdentifier(CountryEnum.fromValue("fr"), nomFournisseur,
                    new _ExtensionType()));
        } else {
            exchange.setSupplierIdentification(new InternationalIdentifier(CountryEnum.fromValue("fr"), "UNKNOWN",
                    new _ExtensionType()));
        }

        exchange.setKeepAlive(true);
        exchange.setClientIdentification(idFournisseur);
        return exchange;
    }

}
