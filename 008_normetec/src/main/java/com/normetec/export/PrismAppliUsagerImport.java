/*
 * Runs as a batch that loads every partner, keeps only those whose label is exactly
 * "import_appli_usager", and passes them to the event import service. If loading the partners
 * throws, the error is logged and the JVM exits with status 1. It also exits with status 1 when
 * the import service returns false.
 */
package com.normetec.export;

import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.beans.Partenaire;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PrismAppliUsagerImport {
    /**
     * This value is matched case-sensitively against each partner's label by
     * recherchePartenaireExterne.
     */
    private static final String IMPORT_JESIGNALE = "import_appli_usager";
    private static Logger log = Logger.getLogger("importAppliusager");

    public static void main(String[] args) 
    {
        Date iterationCourante = GregorianCalendar.getInstance().getTime();
        log.info("Lancement à "+iterationCourante);
        List<Partenaire> partenaires = null;
        try {
            partenaires = BusinessServiceFactory.getBusinessService().getListePartenaire();
        } catch (Exception e1) {
            log.error("",e1);
            // Exiting here keeps the still-null partners list from reaching the filter loop.
            System.exit(1);
        }
        List<Partenaire> partenairesExternes = recherchePartenaireExterne(partenaires);
        log.debug("Nombre de partenaires externe: "+partenairesExternes.size());
        // Only a false result ends the process with status 1, so a calling scheduler can detect
        // the failure.
        if(!BusinessServiceFactory.getImportEvenementService().importation(partenairesExternes))
        {
            System.exit(1);
        }
    }

    /**
     * Builds a new list and leaves the input untouched; an empty input gives an empty result.
     * Because equals is called on the partner's label, every label must be non-null.
     */
    private static List<Partenaire> recherchePartenaireExterne(List<Partenaire> partenairesExternes) {
    	List<Partenaire> partenairesATraiter = new Vector<>();
    	for (Partenaire partenaire : partenairesExternes) {
    		if(partenaire.getLibelle().equals(IMPORT_JESIGNALE))
        	{
        		partenairesATraiter.add(partenaire);
        	}
		}
    	return partenairesATraiter;
    }
}
