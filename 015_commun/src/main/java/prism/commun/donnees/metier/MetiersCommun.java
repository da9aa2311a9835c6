/*
 * Shared business helpers that store the business data collections as Java-serialized files named
 * donneesMetiers/<name>.ser, filter zones and circuits by the user's delegation and module code,
 * and fill map layers with circuit, sensitive-zone and VH entities. Each serialiser ensures the
 * folder exists, deletes the old file and writes the new one. Each deserialiser checks that the
 * file exists and throws if it does not, so a collection has to be written under a name before it
 * can be read back. The layer code expects a theme to be registered in a project before entities
 * are added. Records are later found again by the value in field 0 for zooming and updating, and
 * the last methods search for road sections at the ends of a localisation.
 */
package prism.commun.donnees.metier;

import symelin.Cartes;
import symelin.Couche;
import symelin.Enregistrement;
import symelin.FichierContMemoire;
import symelin.FichierDonMemoire;
import symelin.FichierProjet;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.localisation.InfoTroncon;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.BretelleInfo;
import gls.localisation.tri.Tri;
import gls.localisation.tri.TriBretelle;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

import org.apache.log4j.Logger;

import prism.commun.Circuit;
import prism.commun.DonneesVH;
import prism.commun.Evenement;
import prism.commun.Extension;
import prism.commun.ModuleMetier;
import prism.commun.Nature;
import prism.commun.Parametre;
import prism.commun.Patrouille;
import prism.commun.Troncon;
import prism.commun.Utilisateur;
import prism.commun.Zone;
import prism.commun.ZoneSensible;
import prism.commun.vh.ConstantesVH;

/**
 * All members are static; the interface supplies the field name, label, type and size arrays that
 * the theme builders and entity generators rely on.
 */
public class MetiersCommun implements ConstantesMetiersCommun {

	private static final Logger log = Logger.getLogger(MetiersCommun.class);

	/**
	 * Builds a new vector that keeps the input order and holds only the zones that pass
	 * estUtilisateurDelegation; a user whose delegation is "Aucune" gets every zone.
	 */
	public static Vector<Zone> getZonesSelectionnables(Vector<Zone> zones, Utilisateur utilisateur) {
		Vector<Zone> zonesSelectionnables = new Vector<Zone>();
		for (Zone zone : zones) {
			if (estUtilisateurDelegation(zone, utilisateur))
				zonesSelectionnables.add(zone);
		}
		return zonesSelectionnables;
	}

	/**
	 * Filters the zones by delegation first, then keeps each VH entry whose id GLS.estDansLaListe
	 * finds among those selectable zones, so VH data of other delegations is dropped.
	 */
	public static Vector<DonneesVH> getZonesVHSelectionnables(Vector<Zone> zones, Utilisateur utilisateur,
			Vector<DonneesVH> zonesVH) {
		Vector<Zone> zonesSelectionnables = getZonesSelectionnables(zones, utilisateur);
		Vector<DonneesVH> zonesVHSelectionnables = new Vector<DonneesVH>();
		for (DonneesVH donneesVH : zonesVH) {
			if (GLS.estDansLaListe(zonesSelectionnables, donneesVH.getId())) {
				zonesVHSelectionnables.add(donneesVH);
			}
		}
		return zonesVHSelectionnables;
	}

	/**
	 * Applies the single-entry overload to each entry in turn, which sets its Cch to "NR".
	 */
	public static void miseAZeroDonneesVH(Vector<DonneesVH> donneesVH, int dureeDefaut) {
		for (DonneesVH donneeVH : donneesVH) {
			miseAZeroDonneesVH(donneeVH, dureeDefaut);
		}
	}

	/**
	 * Follows the same steps as every serialiser here: the folder is checked, the previous file is
	 * deleted, and the vector is written to a path that deserialiserNatures reads back.
	 */
	public static void serialiserNatures(Vector<Nature> natures) throws Exception {
		Fichier.verifierDossier("donneesMetiers/");
		// The path is relative, so the file lands under the process working directory.
		String cheminFichier = "donneesMetiers/".concat("natures").concat(".ser");
		Fichier.effacerFichier(cheminFichier);
		log.debug("Sérialization du fichier ".concat(cheminFichier));
		Fichier.serialise(cheminFichier, natures);
	}

	public static void serialiserModulesMetiers(Vector<ModuleMetier> modulesMetiers) throws Exception {
		Fichier.verifierDossier("donneesMetiers/");
		String cheminFichier = "donneesMetiers/".concat("modules_metiers").concat(".ser");
		Fichier.effacerFichier(cheminFichier);
		log.debug("Sérialization du fichier ".concat(cheminFichier));
		Fichier.serialise(cheminFichier, modulesMetiers);
	}

