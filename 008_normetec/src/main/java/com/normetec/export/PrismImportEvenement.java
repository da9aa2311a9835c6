/*
 * Imports events from a single CSV file whose path is written into the code, using the generic
 * event importer. Command-line arguments are ignored. A false result from the importer exits with
 * status 1.
 */
package com.normetec.export;

import com.normetec.prismbatch.BusinessServiceFactory;

import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class PrismImportEvenement 
{
    private static final String IMPORT_EVENEMENT = "import_evenement";
	private static Logger log = Logger.getLogger("importEvenement");

    public static void main(String[] args) {
        Date iterationCourante = GregorianCalendar.getInstance().getTime();
        log.info("Lancement à "+iterationCourante);
        // The path is fixed here, so importing a different file means editing this line.
        String fichier = "C:\\projet\\direst\\regards\\BDD_regardsv1_4326.csv";
        if(!BusinessServiceFactory.getImportEvenementGenerique().importEvenementsFichier(fichier))
        {
            System.exit(1);
        }
    }
}
