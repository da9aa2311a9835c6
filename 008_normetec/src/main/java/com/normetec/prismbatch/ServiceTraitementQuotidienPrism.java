/*
 * Logs the launch time, asks the business service to run its daily tasks and logs any Throwable
 * they raise; the exit status is zero either way, so failures show only in the log.
 */
package com.normetec.prismbatch;

import com.normetec.prismcentral.Log;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Lancement des tâches quotidiennes
 */
public class ServiceTraitementQuotidienPrism {

    public static void main(String[] args) {
        Date iterationCourante = GregorianCalendar.getInstance().getTime();
        Log.info("Lancement à " + iterationCourante);
        try {
            BusinessServiceFactory.getBusinessService().lancementTachesQuotidiennes();
        } catch (Throwable t) {
            Log.error("Erreur de lancement des tâches quotidiennes", t);
        }
        System.exit(0);
    }
}
