/*
 * Business service that answers IBusinessService calls by forwarding each one to a data-access
 * object for its area: reference data, admin settings, events, vehicles and patrols, the main
 * courante, photos, icons, VH road segments, publication and export. Most methods pass their
 * arguments through unchanged and return the DAO result as is. The real logic is in the VH barreau
 * operations. These load a delegation and centre's barreaux, stamp them with one shared timestamp
 * and the mcig id, and write them back in one batch. The publication resets work out a validity
 * cutoff and merge several DAO results according to configuration flags. The class keeps no state
 * beyond its DAO references.
 */
package com.normetec.prismcentral.service;
import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2r.TronconEq2r;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IExportDAO;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IPhotoDAO;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.ListeDiffusion;
import com.normetec.prismcentral.beans.NatureExport;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BusinessServiceDAO implements IBusinessService {

	/**
	 * These references have no initializer in this class, only iconDal does. A call that goes
	 * through one of them before it has been set fails with a NullPointerException.
	 */
	IReferentielDAO referentielDal;
	IMcigDAO mcigDal;
	IEvenementsDAO evenements;
	IVehiculeDAO vehiculesDal;
	IAdminDAO adminDal;
	IVhDAO vhDal;
	IPublicationDAO publicationDal;
	IPhotoDAO photoDal;
	/**
	 * Fetched once from the DAOFactory singleton when the instance is created, so every icon
	 * lookup on this instance uses the same DAO.
	 */
	IIconDAO iconDal = DAOFactory.getInstance().getIconDAO();
	IExportDAO exportDal;

	public int creerListeDestinatairesMail(ListeDestinataireMail liste)

	{

		return adminDal.creerListeDestinatairesMail(liste);

	}

	public void updateListeDestinatairesMail(ListeDestinataireMail liste)

	{

		adminDal.updateListeDestinatairesMail(liste);

	}

	@Override
	public List<ListeDiffusion> getListesDiffusions() {

		return referentielDal.getListesDiffusions();
	}

	@Override
	public Map<String, List<DescriptionNature>> getDescriptionsNatureMap() {

		return referentielDal.getDescriptionsNatureMap();
	}

	@Override
	public Map<String, Integer> getDesciptionDiffusionEvt() {

		return referentielDal.getDesciptionDiffusionEvt();
	}

	public void updateMailConfiguration(Map<String, Integer> diffusion, Map<String, Integer> evenements) {

		adminDal.updateMailConfiguration(diffusion, evenements);
	}

	/**
	 * Forwards to updateVehiculesEnDifficultes, which is an update call on the vehicle DAO and not
	 * a read, so running this check can change stored vehicle state.
	 */
	public void verifierVehiculesEnDifficultes() {

		vehiculesDal.updateVehiculesEnDifficultes();
	}

	public Map<String, ReformulationDescription> getReformulations() {

		return referentielDal.getReformulations();

	}

	public void updateReformulationPublication(ReformulationDescription reformulation) {

		adminDal.updateReformulationPublication(reformulation);
	}

	public void depublierEvenement(Evenement e) {

		publicationDal.depublierEvenement(e);
	}

	/**
	 * The five display lines go to the publication DAO unchanged and in the same order, together
	 * with the event.
	 */
	public void publierEvenement(Evenement e,String ligne1,String ligne2,String ligne3,String ligne4,String ligne5) {

		publicationDal.publierEvenement(e,ligne1,ligne2,ligne3,ligne4,ligne5);
	}

	public Map<String, String[]> getValeursReformulation() {

		return referentielDal.getValeursReformulation();
	}

	public void deleteListeDestinatairesMail(ListeDestinataireMail liste)

	{

		adminDal.deleteListeDestinatairesMail(liste);

	}

	public void deleteDestinataireMail(DestinataireMail object) {

		adminDal.deleteDestinataireMail(object);

	}

	@Override
	public void ajoutCommentaire(MainCourante mc, Commentaire c) {

		mcigDal.ajouterCommentaire(mc, c);
	}

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre, Date dateHisto) {

		return vehiculesDal.getVehiculesEnIntervention(filtre, dateHisto);
	}

	/**
	 * Overload without a history date. The next overload adds dateHisto and forwards both
	 * arguments to the vehicle DAO.
	 */
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules) {

		return vehiculesDal.getTronconsCompletsPatrouilles(codeVehicules);
	}

	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules, Date dateHisto) {

		return vehiculesDal.getTronconsCompletsPatrouilles(codeVehicules, dateHisto);
	}

	/**
	 * The SQL filter and the list of Java-side filters are both handed to the events DAO as they
	 * are; nothing is filtered here.
	 */
	public List<Situation> getEvenementsASynchroniserDatex2(EvenementFiltre filtreSql,
			List<FiltreJava> filtresJava) {

		return evenements.getEvenementsASynchroniserDatex2(filtreSql, filtresJava);
	}

	@Override
	public Evenement getDernierEvenementActif(Evenement evenement) {

		return evenements.getDernierEvenementActif(evenement);

	}

	@Override
	public byte[] getPhoto(String hash) {

		return photoDal.getPhoto(hash);
	}

	@Override
	public void sauvegarderPhoto(String hash, byte[] data) {

		photoDal.sauvegarderPhoto(hash, data);
	}

	@Override
	public boolean isPhotoExist(String hash) {
		return photoDal.isPhotoExist(hash);
	}

	/**
	 * The icon methods return a File supplied by the icon DAO, looked up by code or by name and
	 * value.
	 */
	public File getNatureIconHd(String code) {

		return iconDal.getNatureIconHd(code);
	}

	public File getIconHd(String code) {

		return iconDal.getIconHd(code);

	}

	public File getVehicleIcon(String code) {

		return iconDal.getVehicleIcon(code);
	}

	public File getImageComboItemIcon(String nom, String valeur) {

		return iconDal.getImageComboItemIcon(nom, valeur);
	}

	public Map<String, Map<String, byte[]>> getImagesComposantsChoixImage(List<NatureOuRaccourci> natures) {

		return iconDal.getImagesComposantsChoixImage(natures);
	}

	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(VehiculeFiltre filtre) {

		return vehiculesDal.getVehiculesEnInterventionHistorique(filtre);
	}

	public MainCourante creerMainCourante(PrismCentralUser user, MainCourante mc, int typePoste) {
		return mcigDal.creerMainCourante(user, mc, typePoste);

	}

	public void fermerMainCourante(MainCourante mc, Commentaire c) {
		mcigDal.fermerMainCourante(mc, c);

	}

	/**
	 * Checked exceptions from the vehicle DAO reach the caller. The same is true of
	 * reprisePatrouille, but pausePatrouille declares none.
	 */
	public void debutPatrouille(DonneesSynchro d, boolean ajoutCommentaire) throws Exception {
		vehiculesDal.debutPatrouille(d, ajoutCommentaire);
	}

	public void finPatrouille(DonneesSynchro d, boolean ajoutCommentaire) throws Exception {
		vehiculesDal.finPatrouille(d, ajoutCommentaire);
	}

	public void verifierPatrouilleEtMainCouranteObsoletes() {
		mcigDal.verifierPatrouilleEtMainCouranteObsoletes();

	}

	@Override
	public void deconnexion(MainCourante m) {

		mcigDal.deconnexion(m);
	}

	/**
	 * Maps to referentielDal.getCircuits; the method name differs only at this level.
	 */
	@Override
	public Map<String, Circuit> getListeCircuit() {

		return referentielDal.getCircuits();
	}

	public List<TronconEq2r> getTronconsEq2r() {
		throw new UnsupportedOperationException();
	}

	public List<String> getListeCommunes() {

		return referentielDal.getListeCommunes();
	}

	public String getDelegationCommune(String commune) {

		return referentielDal.getDelegationCommune(commune);

	}

	public void ajouterTronconEq2r(TronconEq2r troncon) {
		throw new UnsupportedOperationException();
	}

	public void updateTronconEq2r(TronconEq2r troncon) {
		throw new UnsupportedOperationException();
	}

	public void deleteTronconEq2r(TronconEq2r troncon) {
		throw new UnsupportedOperationException();
	}

	public Map<Integer, Date> getDatesVisiteTronconsEq2r(Date date, List<TronconEq2r> troncons) {

		throw new UnsupportedOperationException();
	}

	// Bulletins média VH
	public BulletinMediaVH getStructureBulletinMediaVH() {

		return vhDal.getStructureBulletinMediaVH();
	}

	public BulletinMediaVH getInformationsBulletinMediaVH() {

		return vhDal.getInformationsBulletinMediaVH();
	}

	public void enregistrerBulletinMedia(BulletinMediaVH bulletin) {
		vhDal.enregistrerBulletinMedia(bulletin);

	}

	// Barreaux VH
	public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees) {

		return referentielDal.getBarreauxVH(sansCoordonnees);
	}

	public List<BarreauVH> getBarreauxVH() {

		return referentielDal.getBarreauxVH();
	}

	public List<BarreauVH> getBarreauxVH(String delegation, String centre) {

		return referentielDal.getBarreauxVH(delegation, centre);
	}

	public BarreauVH getBarreauVH(String tronconId, boolean sansCoordonnees) {

		return referentielDal.getBarreauVH(tronconId, sansCoordonnees);
	}

	public void updateBarreauVH(BarreauVH barreau) {

		vhDal.updateBarreauVH(barreau);

	}

	public void updateBarreauVH(BarreauVH barreau, boolean force) {

		vhDal.updateBarreauVH(barreau, force);

	}

	public void updateBarreauVHCCH(BarreauVH barreau) {

		vhDal.updateBarreauVHCCH(barreau);

	}

	public void updateBarreauVHCCH(BarreauVH barreau, boolean force) {

		vhDal.updateBarreauVHCCH(barreau, force);

	}

	public void updateBarreauxVH(List<BarreauVH> barreaux) {

		vhDal.updateBarreauxVH(barreaux);

	}

	/**
	 * Records that nothing changed. Each barreau keeps its road-condition fields, and only its
	 * update date and mcig id are refreshed before the batch is written back.
	 */
	public void pasDeChangementBarreauxVH(String delegation, String centre, String mcigId) {
		// One Date object serves the whole loop, so every barreau in the batch gets exactly the
		// same update timestamp.
		Date date = new Date();

		// Calls the three-argument getBarreauxVH of this class with sansCoordonnees set to true,
		// which forwards to the reference DAO.
		List<BarreauVH> barreaux = this.getBarreauxVH(delegation, centre, true);

		// A null or empty list skips the DAO write entirely, so no update call is made for a
		// delegation and centre with no barreaux.
		if (barreaux != null && barreaux.size() > 0) {
			for (BarreauVH barreau : barreaux) {

				barreau.setMajDate(date);
				barreau.setMcig(mcigId);
			}

			vhDal.updateBarreauxVH(barreaux);
		}
	}

	/**
	 * Resets every barreau of the delegation and centre to a neutral state. Both cch fields take
	 * the configured code, the trend becomes EGAL, each other condition field becomes NR, and both
	 * comments are emptied. The result is then saved in one batch.
	 */
	public void remiseAZeroBarreauxVH(String delegation, String centre, String mcigId) {

		Date date = new Date();
		ConstantesPrismCommun.EnumVHTypeCCH vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.C1;
		try {
			// A missing key makes valueOf(null) throw NullPointerException. An unknown name throws
			// IllegalArgumentException, and a non-String value fails the cast. All three cases
			// reach the catch below.
			vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.valueOf((String) getConfiguration().get("vh.raz.valeur"));
		} catch (Exception e) {
			// valeur absente ou invalide : on garde C1
		}

		List<BarreauVH> barreaux = this.getBarreauxVH(delegation, centre, true);

		if (barreaux != null && barreaux.size() > 0) {
			for (BarreauVH barreau : barreaux) {

				barreau.setMajDate(date);
				barreau.setCch(vhTypeCCH.getValue());
				barreau.setCch2(vhTypeCCH.getValue());
				barreau.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.EGAL.getValue());
				barreau.setEquipements(ConstantesPrismCommun.EnumVHTypeEquipement.NR.getValue());
				barreau.setEtatChaussee(ConstantesPrismCommun.EnumVHEtatChaussees.NR.getValue());
				barreau.setMeteo(ConstantesPrismCommun.EnumVHMeteo.NR.getValue());
				barreau.setTraitement(ConstantesPrismCommun.EnumVHTraitement.NR.getValue());
				barreau.setTemperature("NR");
				barreau.setVent(ConstantesPrismCommun.EnumVHVent.NR.getValue());
				barreau.setCommentaire("");
				barreau.setCommentaireInterne("");
				barreau.setMcig(mcigId);
			}

			vhDal.updateBarreauxVH(barreaux);
		}
	}

	/**
	 * Applies exactly the same reset as the list-based remiseAZeroBarreauxVH above, including the
	 * vh.raz.valeur lookup with C1 as the fallback and the single batch write.
	 */
	public void previsionPatrouilleBarreauxVH(String delegation, String centre, String mcigId) {

		Date date = new Date();
		ConstantesPrismCommun.EnumVHTypeCCH vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.C1;
		try {
			vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.valueOf((String) getConfiguration().get("vh.raz.valeur"));
		} catch (Exception e) {
			// valeur absente ou invalide : on garde C1
		}

		List<BarreauVH> barreaux = this.getBarreauxVH(delegation, centre, true);

		if (barreaux != null && barreaux.size() > 0) {
			for (BarreauVH barreau : barreaux) {

				barreau.setMajDate(date);
				barreau.setCch(vhTypeCCH.getValue());
				barreau.setCch2(vhTypeCCH.getValue());
				barreau.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.EGAL.getValue());
				barreau.setEquipements(ConstantesPrismCommun.EnumVHTypeEquipement.NR.getValue());
				barreau.setEtatChaussee(ConstantesPrismCommun.EnumVHEtatChaussees.NR.getValue());
				barreau.setMeteo(ConstantesPrismCommun.EnumVHMeteo.NR.getValue());
				barreau.setTraitement(ConstantesPrismCommun.EnumVHTraitement.NR.getValue());
				barreau.setTemperature("NR");
				barreau.setVent(ConstantesPrismCommun.EnumVHVent.NR.getValue());
				barreau.setCommentaire("");
				barreau.setCommentaireInterne("");
				barreau.setMcig(mcigId);
			}

			vhDal.updateBarreauxVH(barreaux);
		}
	}

	/**
	 * Builds no row list. It fills one template barreau with the reset values and hands it to the
	 * vh DAO, together with a reference date and the given cch code.
	 */
	public void remiseAZeroBarreauxVH(Date dateCourante, int nbMinutesValidites,
			ConstantesPrismCommun.EnumVHTypeCCH cch, String mcigId) {

		GregorianCalendar gc = new GregorianCalendar();

		// The calendar is not shifted here, so gc.getTime() gives the same instant as
		// dateCourante.
		gc.setTime(dateCourante);

		BarreauVH barreau = new BarreauVH();
		barreau.setMajDate(dateCourante);
		barreau.setCch(cch.getValue());
		barreau.setCch2(cch.getValue());
		barreau.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.EGAL.getValue());
		barreau.setEquipements(ConstantesPrismCommun.EnumVHTypeEquipement.NR.getValue());
		barreau.setEtatChaussee(ConstantesPrismCommun.EnumVHEtatChaussees.NR.getValue());
		barreau.setMeteo(ConstantesPrismCommun.EnumVHMeteo.NR.getValue());
		barreau.setTraitement(ConstantesPrismCommun.EnumVHTraitement.NR.getValue());
		barreau.setTemperature("NR");
		barreau.setVent(ConstantesPrismCommun.EnumVHVent.NR.getValue());
		barreau.setCommentaire("");
		barreau.setCommentaireInterne("");
		// Unlike the list-based resets, the template is marked as published.
		barreau.setPublie(true);
		barreau.setMcig(mcigId);

		vhDal.updateBarreauVHDureeValiditeVariable(gc.getTime(), barreau, cch.getValue());
	}

	/**
	 * Resets published barreaux, where the cutoff and the DAO calls depend on configuration flags.
	 * It returns true as soon as any DAO call reports true, and false when none does or none runs.
	 * The template gets the given cch, but every DAO call receives the NR code.
	 */
	public boolean remiseAZeroBarreauxVHPublication(Date dateCourante, int nbMinutesValidites,
			ConstantesPrismCommun.EnumVHTypeCCH cch, String mcigId) {
		GregorianCalendar gc = new GregorianCalendar();

		gc.setTime(dateCourante);
		// The calendar is lenient, so a negative minute value rolls back into the previous hour.
		// For example, 10:05 with 30 minutes of validity sets MINUTE to -25, which becomes 09:35.
		gc.set(GregorianCalendar.MINUTE, gc.get(GregorianCalendar.MINUTE) - nbMinutesValidites);

		BarreauVH barreau = new BarreauVH();
		barreau.setMajDate(dateCourante);
		barreau.setCch(cch.getValue());
		barreau.setCch2(cch.getValue());
		barreau.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.EGAL.getValue());
		barreau.setEquipements(ConstantesPrismCommun.EnumVHTypeEquipement.NR.getValue());
		barreau.setEtatChaussee(ConstantesPrismCommun.EnumVHEtatChaussees.NR.getValue());
		barreau.setMeteo(ConstantesPrismCommun.EnumVHMeteo.NR.getValue());
		barreau.setTraitement(ConstantesPrismCommun.EnumVHTraitement.NR.getValue());
		barreau.setTemperature("NR");
		barreau.setVent(ConstantesPrismCommun.EnumVHVent.NR.getValue());
		barreau.setCommentaire("");
		barreau.setCommentaireInterne("");
		barreau.setPublie(true);
		barreau.setMcig(mcigId);

		// Set to true only, never back to false, so the result is the logical OR of all the DAO
		// calls that run.
		boolean response = false;

		// External-data publication runs only when publication.donnees_externes.vh is true, and it
		// is off when the key is missing. It uses the shifted cutoff.
		if (getConfiguration().getBoolean("publication.donnees_externes.vh", false)) {
			try {
				if (vhDal.updateBarreauVHDonnesExterne(gc.getTime(), barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue()))
					response = true;
			} catch (Exception e) {
				// A failure here is logged at debug level and ignored. The variable-validity and
				// fixed-validity calls below still run, and response keeps its current value.
				Log.debug("RAZ Donnes externes", e);
			}
		}

		// Variable-validity mode passes dateCourante itself rather than the shifted cutoff, since
		// in this mode the validity period is handled by the DAO call.
		if (getConfiguration().getBoolean("CONFIG_VALIDITE_TRONCON_VH_VARIABLE", false)) {

			if (vhDal.updateBarreauVHPublicationDureeValiditeVariable(dateCourante, barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue()))
				response = true;

			// Checked only inside variable-validity mode. When CONFIG_VALIDITE_TRONCON_VH_VARIABLE
			// is false, CONFIG_RAZ_TRONCON_VH_VARIABLE has no effect.
			if (getConfiguration().getBoolean("CONFIG_RAZ_TRONCON_VH_VARIABLE", false))
				if (vhDal.updateBarreauVHDureeValiditeVariable(dateCourante, barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue()))
					response = true;
		} else {

			// Fixed-validity mode uses the cutoff, which is dateCourante minus nbMinutesValidites
			// minutes.
			if (vhDal.updateBarreauVHPublication(gc.getTime(), barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue()))
				response = true;

		}
		return response;
	}

	public void updateBarreauVHDonnesExterne(List<BarreauVH> barreaux) {

		vhDal.updateBarreauVHDonnesExterne(barreaux);

	}

	/**
	 * Unpublishes the copy of the VH synthesis once it is older than the validity window. It
	 * returns true only when that unpublish call was made.
	 */
	public boolean remiseAZeroSyntheseVHPublication(Date dateCourante, int nbMinutesValidites) {
		GregorianCalendar gc = new GregorianCalendar();

		gc.setTime(dateCourante);
		gc.set(GregorianCalendar.MINUTE, gc.get(GregorianCalendar.MINUTE) - nbMinutesValidites);

		Synthese synthese = publicationDal.getMessageSynthesePublication();

		// A null synthesis or a null date returns false. For example, at 12:00 with 60 minutes the
		// cutoff is 11:00, so a synthesis dated 10:45 is unpublished and one dated 11:00 is kept,
		// because before() is strict.
		if (synthese != null && synthese.getDate() != null && synthese.getDate().before(gc.getTime())) {

			vhDal.depublierCopieSyntheseVH();
			return true;
		}

		return false;
	}

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordonnees) {

		return referentielDal.getBarreauxVH(delegation, centre, sansCoordonnees);
	}

	/**
	 * Returns the latest VH update time as a long from the reference DAO, with no conversion here.
	 */
	public long getMaxDateMiseAJourVH() {

		return referentielDal.getMaxDateMiseAJourVH();
	}

	public Bounds getBoundsCommune(String comm) {

		return referentielDal.getBoundsCommune(comm);
	}

	public List<DefinitionCritere> getDefinitionsCriteresEq2r() {

		throw new UnsupportedOperationException();
	}

	public List<Integer> getCriteresEq2rDesactives() {

		throw new UnsupportedOperationException();
	}

	public void supprimerCritereEq2r(int object) {
		throw new UnsupportedOperationException();
	}

	public void activerCritereEq2r(int object, boolean enable) {
		throw new UnsupportedOperationException();
	}

	public void ajouterCritereEq2r(DefinitionCritere crit) {
		throw new UnsupportedOperationException();
	}

	public void updateCritereEq2r(DefinitionCritere crit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<NatureExport> getNatureExport(Nature nature) {

		return exportDal.getNaturesExport(nature);
	}

	public void reprisePatrouille(DonneesSynchro d, boolean ajoutCommentaire) throws Exception {

		vehiculesDal.reprisePatrouille(d, ajoutCommentaire);
	}

	/**
	 * Unlike the start, end and resume patrol calls, this one declares no checked exception.
	 */
	public void pausePatrouille(DonneesSynchro d, boolean ajoutCommentaire) {

		vehiculesDal.pausePatrouille(d, ajoutCommentaire);
	}

	/**
	 * The single-format variant forwards to exportDal.getNaturesExport with a format. The
	 * code-and-libelle and list variants below call exportDal.getNatureExport instead.
	 */
	@Override
	public NatureExport getNatureExport(Nature nature, String format) {

		return exportDal.getNaturesExport(nature, format);
	}

	public NatureExport getNatureExport(String code, String libelle) {

		return exportDal.getNatureExport(code, libelle);

	}

	public ModuleMetier getModuleMetier(String libelleModuleMetier) {

		return referentielDal.getModuleMetier(libelleModuleMetier);
	}

	public List<NatureExport> getNatureExport(List<Nature> natures) {

		return exportDal.getNatureExport(natures);

	}

	/**
	 * Returns the publication DAO's latest publication date as a Calendar.
	 */
	public Calendar getDatePublication() {
		return publicationDal.getDerniereDatePublication();
	}

	/**
	 * The JSON string comes from the publication DAO and is returned as is; it is not parsed or
	 * checked here.
	 */
	public String getCoordonneesEvenementsJSON() {

		return publicationDal.getCoordonneesEvenementsJSON();

	}

}
