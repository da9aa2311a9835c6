package com.normetec.export;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.beans.Partenaire;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Batch run: resets expired VH bars, exports bars to WS_CD19 partners, then records the processing
 * date of the partners that were due.
 */
public class PrismVHExportCD19 {

	private static Logger log = Logger.getLogger("exportVH");

	/** Lancement de la remonte des barreaux */
	public static void main(String[] args) {
		// Captured once, so the reset, the due-partner check and the stored processing date all
		// use the same instant.
		Date iterationCourante = GregorianCalendar.getInstance().getTime();
		log.info("Lancement à " + iterationCourante);

		try {
			/** Remise a 0 des barreaux expirés */
			int minutesValidite = BusinessServiceFactory.getBusinessService().getConfiguration()
					.getInt("validiteTronconVH", 2) * 60;

			// Validity is configured in hours and passed in minutes; the default of 2 gives 120.
			BusinessServiceFactory
					.getBusinessService()
					.remiseAZeroBarreauxVH(iterationCourante, minutesValidite,
							ConstantesPrismCommun.EnumVHTypeCCH.NR, null);
		} catch (Exception e) {
			log.error("", e);
			// A failure here stops the batch with status 1 before any export is attempted.
			System.exit(1);
		}

		List<Partenaire> partenaires = null;

		try {
			/** On recherche les partenaires */
			partenaires = BusinessServiceFactory.getBusinessService()
					.getListePartenaire();
		} catch (Exception e) {
			log.error("", e);
			System.exit(1);
		}

		List<Partenaire> partenairesATraiter = recherchePartenaireExterneATraiter(
				partenaires, iterationCourante);
		log.debug("Nombre de partenaires à traiter: "
				+ partenairesATraiter.size());
		// Every WS_CD19 partner goes to the export, but only the due subset gets its date updated
		// afterwards.
		List<Partenaire> partenairesExternes = recherchePartenaireExterne(partenaires);
		log.debug("Nombre de partenaires externe: "
				+ partenairesExternes.size());
		/** On réalise l'exportation des barreaux */
		if (!BusinessServiceFactory.getBusinessService().exportationBarreaux(
				partenairesExternes, partenairesATraiter)) {
			// Exiting before the date update leaves these partners due again on the next run.
			System.exit(1);
		}

		/** Mise à jour de la date de dernier traitement des partenaires */
		majDateTraitement(partenairesATraiter, iterationCourante);
	}

	/**
	 * Retourne les partenaires externe disposant d'un export en WS_CD19
	 */
	private static List<Partenaire> recherchePartenaireExterne(
			List<Partenaire> partenairesExternes) {
		List<Partenaire> partenairesATraiter = new Vector<Partenaire>();
		for (Partenaire partenaire : partenairesExternes) {
			if ("WS_CD19".equals(partenaire.getFormatEchange()))
				partenairesATraiter.add(partenaire);
		}
		return partenairesATraiter;
	}

	/**
	 * Retourne les partenaires externe disposant d'un export en WS_CD19 et qui
	 * doivent être mis à jour compte du délai de traitement des données
	 */
	private static List<Partenaire> recherchePartenaireExterneATraiter(
			List<Partenaire> partenairesExternes, Date dateIterationCourante) {
		List<Partenaire> partenairesATraiter = new Vector<Partenaire>();
		for (Partenaire partenaire : partenairesExternes) {
			if ("WS_CD19".equals(partenaire.getFormatEchange())) {
				// A partner never transferred is always due. Otherwise the delay is in minutes: 15
				// gives 900000 ms, and the partner is due only once strictly more than that has
				// elapsed.
				if (partenaire.getDernierTransfert() == null
						|| dateIterationCourante.getTime()
								- partenaire.getDernierTransfert().getTime() > (partenaire
								.getDelaiTraitement() * 60 * 1000))
					partenairesATraiter.add(partenaire);
			}
		}
		return partenairesATraiter;
	}

	/** Mise à jour de la date de dernier traitement des partenaires */
	private static void majDateTraitement(List<Partenaire> partenairesATraiter,
			Date dateTraitement) {
		for (Partenaire partenaire : partenairesATraiter) {
			// Errors are logged per partner so that one failed update does not block the rest.
			try {
				BusinessServiceFactory.getBusinessService()
						.miseAjourPartenaire(partenaire, dateTraitement);
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}
}
