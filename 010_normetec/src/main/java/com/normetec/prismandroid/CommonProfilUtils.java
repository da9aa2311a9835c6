/*
 * Answers permission questions about the signed-in user. init stores the user on the shared
 * instance, and the checks then read that user's profile. Some ask the profile's canDo for a
 * numeric action; others look up allow and refuse lists stored per action in the profile's
 * MapDescription parameters. The fine-grained event checks combine the two: the action right must
 * hold first, then the nature, module or option is tested against that action's lists. Two fixed
 * tables also translate an mm value into an action number. The instance is created lazily, so init
 * must run before any check that reads the user.
 */
package com.normetec.prismandroid;

import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonProfilUtils {

	public static CommonProfilUtils instance;
	private PrismCentralUser u;

	/**
	 * Fixed lookup from an mm value to an action number, filled once by the constructor. Both
	 * tables share most keys but map them to different numbers, and only the Mce table has keys 4
	 * and 9.
	 */
	private Map<Integer, Integer> mapMctActionsMm;
	private Map<Integer, Integer> mapMceActionsMm;

	private CommonProfilUtils() {
		initActionsMM();
	}

	public static CommonProfilUtils getInstance() {
		if (instance == null) {
			instance = new CommonProfilUtils();
		}
		return instance;
	}

	/**
	 * The key must be in the table: a missing key gives a null Integer, and unboxing it throws
	 * NullPointerException. For example, getMctActionMm(4) throws while getMceActionMm(4) returns
	 * 445.
	 */
	public int getMctActionMm(int mm) {
		return mapMctActionsMm.get(mm);
	}

	public int getMceActionMm(int mm) {
		return mapMceActionsMm.get(mm);
	}

	private void initActionsMM() {
		mapMctActionsMm = new HashMap<Integer, Integer>();
		mapMctActionsMm.put(1000, 2001);
		mapMctActionsMm.put(5, 90);
		mapMctActionsMm.put(0, 1);
		mapMctActionsMm.put(3, 30);
		mapMctActionsMm.put(7, 70);
		mapMctActionsMm.put(2, 10100);
		mapMctActionsMm.put(1, 50);
		mapMctActionsMm.put(8, 78);
		mapMctActionsMm.put(6, 80);

		mapMceActionsMm = new HashMap<Integer, Integer>();
		mapMceActionsMm.put(1000, 2000);
		mapMceActionsMm.put(5, 36);
		mapMceActionsMm.put(0, 34);
		mapMceActionsMm.put(3, 41);
		mapMceActionsMm.put(7, 38);
		mapMceActionsMm.put(2, 48);
		mapMceActionsMm.put(4, 445);
		mapMceActionsMm.put(9, 901);
		mapMceActionsMm.put(1, 46);
		mapMceActionsMm.put(8, 7800);
		mapMceActionsMm.put(6, 37);
	}

	/**
	 * Replaces the user for the whole shared instance, so every later check reads the new user.
	 */
	public void init(PrismCentralUser u) {
		this.u = u;
	}
	
	public PrismCentralUser getUtilisateurConnecte() {
		return u;
	}

	/**
	 * True only when both the delegation and the centre are empty according to
	 * MetierCommun.estVide.
	 */
	public boolean accesTouteDelegation() {
		return !aUneDelegation() && !aUnCentre();
	}

	public boolean isSuperAdmin() {
		return getUtilisateurConnecte().isSuperAdmin();
	}

	public String getDelegation() {
		return getUtilisateurConnecte().getDelegation();
	}

	public String getCentre() {
		return getUtilisateurConnecte().getCentre();
	}

	public boolean aUneDelegation() {
		return !MetierCommun.estVide(getUtilisateurConnecte().getDelegation());
	}

	public boolean aUnCentre() {
		return !MetierCommun.estVide(getUtilisateurConnecte().getCentre());
	}

	/**
	 * Admin status is the same test as the right to change profiles, right 14 on the profile.
	 */
	public boolean estAdmin() {
		return peutModifierProfil();
	}

	public boolean peutModifierProfil() {
		return peutModifierProfil(getUtilisateurConnecte());
	}

	public boolean peutModifierProfil(PrismCentralUser u) {
		return peutModifierProfil(u.getProfil());
	}

	/**
	 * A null profile yields false rather than failing.
	 */
	public boolean peutModifierProfil(Profil p) {
		return p != null && PrismCentralUser.canDo(p, 14);
	}

	public boolean canDo(int action) {
		return getUtilisateurConnecte().canDo(action);
	}

	public boolean peutModifierChamp(Champ champ) {
		return MetierCommun.peutModifierChamp(getUtilisateurConnecte().getProfil(), champ);
	}

	public boolean peutAfficherChamp(Champ champ) {
		return MetierCommun.peutAfficherChamp(getUtilisateurConnecte().getProfil(), champ);
	}

	public boolean peutLire() {
		return getUtilisateurConnecte().canDo(201);
	}

	public boolean peutViser() {
		return getUtilisateurConnecte().canDo(203);
	}

	// autorisations avancees

	public boolean peutModifierEvenement(Nature nature) {
		// With no nature only the action right counts; with a nature, that action's nature or
		// module lists must also allow it. Publish and close below follow the same pattern.
		if (nature != null) {
			return canDo(2) && estNatureAutorisee(2, nature);
		}
		return canDo(2);
	}

	public boolean peutPublierEvenement(Nature nature) {
		if (nature != null) {
			return canDo(4) && estNatureAutorisee(4, nature);
		}
		return canDo(4);
	}

	public boolean peutCloturerEvenement(Nature nature) {
		if (nature != null) {
			return canDo(3) && estNatureAutorisee(3, nature);
		}
		return canDo(3);
	}

	/**
	 * Refused unless action 2 has an options-autorisees list naming evenements-clotures, because
	 * the default here is false; an options-refusees entry also refuses it.
	 */
	public boolean peutModifierEvenementCloture() {
		return estOptionAutorisee(2, "evenements-clotures", false);
	}

	/**
	 * A null nature reaches estNatureAutorisee, which returns true for null, so the result is then
	 * canDo(5) alone.
	 */
	public boolean peutAssocierEvenement(Nature nature) {
		return canDo(5) && estNatureAutorisee(5, nature);
	}

	public boolean peutCreerEvenement(Nature nature) {
		return canDo(6) && estNatureAutorisee(6, nature);
	}

	/**
	 * Example: if the action has no natures-autorisees list, the String overload defaults to true,
	 * so any non-refused code passes without looking at modules. If that list exists but lacks the
	 * code, the module lists decide. A null code makes the String overload return true.
	 */
	public boolean estNatureAutorisee(int action, Nature nature) {
		if (nature != null) {
			// Either the nature code or its module code (codeMM as text) can grant the right. Each
			// one goes through its own allow and refuse lists. A refused nature code is refused
			// whatever its module.
			final boolean natRefusee = nature.getCode() != null && estParametreActionDansListe(action, "natures-refusees", nature.getCode(), false);
			return !natRefusee && (estNatureAutorisee(action, nature.getCode()) || estModuleAutorise(action, String.valueOf(nature.getCodeMM())));
		}
		return true;
	}

	/**
	 * autoriserParDefaut applies only when the action has no allow list; a refuse entry always
	 * wins; a null value counts as allowed.
	 */
	public boolean estOptionAutorisee(int action, String valeur, boolean autoriserParDefaut) {
		if (valeur != null) {
			final boolean optionOk = estParametreActionDansListe(action, "options-autorisees", valeur, autoriserParDefaut);
			final boolean optionNonRefusee = !estParametreActionDansListe(action, "options-refusees", valeur, false);
			return optionOk && optionNonRefusee;
		}
		return true;
	}

	/**
	 * A missing allow list means allowed, and a missing refuse list means not refused.
	 */
	public boolean estNatureAutorisee(int action, String valeur) {
		if (valeur != null) {
			final boolean natOk = estParametreActionDansListe(action, "natures-autorisees", valeur, true);
			final boolean natNonRefusee = !estParametreActionDansListe(action, "natures-refusees", valeur, false);
			return natOk && natNonRefusee;
		}
		return true;
	}

	public boolean peutAfficherVehicules() {
		return canDo(7);
	}

	public boolean peutAfficherVehiculesEnCours() {
		// Only the refuse list of action 7 is consulted; no allow list is read for this option.
		return peutAfficherVehicules() && !estParametreActionDansListe(7, "options-refusees", "vehicules-en-cours", false);
	}

	public boolean estOptionRefusee(int action, String option) {
		return estParametreActionDansListe(action, "options-refusees", option, false);
	}

	/**
	 * Unlike the three-argument overload, this ignores options-refusees, and a missing allow list
	 * means false.
	 */
	public boolean estOptionAutorisee(int action, String option) {
		return estParametreActionDansListe(action, "options-autorisees", option, false);
	}

	public boolean estModuleAutorise(int action, String valeur) {
		if (valeur != null) {
			final boolean mmOk = estParametreActionDansListe(action, "modules-autorises", valeur, true);
			final boolean mmNonRefuse = !estParametreActionDansListe(action, "modules-refuses", valeur, false);
			return mmOk && mmNonRefuse;
		}
		return true;
	}

	/**
	 * Returns null, not an empty list, when action 6 has no parameters or no natures-refusees
	 * entry.
	 */
	public List<String> getRestrictionsNatureCreation() {
		MapDescription parametres = getParametresActions(6);
		if (parametres != null && parametres.containsKey("natures-refusees")) {
			return parametres.getList("natures-refusees");
		}
		return null;
	}

	/**
	 * defaut is returned only when the action has no parameters or no such list. Once the list
	 * exists, membership alone decides.
	 */
	public boolean estParametreActionDansListe(int action, String param, String valeur, boolean defaut) {
		MapDescription parametres = getParametresActions(action);
		if (parametres != null && parametres.containsKey(param)) {
			return MetierCommun.estDedans(parametres.getList(param), valeur);
		}
		return defaut;
	}

	/**
	 * Three-valued variant on parameters already fetched: 1 means in the list, 0 means the list
	 * exists without the value, and -1 means no parameters or no list.
	 */
	public int estParametreActionDansListe(MapDescription parametres, String param, String valeur) {
		if (parametres != null && parametres.containsKey(param)) {
			return MetierCommun.estDedans(parametres.getList(param), valeur) ? 1 : 0;
		}
		return -1;
	}

	/**
	 * Requires a user with a non-null profile. Parameters are keyed by action number, and null
	 * means the profile has nothing for this action.
	 */
	public MapDescription getParametresActions(int action) {
		if (getUtilisateurConnecte().getProfil().getParametres() != null && getUtilisateurConnecte().getProfil().getParametres().containsKey(action)) {
			return getUtilisateurConnecte().getProfil().getParametres().get(action);
		}
		return null;
	}

}
