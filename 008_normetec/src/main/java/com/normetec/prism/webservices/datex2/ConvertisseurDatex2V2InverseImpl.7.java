package com.normetec.prism.webservices.datex2;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.ChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;
import gls.outils.Extension;
import gls.outils.GLS;
import java.util.Vector;

public class ConvertisseurDatex2V2InverseImpl implements ConstantesDatex2v2, ConvertisseurDatex2V2Inverse {

	/**
	 * Copies the Datex2 accident keys into the accident fields of evenement. An empty or absent
	 * key leaves its field untouched. Most missing fields are skipped silently, but the ones noted
	 * below throw to the caller.
	 */
	protected void extensionDatex2ToEvenementAccident(Evenement evenement, Extension parametresDatex2, Nature n) throws Exception {
		//VehiculeEnCause
		ValeurChampVehiculeEnCause vec = null;

		try {
			// The vehicle value lives under "typeVehicule" or, in some natures, "typeVehicule2".
			// When neither exists, vec stays null and every vehicle count is ignored.
			vec = (ValeurChampVehiculeEnCause) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "typeVehicule");
		} catch (Exception e) {
			// dans certains types d'evenements il n'y a pas de valeur de champ "typeVehicule"

			try {
				vec = (ValeurChampVehiculeEnCause) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "typeVehicule2");
			} catch (Exception e2) {
				// dans certains types d'evenements il n'y a pas de valeur de champ "typeVehicule2"
				vec = null;
			}
		}

		if (vec != null) {
			// vl
			String valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_VEHICULES");

			if (!GLS.estVide(valeur)) {
				vec.setVl(GLS.getInt(valeur));
			}

			// vtc
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_BUS");

			if (!GLS.estVide(valeur)) {
				vec.setVtc(GLS.getInt(valeur));
			}

			// velo
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_VELOS");

			if (!GLS.estVide(valeur)) {
				vec.setVelo(GLS.getInt(valeur));
			}

			// moto
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_MOTOS");

			if (!GLS.estVide(valeur)) {
				vec.setMoto(GLS.getInt(valeur));
			}

			// autres
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_AUTRES");

			if (!GLS.estVide(valeur)) {
				vec.setAutres(GLS.getInt(valeur));
			}

			// piéton
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_PIETONS");

			if (!GLS.estVide(valeur)) {
				vec.setPietonCycle(GLS.getInt(valeur));
			}

			// pl
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_PL");

			if (!GLS.estVide(valeur)) {
				vec.setPl(GLS.getInt(valeur));
			}

			// 2 roues
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_DEUXROUES");

			if (!GLS.estVide(valeur)) {
				vec.setDeuxRoues(GLS.getInt(valeur));
			}

			// caravanes
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_CARAVANES");

			if (!GLS.estVide(valeur)) {
				vec.setCaravane(GLS.getInt(valeur));
			}

			// trains
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_TRAINS");

			if (!GLS.estVide(valeur)) {
				vec.setTrain(GLS.getInt(valeur));
			}

			// tramways
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_TRAMWAYS");

			if (!GLS.estVide(valeur)) {
				vec.setTramway(GLS.getInt(valeur));
			}

			// engins agricoles
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_ENGINSAGRICOLES");
			if (!GLS.estVide(valeur)) {
				vec.setEnginAgricole(GLS.getInt(valeur));
			}
			// autres
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_AUTRES_COM");
			if (!GLS.estVide(valeur)) {
				// This lookup is not guarded either, so a nature without this text field ends the
				// method here. Line 326 later writes the same field from DESCRIPTION_VEHICULE, and
				// that value wins when both keys are present.
				ValeurChampTexte v = ((ValeurChampTexte) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "description-autres-typeVehicule"));
				v.setValeur(valeur);
			}

			// PL
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_PL_NONDETERMINE");
			if (!GLS.estVide(valeur)) {
				try {
					ValeurChampCollectionChoixUnique v = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "categoriePL"));
					ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf().getChamp(n.getChamps(), "categoriePL");
					//TODO il faudrait utiliser un objet enumération QUi met a jour la valeur en text UI et en valeur interne référence
					v.setValeur("Non déterminée");
					int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());

					// -1 means the label was not found in the field's list of choices.
					if (iDesc > -1) {
						v.setIndexSelectionnee(iDesc);
					}
				} catch (Exception e) {
				}
			}
			// ACCIDENT_NB_PL is read a second time on purpose. Because this block runs after the
			// ACCIDENT_PL_NONDETERMINE block, a positive heavy-goods count replaces "Non
			// déterminée" with "Non articulé". A count of 0, or text that Integer.valueOf rejects,
			// keeps the earlier category.
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_PL");
			if (!GLS.estVide(valeur)) {
				try {
					int valeurInt = Integer.valueOf(valeur);
					if (valeurInt > 0) {
						vec.setPl(valeurInt);
						ValeurChampCollectionChoixUnique v = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "categoriePL"));
						ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf().getChamp(n.getChamps(), "categoriePL");
						v.setValeur("Non articulé");
						int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());

						if (iDesc > -1) {
							v.setIndexSelectionnee(iDesc);
						}
					}
				} catch (Exception e) {
				}
			}
		}

		// FacteursAggravants
		Vector<String> listeValeurs_FACTEURSAGGRAVANTS = new Vector<String>();

		// The same input keys feed both this list and the particularités list below, with
		// different labels. Adding a key may need an entry in both.
		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_FACTAUERAGGRAVANT_TMD"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("TMD");
			listeValeurs_FACTEURSAGGRAVANTS.add("Matières dangereuses");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_ENFANTS"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("Transport d'enfants");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_VIP"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("VIP");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_GESTIONNAIRE_ROUTIER"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("Gestionnaire routier impliqué");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_SERVICE_URGENCE"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("Secours impliqués");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_FORCE_ORDRE"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("Forces de l'ordre ou secours impliqués");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_FACTAUERAGGRAVANT_TC"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("Transport public");
		}
		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_FACTAUERAGGRAVANT_CARAMBOLAGE"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("Carambolage");
		}

		if (listeValeurs_FACTEURSAGGRAVANTS.size() > 0) {
			try {
				ValeurChampMultiCheckBox v = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "facteursAggravants");
				v.setValeursSelectionnee(listeValeurs_FACTEURSAGGRAVANTS);
			} catch (Exception e) {
			}

			// Both field names are tried, each in its own try block, so whichever one the nature
			// defines gets the list and a missing one is ignored.
			try {
				ValeurChampMultiCheckBox v = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "facteurAggravant");
				v.setValeursSelectionnee(listeValeurs_FACTEURSAGGRAVANTS);
			} catch (Exception e) {
			}

		}

		// Particularités
		Vector<String> listeValeurs_PARTICULARITES = new Vector<String>();

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_ENFANTS"))) {
			listeValeurs_PARTICULARITES.add("Enfant");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_VIP"))) {
			listeValeurs_PARTICULARITES.add("VIP");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_SERVICE_URGENCE"))) {
			listeValeurs_PARTICULARITES.add("Service d'urgence");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_FORCE_ORDRE"))) {
			listeValeurs_PARTICULARITES.add("FO");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_GESTIONNAIRE_ROUTIER"))) {
			listeValeurs_PARTICULARITES.add("Gestionnaire routier");
		}

		if (listeValeurs_PARTICULARITES.size() > 0) {
			try {
				ValeurChampMultiCheckBox v = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "particularites");
				v.setValeursSelectionnee(listeValeurs_PARTICULARITES);
			} catch (Exception e) {
			}
		}

		// Consequences
		Vector<String> listeValeurs_CONSEQUENCES = new Vector<String>();
		String valeur;
		boolean valeurConsequenses = false;
		boolean accidetnMortel = false;
		boolean accidetnCorporel = false;

		// blesses
		valeur = (String) parametresDatex2.getValeur("ACCIDENT_PERSONNES_BLESSEES");

		// The same count goes into both "blessesGraves" and "blesses". Each is guarded separately,
		// because a nature may define only one of them.
		if (!GLS.estVide(valeur)) {
			valeurConsequenses = true;
			accidetnCorporel = true;

			try {
				ValeurChampEntier v = ((ValeurChampEntier) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "blessesGraves"));
				v.setValeur(GLS.getInt(valeur));
				v.setChecked(true);
			} catch (Exception e) {
			}

			try {
				ValeurChampEntier v = ((ValeurChampEntier) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "blesses"));
				v.setValeur(GLS.getInt(valeur));
				v.setChecked(true);
			} catch (Exception e) {
			}

		}

		// tues
		valeur = (String) parametresDatex2.getValeur("ACCIDENT_PERSONNES_TUEES");
		if (!GLS.estVide(valeur)) {
			valeurConsequenses = true;
			accidetnMortel = true;

			// Unlike the injury fields, this lookup is not guarded. If the nature has no "tues"
			// field, the exception leaves the method and the accident-nature and consequences
			// steps are skipped.
			ValeurChampEntier v = ((ValeurChampEntier) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "tues"));
			v.setValeur(GLS.getInt(valeur));
			v.setChecked(true);
		}

		// Nature d'accident
		try {
			ValeurChampCollectionChoixUnique v = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "natureAccident"));
			ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf().getChamp(n.getChamps(), "natureAccident");

			// Precedence is mortel, then corporel, then matériel. Matériel is chosen even when no
			// casualty or material key was sent.
			if (accidetnMortel) {
				setValeur(v, c, "mortel");
			} else if (accidetnCorporel) {
				setValeur(v, c, "corporel");
			} else {
				setValeur(v, c, "matériel");
			}

			int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());
			if (iDesc > -1) {
				v.setIndexSelectionnee(iDesc);
			}
		} catch (Exception e) {
		}

		// An absent key counts as false.
		boolean valeurMaterielles = parametresDatex2.getBoolean("ACCIDENT_MATERIELLES", false);

		// "Corporelles" is added when either injured or killed was given, because
		// valeurConsequenses is set by both.
		if (valeurConsequenses || valeurMaterielles) {
			if (valeurConsequenses) {
				listeValeurs_CONSEQUENCES.add("Corporelles");
			}

			if (valeurMaterielles) {
				listeValeurs_CONSEQUENCES.add("Matérielles");
			}

			try {
				ValeurChampMultiCheckBox v = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "consequences");
				v.setValeursSelectionnee(listeValeurs_CONSEQUENCES);
			} catch (Exception e) {
			}
		}

		valeur = (String) parametresDatex2.getValeur("DESCRIPTION_VEHICULE");

		if (!GLS.estVide(valeur)) {
			try {
				ValeurChampTexte v = (ValeurChampTexte) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "description-autres-typeVehicule");
				v.setValeur(valeur);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Copies the Datex2 traffic-jam keys into the jam fields. None of these lookups is guarded, so
	 * a nature lacking a field throws to the caller.
	 */
	protected void extensionDatex2ToEvenementBouchon(Evenement evenement, Extension parametresDatex2, Nature n) throws Exception {
		String valeur = (String) parametresDatex2.getValeur("TYPE_BOUCHON_TENDANCE");

		if (!GLS.estVide(valeur)) {
			ValeurChampCollectionChoixUnique v = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "tendance"));
			ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf().getChamp(n.getChamps(), "tendance");

			// No default case: an unknown code leaves the field's previous text, and the index
			// lookup below then runs on that text.
			switch (valeur) {
				case "TYPE_BOUCHON_TENDANCE_AMELIORATION":
					v.setValeur("Amélioration");
					break;
				case "TYPE_BOUCHON_TENDANCE_DEGRADATION":
					v.setValeur("Dégradation");
					break;
				case "TYPE_BOUCHON_TENDANCE_STABLE":
					v.setValeur("Stable");
					break;
			}

			int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());

			if (iDesc > -1) {
				v.setIndexSelectionnee(iDesc);
			}
		}

		valeur = (String) parametresDatex2.getValeur("TYPE_BOUCHON_NORMALITE");

		if (!GLS.estVide(valeur)) {
			ValeurChampCollectionChoixUnique v = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "normalite"));
			ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf().getChamp(n.getChamps(), "normalite");

			switch (valeur) {
				case "TYPE_BOUCHON_NORMALITE_BIENMOINSCHARGE":
					v.setValeur("Bien moins chargé");
					break;
				case "TYPE_BOUCHON_NORMALITE_BIENPLUSCHARGE":
					v.setValeur("Bien plus chargé");
					break;
				case "TYPE_BOUCHON_NORMALITE_MOINSCHARGE":
					v.setValeur("Moins chargé");
					break;
				case "TYPE_BOUCHON_NORMALITE_PLUSCHARGE":
					v.setValeur("Plus chargé");
					break;
				case "TYPE_BOUCHON_NORMALITE_COMMEHABITUDE":
					v.setValeur("Comme d'habitude");
					break;
			}

			int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());

			if (iDesc > -1) {
				v.setIndexSelectionnee(iDesc);
			}
		}

		valeur = (String) parametresDatex2.getValeur("TYPE_BOUCHON_VOIESCONCERNEES");

		if (!GLS.estVide(valeur)) {
			ValeurChampEntier ve = (ValeurChampEntier) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "voiesConcernees");
			int limitation = GLS.getInt(valeur);
			// When GLS.getInt gives a negative value, the text is re-read with GLS.getDouble and
			// the cast truncates it, so 2.7 becomes 2.
			if (limitation < 0) {
				limitation = (int) GLS.getDouble(valeur);
			}
			ve.setValeur(limitation);
			ve.setChecked(true);
		}

		valeur = (String) parametresDatex2.getValeur("TYPE_BOUCHON_VOIESNORMALES");

		if (!GLS.estVide(valeur)) {
			ValeurChampEntier ve = (ValeurChampEntier) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "voiesNormales");
			int limitation = GLS.getInt(valeur);
			if (limitation < 0) {
				limitation = (int) GLS.getDouble(valeur);
			}
			ve.setValeur(limitation);
			ve.setChecked(true);

		}
	}

}