	/**
	 * The cast only checks that the object is a Vector; an element of another type fails later,
	 * where the caller uses it.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<ModuleMetier> deserialiserModulesMetiers() throws Exception {
		String cheminFichier = "donneesMetiers/".concat("modules_metiers").concat(".ser");
		// A missing file raises an Exception naming the path instead of returning null or an empty
		// vector.
		if (Fichier.existe(cheminFichier)) {
			log.debug("desérialization du fichier ".concat(cheminFichier));
			return (Vector<ModuleMetier>) Fichier.deserialise(cheminFichier);
		} else
			throw new Exception("ERREUR DESERIALIZATION FICHIER " + cheminFichier + " N'EXISTE PAS");
	}

	public static void serialiserUtilisateurs(Vector<Utilisateur> utilisateurs) throws Exception {
		Fichier.verifierDossier("donneesMetiers/");
		String cheminFichier = "donneesMetiers/".concat("utilisateurs").concat(".ser");
		Fichier.effacerFichier(cheminFichier);
		log.debug("Sérialization du fichier ".concat(cheminFichier));
		Fichier.serialise(cheminFichier, utilisateurs);
	}

	@SuppressWarnings("unchecked")
	public static Vector<Nature> deserialiserNatures() throws Exception {
		String cheminFichier = "donneesMetiers/".concat("natures").concat(".ser");
		if (Fichier.existe(cheminFichier)) {
			log.debug("desérialization du fichier ".concat(cheminFichier));
			return (Vector<Nature>) Fichier.deserialise(cheminFichier);
		} else
			throw new Exception("ERREUR DESERIALIZATION FICHIER " + cheminFichier + " N'EXISTE PAS");
	}

	/**
	 * "NR" is the state that the rest of this class treats as not filled in: such entries are
	 * skipped by getZonesVHRenseignees and aUnTronconRenseigne and hidden by miseAJourZoneVH and
	 * miseAJourDonneesCoucheVH.
	 */
	public static void miseAZeroDonneesVH(DonneesVH donneeVH, int dureeDefaut) {
		donneeVH.setCch("NR");
	}

	/**
	 * Keeps each VH entry whose id GLS.estDansLaListe finds among the circuit's sections, in the
	 * order of tronconsVH.
	 */
	public static Vector<DonneesVH> getTronconsVHCircuit(Circuit circuit, Vector<DonneesVH> tronconsVH) {
		Vector<DonneesVH> tronconsVHCircuit = new Vector<DonneesVH>();
		for (DonneesVH tronconVH : tronconsVH) {
			if (GLS.estDansLaListe(circuit.getTroncons(), tronconVH.getId()))
				tronconsVHCircuit.add(tronconVH);
		}
		return tronconsVHCircuit;
	}

	/**
	 * champExiste gives the index of the "extension" field, or -1 when it is absent. A failed cast
	 * or lookup inside the try also yields "", so callers cannot tell a missing extension from a
	 * missing field.
	 */
	public static String getValeurExtension(Evenement evenement, String champ) {
		int iExtension = evenement.champExiste("extension");
		if (iExtension > -1) {
			try {
				Extension extension = (Extension) evenement.getValeurs().get(iExtension);
				return extension.getString(champ);
			} catch (Exception e) {
				return "";
			}
		} else
			return "";
	}

	/**
	 * Returns a new vector holding the circuits accepted by estCircuitSelectionnable, keeping
	 * their input order.
	 */
	public static Vector<Circuit> getCircuitsPatrouille(Vector<Circuit> circuits, Utilisateur utilisateur,
			ModuleMetier moduleMetier) {
		Vector<Circuit> circuitsSelectionnables = new Vector<Circuit>();
		for (Circuit circuit : circuits) {
			if (estCircuitSelectionnable(circuit, utilisateur, moduleMetier))
				circuitsSelectionnables.add(circuit);
		}
		return circuitsSelectionnables;
	}

	/**
	 * Both tests must pass: the delegation rule, then the circuit's type string converted by
	 * GLS.getInt must equal the module code. For example, a circuit of type "1" is kept for a
	 * module with code 1 only if its delegation also matches.
	 */
	public static boolean estCircuitSelectionnable(Circuit circuit, Utilisateur utilisateur, ModuleMetier moduleMetier) {
		boolean circuitSelectionnable;
		if (estUtilisateurDelegation(circuit, utilisateur)) {
			if (GLS.getInt(circuit.getType()) == moduleMetier.getCode())
				circuitSelectionnable = true;
			else
				circuitSelectionnable = false;
		} else
			circuitSelectionnable = false;
		return circuitSelectionnable;
	}

	/**
	 * Delegation "Aucune" on the user side accepts everything; otherwise the delegations must
	 * match through GLS.egal. A user of "Nord" is refused a circuit of "Sud", while a user of
	 * "Aucune" is accepted for both.
	 */
	public static boolean estUtilisateurDelegation(Circuit circuit, Utilisateur utilisateur) {
		if (!GLS.egal(utilisateur.getDelegation(), "Aucune"))
			if (!GLS.egal(circuit.getDelegation(), utilisateur.getDelegation()))
				return false;
		return true;
	}

	/**
	 * Same rule as the circuit overload, applied to a zone's delegation.
	 */
	public static boolean estUtilisateurDelegation(Zone zone, Utilisateur utilisateur) {
		if (!GLS.egal(utilisateur.getDelegation(), "Aucune"))
			if (!GLS.egal(zone.getDelegation(), utilisateur.getDelegation()))
				return false;
		return true;
	}

	public static void serialiserCircuit(Vector<Circuit> circuits) throws Exception {
		Fichier.verifierDossier("donneesMetiers/");
		String cheminFichier = "donneesMetiers/".concat("circuits").concat(".ser");
		Fichier.effacerFichier(cheminFichier);
		log.debug("Sérialization du fichier ".concat(cheminFichier));
		Fichier.serialise(cheminFichier, circuits);
	}

	public static void serialiserDroits(Extension droits) throws Exception {
		Fichier.verifierDossier("donneesMetiers/");
		String cheminFichier = "donneesMetiers/".concat("droits").concat(".ser");
		Fichier.effacerFichier(cheminFichier);
		log.debug("Sérialization du fichier ".concat(cheminFichier));
		Fichier.serialise(cheminFichier, droits);
	}

	/**
	 * Returns the modification time of zones_sensibles.ser, or 1 when that file does not exist.
	 */
	public static long zonesSensiblesSerialisees() {
		return donneeMetierSerialisee("zones_sensibles");
	}

