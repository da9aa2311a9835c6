/*
 * Chooses the complementary-data handler for an information event, starting from an Evenement, a
 * dob and phr pair, or an EvenementInfo. Every path ends in the EvenementInfo overload, which
 * returns a new default instance in each of its branches.
 */
package prism.commun.evenement.evenementinfo.ui;

import prism.commun.Evenement;
import prism.commun.evenement.evenementinfo.EvenementInfo;
import prism.commun.evenement.evenementinfo.EvenementInfoPrism;

/**
 * Fabrique les DonneesComplementaires des EvenementInfo.
 */

public class EvenementInfoDonneesComplementairesFactory {
	public static EvenementInfoDonneesComplementaires creation(Evenement evenement) {
		if (evenement != null) {
			return creation(evenement.getDob(), evenement.getPhr());
		}
		return new EvenementInfoDonneesComplementairesDefaut();
	}

	public static EvenementInfoDonneesComplementaires creation(String dob, String phr) {
		String phrModifie = phr;
		// A phr longer than three characters that does not start with dob (case ignored) is cut to
		// its first three. For dob AB, the phr XYZ12 becomes XYZ, while ab123 stays whole.
		if (phr != null && phr.length() > 3 && !phr.toLowerCase().startsWith(dob.toLowerCase())) {
			phrModifie = phr.substring(0, 3);
		}
		return creation(EvenementInfo.getEvenementInfo(dob, phrModifie));
	}

	public static EvenementInfoDonneesComplementaires creation(EvenementInfo evtInfo) {
		if (evtInfo == null) {
			return new EvenementInfoDonneesComplementairesDefaut();
		}
		if (evtInfo instanceof EvenementInfoPrism) {
			return new EvenementInfoDonneesComplementairesDefaut();
		}
		return new EvenementInfoDonneesComplementairesDefaut();
	}
}
