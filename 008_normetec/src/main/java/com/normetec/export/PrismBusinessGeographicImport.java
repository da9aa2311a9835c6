/*
 * Runs as a batch that asks the business service only for partners carrying the
 * business-geographic event type code. It hands that list, unfiltered, to the event import
 * service. A load exception or a false import result ends the JVM with status 1.
 */
package com.normetec.export;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.beans.Partenaire;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

public class PrismBusinessGeographicImport 
{
    private static Logger log = Logger.getLogger("importEvenementBG");

    public static void main(String[] args) 
    {
        Date iterationCourante = GregorianCalendar.getInstance().getTime();
        log.info("Lancement à "+iterationCourante);
        List<Partenaire> partenairesExternes =null;
        try {
            // The type code is passed to the service, which does the selection; unlike the
            // label-filtered batches, no local filter follows.
            partenairesExternes = BusinessServiceFactory.getBusinessService().getListePartenaire(ConstantesPrismCommun.EnumPartenaire.BUSINESS_GEO_EVT.getCode());
        } catch (Exception e1) {
            log.error("",e1);
            System.exit(1);
        }
        if(!BusinessServiceFactory.getImportEvenementService().importation(partenairesExternes))
        {
            System.exit(1);
        }
    }
}