	/**
	 * Each name in Parametre.DONNEES_METIERS_ACTUALISABLES is written into the Extension with the
	 * modification time of its .ser file, so the Extension carries one stamp per updatable data
	 * set.
	 */
	public static void miseAJourDonneesMetiersAuthentification(Extension donneesAuthentification) {
		for (String donneeMetierActualisable : Parametre.DONNEES_METIERS_ACTUALISABLES) {
			donneesAuthentification.setValeur(donneeMetierActualisable, donneeMetierSerialisee(donneeMetierActualisable));
		}
	}

	public static long circuitsSerialises() {
		return donneeMetierSerialisee("circuits");
	}

	/**
	 * The value comes from File.lastModified in milliseconds since the epoch; an absent file gives
	 * the fixed value 1 instead of a time.
	 */
	public static long donneeMetierSerialisee(String donneeMetier) {
		String cheminFichier = "donneesMetiers/".concat(donneeMetier).concat(".ser");
		File fichier = new File(cheminFichier);
		if (Fichier.existe(fichier))
			return fichier.lastModified();
		else
			return 1;
	}

	/**
	 * Zones are stored under the name zone_rattachement, the same name serialiserZones writes; a
	 * missing file is logged and raises its own message.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<Zone> deserialiserZones() throws Exception {
		String cheminFichier = "donneesMetiers/".concat("zone_rattachement").concat(".ser");
		if (Fichier.existe(cheminFichier)) {
			log.debug("desérialization du fichier ".concat(cheminFichier));
			return (Vector<Zone>) Fichier.deserialise(cheminFichier);
		} else {
			log.debug("AUCUNE ZONE DE RATTACHEMENT");
			throw new Exception("AUCUNE ZONE DE RATTACHEMENT");
		}
	}

	/**
	 * The rights are a single Extension object rather than a vector.
	 */
	public static Extension deserialiserDroits() throws Exception {
		String cheminFichier = "donneesMetiers/".concat("droits").concat(".ser");
		if (Fichier.existe(cheminFichier)) {
			log.debug("desérialization du fichier ".concat(cheminFichier));
			return (Extension) Fichier.deserialise(cheminFichier);
		} else
			throw new Exception("ERREUR DESERIALIZATION FICHIER " + cheminFichier + " N'EXISTE PAS");
	}

	/**
	 * Writes zone_rattachement.ser, the file that deserialiserZones reads.
	 */
	public static void serialiserZones(Vector<Zone> zones) throws Exception {
		Fichier.verifierDossier("donneesMetiers/");
		String cheminFichier = "donneesMetiers/".concat("zone_rattachement").concat(".ser");
		Fichier.effacerFichier(cheminFichier);
		log.debug("Sérialization du fichier ".concat(cheminFichier));
		Fichier.serialise(cheminFichier, zones);
	}

	/**
	 * The file name comes from the caller, so it must be the donneeMetier name given to
	 * serialiserTroncons.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<Troncon> deserialiserTroncons(String donneeMetier) throws Exception {
		String cheminFichier = "donneesMetiers/".concat(donneeMetier).concat(".ser");
		if (Fichier.existe(cheminFichier)) {
			log.debug("desérialization du fichier ".concat(cheminFichier));
			return (Vector<Troncon>) Fichier.deserialise(cheminFichier);
		} else
			throw new Exception("ERREUR DESERIALIZATION FICHIER " + cheminFichier + " N'EXISTE PAS");
	}

	/**
	 * clazz only fixes T for the compiler; the cast is erased, so nothing is checked against it
	 * here and a wrong type shows up as a ClassCastException in the caller.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T deserialiser(Class<T> clazz, String donneeMetier) throws Exception {
		String cheminFichier = "donneesMetiers/".concat(donneeMetier).concat(".ser");
		if (Fichier.existe(cheminFichier)) {
			log.debug("desérialization du fichier ".concat(cheminFichier));
			return (T) Fichier.deserialise(cheminFichier);
		} else
			throw new Exception("ERREUR DESERIALIZATION FICHIER " + cheminFichier + " N'EXISTE PAS");
	}
	
	
	/**
	 * Generic counterpart of deserialiser, writing any object under the given name.
	 */
	public static void serialiser(Object obj, String donneeMetier) throws Exception {
		Fichier.verifierDossier("donneesMetiers/");
		String cheminFichier = "donneesMetiers/".concat(donneeMetier).concat(".ser");
		Fichier.effacerFichier(cheminFichier);
		log.debug("Sérialization du fichier ".concat(cheminFichier));
		Fichier.serialise(cheminFichier, obj);
	}

	public static void serialiserTroncons(Vector<Troncon> troncons, String donneeMetier) throws Exception {
		Fichier.verifierDossier("donneesMetiers/");
		String cheminFichier = "donneesMetiers/".concat(donneeMetier).concat(".ser");
		Fichier.effacerFichier(cheminFichier);
		log.debug("Sérialization du fichier ".concat(cheminFichier));
		Fichier.serialise(cheminFichier, troncons);
	}

	/**
	 * Pairs with deserialiserListe through the same donneeMetier name.
	 */
	public static void serialiserListe(Vector<String> liste, String donneeMetier) throws Exception {
		Fichier.verifierDossier("donneesMetiers/");
		String cheminFichier = "donneesMetiers/".concat(donneeMetier).concat(".ser");
		Fichier.effacerFichier(cheminFichier);
		log.debug("Sérialization du fichier ".concat(cheminFichier));
		Fichier.serialise(cheminFichier, liste);
	}

