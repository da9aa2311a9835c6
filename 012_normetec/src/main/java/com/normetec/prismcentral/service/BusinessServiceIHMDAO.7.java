/*
 * Implements the interface's business service for the user interface. Most methods forward their
 * arguments unchanged to one of several DAO handles, or to the cartography service. The main logic
 * is in administrative-unit management. creerUa, updateUa and archiveUa treat a unit whose parent
 * is "DIR" as a delegation and any other unit as a centre. For a centre, they walk the parent
 * chain with recupererUaParent to find its delegation and to build a "|"-separated path. The
 * integer key "ihm.ws.mode" selects which DAO lists units, and in mode 1 it also keeps scoop
 * correspondence tables in sync after writes.
 */
package com.normetec.prismcentral.service;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.FauchageExploitation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Parametre;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.Ua;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureEtDescriptionScoop;
import com.normetec.prismbirtbean.PatrouilleSemaineList;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueFauchageBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IFauchageDAO;
import com.normetec.prismcentral.DAO.IImportDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IScoopDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOConfigurationException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BulletinInforoute;
import com.normetec.prismcentral.beans.BulletinMediaVH2;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.EvenementInforoute;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.NiveauServicePeriode;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ProfilScoop;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvert;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.ICartoService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Service métier de l'IHM qui délègue aux couches DAO.
 */
public class BusinessServiceIHMDAO implements IBusinessService {

	/**
	 * Reference-data DAO handle, used here for VH bars, road characteristics, exploitation levels,
	 * fauchage statistics, nature ordering, and deletion of zones, bars and components.
	 */
	IReferentielDAO referentielDal;
	/**
	 * Receives new central actions.
	 */
	IMcigDAO mcigDal;
	IFauchageDAO fauchageDal;
	/**
	 * Event DAO handle, used for the weekly patrol report bean and for checking whether an event
	 * has a photo.
	 */
	IEvenementsDAO evenements;
	/**
	 * Vehicle DAO handle behind patrol searches, patrol localisations, treated sections and
	 * intervention visas.
	 */
	IVehiculeDAO vehiculesDal;
	/**
	 * Administration DAO handle for units, parameters, profiles and vehicle brands.
	 */
	IAdminDAO adminDal;
	/**
	 * VH DAO handle for updated bars, history by date and the list of bulletin centres.
	 */
	IVhDAO vhDal;
	IImportDAO importDal;
	/**
	 * Scoop DAO handle, which supplies the unit list when the mode is not 0 and owns the scoop
	 * correspondence tables.
	 */
	IScoopDAO scoopDal;

	
	/**
	 * Turns an axis plus department/PR/abscissa references into coordinate lists, which the two
	 * import methods and localisationTroncon use.
	 */
	ICartoService cartoDal;
	
	public void nouvelleAction(ActionCentral actionCentral) {
			mcigDal.nouvelleAction(actionCentral);
		
		
	}

	public PatrouilleSemaineList getPatrouilleSemaineBean(Timestamp debut,
			Timestamp fin) {
		return this.evenements.getPatrouilleSemaineBean(debut, fin);
	}
	

	
	public List<BarreauVH> getBarreauVHMisAJour(Date dateDerniereVerification) {
		return  vhDal.getTronconsVHMiseAJour(dateDerniereVerification);
	}



	/**
	 * The search limits and time bounds go through untouched, so the vehicle DAO alone decides how
	 * nbRechecheMax, tempsMax and tempsOffsetInitial apply.
	 */
	public List<Patrouille> getPatrouilles(double latitude, double longitude, String delegation, String centre, int nbRechecheMax, Timestamp tempsMax, Timestamp tempsOffsetInitial) {
		return vehiculesDal.getPatrouilles(latitude, longitude, delegation, centre, nbRechecheMax, tempsMax, tempsOffsetInitial);
	}

	public List<Localisation> getLocalisationsPatrouille(String idMCIG){
		return vehiculesDal.getLocalisationsPatrouille(idMCIG);
	}
	
