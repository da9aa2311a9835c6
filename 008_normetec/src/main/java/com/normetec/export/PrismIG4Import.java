/*
 * Runs as a batch that loads the IG4_GAROU partners and keeps those with exchange format "CSV". It
 * then calls the activity-tracking service's importation on them, the reverse direction of the IG4
 * export batches. A load exception or a false import result exits with status 1.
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

public class PrismIG4Import 
{
	private static final String EXPORT_IG4 = "export_ig4";
	private static Logger log = Logger.getLogger("importIG4");

    public static void main(String[] args) 
    {
        Date iterationCourante = GregorianCalendar.getInstance().getTime();
        log.info("Lancement à "+iterationCourante);
        List<Partenaire> partenaires = null;
        try {
            partenaires = BusinessServiceFactory.getBusinessService().getListePartenaire(ConstantesPrismCommun.EnumPartenaire.IG4_GAROU.getCode());
        } catch (Exception e1) {
            log.error("",e1);
            // Exiting here keeps the null list from reaching the filter.
            System.exit(1);
        }
        
        
        // Partners are filtered locally after the type-code query, so both conditions must hold
        // for a partner to be imported.
        List<Partenaire> partenairesExternes = recherchePartenaireExterne(partenaires);
        log.debug("Nombre de partenaires externe: "+partenairesExternes.size());
        // No date window is passed; any selection of what to import is left to importation.
        if(!BusinessServiceFactory.getSuiviActiviteService().importation(partenairesExternes))
        {
            System.exit(1);
        }
    }

    /**
     * Returns a new list, empty when no partner matches. A null format is skipped because the
     * literal is the receiver of equals.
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
