package com.normetec.prism.webservices.datex2.fournisseur;

import com.normetec.prism.webservices.datex2.exception.ClientPushException;
import com.normetec.prismandroid.model.evenements.Evenement;

/**
 * Fournisseur DATEX II : envoi d'un événement et période d'envoi.
 */
public interface FournisseurListener {

	void pushEvenement(Evenement evenement) throws ClientPushException;

	long getPeriod();

	void setPeriod(long period);
}
