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
import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.NatureExport;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Implements IBusinessService mostly by forwarding each call to a DAO interface. Only the VH
 * barreau and synthesis reset methods combine configuration, dates and several DAO calls.
 */
public class BusinessServiceDAO implements IBusinessService {

	IReferentielDAO referentielDal;
	IMcigDAO mcigDal;
	IEvenementsDAO evenements;
	IVehiculeDAO vehiculesDal;
	IAdminDAO adminDal;
	IVhDAO vhDal;
	IPublicationDAO publicationDal;
	IPhotoDAO photoDal;
	/**
	 * iconDal is the only DAO obtained at construction, from DAOFactory. The other fields have no
	 * initializer here and stay null until assigned, so any method that delegates to them throws
	 * NullPointerException before then.
	 */
	IIconDAO iconDal = DAOFactory.getInstance().getIconDAO();
	IExportDAO exportDal;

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

	public void publierEvenement(Evenement e, String ligne1, String ligne2, String ligne3, String ligne4, String ligne5) {
		publicationDal.publierEvenement(e, ligne1, ligne2, ligne3, ligne4, ligne5);
	}

	public Map<String, String[]> getValeursReformulation() {
		return referentielDal.getValeursReformulation();
	}

	public void deleteListeDestinatairesMail(ListeDestinataireMail liste) {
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

	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules) {
		return vehiculesDal.getTronconsCompletsPatrouilles(codeVehicules);
	}

	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules, Date dateHisto) {
		return vehiculesDal.getTronconsCompletsPatrouilles(codeVehicules, dateHisto);
	}

	public List<Situation> getEvenementsASynchroniserDatex2(EvenementFiltre filtreSql, List<FiltreJava> filtresJava) {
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

	public BulletinMediaVH getStructureBulletinMediaVH() {
		return vhDal.getStructureBulletinMediaVH();
	}

	public BulletinMediaVH getInformationsBulletinMediaVH() {
		return vhDal.getInformationsBulletinMediaVH();
	}

	public void enregistrerBulletinMedia(BulletinMediaVH bulletin) {
		vhDal.enregistrerBulletinMedia(bulletin);
	}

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
	 * Only the update date and mcig change, so every observed value on the barreaux is kept and
	 * re-stamped as current. A null or empty list writes nothing.
	 */
	public void pasDeChangementBarreauxVH(String delegation, String centre, String mcigId) {
		// One Date instance is created before the loop, so every barreau in the batch carries the
		// same timestamp.
		Date date = new Date();
		// The barreaux are loaded without coordinates, since only attribute fields are changed
		// before the batch update.
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, true);
		if (barreaux != null && barreaux.size() > 0) {
			for (BarreauVH barreau : barreaux) {
				barreau.setMajDate(date);
				barreau.setMcig(mcigId);
			}
			// A single batch update covers the whole list, after all the barreaux have been
			// modified in memory.
			vhDal.updateBarreauxVH(barreaux);
		}
	}

	/**
	 * Resets every barreau of the delegation and centre to the configured CCH and NR values, and
	 * stamps them with one shared date and the given mcig. A null or empty list writes nothing.
	 */
	public void remiseAZeroBarreauxVH(String delegation, String centre, String mcigId) {
		Date date = new Date();
		ConstantesPrismCommun.EnumVHTypeCCH vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.C1;
		try {
			// valueOf needs the exact constant name, including case. A missing key gives a null
			// name and a non-String value fails the cast, so both also end in the catch.
			vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.valueOf((String) getConfiguration().get("vh.raz.valeur"));
		} catch (Exception e) {
			// valeur absente ou invalide : C1 par défaut
		}
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, true);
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
				// The temperature is set to the literal "NR" rather than to an enum value like the
				// other fields.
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
	 * Applies exactly the same reset values as remiseAZeroBarreauxVH, driven by the same
	 * vh.raz.valeur key. Changing one method without the other makes the two diverge.
	 */
	public void previsionPatrouilleBarreauxVH(String delegation, String centre, String mcigId) {
		Date date = new Date();
		ConstantesPrismCommun.EnumVHTypeCCH vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.C1;
		try {
			vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.valueOf((String) getConfiguration().get("vh.raz.valeur"));
		} catch (Exception e) {
			// valeur absente ou invalide : C1 par défaut
		}
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, true);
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
	 * Builds one template barreau with the reset values and the given cch, marked as published.
	 * vhDal receives it together with gc.getTime(), which here equals dateCourante because no
	 * offset is applied.
	 */
	public void remiseAZeroBarreauxVH(Date dateCourante, int nbMinutesValidites, ConstantesPrismCommun.EnumVHTypeCCH cch, String mcigId) {
		GregorianCalendar gc = new GregorianCalendar();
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
		// The reset state is written as published, so the reset values themselves become the
		// published ones.
		barreau.setPublie(true);
		barreau.setMcig(mcigId);
		vhDal.updateBarreauVHDureeValiditeVariable(gc.getTime(), barreau, cch.getValue());
	}

	/**
	 * Returns true as soon as any one of the DAO updates below reports a change. The template
	 * barreau carries the reset values, and each call chooses the rows it applies to from the date
	 * and the NR code it is given.
	 */
	public boolean remiseAZeroBarreauxVHPublication(Date dateCourante, int nbMinutesValidites, ConstantesPrismCommun.EnumVHTypeCCH cch, String mcigId) {
		GregorianCalendar gc = new GregorianCalendar();
		// la date d'inactivité, c'est la date courante - nbMinutesValidites
		gc.setTime(dateCourante);
		// Calendar is lenient by default, so a negative minute rolls back into the previous hours
		// or days. For example, 10:05 minus 30 gives minute -25, which normalizes to 09:35, and
		// 00:10 minus 30 gives 23:40 on the day before.
		gc.set(Calendar.MINUTE, gc.get(Calendar.MINUTE) - nbMinutesValidites);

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

		// raz les données externes si configuration active
		boolean response = false;
		// This step runs first, and its exception is only logged at debug level. A failure here
		// therefore leaves response unchanged and never stops the publication reset that follows.
		if (getConfiguration().getBoolean("publication.donnees_externes.vh", false)) {
			try {
				if (vhDal.updateBarreauVHDonnesExterne(gc.getTime(), barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue())) {
					response = true;
				}
			} catch (Exception e) {
				Log.debug("RAZ Donnes externes", e);
			}
		}

		// Unlike the other branch, this one hands over dateCourante itself. The cutoff computed
		// from nbMinutesValidites is not passed to either call here.
		if (getConfiguration().getBoolean("CONFIG_VALIDITE_TRONCON_VH_VARIABLE", false)) {
			if (vhDal.updateBarreauVHPublicationDureeValiditeVariable(dateCourante, barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue())) {
				response = true;
			}
			// The CONFIG_RAZ_TRONCON_VH_VARIABLE flag is read only inside the variable-validity
			// branch. With variable validity off, it has no effect.
			if (getConfiguration().getBoolean("CONFIG_RAZ_TRONCON_VH_VARIABLE", false)) {
				if (vhDal.updateBarreauVHDureeValiditeVariable(dateCourante, barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue())) {
					response = true;
				}
			}
			return response;
		} else {
			// Uses the cutoff date, dateCourante minus nbMinutesValidites, as the inactivity
			// limit.
			if (vhDal.updateBarreauVHPublication(gc.getTime(), barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue())) {
				response = true;
			}
			return response;
		}
	}

	public void updateBarreauVHDonnesExterne(List<BarreauVH> barreaux) {
		vhDal.updateBarreauVHDonnesExterne(barreaux);
	}

	/**
	 * Unpublishes the VH synthesis copy only if the current synthesis was published before
	 * dateCourante minus nbMinutesValidites. A null synthesis or a null date returns false and
	 * changes nothing.
	 */
	public boolean remiseAZeroSyntheseVHPublication(Date dateCourante, int nbMinutesValidites) {
		GregorianCalendar gc = new GregorianCalendar();
		// la date d'inactivité, c'est la date courante - nbMinutesValidites
		gc.setTime(dateCourante);
		gc.set(Calendar.MINUTE, gc.get(Calendar.MINUTE) - nbMinutesValidites);
		Synthese synthese = publicationDal.getMessageSynthesePublication();
		if (synthese != null && synthese.getDate() != null) {
			// before() is strict, so a synthesis dated exactly at the cutoff is kept. With
			// dateCourante 12:00 and 60 minutes, one dated 10:59 is removed and one dated 11:00
			// stays.
			if (synthese.getDate().before(gc.getTime())) { // la date de publication de la synthese courante est avant la date d'expiration 
				// on efface donc la synthese
				vhDal.depublierCopieSyntheseVH();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The two-argument getBarreauxVH overload returns barreaux with coordinates, while the reset
	 * methods pass true here to skip them.
	 */
	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordonnees) {
		return referentielDal.getBarreauxVH(delegation, centre, sansCoordonnees);
	}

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

	public void pausePatrouille(DonneesSynchro d, boolean ajoutCommentaire) {
		vehiculesDal.pausePatrouille(d, ajoutCommentaire);
	}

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

	public Calendar getDatePublication() {
		return publicationDal.getDerniereDatePublication();
	}

	public String getCoordonneesEvenementsJSON() {
		return publicationDal.getCoordonneesEvenementsJSON();
	}

	public String getDerniereDatePublicationJSON(DatePublication datePublication) {
		return publicationDal.getDerniereDatePublicationJSON(datePublication);
	}

	public String getDerniereDatePublicationJSON() {
		return publicationDal.getDerniereDatePublicationJSON();
	}

	public String getEvenementsPubliesJSON(String status, String nature) {
		return publicationDal.getEvenementsPubliesJSON(status, nature, null);
	}

	public String getEvenementsPubliesJSON() {
		return publicationDal.getEvenementsPubliesJSON();
	}

	public String getConfigurationJSON() {
		return publicationDal.getConfigurationJSON();
	}

	public String getNaturesJSON() {
		return referentielDal.getNaturesJSON();
	}

	public Rectangle2D getExtentTroncons(List<String> tronconsId) {
		return referentielDal.getExtentTroncons(tronconsId);
	}

	public Rectangle2D getExtentMcig(String mcigId) {
		return mcigDal.getExtentMcig(mcigId);
	}

	public Rectangle2D getExtentPatrouille(String id_patrouille) {
		return vehiculesDal.getExtentPatrouille(id_patrouille);
	}

	public Rectangle2D getExtentPatrouille(List<String> ids_patrouille) {
		return vehiculesDal.getExtentPatrouille(ids_patrouille);
	}

	public Rectangle2D getExtentCircuit(String circuitId) {
		return referentielDal.getExtentCircuit(circuitId);
	}

	public Rectangle2D[] getExtentMcig2(String mcigId) {
		return mcigDal.getExtentMcig2(mcigId);
	}

	public void programmeEvenement(Evenement event, boolean etat) {
		evenements.programmeEvenement(event, etat);
	}

	public File getModuleMetierIcon(String code) {
		return iconDal.getModuleMetierIcon(code);
	}
}