	public Collection<TronconSuivi> getTronconPatrouille(String idMCIG, boolean maintenant) {
		return vehiculesDal.getTronconPatrouille(idMCIG, maintenant);
	}
	public void previsionPatrouilleBarreauxVH(String delegation, String centre, java.lang.String mcigId) {}
	
	public void previsionPatrouilleBarreauxVH(String delegation, String centre, int nbPatrouilleCategorieVH2, java.lang.String mcigId) {}
	
	public void previsionPatrouilleBarreauxVH(int nbPatrouilleCategorieVH2, java.lang.String mcigId) {}
	
	public java.util.List<Patrouille> getPatrouilles(String mcigId) {
		return vehiculesDal.getPatrouilles(mcigId);
	}

	public List<BarreauVH> getBarreauxVH(boolean filtrerDate, boolean miseEnService) {
		return referentielDal.getBarreauxVH(filtrerDate, miseEnService);
	}

	public java.util.List<java.lang.String> getCentresBulletinOrdonnees() {
		return null;
	}
	public List<BarreauVH> getBarreauxVH(java.lang.String delegation, java.lang.String centre, boolean sansCoordonnees, boolean parArchivage) {
		return referentielDal.getBarreauxVH(delegation, centre, sansCoordonnees, parArchivage);
	}

	public java.util.Date getHistoriqueCCHDate(Date dateData) {
		return vhDal.getHistoriqueCCHDate(dateData);
	}

	public List<BarreauVH> getHistoriqueCCHTroncon(Date dateRecherchee) {
		return vhDal.getHistoriqueCCHTroncon(dateRecherchee);
	}

	public List<BarreauVH> getHistoriqueTronconVH(Date dateHistoriqueRecherche) {
		return vhDal.getHistoriqueTronconVH(dateHistoriqueRecherche);
	}
	public BulletinMediaVH2 initBulletinMediaVH() {return null;}

	@Override
	public boolean viserVehiculeEnIntervention(VehiculeEnIntervention v) {
		return vehiculesDal.viserVehiculeEnIntervention(v);
	}

	@Override
	public boolean isEvenementHasPhoto(long id) {
		return evenements.isEvenementHasPhoto(id);
	}

	@Override
	public SyntheseViseeBean getSyntheseViseeBean(Timestamp dateDebut, Timestamp dateFin, int typePatrouille, String delegation, String centre) {
		return vehiculesDal.getSyntheseViseeBean(dateDebut, dateFin, typePatrouille, delegation, centre);
	}

	public void enregistrerBulletinMediaVH2(BulletinMediaVH2 bulletin){}

	public BulletinMediaVH2 getDernierBulletinMediaVH(){	return null; }
	
	public BulletinMediaVH2 getBulletinMediaVH(int id_bulletin){return null;}
	
	public BulletinInforoute getDernierBulletinInforoute(){return null;}

	public List<String> getCentresBulletin() {
		return vhDal.getCentresBulletin();
	}
	@Override
	public Collection<TronconSuivi> getTronconsSales(List<Integer> modulesMetiers) {
		return vehiculesDal.getTronconsSales(modulesMetiers);
	}

	@Override
	public Collection<TronconSuivi> getTronconsDeneiges(List<Integer> modulesMetiers) {
		return vehiculesDal.getTronconsDeneiges(modulesMetiers);
	}

	public java.util.Collection<com.normetec.prismcentral.beans.TronconSuivi> getTronconsSalageDeneigement(java.util.Set<java.lang.String> mcigIds) {
		return vehiculesDal.getTronconsSalageDeneigement(mcigIds);
	}
	
	@Override
	public List<String> getListeCaracteristiquesRoute() {
		return referentielDal.getListeCaracteristiquesRoute();
	}
	@Override
	public List<FauchageExploitation> getFauchageExploitation(List<FiltreJava> filtresJava) {
		return null;
	}
	public List<SyntheseTableauBordStatistiqueFauchageBean> getStatistiqueFauchageTroncons(List<Centre> listCentre, Timestamp firstDate, int bufferSize, int ratio, boolean precalcul, String fonctionTypeTraitement) {
		return referentielDal.getStatistiqueFauchageTroncons(listCentre, firstDate, bufferSize, ratio, precalcul, fonctionTypeTraitement);
	}
	
