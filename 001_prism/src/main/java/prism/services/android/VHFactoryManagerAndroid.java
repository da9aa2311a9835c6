/*
 * Tracks vehicle routes for the Android clients, with one route-building object per main courante
 * id held in a map from service start to service end. priseService creates and registers that
 * object and opens its first section, nouvellePosition turns received positions into GPS points
 * and feeds them to trace, and finService or verifierMaincourantesObsoletes closes the section and
 * drops the entry. trace appends only positions newer than the last one recorded, cuts the route
 * on implausible jumps and opens a new section when traffic condition, patrol or spreader data
 * change. A static per-module table decides whether spreader data are tracked.
 */
package prism.services.android;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismservlet.data.BusinessServiceFactory;

import gls.outils.GLS;
import gls.outils.fichier.FichierCONFIG;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import prism.commun.Utilisateur;
import prism.commun.Vehicule;
import prism.commun.vh.DonneeGpsPrism;
import prism.commun.vh.MetierVHFactory;
import prism.services.MyConfiguration;
import prism.services.ServiceBDPrism;
import prism.services.vh.ConfigBDVH;

/**
 *
 * Gestion des traces vehicules.
 *
 */
public class VHFactoryManagerAndroid {
	/**
	 * Lazily created by instanceOf; the constructor also fills the static saisieMceSalDen table.
	 */
	private static VHFactoryManagerAndroid instance;

	/**
	 * Keyed by main courante id; one entry per vehicle in service, added by priseService and
	 * removed when the service ends or goes idle.
	 */
	private HashMap<String, VHFactoryServerAndroid> traces = new HashMap<>();
	/**
	 *
	 * distance en metres pour detection de positionnement aberrant
	 *
	 */
	private static final int MAX_DISTANCE_ENTRE_POSITIONNEMENT_ERREUR = 500;

	/**
	 * Same configuration object handed to every VHFactoryServerAndroid built in priseService.
	 */
	private FichierCONFIG config = new FichierCONFIG();

	private MyConfiguration myConfig;

	/**
	 * UTM zone read once at construction and passed to every GPS point projection in getDonneeGps.
	 */
	private int zoneUTM;

	/**
	 * Module code to whether spreader data are handled; it stays null until the first instanceOf
	 * call, so the static peutSalerOuDeneiger needs the singleton to exist first.
	 */
	private static Map<Integer, Boolean> saisieMceSalDen;

	/**
	 * One hour in milliseconds; a route with no processing for longer is closed by
	 * verifierMaincourantesObsoletes.
	 */
	private static long MAX_INACTIVITE = 3600000;

	private VHFactoryManagerAndroid() {
		// Built before the configuration is loaded, so the table exists even if the constructor
		// then fails.
		initSaisieMceSalDen();
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
			// A configuration load failure aborts construction, leaving instance null so the next
			// instanceOf call retries.
			throw new IllegalStateException("ERREUR CHARGEMENT CONFIGURATION", e);
		}
		zoneUTM = MetierPrismAndroid.getZoneUTM();

