package com.normetec.prismbatch;

import com.normetec.prismandroid.model.ConstantesPrismCommun;

import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class ServiceRAZVH {

    private static final Logger LOGGER = Logger.getLogger(ServiceRAZVH.class);
    
    private static boolean DUREE_VALIDITE_VARIABLE = false;
    

    /**
     * Lance une fois
     */
    public static void main(String[] args) {

	Date iterationCourante = GregorianCalendar.getInstance().getTime();
	LOGGER.info("Lancement à " + iterationCourante);

	// validiteTronconVH is read in hours here too, with a default of 6, i.e. 360 minutes.
	try {
	    // Validité barreaux en minutes
	    int minutesValidite = BusinessServiceFactory.getBusinessService().getConfiguration()
		    .getInt("validiteTronconVH", 6) * 60;
	    // Valeur CCH pour la RAZ des barreaux
	    String cchRAZ = BusinessServiceFactory.getBusinessService().getConfiguration()
		    .getString("valeurRAZCCH", ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue());

	    // Mise à jour barreaux
	    boolean maj = BusinessServiceFactory.getBusinessService().remiseAZeroBarreauxVHPublication(
		    iterationCourante, minutesValidite, ConstantesPrismCommun.EnumVHTypeCCH.valueOf(cchRAZ), null);
	    if (maj) {
		LOGGER.info("Barreaux mis à jour ");
	    }

	    // Validité synthèse en minutes
	    int minutesValiditeSynthese = BusinessServiceFactory.getBusinessService().getConfiguration()
		    .getInt("validiteSyntheseVH", 0) * 60;
	    // A synthesis delay of 0, the default, reuses the bar delay, and a negative value skips
	    // the synthesis reset. For example, validiteSyntheseVH 3 gives 180 minutes.
	    if (minutesValiditeSynthese==0) {
		    // Mise à jour synthese égale à la durée des barreaux
		    maj |=BusinessServiceFactory.getBusinessService()
			    .remiseAZeroSyntheseVHPublication(iterationCourante, minutesValidite);
	    } else if (minutesValiditeSynthese >0) {
		    // |= always evaluates the call, so the synthesis reset runs even when the bars were
		    // already updated.
		    maj |=BusinessServiceFactory.getBusinessService()
			    .remiseAZeroSyntheseVHPublication(iterationCourante, minutesValiditeSynthese);
	    }

	    // The publication date is forced when either reset reported a change.
	    if (maj) {
		// Forcer la date de mise à jour des données
		BusinessServiceFactory.getBusinessService().datePublicationMaj();
		LOGGER.info("Date mise à jour ");
	    }

	} catch (Exception e1) {
	    LOGGER.error("", e1);
	    // Exits with code 1 on any failure, including an unknown valeurRAZCCH value.
	    System.exit(1);
	}
    }
}