	/**
	 * A missing zones_sensibles.ser is logged and raises its own message, as with
	 * deserialiserZones.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<ZoneSensible> deserialiserZonesSensibles() throws Exception {
		String cheminFichier = "donneesMetiers/".concat("zones_sensibles").concat(".ser");
		if (Fichier.existe(cheminFichier)) {
			log.debug("desérialization du fichier ".concat(cheminFichier));
			return (Vector<ZoneSensible>) Fichier.deserialise(cheminFichier);
		} else {
			log.debug("AUCUNE ZONE SENSIBLE");
			throw new Exception("AUCUNE ZONE SENSIBLE");
		}
	}

	@SuppressWarnings("unchecked")
	public static Vector<String> deserialiserListe(String donneeMetier) throws Exception {
		String cheminFichier = "donneesMetiers/".concat(donneeMetier).concat(".ser");
		if (Fichier.existe(cheminFichier)) {
			log.debug("desérialization du fichier ".concat(cheminFichier));
			return (Vector<String>) Fichier.deserialise(cheminFichier);
		} else
			throw new Exception("ERREUR DESERIALIZATION FICHIER " + cheminFichier + " N'EXISTE PAS");
	}

	public static void serialiserZonesSensibles(Vector<ZoneSensible> zonesSensibles) throws Exception {
		Fichier.verifierDossier("donneesMetiers/");
		String cheminFichier = "donneesMetiers/".concat("zones_sensibles").concat(".ser");
		Fichier.effacerFichier(cheminFichier);
		log.debug("Sérialization du fichier ".concat(cheminFichier));
		Fichier.serialise(cheminFichier, zonesSensibles);
	}

	/**
	 * Reads circuits.ser, the file written by serialiserCircuit and timed by circuitsSerialises.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<Circuit> deserialiserCircuit() throws Exception {
		String cheminFichier = "donneesMetiers/".concat("circuits").concat(".ser");
		if (Fichier.existe(cheminFichier)) {
			log.debug("desérialization du fichier ".concat(cheminFichier));
			return (Vector<Circuit>) Fichier.deserialise(cheminFichier);
		} else
			throw new Exception("ERREUR DESERIALIZATION FICHIER " + cheminFichier + " N'EXISTE PAS");
	}

	@SuppressWarnings("unchecked")
	public static Vector<Utilisateur> deserialiserUtilisateurs() throws Exception {
		String cheminFichier = "donneesMetiers/".concat("utilisateurs").concat(".ser");
		if (Fichier.existe(cheminFichier)) {
			log.debug("desérialization du fichier ".concat(cheminFichier));
			return (Vector<Utilisateur>) Fichier.deserialise(cheminFichier);
		} else
			throw new Exception("ERREUR DESERIALIZATION FICHIER " + cheminFichier + " N'EXISTE PAS");
	}

	/****************************************************************************/
	/*** Gestion des couches **/
	/****************************************************************************/

	// Couches des circuits (circuits)
	public static void ajouterThemeCircuit(FichierProjet fichierProjet) {
		// An in-memory data file built from the circuit field arrays and an in-memory contour file
		// are registered as the "circuits" theme. If construction or registration throws, the
		// exception is swallowed and the project simply lacks the theme.
		FichierDonMemoire donVH = null;
		FichierContMemoire contVH = null;
		try {
			donVH = new FichierDonMemoire("circuits", "circuits", champsCoucheCircuit, libelleChampsCoucheCircuit,
					typeChampsCoucheCircuit, tailleChampsCoucheCircuit);
			contVH = new FichierContMemoire("circuits", "circuits", 'l', 10);
			fichierProjet.ajouterTheme("circuits", donVH, contVH);
		} catch (Exception e) {
		}
	}

	// Couches des zones sensibles (zone-sensible)
	public static void ajouterThemeZoneSensible(FichierProjet fichierProjet) {
		FichierDonMemoire donVH = null;
		FichierContMemoire contVH = null;
		try {
			// Same construction as ajouterThemeCircuit, using the sensitive-zone field arrays and
			// the "zone-sensible" theme name.
			donVH = new FichierDonMemoire("zone-sensible", "zone-sensible", champsCoucheZoneSensible,
					libelleChampsCoucheZoneSensible, typeChampsCoucheZoneSensible, tailleChampsCoucheZoneSensible);
			contVH = new FichierContMemoire("zone-sensible", "zone-sensible", 'l', 10);
			fichierProjet.ajouterTheme("zone-sensible", donVH, contVH);
		} catch (Exception e) {
		}
	}

	// Générer les données des circuits
	public static void genereDonneesCoucheCircuits(Couche coucheCircuit, Vector<Circuit> circuits) {
		// Circuits are drawn one by one, so an exception on one circuit is dropped and the
		// remaining circuits are still added.
		for (Circuit circuit : circuits) {
			try {
				MetiersCommun.genereDonneesCoucheCircuits(coucheCircuit, circuit);
			} catch (Exception e) {
			}
		}
	}

	// genèrer les données des zones sensibles
	public static void genereDonneesCoucheZoneSensible(Couche coucheZoneSensible, Vector<ZoneSensible> zonesSensibles) {
		for (ZoneSensible zoneSensible : zonesSensibles) {
			// Zones without coordinates are skipped entirely. For the others, field 0 holds the
			// id, 1 the delegation and 2 the description, matching the order of
			// champsCoucheZoneSensible; any later fields stay null.
			if (!GLS.estVide(zoneSensible.getCoordonnees())) {
				try {
					final String[] donnees = new String[champsCoucheZoneSensible.length];
					donnees[0] = zoneSensible.getId();
					donnees[1] = zoneSensible.getDelegation();
					donnees[2] = zoneSensible.getDescription();
					// Geometry.getStringToFloat turns the stored coordinate string into two
					// arrays, passed to ajouteEntite as the first and second coordinate series.
					final float[][] coordonnees = Geometry.getStringToFloat(zoneSensible.getCoordonnees());
					// The current getNbval() of the data file serves as the new entity number,
					// with its string form as key, so numbering follows insertion order. For
					// example, a layer holding 3 records gets entity 3 with key "3".
					coucheZoneSensible.ajouteEntite(coucheZoneSensible.getDon().getNbval(), donnees,
							GLS.getString(coucheZoneSensible.getDon().getNbval()), coordonnees[0], coordonnees[1]);
				} catch (Exception e) {
					log.error("ERREUR GENERATION DONNEES ZONE SENSIBLE " + zoneSensible.getId(), e);
				}
			}
		}
	}

