/*
 * Runs a batch import: it fetches the partners registered under the VH partner code from the
 * business service, keeps those whose exchange format is "XML", and hands that list to
 * importationBarreaux. A failure while fetching partners, or a false result from the import, ends
 * the process with exit status 1.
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

public class PrismVHImport {

	private static Logger log = Logger.getLogger("exportVH");

	public static void main(String[] args) {
		Date iterationCourante = GregorianCalendar.getInstance().getTime();
		log.info("Lancement à " + iterationCourante);
		List<Partenaire> partenairesExternes = null;

		// If the lookup throws, the error is logged and the JVM stops here, so the filtering step
		// never runs on a null list.
		try {
			partenairesExternes = BusinessServiceFactory.getBusinessService()
					.getListePartenaire(ConstantesPrismCommun.EnumPartenaire.VH.getCode());

		} catch (Exception e) {
			log.error("", e);
			System.exit(1);
		}
		List<Partenaire> partenairesATraiter = recherchePartenaireExterne(
				partenairesExternes, iterationCourante);
		log.debug("Nombre de partenaires à traiter: "
				+ partenairesATraiter.size());

		// A false result ends the run with a nonzero status; a true result lets main return
		// normally.
		if (!BusinessServiceFactory.getBusinessService()
				.importationBarreaux(partenairesATraiter)) {
			System.exit(1);
		}

	}

	private static List<Partenaire> recherchePartenaireExterne(
			List<Partenaire> partenairesExternes, Date dateIterationCourante) {
		List<Partenaire> partenairesATraiter = new Vector<Partenaire>();
		for (Partenaire partenaire : partenairesExternes) {
			// Comparing on the literal means a partner with a null format is skipped instead of
			// throwing; any format other than exactly "XML" is also left out.
			if ("XML".equals(partenaire.getFormatEchange()))
				partenairesATraiter.add(partenaire);
		}
		return partenairesATraiter;
	}

}
