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
 * Importation des Infos Trafic venant de SCOOP@F
 */
public class PrismScoopImport {

	// Logger
	private static Logger log = Logger.getLogger("importSCOOP");

	/**
	 * Methode principale.
	 * 
	 * @param args
	 *            Les arguments du batch.
	 */
	public static void main(String[] args) {
		Date iterationCourante = GregorianCalendar.getInstance().getTime();
		log.info("Lancement à " + iterationCourante);

		// 1. Récupération de la liste des partenaires SCOOP
		List<com.normetec.prismcentral.beans.Partenaire> partenaires = null;
		try {
			// If the partner list cannot be read, the batch exits with status 1.
			partenaires = BusinessServiceFactory.getBusinessService()
					.getListePartenaire(
							ConstantesPrismCommun.EnumPartenaire.SCOOP.getCode());

		} catch (Exception e1) {
			log.error("", e1);
			System.exit(1);
		}

		// 2. Récupération des partenaires au format CSV
		List<Partenaire> partenairesExternes = recherchePartenaireExterne(partenaires);

		log.debug("Nombre de partenaires externe: "
				+ partenairesExternes.size());

		// The exit status is 1 when importation reports failure. Otherwise main returns normally.
		if (!BusinessServiceFactory.getSuiviActiviteService().importation(
				partenairesExternes)) {
			System.exit(1);
		}

	}

	/**
	 * Recherche des partenaires externes au format CSV.
	 * 
	 * @param partenairesExternes
	 *            La liste des partenaires externes.
	 * @return La liste des partenaires à traiter.
	 */
	private static List<Partenaire> recherchePartenaireExterne(
			List<Partenaire> partenairesExternes) {
		List<Partenaire> partenairesATraiter = new Vector<Partenaire>();
		for (Partenaire partenaire : partenairesExternes) {
			// The match is exact and case-sensitive. A partner with a null format is skipped.
			if ("CSV".equals(partenaire.getFormatEchange())) {
				partenairesATraiter.add(partenaire);
			}
		}
		return partenairesATraiter;
	}

}
