/*
 * Reuses the Travaux day, night, or day-and-night schedule choice unchanged.
 */
package prism.commun.evenement.evenementinfo.ui;

public class EvenementInfoRestrictionDonneesComplementaires extends EvenementInfoTravauxDonneesComplementaires {
}
