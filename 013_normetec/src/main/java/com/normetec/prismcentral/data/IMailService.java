/*
 * Declares mail operations for server tests with or without attachments, event notices, a
 * vehicle-in-difficulty notice, vehicle diffusion and general sending with File or IFileAttachment
 * lists, plus stopMailService to shut the service down.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;

import java.io.File;
import java.util.List;

public interface IMailService {

	void testMessage(String serveurMail);

	void testMessage(String serveurMail, List<IFileAttachment> piecesAttachees);

	void evenement(Evenement evenement);

	void vehiculeEnDiffuculte(VehiculeEnIntervention vehiculeEnCoursIntervention);

	void stopMailService();
	
	void diffusionVH();
	
	public void sendMessage(String destinataires, String titre, String message, List<File> piecesAttachees);

	public void sendMessageFileAttachment(String destinataires, String titre, String message,List<IFileAttachment> piecesAttachees);

}
