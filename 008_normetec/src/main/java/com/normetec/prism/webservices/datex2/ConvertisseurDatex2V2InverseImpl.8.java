package com.normetec.prism.webservices.datex2;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.ChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;
import eu.melvato.schema._2._2_0.D2LogicalModel;
import eu.melvato.schema._2._2_0.Situation;
import eu.melvato.schema._2._2_0.SituationPublication;
import eu.melvato.schema._2._2_0.SituationRecord;
import gls.outils.Extension;
import gls.outils.GLS;
import java.util.ArrayList;
import java.util.Map;
import org.apache.log4j.Logger;

/**
 * Converts a DATEX II v2 publication back into PrisM events. The correspondence map stays null
 * until initMapDatex2 is called.
 */
public class ConvertisseurDatex2V2InverseImpl implements ConstantesDatex2v2,
		ConvertisseurDatex2V2Inverse {
	private Logger LOGGER = Logger.getLogger(ConvertisseurDatex2V2InverseImpl.class);
	protected String nationalIdentifier = "PRISM";
	protected Map<String, CorrespondanceDatex2> mapDatex2Prism = null;

	/**
	 * Fills etatVehicule from TYPE_OBSTACLE, then the vehicle counts from the ACCIDENT_NB_* keys.
	 */
	protected void extensionDatex2ToEvenementObstacleVehicule(Evenement evenement, Extension parametresDatex2,
			Nature n) throws Exception {
		String valeur = (String) parametresDatex2.getValeur("TYPE_OBSTACLE");
		ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) MetierCommun
				.getValeurChamp(evenement.getValeurNature().getValeurs(), "etatVehicule");
		ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf()
				.getChamp(n.getChamps(), "etatVehicule");

		// A switching on a null String throws NullPointerException, so TYPE_OBSTACLE must be
		// present. An unknown code leaves the current etatVehicule text unchanged.
		switch (valeur) {
		case "TYPE_OBSTACLE_VEHICULE_ABANDONNE":
			v.setValeur("Abandonné");
			break;
		case "TYPE_OBSTACLE_VEHICULE_DIFFICULTE":
			v.setValeur("En difficulté");
			break;
		case "TYPE_OBSTACLE_VEHICULE_ARRETE":
			v.setValeur("Arrêté");
			break;
		case "TYPE_OBSTACLE_VEHICULE_PANNE":
			v.setValeur("En panne");
			break;
		case "TYPE_OBSTACLE_VEHICULE_CONTRESENS":
			v.setValeur("A contre-sens");
			break;
		case "TYPE_OBSTACLE_VEHICULE_LENT":
			v.setValeur("Lent");
			break;
		case "TYPE_OBSTACLE_VEHICULE_FEU":
			v.setValeur("En feu");
			break;
		case "TYPE_OBSTACLE_VEHICULE_CONVOI_EXCEPTIONNEL":
			v.setValeur("Convoi exceptionnel");
			break;
		default:
			break;
		}
		// When the text is not in the nature's choice list, the selected index is left as it was.
		int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());
		if (iDesc > -1) {
			// Nécessaire si l'ordre des choix est différent dans DATEX et dans la liste
			// PrisM
			v.setIndexSelectionnee(iDesc);
		}
		// The count field is looked up as "typeVehicule", and as "typeVehicule2" only if that
		// lookup throws. If both throw, the counts are skipped.
		ValeurChampVehiculeEnCause vec = null;
		try {
			vec = (ValeurChampVehiculeEnCause) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(),
					"typeVehicule");
		} catch (Exception e) {
			try {
				vec = (ValeurChampVehiculeEnCause) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(),
						"typeVehicule2");
			} catch (Exception ee) {
				vec = null;
			}
		}
		if (vec != null) {
			// Each count is applied only when its key holds a non-empty value, so missing keys
			// keep the existing count. The keys map to fields as follows: VEHICULES to Vl, BUS to
			// Vtc, PIETONS to PietonCycle.
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_VEHICULES");
			if (!GLS.estVide(valeur)) {
				vec.setVl(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_BUS");
			if (!GLS.estVide(valeur)) {
				vec.setVtc(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_VELOS");
			if (!GLS.estVide(valeur)) {
				vec.setVelo(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_MOTOS");
			if (!GLS.estVide(valeur)) {
				vec.setMoto(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_AUTRES");
			if (!GLS.estVide(valeur)) {
				vec.setAutres(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_PIETONS");
			if (!GLS.estVide(valeur)) {
				vec.setPietonCycle(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_PL");
			if (!GLS.estVide(valeur)) {
				vec.setPl(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_DEUXROUES");
			if (!GLS.estVide(valeur)) {
				vec.setDeuxRoues(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_CARAVANES");
			if (!GLS.estVide(valeur)) {
				vec.setCaravane(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_TRAINS");
			if (!GLS.estVide(valeur)) {
				vec.setTrain(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_TRAMWAYS");
			if (!GLS.estVide(valeur)) {
				vec.setTramway(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_ENGINSAGRICOLES");
			if (!GLS.estVide(valeur)) {
				vec.setEnginAgricole(GLS.getInt(valeur));
			}
		}
	}

	/**
	 * Fills etatAutreObstacle from TYPE_OBSTACLE, and typeAnimal when an animal value is supplied.
	 */
	protected void extensionDatex2ToEvenementObstacleAutre(Evenement evenement, Extension parametresDatex2, Nature n)
			throws Exception {
		String valeur = (String) parametresDatex2.getValeur("TYPE_OBSTACLE");
		ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) MetierCommun
				.getValeurChamp(evenement.getValeurNature().getValeurs(), "etatAutreObstacle");
		ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf()
				.getChamp(n.getChamps(), "etatAutreObstacle");

		switch (valeur) {
		case "TYPE_OBSTACLE_AUTRE_ANIMALERRANT":
			v.setValeur("Animal errant");
			break;
		case "TYPE_OBSTACLE_AUTRE_ANIMALECRASE":
			v.setValeur("Animal écrasé");
			break;
		case "TYPE_OBSTACLE_AUTRE_ARBRE":
			v.setValeur("Arbre sur chaussée");
			break;
		case "TYPE_OBSTACLE_AUTRE_OBSTACLE":
			v.setValeur("Obstacle");
			break;
		case "TYPE_OBSTACLE_AUTRE_CHARGEMENTPERDU":
			v.setValeur("Chargement perdu");
			break;
		case "TYPE_OBSTACLE_AUTRE_CYCLISTE":
			v.setValeur("Cycliste sur chaussée");
			break;
		case "TYPE_OBSTACLE_AUTRE_PIETON":
			v.setValeur("Piéton sur chaussée");
			break;
		case "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE":
			v.setValeur("Produit sur chaussée");
			break;

		default:
			break;
		}
		int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());
		if (iDesc > -1) {
			// Nécessaire si l'ordre des choix est différent dans DATEX et dans la liste
			// PrisM
			v.setIndexSelectionnee(iDesc);
		}
		// Unlike the counts, this is tested for null only. The text is copied as received, with no
		// case-insensitive matching against the choice list.
		valeur = (String) parametresDatex2.getValeur("TYPE_OBSTACLE_AUTRE_ANIMAL");
		if (valeur != null) {
			v = (ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(),
					"typeAnimal");
			c = (ChampCollectionChoixUnique) MetierCommun.instanceOf().getChamp(n.getChamps(), "typeAnimal");
			v.setValeur(valeur);
			iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());
			if (iDesc > -1) {
				// Nécessaire si l'ordre des choix est différent dans DATEX et dans la liste
				// PrisM
				v.setIndexSelectionnee(iDesc);
			}
		}

	}

	/**
	 * Fills etatEquipement from TYPE_OBSTACLE. An unknown code leaves the current text unchanged.
	 */
	protected void extensionDatex2ToEvenementObstacleEquipement(Evenement evenement, Extension parametresDatex2,
			Nature n) throws Exception {
		String valeur = (String) parametresDatex2.getValeur("TYPE_OBSTACLE");
		ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) MetierCommun
				.getValeurChamp(evenement.getValeurNature().getValeurs(), "etatEquipement");
		ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf()
				.getChamp(n.getChamps(), "etatEquipement");

		switch (valeur) {
		case "TYPE_OBSTACLE_EQUIPEMENT_EQUIPEMENTFAISANTOBSTACLE":
			v.setValeur("Equipement faisant obstacle");
			break;
		case "TYPE_OBSTACLE_EQUIPEMENT_ECLATEMENTCANALISATION":
			v.setValeur("Eclatement de canalisation");
			break;
		case "TYPE_OBSTACLE_EQUIPEMENT_CANALISATIONGAZ":
			v.setValeur("Canalisation de gaz");
			break;
		case "TYPE_OBSTACLE_EQUIPEMENT_CABLEHTSURCHAUSSEE":
			v.setValeur("Câble HT sur chaussée");
			break;
		case "TYPE_OBSTACLE_EQUIPEMENT_CHAUSSEEDEGRADE":
			v.setValeur("Chaussée dégradée");
			break;
		default:
			break;
		}
		int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());
		if (iDesc > -1) {
			// Nécessaire si l'ordre des choix est différent dans DATEX et dans la liste
			// PrisM
			v.setIndexSelectionnee(iDesc);
		}

	}

	/**
	 * Fills etatIncident from TYPE_OBSTACLE. An unknown code leaves the current text unchanged.
	 */
	protected void extensionDatex2ToEvenementObstacleIncident(Evenement evenement, Extension parametresDatex2,
			Nature n) throws Exception {
		String valeur = (String) parametresDatex2.getValeur("TYPE_OBSTACLE");
		ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) MetierCommun
				.getValeurChamp(evenement.getValeurNature().getValeurs(), "etatIncident");
		ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf()
				.getChamp(n.getChamps(), "etatIncident");
		switch (valeur) {
		case "TYPE_OBSTACLE_INCIDENT_INCENDIE":
			v.setValeur("Incendie");
			break;
		case "TYPE_OBSTACLE_INCIDENT_FEUFORET":
			v.setValeur("Feu de forêt");
			break;
		case "TYPE_OBSTACLE_INCIDENT_INONDATION":
			v.setValeur("Inondation");
			break;
		case "TYPE_OBSTACLE_INCIDENT_EBOULEMENENT":
			v.setValeur("Eboulement");
			break;
		case "TYPE_OBSTACLE_INCIDENT_EFFONDREMENT":
			v.setValeur("Effondrement");
			break;
		case "TYPE_OBSTACLE_INCIDENT_GLISSEMENTTERRAIN":
			v.setValeur("Glissement de terrain");
			break;
		case "TYPE_OBSTACLE_INCIDENT_COULEEBOUE":
			v.setValeur("Coulée de boue");
			break;
		case "TYPE_OBSTACLE_INCIDENT_FUMEE":
			v.setValeur("Fumée");
			break;
		case "TYPE_OBSTACLE_INCIDENT_EXPLOSION":
			v.setValeur("Explosion");
			break;
		case "TYPE_OBSTACLE_INCIDENT_INCIDENT":
			v.setValeur("Incident");
			break;
		case "TYPE_OBSTACLE_INCIDENT_INCENDIEINDUSTRIEL":
			v.setValeur("Incendie industriel");
			break;
		default:
			break;
		}
		int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());
		if (iDesc > -1) {
			// Nécessaire si l'ordre des choix est différent dans DATEX et dans la liste
			// PrisM
			v.setIndexSelectionnee(iDesc);
		}

	}

	protected void extensionDatex2ToEvenementObstacle(Evenement evenement, Extension parametresDatex2)
			throws Exception {
	}

	@Override
	public ArrayList<Evenement> genererEvenements(D2LogicalModel d2LogicalModel) throws Exception {
		ArrayList<Evenement> listeEvenements = new ArrayList<>();
		// The cast and the situation array sit outside the per-record try. A payload of another
		// type, or a null array, aborts the whole call instead of skipping one record.
		SituationPublication situationPublication = (SituationPublication) d2LogicalModel.getPayloadPublication();
		Situation[] situations = situationPublication.getSituation();
		Evenement evenement = null;
		String district = null;
		// If the district cannot be read, events are still produced with a null district.
		try {
			IConfiguration myConfig = ConfigurationFactory.getInstance();
			district = myConfig.get("datex2.district");
		} catch (Exception e) {
			district = null;
		}
		for (Situation situation : situations) {
			if (situation.getSituationRecord() != null) {
				for (SituationRecord situationRecord : situation.getSituationRecord()) {
					try {
						// The Extension is rebuilt from the situation for every record. Values set
						// by one record's genererSituationRecord therefore never carry over to the
						// next record of the same situation.
						Extension parametresDatex2 = genererSituation(situation);
						genererSituationRecord(parametresDatex2, situationRecord);
						evenement = extensionDatex2ToEvenement(parametresDatex2);
						// A null result means the record type has no mapping, so it is logged and
						// dropped.
						if (evenement != null) {
							evenement.setDistrict(district);
							listeEvenements.add(evenement);
						} else {
							LOGGER.warn("Type evenement non géré " + situationRecord.getClass() + " - "
									+ situationRecord.getId());
						}
					} catch (Exception e) {
						e.printStackTrace();
						LOGGER.error("Erreur lors de la conversion de l'événement Datex II "
								+ situationRecord.getId(), e);
					}
				}
			}
		}
		return listeEvenements;
	}

	/**
	 * zoneRoutiere and filtreDelegation are ignored, so the result is the same as the one-argument
	 * overload.
	 */
	@Override
	public ArrayList<Evenement> genererEvenements(D2LogicalModel d2LogicalModel, String zoneRoutiere,
			String filtreDelegation) throws Exception {
		return genererEvenements(d2LogicalModel);
	}

	@Override
	public void initMapDatex2(Map<String, CorrespondanceDatex2> map) {
		mapDatex2Prism = map;
	}

	@Override
	public void setNationalIdentifier(String nationalIdentifier) {
		this.nationalIdentifier = nationalIdentifier;
	}

	/**
	 * Matches valeur case-insensitively against the field's choices and stores the list's own
	 * spelling, for example "abandonné" becomes "Abandonné". The first match wins. With no match,
	 * v keeps its current value, and the selected index is never touched here.
	 */
	public void setValeur(ValeurChampCollectionChoixUnique v, ChampCollectionChoixUnique c, String valeur) {
		for (String valeurTemp : c.getValeurs()) {
			if (valeurTemp.equalsIgnoreCase(valeur)) {
				v.setValeur(valeurTemp);
				break;
			}
		}
	}

}
