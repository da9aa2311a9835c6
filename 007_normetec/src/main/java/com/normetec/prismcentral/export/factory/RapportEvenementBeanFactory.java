/*
 * Turns situations into a flat list of report beans, one per event, keeping the order of
 * situations and of their events. For each event it takes the event's nature from the business
 * service, loads the event's values into a copy of it, and fills the bean with location, dates,
 * user and photos. The agent's full name and the photos also go through the service. Two
 * configuration keys decide whether photos come from the database or from a directory tree; either
 * way they end up base64-encoded.
 */
package com.normetec.prismcentral.export.factory;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismbirtbean.RapportEvenementBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

public class RapportEvenementBeanFactory {

	IBusinessService service;

	public RapportEvenementBeanFactory(IBusinessService service) {
		super();
		this.service = service;
	}

	public List<RapportEvenementBean> convert(List<Situation> listSituation) {
		List<RapportEvenementBean> rapportEvenementBeans = new ArrayList<>();
		for (Situation situation : listSituation) {
			for (Evenement evenement : situation.getEvenements()) {
				rapportEvenementBeans.add(convertToRapportEvenementBean(evenement));
			}
		}
		return rapportEvenementBeans;
	}

	private RapportEvenementBean convertToRapportEvenementBean(final Evenement evenement) {
		final RapportEvenementBean rapportEvenementBean = new RapportEvenementBean();
		// chargerValeurs fills the object returned by DeepCopy.copy, not the entry in the map that
		// getNatures returns, so that entry keeps none of this event's values.
		Nature n = (Nature) DeepCopy.copy(service.getNatures().get(evenement.getValeurNature().getCode()));
		n.chargerValeurs(evenement.getValeurNature());
		final HashMap<String, String> attributsEvenements = MetierCommun.convertirAttributs(n, evenement);
		rapportEvenementBean.setCentre(evenement.getCei());
		rapportEvenementBean.setCodeNature(evenement.getValeurNature().getCode());
		rapportEvenementBean.setNature(n.getLabel());
		rapportEvenementBean.setDescription(evenement.getValeurNature().getDescription().getValeur());
		rapportEvenementBean.setCommune(evenement.getLocalisation().getCommune());
		rapportEvenementBean.setComplement(attributsEvenements);
		// Both date fields come from the same creation time, read as epoch milliseconds. This one
		// uses slashes and horairesInterventions below uses dashes, both with a 24-hour HH:mm
		// time.
		rapportEvenementBean.setDateHeureEvt(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(evenement.getDateCreation())));
		rapportEvenementBean.setDelegation(evenement.getDistrict());
		rapportEvenementBean.setHorairesInterventions(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(evenement.getDateCreation())));
		rapportEvenementBean.setNomAgent(evenement.getCodeUtilisateur());
		// Falls back to the raw user code when the service finds no user for it.
		rapportEvenementBean.setNomAgentComplet(getNomAgentComplet(evenement.getCodeUtilisateur()));
		rapportEvenementBean.setPhotos(getPhotos(evenement));
		// A non-negative offset is joined with a plus: PR 12 with offset 300 gives "12+300". A
		// negative offset prints its own minus sign, so 12 and -50 give "12-50".
		if (evenement.getLocalisation().getAbsPrDebut() >= 0) {
			rapportEvenementBean.setPr(evenement.getLocalisation().getPrDebut() + "+" + evenement.getLocalisation().getAbsPrDebut());
		} else {
			rapportEvenementBean.setPr("" + evenement.getLocalisation().getPrDebut() + evenement.getLocalisation().getAbsPrDebut());
		}
		rapportEvenementBean.setRd(evenement.getLocalisation().getAxe());
		return rapportEvenementBean;
	}

	private String getNomAgentComplet(String codeUtilisateur) {
		PrismCentralUser utilisateur = service.getUtilisateur(codeUtilisateur);
		if (utilisateur != null) {
			return utilisateur.getNom();
		}
		return codeUtilisateur;
	}

	/**
	 * Entries that cannot be found or read are left out, so the result can be shorter than
	 * evt.getPhotos().
	 */
	private List<String> getPhotos(Evenement evt) {
		File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
		// Only the value true, ignoring case, selects the database; any other value selects the
		// directory tree under photo.repertoire/idSituation/idReference.
		boolean indatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));
		File dir = new File(basedir, evt.getIdSituation() + File.separator + evt.getIdReference());
		List<String> photos = new ArrayList<>();
		for (String filename : evt.getPhotos()) {
			if (indatabase) {
				byte[] data = service.getPhoto(filename);
				if (data != null) {
					photos.add(DatatypeConverter.printBase64Binary(data));
				}
			} else {
				File file = new File(dir, filename);
				if (file.exists()) {
					// A failure on one file is logged and that photo dropped, so the remaining
					// photos are still added.
					try {
						photos.add(imgToString(file));
					} catch (Exception e) {
						Log.error("erreur à la conversion de l'image");
						Log.error(e.toString(), e);
					}
				} else {
					Log.error("image introuvable dans le répertoire : " + dir + filename);
				}
			}
		}

		return photos;
	}

	/**
	 * Reads the whole file and returns it as standard base64, the same alphabet as the database
	 * path. The buffer is presized to the file length, so a
	 * file over 2 GB does not fit the int cast.
	 */
	private String imgToString(File img) throws Exception {
		Log.debug("imgToString : " + img.getName());
		FileInputStream fis = null;
		fis = new FileInputStream(img);
		ByteArrayOutputStream bais;
		try {
			Log.debug("imgToString : new FileInputStream OK");
			bais = new ByteArrayOutputStream((int) img.length());
			Log.debug("imgToString : new ByteArrayOutputStream OK");
			int c = -1;
			while ((c = fis.read()) != -1) {
				bais.write(c);
			}
			Log.debug("imgToString : ByteArrayOutputStream write OK");
		} finally {
			// Closing in finally releases the file even when a read fails; the exception still
			// reaches getPhotos.
			fis.close();
		}
		Log.debug("imgToString : fis.close OK");
		return DatatypeConverter.printBase64Binary(bais.toByteArray());
	}

}
