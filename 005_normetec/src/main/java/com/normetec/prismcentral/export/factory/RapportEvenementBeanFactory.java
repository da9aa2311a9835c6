/*
 * Turns situations into flat report beans, one per event, ordered by situation and then by event
 * within each situation. Each bean holds display strings taken from the event: the nature label
 * and attributes from a copy of the service's nature definition, formatted creation dates, the PR,
 * the agent's full name looked up through the service, and the photos as base64 strings. The
 * photos are read either from the database or from a per-situation folder on disk.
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
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

public class RapportEvenementBeanFactory {
	/**
	 * Supplies nature definitions, users and database photos.
	 */
	IBusinessService service;
	
	public RapportEvenementBeanFactory(IBusinessService service) {
		this.service= service;
	}
	
	public List<RapportEvenementBean> convert(List<Situation> listSituation){
		List<RapportEvenementBean> rapportEvenementBeans = new ArrayList<RapportEvenementBean>();
		for (Situation situation : listSituation) {
			for (Evenement evenement : situation.getEvenements()) {
				rapportEvenementBeans.add(convertToRapportEvenementBean(evenement));
			}		
		}
		return rapportEvenementBeans; 
	}
	
	private  RapportEvenementBean convertToRapportEvenementBean(Evenement evenement){
		RapportEvenementBean rapportEvenementBean = new RapportEvenementBean();
		
		// Works on a deep copy so that loading this event's values leaves the object returned by
		// getNatures unchanged; the copy also fills the complement map that ApacheFactory reads.
		Nature n = DeepCopy.copy(service.getNatures().get(evenement.getValeurNature().getCode()));
		n.chargerValeurs(evenement.getValeurNature());
		HashMap<String, String> attributsEvenements = MetierCommun.convertirAttributs(n, evenement);

		rapportEvenementBean.setCentre(evenement.getCei());
		rapportEvenementBean.setCodeNature(evenement.getValeurNature().getCode());
		rapportEvenementBean.setNature(n.getLabel());
		rapportEvenementBean.setDescription(evenement.getValeurNature().getDescription().getValeur());
		rapportEvenementBean.setCommune(evenement.getLocalisation().getCommune());
		rapportEvenementBean.setComplement(attributsEvenements);
		
		// Both date fields take dateCreation as epoch milliseconds and differ only in their
		// separator: slashes for dateHeureEvt, dashes for horairesInterventions.
		rapportEvenementBean.setDateHeureEvt(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(evenement.getDateCreation())));
		rapportEvenementBean.setDelegation(evenement.getDistrict());
		rapportEvenementBean.setHorairesInterventions( new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(evenement.getDateCreation())));
		
		rapportEvenementBean.setNomAgent(evenement.getCodeUtilisateur());
		rapportEvenementBean.setNomAgentComplet(getNomAgentComplet(evenement.getCodeUtilisateur()));
		rapportEvenementBean.setPhotos(getPhotos(evenement));
		
		// A non-negative offset gets an explicit plus: PR 12 with offset 350 gives 12+350, while
		// offset -50 gives 12-50 from the number's own minus sign.
		if (evenement.getLocalisation().getAbsPrDebut()>= 0){
			rapportEvenementBean.setPr(evenement.getLocalisation().getPrDebut()+"+"+evenement.getLocalisation().getAbsPrDebut());
		}else{
			rapportEvenementBean.setPr(evenement.getLocalisation().getPrDebut()+""+evenement.getLocalisation().getAbsPrDebut());
		}
		rapportEvenementBean.setRd(evenement.getLocalisation().getAxe());
		return rapportEvenementBean;
		
	}
	/**
	 * Falls back to the raw user code when the service finds no user.
	 */
	private String getNomAgentComplet(String codeUtilisateur) {
		PrismCentralUser utilisateur = service.getUtilisateur(codeUtilisateur);
		
		if (utilisateur != null) {
			return utilisateur.getNom();
		}
		else {
			return codeUtilisateur;
		}
	}

	private List<String> getPhotos(Evenement evt) {

		File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
		// Any value other than true, ignoring case, means the photos are read as files on disk.
		boolean indatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));
		// On disk, photos are expected under photo.repertoire, then idSituation, then idReference.
		File dir = new File(basedir,evt.getIdSituation()+File.separator+evt.getIdReference());
		List<String> photos = new ArrayList<String>();
		for (String filename : evt.getPhotos()) {
			// Photos that are missing or fail to convert are skipped, so the returned list can be
			// shorter than evt.getPhotos().
			if (indatabase) {
				byte[] data = service.getPhoto(filename);
				if (data != null) {
					photos.add(DatatypeConverter.printBase64Binary(data));
				}
				continue;
			}
			File file = new File(dir, filename);
			if (estDansRepertoire(dir, file) && file.exists()) {
				try {
					photos.add(imgToString(file));
				} catch (Exception e) {
					Log.error("erreur à la conversion de l'image");
					Log.error(e.toString(), e);
				}
				continue;
			}
			Log.error("image introuvable dans le répertoire : " + dir + filename);
		}
		return photos;
	}

	/**
	 * Both paths are made absolute and normalized before the comparison, so a name like ../x.png
	 * resolves outside dir and is refused, as is a name that resolves to dir itself; a path that
	 * cannot be built counts as outside.
	 */
	private static boolean estDansRepertoire(File dir, File file) {
		try {
			Path base = dir.toPath().toAbsolutePath().normalize();
			Path chemin = file.toPath().toAbsolutePath().normalize();
			return !chemin.equals(base) && chemin.startsWith(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}

	private String imgToString(File img) throws Exception {
		Log.debug("imgToString : " + img.getName());

		FileInputStream fis = null;
		fis = new FileInputStream(img);
		ByteArrayOutputStream bais;
		try {
			Log.debug("imgToString : new FileInputStream OK");

			// Presizes the buffer to the file length and copies the file byte by byte; the input
			// stream is closed in the finally block even when reading fails.
			bais = new ByteArrayOutputStream((int) img.length());
			Log.debug("imgToString : new ByteArrayOutputStream OK");
			int c = -1;
			while ((c = fis.read()) != -1) {
				bais.write(c);
			}
			Log.debug("imgToString : ByteArrayOutputStream write OK");
		} finally {
			fis.close();
		}
		Log.debug("imgToString : fis.close OK");

		return DatatypeConverter.printBase64Binary(bais.toByteArray());
	}
	
}
