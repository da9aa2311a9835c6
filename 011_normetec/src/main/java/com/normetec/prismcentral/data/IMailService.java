/*
 * Declares the contract for a mail component. Callers hand it either domain objects (events,
 * vehicles, users, map descriptions, alert requests) or a raw subject, body, recipient and
 * attachments. Three methods return a boolean so the caller can see an outcome, and all the others
 * return nothing.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;

import java.io.File;
import java.util.List;

public interface IMailService {

	public abstract void testMessage(String email);

	public abstract void testMessage(String email, List<IFileAttachment> list);

	public abstract void evenement(Evenement evenement);

	public abstract void vehiculeEnDiffuculte(VehiculeEnIntervention vehicule);

	public abstract void stopMailService();

	public abstract void visaIntervention(PrismCentralUser uPrismUser, Evenement event);

	public abstract void arriveeDomicile(PrismCentralUser uPrismUser, MapDescription map);

	public abstract void diffusionVH();

	public abstract boolean alerte(AlerteRequete alerteRequete);

	/**
	 * Overload of the no-argument diffusionVH that takes the file name, message text and recipient
	 * list from the caller.
	 */
	public abstract void diffusionVH(String nomFichier, String sMessage, ListeDestinataireMail lListeDestinataire);

	public abstract void sendMessage(String subject, String sMessage, String to, List<File> lFichierAJoindre);

	/**
	 * Same shape as sendMessage, but attachments come as IFileAttachment objects rather than
	 * java.io.File.
	 */
	public abstract void sendMessageFileAttachment(String sSubjet, String sMessage, String sTo, List<IFileAttachment> list);

	public abstract void cancelVisaIntervention(PrismCentralUser uPrismUser, Evenement event);

	public boolean diffusionSynthesePatrouille(int idsynthese,
			List<Integer> lIDCommune);

	public abstract boolean diffusionEvenementsDepasses(final String sISELoperation, final String sSubject);
}
