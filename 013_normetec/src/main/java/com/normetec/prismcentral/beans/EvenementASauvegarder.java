/*
 * Wraps an event to be saved with the data handled alongside it: attached photos, the previous
 * version of the event, flags for Datex2 broadcast, mail sending, VNM synchronisation and
 * localisation in a thread, and optional territory information. The constructor is protected, so
 * outside subclasses and the package, instances come from the static aSauvegarder overloads. Each
 * overload fills a different subset of fields and leaves the rest at Java defaults (null, false).
 * The Extension overload reads two flags from configuration and then delegates to the boolean
 * overload.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.evenements.Evenement;

import java.util.List;

/**
 * event associated to his attachments informations and a flag to indicate if it
 * has to be send by mail
 * 
 * 
 */
public class EvenementASauvegarder implements IEvenementASauvegarder {

	private Evenement e;

	private List<Object> photos;

	private Evenement ancien;

	protected boolean diffuserDatex2;

	protected boolean envoyerParMail;
	
	protected boolean vnmSynchro;
	
	protected boolean localiseDansThread;
	
	protected InfoTerritoire infoTerritoire = null;

	/**
	 * Sets only the event and photos; ancien and infoTerritoire stay null and every flag is false.
	 */
	public static IEvenementASauvegarder aSauvegarder(Evenement e,
			List<Object> photos) {
		EvenementASauvegarder eas = new EvenementASauvegarder(e);
		eas.photos = photos;
		return eas;
	}

	/**
	 * obtenir un EvenementASauvegarder
	 * 
	 * @param e
	 * @param photos
	 * @param ancien
	 * @param config
	 *            PrismCurrentConfiguration
	 * @return
	 */
	public static IEvenementASauvegarder aSauvegarder(Evenement e,
			List<Object> photos, Evenement ancien,
			Extension config, boolean vnmSynchro, boolean localiseDansThread) {
		// A missing key gives envoyerParMail true and diffuserDatex2 false; a present value counts
		// as true only for "1", "true" or "Y". The mail flag is passed before the Datex2 flag,
		// matching the parameter order of the next overload.
		return aSauvegarder(e, photos, ancien, config.getBoolean("envoyerParMail", true), config.getBoolean("diffuserDatex2", false), vnmSynchro, localiseDansThread);
	}

	public static IEvenementASauvegarder aSauvegarder(Evenement e,
			List<Object> photos, Evenement ancien,
			boolean envoyerParMail, boolean diffuserDatex2, boolean vnmSynchro, boolean localiseDansThread) {

		EvenementASauvegarder eas = new EvenementASauvegarder(e);
		eas.photos = photos;
		eas.ancien = ancien;
		eas.diffuserDatex2 = diffuserDatex2;
		eas.envoyerParMail = envoyerParMail;
		eas.vnmSynchro = vnmSynchro;
		eas.localiseDansThread = localiseDansThread;
		return eas;
	}
	
	/**
	 * Same as the previous overload, but also stores infoTerritoire, which the other overloads
	 * leave null.
	 */
	public static IEvenementASauvegarder aSauvegarder(Evenement e,
			List<Object> photos, Evenement ancien,
			boolean envoyerParMail, boolean diffuserDatex2, boolean vnmSynchro, boolean localiseDansThread, InfoTerritoire infoTerritoire) {

		EvenementASauvegarder eas = new EvenementASauvegarder(e);
		eas.photos = photos;
		eas.ancien = ancien;
		eas.diffuserDatex2 = diffuserDatex2;
		eas.envoyerParMail = envoyerParMail;
		eas.vnmSynchro = vnmSynchro;
		eas.localiseDansThread = localiseDansThread;
		eas.infoTerritoire = infoTerritoire;
		return eas;
	}

	/**
	 * Event only: photos, ancien and infoTerritoire are null and all four flags are false.
	 */
	public static IEvenementASauvegarder aSauvegarder(Evenement e) {
		return new EvenementASauvegarder(e);
	}

	protected EvenementASauvegarder(Evenement e) {
		super();
		this.e = e;
	}

	public Evenement getEvenement() {
		return e;
	}

	public boolean isDiffuserDatex2() {
		return diffuserDatex2;
	}

	public boolean isEnvoyerParMail() {
		return envoyerParMail;
	}

	public boolean isVnmSynchro() {
		return vnmSynchro;
	}
	
	public boolean isLocaliseDansThread() {
		return localiseDansThread;
	}

	public List<Object> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Object> photos) {
		this.photos = photos;
	}

	public Evenement getAncien() {
		return ancien;
	}

	public void setAncien(Evenement ancien) {
		this.ancien = ancien;
	}

	@Override
	public InfoTerritoire getInfoTerritoire() {
		return infoTerritoire;
	}

	public void setInfoTerritoire(InfoTerritoire infoTerritoire) {
		this.infoTerritoire = infoTerritoire;
	}

	
}
