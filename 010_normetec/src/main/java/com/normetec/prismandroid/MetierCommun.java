/*
 * Shared business helpers for events, fields, locations and archives. A lazily created singleton
 * holds two lookup tables: module code to required profile action, and direction label to code.
 * Most behaviour sits in static methods. Event helpers resolve an event's nature code against
 * nature lists or maps to find its business module, then look up, replace or filter its field
 * values, walking nested multiple-value containers recursively and evaluating field restrictions
 * against other fields' values. Date helpers convert between split year/month/day/hour/minute
 * fields, formatted text and epoch milliseconds through shared formatters guarded by synchronized
 * blocks. Archive helpers write a serialized event or bar object as a zip entry named "fichier",
 * next to photos read from disk or from a business service.
 */
package com.normetec.prismandroid;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.PrismActionOnChange;
import com.normetec.prismandroid.model.TypeUtilisateur;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.ValeurSens;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionEtatEvenement;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionProfil;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDate;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDateHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiple;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;
import com.normetec.prismandroid.model.tunnel.LocalisationTunnel;
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismandroid.model.tunnel.Tube;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Implements the constant interface so the CODE_MM_* and TYPE_COMMENTAIRE_DEFAUT constants are
 * used unqualified. Instance methods need instanceOf(); the static helpers do not, except
 * genereCommentaire and genereMainCourante, which call instanceOf() internally.
 */
public class MetierCommun implements ConstantesPrismCommun {

	/**
	 * Set on the first instanceOf() call. Creating it also fills the static corresSens map.
	 */
	private static MetierCommun instance;

	/**
	 * Appended to the password before hashing in hashPassword. Changing it changes every hash
	 * produced, so hashes stored earlier would no longer match.
	 */
	private static final String SALT = "PLACEHOLDER_SALT";

	/**
	 * SimpleDateFormat keeps internal state and is shared here. Every format or parse in this
	 * class wraps it in synchronized(formatDate), and outside users of this public field need the
	 * same lock.
	 */
	public static DateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	/**
	 * Hour-and-minute pattern used by the ValeurChampHeure conversions, under the same locking
	 * rule as formatDate.
	 */
	public static DateFormat formatHeure = new SimpleDateFormat("HH:mm");

	public static DateFormat formatHeureComplete = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Day-only pattern used by the ValeurChampDate conversions, locked the same way.
	 */
	public static DateFormat formatDateJour = new SimpleDateFormat("dd/MM/yyyy");

	public final static int[] LISTE_CARACTERES_NUMERIQUES = { 48, 49, 50, 51,
			52, 53, 54, 55, 56, 57 };

	// code de module metier -> code d'action du profil
	public Map<Integer, Integer> actionsMM = new HashMap<Integer, Integer>(30);

	/**
	 * Filled from the constructor, so it stays empty until instanceOf() has run once. The two
	 * single directions use the same codes as getSensZone: "Positif" is 1 and "Négatif" is 0.
	 */
	public static Map<String,Integer> corresSens = new HashMap<String,Integer>(4);
	
	/**
	 * Private so the only instance comes from instanceOf(). It fills both lookup tables.
	 */
	private MetierCommun() {
		initActionsMM();
		initCorresSens();
	}

	private void initCorresSens(){
		corresSens.put("Indéfini", -1);
		corresSens.put("Positif", 1);
		corresSens.put("Négatif", 0);
		corresSens.put("Double sens", 2);
	}
	/**
	 * A module code missing from this table makes actionsMM.get return null. canDoMM then turns
	 * the unboxing failure into a refusal.
	 */
	private void initActionsMM() {
		actionsMM.put(0, 34);
		actionsMM.put(5, 36);
		actionsMM.put(7, 38);
		actionsMM.put(3, 41);
		actionsMM.put(1, 46);
		actionsMM.put(2, 48);
		actionsMM.put(999, 47);
		actionsMM.put(4, 445);
		actionsMM.put(6, 37);
		actionsMM.put(10, 401);
		actionsMM.put(102, 1003);
		actionsMM.put(101, 1006);
		actionsMM.put(100, 1005);
		actionsMM.put(1000, 2000);
		actionsMM.put(8, 7800);
		actionsMM.put(9, 901);
	}

	/**
	 * Lazy creation without locking. The static helpers genereCommentaire and genereMainCourante
	 * also reach the singleton through this method.
	 */
	public static MetierCommun instanceOf() {
		if (instance == null) {
			instance = new MetierCommun();
		}
		return instance;
	}

	/**
	 * Linear search driven by two flags. fin starts true for a null or empty list; otherwise it
	 * turns true when i reaches the last index. Matching relies on the element's equals being
	 * called with the String name. When nothing matches it throws instead of returning null.
	 */
	public Champ getChamp(List<Champ> champs, String nomChamp) throws Exception {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;
		fin = champs == null ? true : 0 ==champs.size();
		while (!trouve && !fin) {
			i++;
			if (champs.get(i).equals(nomChamp)) {
				trouve = true;
			}
			fin = (i == champs.size() - 1);
		}
		if (trouve) {
			return champs.get(i);
		} else {
			throw new Exception("ERREUR LE CHAMP " + nomChamp
					+ " N'A PAS ETE TROUVE");
		}
	}

