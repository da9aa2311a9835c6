/*
 * Resolves one implementation per service interface and caches it in a static field, so every call
 * after the first returns the same object. Most getters choose among ServiceLoader providers using
 * a configured class name or road zone. getCartoService instead constructs a class chosen by a
 * configured type. getImportEvenementService and getImportEvenementGenerique share one field, so
 * whichever runs first decides what both return.
 */
package com.normetec.prismbatch;

import com.normetec.prism.localisation.BouchonCartoService;
import com.normetec.prism.localisation.SymelinCartoService;
import com.normetec.prism.localisation.ICartoServiceData;
import com.normetec.prism.localisation.ServletCartoService;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IDatex2Service;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.data.IImportEvenementService;
import com.normetec.prismcentral.data.IMailService;
import com.normetec.prismcentral.data.ISuiviActiviteService;
import com.normetec.prismcentral.service.ImportEvenementGenerique;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.PrismConfigurationError;

import gls.outils.GLS;

import java.util.ServiceLoader;

public class BusinessServiceFactory {

	/**
	 * Each field stays null until its getter first runs, and no code here resets it afterwards.
	 */
	private static IBusinessService instance;
	private static ICartoServiceData cartoInstance;
	private static IExportService exportInstance;
	private static IMailService mailInstance;
	private static IDatex2Service datex2Instance;
	private static ISuiviActiviteService suiviActiviteinstance;
	private static IImportEvenementService importEvenementService;

	private static final String CARTO_TYPE_BOUCHON = "bouchon";
	private static final String CARTO_TYPE_SERVLET = "servlet";
	private static final String CARTO_TYPE_SYMELIN = "symelin";

	/**
	 * Retourner l'implémentation de {@link IBusinessService}
	 */
	public static IBusinessService getBusinessService() {
		if (instance == null) {
			ServiceLoader<IBusinessService> ldr = ServiceLoader.load(IBusinessService.class);
			// nomClasse is dereferenced inside the loop, so this key must be set whenever at least
			// one provider is present.
			String nomClasse = ConfigurationFactory.getInstance().get("businessservice");
			IBusinessService firstBusiness = null;
			// Providers are scanned in loader order until one's class name equals the configured
			// value. firstBusiness is overwritten at each step, so with no match the fallback is
			// the last provider seen. Example: providers A, B, C with B configured gives B; with
			// no match it gives C.
			for (IBusinessService provider : ldr) {
				firstBusiness = provider;
				if (nomClasse.equals(provider.getClass().getName())) {
					instance = provider;
					break;
				}
			}
			if (instance == null) {
				if (firstBusiness == null) {
					throw new PrismConfigurationError("Type de business service inconnu :");
				} else {
					instance = firstBusiness;
				}
			}
		}
		return instance;
	}

	public static ISuiviActiviteService getSuiviActiviteService() {
		if (suiviActiviteinstance == null) {
			ServiceLoader<ISuiviActiviteService> ldr = ServiceLoader.load(ISuiviActiviteService.class);

			ISuiviActiviteService firstBusiness = null;
			for (ISuiviActiviteService provider : ldr) {
				// Providers without zones act as the fallback, and the last one found wins. The
				// loop does not stop at a match, so among providers whose zone list contains the
				// configured zoneroutiere, the last one is kept.
				if (provider.getZonesRoutiere() == null) {
					firstBusiness = provider;
				} else {
					// prise en compte de la zone si spécifié
					try {
						// Any error reading the zone or testing the list is swallowed, and that
						// provider is simply not chosen.
						String zoneRoutiere = ConfigurationFactory.getInstance().get("zoneroutiere");
						if (GLS.estDansLaListe(provider.getZonesRoutiere(), zoneRoutiere)) {
							suiviActiviteinstance = provider;
						}
					} catch (Exception ex) {

					}
				}
			}
			if (suiviActiviteinstance == null) {
				if (firstBusiness == null) {
					throw new PrismConfigurationError("Type de SuiviActiviteService inconnu :");
				} else {
					suiviActiviteinstance = firstBusiness;
				}
			}
		}
		return suiviActiviteinstance;
	}

	public static IImportEvenementService getImportEvenementService() {
		if (importEvenementService == null) {
			ServiceLoader<IImportEvenementService> ldr = ServiceLoader.load(IImportEvenementService.class);

			IImportEvenementService firstBusiness = null;
			for (IImportEvenementService provider : ldr) {
				if (provider.getZonesRoutiere() == null) {
					// pas de zone routière spécifique
					firstBusiness = provider;
				} else {
					// prise en compte de la zone si spécifié
					try {
						String zoneRoutiere = ConfigurationFactory.getInstance().get("zoneroutiere");
						if (GLS.estDansLaListe(provider.getZonesRoutiere(), zoneRoutiere)) {
							importEvenementService = provider;
						}
					} catch (Exception ex) {

					}
				}
			}
			if (importEvenementService == null) {
				if (firstBusiness == null) {
					throw new PrismConfigurationError("Type de ImportEvenementService inconnu :");
				} else {
					importEvenementService = firstBusiness;
				}
			}

		}
		return importEvenementService;
	}

	public static IImportEvenementService getImportEvenementGenerique() {
		// ImportEvenementGenerique is created only when the shared field is still empty. If
		// getImportEvenementService ran first, its provider is returned here, and the reverse also
		// holds.
		if (importEvenementService == null) {
			importEvenementService = new ImportEvenementGenerique();
		}

		return importEvenementService;
	}

	/**
	 * Retourner l'implémentation de {@link IDatex2Service}
	 */
	public static IDatex2Service getDatex2Service() {
		if (datex2Instance == null) {
			ServiceLoader<IDatex2Service> ldr = ServiceLoader.load(IDatex2Service.class);
			String nomClasse = ConfigurationFactory.getInstance().get("datex2service");
			IDatex2Service firstBusiness = null;
			for (IDatex2Service provider : ldr) {
				firstBusiness = provider;
				// Uses the same selection rule as getBusinessService, keyed by datex2service.
				if (nomClasse.equals(provider.getClass().getName())) {
					datex2Instance = provider;
					break;
				}
			}
			if (datex2Instance == null) {
				if (firstBusiness == null) {
					throw new PrismConfigurationError("Type de business service inconnu :");
				} else {
					datex2Instance = firstBusiness;
				}
			}
		}
		return datex2Instance;
	}

	public static ICartoServiceData getCartoService() {
		if (cartoInstance == null) {
			String type = ConfigurationFactory.getInstance().get("cartoservice.type");
			// A missing cartoservice.type makes the String switch throw NullPointerException. An
			// unrecognised value throws PrismConfigurationError and leaves the field null.
			switch (type) {
			case CARTO_TYPE_BOUCHON:
				cartoInstance = new BouchonCartoService();
				break;

			case CARTO_TYPE_SERVLET:
				cartoInstance = new ServletCartoService();
				break;

			case CARTO_TYPE_SYMELIN:
				// The symelin service needs the business service resolved first for its
				// configuration and road characteristics.
				cartoInstance = new SymelinCartoService(getBusinessService().getConfiguration(),
						getBusinessService().getCaracteristiquesRoute());
				break;

			default:
				throw new PrismConfigurationError("Type de business service inconnu : " + type);
			}
		}
		return cartoInstance;
	}
}
