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
 * Exportation des Infos Trafic à destination des partenaires VH
 */
public class PrismVHExport {

	// Logger
	private static Logger log = Logger.getLogger("exportVH");

	/**
	 * Methode principale.
	 * 
	 * @param args
	 *            Les arguments du batch.
	 */
	public static void main(String[] args) {
		Date iterationCourante = GregorianCalendar.getInstance().getTime();
		// This single timestamp is the reference for the whole cycle. Each partner's last transfer
		// is compared with it, and it is stored as the new last transfer.
		log.info("Lancement à " + iterationCourante);

		// 1. Récupération de la liste des partenaires VH
		List<com.normetec.prismcentral.beans.Partenaire> partenaires = null;
		try {
			partenaires = BusinessServiceFactory.getBusinessService()
					.getListePartenaire(
							ConstantesPrismCommun.EnumPartenaire.VH.getCode());

		} catch (Exception e1) {
			log.error("", e1);
			System.exit(1);
		}

		// 2. Récupération des partenaires à traiter (qui n'ont pas été
		// alimentés depuis plus que leur délai de traitement)
		List<Partenaire> partenairesATraiter = recherchePartenaireExterneATraiter(
				partenaires, iterationCourante);

		log.debug("Nombre de partenaires à traiter: "
				+ partenairesATraiter.size());

		// 3. Récupération des partenaires au format XML ou XML_SERPEVH
		List<Partenaire> partenairesExternes = recherchePartenaireExterne(partenaires);

		log.debug("Nombre de partenaires externe: "
				+ partenairesExternes.size());

		if (!BusinessServiceFactory.getBusinessService().exportationBarreaux(
				partenairesExternes, partenairesATraiter)) {
			System.exit(1);
		}

	}

	/**
	 * Recherche des partenaires externes au format XML ou XML_SERPEVH.
	 * 
	 * @param partenairesExternes
	 *            La liste des partenaires externes.
	 * @return La liste des partenaires à alimenter.
	 */
	private static List<Partenaire> recherchePartenaireExterne(
			List<Partenaire> partenairesExternes) {
		List<Partenaire> partenairesATraiter = new Vector<Partenaire>();
		for (Partenaire partenaire : partenairesExternes) {
			if ("XML".equals(partenaire.getFormatEchange())
					|| "XML_SERPEVH".equals(partenaire.getFormatEchange())) {
				partenairesATraiter.add(partenaire);
			}
		}
		return partenairesATraiter;
	}

	/**
	 * Recherche des partenaires externes à alimenter.
	 * 
	 * @param partenairesExternes
	 *            La liste des partenaires externes.
	 * @param dateIterationCourante
	 *            La date initialisant le cycle courant d'exportation.
	 * @return La liste des partenaires à alimenter.
	 */
	private static List<Partenaire> recherchePartenaireExterneATraiter(
			List<Partenaire> partenairesExternes, Date dateIterationCourante) {
		List<Partenaire> partenairesATraiter = new Vector<Partenaire>();
		for (Partenaire partenaire : partenairesExternes) {
			if ("XML".equals(partenaire.getFormatEchange())
					|| "XML_SERPEVH".equals(partenaire.getFormatEchange())) {
				// A partner with no last transfer is always due. The delay is in minutes, e.g. 15
				// becomes 900000 ms. The test is strictly greater, so a gap exactly equal to the
				// delay waits for the next run.
				if (partenaire.getDernierTransfert() == null
						|| dateIterationCourante.getTime()
								- partenaire.getDernierTransfert().getTime() > (partenaire
								.getDelaiTraitement() * 60 * 1000)) {
					try {
						BusinessServiceFactory.getBusinessService()
								.miseAjourPartenaire(partenaire,
										dateIterationCourante);
					} catch (Exception e) {
						// The partner is still added when its update fails.
						log.error("", e);
					}
					partenairesATraiter.add(partenaire);
				}
			}
		}
		return partenairesATraiter;
	}

}
