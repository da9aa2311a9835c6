/*
 * Runs as a batch that loads every partner, with no type code. It keeps those labelled
 * "import_litteralis" whose exchange format is "CSV", then passes them to the event import
 * service. A load exception or a false import result ends the JVM with status 1.
 */
package com.normetec.export;

import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.beans.Partenaire;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PrismLitteralisImport {
    private static final String IMPORT_LITTERALIS = "import_litteralis";
    private static Logger log = Logger.getLogger("importLitteralis");

    public static void main(String[] args) 
    {
        Date iterationCourante = GregorianCalendar.getInstance().getTime();
        log.info("Lancement à "+iterationCourante);
        List<Partenaire> partenaires = null;
        try {
            // The no-argument call returns all partners, so the selection happens entirely in
            // recherchePartenaireExterne.
            partenaires = BusinessServiceFactory.getBusinessService().getListePartenaire();
        } catch (Exception e1) {
            log.error("",e1);
            System.exit(1);
        }
        List<Partenaire> partenairesExternes = recherchePartenaireExterne(partenaires);
        log.debug("Nombre de partenaires externe: "+partenairesExternes.size());
        // An empty filtered list is still passed to importation; only a false return causes exit
        // status 1.
        if(!BusinessServiceFactory.getImportEvenementService().importation(partenairesExternes))
        {
            System.exit(1);
        }
    }

    private static List<Partenaire> recherchePartenaireExterne(List<Partenaire> partenairesExternes) {
    	List<Partenaire> partenairesATraiter = new Vector<>();
    	for (Partenaire partenaire : partenairesExternes) {
        	// Both conditions must hold. The label is the receiver of equals, so it must be
        	// non-null, while a null format is simply rejected by the literal-first comparison.
        	// The label literal has the same value as IMPORT_LITTERALIS.
        	if(partenaire.getLibelle().equals("import_litteralis")&&"CSV".equals(partenaire.getFormatEchange()))
        	{
        		partenairesATraiter.add(partenaire);
        	}
		}
    	return partenairesATraiter;
    }
}