	/**
	 * Finds the event's nature code in natures with getIndiceObjetListe, which calls each
	 * element's equals with the code string. A code absent from the list gives false. The event
	 * must have a nature value, or this throws NullPointerException.
	 */
	public static boolean estPatrouillage(Evenement e,
			List<NatureOuRaccourci> natures) {
		int indice = getIndiceObjetListe(natures, e.getValeurNature()
				.getCode());
		if (indice > -1) {
			NatureOuRaccourci n = natures.get(indice);
			if (n.getCodeMM() == CODE_MM_PATROUILLAGE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Delegates to estModuleMetier with the heritage module code.
	 */
	public static boolean estPatrimoine(Evenement e,
			List<NatureOuRaccourci> natures) {
		return estModuleMetier(e, natures, CODE_MM_PATRIMOINE);
	}

	/**
	 * Delegates to estModuleMetier with the maintenance module code.
	 */
	public static boolean estEntretien(Evenement e,
			List<NatureOuRaccourci> natures) {
		return estModuleMetier(e, natures, CODE_MM_ENTRETIEN);
	}

	/**
	 * Generic form of the module tests. A null natures list yields index -1 and therefore false. A
	 * null event or nature value throws NullPointerException.
	 */
	public static boolean estModuleMetier(Evenement e,
			List<NatureOuRaccourci> natures, int codeMm) {
		int indice = getIndiceObjetListe(natures, e.getValeurNature()
				.getCode());
		if (indice > -1) {
			NatureOuRaccourci n = natures.get(indice);
			if (n.getCodeMM() == codeMm) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same lookup as estModuleMetier, fixed to the intervention module code.
	 */
	public static boolean estIntervention(Evenement e,
			List<NatureOuRaccourci> natures) {
		int indice = getIndiceObjetListe(natures, e.getValeurNature()
				.getCode());
		if (indice > -1) {
			NatureOuRaccourci n = natures.get(indice);
			if (n.getCodeMM() == CODE_MM_INTERVENTION) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whitespace-only text counts as empty: "  " gives true, " a " gives false.
	 */
	public static boolean estVide(String valeur) {
		return valeur == null || valeur.trim().equals("");
	}

	public static boolean estVide(List<?> valeur) {
		return valeur == null || valeur.size() <= 0;
	}

	/**
	 * True from two elements up. Null, empty and single-element lists all give false.
	 */
	public static boolean aPlusDunElement(List<?> valeur) {
		return valeur != null && valeur.size() > 1;
	}

	public static boolean estTypeDefautPrism(TypeUtilisateur t) {
		return estTypeDefautPrism(t.getCode());
	}

	/**
	 * Codes 0 and 1 are the default types. Any other code counts as an extra type in
	 * aPlusieursTypeUtilisateur.
	 */
	public static boolean estTypeDefautPrism(int code) {
		return code == 0 || code == 1;
	}

	/**
	 * True as soon as one type outside codes 0 and 1 is present. Codes [0, 1] give false, [0, 3]
	 * give true, and an empty list gives false.
	 */
	public static boolean aPlusieursTypeUtilisateur(List<TypeUtilisateur> types) {
		if (!estVide(types)) {
			for (TypeUtilisateur t : types) {
				if (!estTypeDefautPrism(t)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Looks for user type code 4 with aTypeUtilisateur.
	 */
	public static boolean aTypeUtilisateurAxione(List<TypeUtilisateur> types) {
		return aTypeUtilisateur(types, 4);
	}

	/**
	 * Looks for user type code 2 with aTypeUtilisateur.
	 */
	public static boolean aTypeUtilisateurUsagers(List<TypeUtilisateur> types) {
		return aTypeUtilisateur(types, 2);
	}

	/**
	 * Plain scan for a matching code. A null or empty list gives false.
	 */
	public static boolean aTypeUtilisateur(List<TypeUtilisateur> types,
			int type) {
		if (!estVide(types)) {
			for (TypeUtilisateur t : types) {
				if (t.getCode() == type) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Filters by the user's delegation and centre using the rules of the three-argument overload.
	 */
	public static List<Vehicule> getVehicules(List<Vehicule> vehicules,
			IUtilisateur u) {
		return getVehicules(vehicules, u.getDelegation(), u.getCentre());
	}

	/**
	 * Returns the first point with the given id across all tunnels and tubes, or null. Tube lists
	 * and point lists are iterated directly, so they must be non-null here.
	 */
	public static PointParticulier getPointParticulier(int id,
			List<Tunnel> tunnels) {
		for (Tunnel tunnel : tunnels) {
			for (Tube tube : tunnel.getTubes()) {
				for (PointParticulier pp : tube.getPp()) {
					if (pp.getId() == id) {
						return pp;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Never returns null. When no point matches, the result is an empty LocalisationTunnel. Null
	 * tube lists or point lists are skipped. On a match, the point, its tube and its tunnel are
	 * filled together.
	 */
	public static LocalisationTunnel getLocalisationTunnel(int id,
			List<Tunnel> tunnels) {
		LocalisationTunnel lt = new LocalisationTunnel();
		for (Tunnel tunnel : tunnels) {
			if (tunnel.getTubes() != null) {
				for (Tube tube : tunnel.getTubes()) {
					if (tube.getPp() != null) {
						for (PointParticulier pp : tube.getPp()) {
							if (pp.getId() == id) {
								lt.setPoint(pp);
								lt.setTube(tube);
								lt.setTunnel(tunnel);
								return lt;
							}
						}
					}
				}
			}
		}
		return lt;
	}

	/**
	 * First tube with the id across all tunnels, or null. Each tunnel's tube list must be
	 * non-null.
	 */
	public static Tube getTube(int id, List<Tunnel> tunnels) {
		for (Tunnel tunnel : tunnels) {
			for (Tube tube : tunnel.getTubes()) {
				if (tube.getId() == id) {
					return tube;
				}
			}
		}
		return null;
	}
	
	/**
	 * First tunnel with the id, or null.
	 */
	public static Tunnel getTunnel(int id, List<Tunnel> tunnels) {
		for (Tunnel tunnel : tunnels) {
			if (tunnel.getId() == id) {
				return tunnel;
			}
		}
		return null;
	}

	/**
	 * Three cases. No delegation and no centre returns the input list itself, not a copy, so later
	 * changes reach the caller's list. A delegation with a centre keeps vehicles matching both. A
	 * delegation alone keeps vehicles of that delegation. Matching uses case-sensitive equals.
	 */
	public static List<Vehicule> getVehicules(List<Vehicule> vehicules,
			String delegation, String centre) {
		List<Vehicule> liste = new ArrayList<Vehicule>();
		if (estVide(delegation) && estVide(centre)) {
			liste = vehicules;
		} else if (!estVide(delegation)) {
			if (!estVide(centre)) {
				for (Vehicule v : vehicules) {
					if (!estVide(v.getDelegation())
							&& v.getDelegation().equals(delegation)) {
						if (!estVide(v.getCentre())
								&& v.getCentre().equals(centre)) {
							liste.add(v);
						}
					}
				}
			} else {
				for (Vehicule v : vehicules) {
					if (!estVide(v.getDelegation())
							&& v.getDelegation().equals(delegation)) {
						liste.add(v);
					}
				}
			}
		}
		return liste;
	}

	public static List<Circuit> getCircuits(List<Circuit> circuits,
			IUtilisateur u) {
		return getCircuits(circuits, u.getDelegation(), u.getCentre());
	}

	/**
	 * Same three filtering cases as getVehicules(List, String, String), applied to circuits. With
	 * no filter, the caller's list itself is returned.
	 */
	public static List<Circuit> getCircuits(List<Circuit> circuits,
			String delegation, String centre) {
		List<Circuit> liste = new ArrayList<Circuit>();
		if (estVide(delegation) && estVide(centre)) {
			liste = circuits;
		} else if (!estVide(delegation)) {
			if (!estVide(centre)) {
				for (Circuit v : circuits) {
					if (!estVide(v.getDelegation())
							&& v.getDelegation().equals(delegation)) {
						if (!estVide(v.getCentre())
								&& v.getCentre().equals(centre)) {
							liste.add(v);
						}
					}
				}
			} else {
				for (Circuit v : circuits) {
					if (!estVide(v.getDelegation())
							&& v.getDelegation().equals(delegation)) {
						liste.add(v);
					}
				}
			}
		}
		return liste;
	}

	/**
	 * Unknown module code traced: actionsMM.get returns null, and unboxing null for canDo's int
	 * parameter throws NullPointerException. The catch turns that into false, so an unmapped
	 * module is always refused.
	 */
	public boolean canDoMM(Profil p, ModuleMetier mm) {
		try {
			return canDo(p, actionsMM.get(getCodeMM(mm)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * An inherited code above -1 takes precedence. A module inheriting 0 is checked against the
	 * action mapped for 0, whatever its own code.
	 */
	public int getCodeMM(ModuleMetier mm) {
		if (mm.getModuleHerite() > -1) {
			return mm.getModuleHerite();
		} else {
			return mm.getCode();
		}
	}

	/**
	 * Two-level lookup: trigger type first, then trigger name. Returns null when the map or
	 * declencheur is null, when the type is missing, or when the name has no entry.
	 */
	public static List<PrismAction> getPrismActions(String type,
			String declencheur,
			Map<String, Map<String, List<PrismAction>>> listePrismActions) {
		if (listePrismActions != null && declencheur != null
				&& listePrismActions.containsKey(type)) {
			return listePrismActions.get(type).get(declencheur);
		}
		return null;
	}

	/**
	 * Keeps the "onChange" actions for declencheur whose declenchement matches ignoring case, so
	 * "Oui" matches "oui". Returns null rather than an empty list when nothing matches. Actions
	 * with a null declenchement are never kept.
	 */
	public static List<PrismAction> getPrismActionsOnChange(String declencheur,String declenchement,
			Map<String, Map<String, List<PrismAction>>> listePrismActions) {
		List<PrismAction> actionsDeclenchement = null;
		if (listePrismActions != null && declencheur != null
				&& listePrismActions.containsKey("onChange")) {
			List<PrismAction> actionsDeclencheur = listePrismActions.get("onChange").get(declencheur);
			if(!estVide(actionsDeclencheur)){
				for(PrismAction action : actionsDeclencheur){
					if(action.getDeclenchement()!=null && declenchement!=null){
						if(action.getDeclenchement().compareToIgnoreCase(declenchement) == 0){
							if(actionsDeclenchement == null){
								actionsDeclenchement = new ArrayList<PrismAction>();
							}
							actionsDeclenchement.add(action);
						}
					}
				}
			}
		}
		return actionsDeclenchement;
	}	

	/**
	 * Raw action list registered for the trigger under "onChange", or null.
	 */
	public static List<PrismAction> getPrismActionsOnChange(String declencheur,
			Map<String, Map<String, List<PrismAction>>> listePrismActions) {
		List<PrismAction> actionsDeclencheur = null;
		if (listePrismActions != null && declencheur != null
				&& listePrismActions.containsKey("onChange")) {
			actionsDeclencheur = listePrismActions.get("onChange").get(declencheur);
		}
		return actionsDeclencheur;
	}	
	
	/**
	 * Groups parsed on-change actions by trigger value. The TreeMap keeps keys in sorted order,
	 * and a TreeMap with natural ordering rejects null keys, so parse must give a non-null trigger
	 * value. Returns null when declencheur is null or no actions exist.
	 */
	public static Map<String, List<PrismActionOnChange>> getListePrismActionOnChange(String declencheur,
			Map<String, Map<String, List<PrismAction>>> listePrismActions) {
		List<PrismAction> prismActions;
		Map<String, List<PrismActionOnChange>> onChangeActions = null;
		if(declencheur!=null){
			prismActions = getPrismActionsOnChange(declencheur, listePrismActions);
			if(!estVide(prismActions)){
				onChangeActions = new TreeMap<String,List<PrismActionOnChange>>();
				for(PrismAction action : prismActions){
					PrismActionOnChange p =  PrismActionOnChange.parse(action);
					if(!onChangeActions.containsKey(p.getValeurDeclencheur())){
						onChangeActions.put(p.getValeurDeclencheur(), new ArrayList<PrismActionOnChange>());
					}
					onChangeActions.get(p.getValeurDeclencheur()).add(p);
				}
			}
		}
		return onChangeActions;
	}
		
	/**
	 * Parsed on-change actions in registration order without grouping. Returns null when there are
	 * none.
	 */
	public static List<PrismActionOnChange> getListePrismActionOnChangeForValue(String declencheur,
			Map<String, Map<String, List<PrismAction>>> listePrismActions) {
		List<PrismAction> prismActions ;
		List<PrismActionOnChange> onChangeActions = null;
		prismActions = getPrismActionsOnChange(declencheur, listePrismActions);
		if(! estVide(prismActions)){
			onChangeActions = new ArrayList<PrismActionOnChange>();
			for(PrismAction action : prismActions){
				onChangeActions.add(PrismActionOnChange.parse(action));
			}
		}
		return onChangeActions;
	}
	
	
	/**
	 * A null profile or a null action set means not allowed. contains compares the boxed Integer
	 * by value.
	 */
	public static boolean canDo(Profil p, int codeAction) {
		return p != null && p.getActions() != null
				&& p.getActions().contains(codeAction);
	}

	/**
	 * Only the first profile restriction of the field is considered. Null when the field has none.
	 */
	public static RestrictionProfil getRestrictionProfil(Champ champ) {
		if (champ.getRestrictions() != null) {
			for (Restriction r : champ.getRestrictions()) {
				if (r instanceof RestrictionProfil) {
					return (RestrictionProfil) r;
				}
			}
		}
		return null;
	}

	/**
	 * Fields without a profile restriction are editable by any profile, including a null one.
	 */
	public static boolean peutModifierChamp(Profil p, Champ c) {
		RestrictionProfil r = getRestrictionProfil(c);
		if (r != null) {
			return r.accept(p);
		}
		return true;
	}

	/**
	 * A field the profile may not edit can still be displayed. When the restriction refuses the
	 * profile, the restriction's own display flag decides.
	 */
	public static boolean peutAfficherChamp(Profil p, Champ c) {
		RestrictionProfil r = getRestrictionProfil(c);
		if (r != null && !r.accept(p)) {
			return r.peutAfficherChamp();
		}
		return true;
	}

	/**
	 * Searches the event's nature values, including values nested in multiple-value containers,
	 * and throws when the name is absent.
	 */
	public static ValeurChamp getValeurChamp(Evenement evenement,
			String nomChamp) throws Exception {
		return getValeurChamp(evenement.getValeurNature().getValeurs(),
				nomChamp);
	}

	/**
	 * Walks the list in order. An element equal to the name wins; otherwise a ValeurChampMultiple
	 * is searched recursively, and the first hit stops the loop. Unlike getValeurChampRecursif it
	 * throws when nothing matches, which is why callers such as getStylePublication and estDDP
	 * catch exceptions.
	 */
	public static ValeurChamp getValeurChamp(List<ValeurChamp> champs,
			String nomChamp) throws Exception {
		boolean trouve = false;
		boolean fin = false;
		ValeurChamp v = null;
		int i = -1;

		fin = champs == null ? true : 0 == champs.size();
		while (!trouve && !fin) {
			i++;
			if (champs.get(i).equals(nomChamp)) {
				v = champs.get(i);
			} else if (champs.get(i) instanceof ValeurChampMultiple) {
				v = getValeurChampRecursif(
						((ValeurChampMultiple) champs.get(i)).getValeurs(),
						nomChamp);

			}
			trouve = (v != null);
			fin = (i == champs.size() - 1);
		}
		if (trouve) {
			return v;
		} else {
			throw new Exception("ERREUR LE CHAMP " + nomChamp
					+ " N'A PAS ETE TROUVE");

		}
	}

	/**
	 * Same depth-first search, but returns null instead of throwing. It serves the nested levels
	 * so a miss inside one container does not abort the outer search.
	 */
	public static ValeurChamp getValeurChampRecursif(List<ValeurChamp> champs,
			String nomChamp)  {
		boolean trouve = false;
		boolean fin = false;
		ValeurChamp v = null;
		int i = -1;

		fin = champs == null ? true : 0 == champs.size();
		while (!trouve && !fin) {
			i++;
			if (champs.get(i).equals(nomChamp)) {
				v = champs.get(i);
			} else if (champs.get(i) instanceof ValeurChampMultiple) {
				v = getValeurChampRecursif(
						((ValeurChampMultiple) champs.get(i)).getValeurs(),
						nomChamp);

			}
			trouve = (v != null);
			fin = (i == champs.size() - 1);
		}
		if (trouve) {
			return v;
		} else {
			return null;

		}
	}

	/**
	 * Replaces the first matching value in place with set, descending into ValeurChampMultiple
	 * lists. Returns whether a replacement happened. A nested miss returns false and the loop goes
	 * on; a nested hit ends it. A null or empty list gives false.
	 */
	public static boolean updateValeurChamp(List<ValeurChamp> champs,
			String nomChamp, ValeurChamp valeur) throws Exception {
		boolean trouve = false;
		boolean fin = false;
		ValeurChamp v = null;
		int i = -1;

		fin = champs == null ? true : 0 == champs.size();
		while (!trouve && !fin) {
			i++;
			if (champs.get(i).equals(nomChamp)) {
				v = champs.get(i);
				champs.set(i, valeur);
				trouve = (v != null);
			} else if (champs.get(i) instanceof ValeurChampMultiple) {
				trouve = updateValeurChamp(
						((ValeurChampMultiple) champs.get(i)).getValeurs(),
						nomChamp, valeur);

			}
			fin = (i == champs.size() - 1);
		}
		return trouve;
	}

	/**
	 * False when the event or its nature value is null; otherwise the list search above runs on
	 * the top-level values.
	 */
	public static boolean updateValeurChamp(Evenement e, String nomChamp,
			ValeurChamp valeur) throws Exception {
		if (e != null && e.getValeurNature() != null) {
			return updateValeurChamp(e.getValeurNature().getValeurs(),
					nomChamp, valeur);
		} else {
			return false;
		}
	}

	/**
	 * Name-keyed map of the nature's fields, flattened through nested containers.
	 */
	public static Map<String, Champ> getChamps(Nature n) {
		return getChamps(n.getChamps());
	}

	/**
	 * Later natures overwrite earlier fields that share a name. The LinkedHashMap keeps the
	 * position of the first insertion.
	 */
	public static Map<String, Champ> getChampsNatures(
			Collection<Nature> natures) {
		Map<String, Champ> champs = new LinkedHashMap<String, Champ>();
		for (Nature n : natures) {
			champs.putAll(getChamps(n));
		}
		return champs;
	}

	/**
	 * Flattens the tree into one name-keyed map. Each ChampMultiple is stored itself and then
	 * followed by its children, depth first. The same Champ objects are stored, not copies.
	 */
	public static Map<String, Champ> getChamps(List<Champ> listeChamps) {
		Map<String, Champ> champs = new LinkedHashMap<String, Champ>();
		for (Champ c : listeChamps) {
			champs.put(c.getNom(), c);
			if (c instanceof ChampMultiple) {
				ChampMultiple ch = (ChampMultiple) c;
				champs.putAll(getChamps(ch.getChamps()));
			}
		}
		return champs;
	}

	/**
	 * Returns the code of the first restriction that accepts its field's value. A restriction
	 * whose field is missing throws inside getValeurChamp and is skipped. Returns "" when none
	 * match or the list is null.
	 */
	public static String getStylePublication(Evenement e,
			List<Restriction> m) {
		if (m != null) {
			ValeurChamp v;
			for (Restriction r : m) {
				try {
					v = getValeurChamp(e, r.getNomChamp());
					if (r.accept(v)) {
						return r.getCode();
					}
				} catch (Exception e1) {
				}
			}
		}
		return "";
	}

	/**
	 * SHA-1 over the UTF-8 bytes of password followed by SALT, rendered as 40 lowercase hex
	 * characters, 2 per byte.
	 */
	public String hashPassword(String password) {
		byte[] uniqueKey;
		byte[] hash;

		try {
			uniqueKey = (password + SALT).getBytes("UTF-8");
			hash = null;
		} catch (UnsupportedEncodingException e1) {
			throw new RuntimeException(e1);
		}

		try {
			hash = MessageDigest.getInstance("SHA-1").digest(uniqueKey);
		} catch (NoSuchAlgorithmException e) {
			throw new Error("no MD5 support in this VM");
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuffer hashString = new StringBuffer();
		for (int i = 0; i < hash.length; ++i) {
			// toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the last
			// two characters are kept. A small positive byte such as 10 gives "a" and is padded to
			// "0a".
			String hex = Integer.toHexString(hash[i]);
			if (hex.length() == 1) {
				hashString.append('0');
				hashString.append(hex.charAt(hex.length() - 1));
			} else {
				hashString.append(hex.substring(hex.length() - 2));
			}
		}
		return hashString.toString();
	}

	/**
	 * Distinct tab names in first-seen order, top-level fields only. A null tab name can appear
	 * once.
	 */
	public List<String> getListeOnglets(Nature n) {
		List<String> onglets = new ArrayList<String>();
		for (Champ c : n.getChamps()) {
			if (!onglets.contains(c.getOnglet())) {
				onglets.add(c.getOnglet());
			}
		}
		return onglets;
	}

	/**
	 * Writes each listed photo that exists under cheminPhotos, as an entry named after the photo,
	 * and then the serialized event as the entry "fichier". compresser chooses between fastest
	 * deflate and no compression; the method stays DEFLATED either way. cheminPhotos is
	 * concatenated with the photo name, so it must end with a separator, as
	 * getCheminPhotosEvenement's result does.
	 */
	public File zipEvenement(Evenement evt, String cheminTemporaire,
			String cheminPhotos, boolean compresser) throws IOException {
		File rep = new File(cheminTemporaire);

		// createTempFile gives a unique name inside rep. The file is handed to the caller, which
		// decides when to delete it.
		File zipFile = File.createTempFile("evt", ".evenement", rep);

		FileOutputStream stream = new FileOutputStream(zipFile);
		BufferedOutputStream bstream = new BufferedOutputStream(stream, 32000);
		ZipOutputStream zip = new ZipOutputStream(bstream);
		try {
		if (compresser) {
			zip.setLevel(Deflater.BEST_SPEED);
		} else {
			zip.setLevel(Deflater.NO_COMPRESSION);
		}
		zip.setMethod(ZipOutputStream.DEFLATED);
		File[] photos = new File(cheminPhotos).listFiles();
		ZipEntry entry;
		// A folder that cannot be listed returns null, and then no photo is written, only the
		// event.
		if (photos != null) {
			for (String nomPhoto : evt.getPhotos()) {
				String photo = cheminPhotos.concat(nomPhoto);
				if (new File(photo).exists()) {
					entry = new ZipEntry(nomPhoto);
					zip.putNextEntry(entry);
					BufferedInputStream reader;
					reader = new BufferedInputStream(new FileInputStream(photo),
							32000);
					try {
					byte[] buffer = new byte[4096];
					int lu = reader.read(buffer, 0, 4096);
					while (lu != -1) {
						zip.write(buffer, 0, lu);
						lu = reader.read(buffer, 0, 4096);
					}
					} finally {
						reader.close();
					}
					zip.closeEntry();
				}
			}
		}
		// The event is serialized to memory first so the entry can be written with one writeTo.
		// The event and everything it references must be Serializable.
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				arrayOutputStream);
		objectOutputStream.writeObject(evt);
		objectOutputStream.flush();
		objectOutputStream.close();
		ZipEntry entryfichier = new ZipEntry("fichier");
		zip.putNextEntry(entryfichier);
		arrayOutputStream.writeTo(zip);
		zip.closeEntry();

		// finish writes the zip directory. Without it the archive would be unreadable.
		zip.finish();
		} finally {
			zip.close();
		}
		return zipFile;
	}

	/**
	 * Same archive layout as zipEvenement, but photo bytes come from business.getPhoto. Names for
	 * which the service returns null are skipped.
	 */
	public File zipEvenementPhotoDatabase(Evenement evt,
			String cheminTemporaire, IBusinessService business,
			boolean compresser) throws IOException {
		File rep = new File(cheminTemporaire);

		File zipFile = File.createTempFile("evt", ".evenement", rep);

		FileOutputStream stream = new FileOutputStream(zipFile);
		BufferedOutputStream bstream = new BufferedOutputStream(stream, 32000);
		ZipOutputStream zip = new ZipOutputStream(bstream);
		if (compresser) {
			zip.setLevel(Deflater.BEST_SPEED);
		} else {
			zip.setLevel(Deflater.NO_COMPRESSION);
		}
		zip.setMethod(ZipOutputStream.DEFLATED);
		ZipEntry entry;
		for (String nomPhoto : evt.getPhotos()) {
			byte[] imagedata = business.getPhoto(nomPhoto);
			if (imagedata != null) {
				entry = new ZipEntry(nomPhoto);
				zip.putNextEntry(entry);
				zip.write(imagedata, 0, imagedata.length);
				zip.closeEntry();
			}
		}
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				arrayOutputStream);
		objectOutputStream.writeObject(evt);
		objectOutputStream.flush();
		objectOutputStream.close();
		ZipEntry entryfichier = new ZipEntry("fichier");
		zip.putNextEntry(entryfichier);
		arrayOutputStream.writeTo(zip);
		zip.closeEntry();

		zip.finish();
		zip.close();
		return zipFile;
	}

	/**
	 * User code "ABC" gives an id starting "mci-A-", followed by the current milliseconds and a
	 * random number.
	 */
	public String genereIdentifiantUniqueMainCourante(IUtilisateur utilisateur) {
		return genereIdentifiantUnique("mci-" + getPrefixeUtilisateur(utilisateur.getCode()));
	}

	/**
	 * Same scheme with the "pat-" prefix and the first character of the user code.
	 */
	public String genereIdentifiantUniquePatrouille(Utilisateur utilisateur) {
		return genereIdentifiantUnique("pat-" + getPrefixeUtilisateur(utilisateur.getCode()));
	}

	/**
	 * Same scheme with the "pos-" prefix. A null or empty code gives "pos--" followed by the
	 * milliseconds and the random part.
	 */
	public String genereIdentifiantUniquePosition(String codeUtilisateur) {
		return genereIdentifiantUnique("pos-" + getPrefixeUtilisateur(codeUtilisateur));
	}

	/**
	 * Keeps the full user code, unlike the three variants above, which keep only its first
	 * character.
	 */
	public String genereIdentifiantUnique(String prefixe,
			Utilisateur utilisateur) {
		return genereIdentifiantUnique(prefixe+ "-" + utilisateur.getCode());
	}

	/**
	 * First character only. Null or empty input gives "".
	 */
	public String getPrefixeUtilisateur(String codeUtilisateur) {
		if(codeUtilisateur != null && ! codeUtilisateur.isEmpty())
			return codeUtilisateur.substring(0, 1);
		else 
			return "";
	}

	/**
	 * The result is prefixe, then milliseconds, then r.nextInt(999), a value from 0 to 998, joined
	 * with "-". Two ids made in the same millisecond with the same prefix differ only by that
	 * random part.
	 */
	public String genereIdentifiantUnique(String prefixe) {
		Random r = new Random();
		return prefixe+"-"+System.currentTimeMillis()+"-"+r.nextInt(999);
	}

	/**
	 * Each file becomes a top-level entry named after its file name. Two files with the same name
	 * make putNextEntry throw ZipException. Each reader is closed in finally even when copying
	 * fails.
	 */
	public File zipFiles(List<File> fichiers, String dossierTemporaire)
			throws IOException {
		File rep = new File(dossierTemporaire);

		File zipFile = File.createTempFile("synchro", ".zip", rep);

		FileOutputStream stream = new FileOutputStream(zipFile);
		BufferedOutputStream bstream = new BufferedOutputStream(stream, 32000);
		ZipOutputStream zip = new ZipOutputStream(bstream);
		try {
		zip.setLevel(Deflater.BEST_SPEED);
		zip.setMethod(ZipOutputStream.DEFLATED);
		ZipEntry entry;
		for (File fichier : fichiers) {
			entry = new ZipEntry(fichier.getName());
			zip.putNextEntry(entry);
			BufferedInputStream reader;
			reader = new BufferedInputStream(new FileInputStream(fichier), 32000);
			try {
			byte[] buffer = new byte[4096];
			int lu = reader.read(buffer, 0, 4096);
			while (lu != -1) {
				zip.write(buffer, 0, lu);
				lu = reader.read(buffer, 0, 4096);
			}
			} finally {
				reader.close();
			}
			zip.closeEntry();
		}
		zip.finish();
		} finally {
			zip.close();
		}
		return zipFile;
	}

	/**
	 * Vehicle code, or "" for a null vehicle. If getCode throws, the description is used instead.
	 */
	public static String getLibelleUnique(Vehicule v) {
		try {
			return v != null ? v.getCode() : "";
		} catch (Exception e) {
			return v.getDescription();
		}
	}

	/**
	 * Appends "(code)" to the name unless the name already ends with it: "Agent" with code "A12"
	 * gives "Agent (A12)", and "Agent (A12)" is kept as is. getCodeUtilisateurFromLibelle reverses
	 * this.
	 */
	public static String getLibelleUnique(Utilisateur u) {
		try {
			if (u != null) {
				String libelleSna = "(".concat(u.getCode()).concat(")");
				if (u.getNom().endsWith(libelleSna)) {
					return u.getNom();
				} else {
					return u.getNom().concat(" ").concat(libelleSna);
				}
			} else {
				return "";
			}
		} catch (Exception e) {
			return u.getNom();
		}
	}

	/**
	 * Returns the text between the last '(' and the last ')': "Agent (A12)" gives "A12". With no
	 * ')' the substring throws and "" is kept. With a ')' but no '(', the text before the ')' is
	 * returned.
	 */
	public static String getCodeUtilisateurFromLibelle(String libelle) {
		String code = "";
		if (libelle != null) {
			try {
				code = libelle.substring(libelle.lastIndexOf("(") + 1,
						libelle.lastIndexOf(")"));
			} catch (Exception e) {
			}
		}
		return code;
	}

	/**
	 * Joins with separateur between items and none at the end: [a, b, c] with ";" gives "a;b;c".
	 * Items use toString, so a null item becomes "null". A null or empty list gives "".
	 */
	public static String getString(List<?> liste, String separateur) {
		String valeur = "";
		if (liste != null && liste.size() > 0) {
			for (int i = 0; i < liste.size() - 1; i++) {
				valeur += liste.get(i) + separateur;
			}
			valeur += liste.get(liste.size() - 1);
		}
		return valeur;
	}

	/**
	 * Exact, case-sensitive membership among the three layer names.
	 */
	public static boolean estCoucheBretelle(String couche) {
		String[] couchesBretelles = { "bretelle", "sliproad", "sliproad2" };
		return estDedans(couchesBretelles, couche);
	}

	/**
	 * Needs a leading digit and more than five characters: "123456" gives true, "D123" gives
	 * false.
	 */
	public static boolean estNomRouteSIG(String axe) {
		if (!estVide(axe) && Character.isDigit(axe.charAt(0)) && axe.length() > 5) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Trimmed names over 15 characters are cut to the first word plus the initial of the second:
	 * "Abcdefgh Ijklmnopq" gives "Abcdefgh I". Without a space, the first 15 characters are kept.
	 */
	public static String getLibelleUtilisateur(Utilisateur u) {
		String ret = u.getNom().trim();

		try {
			if (ret.length() > 15) {
				int i = ret.indexOf(" ");
				if (i > -1) {
					ret = ret.substring(0, i + 1).concat(
							ret.substring(i + 1, i + 2));
				} else {
					ret = ret.substring(0, 15);
				}
			}
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Code when shorter than 15 characters, then the registration, then the description cut to 15
	 * characters, then "". A null code throws NullPointerException.
	 */
	public static String getLibelleVehicule(Vehicule v) {

		if (v.getCode().length() < 15) {
			return v.getCode();
		} else {
			if (!estVide(v.getImmatriculation())) {
				return v.getImmatriculation();
			} else {
				if (v.getDescription() != null) {
					if (v.getDescription().length() < 15) {
						return v.getDescription();
					} else {
						return v.getDescription().substring(0, 15);
					}
				} else {
					return "";
				}
			}
		}
	}

	/**
	 * Expects "label count" split on one space: "VL 3" gives 3. Any other number of parts gives 0.
	 * A non-numeric count throws NumberFormatException.
	 */
	private static int getNbVehicule(String val) {
		int nbVehicule = 0;
		List<String> l = getListe(val, " ");
		if (l.size() == 2) {
			nbVehicule = Integer.valueOf(l.get(1));
		}

		return nbVehicule;
	}

	/**
	 * Only hour and minute are set on a calendar for today, then formatted as HH:mm. An unchecked
	 * or incomplete value gives "".
	 */
	public static String getValeurDate(ValeurChampHeure v) {
		if (v.isChecked() && estDateRemplie(v)) {
			Calendar cal = GregorianCalendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, v.getHeure());
			cal.set(Calendar.MINUTE, v.getMinute());
			synchronized (formatHeure) {
				return formatHeure.format(cal.getTime());
			}
		} else {
			return "";
		}
	}

	/**
	 * Epoch milliseconds of today at that hour and minute. Seconds and milliseconds stay those of
	 * the current time. Returns -1 when unchecked or incomplete.
	 */
	public static long getValeurDateLong(ValeurChampHeure v) {
		if (v.isChecked() && estDateRemplie(v)) {
			Calendar cal = GregorianCalendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, v.getHeure());
			cal.set(Calendar.MINUTE, v.getMinute());
			return cal.getTimeInMillis();
		} else {
			return -1;
		}
	}

	/**
	 * Dispatches on the runtime type. Returns -1 for null or for a non-date value.
	 */
	public static long getValeurDateLong(ValeurChamp v) {
		long ret = -1;
		if (v != null) {
			if (v instanceof ValeurChampHeure) {
				ret = getValeurDateLong((ValeurChampHeure) v);
			} else if (v instanceof ValeurChampDate) {
				ret = getValeurDateLong((ValeurChampDate) v);
			} else if (v instanceof ValeurChampDateHeure) {
				ret = getValeurDateLong((ValeurChampDateHeure) v);
			}
		}

		return ret;
	}

	/**
	 * Month is zero-based, as Calendar expects, matching what getValeurChampDateHeure stores from
	 * cal.get(MONTH).
	 */
	public static String getValeurDate(ValeurChampDateHeure v) {
		if (v.isChecked() && estDateRemplie(v)) {
			Calendar cal = GregorianCalendar.getInstance();
			cal.set(Calendar.YEAR, v.getAnnee());
			cal.set(Calendar.MONTH, v.getMois());
			cal.set(Calendar.DAY_OF_MONTH, v.getJour());
			cal.set(Calendar.HOUR_OF_DAY, v.getHeure());
			cal.set(Calendar.MINUTE, v.getMinute());
			synchronized (formatDate) {
				return formatDate.format(cal.getTime());
			}
		} else {
			return "";
		}
	}

	/**
	 * Seconds and milliseconds come from the current time, so two calls on the same value can
	 * differ by up to a minute.
	 */
	public static long getValeurDateLong(ValeurChampDateHeure v) {
		if (v.isChecked() && estDateRemplie(v)) {
			Calendar cal = GregorianCalendar.getInstance();
			cal.set(Calendar.YEAR, v.getAnnee());
			cal.set(Calendar.MONTH, v.getMois());
			cal.set(Calendar.DAY_OF_MONTH, v.getJour());
			cal.set(Calendar.HOUR_OF_DAY, v.getHeure());
			cal.set(Calendar.MINUTE, v.getMinute());
			return cal.getTimeInMillis();
		} else {
			return -1;
		}
	}

	/**
	 * Same calendar as getValeurDateLong, but returns null instead of -1 when unchecked or
	 * incomplete.
	 */
	public static Calendar getCalendrier(ValeurChampDateHeure v) {
		if (v.isChecked() && estDateRemplie(v)) {
			Calendar cal = GregorianCalendar.getInstance();
			cal.set(Calendar.YEAR, v.getAnnee());
			cal.set(Calendar.MONTH, v.getMois());
			cal.set(Calendar.DAY_OF_MONTH, v.getJour());
			cal.set(Calendar.HOUR_OF_DAY, v.getHeure());
			cal.set(Calendar.MINUTE, v.getMinute());
			return cal;
		} else {
			return null;
		}
	}

	/**
	 * Throws RuntimeException for null or a non-date type, rather than returning false.
	 */
	public static boolean estDateRemplie(ValeurChamp v) {
		if (v != null) {
			if (v instanceof ValeurChampDate) {
				return estDateRemplie((ValeurChampDate) v);
			} else if (v instanceof ValeurChampDateHeure) {
				return estDateRemplie((ValeurChampDateHeure) v);
			} else if (v instanceof ValeurChampHeure) {
				return estDateRemplie((ValeurChampHeure) v);
			}
		}
		throw new RuntimeException("ERREUR VALEUR DATE");
	}

	/**
	 * -1 in any component marks the date as not filled.
	 */
	public static boolean estDateRemplie(ValeurChampDate v) {
		return (v.getAnnee() != -1 && v.getMois() != -1 && v.getJour() != -1);
	}

	public static boolean estDateRemplie(ValeurChampDateHeure v) {
		return (v.getAnnee() != -1 && v.getMois() != -1 && v.getJour() != -1 && v
				.getHeure() != -1 && v.getMinute() != -1);
	}

	public static boolean estDateRemplie(ValeurChampHeure v) {
		return (v.getHeure() != -1 && v.getMinute() != -1);
	}

	public static String getValeurDate(ValeurChampDate v) {
		if (v.isChecked() && estDateRemplie(v)) {
			Calendar cal = GregorianCalendar.getInstance();
			cal.set(Calendar.YEAR, v.getAnnee());
			cal.set(Calendar.MONTH, v.getMois());
			cal.set(Calendar.DAY_OF_MONTH, v.getJour());
			synchronized (formatDateJour) {
				return formatDateJour.format(cal.getTime());
			}
		} else {
			return "";
		}
	}

	public static long getValeurDateLong(ValeurChampDate v) {
		if (v.isChecked() && estDateRemplie(v)) {
			Calendar cal = GregorianCalendar.getInstance();
			cal.set(Calendar.YEAR, v.getAnnee());
			cal.set(Calendar.MONTH, v.getMois());
			cal.set(Calendar.DAY_OF_MONTH, v.getJour());
			return cal.getTimeInMillis();
		} else {
			return -1;
		}
	}

	/**
	 * An empty string counts as numeric because the loop never runs. A sign or decimal point makes
	 * it false, so "-5" gives false. Null gives false.
	 */
	public static boolean estNumerique(String s) {
		if(s!=null){
			for (char c : s.toCharArray()) {
				if (!Character.isDigit(c)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	
	/**
	 * Digit-only text is read as epoch milliseconds, anything else as "dd/MM/yyyy HH:mm". A parse
	 * failure leaves the value unchecked with its components unset. A digit string beyond the long
	 * range throws NumberFormatException, which is not caught here.
	 */
	public static ValeurChampDateHeure getValeurChampDateHeure(Champ champ,
			String d) {
		Calendar cal = GregorianCalendar.getInstance();
		ValeurChampDateHeure v = new ValeurChampDateHeure(champ.getNom());
		if (d != null && ! d.isEmpty()) {
			if (! estNumerique(d)) {
				try {
					synchronized (formatDate) {
						cal.setTime(formatDate.parse(d));
					}
				} catch (Exception e) {
					e.printStackTrace();
					v.setChecked(false);
					return v;
				}
			} else {
				cal.setTimeInMillis(Long.parseLong(d));
			}
			v.setAnnee(cal.get(Calendar.YEAR));
			v.setMois(cal.get(Calendar.MONTH));
			v.setJour(cal.get(Calendar.DAY_OF_MONTH));
			v.setHeure(cal.get(Calendar.HOUR_OF_DAY));
			v.setMinute(cal.get(Calendar.MINUTE));
			v.setChecked(true);
		} else {
			v.setChecked(false);
		}
		return v;
	}

	/**
	 * Same two input forms as getValeurChampDateHeure, but only hour and minute are kept, parsed
	 * with "HH:mm".
	 */
	public static ValeurChampHeure getValeurChampHeure(Champ champ, String d) {
		Calendar cal = GregorianCalendar.getInstance();
		ValeurChampHeure v = new ValeurChampHeure(champ.getNom());
		if (d != null && ! d.isEmpty()) {
			if (! estNumerique(d)) {
				try {
					synchronized (formatHeure) {
						cal.setTime(formatHeure.parse(d));
					}
				} catch (Exception e) {
					e.printStackTrace();
					v.setChecked(false);
					return v;
				}
			} else {
				cal.setTimeInMillis(Long.parseLong(d));
			}
			v.setHeure(cal.get(Calendar.HOUR_OF_DAY));
			v.setMinute(cal.get(Calendar.MINUTE));
			v.setChecked(true);
		} else {
			v.setChecked(false);
		}
		return v;
	}

	/**
	 * Same two input forms as getValeurChampDateHeure, but only year, zero-based month and day are
	 * kept, parsed with "dd/MM/yyyy".
	 */
	public static ValeurChampDate getValeurChampDate(Champ champ, String d) {
		Calendar cal = GregorianCalendar.getInstance();
		ValeurChampDate v = new ValeurChampDate(champ.getNom());
		if (d != null && ! d.isEmpty()) {
			if (! estNumerique(d)) {
				try {
					synchronized (formatDateJour) {
						cal.setTime(formatDateJour.parse(d));
					}
				} catch (Exception e) {
					e.printStackTrace();
					v.setChecked(false);
					return v;
				}
			} else {
				cal.setTimeInMillis(Long.parseLong(d));
			}
			v.setAnnee(cal.get(Calendar.YEAR));
			v.setMois(cal.get(Calendar.MONTH));
			v.setJour(cal.get(Calendar.DAY_OF_MONTH));
			v.setChecked(true);
		} else {
			v.setChecked(false);
		}
		return v;
	}

	/**
	 * Needs exactly six comma-separated "label count" parts, read by index: 0 VL, 1 PL, 2 VTC, 3
	 * vélo, 4 TMD, 5 autres. Any other part count, or null text, leaves all counts at their
	 * defaults.
	 */
	public static ValeurChampVehiculeEnCause getVehiculesEnCause(Champ champ,
			String v) {
		ValeurChampVehiculeEnCause val = new ValeurChampVehiculeEnCause(
				champ.getNom());
		if (v != null) {
			String[] tV = v.split(",");
			if (tV.length == 6) {
				val.setVl(getNbVehicule(tV[0]));
				val.setPl(getNbVehicule(tV[1]));
				val.setAutres(getNbVehicule(tV[5]));
				val.setVelo(getNbVehicule(tV[3]));
				val.setTmd(getNbVehicule(tV[4]));
				val.setVtc(getNbVehicule(tV[2]));
			}
		}
		return val;
	}

	/**
	 * First module whose own code matches; inherited codes are ignored. Null for a missing code or
	 * an empty list.
	 */
	public static ModuleMetier getModuleMetier(List<ModuleMetier> liste,
			int code) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;
		fin = liste == null ? true : 0 ==liste.size();
		while (!trouve && !fin) {
			i++;
			if (liste.get(i).getCode() == code) {
				trouve = true;
			}
			fin = (i == liste.size() - 1);
		}
		return trouve ? liste.get(i) : null;
	}

	/**
	 * Natures of one business module, in input order.
	 */
	public static List<NatureOuRaccourci> getNaturesMM(int mm,
			List<NatureOuRaccourci> nats) {
		List<NatureOuRaccourci> natsMM = new ArrayList<NatureOuRaccourci>();
		for (NatureOuRaccourci nat : nats) {
			if (nat.getCodeMM() == mm) {
				natsMM.add(nat);
			}
		}
		return natsMM;
	}

	/**
	 * Copies values into the target nature's fields by field name. It skips "description" and any
	 * value whose simple class name differs from the field's current value class. getChamps
	 * returns the nature's own Champ objects, so nouvelEvenement is changed in place. Each matched
	 * field needs a non-null current value.
	 */
	public static void copierChampsCommuns(ValeurNature source,
			Nature nouvelEvenement) {
		Map<String, Champ> champs;

		champs = MetierCommun.getChamps(nouvelEvenement);
		for (ValeurChamp v : source.getValeurs()) {
			if (!v.getChamp().equals("description")
					&& champs.containsKey(v.getChamp())) {
				Champ c = champs.get(v.getChamp());
				if (c.getValeurChamp().getClass().getSimpleName()
						.equals(v.getClass().getSimpleName())) {
					champs.get(v.getChamp()).setValeurChamp(v);
				}
			}
		}
	}

	/**
	 * Module lookups by fixed code from ConstantesPrismCommun. Each returns null when the code is
	 * absent.
	 */
	public static ModuleMetier getModuleMetierIntervention(
			List<ModuleMetier> liste) {
		return getModuleMetier(liste, CODE_MM_INTERVENTION);
	}

	public static ModuleMetier getModuleMetierPatrouillage(
			List<ModuleMetier> liste) {
		return getModuleMetier(liste, CODE_MM_PATROUILLAGE);
	}

	public static ModuleMetier getModuleMetierVh(List<ModuleMetier> liste) {
		return getModuleMetier(liste, CODE_MM_VH);
	}
	
	public static ModuleMetier getModuleMetierAstreinte(List<ModuleMetier> liste) {
		return getModuleMetier(liste, CODE_MM_ASTREINTE);
	}
	
	public static ModuleMetier getModuleMetierEsh(List<ModuleMetier> liste) {
		return getModuleMetier(liste, CODE_MM_ESH);
	}
	
    /**
     * Converts each element with toString, so a null element throws NullPointerException. Null or
     * empty input gives an empty list.
     */
    public static List<String> getListe(Object[] liste) {
    	List<String> l;
        if (liste != null && liste.length > 0) {
            l = new ArrayList<String>(liste.length);
            for (int i = 0; i < liste.length; i++) {
                l.add(liste[i].toString());
            }
        } else {
            l = new ArrayList<String>(0);
        }
        return l;
    }
    
    public static List<Integer> getListe(int[] liste) {
    	List<Integer> l;
        if (liste != null && liste.length > 0) {
            l = new ArrayList<Integer>(liste.length);
            for (int i = 0; i < liste.length; i++) {
                l.add(liste[i]);
            }
        } else {
            l = new ArrayList<Integer>(0);
        }
        return l;
    }
    
	/**
	 * Splits on ";" and returns an empty list for null or "".
	 */
	public static List<String> getListe(String liste) {
		return getListe(liste, ";");
	}

	public static List<String> getListe(String liste, List<String> defaut) {
		return getListe(liste, ";", defaut);
	}

	public static List<String> getListe(String liste, String separateur) {
		return getListe(liste, separateur, new ArrayList<String>(0));
	}

	/**
	 * Pads the numeric part of a road name to four digits. Only text whose first character is a
	 * non-digit and second a digit is rewritten: "D12b" gives "D0012b" and "A7" gives "A0007",
	 * while "12" and "RD12" stay unchanged. After the first non-digit, every remaining character
	 * goes to the suffix.
	 */
	public static String getNumRD(String rd) {
		if (estVide(rd)) {
			return "";
		}
		if (!(rd.length() < 2 || Character.isDigit(rd.charAt(0)) || !Character
				.isDigit(rd.charAt(1)))) {
			String tmp = "";
			String tmpNumRd = "";
			String tmpFinRd = "";
			int i = 1;
			boolean fin = false;
			boolean finNumerique = false;
			char c;
			NumberFormat nf = NumberFormat.getIntegerInstance();
			nf.setMinimumIntegerDigits(4);
			nf.setMaximumFractionDigits(0);
			nf.setGroupingUsed(false);
			tmp = String.valueOf(rd.charAt(0));
			while (!fin) {
				c = rd.charAt(i++);
				if (!finNumerique && Character.isDigit(c)) {
					tmpNumRd += c;
				} else {
					tmpFinRd += c;
					finNumerique = true;
				}
				fin = i >= rd.length();
			}
			tmp += nf.format(Double.valueOf(tmpNumRd)).concat(tmpFinRd);
			rd = tmp;
		}
		return rd;
	}

	public static boolean estComplementDiffrentRD(ValeurChampLocalisation v) {
		return estComplementDiffrentRD(v.getAxe(),
				v.getComplementLocalisation());
	}

	/**
	 * Compares padded road numbers. A complement equal to the road ignoring case, or ending with
	 * it, counts as the same: road "D12" and complement "D012" both pad to "D0012" and give false.
	 * An empty complement gives false.
	 */
	public static boolean estComplementDiffrentRD(String route, String complementInfo) {
		String rd;
		String complementRd;

		if (estVide(complementInfo)) {
			return false;
		}
		rd = getNumRD(route);

		complementRd = getNumRD(complementInfo);

		if (complementRd.compareToIgnoreCase(rd) == 0
				|| complementRd.endsWith(rd)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * split takes a regular expression, so separators such as "." or "|" would need escaping.
	 * split drops trailing empty strings, so one "" is added back when the text ends with the
	 * separator: "a;b;" gives [a, b, ""]. Null or "" returns defaut itself.
	 */
	public static List<String> getListe(String liste, String separateur,
			List<String> defaut) {

		List<String> l;
		if (liste == null || liste.equals("")) {
			l = defaut;
		} else {
			String[] t = null;
			t = liste.split(separateur);
			l = new ArrayList<String>(t.length);
			for (int i = 0; i < t.length; i++) {
				l.add(t[i]);
			}
			if (liste.lastIndexOf(separateur) == liste.length() - 1) {
				l.add("");
			}
		}

		return l;
	}

	/**
	 * Photo folder of the event built from its situation and reference ids.
	 */
	public static String getCheminPhotosEvenement(String cheminStockagePhotos,
			Evenement e) {
		return getCheminPhotosEvenement(cheminStockagePhotos,
				e.getIdSituation(), e.getIdReference());
	}

	/**
	 * Relative "situation/reference/" path with a trailing separator, so file names can be
	 * appended directly.
	 */
	public static String getDossierPhotosEvenement(Evenement e) {
		return e.getIdSituation() + File.separatorChar + e.getIdReference()+ File.separatorChar;
	}

	/**
	 * Absolute form, "stockage/situation/reference/", with a trailing separator that callers rely
	 * on when concatenating photo names.
	 */
	public static String getCheminPhotosEvenement(String cheminStockagePhotos,
			String idSituation, String idReference) {
		String cheminPhotos = cheminStockagePhotos + File.separatorChar
				+ idSituation + File.separatorChar + idReference + File.separatorChar;
		return cheminPhotos;
	}

	/**
	 * dossier must end with a separator since it is concatenated with nom. An existing file is
	 * overwritten, and the stream is closed even when writing fails.
	 */
	public static void ecrirePhoto(byte[] bin, String dossier, String nom)
			throws Exception {
		File photo = new File(dossier + nom);
		FileOutputStream fostream = new FileOutputStream(photo);
		try {
			fostream.write(bin);
			fostream.flush();
		} finally {
			fostream.close();
		}
	}

	public static boolean estDedans(String[] liste, Object valeur) {
		return (getIndiceObjetListe(liste, valeur) > -1);
	}

	public static boolean estDedans(List<?> liste, Object valeur) {
		return (getIndiceObjetListe(liste, valeur) > -1);
	}

	/**
	 * Index of the first element equal to valeur by the element's equals, or -1. A null or empty
	 * list gives -1; a null element throws NullPointerException.
	 */
	public static int getIndiceObjetListe(List<?> liste, Object valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;
		fin = liste == null ? true : 0 ==liste.size();
		while (!trouve && !fin) {
			i++;
			if (liste.get(i).equals(valeur)) {
				trouve = true;
			}
			fin = (i == liste.size() - 1);
		}
		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}

	/**
	 * First profile with the id, or null.
	 */
	public static Profil getProfil(List<Profil> liste, long id) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;
		fin = liste == null ? true : 0 ==liste.size();
		while (!trouve && !fin) {
			i++;
			if (liste.get(i).getId() == id) {
				trouve = true;
			}
			fin = (i == liste.size() - 1);
		}
		if (trouve) {
			return liste.get(i);
		} else {
			return null;
		}
	}

	/**
	 * Array form of getIndiceObjetListe. estValeurOk and getEtatValeurOk use it on split value
	 * lists.
	 */
	public static int getIndiceObjetListe(String[] liste, Object valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;
		fin = liste == null ? true : 0 ==liste.length;
		while (!trouve && !fin) {
			i++;
			if (liste[i].equals(valeur)) {
				trouve = true;
			}
			fin = (i == liste.length - 1);
		}
		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}

	/**
	 * Also treats the label "Aucune" as empty, compared case-sensitively.
	 */
	public static boolean estDelegationVide(String d) {
		if (d == null || d.equals("Aucune") || d.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Passes whenever either delegation is empty by estVide; "Aucune" counts as a real value here.
	 * Otherwise the delegations must match ignoring case, and the centres must match too unless
	 * one of them is empty. (D1, C1, d1, "") passes; (D1, C1, D1, C2) fails.
	 */
	public static boolean filtreDelegationCentre(String delegationUtilisateur,
			String centreUtilisateur, String delegationSelectionnee,
			String centreSelectionnee) {
		boolean valide = false;
		if (!estVide(delegationUtilisateur) && !estVide(delegationSelectionnee)) {
			if (estEgal(delegationUtilisateur, delegationSelectionnee)) {
				if (estVide(centreUtilisateur) || estVide(centreSelectionnee)
						|| estEgal(centreUtilisateur, centreSelectionnee)) {
					valide = true;
				}
			}
		} else {
			valide = true;
		}
		return valide;
	}

	/**
	 * Masculine counterpart of estDelegationVide: "Aucun", null and "" count as empty.
	 */
	public static boolean estCentreVide(String c) {
		if (c == null || c.equals("Aucun") || c.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Case-insensitive. Null is never equal to anything, including null.
	 */
	public static boolean estEgal(String a, String b) {
		return a != null && b != null && a.compareToIgnoreCase(b) == 0;
	}

	/**
	 * Sorts a copy by toString, so the caller's list is not reordered. Null or empty input is
	 * returned as is, and a null element throws.
	 */
	public static <T> List<T> trier(List<T> array) {
		if (!estVide(array)) {
			// Stable sort: elements with the same text keep their order.
			List<T> eltTrie = new ArrayList<T>(array);
			eltTrie.sort(Comparator.comparing(Object::toString));
			return eltTrie;
		} else {
			return array;
		}
	}

	/**
	 * Ensures the event's photo folder exists before photos are written into it.
	 */
	public static void verifierCheminPhotosEvenements(
			String cheminStockagePhotos, String idSituation, String idReference) {

		String cheminPhotos = getCheminPhotosEvenement(cheminStockagePhotos,
				idSituation, idReference);
		verifierChemin(cheminPhotos);
	}

	/**
	 * mkdirs creates missing parents. Its result is ignored, so an existing folder and a failure
	 * look the same to the caller.
	 */
	public static void verifierChemin(String chemin) {
		File fichier = new File(chemin);
		fichier.mkdirs();
	}

	/**
	 * Lowercase hex of the MD5 of s in the platform default charset, each byte padded to two
	 * digits. If MD5 is unavailable, the input itself is returned.
	 */
	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				if ((0xFF & messageDigest[i]) < 0x10) {
					hexString.append('0');
				}
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Collects name/value pairs from each kept field's valueOf(), after restriction filtering.
	 * Each String[] is read as {key, value}. A field whose valueOf throws is skipped, and a
	 * repeated key keeps the last value.
	 */
	public static HashMap<String, String> convertirAttributs(Nature n,
			Evenement e) {
		HashMap<String, String> mapValeurs = new HashMap<String, String>();
		List<Champ> champsFiltres = getChampsFiltres(n);

		for (Champ c : champsFiltres) {
			try {
				List<String[]> values = c.valueOf();
				if (values != null) {
					for (String[] value : values) {
						mapValeurs.put(value[0], value[1]);
					}
				}
			} catch (Exception e1) {
			}
		}

		return mapValeurs;
	}

	/**
	 * Splits positions into parallel x and y arrays of the same length. Nothing is set when either
	 * argument is null.
	 */
	public static void remplirPositionsLocalisation(ValeurChampLocalisation v, List<Position> positions) {
		float x[], y[];
		Position p;

		if (v != null && positions != null) {
			x = new float[positions.size()];
			y = new float[positions.size()];

			for (int i = 0; i < positions.size(); i++) {
				p = positions.get(i);
				x[i] = p.getX();
				y[i] = p.getY();
			}
			v.setX(x);
			v.setY(y);
		}
	}

	/**
	 * Only the restrictions that depend on another field's value, in field order.
	 */
	public static List<Restriction> getRestrictionsValeurChamp(Champ c) {

		List<Restriction> restrictionsChamp = new ArrayList<Restriction>();
		if (c.getRestrictions() != null) {
			for (Restriction r : c.getRestrictions()) {
				if (estRestrictionValeurChamp(r)) {
					restrictionsChamp.add(r);
				}
			}
		}
		return restrictionsChamp;
	}

	/**
	 * Excludes profile and event-state restrictions and restrictions without a field name. Those
	 * are handled by the profile checks, not by value filtering.
	 */
	public static boolean estRestrictionValeurChamp(Restriction r) {
		return r != null
				&& r.getNomChamp() != null
				&& !(r instanceof RestrictionProfil)
				&& !(r instanceof RestrictionEtatEvenement);
	}

	/**
	 * Builds a view for each field, nested ones included, whose value restrictions all accept the
	 * referenced field's current value. A restriction naming a field absent from the nature throws
	 * NullPointerException. The cast to T is unchecked.
	 */
	public static <T> Map<String, T> getMapView(Nature n, IComposantFactory f) {
		Map<String, T> mapView = new HashMap<String, T>();
		Champ c;
		Map<String, Champ> valeurMap = getChamps(n);
		boolean accept;
		for (Champ champ : valeurMap.values()) {
			c = champ ;
			accept = true;
			if (c.getRestrictions() != null) {
				for (Restriction r : getRestrictionsValeurChamp(c)) {
					if (!r.accept(valeurMap.get(r.getNomChamp())
							.getValeurChamp())) {
						accept = false;
						break;
					}
				}
			}
			if (accept) {
				mapView.put(c.getNom(), (T) c.getView(f));
			}
		}
		return mapView;
	}

	/**
	 * noms and valeurs are parallel ':'-separated lists, and each valeurs part is a ';'-list of
	 * accepted values. Returns true as soon as one configured value appears among the field's
	 * ';'-separated entered values. With noms "a:b", valeurs "1;2:x" and map a="3;2", the result
	 * is true. Mismatched counts or empty input give false.
	 */
	public static boolean estValeurOk(Map<String, String> mapValeursChamps,
			String noms, String valeurs) {
		boolean ok = false;
		if (!estVide(noms) && !estVide(valeurs)) {
			String[] tNoms = noms.split(":");
			String[] tValeurs = valeurs.split(":");
			if (tNoms.length == tValeurs.length) {
				String valeur;
				String valeursOk;
				String[] valeursConfigures;
				String[] valeursSaisies;
				boolean fin = false;
				int i = 0;
				while (!ok && ! fin) {
					try {
						valeur = mapValeursChamps.get(tNoms[i]);
						valeursOk = tValeurs[i];
						if (valeur != null && valeursOk != null) {
							valeursConfigures = valeursOk.split(";");
							valeursSaisies = valeur.split(";");
							for (String val : valeursConfigures) {

								if (estDedans(valeursSaisies, val)) {
									ok = true;
								}
							}
						}
					} catch (Exception e) {
					}
					i++;
					fin=i == tNoms.length;
				}
			}
		}
		return ok;
	}

	/**
	 * Under 1000, the length is shown in metres; otherwise in kilometres with two decimals,
	 * rounded half-up. 999 gives "999 m" and 1234 gives "1.23 km".
	 */
	public static String getLongueurPourAffichage(int longueur) {
		StringBuffer sb = new StringBuffer();
		if (longueur < 1000) {
			sb.append(longueur).append(" m");
		} else {
			BigDecimal b = new BigDecimal(longueur / 1000d);
			sb.append(b.setScale(2, RoundingMode.HALF_UP)).append(" km");
		}
		return sb.toString();
	}

	/**
	 * Returns -1 when no listed field is present or the input is invalid, 1 when any configured
	 * value matches, and 0 when fields were checked but none matched. Once at 1, later misses
	 * cannot lower it. Unlike estValeurOk, every field is examined.
	 */
	public static int getEtatValeurOk(Map<String, String> mapValeursChamps,
			String noms, String valeurs) {
		int etat = -1;
		if (!estVide(noms) && !estVide(valeurs)) {
			String[] tNoms = noms.split(":");
			String[] tValeurs = valeurs.split(":");
			if (tNoms.length == tValeurs.length) {
				String valeur;
				String valeursOk;
				String[] valeursConfigures;
				String[] valeursSaisies;
				boolean fin = false;
				int i = 0;
				while (! fin) {
					try {
						if (mapValeursChamps.containsKey(tNoms[i])) {
							valeur = mapValeursChamps.get(tNoms[i]);
							valeursOk = tValeurs[i];
							if (valeur != null && valeursOk != null) {
								valeursConfigures = valeursOk.split(";");
								valeursSaisies = valeur.split(";");
								for (String val : valeursConfigures) {
									if (estDedans(valeursSaisies, val)) {
										etat = 1;
									} else if (etat != 1) {
										etat = 0;
									}
								}
							}
						}
					} catch (Exception e) {
					}
					i++;
					fin= i == tNoms.length;
				}
			}
		}
		return etat;
	}

	/**
	 * Each field's view must be a String map here. The description field is left out, and later
	 * fields overwrite equal keys.
	 */
	public static Map<String, String> getMapViewCommentaire(Nature n,
			IComposantFactory f) {
		Map<String, String> mapView = new LinkedHashMap<String, String>();
		for (Champ c : getChampsFiltresTest(n)) {
			if (!c.getNom().equals("description")) {
				mapView.putAll((Map<String, String>) c.getView(f));
			}
		}
		return mapView;
	}

	/**
	 * Filters the nature's top-level fields against its own current values.
	 */
	public static List<Champ> getChampsFiltres(Nature n) {
		return getChampsFiltres(n, n.getChamps());
	}

	/**
	 * Filters the flattened name map. Removal happens after the loop because removing inside it
	 * would break the iteration over values() with ConcurrentModificationException.
	 */
	public static Map<String, Champ> getChampsFiltresMap(Nature n) {
		List<Champ> champsASupprimer = new ArrayList<Champ>();
		Champ c;

		Map<String, Champ> mapChamps = getChamps(n);

		boolean accept;

		for (Champ champ : mapChamps.values()) {
			c = champ;
			accept = true;
			if (c.getRestrictions() != null) {
				for (Restriction r : getRestrictionsValeurChamp(c)) {
					if (!r.accept(mapChamps.get(r.getNomChamp())
							.getValeurChamp())) {
						accept = false;
						break;
					}
				}
			}
			if (!accept) {
				champsASupprimer.add(c);
			}
		}

		for(Champ c1 : champsASupprimer){
			mapChamps.remove(c1.getNom());
		}
		return mapChamps;
	}

	// le parametre champs n'est pas utilise : le filtrage porte sur n.getChamps()
	public static List<Champ> getChampsFiltres(Nature n, List<Champ> champs) {
		List<Champ> champsFiltres = new ArrayList<Champ>();

		Champ c;

		Map<String, Champ> mapChamps = getChamps(n);

		boolean accept;
		for (Champ champ : n.getChamps()) {
			c = champ;
			accept = true;
			if (c.getRestrictions() != null) {
				for (Restriction r : getRestrictionsValeurChamp(c)) {
					if (!r.accept(mapChamps.get(r.getNomChamp()).getValeurChamp())) {
						accept = false;
						break;
					}
				}
			}
			if (accept) {
				champsFiltres.add(champ);
			}
		}


		return champsFiltres;
	}
	
	/**
	 * Recursive filter over the nature's fields, resolved against its flattened field map.
	 */
	public static List<Champ> getChampsFiltresTest(Nature n) {
		return getChampsFiltresTest(n.getChamps(), getChamps(n.getChamps()));
	}
	
	public static Map<String,String> getMapChamps(Nature n){
		return getMapChamps(n, null);
	}
	
	/**
	 * Works on a deep copy, so loading the event's values does not touch the shared nature. Each
	 * kept field name maps to the value part of its last valueOf pair. A field whose valueOf fails
	 * or returns null is left out.
	 */
	public static Map<String,String> getMapChamps(Nature n,Evenement e){
		Map<String,String> m = new HashMap<String,String>();
		Nature nature = DeepCopy.copy(n);
		if(e!=null){
			nature.chargerValeurs(e.getValeurNature());
		}
		Map<String,Champ> mapChampsFiltres = getChampsFiltresMap(nature);
		for(Champ c : mapChampsFiltres.values()){
			try {
				List<String[]>  l = c.valueOf();
				for(String[] s : l){
					m.put(c.getNom(), s[1]);
				}
			} catch (Exception e1) {
			}
		}
		return m;
	}

	/**
	 * Recursive filter that copies each ChampMultiple with DeepCopy before replacing its children,
	 * so the input tree is never changed. getChampsFiltres(List, Map) instead changes the
	 * containers in place.
	 */
	public static List<Champ> getChampsFiltresTest(List<Champ> champs, Map<String, Champ> mapChamps) {
		List<Champ> champsFiltres = new ArrayList<Champ>();
		Champ c;
		boolean accept;
		for (Champ champ : champs) {
			c = champ;
			accept = true;
			if (c.getRestrictions() != null) {
				for (Restriction r : getRestrictionsValeurChamp(c)) {
					if (!r.accept(mapChamps.get(r.getNomChamp())
							.getValeurChamp())) {
						accept = false;
						break;
					}
				}
			}

			if (c instanceof ChampMultiple) {
				ChampMultiple copie = DeepCopy.copy((ChampMultiple) c);
				copie.setChamps(getChampsFiltresTest(
						copie.getChamps(), mapChamps));
				champ = copie;
			}
			if (accept) {
				champsFiltres.add(champ);
			}
		}

		return champsFiltres;
	}

	
	
	/**
	 * Name-to-value map of the event, flattened through nested containers.
	 */
	public static Map<String,ValeurChamp> getValeursChamp(Evenement e){
		return getValeursChamp(e.getValeurNature().getValeurs());
	}
	
	/**
	 * The ValeurChampMultiple containers are not keyed themselves, only their leaves. A later
	 * duplicate name overwrites an earlier one.
	 */
	public static Map<String,ValeurChamp> getValeursChamp(List<ValeurChamp> liste){
		Map<String,ValeurChamp> mapValeurs = new HashMap<String,ValeurChamp>();
		for(ValeurChamp v : liste){
			if(v instanceof ValeurChampMultiple){
				mapValeurs.putAll(getValeursChamp(((ValeurChampMultiple) v).getValeurs()));
			}else{
				mapValeurs.put(v.getChamp(), v);
			}
		}
		return mapValeurs;
	}
	
	/**
	 * Null when either argument is null.
	 */
	public static List<Champ> getChampsFiltres(Nature n, Evenement e) {
		if(e!=null && n!= null){
			Map<String,ValeurChamp> mapValeurs = getValeursChamp(e);
			return getChampsFiltres(n.getChamps(), mapValeurs);
		}else{
			return null;
		}
	}

	/**
	 * Restrictions receive the raw ValeurChamp, which is null when the event has no value for that
	 * field. ChampMultiple children are filtered in place with setChamps, so the caller's field
	 * tree is altered even for containers that are then rejected.
	 */
	public static List<Champ> getChampsFiltres(List<Champ> champs, Map<String, ValeurChamp> mapChamps) {
		List<Champ> champsFiltres = new ArrayList<Champ>();
		Champ c;
		boolean accept;
		for (Champ champ : champs) {
			c = champ;
			accept = true;
			if (c.getRestrictions() != null) {
				for (Restriction r : getRestrictionsValeurChamp(c)) {
					if (!r.accept(mapChamps.get(r.getNomChamp()))) {
						accept = false;
						break;
					}
				}
			}
			if (c instanceof ChampMultiple) {
				((ChampMultiple) c).setChamps(getChampsFiltres(
						((ChampMultiple) c).getChamps(), mapChamps));
			}
			if (accept) {
				champsFiltres.add(champ);
			}
		}

		return champsFiltres;
	}

	/**
	 * Comment dated now, with no linked event and level -1.
	 */
	public static Commentaire genereCommentaire(String libelle) {
		return genereCommentaire(libelle, System.currentTimeMillis(), null, -1);
	}
	
	
	/**
	 * Same as above, but linked to the given event.
	 */
	public static Commentaire genereCommentaire(String libelle, Evenement evenement) {
		return genereCommentaire(libelle, System.currentTimeMillis(), evenement, -1);
	}
	
	
	public static int getTypeVoieLocalisation(Evenement evenement) {
		if (evenement.getMainCourante().getCodeModuleMetier() == CODE_MM_ITINERAIRE_CYCLABLE) {
		}
		return 0;
	}
	
	
	public static Commentaire genereCommentaire(String libelle,
			long date, Evenement evenement, int niveau) {
		return genereCommentaire(libelle, date, evenement, niveau, TYPE_COMMENTAIRE_DEFAUT);
	}
		
	/**
	 * The id has the form "com-<millis>-<random>" and comes from the singleton. Event id,
	 * reference and situation are copied only when an event is given.
	 */
	public static Commentaire genereCommentaire(String libelle,
			long date, Evenement evenement, int niveau, int type) {
		Commentaire c = new Commentaire();
		c.setId(instanceOf().genereIdentifiantUnique("com"));
		c.setDate(date);
		c.setLibelle(libelle);
		if (evenement != null) {
			c.setIdEvenement(evenement.getkEventid());
			c.setErf(evenement.getIdReference());
			c.setSnm(evenement.getIdSituation());
		}
		c.setNiveau(niveau);
		c.setType(type);
		return c;
	}

	/**
	 * Returns a new circuit object on each call, with id "0" and label "Sans circuit".
	 */
	public static Circuit getAucunCircuit() {
		Circuit c = new Circuit();
		c.setId("0");
		c.setNom("Sans circuit");
		return c;
	}

	
	/**
	 * Only exactly "1" is true; any other stored value, including "true", is false. A missing key
	 * gives defaut, and a null stored value throws.
	 */
	public static boolean getBoolean(Map<String, String> m, String k, boolean defaut) {
		boolean ret;
		if (m.containsKey(k)) {
			if (m.get(k).equals("1")) {
				ret = true;
			} else {
				ret = false;
			}
		} else {
			ret = defaut;
		}
		return ret;
	}

	/**
	 * Numeric text: "1" is true, "0" is false, any other number gives defaut. Other text is
	 * lower-cased: "oui", "true" or anything ending in 'y' is true; "non", "false" or anything
	 * ending in 'n' is false. "y" is true, while "yes" and "no" fall to defaut.
	 */
	public static boolean getBoolean(String champ, boolean defaut) {
		if (estVide(champ)) {
			return defaut;
		}
		if (estNumerique(champ)) {
			if (champ.equals("1")) {
				return true;
			} else if (champ.equals("0")) {
				return false;
			} else {
				return defaut;
			}
		} else {
			champ = champ.toLowerCase();
			if (champ.equals("oui") || champ.endsWith("y")
					|| champ.equals("true")) {
				return true;
			} else if (champ.equals("non") || champ.endsWith("n")
					|| champ.equals("false")) {
				return false;
			} else {
				return defaut;
			}
		}
	}

	/**
	 * At least three characters wrapped in angle brackets: "<x>" gives true, "<>" gives false.
	 */
	public static boolean estValeurSysteme(String definition) {
		if (definition != null && definition.length() > 2
				&& definition.startsWith("<") && definition.endsWith(">")) {
			return true;
		}
		return false;
	}

	/**
	 * Only type 2 is "bureau"; every other value gives "patrouille".
	 */
	public static String getLibelleTypePoste(int typePoste) {
		if (typePoste == 2) {
			return "bureau";
		}
		return "patrouille";
	}

	/**
	 * Start at PR 12 with abscissa 300 and no end gives "Au PR 12+300". An end at PR 14 with
	 * abscissa 50 gives "Du PR 12+300 au PR 14+50". An end equal to the start also yields the "Au"
	 * form, and a start of -1 gives "".
	 */
	public static String getLibellePr(ValeurChampLocalisation v) {
		if (v.getPrDebut() != -1) {
			if (v.getPrFin() == -1 || (v.getPrDebut() == v.getPrFin() && v.getAbsPrDebut() == v.getAbsPrFin())) {

				return "Au PR " + getNumeroPr(v.getDeptDebut(), v.getPrDebut()) + getLibelleAbscissePr(v.getAbsPrDebut());
			} else {
				return "Du PR " + getNumeroPr(v.getDeptDebut(), v.getPrDebut()) + getLibelleAbscissePr(v.getAbsPrDebut()) + " au PR "
						+ getNumeroPr(v.getDeptFin(), v.getPrFin()) + getLibelleAbscissePr(v.getAbsPrFin());
			}
		}
		return "";
	}

	/**
	 * A template containing "<login>" has "<login>" and "<domain>" substituted. Otherwise the
	 * result is login@domain.
	 */
	public static String getLdapSecurityPrincipal(String login,String domain, String securityPrincipal){
		if(!estVide(securityPrincipal) && securityPrincipal.contains("<login>")){
			return securityPrincipal.replace("<login>", login).replace("<domain>", domain);
		}else{
			return login.concat("@").concat(domain);
		}
	}
	
	
	/**
	 * Prefixes "(dpt)" unless the department is null, empty or "-1": ("33", 12) gives "(33)12".
	 */
	public static String getNumeroPr(String dpt, int pr) {
		if (dpt != null && !dpt.isEmpty() && !dpt.equals("-1")) {
			return "(" + dpt + ")" + String.valueOf(pr);
		}
		return String.valueOf(pr);
	}

	/**
	 * Zero and positive values get "+", so 0 gives "+0". Negative values keep their minus sign:
	 * -20 gives "-20".
	 */
	public static String getLibelleAbscissePr(int abscisse) {
		if (abscisse >= 0) {
			return "+" + String.valueOf(abscisse);
		}
		return String.valueOf(abscisse);
	}

	/**
	 * Without PR (start PR -1), a location is a point when it has a start position and either no
	 * end or an end at the same x and y. With PRs, both ends must be set, with the same PR and
	 * abscissa. A start PR with an end PR of -1 is neither point nor linear by this and
	 * estLineaire.
	 */
	public static boolean estPonctuel(ValeurChampLocalisation v) {

		if ((v.getPrDebut() == -1)
				&& (v.getPositionDebut() != null)
				&& (v.getPositionFin() == null || (v.getPositionFin() != null
						&& v.getPositionDebut().getX() == v.getPositionFin().getX() && v.getPositionDebut().getY() == v.getPositionFin()
						.getY()))) {
			return true;
		} else if ((v.getPrDebut() != -1) && (v.getPrFin() != -1) && v.getPrDebut() == v.getPrFin() && v.getAbsPrDebut() == v.getAbsPrFin()) {
			return true;
		}
		
		return false;
	}

	/**
	 * Complement of estPonctuel for the set cases: distinct start and end positions without PR, or
	 * two set PRs that differ in number or abscissa.
	 */
	public static boolean estLineaire(ValeurChampLocalisation v) {

		if ((v.getPrDebut() == -1)
				&& (v.getPositionDebut() != null)
				&& (v.getPositionFin() != null && (v.getPositionDebut().getX() != v.getPositionFin().getX() || v.getPositionDebut().getY() != v
						.getPositionFin().getY()))) {
			return true;
		} else if ((v.getPrDebut() != -1) && (v.getPrFin() != -1) && (v.getPrDebut() != v.getPrFin() || (v.getPrDebut() == v.getPrFin() && v.getAbsPrDebut() != v.getAbsPrFin()))) {
			return true;
		}
		
		return false;
	}

	/**
	 * A linear location whose length is zero or negative.
	 */
	public static boolean estLineaireEnErreur(ValeurChampLocalisation v) {
		return estLineaire(v) && v.getLongueur() <= 0;
	}
	
	/**
	 * Nature label, or the raw code when no nature is given, then commune, axis and PR label. The
	 * event's localisation must be non-null.
	 */
	public static String getDescriptionEvenement(Evenement e, Nature n) {
		StringBuffer s = new StringBuffer();

		s.append(n != null ? n.getLabel() : e.getValeurNature().getCode());
		s.append(" - ");
		s.append(e.getLocalisation().getCommune());
		s.append(" - ");
		s.append(e.getLocalisation().getAxe());
		s.append(" ");
		s.append(getLibellePr(e.getLocalisation()));

		return s.toString();
	}

	/**
	 * Adds the description field value on a second line. The nature value must have a description.
	 */
	public static String getDescriptionDetailleeEvenement(Evenement e, Nature n) {
		StringBuffer s = new StringBuffer();

		s.append(getDescriptionEvenement(e, n));
		s.append("\n");
		s.append(e.getValeurNature().getDescription().getValeur());

		return s.toString();
	}

	/**
	 * Reads one Java-serialized Evenement from a file and prints it. Any failure is printed and
	 * null is returned. The file stream is closed in finally even when reading fails.
	 */
	public static Evenement deserialize(String chemin) {
		FileInputStream fistream = null;
		try {
			fistream = new FileInputStream(chemin);
			ObjectInputStream oistream = new ObjectInputStream(fistream);
			Evenement evenement = (Evenement) oistream.readObject();
			oistream.close();
			oistream = null;
			System.out.println(evenement);
			return evenement;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fistream != null) {
				try {
					fistream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Manual entry point: deserializes a fixed file and prints the result.
	 */
	public static void main(String... args) {
		Evenement e = deserialize("d:/fichier0.ser");
		System.out.println(e);
	}

	

	/**
	 * Case-insensitive substring match on toString: "rue" matches "Grande Rue". Returns the first
	 * matching index, or -1.
	 */
	public static int getIndiceObjetRessemblantListe(List liste, Object valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;
		fin = liste == null ? true : 0 ==liste.size();
		while (!trouve && !fin) {
			i++;
			if (liste.get(i).toString().toLowerCase().indexOf(valeur.toString().toLowerCase()) > -1) {
				trouve = true;
			}
			fin = (i == liste.size() - 1);
		}
		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}


	/**
	 * Only the serialized bar is written, as the entry "fichier". The temp file suffix "barreau"
	 * has no leading dot.
	 */
	public File zipBarreau(BarreauVH b, String cheminTemporaire,
			boolean compresser) throws IOException {
		File rep = new File(cheminTemporaire);
		File zipFile = File.createTempFile("barreau",
				"barreau", rep);

		FileOutputStream stream = new FileOutputStream(zipFile);
		BufferedOutputStream bstream = new BufferedOutputStream(stream, 32000);
		ZipOutputStream zip = new ZipOutputStream(bstream);
		if (compresser) {
			zip.setLevel(Deflater.BEST_SPEED);
		} else {
			zip.setLevel(Deflater.NO_COMPRESSION);
		}
		zip.setMethod(ZipOutputStream.DEFLATED);
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				arrayOutputStream);
		objectOutputStream.writeObject(b);
		objectOutputStream.flush();
		objectOutputStream.close();
		ZipEntry entryfichier = new ZipEntry("fichier");
		zip.putNextEntry(entryfichier);
		arrayOutputStream.writeTo(zip);
		zip.closeEntry();

		zip.finish();
		zip.close();
		return zipFile;
	}

	/**
	 * The config value "photo.usedatabase" goes through Boolean.parseBoolean, so only "true",
	 * ignoring case, selects the business service; null or any other text reads photos from disk
	 * under "photo.repertoire". Both paths write uncompressed into "dir.tmp".
	 */
	public File zipEvenement(Evenement evenement,
			IBusinessService business) throws Exception {
		String cheminImageEvenement = getCheminPhotosEvenement(
				ConfigurationFactory.getInstance().get("photo.repertoire"),
				evenement);
		try {
			if (Boolean.parseBoolean(ConfigurationFactory.getInstance().get(
					"photo.usedatabase"))) {
				return zipEvenementPhotoDatabase(evenement, ConfigurationFactory
						.getInstance().get("dir.tmp"), business, false);
			} else {
				return zipEvenement(evenement, ConfigurationFactory.getInstance()
						.get("dir.tmp"), cheminImageEvenement, false);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public static String getRepertoireTemporaire(){
		return	ConfigurationFactory.getInstance().get("dir.tmp", true);
	}

	/**
	 * Groups photos by event code into "code/" folder entries, and repPhotos ensures each folder
	 * entry is written once. Falls back to the system temp folder when "dir.tmp" is unset or does
	 * not exist. Database photos without ".jpg" get the extension appended. Disk photos keep their
	 * names and are read only when the event folder and the file exist.
	 */
	public File zipPhotos(List<Situation> situations,IBusinessService business) throws Exception {
		Map<String, String> repPhotos = new HashMap<String, String>();
		String repTmp = ConfigurationFactory.getInstance()
				.get("dir.tmp", false);

		File zipFile;
		if (repTmp != null && !(repTmp.isEmpty()) && new File(repTmp).exists()) {
			File rep = new File(repTmp);
			zipFile = File.createTempFile("photos", ".zip", rep);
		} else {
			zipFile = File.createTempFile("photos", ".zip");
		}
		FileOutputStream stream = new FileOutputStream(zipFile);
		BufferedOutputStream bstream = new BufferedOutputStream(stream, 32000);
		ZipOutputStream zip = new ZipOutputStream(bstream);
		try {
		zip.setLevel(Deflater.NO_COMPRESSION);
		zip.setMethod(ZipOutputStream.DEFLATED);
		if (Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"))) {
			for (Situation s : situations) {
				for (Evenement e : s.getEvenements()) {
					for (String nomPhoto : e.getPhotos()) {
						String repertoire = e.getCodeEvenement() + "/";

						if (!repPhotos.containsKey(repertoire)) {
							// An entry whose name ends in '/' is a folder. It stays open until the
							// next putNextEntry closes it.
							zip.putNextEntry(new ZipEntry(repertoire));
							repPhotos.put(repertoire, repertoire);
						}
						byte[] imagedata = business.getPhoto(nomPhoto);
						if (imagedata != null) {
							String ph = nomPhoto;
							try {
								if(nomPhoto!=null && ! nomPhoto.endsWith(".jpg")){
									ph+=".jpg";
								}
							} catch (Exception e1) {
							}
							ZipEntry entry = new ZipEntry(repertoire + ph);
							zip.putNextEntry(entry);
							zip.write(imagedata, 0, imagedata.length);
							zip.closeEntry();
						}
					}
				}
			}

		} else {
			for (Situation s : situations) {
				for (Evenement e : s.getEvenements()) {
					String cheminImageEvenement = getCheminPhotosEvenement(
							ConfigurationFactory.getInstance().get("photo.repertoire"), e);
					if (new File(cheminImageEvenement).exists()) {

						for (String nomPhoto : e.getPhotos()) {
							String photo = cheminImageEvenement
									.concat(nomPhoto);
							if (new File(photo).exists()) {
								String repertoire = e.getCodeEvenement() + "/";

								if (!repPhotos.containsKey(repertoire)) {
									zip.putNextEntry(new ZipEntry(repertoire));
									repPhotos.put(repertoire, repertoire);
								}
								ZipEntry entry = new ZipEntry(repertoire
										+ nomPhoto);

								zip.putNextEntry(entry);
								BufferedInputStream reader;

								reader = new BufferedInputStream(
										new FileInputStream(photo), 32000);
								try {
								byte[] buffer = new byte[4096];
								int lu = reader.read(buffer, 0, 4096);
								while (lu != -1) {
									zip.write(buffer, 0, lu);
									lu = reader.read(buffer, 0, 4096);
								}
								} finally {
									reader.close();
								}
								zip.closeEntry();
							}
						}
					}
				}
			}
		}
		// Closes a folder entry left open when no file followed it. closeEntry does nothing when
		// no entry is open.
		zip.closeEntry();
		zip.finish();
		} finally {
			zip.close();
		}
		return zipFile;
	}

	/**
	 * Calls Centre.equals with a String name. Returns the first delegation owning a matching
	 * centre, or null.
	 */
	public static String getDelegationCentre(List<Delegation> l, String centre) {
		if (l != null) {
			for (Delegation d : l) {
				for (Centre c : d.getCentres()) {
					if (c.equals(centre)) {
						return d.getNom();
					}
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Looks only at the first two events: an intervention first, then a patrolling event. Both
	 * nature codes must be present in natures, or n1 or n2 is null.
	 */
	public static boolean estInterventionAvecDegat(Situation s, Map<String,Nature> natures){
		if(s!=null && s.getEvenements()!=null && s.getEvenements().size()>1){
			Nature n1 = natures.get(s.getEvenements().get(0).getValeurNature().getCode());
			Nature n2 = natures.get(s.getEvenements().get(1).getValeurNature().getCode());
			if(n1.getCodeMM() == CODE_MM_INTERVENTION && n2.getCodeMM() == CODE_MM_PATROUILLAGE){
				return true;
			}else{
				return false;
			}		
		}else{
			return false;
		}
	}
	
	/**
	 * Scans until both an intervention and a patrolling event have been seen, in any order, then
	 * stops early. Needs at least two events, and every scanned code must be in natures.
	 */
	public static boolean estDDP(Situation s,Map<String,Nature> natures){
		if(s!=null && s.getEvenements()!=null && s.getEvenements().size()>1){
			boolean trouveIntervention = false;
			boolean trouveDegat = false;
			Nature n;
			boolean fin = false;
			int i = 0;
			while(! fin){
				n = natures.get(s.getEvenements().get(i).getValeurNature().getCode());
				if(! trouveIntervention && n.getCodeMM() == CODE_MM_INTERVENTION){
					trouveIntervention = true;
				}
				if(! trouveDegat && n.getCodeMM() == CODE_MM_PATROUILLAGE){
					trouveDegat = true;
				}
				i++;
				fin = i==s.getEvenements().size() || (trouveIntervention && trouveDegat);
			}
			
			return trouveIntervention && trouveDegat;
		}else{
			return false;
		}
	}
	
	/**
	 * Reads field "ddp-ddp" either as single-choice text through getBoolean, with default false,
	 * or as a true/false value. A missing field or another value type gives false.
	 */
	public static boolean estDDP(Evenement e){
		boolean ddp = false;
		if(e!=null){
			ValeurChamp vc;
			try {
				vc = getValeurChamp(e.getValeurNature().getValeurs(), "ddp-ddp");
				if(vc!=null){
					if(vc instanceof ValeurChampCollectionChoixUnique){
						ddp = getBoolean(((ValeurChampCollectionChoixUnique) vc).getValeur(),false) ;
					}else if(vc instanceof ValeurChampVraiFaux){
						ddp = ((ValeurChampVraiFaux) vc).isValeur();
					}
				}
			} catch (Exception e1) {
			}	
		}
		return ddp;
	}
	
	/**
	 * True when a situation with two or more events contains a heritage event whose nature code is
	 * "signalisationVerticaleSupport". The first such event stops the scan.
	 */
	public static boolean estSituationPatrimoinePanneauAvecSupport(Situation s,Map<String,Nature> natures){
		if(s!=null && s.getEvenements()!=null && s.getEvenements().size()>1){
			Nature n ; 
			boolean affichageSituation = false;
			boolean fin = false;
			int i = 0;
			while(! fin){
				n = natures.get(s.getEvenements().get(i).getValeurNature().getCode());
				if(n.getCodeMM() == CODE_MM_PATRIMOINE && n.getCode().equals("signalisationVerticaleSupport")){
					affichageSituation = true;
					fin = true;
				}
				i++;
				fin = fin || (i==s.getEvenements().size());
			}
			return affichageSituation;
		}else{
			return false;
		}
	}
		
	/**
	 * Checks that the event's nature code is the support code.
	 */
	public static boolean estEvenementPrincipalPatrimoinePanneauSupport(Evenement evt, Map<String,Nature> natures) {
		return estEvenementPrincipal(evt, natures, "signalisationVerticaleSupport");
	}
	
	/**
	 * Checks that the event's nature code is the panel code, through estEvenementSecondaire.
	 */
	public static boolean estEvenementPrincipalPatrimoinePanneau(Evenement evt, Map<String,Nature> natures) {
		return estEvenementSecondaire(evt, natures, "signalisationVerticalePanneau");
	}
	
	/**
	 * Exact, case-sensitive comparison of the event's nature code.
	 */
	public static boolean estEvenementPrincipal(Evenement evt, Map<String,Nature> natures, String code) {
		return evt.getValeurNature().getCode().equals(code);
	}
	
	
	
	public static boolean estEvenementSecondaire(Evenement evt, Map<String,Nature> natures, String code) {
		return evt.getValeurNature().getCode().equals(code);
	}
	
	/**
	 * Label with the count of secondary events for a support event; null for any other nature.
	 */
	public static String getLibelleEvenementSecondaire(Evenement evenement, int nbEvenementSecondaire) {
		if (evenement.getValeurNature().getCode().equals("signalisationVerticaleSupport")) {
			return "Panneaux -- " + "(" + nbEvenementSecondaire + ")";
		} 
		return null;
	}
	
	/**
	 * Only the support nature code counts as an association nature.
	 */
	public static boolean estNatureAssociation(NatureOuRaccourci natureOuRaccourci) {
		return natureOuRaccourci.getCode().equals("signalisationVerticaleSupport");
	}
	
	/**
	 * Reads row 0 as x and row 1 as y for each column, the inverse of toFloat. A missing or
	 * shorter row ends the loop in the swallowed exception, keeping the points built so far.
	 */
	public static List<Position> getFloatToPositions(float[][] coordonnees) {
		List<Position> l = new ArrayList<Position>();
		Position p;
		if (coordonnees != null) {
			try {
				int taille = coordonnees[0].length;
				if (taille > 0) {
					for (int i = 0; i < taille; i++) {
						p = new Position();
						p.setX(coordonnees[0][i]);
						p.setY(coordonnees[1][i]);
						l.add(p);
					}
				}
			} catch (Exception e) {}
		}
		return l;
	}
	
	/**
	 * Single-code form of the list overload below.
	 */
	public static List<Evenement> getEvenements(Situation s, Map<String,Nature> natures,int codeModuleMetier){

		ArrayList<Integer> l = new ArrayList<Integer>(1);
		l.add(codeModuleMetier);
		return getEvenements(s, natures, l);
	}
	
	/**
	 * Events whose nature belongs to one of the module codes; events with unknown natures are
	 * dropped. An empty or null code list returns the situation's own list, not a copy.
	 */
	public static List<Evenement> getEvenements(Situation s, Map<String,Nature> natures,List<Integer> codeModuleMetier){
		Nature n; 
		List<Evenement> evenements = new ArrayList<Evenement>();
		if(!estVide(codeModuleMetier)){
			for(Evenement e : s.getEvenements()){
				n = natures.get(e.getValeurNature().getCode());
				if(n!= null){
					if(estDedans(codeModuleMetier,n.getCodeMM())){
						evenements.add(e);
					}
				}
			}
		}else{
			evenements = s.getEvenements();
		}
		return evenements;
	}
	
	/**
	 * The complement, or "" when it is null or empty.
	 */
	public static String getComplementLocalisation(ValeurChampLocalisation v){
		if(v.getComplementLocalisation()  != null && ! v.getComplementLocalisation().isEmpty()){
			return  v.getComplementLocalisation();
		}else{
			return  "";
		}
	}

	/**
	 * Category 2 and traffic 5 give "categorie=2:trafic=5".
	 */
	public static String getCaracteristiquesLocalisation(ValeurChampLocalisation v) {
		StringBuffer s = new StringBuffer();
		s.append("categorie");
		s.append("=");
		s.append(v.getCategorie());
		s.append(":");
		s.append("trafic");
		s.append("=");
		s.append(v.getTrafic());
		return s.toString();
	}

	public static MapDescription getCaracteristiquesLocalisation(String v) {
		return MapDescription.parse(v);
	}

	/**
	 * Builds new Delegation objects holding only non-archived centres. Bounds and centre objects
	 * are shared with the input.
	 */
	public static List<Delegation> getDelegationsActives(List<Delegation> delegations){
		Delegation dBis;
		List<Delegation> delegationsActives = new ArrayList<Delegation>();
		for(Delegation d : delegations){
			if(! d.isArchive()){
				dBis = new Delegation();
				dBis.setArchive(d.isArchive());
				dBis.setBounds(d.getBounds());
				dBis.setNom(d.getNom());
				dBis.setCentres(getCentresActifs(d.getCentres()));
				delegationsActives.add(dBis);
			}
		}
		return delegationsActives;
	}

	/**
	 * True only for the exact name "sto".
	 */
	public static boolean estChampFin(String nom) {
		if(nom != null && nom.equals("sto")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * True only for the exact name "sta".
	 */
	public static boolean estChampDebut(String nom) {
		if(nom != null && nom.equals("sta")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * First centre across delegations whose name matches ignoring case, or null.
	 */
	public static Centre getCentreParNom(List<Delegation> listeDelegations,
			String nom) {
		Centre centre = null;
		for (Delegation d : listeDelegations) {
			for (Centre c : d.getCentres()) {
				if(c.getNom()!=null && nom!=null && c.getNom().equalsIgnoreCase(nom)){
					return c;
				}
			}
		}
		return centre;
	}

	
	/**
	 * First centre across delegations whose code matches ignoring case, or null.
	 */
	public static Centre getCentreParCode(List<Delegation> listeDelegations,
			String code) {
		Centre centre = null;
		for (Delegation d : listeDelegations) {
			for (Centre c : d.getCentres()) {
				if(c.getCode()!=null && code!=null && c.getCode().equalsIgnoreCase(code)){
					return c;
				}
			}
		}
		return centre;
	}
	
	
	public static List<Centre> getCentresActifs(List<Centre> centres) {
		List<Centre> centresActifs = new ArrayList<Centre>();
		for (Centre c : centres) {
			if (!c.isArchive()) {
				centresActifs.add(c);
			}
		}
		return centresActifs;
	}
	
	/**
	 * Inserting each position at index 0 reverses the order into a new list; the input is left
	 * untouched.
	 */
	public static List<Position> inverser(List<Position> l){
		List<Position> li = new ArrayList<Position>(l.size());
		for(Position p : l){
			li.add(0, p);
		}
		return li;
	}
	
	/**
	 * "VD" in any case gives true. Null throws NullPointerException.
	 */
	public static boolean estDebroussaillageVD(String releve) {
		return releve.toLowerCase().equals("vd");
	}

	/**
	 * Row 0 holds x and row 1 holds y. A single point is written twice, giving two identical
	 * columns. An empty list gives two empty rows, and null gives null.
	 */
	public static float[][] toFloat(List<Position> listePoints){
		float pts[][] ;
		Position p ;
		if(listePoints!=null){
			pts =  new float[2][];
			if(listePoints.size() != 1){
				pts[0] = new float[listePoints.size()];
				pts[1] = new float[listePoints.size()];
				for(int i = 0; i < listePoints.size() ;i++){
					p = listePoints.get(i);
					pts[0][i] = p.getX();
					pts[1][i] = p.getY();
				}
			}else{
				pts[0] = new float[2];
				pts[1] = new float[2];
				p = listePoints.get(0);
				for(int i = 0; i < 2 ;i++){
					pts[0][i] = p.getX();
					pts[1][i] = p.getY();
				}
			}
			return pts;
		}else{
			return null;
		}
	}
	
		
	public static String verificationAxe(ValeurChampLocalisation v) {
		return verificationAxe(v.getAxe());
	}
	
	/**
	 * A short name with a leading digit gets a "D" prefix: "12" gives "D12". Names starting with
	 * d, a or n get an upper-case first letter. "rd" and "rn" prefixes drop the "R": "rn7" gives
	 * "N7". Then zeros in second position are removed while the name is longer than three
	 * characters: "D012" gives "D12", but "D007" stops at "D07".
	 */
	public static String verificationAxe(String axe) {
		if (!estVide(axe) && axe.length() > 0) {
			if (estNumerique(String.valueOf(axe.charAt(0))) && axe.length() < 5) {
				axe = "D" + axe;
			} else if (axe.toLowerCase().charAt(0) == 'd' || axe.toLowerCase().charAt(0) == 'a' || axe.toLowerCase().charAt(0) == 'n') {
				axe = String.valueOf(axe.charAt(0)).toUpperCase() + axe.substring(1).trim();
			} else if (axe.length() > 1 && (axe.toLowerCase().startsWith("rd") || axe.toLowerCase().startsWith("rn"))) {
				axe = String.valueOf(axe.charAt(1)).toUpperCase() + axe.substring(2).trim();
			}
			while (axe.length() > 3 && axe.charAt(1) == '0') {
				axe = axe.substring(0, 1) + axe.substring(2);
			}
		}
		return axe;
	}

	/**
	 * Codes starting with '#'. Null throws NullPointerException.
	 */
	public static boolean estUtilisateurSysteme(String code) {
		if(code.startsWith("#")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Same codes as corresSens for the two single directions, ignoring case; anything else gives
	 * -1.
	 */
	public static int getSensZone(String sens) {
		if (sens != null) {
			if (sens.compareToIgnoreCase("Positif") == 0) {
				return 1;
			} else if (sens.compareToIgnoreCase("Négatif") == 0) {
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Calls ValeurSens.equals with the direction. Returns the first index, or -1; a null list
	 * throws.
	 */
	public static int getIndiceSens(List<ValeurSens> listeSens, Object direction) {
		int i = -1;
		boolean trouve = false;
		boolean fin = listeSens.size()==0;
		while (!trouve && !fin) {
			i++;
			if (listeSens.get(i).equals(direction)) {
				trouve = true;
			}
				fin = i == listeSens.size() - 1;
		}
		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}

	public static String parse(Map<String,String>parametres){
		return parse(parametres, ";");
	}

	/**
	 * key=value pairs joined by separateur in the map's iteration order: an ordered map {a=1, b=2}
	 * gives "a=1;b=2". A null map gives "".
	 */
	public static String parse(Map<String,String>parametres,String separateur){
		List<String> val = new ArrayList<String>();
		if(parametres!=null){
			for(String k : parametres.keySet()){
				val.add(k.concat("=").concat(parametres.get(k)));
			}
		}
		return getString(val, separateur);
	}

	/**
	 * (1, "vehicule") gives "agent1-vehicule".
	 */
	public static String getChampAgentIntervention(int indice, String nomChamp) {
		return "agent".concat(String.valueOf(indice)).concat("-").concat(nomChamp);
	}

	/**
	 * Names starting with "autre-vehicule"; empty or null gives false.
	 */
	public static boolean estChampAutreVehicule(String nomChamp) {
		if (!MetierCommun.estVide(nomChamp) && nomChamp.startsWith("autre-vehicule")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Names starting with "agent" and containing "-vehicule", such as "agent1-vehicule" from
	 * getChampAgentIntervention.
	 */
	public static boolean estChampAgentInterventionVehicule(String nomChamp) {
		if (!estVide(nomChamp) && nomChamp.startsWith("agent") && nomChamp.contains("-vehicule")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Values of every agent vehicle key, in the map's iteration order.
	 */
	public static List<String> getChampsAgentsInterventionVehicule(Map<String,String>parametres){
		List<String> champsVehicules = new ArrayList<String>();
		if(parametres != null){
			for (String k : parametres.keySet()) {
				if (estChampAgentInterventionVehicule(k)) {
					champsVehicules.add(parametres.get(k));
				}
			}
		}
		return champsVehicules;
	}

	/**
	 * Values of every other-vehicle key, in the map's iteration order.
	 */
	public static List<String> getChampsAutresVehicule(Map<String,String>parametres){
		List<String> champsVehicules = new ArrayList<String>();
		if(parametres != null){
			for (String k : parametres.keySet()) {
				if (estChampAutreVehicule(k)) {
					champsVehicules.add(parametres.get(k));
				}
			}
		}
		return champsVehicules;
	}

	public static String getChampAgentInterventionArriveeDomicile() {
		return getChampAgentIntervention(1, "dateArriveeDomicile");
	}

	/**
	 * The id is made from the user's code prefix through the singleton.
	 */
	public static MainCourante genereMainCourante(IUtilisateur u) {
		return genereMainCourante(instanceOf().genereIdentifiantUniqueMainCourante(u),u.getCode());
	}

	/**
	 * Start date is now, end date is set to -1.
	 */
	public static MainCourante genereMainCourante(String mcigId, String codeUtilisateur) {
		MainCourante mc;
		mc = new MainCourante();
		mc.setId(mcigId);
		mc.setCodeUtilisateur(codeUtilisateur);
		mc.setDateDebut(System.currentTimeMillis());
		mc.setDateFin(-1L);
		return mc;
	}
	
	/**
	 * type comes before niveau here, but the five-argument version takes niveau first, so they are
	 * passed in swapped positions.
	 */
	public static Commentaire genereCommentaire(String comment, long time,int type,int niveau) {
		return genereCommentaire(comment, time, null, niveau, type);
	}

	/**
	 * Nature codes come from the extension key as a ';'-separated list, matched exactly against
	 * the event's nature code.
	 */
	public static boolean estPublicationAutomatiqueBackOffice(Evenement e, Extension config){
		List<String> l = getListe(config.get("naturesPublicationAutoBackOffice"));
		return estDedans(l, e.getValeurNature().getCode());
	}
	
	public static boolean isDynamicUA(Extension ext) {
		return ext.getBoolean("ua.dynamique",false);
	}

	/**
	 * Returns an empty list for a null module.
	 */
	public static List<ActiviteEntretien> parseActivites(ModuleMetier mm) {
		if(mm!=null){
			return parseActivites(mm.getParametres());
		}else{
			return new ArrayList<ActiviteEntretien>();
		}
	}

	/**
	 * For each code in the "activites" list, the label comes from "<code>-libelle" and defaults to
	 * the code, and an optional annex activity is attached. A null map gives an empty list.
	 */
	public static List<ActiviteEntretien> parseActivites(MapDescription m) {
		List<ActiviteEntretien> activites = new ArrayList<ActiviteEntretien>();

		if (m!=null) {
			ActiviteEntretien act;
			List<String> l = m.getList("activites");
			for (String c : l) {
				act= new ActiviteEntretien();
				act.setCode(c);
				act.setLibelle(m.getString(MetierCommun.getCleLibelleActivite(m, c), c));
				act.setActiviteAnnexe(getActiviteAnnexe(m, act));
				activites.add(act);
			}
		}
		return activites;
	}

	/**
	 * Code "a1" gives the key "a1-libelle".
	 */
	public static String getCleLibelleActivite(MapDescription m, String codeActivite) {
		return codeActivite.concat("-").concat("libelle");
	}

	public static String getCleActiviteAnnexe(MapDescription m, String codeActivite) {
		return codeActivite.concat("-").concat("activiteAnnexe");
	}

	/**
	 * Built only when "<code>-activiteAnnexe" exists. Its value is the annex code, labelled from
	 * "<annex>-libelle" or from the annex code itself.
	 */
	public static Activite getActiviteAnnexe(MapDescription m, ActiviteEntretien activite){
		Activite actAnnexe;
		if(m.containsKey(getCleActiviteAnnexe(m, activite.getCode()))){
			actAnnexe = new Activite();
			actAnnexe.setCode(m.getString(getCleActiviteAnnexe(m, activite.getCode()),"!!ERREUR!!"));
			actAnnexe.setLibelle(m.getString(getCleLibelleActivite(m, actAnnexe.getCode()), actAnnexe.getCode()));
		}else{
			actAnnexe = null;
		}
		return actAnnexe;
	}
}