	@Override
	public Date getDateGenerationStatSchemaFauchage() {
		return referentielDal.getDateGenerationStatSchemaFauchage();
	}

	public List<SyntheseTableauBordStatistiqueFauchageBean> getFauchageStatistiqueSchema(
		List<Centre> listeCentre, 
		Timestamp dateFauchageDebut,
		Timestamp dateFauchageFin,
		int bufferSize, 
		int encode,
		String typeTraitement,
		boolean supprimerTroncon) 
	{
		
		
		return fauchageDal.getFauchageStatistiqueSchema(listeCentre, dateFauchageDebut, dateFauchageFin, bufferSize, encode, typeTraitement, supprimerTroncon);
	}
	@Override
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getModuleMetierSRStatistiqueSchema(
			ModuleMetier mm, List<Centre> listeCentre, Timestamp dateSRDebut, Timestamp dateSRFin, 
			int bufferSize, int encode, String typeTraitement, boolean supprimerTroncon) {
		return null;
	}

	public List<String> getNiveauxExploitation() {
		return referentielDal.getNiveauxExploitation();
	}

	public List<String> getNiveauxExploitation(String string) {
		return null;
	}
	
	@Override
	public void arriveeDomicile(PrismCentralUser prismCentralUser, MapDescription mapDescription) {
		
	}
	
	public java.util.List<Ua> getUas() {

		// The mode is read from configuration on every call, and an absent key counts as 0. Mode 0
		// reads units from the admin DAO, and any other value, not only 1, reads them from the
		// scoop DAO.
		if(ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 0) {
			return adminDal.getUas();
		}
		else {
			// Mode scoop
			return scoopDal.getUas();
		}
	}
	/**
	 * Unlike getUas, this always queries the scoop DAO, whatever the configured mode.
	 */
	public java.util.List<Ua> getUasScoop() {
		return scoopDal.getUas();
	}
    
	public Map<String, Map<String, List<PrismAction>>> getListePrismActions() {
		return null;
	}

	public List<PrismAction> getPrismActions(String strNature, Evenement evenement) {
		return null;
	}

	public DescriptionNature getDescriptionFromCode(String codeDescription) {
		return null;
	}

	public Map<String, Integer> getNaturesMm() {
		return null;
	}

	public void supprimerMarqueVehicule(MarqueVehicule marque) {
		adminDal.supprimerMarqueVehicule(marque);
	}

	/**
	 * Linear scan that returns the first unit whose name equals ua's parent name, so with
	 * duplicate names the earliest in the list wins. The result is null when ua has no parent or
	 * no unit carries that name.
	 */
	protected Ua recupererUaParent(final List<Ua> uas, Ua ua) {
		if(ua.getParent() == null) {
			return null;
		}
		for (Iterator<Ua> iterator = uas.iterator(); iterator.hasNext();) {
			Ua uaTemp = iterator.next();
			if(uaTemp.getName().equals(ua.getParent())) {
				return uaTemp;
			}
		}
		return null;
	}
	
	/**
	 * Climbs the parent chain until it reaches the ancestor whose own parent is "DIR". Example:
	 * C1→S1→D1→DIR returns D1, and a centre whose direct parent is D1 gets D1 on the first pass.
	 * The result is null if any ancestor is missing from uas.
	 */
	protected Ua recupererDelegation(final List<Ua> uas, Ua ua) {
		if(ua.getParent() == null) {
			return null;
		}
		while(true) {
			Ua uaTemp = recupererUaParent(uas, ua);
			if(uaTemp == null) {
				// Il n'y a pas de parent on ne peut rien calculer
				return null;
			}
			if(uaTemp.getParent().equals("DIR")) {
				return uaTemp;
			}
			else {
				// Moves one level up and repeats the lookup from the parent.
				ua = uaTemp;
			}
		}
	}
	
