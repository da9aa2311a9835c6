/*
 * Batch entry point that decides whether to run automatic publication of BarreauVH records. When
 * it does, it copies them and then records the publication dates, all through the cached business
 * service.
 */
package com.normetec.prismbatch;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;

import gls.outils.GLS;
import gls.outils.GLSDate;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

public class ServicePublicationAutoBarreauVH {

	public static void main(String[] args) {

		Date iterationCourante = GregorianCalendar.getInstance().getTime();
		Log.info("BARREAU PUBLI AUTO # Lancement à " + iterationCourante);

		try {
			Calendar derniereDatePublicationAutomatique = BusinessServiceFactory.getBusinessService()
					.getDerniereDatePublicationAutomatique();
			// A null last date means a first run, which publishes without checking for pending
			// bars.
			if (derniereDatePublicationAutomatique != null) {
				GLS.getDate();
				Log.info("BARREAU PUBLI AUTO # DerniereDatePublicationAutomatique "
						+ GLSDate.toDateComplete(derniereDatePublicationAutomatique));

				// Vérification des barreaux à publier
				List<BarreauVH> barreauxMisAJour = BusinessServiceFactory.getBusinessService().getBarreauxVHPublicationAutomatique();
				// When a date exists, publication runs only if the service reports bars pending
				// automatic publication.
				if (!MetierCommun.estVide(barreauxMisAJour)) {
					Log.info("BARREAU PUBLI AUTO # Barreaux à publier auto - " + barreauxMisAJour.size());
					Log.debug("BARREAU PUBLI AUTO # Barreaux listing "
							+ barreauxMisAJour.stream().map(b -> b.toString()).collect(Collectors.joining(", ")));
					publicationAutoBarreauxVH();
				} else {
					Log.info("BARREAU PUBLI AUTO # Aucun barreau à mettre à jour");
				}
			} else {
				Log.info("BARREAU PUBLI AUTO # Premier lancement - date vide");
				publicationAutoBarreauxVH();
			}
		} catch (Exception e) {
			// Any failure is logged and the JVM exits with status 1, so the caller sees a non-zero
			// exit code.
			Log.error("", e);
			System.exit(1);
		}
	}

	private static void publicationAutoBarreauxVH() {
		Log.info("BARREAU PUBLI AUTO # Publication par copie des barreaux");
		// The dates are updated only after the copy returns. If the copy throws, neither date
		// changes and the exception reaches main.
		BusinessServiceFactory.getBusinessService().publierCopieBarreauxVH();
		Log.info("BARREAU PUBLI AUTO # Mise à jour date publication auto");
		BusinessServiceFactory.getBusinessService().datePublicationAutomatiqueMaj();
		Log.info("BARREAU PUBLI AUTO # Mise à jour date publication");
		BusinessServiceFactory.getBusinessService().datePublicationMaj();
	}
}
