/*
 * Runs as a batch that loads the partners carrying the EXPORT_EVENEMENT type code and passes them
 * unfiltered to the event import service's importation method. A load exception or a false result
 * exits with status 1.
 */
package com.normetec.export;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.beans.Partenaire;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;

public class PrismEvenementExport 
{
	private static final String EXPORT_EVENEMENT = "exportEvenement";
	private static Logger log = Logger.getLogger("EXPORT_EVENEMENT");

    public static void main(String[] args) 
    {
        Date iterationCourante = GregorianCalendar.getInstance().getTime();
        log.info("Lancement à "+iterationCourante);
        List<Partenaire> partenaires = null;
        try {
            partenaires = BusinessServiceFactory.getBusinessService().getListePartenaire(ConstantesPrismCommun.EnumPartenaire.EXPORT_EVENEMENT.getCode());
        } catch (Exception e1) {
            log.error("",e1);
            System.exit(1);
        }
        // The call goes to the import service, whatever the class name suggests; a false return is
        // the only failure signal checked.
        if(!BusinessServiceFactory.getImportEvenementService().importation(partenaires))
        {
            System.exit(1);
        }
    }
}
