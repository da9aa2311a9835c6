/*
 * Serves as the business-service layer behind the screens by implementing IBusinessService, mostly
 * by forwarding each call unchanged to one of ten data-access objects. Reference reads go to
 * referentielDal, administrative writes to adminDal, patrols to vehiculesDal, publication to
 * publicationDal, and winter-viability segments (BarreauVH) to vhDal. The few methods with logic
 * of their own reset or confirm those segments. They either load a delegation/centre's segments,
 * stamp them and batch-save them, or build one template BarreauVH and pass it with a cutoff date
 * (current date minus a validity in minutes) to vhDal. The synthesis depublication uses the same
 * cutoff to decide whether the published message is stale.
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
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.beans.DatePublication;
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

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BusinessServiceIHMDAO implements IBusinessService {
	/**
	 * Data-access delegates; the methods below hold no state of their own beyond these references
	 * and route each call to the matching one.
	 */
	IReferentielDAO referentielDal;
	IMcigDAO mcigDal;
	IEvenementsDAO evenements;
	IVehiculeDAO vehiculesDal;
	IAdminDAO adminDal;
	IVhDAO vhDal;
	IPublicationDAO publicationDal;
	IPhotoDAO photoDal;
	IIconDAO iconDal;
	IExportDAO exportDal;
	
	
	
	/**
	 * Mail recipients and recipient lists are written through adminDal, while the corresponding
	 * lists are read back through referentielDal (getListeDestinataireMails, getListesDiffusions).
	 */
	public void creerDestinataireMail(DestinataireMail destinataire) {
		adminDal.creerDestinataireMail(destinataire);
	}
	
	
	public void updateDestinataireMail(DestinataireMail destinataire) {
		adminDal.updateDestinataireMail(destinataire);
	}
	
	@Override
	public List<ListeDestinataireMail> getListeDestinataireMails() {
		return referentielDal.getListeDestinataireMails();
	} 
	
	
	/**
	 * Returns whatever int adminDal.creerListeDestinatairesMail produces, passed back without
	 * change.
	 */
	public int creerListeDestinatairesMail(ListeDestinataireMail liste) {
		return adminDal.creerListeDestinatairesMail(liste);
	}
	
	
	public void updateListeDestinatairesMail(ListeDestinataireMail liste) {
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
	
	
	/**
	 * Both maps go to adminDal in a single call; they use the same String-to-Integer shape that
	 * getDesciptionDiffusionEvt returns.
	 */
	public void updateMailConfiguration(Map<String,Integer> diffusion, Map<String,Integer> evenements){
		adminDal.updateMailConfiguration(diffusion,evenements);
	}
	
	
	
	public void verifierVehiculesEnDifficultes(){
		vehiculesDal.updateVehiculesEnDifficultes();
	}


	public Map<String, ReformulationDescription> getReformulations() {
		return referentielDal.getReformulations();
	}


	public void updateReformulationPublication(ReformulationDescription reformulation) {
		adminDal.updateReformulationPublication(reformulation);
		
	}
	
	public void depublierEvenement(Evenement e){
		publicationDal.depublierEvenement(e);
	}
	
	
	/**
	 * The five text lines are handed to publicationDal positionally, so their order here is the
	 * order the DAO receives.
	 */
	public void publierEvenement (Evenement e, String ligne1, String ligne2, String ligne3, String ligne4,String ligne5){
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
		return vehiculesDal.getVehiculesEnIntervention(filtre,dateHisto);
	}


	/**
	 * Two overloads with the same name: this one takes only vehicle codes, the next adds a history
	 * date; each calls the vehiculesDal overload with the same arguments.
	 */
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules) {
		return vehiculesDal.getTronconsCompletsPatrouilles(codeVehicules);
	}
	
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules,Date dateHisto) {
		return vehiculesDal.getTronconsCompletsPatrouilles(codeVehicules,dateHisto);
	}


	public List<Situation> getEvenementsASynchroniserDatex2(EvenementFiltre filtreSql, List<FiltreJava> filtresJava) {
		return evenements.getEvenementsASynchroniserDatex2(filtreSql,filtresJava);
	}


	@Override
	public Evenement getDernierEvenementActif(Evenement evenement) {
		return evenements.getDernierEvenementActif(evenement);
	}


	@Override
	public byte[] getPhoto(String hash) {
		return photoDal.getPhoto(hash);
	}

	/**
	 * On délègue au photoDal
	 */
	@Override
	public void sauvegarderPhoto(String hash, byte[] data) {
		photoDal.sauvegarderPhoto(hash, data);
	}
	
	@Override
	public boolean isPhotoExist(String hash){
		return photoDal.isPhotoExist(hash);
	}


	public File getNatureIconHd(String code) {
		return iconDal.getNatureIconHd(code);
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
		return mcigDal.creerMainCourante(user,mc,typePoste);
	}


	public void fermerMainCourante(MainCourante mc,Commentaire c) {
		mcigDal.fermerMainCourante(mc,c);
	}


	/**
	 * Any exception thrown by vehiculesDal propagates unchanged; debutPatrouille, finPatrouille
	 * and reprisePatrouille all declare throws Exception.
	 */
	public void debutPatrouille(DonneesSynchro d, boolean ajoutCommentaire)throws Exception {
		vehiculesDal.debutPatrouille(d,ajoutCommentaire);
	}


	public void finPatrouille(DonneesSynchro d, boolean ajoutCommentaire)throws Exception {
		vehiculesDal.finPatrouille(d,ajoutCommentaire);
	}


	public void verifierPatrouilleEtMainCouranteObsoletes() {
		mcigDal.verifierPatrouilleEtMainCouranteObsoletes();
		
	}


	@Override
	public void deconnexion(MainCourante m) {
		mcigDal.deconnexion(m);
	}


	/**
	 * Exposed as getListeCircuit, but the data comes from referentielDal.getCircuits.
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
	
	public String getDelegationCommune(String commune){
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


	/**
	 * Four getBarreauxVH overloads: by coordinate flag, with no argument, by delegation and
	 * centre, and by delegation, centre and coordinate flag; each forwards to the referentielDal
	 * overload with the same parameters.
	 */
	public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees) {
		return referentielDal.getBarreauxVH(sansCoordonnees);
	}
	public List<BarreauVH> getBarreauxVH() {
		return referentielDal.getBarreauxVH();
	}
	
	public List<BarreauVH> getBarreauxVH(String delegation, String centre) {
		return referentielDal.getBarreauxVH(delegation,centre);
	}
	public BarreauVH getBarreauVH(String tronconId, boolean sansCoordonnees) {
		return referentielDal.getBarreauVH(tronconId, sansCoordonnees);
	}


	public void updateBarreauVH(BarreauVH barreau) {
		vhDal.updateBarreauVH(barreau);
	}
	
	public void updateBarreauVHCCH(BarreauVH barreau) {
		vhDal.updateBarreauVHCCH(barreau);
	}
	
	public void updateBarreauxVH(List<BarreauVH> barreaux) {
		vhDal.updateBarreauxVH(barreaux);
	}
	
	/**
	 * Confirms that nothing changed for a delegation/centre by re-stamping every loaded segment
	 * with the current date and the given mcig identifier, leaving all other fields as they are.
	 */
	public void pasDeChangementBarreauxVH(String delegation, String centre, String mcigId) {
		// One Date is created before the loop so every segment in the batch gets exactly the same
		// update time.
		Date date = new Date();
		// Uses the three-argument overload with sansCoordonnees set to true; a null or empty
		// result skips the DAO call entirely.
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre,true);
		if (barreaux != null && barreaux.size() > 0) {
			for(BarreauVH barreau : barreaux){
				barreau.setMajDate(date);
				barreau.setMcig(mcigId);
				
			}
			// A single batch save after all segments are stamped, rather than one update per
			// segment.
			vhDal.updateBarreauxVH(barreaux);
		}
		
	}


	/**
	 * Resets every segment of a delegation/centre to its default values, keeping the same load,
	 * stamp and batch-save pattern as pasDeChangementBarreauxVH.
	 */
	public void remiseAZeroBarreauxVH(String delegation, String centre, String mcigId) {
		// On récupère la liste des barreaux
		Date date = new Date();
		// C1 is the fallback value for the reset.
		ConstantesPrismCommun.EnumVHTypeCCH vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.C1;
		// valueOf fails if the configured "vh.raz.valeur" is absent (null), not a String, or not
		// an EnumVHTypeCCH constant name; the empty catch then keeps C1, so a bad setting silently
		// yields C1.
		try {
			vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.valueOf((String) getConfiguration().get("vh.raz.valeur"));

		} catch (Exception e) {
		}
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre,true);
		if (barreaux != null && barreaux.size() > 0) {
			for(BarreauVH barreau : barreaux){
				barreau.setMajDate(date);
				// Both cch and cch2 receive the same reset value; the remaining fields get EGAL or
				// NR codes, the text "NR" for temperature, and empty comments.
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
				// Unlike the date-based variants below, this path never calls setPublie, so the
				// loaded publication flag is saved unchanged.
				barreau.setMcig(mcigId);
			}
			vhDal.updateBarreauxVH(barreaux);
		}
	}
	
	
	/**
	 * Builds one reset template and passes it to vhDal together with a cutoff date, instead of
	 * loading and updating segments one by one.
	 */
	public void remiseAZeroBarreauxVH(Date dateCourante,int nbMinutesValidites, ConstantesPrismCommun.EnumVHTypeCCH cch, String mcigId){
		
		GregorianCalendar gc =  new GregorianCalendar();
		gc.setTime(dateCourante);
		// The calendar is lenient by default, so a negative minute rolls back the hour: 10:05 with
		// nbMinutesValidites = 30 sets MINUTE to -25, which normalizes to 09:35.
		gc.set(Calendar.MINUTE, gc.get(Calendar.MINUTE)-nbMinutesValidites);
		
		// Template segment: same default values as the delegation/centre reset, but the CCH value
		// comes from the caller and publie is forced to true.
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
		
		// Receives the cutoff (gc.getTime()), not dateCourante, plus the NR code of EnumVHTypeCCH
		// as the third argument.
		vhDal.updateBarreauVH(gc.getTime(), barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue());
		
	}

	/**
	 * Publication variant of the reset; returns the DAO outcome so the caller can tell whether the
	 * update succeeded.
	 */
	public boolean remiseAZeroBarreauxVHPublication(Date dateCourante, int nbMinutesValidites, ConstantesPrismCommun.EnumVHTypeCCH cch, String mcigId) {
		
		GregorianCalendar gc =  new GregorianCalendar();
		gc.setTime(dateCourante);
		gc.set(Calendar.MINUTE, gc.get(Calendar.MINUTE)-nbMinutesValidites);
		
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
		

		// Reads the configuration flag with false as its default, so a missing key takes the
		// fixed-cutoff branch at the end.
		if(getConfiguration().getBoolean("CONFIG_VALIDITE_TRONCON_VH_VARIABLE", false)){
			
			// In the variable-validity branch, dateCourante is passed rather than the cutoff, so
			// the computed gc only matters in the else branch.
			if (!vhDal.updateBarreauVHPublicationDureeValiditeVariable(dateCourante, barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue()))
				return false;
			// The second update runs only if the publication update returned true and
			// CONFIG_RAZ_TRONCON_VH_VARIABLE is set; its result then becomes the return value, and
			// without that flag the method returns true.
			if (getConfiguration().getBoolean("CONFIG_RAZ_TRONCON_VH_VARIABLE",false)){
				return vhDal.updateBarreauVHDureeValiditeVariable(dateCourante, barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue());
			}
			return true;
		}else{
		// Fixed-validity path: the cutoff computed above is passed to updateBarreauVHPublication
		// and its result is returned directly.
		return  vhDal.updateBarreauVHPublication(gc.getTime(), barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue());
		}

	}


	/**
	 * Depublishes the VH synthesis copy only when the published synthesis is older than the
	 * validity window; returns true only when it did so.
	 */
	public boolean remiseAZeroSyntheseVHPublication(Date dateCourante,int nbMinutesValidites) {
		
		GregorianCalendar gc =  new GregorianCalendar();
		gc.setTime(dateCourante);
		// Same lenient cutoff arithmetic as the segment resets: dateCourante 12:00 with 60 minutes
		// gives an 11:00 cutoff.
		gc.set(Calendar.MINUTE, gc.get(Calendar.MINUTE)-nbMinutesValidites);
		
		Synthese synthese = publicationDal.getMessageSynthesePublication();
		// No synthesis or no date counts as nothing to depublish; with an 11:00 cutoff, a
		// synthesis dated 10:59 is depublished, while one dated exactly 11:00 is not, because
		// before is strict.
		if (synthese == null || synthese.getDate() == null || !synthese.getDate().before(gc.getTime()))
			return false;
		
		vhDal.depublierCopieSyntheseVH();
		return true;
	}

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


	public void reprisePatrouille(DonneesSynchro d, boolean ajoutCommentaire)throws Exception {
		vehiculesDal.reprisePatrouille(d,ajoutCommentaire);
	}


	/**
	 * Unlike the other patrol transitions, this one declares no checked exception.
	 */
	public void pausePatrouille(DonneesSynchro d, boolean ajoutCommentaire) {
		vehiculesDal.pausePatrouille(d,ajoutCommentaire);		
	}


	@Override
	public NatureExport getNatureExport(Nature nature, String format) {
		return exportDal.getNaturesExport( nature,  format);
	}


	public NatureExport getNatureExport(String code, String libelle) {
		return exportDal.getNatureExport(code ,libelle);
	}


	public ModuleMetier getModuleMetier(String libelleModuleMetier) {
		return referentielDal.getModuleMetier(libelleModuleMetier);
	}


	/**
	 * Four getNatureExport overloads go to exportDal: by nature, by nature and format, by code and
	 * label, and by a list of natures; the first two call the DAO's getNaturesExport.
	 */
	public List<NatureExport> getNatureExport(List<Nature> natures) {
		return exportDal.getNatureExport(natures);
	}


	/**
	 * Returns the Calendar from publicationDal.getDerniereDatePublication as is.
	 */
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


	/**
	 * The third argument of the DAO call is always null here; the no-argument overload below calls
	 * a separate DAO method.
	 */
	public String getEvenementsPubliesJSON(String status, String nature) {
		return publicationDal.getEvenementsPubliesJSON(status,nature,null);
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
	
	/**
	 * getExtentMcig returns one rectangle, while getExtentMcig2 further down returns an array from
	 * a separate mcigDal method.
	 */
	public Rectangle2D getExtentMcig(String mcigId) {
		return mcigDal.getExtentMcig(mcigId);
	}
	public Rectangle2D getExtentPatrouille(String id_patrouille) {
		return vehiculesDal.getExtentPatrouille(id_patrouille);
	}
	/**
	 * Overload for several patrols at once; it returns a single Rectangle2D computed by
	 * vehiculesDal for the whole list.
	 */
	public Rectangle2D getExtentPatrouille(List<String> ids_patrouille) {
		return vehiculesDal.getExtentPatrouille(ids_patrouille);
	}

	public Rectangle2D getExtentCircuit(String circuitId) {
		return referentielDal.getExtentCircuit(circuitId);
	};
	
	public Rectangle2D[] getExtentMcig2(String mcigId) {
		return mcigDal.getExtentMcig2(mcigId);
	}


	/**
	 * The event and its boolean state are passed through to the events DAO in one call.
	 */
	public void programmeEvenement(Evenement event, boolean etat) {
		evenements.programmeEvenement(event, etat);
	}

	public File getModuleMetierIcon(String code){
		return iconDal.getModuleMetierIcon(code);
	}
	
	
	/**
	 * Refreshes the referential through referentielDal.update first, and only after that calls
	 * initialiserScoopCorrespondance.
	 */
	public void initialiserReferentiel(){
		referentielDal.update();
		initialiserScoopCorrespondance();
	}
	
	/**
	 * Patrol publication and depublication both go through publicationDal, keyed by the patrol
	 * identifier string.
	 */
	public void publierPatrouilleVH(String idPatrouille) {
		publicationDal.publierPatrouilleVH(idPatrouille);
	}
	
	public void depublierPatrouilleVH(String idPatrouille) {
		publicationDal.depublierPatrouilleVH(idPatrouille);
	}

}