		// Sets the EPSG code on the shared VH table configuration, which every later user of
		// ConfigBDVH.TABLE_CONFIG_VH then sees.
		ConfigBDVH.TABLE_CONFIG_VH.setEpsg(DonneesPrism.instanceOf().getEpsg());
		myConfig.getLogs()
				.debug("[VHFACTORYMANAGER]EPSG TABLE VH " + ConfigBDVH.TABLE_CONFIG_VH.getEpsg());
	}

	private void initSaisieMceSalDen() {
		saisieMceSalDen = new HashMap<>();
		// The raw casts only retype the key set of the module map so its codes can be read as int.
		for (int codeMm : (Set<Integer>) (Set) BusinessServiceFactory.getBusinessService().getModulesMetiers()
				.keySet()) {
			// ESH always handles spreader data; modules matching estModuleHerite(codeMm, 1) depend
			// on their configured actions; every other module gets false.
			if (codeMm == ConstantesPrismCommun.CODE_MM_ESH) {
				saisieMceSalDen.put(codeMm, true);
			} else if (MetierPrismAndroid.estModuleHerite(codeMm, 1)) {
				saisieMceSalDen.put(codeMm, peutSalerOuDeneigerVH(codeMm));
			} else {
				saisieMceSalDen.put(codeMm, false);
			}
		}
	}

	/**
	 * Reads the global actionsVH list; for a module matching estModuleHerite the key
	 * actionsVH.<module name> is read with the global list as its default, so a module without its
	 * own key inherits the global actions. An unknown module or any other code gives false.
	 */
	public static boolean peutSalerOuDeneigerVH(int codeMm) {
		String config = "actionsVH";
		String[] actionsVH = BusinessServiceFactory.getBusinessService().getConfiguration()
				.getTableauString("actionsVH", new String[0]);

		boolean peutSalerOuDeneiger = false;
		if (codeMm == ConstantesPrismCommun.CODE_MM_VH) {
			peutSalerOuDeneiger = peutSalerOuDeneigerVH(actionsVH);
		} else if (MetierPrismAndroid.estModuleHerite(codeMm, 1)) {
			ModuleMetier module = BusinessServiceFactory.getBusinessService().getModulesMetiers()
					.get(codeMm);
			if (module != null) {
				actionsVH = BusinessServiceFactory.getBusinessService().getConfiguration()
						.getTableauString(config.concat(".").concat(module.getNom()), actionsVH);
				peutSalerOuDeneiger = peutSalerOuDeneigerVH(actionsVH);
			}
		}
		return peutSalerOuDeneiger;
	}

	/**
	 * Global actions are checked first; only if they allow neither action are the listed modules
	 * tried, skipping the VH code and any code without a module. Per-module keys here default to
	 * an empty array, so there is no fallback to the global list. Once one module allows an action
	 * the guard on peutSalerOuDeneiger stops further lookups, for example global false and modules
	 * [A, B] with A allowing it gives true without reading B.
	 */
	public static boolean peutSalerOuDeneigerVH(List<Integer> listeModules) {
		String config = "actionsVH";
		String[] actionsVH = BusinessServiceFactory.getBusinessService().getConfiguration()
				.getTableauString("actionsVH", new String[0]);

		boolean peutSalerOuDeneiger = peutSalerOuDeneigerVH(actionsVH);
		if (!peutSalerOuDeneiger && !GLS.estVide(listeModules)) {
			for (int mm : listeModules) {
				if (!peutSalerOuDeneiger && mm != ConstantesPrismCommun.CODE_MM_VH) {
					ModuleMetier module = BusinessServiceFactory.getBusinessService()
							.getModulesMetiers().get(mm);
					if (module != null) {
						actionsVH = BusinessServiceFactory.getBusinessService().getConfiguration()
								.getTableauString(config.concat(".").concat(module.getNom()), new String[0]);
						peutSalerOuDeneiger = peutSalerOuDeneigerVH(actionsVH);
					}
				}
			}
			return peutSalerOuDeneiger;
		}
		return peutSalerOuDeneiger;
	}

	/**
	 * True when the actions contain "den" or "SAL", matched exactly as written; a null array gives
	 * false.
	 */
	public static boolean peutSalerOuDeneigerVH(String[] actionsVH) {
		if (actionsVH != null && (GLS.estDansLaListe(actionsVH, "den") || GLS.estDansLaListe(actionsVH, "SAL"))) {
			return true;
		}
		return false;
	}

	/**
	 * First call builds the instance; later calls return the same one.
	 */
	public static VHFactoryManagerAndroid instanceOf() {
		if (instance == null) {
			instance = new VHFactoryManagerAndroid();
		}
		return instance;
	}

	public VHFactoryServerAndroid getVhPourVehicule(String mcigId) {
		return traces.get(mcigId);
	}

	/**
	 * Altitude is truncated to int and speed to short before the point is projected in the
	 * configured UTM zone, with optional map matching.
	 */
	private DonneeGpsPrism getDonneeGps(Position position, boolean mapMatching) {
		return MetierVHFactory.getPointRabattu(position.getX(), position.getY(), (int) position.getAltitude(),
				(short) position.getVitesse(), position.getDate(), mapMatching, zoneUTM);
	}

	public void priseService(Utilisateur utilisateur, DonneesSynchro donneesSynchro) throws Exception {
		Vehicule vehicule;
		ServiceBDPrism metierPrism = new ServiceBDPrism();
		try {
			// A vehicle lookup failure is logged with the vehicle code and rethrown, so nothing is
			// registered.
			vehicule = metierPrism.rechercherVehicule(utilisateur, donneesSynchro.getMainCourrante().getCodeVehicule());
		} catch (Exception e) {
			myConfig.getLogs().error(
					"ERREUR VEHICULE INTROUVABLE - PRISE SERVICE " + donneesSynchro.getMainCourrante().getCodeVehicule(),
					e);
			throw e;
		}

		VHFactoryServerAndroid vhVehicule = new VHFactoryServerAndroid(donneesSynchro.getMainCourrante(), utilisateur,
				vehicule, config, false, peutSalerOuDeneiger(donneesSynchro), donneesSynchro.getMainCourrante().getId(),
				utilisateur.getMse(), donneesSynchro.getMainCourrante().getIdCircuit(),
				donneesSynchro.getMainCourrante().getIdPatrouille(), vehicule.getCode(), donneesSynchro);

		// With no position the first section starts with altitude -1.
		int altitude = -1;
		if (donneesSynchro.getPosition() != null) {
			altitude = (int) donneesSynchro.getPosition().getAltitude();
		}
		// NR is the traffic condition used when the client sends none, outside ESH.
		String cc = "NR";
		DonneesSaleuse ds = null;
		if (donneesSynchro != null) {
			// ESH always starts with spreader data, taken from the message or freshly initialised,
			// and derives the condition from them; other modules reuse the client's condition when
			// it is non-empty and carry no spreader data.
			if (donneesSynchro.getMainCourrante().getCodeModuleMetier() == ConstantesPrismCommun.CODE_MM_ESH) {
				ds = donneesSynchro.getVh() == null ? null : donneesSynchro.getVh().getDonneeSaleuse();
				if (ds == null) {
					ds = new DonneesSaleuse();
					ds.init();
				}
				cc = vhVehicule.genereCchEsh(ds);
			} else {
				if (donneesSynchro.getVh() != null && !GLS.estVide(donneesSynchro.getVh().getCc())) {
					cc = donneesSynchro.getVh().getCc();
					ds = null;
				}
			}
		}

		vhVehicule.debutTroncon(cc, altitude, ds, donneesSynchro, false);

		myConfig.getLogs().info("Prise de service vh " + vehicule.getCode());
		// Registered after the section is opened; a second service start for the same id replaces
		// the earlier entry.
		traces.put(donneesSynchro.getMainCourrante().getId(), vhVehicule);

	}

	public void finService(Utilisateur utilisateur, DonneesSynchro donneesSynchro) throws Exception {
		boolean mciExiste = traces.containsKey(donneesSynchro.getMainCourrante().getId());
		if (mciExiste) {
			VHFactoryServerAndroid vhVehicule = traces.get(donneesSynchro.getMainCourrante().getId());
			// The open section is closed before the entry is dropped, so its data are finalised
			// first.
			vhVehicule.terminerTroncon();
			vhVehicule = null;
			traces.remove(donneesSynchro.getMainCourrante().getId());
			try {
				BusinessServiceFactory.getBusinessService()
						.desactiverPosition(donneesSynchro.getMainCourrante().getId());
			} catch (Exception e) {
				// un echec de desactivation de la position n'empeche pas la fin de service
			}
		} else {
			// Ending a service that is not tracked is reported to the caller as an error.
			throw new Exception("ERREUR MCI INTROUVABLE " + donneesSynchro.getMainCourrante().getId());

		}
	}

	public void verifierMaincourantesObsoletes() {
		long dateActuelle = System.currentTimeMillis();
		// Ids are collected first and removed in a second loop, since removing from traces while
		// iterating its key set would fail.
		List<String> mcigObsoletes = new ArrayList<>();
		for (String mcig : traces.keySet()) {
			VHFactoryServerAndroid vhf = traces.get(mcig);
			// Example: last processing at T is removed once the current time passes T + 3600000.
			if (vhf != null && vhf.getDateDernierTraitement() + MAX_INACTIVITE < dateActuelle) {
				mcigObsoletes.add(mcig);
			}
		}
		for (String mcig : mcigObsoletes) {
			try {
				VHFactoryServerAndroid vhf = traces.get(mcig);
				vhf.terminerTroncon();
				vhf = null;
				traces.remove(mcig);
				Log.info("[SUPPR MCIG OSOLETES] PATROUILLE MCIG " + mcig + " SUPPRIMEE");
			} catch (Exception e) {
				Log.error("[SUPPR MCIG OSOLETES] ERROR SUPPRESSION PATROUILLE " + mcig, e);
			}
		}
	}

	public Vector<DonneeGpsPrism> getDonneesGps(List<Position> positions, boolean mapMatching) {
		Vector<DonneeGpsPrism> donneesGps = new Vector<>();
		for (Position p : positions) {
			donneesGps.add(getDonneeGps(p, mapMatching));
		}
		return donneesGps;
	}

	/**
	 * Does nothing when the message carries no positions; an untracked id triggers an automatic
	 * service start first.
	 */
	public void nouvellePosition(Utilisateur utilisateur, DonneesSynchro donneesSynchro) throws Exception {
		if (donneesSynchro.getVh() == null || donneesSynchro.getVh().getPositions() == null
				|| donneesSynchro.getVh().getPositions().isEmpty()) {
			return;
		}
		boolean mciExiste = traces.containsKey(donneesSynchro.getMainCourrante().getId());

		if (!mciExiste) {
			// on force la prise de service automatiquement
			myConfig.getLogs().error("ERREUR MCI INTROUVABLE " + donneesSynchro.getMainCourrante().getId());
			myConfig.getLogs().error("PRISE SERVICE VH AUTO");
			try {
				priseService(utilisateur, donneesSynchro);
				mciExiste = traces.containsKey(donneesSynchro.getMainCourrante().getId());
			} catch (Exception e) {
				// Any failure of the automatic start is reported as a new exception carrying only
				// the id.
				throw new Exception("PRISE SERVICE ERREUR 2 " + donneesSynchro.getMainCourrante().getId());

			}
		}
		if (!mciExiste)
			throw new Exception("ERREUR MCI INTROUVABLE " + donneesSynchro.getMainCourrante().getId());

		VHFactoryServerAndroid vhVehicule = traces.get(donneesSynchro.getMainCourrante().getId());
		// Map matching follows the route's own setting.
		trace(vhVehicule, getDonneesGps(donneesSynchro.getVh().getPositions(), vhVehicule.isMapMatching()),
				donneesSynchro);
	}

	public void trace(VHFactoryServerAndroid vhFactory, Vector<DonneeGpsPrism> positionnements, DonneesSynchro d) {
		trace(myConfig.getLogs(), vhFactory, positionnements, d);
	}

	public static boolean peutSalerOuDeneiger(DonneesSynchro d) {
		return saisieMceSalDen.getOrDefault(d.getMainCourrante().getCodeModuleMetier(), false);
	}

	/**
	 * Ajoute les positionnements recents a la trace et demarre un nouveau troncon
	 * si les conditions de circulation, la patrouille ou les donnees saleuse
	 * changent.
	 */
	public static void trace(Logger log, VHFactoryServerAndroid vhFactory, Vector<DonneeGpsPrism> positionnements,
			DonneesSynchro d) {

		// Work only happens when the newest position is after the last recorded one; otherwise the
		// whole batch counts as already stored.
		if (!positionnements.isEmpty()) {

			// ancien cas -- a modifier

			if (positionnements.lastElement().getTemps() > vhFactory.getDateDernierePosition()) {

				for (DonneeGpsPrism positionnement : positionnements) {
					// performance
					double deb = GregorianCalendar.getInstance().getTimeInMillis();

					// Positions inside the batch that are not newer than the last recorded one are
					// skipped, so the route's times stay strictly increasing.
					if (positionnement.getTemps() > vhFactory.getDateDernierePosition()) {
						try {
							// A jump above 500 m from the previous point, for example from (0, 0)
							// to (600, 0) giving 600, ends the section, resets the route as after
							// a voluntary stop and adds system stop comments at the last known
							// time + 1 and the new time - 1.
							if (vhFactory.getDerniereDonneesGps() != null
									&& positionnement.getPointUtm().distance(vhFactory.getDerniereDonneesGps().getPointUtm()) > MAX_DISTANCE_ENTRE_POSITIONNEMENT_ERREUR) {
								Log.info("ERREUR positionnement trop eloignee - Coupure automatique - "
										+ vhFactory.getIdPatrouille() + " -- " + positionnement.getPointUtm()
												.distance(vhFactory.getDerniereDonneesGps().getPointUtm()));
								vhFactory.terminerTroncon();
								vhFactory.initialiserPourArretVolontaire();

								Commentaire debutCoupure = MetierCommun.genereCommentaire(
										PrismI18n.getString("commentaire.arretSysteme.debut"),
										vhFactory.getDateDernierePosition() + 1, null, 1, -1 );
								Commentaire finCoupure = MetierCommun.genereCommentaire(
										PrismI18n.getString("commentaire.arretSysteme.fin"),
										positionnement.getTemps() - 1, null, 1, -1 );
								BusinessServiceFactory.getBusinessService().ajoutCommentaire(d.getMainCourrante(),
										debutCoupure);
								BusinessServiceFactory.getBusinessService().ajoutCommentaire(d.getMainCourrante(),
										finCoupure);

							}
						} catch (Exception e) {
							// A failure in the jump check is only logged; the position is still
							// added.
							Log.error("ERREUR positionnement test fin troncon err - " + vhFactory.getIdPatrouille());
						}
						// Added even after a cut, so it becomes the first point after the break.
						vhFactory.ajouterPositionnement(positionnement);
					} else {
						log.debug("### AJOUT POSITION IMPOSSIBLE CAR ANTERIEURE "
								+ GLS.getDate().toDateDatexComplete(positionnement.getTemps()) + " < "
								+ GLS.getDate().toDateDatexComplete(vhFactory.getDateDernierePosition()));

					}

					double fin = GregorianCalendar.getInstance().getTimeInMillis();
					// Elapsed time is logged in seconds, from millisecond readings divided by
					// 1000.
					log.debug("### TEMPS AJOUT POSITION --> " + ((fin - deb) / 1000));
				}

				// tester ancien cas entre les deux (sur les pcb en modifiant
				// changerPatrouille à detection de donnes saleuses dans une certaine plage de
				// temps d'une donnees saleuse disparue)

				if (d.getMainCourrante().getCodeModuleMetier() == ConstantesPrismCommun.CODE_MM_ESH) {
					// ESH restarts a section on new spreader data or a patrol change; ESH-derived
					// modules that handle spreader data also restart on a condition change; other
					// modules restart without spreader data on a condition or patrol change.
					DonneesSaleuse ds = getDonneeSaleuse(d);
					if (vhFactory.verificationNouvellesDonneesSaleuse(ds) || vhFactory.doitChangerPatrouille(d)) {
						vhFactory.debutTroncon(d.getVh().getCc(), (int) d.getPosition().getAltitude(), ds, d, true);
					}
				} else if (MetierPrismAndroid.estModuleHerite(d.getMainCourrante().getCodeModuleMetier(), 1)
						&& saisieMceSalDen.getOrDefault(d.getMainCourrante().getCodeModuleMetier(), false)) {
					DonneesSaleuse ds = getDonneeSaleuse(d);
					if (!GLS.egal(vhFactory.getConditionCirculationCourante(), d.getVh().getCc())
							|| vhFactory.doitChangerPatrouille(d)
							|| vhFactory.verificationNouvellesDonneesSaleuse(ds)) {
						vhFactory.debutTroncon(d.getVh().getCc(), (int) d.getPosition().getAltitude(), ds, d, true);
					}
				} else if (!GLS.egal(vhFactory.getConditionCirculationCourante(), d.getVh().getCc())) {
					vhFactory.debutTroncon(d.getVh().getCc(), (int) d.getPosition().getAltitude(), null, d, true);

				} else if (vhFactory.doitChangerPatrouille(d)) {
					vhFactory.debutTroncon(d.getVh().getCc(), (int) d.getPosition().getAltitude(), null, d, true);
				}

			} else {
				log.error("### DONNEES DEJA INTEGREES " + d.getDate() + " -- TPS DERNIER ELT "
						+ GLS.getDate().toDateDatexComplete(positionnements.lastElement().getTemps()) + " <= "
						+ GLS.getDate().toDateDatexComplete(vhFactory.getDateDernierePosition()
								));
			}
		}
		// Checked even when no position was added, so a voluntary stop always closes the current
		// section.
		if (d.isArretVolontaire()) {
			vhFactory.terminerTroncon();
			vhFactory.initialiserPourArretVolontaire();
		}

	}

	/**
	 * Returns the message's spreader data, or a freshly initialised object when absent, so callers
	 * never get null.
	 */
	private static DonneesSaleuse getDonneeSaleuse(DonneesSynchro d) {
		DonneesSaleuse ds = d.getVh() == null ? null : d.getVh().getDonneeSaleuse();
		if (ds == null) {
			ds = new DonneesSaleuse();
			ds.init();
		}
		return ds;
	}

}