	/**
	 * Builds the chain of names from ua upward, stopping below the delegation, with the top-most
	 * name first. Trace for C1→S1→D1→DIR: pass one gives "C1" and the parent S1 is not under DIR,
	 * so it goes on. Pass two prepends "|" then "S1", giving "S1|C1", and the parent D1 is under
	 * DIR, so it stops. A centre directly under its delegation gets just its own name.
	 */
	protected String calculerPath(final List<Ua> uas, Ua ua) {
		if(ua.getParent() == null) {
			return null;
		}
		StringBuffer path = new StringBuffer();
		boolean bFirst = true;
		while(true) {
			if(bFirst) {
				bFirst = false;
			}
			else {
				// The separator goes in before the name on every pass except the first, so no
				// stray "|" ever trails at the right end.
				path.insert(0, "|");
			}
			// Inserting at position 0 puts each higher ancestor to the left of the names already
			// collected.
			path.insert(0, ua.getName());
			
			Ua uaTemp = recupererUaParent(uas, ua);
			if(uaTemp == null) {
				// Il n'y a pas de parent on a fini de calculer le path
				break;
			}
			// The delegation itself is left out of the path. Reaching it ends the walk.
			if(uaTemp.getParent().equals("DIR")) {
				break;
			}
			else {
				ua = uaTemp;
			}
		}
		return path.toString();
		
	}
	
