/*
 * Runs as a batch that loads the partners of the IG4_GAROU type and keeps those whose exchange
 * format is exactly "CSV". It then calls the activity-tracking service's exportation on them, with
 * no date window. A load exception or a false export result exits with status 1.
 */
package com.normetec.export;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.beans.Partenaire;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PrismIG4Export 
{
	private static final String EXPORT_IG4 = "export_ig4";
	private static Logger log = Logger.getLogger("exportIG4");

    public static void main(String[] args) 
    {
        Date iterationCourante = GregorianCalendar.getInstance().getTime();
        log.info("Lancement à "+iterationCourante);
        List<Partenaire> partenaires = null;
        try {
            partenaires = BusinessServiceFactory.getBusinessService().getListePartenaire(ConstantesPrismCommun.EnumPartenaire.IG4_GAROU.getCode());
        } catch (Exception e1) {
            log.error("",e1);
            System.exit(1);
        }
        // Partners with another exchange format are dropped here, so an empty list can reach
        // exportation.
        List<Partenaire> partenairesExternes = recherchePartenaireExterne(partenaires);
        log.debug("Nombre de partenaires externe: "+partenairesExternes.size());
        // Logging the filtered count before this call helps separate "no CSV partner" from an
        // export failure.
        if(!BusinessServiceFactory.getSuiviActiviteService().exportation(partenairesExternes))
        {
            System.exit(1);
        }
    }

    /**
     * The literal comes first in "CSV".equals, so a partner with a null format is skipped instead
     * of throwing. The match is case-sensitive, so "csv" is excluded.
     */
    private static List<Partenaire> recherchePartenaireExterne(List<Partenaire> partenairesExternes) {
    	List<Partenaire> partenairesATraiter = new Vector<>();
    	for (Partenaire partenaire : partenairesExternes) {
        	if("CSV".equals(partenaire.getFormatEchange()))
        	{
        		partenairesATraiter.add(partenaire);
        	}
		}
    	return partenairesATraiter;
    }
}