	/**
	 * A null circuit or one without sections adds nothing. Otherwise each section with coordinates
	 * becomes one entity whose field 0 is the circuit id, which is the value zoomCircuit searches
	 * on.
	 */
	public static void genereDonneesCoucheCircuits(Couche coucheCircuit, Circuit circuit) throws Exception {

		if (circuit == null || GLS.estVide(circuit.getTroncons()))
			return;

		for (Troncon troncon : circuit.getTroncons()) {
			if (!GLS.estVide(troncon.getCoordonnees())) {
				final String[] donnees = new String[champsCoucheCircuit.length];
				donnees[0] = circuit.getId();
				donnees[1] = circuit.getNom();
				donnees[2] = troncon.getId();
				donnees[3] = circuit.getType();
				final float[][] coordonnees = Geometry.getStringToFloat(troncon.getCoordonnees());
				coucheCircuit.ajouteEntite(coucheCircuit.getDon().getNbval(), donnees,
						GLS.getString(coucheCircuit.getDon().getNbval()), coordonnees[0], coordonnees[1]);
			}

		}
	}

	// Zoomer sur un circuit
	public static void zoomCircuit(Cartes carte, Couche couche, Patrouille patrouille) {
		// The patrol's circuit id goes through GLS.getString before the search on field 0.
		zoomCircuit(carte, couche, GLS.getString(patrouille.getIdCircuit()));
	}

	public static void zoomCircuit(Cartes carte, ICouche couche, Circuit circuit) {
		zoomCircuit(carte, couche, circuit.getId());
	}

	/**
	 * Finds the records whose field 0 equals idCircuit and zooms on all of them together, passing
	 * 1000 to zoomSurEnregistrement. No match leaves the view unchanged.
	 */
	public static void zoomCircuit(Cartes carte, ICouche couche, String idCircuit) {
		final int[] champs = new int[1];
		final String[] valeurs = new String[1];
		champs[0] = 0;
		valeurs[0] = idCircuit;
		final Vector<Enregistrement> enrs = couche.getDon().getEnregVector(champs, valeurs);
		if (!GLS.estVide(enrs))
			carte.zoomSurEnregistrement(couche, enrs, 1000);
	}

	/**
	 * The id of each section of the circuit is searched in field 0 of the layer, and the matches
	 * are gathered so that a single zoom covers the whole circuit. Nothing happens when no section
	 * is found.
	 */
	public static void zoomCircuitVH(Cartes carte, Couche couche, Circuit circuit) {
		final int[] champs = new int[1];
		final String[] valeurs = new String[1];
		final Vector<Enregistrement> enrs = new Vector<Enregistrement>();
		for (Troncon troncon : circuit.getTroncons()) {
			champs[0] = 0;
			valeurs[0] = troncon.getId();
			enrs.addAll(couche.getDon().getEnregVector(champs, valeurs));
		}
		if (!GLS.estVide(enrs))
			carte.zoomSurEnregistrement(couche, enrs, 1000);
	}

	// genérer les données des circuits en fonction des patrouilles
	public static void genereDonneesCoucheCircuits(Couche coucheCircuit, Vector<Circuit> circuits,
			Vector<Patrouille> patrouilles) throws Exception {
		// Each patrol draws the circuit found through its idCircuit; a patrol with no matching
		// circuit adds nothing.
		for (Patrouille patrouille : patrouilles) {
			MetiersCommun.genereDonneesCoucheCircuits(coucheCircuit, circuits, patrouille);
		}
	}

	/**
	 * The VH entry is looked up by the zone's name rather than its id; null means no entry
	 * matched.
	 */
	public static DonneesVH getZoneVH(Zone zone, Vector<DonneesVH> donneesVH) {
		final int i = GLS.getIndiceObjetListe(donneesVH, zone.getNom());
		DonneesVH zoneVH;
		if (i > -1) {
			zoneVH = donneesVH.get(i);
		} else
			zoneVH = null;
		return zoneVH;
	}

	/**
	 * Applies the delegation filter, then keeps the zones whose VH entry, matched by name, has a
	 * Cch other than "NR". A zone with no VH entry is left out, and an empty zone list yields an
	 * empty vector.
	 */
	public static Vector<Zone> getZonesVHRenseignees(Vector<Zone> zones, Vector<DonneesVH> donneesVH,
			Utilisateur utilisateur) {
		final Vector<Zone> zonesRenseignees = new Vector<Zone>();
		if (!GLS.estVide(zones)) {
			for (Zone zone : MetiersCommun.getZonesSelectionnables(zones, utilisateur)) {
				final int i = GLS.getIndiceObjetListe(donneesVH, zone.getNom());
				if (i > -1) {
					if (!donneesVH.get(i).getCch().equals("NR")) {
						zonesRenseignees.add(zone);
					}
				}
			}
			return zonesRenseignees;
		} else
			return zonesRenseignees;
	}