	/**
	 * Bounds are built only when the minimum X is set, and the other three box values are copied
	 * without their own check. Otherwise the new delegation or centre is stored with null bounds.
	 */
	@Override
	public void creerUa(Ua ua) {
		Bounds b = null;
		if (ua.getBoxMinX() != null) {
			b = new Bounds();
			b.setMinx(ua.getBoxMinX());
			b.setMiny(ua.getBoxMinY());
			b.setMaxx(ua.getBoxMaxX());
			b.setMaxy(ua.getBoxMaxY());
		}

		// c'est une délégation ou un centre?
		if (ua.getParent().equals("DIR")) {
			Delegation d = new Delegation();
			d.setNom(ua.getName());
			d.setBounds(b);
			adminDal.creerDelegation(d);
			// In mode 1 the scoop identifier is mapped to the delegation name, with null as the
			// centre because a delegation has none.
			if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
				scoopDal.ajouterCorrespondanceUA(ua.idScoop, d.getNom(), null);
			}
		} else {
			Centre c = new Centre();
			c.setNom(ua.getName());
			c.setBounds(b);
			c.setParent(ua.getParent());
			// One unit list serves both the delegation lookup and the path. The lookups start from
			// ua's parent name, so only the ancestors, not the new centre, need to be in that
			// list.
			List<Ua> uas = this.getUas();
			c.setDelegation(recupererDelegation(uas, ua).getName());
			c.setPath(calculerPath(uas, ua));

			adminDal.creerCentre(c);
			if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
				// For a centre, the correspondence carries both the computed delegation name and
				// the centre name.
				scoopDal.ajouterCorrespondanceUA(ua.getIdScoop(), c.getDelegation(), c.getNom());
			}
		}
	}

	/**
	 * Mirrors creerUa but calls the admin DAO's UA update methods instead of the create methods,
	 * and recomputes the delegation and path from the current unit list.
	 */
	@Override
	public void updateUa(Ua ua) {
		Bounds b = null;
		if (ua.getBoxMinX() != null) {
			b = new Bounds();
			b.setMinx(ua.getBoxMinX());
			b.setMiny(ua.getBoxMinY());
			b.setMaxx(ua.getBoxMaxX());
			b.setMaxy(ua.getBoxMaxY());
		}

		// On ne modifie pas la direction
		if (ua.getName().equals("DIR")) {
			return;
		}
		
		// c'est une délégation ou un centre?
		if (ua.getParent().equals("DIR")) {
			Delegation d = new Delegation();
			d.setNom(ua.getName());
			d.setBounds(b);
			adminDal.updateDelegationUA(d);
			if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
				scoopDal.ajouterCorrespondanceUA(ua.idScoop, d.getNom(), null);
			}
		} else {
			Centre c = new Centre();
			c.setNom(ua.getName());
			c.setBounds(b);
			List<Ua> uas = this.getUas();
			c.setDelegation(recupererDelegation(uas, ua).getName());
			c.setParent(ua.getParent());
			c.setPath(calculerPath(uas, ua));
			adminDal.updateCentreUA(c);
			if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
				scoopDal.ajouterCorrespondanceUA(ua.getIdScoop(), c.getDelegation(), c.getNom());
			}
		}
	}

	/**
	 * Archiving sends only the name, the archive flag and, for centres, the recomputed hierarchy
	 * fields. It uses the plain update methods rather than the UA variants, and touches no bounds
	 * or scoop correspondence.
	 */
	@Override
	public void archiveUa(Ua ua) {
		// c'est une délégation ou un centre?
		if (ua.getParent().equals("DIR")) {
			Delegation d = new Delegation();
			d.setNom(ua.getName());
			d.setArchive(true);
			adminDal.updateDelegation(d);
		} else {
			Centre c = new Centre();
			c.setNom(ua.getName());
			List<Ua> uas = this.getUas();
			c.setDelegation(recupererDelegation(uas, ua).getName());
			c.setArchive(true);
			c.setParent(ua.getParent());
			c.setPath(calculerPath(uas, ua));
			adminDal.updateCentre(c);
		}

	}

	/**
	 * Hands out a connection straight from the DAO factory. This class does not commit or close
	 * it, so the caller manages the transaction.
	 */
	@Override
	public Connection getConnectionForTransaction() throws DAOConfigurationException, SQLException {
		return DAOFactory.getInstance().getConnection();
	}

	@Override
	public Map<Integer, ModuleMetier> getScoopCorresModuleMetier() {
		return scoopDal.getCorrespModuleMetier();
	}

	@Override
	public Commune getCommune(String code) {
		return null;
	}
	
	@Override
	public List<Partenaire> getListePartenaireExportEvenement(String codeNature)  throws SQLException {
		return null;
	}
	
	@Override
	public List<Partenaire> getListePartenaireExportEvenementAxione(String codeNature)  throws SQLException {
		return null;
	}
	/**
	 * Coordinates are requested only when Xs is null, so a zone that already has geometry keeps
	 * it. The integer PR values are passed as strings and the abscissas as doubles.
	 */
	@Override
	public void importZoneOmbre(ZoneSensible zo) {
		if (zo.getXs() == null) {
			try {
				List<List<double[]>> coordonnees = cartoDal.localisation(zo.getAxe(), zo.getDepartementPrDebut(), String.valueOf(zo.getPrDebut()), Integer.valueOf(zo.getAbscissePrDebut()).doubleValue(), zo.getDepartementPrFin(), String.valueOf(zo.getPrFin()), Integer.valueOf(zo.getAbscissePrFin()).doubleValue());
				// The first list in the result becomes the X vector and the second the Y vector,
				// through raw casts to Vector.
				zo.setXs((Vector) coordonnees.get(0));
				zo.setYs((Vector) coordonnees.get(1));
			} catch (ICartoService.LocalisationException e) {
				// A localisation failure is only logged at debug level, and the zone is still
				// imported below with its coordinates unset.
				Log.debug("Localisation error " + zo.getDescription());
			}
		}
		// Runs whether or not the coordinate lookup succeeded.
		this.importDal.importZoneOmbre(zo);
	}

	/**
	 * Straight pass-through, so unlike the import methods it lets the localisation exception reach
	 * the caller.
	 */
	@Override
	public List<List<double[]>> localisationTroncon(String axe, String dptd, String prd, double abd, String dptf, String prf, double abf) throws ICartoService.LocalisationException {
		return cartoDal.localisation(axe, dptd, prd, abd, dptf, prf, abf);
	}

	@Override
	public List<Parametre> getParametres() {
		return adminDal.getParametres();
	}

	@Override
	public void updateParametre(String cle, String valeurString) {
		adminDal.updateParametre(cle, valeurString);
	}

	@Override
	public void deleteZonesOmbre() {
		this.referentielDal.deleteZoneSensible(0);
	}
	
	/**
	 * Same pattern as importZoneOmbre: fill missing X/Y vectors from the cartography service, log
	 * a failure, then import regardless.
	 */
	@Override
	public void importBarreauxVH(BarreauVH bvh) {
		if (bvh.getXs() == null) {
			try {
				List<List<double[]>> coordonnees = cartoDal.localisation(bvh.getAxe(), bvh.getDepartementPrDebut(), String.valueOf(bvh.getPrDebut()), Integer.valueOf(bvh.getAbscissePrDebut()).doubleValue(), bvh.getDepartementPrFin(), String.valueOf(bvh.getPrFin()), Integer.valueOf(bvh.getAbscissePrFin()).doubleValue());
				bvh.setXs((Vector) coordonnees.get(0));
				bvh.setYs((Vector) coordonnees.get(1));
			} catch (ICartoService.LocalisationException e) {
				Log.debug("Localisation error " + bvh.getDescription());
			}
		}
		this.importDal.importBarreauVH(bvh);
	}
	
	@Override
	public void deleteBarreauxVH() {
		this.referentielDal.deleteBarreauxVH();
	}



	@Override
	public boolean exportationEvenementsInforoute(List<Partenaire> partenairesInforoute, List<Partenaire> partenairesToute, List<EvenementInforoute> evtsInforoute) {
		return false;
	}

	public void miseAJourOrdreNature(List<Nature> natures) {
		referentielDal.miseAJourOrdreNature(natures);
	}

	/**
	 * Deletes each listed scoop event correspondence one by one, then refreshes the correspondence
	 * data once at the end. An empty array still triggers the refresh.
	 */
	@Override
	public void deleteCorrespondanceEvent(String[] corresEvents) {
		for (String id : corresEvents) {
			scoopDal.supprimerCorrespondanceEvent(id);
		}
		scoopDal.updateCorresEvent();

	}

	/**
	 * Each entry's existing correspondence is deleted before the new one is added. This way
	 * re-inserting a scoop event id replaces its mapping instead of adding a second one, and the
	 * refresh runs once after the whole list.
	 */
	@Override
	public void insertCorrespondanceEvent(List<NatureEtDescriptionScoop> listeCorres) {
		for (NatureEtDescriptionScoop corresEvent : listeCorres) {
			scoopDal.supprimerCorrespondanceEvent(corresEvent.getIdEventScoop());
			scoopDal.ajouterCorrespondanceEvent(corresEvent);
		}
		scoopDal.updateCorresEvent();
	}

	/**
	 * The profile row is always deleted by id. In mode 1 the scoop mapping in
	 * "scoop.corres_profil" is also removed, keyed by the scoop id as a string.
	 */
	@Override
	public void deleteProfil(Profil profil) {
		adminDal.deleteProfil(profil.getId());
		if(ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
			// The cast through Object means that in mode 1 the profile must actually be a
			// ProfilScoop at runtime. Otherwise a ClassCastException is thrown after the admin
			// deletion has already run.
			scoopDal.supprimerCorrespondance("scoop.corres_profil", String.valueOf(((ProfilScoop)(Object)profil).getIdScoop()));
		}
	}

	@Override
	public void verifierDonneesVH() {
		// The bar geometry update runs before the VH data update, in that fixed order.
		this.importDal.updateGeometryBarreauVH();
		this.importDal.updateDonnesVH();
		
		
	}

	@Override
	public boolean deleteComposant(String nature) {
		return referentielDal.deleteComposant(nature);
	}

	@Override
	public void visaIntervention(PrismCentralUser u, Evenement event){
		
	}
	
	@Override
	public Rectangle2D getExtentTroncons(List<String> patrouilles) {
		return null;
	}

	@Override
	public List<NiveauServicePeriode> getNiveauxServicePeriodes(long idSr) {
		return null;
	}

	@Override
	public ApachePoiConvert getApachePoiConvert(String idConfig) {
		return null;
	}

	@Override
	public void exportEvenementAxione(Evenement event) throws Exception{
	}

	@Override
	public List<String> getVehiculesEnInterventionActivites(VehiculeEnIntervention vh) {
		return null;
	}

	@Override
	public Collection<? extends TronconSuivi> getTronconsSalageDeneigementActif(Set<String> idPatrouille) {
		return null;
	}

	@Override
	public Rectangle2D getExtentMcig(List<String> patrouilles) {
		return null;
	}

	@Override
	public File getIconHd(String natureCode) {
		return null;
	}
}
