/*
 * Resets the VH bars once, relative to the launch time, using the bar validity in hours (default
 * 2, so 120 minutes) and the CCH reset value read from the business configuration.
 */
package com.normetec.prismbatch;

import com.normetec.prismandroid.model.ConstantesPrismCommun;

import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class ServiceRAZTronconsVH {

	private static final Logger LOGGER = Logger.getLogger(ServiceRAZTronconsVH.class);

	/**
	 * Lance une fois
	 */
	public static void main(String[] args) {
		// The launch instant is logged and is also the reference time for the reset.
		Date iterationCourante = GregorianCalendar.getInstance().getTime();
		LOGGER.info("Lancement à " + iterationCourante);

		try {
			// Validité barreaux en minutes
			int minutesValidite = BusinessServiceFactory.getBusinessService().getConfiguration()
					.getInt("validiteTronconVH", 2) * 60;
			// Valeur CCH pour la RAZ des barreaux
			String cchRAZ = BusinessServiceFactory.getBusinessService().getConfiguration()
					.getString("valeurRAZCCH", ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue());
			// Mise à jour barreaux
			BusinessServiceFactory.getBusinessService().remiseAZeroBarreauxVH(iterationCourante, minutesValidite,
					ConstantesPrismCommun.EnumVHTypeCCH.valueOf(cchRAZ), null);

		} catch (Exception e1) {
			LOGGER.error("", e1);
			// Any failure is logged and ends the process with exit code 1, including a CCH value
			// that Enum.valueOf rejects.
			System.exit(1);
		}
	}
}