	/**
	 * Restricts the circuits to those the user may select for the VH module, then keeps each one
	 * that has at least one section filled in.
	 */
	public static Vector<Circuit> getCircuitsVHRenseigne(Vector<Circuit> circuits, Vector<DonneesVH> donneesVH,
			Utilisateur utilisateur, ModuleMetier moduleMetierVH) {
		final Vector<Circuit> circuitsRenseignes = new Vector<Circuit>();
		if (!GLS.estVide(circuits)) {
			for (Circuit circuit : MetiersCommun.getCircuitsPatrouille(circuits, utilisateur, moduleMetierVH)) {
				if (aUnTronconRenseigne(circuit, donneesVH))
					circuitsRenseignes.add(circuit);
			}
			return circuitsRenseignes;
		} else
			return circuitsRenseignes;
	}

	/**
	 * Walks the sections in order and stops at the first whose VH entry has a Cch other than "NR";
	 * an empty section list returns false without looping. For example, with A absent, B "NR" and
	 * C "C2", the method returns true after three steps.
	 */
	public static boolean aUnTronconRenseigne(Circuit circuit, Vector<DonneesVH> donneesVH) {
		boolean trouve = false;
		int i = 0;
		final Vector<Troncon> troncons = circuit.getTroncons();
		boolean fin = GLS.estVide(troncons);
		while (!trouve && !fin) {
			final Troncon troncon = troncons.get(i++);
			final int indiceDonneeMetier = GLS.getIndiceObjetListe(donneesVH, troncon.getId());
			if (indiceDonneeMetier > -1) {
				if (!GLS.egal(donneesVH.get(indiceDonneeMetier).getCch(), "NR"))
					trouve = true;
			}
			fin = i >= troncons.size();
		}
		return trouve;
	}

	/**
	 * Resolves the patrol's circuit id through GLS.getString and delegates the lookup.
	 */
	public static Circuit getCircuit(Vector<Circuit> circuits, Patrouille patrouille) throws Exception {
		return getCircuit(circuits, GLS.getString(patrouille.getIdCircuit()));
	}

	/**
	 * Returns null, not an exception, when no circuit matches.
	 */
	public static Circuit getCircuit(Vector<Circuit> circuits, String idCircuit) throws Exception {
		int iCircuit = GLS.getIndiceObjetListe(circuits, GLS.getString(idCircuit));
		if (iCircuit > -1) {
			return circuits.get(iCircuit);
		} else
			return null;
	}

	/**
	 * Unlike getCircuit, an unknown section raises an Exception instead of returning null.
	 */
	public static Troncon getTronconCircuit(Circuit circuit, DonneesVH donneeVH) throws Exception {
		int iTroncon = GLS.getIndiceObjetListe(circuit.getTroncons(), donneeVH.getId());
		if (iTroncon > -1)
			return circuit.getTroncons().get(iTroncon);
		else
			throw new Exception("ERREUR LE TRONCON N'EXISTE PAS");
	}

	// Générer les données du circuit d'une patrouille
	public static void genereDonneesCoucheCircuits(Couche coucheCircuit, Vector<Circuit> circuits, Patrouille patrouille)
			throws Exception {
		// Nothing is drawn when the patrol's circuit is not in the list.
		int iCircuit = GLS
				.getIndiceObjetListe(circuits, GLS.getString(patrouille.getIdCircuit()));
		if (iCircuit > -1) {
			MetiersCommun.genereDonneesCoucheCircuits(coucheCircuit, circuits.get(iCircuit));
		}
	}

