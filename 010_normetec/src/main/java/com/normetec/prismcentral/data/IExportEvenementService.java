package com.normetec.prismcentral.data;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.Partenaire;

import java.util.List;

/**
 * Export des événements vers les partenaires.
 */
public interface IExportEvenementService {

	boolean exportation(List<Partenaire> partenairesATraiter);

	String[] getZonesRoutiere();

	boolean estZoneValide(String zone);

	/**
	 * Envoie les événements au web service JSON du partenaire ; false en cas d'échec.
	 */
	boolean exportWSJson(Partenaire partenaire, List<Evenement> liste);
}
