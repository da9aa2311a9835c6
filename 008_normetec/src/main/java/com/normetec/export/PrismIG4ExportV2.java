/*
 * Exports the CSV-format IG4_GAROU partners for a single calendar-day window passed to
 * exportationV2. An optional first argument sets the reference day, parsed with
 * GLSDate.formatDateJourPg. An optional second argument sets the day offset; otherwise the offset
 * comes from the configuration key "ig4.delta_jour_avant", defaulting to -1. Start and end are
 * that day's midnight and the next midnight. A load failure, an unparseable date or a false export
 * result exits with status 1.
 */
package com.normetec.export;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.beans.Partenaire;

import gls.outils.GLS;
import gls.outils.GLSDate;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PrismIG4ExportV2 
{
	private static final String EXPORT_IG4 = "export_ig4";
	private static Logger log = Logger.getLogger("exportIG4");
	
	/**
	 * Used as the configuration default when "ig4.delta_jour_avant" is not set.
	 */
	private static int DELTA_JOUR_RECUP_DEFAUT = -1;

    public static void main(String[] args) 
    {
        Date iterationCourante = GregorianCalendar.getInstance().getTime();
        if(!GLS.estVide(args))
        {
        	log.info("Lancement export IG4 à "+iterationCourante+" ("+args.length+") - Jour "+args[0]+(args.length>1?"-delta "+args[1]:""));
        }
        else
        {
        	log.info("Lancement export IG4 à "+iterationCourante);
        }
        List<Partenaire> partenaires = null;
        try {
            partenaires = BusinessServiceFactory.getBusinessService().getListePartenaire(ConstantesPrismCommun.EnumPartenaire.IG4_GAROU.getCode());
        } catch (Exception e1) {
            log.error("",e1);
            System.exit(1);
        }
        List<Partenaire> partenairesExternes = recherchePartenaireExterne(partenaires);
        
        // This starts at the current time; it is replaced by the argument date if one is given,
        // and is then shifted and truncated.
        GregorianCalendar gc = new GregorianCalendar();
        // Fetched on every run, even when args[1] will override it, because it is also the
        // fallback value handed to GLS.getInt.
        int deltaJourAvantDefaut = BusinessServiceFactory.getBusinessService().getConfiguration().getInt("ig4.delta_jour_avant", DELTA_JOUR_RECUP_DEFAUT); 
        log.info("Delta defaut "+deltaJourAvantDefaut);
        // If the date cannot be parsed, an error is logged and the batch ends with status 1.
        if(!GLS.estVide(args)&&args.length>0)
        {
        	log.info("Date saisie");
        	try {
				GLS.getDate();
				String date = args[0];
				GLS.getDate();
				// Only the day matters here, because the time fields are zeroed further down.
				gc.setTimeInMillis(GLSDate.toDate(date, GLSDate.formatDateJourPg).getTimeInMillis());
			} catch (Exception e) {
				log.error("Erreur date param "+GLS.getString(args),e);
				System.exit(1);
			}
        }
        if(args.length>1)
        {
        	log.info("Delta saisie "+args[1]+" -- "+GLS.getInt(args[1], deltaJourAvantDefaut));
        	// The offset is applied after the date is set. For example, arguments for day X with
        	// "-2" give a window starting at X-2 at midnight.
        	gc.add(Calendar.DATE,GLS.getInt(args[1], deltaJourAvantDefaut));
        }
        else
        {
        	log.info("Delta defaut appliqué");
        	// With no arguments and the default of -1, a run on day D targets D-1.
        	gc.add(Calendar.DATE,deltaJourAvantDefaut);
        }
        // Truncating to midnight makes the window independent of the time the batch started.
        gc.set(Calendar.HOUR_OF_DAY, 0);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        Date dateDeb = gc.getTime();
        // dateFin is the midnight right after dateDeb. For example, a start of D-1 at 00:00 gives
        // an end of D at 00:00.
        gc.add(Calendar.DATE,1);
        Date dateFin = gc.getTime();
        log.info("Missions "+dateDeb+" --> "+dateFin);
        log.debug("Nombre de partenaires externe: "+partenairesExternes.size());
        if(!BusinessServiceFactory.getSuiviActiviteService().exportationV2(partenairesExternes, dateDeb, dateFin))
        {
            System.exit(1);
        }
    }

    /**
     * Keeps partners whose format is exactly "CSV", case-sensitive. The literal-first equals skips
     * null formats without throwing.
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