	/**
	 * Only circuits whose type is exactly "1" feed the VH layer; an exception on one circuit is
	 * dropped and the loop goes on.
	 */
	public static void genereDonneesCoucheVH(Couche coucheVH, Vector<Circuit> circuits,
			Vector<DonneesVH> donneesVH) throws Exception {
		for (Circuit circuit : circuits) {
			if (circuit.getType().equals("1")) {
				try {
					MetiersCommun.genereDonneesCoucheVH(coucheVH, circuit, donneesVH);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * A section yields an entity only if it has coordinates and a VH entry with the same id. The
	 * fields come from the VH entry's toStringArray and the geometry from the section.
	 */
	public static void genereDonneesCoucheVH(Couche coucheVH, Circuit circuit, Vector<DonneesVH> donneesVH)
			throws Exception {
		for (Troncon troncon : circuit.getTroncons()) {
			if (!GLS.estVide(troncon.getCoordonnees())) {
				int i = GLS.getIndiceObjetListe(donneesVH, troncon.getId());
				if (i != -1) {
					DonneesVH donneeVH = donneesVH.get(i);
					final float[][] coordonnees = Geometry.getStringToFloat(troncon.getCoordonnees());
					coucheVH.ajouteEntite(coucheVH.getDon().getNbval(), donneeVH.toStringArray(),
							GLS.getString(coucheVH.getDon().getNbval()), coordonnees[0], coordonnees[1]);
				}
			}
		}
	}

	/**
	 * Here the geometry is taken from the VH entry itself; a null layer or empty coordinates add
	 * nothing.
	 */
	public static void genereDonneesCoucheVH(Couche coucheVH, DonneesVH donneesVH) throws Exception {
		if (!GLS.estVide(donneesVH.getCoordonnees()) && coucheVH != null) {
			final float[][] coordonnees = Geometry.getStringToFloat(donneesVH.getCoordonnees());
			coucheVH.ajouteEntite(coucheVH.getDon().getNbval(), donneesVH.toStringArray(),
					GLS.getString(coucheVH.getDon().getNbval()), coordonnees[0], coordonnees[1]);
		}
	}

	/**
	 * Only the exact codes C1 to C4 get their own colours; "NR" or any other value falls back to
	 * COULEUR_CC_NR.
	 */
	public static Color getCouleurEvenementVH(DonneesVH evenementVH) {

		if (evenementVH.getCch().equals("C1"))
			return ConstantesVH.COULEUR_CC_C1;
		else if (evenementVH.getCch().equals("C2"))
			return ConstantesVH.COULEUR_CC_C2;
		else if (evenementVH.getCch().equals("C3"))
			return ConstantesVH.COULEUR_CC_C3;
		else if (evenementVH.getCch().equals("C4"))
			return ConstantesVH.COULEUR_CC_C4;
		else
			return ConstantesVH.COULEUR_CC_NR;
	}

	/**
	 * The colours apply to the whole layer: a black outline and a fill chosen by Cch. A Cch of
	 * "NR" hides the layer instead of recolouring it.
	 */
	public static void miseAJourZoneVH(Couche couche, DonneesVH donneesVH) throws Exception {
		if (!GLS.egal(donneesVH.getCch(), "NR")) {
			Color couleurCCH = MetiersCommun.getCouleurEvenementVH(donneesVH);
			Color[] couleursCont = { Color.black };
			couche.setCouleursCont(couleursCont);
			Color[] couleursFond = { couleurCCH };
			couche.setCouleursFond(couleursFond);
			couche.setVisible(true);
		} else
			couche.setVisible(false);
	}

	/**
	 * Builds "x;y" pairs joined by ":", truncating each coordinate toward zero; row 0 holds x and
	 * row 1 holds y. For example, x [10.7, 20.2] and y [5.9, 6.1] give "10;5:20;6". A null input
	 * returns "".
	 */
	public static String getListeCoordonnees(float[][] listeCoordonnees) {
		String coordonneesBD = "";
		log.debug("+--> Get coordonnees ");
		if (listeCoordonnees != null) {
			final int nbPoints = listeCoordonnees[0].length;
			coordonneesBD = String.valueOf((int) listeCoordonnees[0][0]) + ";"
					+ (int) listeCoordonnees[1][0];
			for (int i = 1; i < nbPoints; i++) {
				final String tmpCoord = ":" + (int) listeCoordonnees[0][i]
						+ ";" + (int) listeCoordonnees[1][i];
				// A pair is appended only if the total stays under 2000 characters. The result
				// therefore holds whole points and stops at the first pair that would reach the
				// limit, though the first pair itself is not checked.
				if ((tmpCoord.length() + coordonneesBD.length()) >= 2000)
					return coordonneesBD;
				coordonneesBD += tmpCoord;
			}
		}
		log.debug("+--> Get coordonnees OK");
		return coordonneesBD;
	}

	/**
	 * Replaces spaces and apostrophes with "_" and "â" with "a" after the "zr-" prefix. For
	 * example, "Val d'âne" becomes "zr-Val_d_ane".
	 */
	public static String getNomCoucheZoneRattachement(String zone) {
		return "zr-".concat(zone.replace(" ", "_").replace("'", "_").replace("â", "a"));
	}

	/**
	 * Each record in the layer is matched to a VH entry by its field 0; a matched record gets its
	 * data replaced and is hidden when Cch is "NR" and shown otherwise. Unmatched records are left
	 * as they are.
	 */
	public static void miseAJourDonneesCoucheVH(Couche coucheVH, Vector<DonneesVH> donneesVH) throws Exception {
		for (Enregistrement enrVh : coucheVH.getDon().getAllEnreg()) {
			final int indiceDonneesVH = GLS.getIndiceObjetListe(donneesVH, enrVh.getValeur(0));
			if (indiceDonneesVH > -1) {
				coucheVH.modifieDonneesEntite(enrVh.getNum(), donneesVH.get(indiceDonneesVH).toStringArray());
				if (donneesVH.get(indiceDonneesVH).getCch().equals("NR"))
					coucheVH.setEntVisible(enrVh.getNum(), false);
				else
					coucheVH.setEntVisible(enrVh.getNum(), true);
			}
		}
	}

	/**
	 * @param localisation
	 * @param listeCouches
	 * @return le tableau contenant les infos necessaires sur les routes
	 *         associées à la localisation.
	 */
	public static Vector<BretelleInfo> rechercherTronconsExtremites(final Localisation localisation,
			final String[] listeCouches) {
		// If reading either end point throws, that end becomes null, and the overload below then
		// skips the search at that end.
		GeoPoint pointDebut;
		try {
			pointDebut = localisation.getPoint();
		} catch (Exception e) {
			pointDebut = null;
		}

		LocalisationInfo.ecrireLog("+--> test 2");
		GeoPoint pointFin;
		try {
			pointFin = localisation.getDernierPoint();
		} catch (Exception e) {
			pointFin = null;
		}

		return rechercherTronconsExtremites(pointDebut, pointFin, listeCouches);

	}

	/**
	 * Gathers, from every named layer, the sections that Recherche.getTroncons returns for
	 * pointRecherche with 50 as its limit. In a first pass, each section outside the
	 * localisation's Tri becomes a crossing at its intersection with the Tri; sections whose
	 * intersection fails are skipped, and so are entries GLS.estDansLaListe already finds.
	 */
	public static Vector<TronconCarrefour> rechercherTronconsExtremites(String[] listeCouche, Localisation localisation,
			GeoPoint pointRecherche) {
		final Vector<InfoTroncon> troncons = new Vector<InfoTroncon>();
		final Vector<TronconCarrefour> positionnements = new Vector<TronconCarrefour>();
		for (String nomCouche : listeCouche) {
			final ICouche couche = LocalisationInfo.getCouche(nomCouche);
			final Vector<InfoTroncon> tronconsTmp = Recherche.getTroncons(couche, pointRecherche, 50);
			if (!GLS.estVide(tronconsTmp)) {
				troncons.addAll(tronconsTmp);
			}
		}
		if (!GLS.estVide(troncons)) {
			GeoPoint point = null;
			for (InfoTroncon troncon : troncons) {
				if (!localisation.getTri().estDedans(troncon)) {
					try {
						point = localisation.getTri().getIntersectionPoint(troncon);
						final TronconCarrefour tronconCarrefour = new TronconCarrefour(point, troncon);
						tronconCarrefour.setLibelle(troncon.getNom() + " (" + troncon.getIdgdf() + ")");
						if (!GLS.estDansLaListe(positionnements, tronconCarrefour))
							positionnements.add(tronconCarrefour);
					} catch (Exception e) {
					}
				}
			}
			// The second pass runs only when crossings were found and pairs each section inside
			// the Tri with every crossing. Because size() is read on each turn, entries appended
			// during this pass are also visited.
			if (!GLS.estVide(positionnements)) {
				for (InfoTroncon troncon : troncons) {
					if (localisation.getTri().estDedans(troncon)) {
						for (int i = 0; i < positionnements.size(); i++) {
							try {

								TronconCarrefour tronconCarrefour;

								// The intersection is computed only when the section's start lies
								// at least 10 from the crossing and its end at most 10; otherwise
								// the crossing's own point is reused. For example, a start at 15
								// and an end at 4 trigger the computation, while a start at 5
								// reuses the point.
								if (!(troncon.getPointDebut().distance(positionnements.get(i).getPoint()) < 10.0)
										&& !(troncon.getPointFin().distance(
												positionnements.get(i).getPoint()) > 10.0)) {

									point = Geometry.getIntersectionPoint(positionnements.get(i).getTroncon(),
											troncon);
									tronconCarrefour = new TronconCarrefour(point, troncon);
								} else
									tronconCarrefour = new TronconCarrefour(positionnements.get(i).getPoint(), troncon);
								tronconCarrefour.setLibelle(troncon.getNom() + " (" + troncon.getIdgdf() + ")");
								if (!GLS.estDansLaListe(positionnements, tronconCarrefour))
									positionnements.add(tronconCarrefour);
							} catch (Exception e) {
							}
						}
					}
				}
				// All three branches return the same vector, which is empty when no section or
				// crossing was found.
				return positionnements;
			} else {
				return positionnements;
			}
		} else {
			return positionnements;
		}

	}

	/**
	 * @param pointDebut
	 * @param pointFin
	 * @param listeCouches
	 * @return le tableau contenant les infos necessaires sur les routes
	 *         associées à la localisation.
	 */
	public static Vector<BretelleInfo> rechercherTronconsExtremites(final GeoPoint pointDebut, final GeoPoint pointFin,
			final String[] listeCouches) {

		// Creation de la liste des routes associées
		final Vector<BretelleInfo> listeRoutesAssociees = new Vector<BretelleInfo>();

		// Parcours des coucches
		for (int i = 0; i < listeCouches.length; i++) {

			// Recuperation de la couche des rouittes principales
			ICouche coucheRouteTmp = LocalisationInfo.getCouche(listeCouches[i]);

			// Names that LocalisationInfo.getCouche cannot resolve are skipped without any error.
			if (coucheRouteTmp != null) {

				IFichierDon donRouteTmp = coucheRouteTmp.getDon();

				IFichierCont contRouteTmp = coucheRouteTmp.getCont();

				// Recherche si les vecteurs contenant les enrengistrements de
				// routes principales ne sont pas vides
				LocalisationInfo.ecrireLog("+--> Recherche sur la couche " + listeCouches[i]);

				Vector vecteurTronconsDebutTrouves;
				if (pointDebut != null) {
					// Sections chained before the start point are searched only when that point is
					// known; a null vector is treated like an empty one below.
					vecteurTronconsDebutTrouves = Tri.rechercherTronconsChainesPrecedentAtPointContrainteDF(contRouteTmp,
							donRouteTmp, pointDebut);
				} else {
					vecteurTronconsDebutTrouves = null;
				}

				Vector vecteurTronconsFinTrouves;
				if (pointFin != null) {
					// Sections chained after the end point, searched the same way.
					vecteurTronconsFinTrouves = Tri.rechercherTronconsChainesSuivantAtPointContrainteDF(contRouteTmp,
							donRouteTmp, pointFin);
				} else {
					vecteurTronconsFinTrouves = null;
				}

				LocalisationInfo.ecrireLog("+--> Fin recherche troncon");

				// Ajout du contenu des vecteurs dans le vector des routes
				// associés
				if (!GLS.estVide(vecteurTronconsDebutTrouves)) {
					LocalisationInfo.ecrireLog("+--> On a trouve des troncons au début");
					Enregistrement enregistrementTmp;
					for (int j = 0; j < vecteurTronconsDebutTrouves.size(); j++) {
						enregistrementTmp = (Enregistrement) vecteurTronconsDebutTrouves.get(j);
						// Each record found at the start becomes a BretelleInfo tagged "d", and
						// those at the end are tagged "f". The list is ordered layer by layer,
						// with start results before end results.
						listeRoutesAssociees.add(TriBretelle.creerInfoRoute(coucheRouteTmp, pointDebut, "d",
								enregistrementTmp));
					}
				}

				if (!GLS.estVide(vecteurTronconsFinTrouves)) {
					LocalisationInfo.ecrireLog("+--> On a trouve des troncons en fin");
					Enregistrement enregistrementTmp;
					for (int j = 0; j < vecteurTronconsFinTrouves.size(); j++) {
						enregistrementTmp = (Enregistrement) vecteurTronconsFinTrouves.get(j);
						listeRoutesAssociees.add(TriBretelle.creerInfoRoute(coucheRouteTmp, pointFin, "f",
								enregistrementTmp));
					}
				}
			}
		}

		// Empty when no layer resolved or no chained section was found.
		return listeRoutesAssociees;
	}

}
