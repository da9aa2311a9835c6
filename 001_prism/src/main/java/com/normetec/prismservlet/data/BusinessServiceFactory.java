/*
 * Lazily builds and caches one process-wide instance each of the business, map ("carto") and
 * export services, with choices read from ConfigurationFactory. getBusinessService scans the
 * ServiceLoader providers for one whose class name equals the "businessservice" setting. The map
 * and export services are built from that business service, so asking for them can trigger its
 * lookup first. applicationStop stops the mail service only if one was set; applicationStarted
 * does nothing.
 */
package com.normetec.prismservlet.data;

import com.normetec.prism.localisation.BouchonCartoService;
import com.normetec.prism.localisation.SymelinCartoService;
import com.normetec.prism.localisation.ICartoServiceData;
import com.normetec.prism.localisation.ServletCartoService;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.data.IMailService;
import com.normetec.prismcentral.service.ExportService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.PrismConfigurationError;

import java.util.ServiceLoader;

public class BusinessServiceFactory {

    /**
     * Null until the first successful lookup; a failed lookup leaves it null, so the next call
     * scans the providers again.
     */
    private static IBusinessService businessInstance = null;
    private static ICartoServiceData cartoInstance = null;
    private static IExportService exportInstance = null;
    private static IMailService mailInstance = null;
    private static final String CARTO_TYPE_BOUCHON = "bouchon";
    private static final String CARTO_TYPE_SERVLET = "servlet";
    private static final String CARTO_TYPE_SYMELIN = "symelin";

    public static IBusinessService getBusinessService() {
        if (businessInstance == null) {
            ServiceLoader<IBusinessService> ldr = ServiceLoader.load(IBusinessService.class);
            String nomClasse = ConfigurationFactory.getInstance().get("businessservice");
            IBusinessService firstBusiness = null;
            for (IBusinessService provider : ldr) {
                // Overwritten on each pass, so when no class name matches this ends as the last
                // provider iterated. Example: providers A then B with setting C selects B.
                firstBusiness = provider;
                if (nomClasse.equals(provider.getClass().getName())) {
                    businessInstance = provider;
                    break;
                }
            }
            if (businessInstance == null) {
                if (firstBusiness == null) {
                    // Reached only when ServiceLoader found no provider at all.
                    throw new PrismConfigurationError("Type de business service inconnu :");
                } else {
                    businessInstance = firstBusiness;
                }
            }
        }
        return businessInstance;
    }

    public static ICartoServiceData getCartoService() {
        if (cartoInstance == null) {
            String type = ConfigurationFactory.getInstance().get("cartoservice.type");
            // Only the three listed type strings are accepted; anything else throws below and
            // caches nothing.
            switch (type) {
                case CARTO_TYPE_BOUCHON:
                    cartoInstance = new BouchonCartoService();
                    break;
                case CARTO_TYPE_SERVLET:
                    cartoInstance = new ServletCartoService();
                    break;
                case CARTO_TYPE_SYMELIN:
                    // The symelin service needs the business service, which may itself throw
                    // PrismConfigurationError.
                    cartoInstance = new SymelinCartoService(getBusinessService().getConfiguration(), getBusinessService()
                            .getCaracteristiquesRoute());
                    // Both getBusinessService calls return the same cached instance once the first
                    // one succeeds.
                    break;
                default:
                    throw new PrismConfigurationError("Type de business service inconnu : " + type);
            }
        }

        return cartoInstance;
    }

    public static void applicationStarted() {
    }

    public static void applicationStop() {
        if (mailInstance != null) {
            mailInstance.stopMailService();
        }
    }

    public static IExportService getExportService() {
        if (exportInstance == null) {
            // Any error from getBusinessService propagates here and leaves exportInstance null for
            // a later retry.
            exportInstance = new ExportService(getBusinessService());
        }
        return exportInstance;
    }
}
