package com.normetec.prism.webservices.datex2;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.ChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import eu.melvato.schema._2._2_0.AlertCMethod4Linear;
import eu.melvato.schema._2._2_0.Area;
import eu.melvato.schema._2._2_0.AreaDestination;
import eu.melvato.schema._2._2_0.HeaderInformation;
import eu.melvato.schema._2._2_0.Linear;
import eu.melvato.schema._2._2_0.Location;
import eu.melvato.schema._2._2_0.LocationByReference;
import eu.melvato.schema._2._2_0.NonOrderedLocationGroupByList;
import eu.melvato.schema._2._2_0.Situation;
import eu.melvato.schema._2._2_0.TpegAreaDescriptor;
import eu.melvato.schema._2._2_0.TpegLinearLocation;
import eu.melvato.schema._2._2_0.TpegLoc03AreaDescriptorSubtypeEnum;
import eu.melvato.schema._2._2_0.TpegNamedOnlyArea;
import eu.melvato.schema._2._2_0.VmsPictogramDisplayCharacteristics;
import eu.melvato.schema._2._2_0.VmsTextDisplayCharacteristics;
import eu.melvato.schema._2._2_0._PredefinedLocationVersionedReference;
import eu.melvato.schema._2._2_0._VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics;

import gls.geometry.GeoPoint;
import gls.outils.Extension;
import gls.outils.GLS;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import org.apache.axis.types.Language;
import org.apache.axis.types.NonNegativeInteger;
import org.apache.log4j.Logger;

/**
 * Converts DATEX II v2 objects into Extension key/value parameters, and those parameters into an
 * Evenement.
 */
public class ConvertisseurDatex2V2InverseImpl implements ConstantesDatex2v2,ConvertisseurDatex2V2Inverse {

	private Logger LOGGER = Logger
			.getLogger(ConvertisseurDatex2V2InverseImpl.class);

	/**
	 * Maps a descriptionEvenement value to its PRISM nature and description. It must be filled
	 * before extensionDatex2ToEvenement is called, because it is read without a null check.
	 */
	protected Map<String, CorrespondanceDatex2> mapDatex2Prism = null;

	// XML => extension
	@Override
	public void genererLocation(Extension parametresDatex2, Linear linear)
			throws Exception {
		LOGGER.debug("<groupOfLocations>");
		// The location type is recorded before the sub-locations are processed. Shared location
		// data is added last by genererLocationCommune.
		parametresDatex2.setValeur("typeLocalisation", "Linéaire");
		if (linear.getAlertCLinear() != null) {
			if (linear.getAlertCLinear() instanceof AlertCMethod4Linear) {
				genererAlertcMethod4Linear(parametresDatex2,
						(AlertCMethod4Linear) linear.getAlertCLinear());
			} else {
				LOGGER.warn("Localisation non traitée : "
						+ linear.getAlertCLinear());
			}
		}
		if (linear.getTpegLinearLocation() != null) {
			if (linear.getTpegLinearLocation() instanceof TpegLinearLocation) {
				genererTPEGLinearLocation(parametresDatex2,
						linear.getTpegLinearLocation());
			} else {
				LOGGER.warn("Localisation non traitée : "
						+ linear.getTpegLinearLocation());
			}
		}
		if (linear.getLinearWithinLinearElement() != null) {
			genererLinearWithinLinearElement(parametresDatex2,
					linear.getLinearWithinLinearElement());
		}
		// This runs for every linear, even when none of the branches above matched.
		genererLocationCommune(parametresDatex2, linear);
		LOGGER.debug("</groupOfLocations>");
	}

	@Override
	public void genererLocationList(Extension parametresDatex2,
			NonOrderedLocationGroupByList listLinear) throws Exception {
		LOGGER.debug("<groupOfLocations>");
		parametresDatex2.setValeur("typeLocalisation",
				"NonOrderedLocationGroupByList");
		Location[] locationContainedInGroup = listLinear
				.getLocationContainedInGroup();
		if (locationContainedInGroup != null) {
			// Only the first location of the group is read, and any later locations are ignored.
			if (locationContainedInGroup[0] instanceof Linear) {
				Linear linear = (Linear) locationContainedInGroup[0];
				genererLinearWithinLinearElementList(parametresDatex2,
						linear.getLinearWithinLinearElement());
				// The display point of that first location becomes XYPrimaire, which
				// extensionDatex2ToEvenement later parses as the start position.
				parametresDatex2.setValeur("XYPrimaire",
						getPointCoordinates(parametresDatex2,
								linear.getLocationForDisplay()));
			

			} else {
				LOGGER.warn("<groupOfLocations> de type Areau => Non géré");
			}
		} else {
			LOGGER.debug("<groupOfLocations> null pour"
					+ parametresDatex2.getString("idSituationRecord"));
		}
		LOGGER.debug("</groupOfLocations>");
	}

	@Override
	public void genererAreaLocation(Extension parametresDatex2,
			AreaDestination destination) {
		Area areaLocation = destination.getArea();
		// The area location must be a TpegNamedOnlyArea, or the cast throws ClassCastException.
		TpegNamedOnlyArea area = (TpegNamedOnlyArea) areaLocation
				.getTpegAreaLocation();
		for (TpegAreaDescriptor tpegDesc : area.getName()) {
			// Only town-name descriptors are kept, in French. If several are present, the last one
			// overwrites the earlier ones.
			if (TpegLoc03AreaDescriptorSubtypeEnum.townName.equals(tpegDesc
					.getTpegAreaDescriptorType())) {
				parametresDatex2.setValeur("destination",
						recupererMultiLang(tpegDesc.getDescriptor(),
								new Language("fr")));
			}
		}
	}

	@Override
	public VmsPictogramDisplayCharacteristics genererVmsPictogramDisplayCharacteristics(
			Extension parametresDatex2) {
		VmsPictogramDisplayCharacteristics vmsPictogramDisplayCharacteristics = new VmsPictogramDisplayCharacteristics();
		return vmsPictogramDisplayCharacteristics;
	}

	@Override
	public _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics[] genererVmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics(
			Extension parametresDatex2) {
		// Returns null when pictograms are off. Otherwise it returns a single entry for display
		// area 1.
		if (parametresDatex2.getBoolean("PMV_PICTOGRAMME", false)) {
			_VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics vmsPictogramDisplayCharacteristics = new _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics();
			vmsPictogramDisplayCharacteristics.setPictogramDisplayAreaIndex(1);
			vmsPictogramDisplayCharacteristics
					.setVmsPictogramDisplayCharacteristics(genererVmsPictogramDisplayCharacteristics(parametresDatex2));
			return new _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics[] { vmsPictogramDisplayCharacteristics };
		}
		return null;
	}

	@Override
	public VmsTextDisplayCharacteristics genererVmsTextDisplayCharacteristics(
			Extension parametresDatex2) {
		VmsTextDisplayCharacteristics vmsTextDisplayCharacteristics = new VmsTextDisplayCharacteristics();
		vmsTextDisplayCharacteristics
				.setTextLanternsPresent(parametresDatex2.getBoolean(
						"PMV_FEU_FLASH", false));
		// Both sizes are read as strings and converted to NonNegativeInteger, so they must hold
		// non-negative whole numbers.
		vmsTextDisplayCharacteristics.setMaxNumberOfCharacters(new NonNegativeInteger(
				parametresDatex2.getString("PMV_NOMBRE_CARACTERE_PAR_LIGNE")));
		vmsTextDisplayCharacteristics.setMaxNumberOfRows(new NonNegativeInteger(
				parametresDatex2.getString("PMV_NOMBRE_LIGNE")));
		return vmsTextDisplayCharacteristics;
	}

	@Override
	public LocationByReference genererLocationByReference(
			Extension parametresDatex2) {
		_PredefinedLocationVersionedReference predefinedLocationVersionedReference = new _PredefinedLocationVersionedReference();
		predefinedLocationVersionedReference.setId(parametresDatex2
				.getString("LOCALISATION_CODE"));
		// The reference always targets PredefinedLocation at version "1", whatever location code
		// is given.
		predefinedLocationVersionedReference.setTargetClass("PredefinedLocation");
		predefinedLocationVersionedReference.setVersion("1");

		LocationByReference locationByReference = new LocationByReference();
		locationByReference.setPredefinedLocationReference(predefinedLocationVersionedReference);
		return locationByReference;
	}

	@Override
	public void genererHeaderInformation(Extension parametresDatex2,
			HeaderInformation headerInformation) throws Exception {
		LOGGER.debug("<headerInformation>");
		// Confidentiality and information status are read without null checks, while overall
		// severity below is optional.
		parametresDatex2.setValeur(CONFIDENTIALITY, headerInformation.getConfidentiality().getValue());
		parametresDatex2.setValeur(INFORMATION_STATUS, headerInformation.getInformationStatus().getValue());
		LOGGER.debug("</headerInformation>");
	}

	@Override
	public Extension genererSituation(Situation situation) throws Exception {
		LOGGER.debug("<situation>");
		Extension parametresDatex2 = new Extension();
		// The header values go first into the new Extension, followed by the situation attributes.
		genererHeaderInformation(parametresDatex2,
				situation.getHeaderInformation());
		// Attributs de situation
		parametresDatex2.setValeur("situationRecordVersion",
				situation.getVersion());
		parametresDatex2.setValeur("idSituation", situation.getId());
		if (situation.getOverallSeverity() != null) {
			parametresDatex2.setValeur(OVERALL_SECURITY, situation
					.getOverallSeverity().getValue());
		}
		LOGGER.debug("</situation>");
		return parametresDatex2;
	}

	@Override
	public Evenement extensionDatex2ToEvenement(Extension parametresDatex2)
			throws Exception {
		Evenement evenement = new Evenement();

		// Returns null both here and when no mapping exists below, so callers must handle a null
		// event.
		if (parametresDatex2.getString("descriptionEvenement") == null) {
			return null;
		}

		// Recherche de la correspondance datex et prism
		CorrespondanceDatex2 correspondanceDatex2 = mapDatex2Prism
				.get(parametresDatex2.getString("descriptionEvenement"));
		if (correspondanceDatex2 == null) {
			LOGGER.error("correspondanceDatex2 impossible à trouver pour "
					+ parametresDatex2.getString("descriptionEvenement"));
			return null;
		}

		String typeIncident = correspondanceDatex2.getDescription();

		parametresDatex2.setValeur("natureEvenement",
				correspondanceDatex2.getNature());

		// On va chercher la definition de la nature de l'evenement
		Map<String, Nature> natures = BusinessServiceFactory
				.getBusinessService().getNatures();
		// The nature definition is looked up by the nature code just stored from the mapping, and
		// a deep copy is used instead of the map entry.
		Nature n = (Nature) DeepCopy.copy((Nature) natures
				.get(parametresDatex2.getString("natureEvenement")));

		// On met les valeurs par defaut
		evenement.setValeurNature(n.extraireValeurs());

		// On récupere la valeurs par defaut pour certaines informations
		ValeurChampCollectionChoixUnique d = evenement.getValeurNature()
				.getDescription();
		ValeurChampLocalisation l = evenement.getValeurNature()
				.getLocalisation();
		List<DescriptionNature> listeDesc = (List) BusinessServiceFactory
				.getBusinessService().getDescriptionsNatureMap().get(n.getCode());
		// The index found here is also the selected index of the description field.
		int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, typeIncident);
		// The mapped description must exist in the nature's description list. Otherwise no field
		// below is filled and a RuntimeException without a message is thrown.
		if (iDesc > -1) {
			IDescription desc = (IDescription) listeDesc.get(iDesc);

			// La description
			d.setIndexSelectionnee(iDesc);
			d.setValeur(desc.getLibelle());

			// Evenement
			evenement
					.setAnnule(parametresDatex2.getBoolean(
							"lifeCycleManagementCancel", false));
			evenement.setTermine(parametresDatex2.getBoolean(
					"lifeCycleManagementEnd", false));
			// A missing creation or version time defaults to the current time at conversion.
			evenement.setDateCreation(parametresDatex2.getLong("creationTime",
					Calendar.getInstance().getTimeInMillis()));
			evenement.setDateMaj(parametresDatex2.getLong("versionTime",
					Calendar.getInstance().getTimeInMillis()));

			// A finished event takes its end date from the update date set just above, so this
			// must stay after setDateMaj.
			if (evenement.isTermine()) {
				evenement.setDateFin(evenement.getDateMaj());
			}

			// On mémorise le commentaire si présent
			if (!GLS.estVide(parametresDatex2.getString("commentaireMultiLang"))) {
				ValeurChampTexte v = (ValeurChampTexte) MetierCommun
						.getValeurChamp(evenement.getValeurNature()
								.getValeurs(), "commentaire");
				// The emptiness check uses "commentaireMultiLang", but the stored text is
				// "commentaireMultiLangFr", cut to its first 4999 characters. A 6000-character
				// comment keeps only characters 0 to 4998.
				if (parametresDatex2.getString("commentaireMultiLangFr")
						.length() <= 4999) {
					v.setValeur(parametresDatex2
							.getString("commentaireMultiLangFr"));
				} else {
					v.setValeur(parametresDatex2
							.getString("commentaireMultiLangFr").substring(0,
									4999));
				}
			}
			evenement.setIdSituation(parametresDatex2.getString("idSituation"));
			evenement.setIdReference(parametresDatex2
					.getString("idSituationRecord"));
			// The version is narrowed to int, and an absent version gives -1.
			evenement.setNumVersion((int) parametresDatex2.getLong(
					"situationRecordVersion", -1));

			// Localisation

			l.setAxe(parametresDatex2.getString("RoutePrimaire"));
			l.setCommune(parametresDatex2.getString("communeSecondaire"));

			// XYPrimaire is parsed as a coordinate string, and its coordinates are narrowed to
			// float for the position.
			GeoPoint point = new GeoPoint(
					parametresDatex2.getString("XYPrimaire"));

			Position p = new Position();
			p.setX((float) point.getX());
			p.setY((float) point.getY());
			l.setPositionDebut(p);

			// Directions 1 and 3 map to sensPr 1 and direction 2 maps to 0. Anything else,
			// including the absent default of -1, gives -1.
			int sens = parametresDatex2.getInt("prDirection", -1);
			if (sens == 1 || sens == 3) {
				l.setSensPr(1);
			} else if (sens == 2) {
				l.setSensPr(0);
			} else {
				l.setSensPr(-1);
			}
			// Le département précède "PR", le numéro de PR le suit (dernier caractère ignoré)
			String prDeb = parametresDatex2.getString("prPrimaire");
			String prFin = parametresDatex2.getString("prSecondaire");
			String prDebSeul = "-1";
			if (!GLS.estVide(prDeb)) {
				// The prefix before "PR" is the department and the number runs up to the last
				// character, which is dropped. For example, "13PR45D" gives department "13" and PR
				// "45". A value starting with "PR" leaves the department unset.
				String deptDeb = prDeb.substring(0, prDeb.indexOf("PR"));
				if (deptDeb.length() > 0) {
					l.setDeptDebut(deptDeb);
				}
				prDebSeul = prDeb.substring(prDeb.indexOf("PR") + 2,
						prDeb.length() - 1);
				l.setPrDebut(GLS.getInt(prDebSeul));
			}
			if (!GLS.estVide(prFin)) {
				String deptFin = prFin.substring(0, prFin.indexOf("PR"));
				if (deptFin.length() > 0) {
					l.setDeptFin(deptFin);
				}
				String pr = prFin
						.substring(prFin.indexOf("PR") + 2, prFin.length() - 1);
				l.setPrFin(GLS.getInt(pr));
				l.setAbsPrFin((int) Math.round(parametresDatex2.getDouble(
						"prDistanceSecondaire", -1.00)));
			} else {
				l.setPrFin(-1);
				l.setAbsPrFin(-1);
			}
			Double distance = parametresDatex2.getDouble("prDistancePrimaire",
					-1.0);
			// A missing or negative start distance becomes offset 0, while a missing end distance
			// above stays -1. A start distance of 12.6 is stored as 13.
			if (distance < 0) {
				l.setAbsPrDebut(0);
			} else {
				l.setAbsPrDebut((int) Math.round(distance));
			}

			if (!GLS.estVide(parametresDatex2
					.getString("supplementaryPositionalDescription"))) {

			}

			// on gère les infos complémentaires
			String valeur = (String) parametresDatex2
					.getValeur("DESCRIPTION_ITINERAIRE_DEVIATION");
			if (!GLS.estVide(valeur)) {
				ValeurChampTexte v = (ValeurChampTexte) MetierCommun
						.instanceOf().getValeurChamp(
								evenement.getValeurNature().getValeurs(),
								"deviation");
				v.setValeur(valeur);
			}

			valeur = (String) parametresDatex2
					.getValeur("LIMITATION_VITESSE_VALEUR");
			if (!GLS.estVide(valeur)) {
				ValeurChampEntier v = (ValeurChampEntier) MetierCommun
						.instanceOf().getValeurChamp(
								evenement.getValeurNature().getValeurs(),
								"limitationVitesse");
				int limitation = GLS.getInt(valeur);
				// A negative result from the integer read falls back to a decimal read, truncated
				// toward zero.
				if (limitation < 0) { // 0.2 devient 0
					limitation = (int) GLS.getDouble(valeur);
				}
				v.setValeur(limitation);
				v.setChecked(true);
			}

			valeur = (String) parametresDatex2.getValeur("CAUSE_PL");
			if (!GLS.estVide(valeur)) {
				ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) MetierCommun
						.instanceOf().getValeurChamp(
								evenement.getValeurNature().getValeurs(),
								"typeIncidentPL");
				ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun
						.instanceOf().getChamp(n.getChamps(), "typeIncidentPL");
				// An unlisted cause leaves the default value in place, and the index lookup below
				// then uses that default.
				if ("nc".equals(valeur)) {
					v.setValeur("Problème inconnu");

				} else if ("problemeGabarit".equals(valeur)) {
					v.setValeur("Problème gabarit");

				} else if ("perteChargement".equals(valeur)) {
					v.setValeur("Perte de chargement");

				} else if ("other".equals(valeur)) {
					v.setValeur("Problème autre");
				}
				// iDesc is reused here, so it no longer holds the description index after this
				// point.
				iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(),
						v.getValeur());
				if (iDesc > -1) {
					v.setIndexSelectionnee(iDesc);
				}
			}

			valeur = (String) parametresDatex2.getValeur("VEHCIULES_CONCERNES");
			if (!GLS.estVide(valeur)) {
				// An unlisted code keeps this key text as the stored value. For the AUTRE code,
				// the free-text vehicle description is stored instead, but the selected index is
				// that of "Autre".
				String valeurBDD = "VEHCIULES_CONCERNES_TOUSVEHICULES";
				if ("VEHCIULES_CONCERNES_TOUSVEHICULES".equals(valeur)) {
					valeurBDD = "Tous véhicules";

				} else if ("VEHCIULES_CONCERNES_VEHICULES_INFEGA19T"
						.equals(valeur)) {
					valeurBDD = "Véhicules <= 19T";

				} else if ("VEHCIULES_CONCERNES_VEHICULES_SUP19T".equals(valeur)) {
					valeurBDD = "Véhicules > 19T";

				} else if ("VEHCIULES_CONCERNES_VEHICULES_INFEGA7P5T"
						.equals(valeur)) {
					valeurBDD = "Véhicules <= 7,5T";

				} else if ("VEHCIULES_CONCERNES_VEHICULES_SUP7P5T"
						.equals(valeur)) {
					valeurBDD = "Véhicules > 7,5T";

				} else if ("VEHCIULES_CONCERNES_AUTRE".equals(valeur)) {
					valeurBDD = parametresDatex2.getString("DESCRIPTION_VEHICULE");
				}

				ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) MetierCommun
						.instanceOf().getValeurChamp(
								evenement.getValeurNature().getValeurs(),
								"vehiculesConcernes");
				ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun
						.instanceOf().getChamp(n.getChamps(),
								"vehiculesConcernes");
				v.setValeur(valeurBDD);
				if ("VEHCIULES_CONCERNES_AUTRE".equals(valeur)) {
					iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(),
							"Autre");
					if (iDesc > -1) {
						v.setIndexSelectionnee(iDesc);
					}
				} else {
					iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(),
							valeurBDD);
					if (iDesc > -1) {
						v.setIndexSelectionnee(iDesc);
					}
				}
			}

			valeur = (String) parametresDatex2.getValeur("REDUCTION_NBREVOIES");
			if (!GLS.estVide(valeur)) {
				ValeurChampEntier v = (ValeurChampEntier) MetierCommun
						.instanceOf().getValeurChamp(
								evenement.getValeurNature().getValeurs(),
								"reductionNombreVoies");
				try {
					// If the conversion throws, the field keeps its default value and stays
					// unchecked.
					v.setValeur(GLS.getInt(valeur));
					v.setChecked(true);
				} catch (Exception e) {
				}
			}

			// Spécifiquement pour accident et bouchon
			if (parametresDatex2.getString("descriptionEvenement").equals(
					"TYPE_ACCIDENT")) {
				// informations complémentaires
				extensionDatex2ToEvenementAccident(evenement, parametresDatex2,
						n);
			} else if (parametresDatex2.getString("descriptionEvenement")
					.equals("TYPE_BOUCHON")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeRalentissement")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeCirculationBloquee")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeAccordeon")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeBouchon")) {
				extensionDatex2ToEvenementBouchon(evenement, parametresDatex2,
						n);
			}

			// Spécifiquement pour obstacle
			if (parametresDatex2.getString("descriptionEvenement").equals(
					"typeObstacleVehicule")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeObstacleAutre")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeObstacleIncident")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeObstacleEquipement")) {
				// valeurs communes aux obstacles
				extensionDatex2ToEvenementObstacle(evenement, parametresDatex2);
			}

			if (parametresDatex2.getString("descriptionEvenement").equals(
					"typeObstacleVehicule")) {
				// informations complémentaires
				extensionDatex2ToEvenementObstacleVehicule(evenement,
						parametresDatex2, n);
			} else if (parametresDatex2.getString("descriptionEvenement")
					.equals("typeObstacleAutre")) {
				extensionDatex2ToEvenementObstacleAutre(evenement,
						parametresDatex2, n);
			} else if (parametresDatex2.getString("descriptionEvenement")
					.equals("typeObstacleIncident")) {
				extensionDatex2ToEvenementObstacleIncident(evenement,
						parametresDatex2, n);
			} else if (parametresDatex2.getString("descriptionEvenement")
					.equals("typeObstacleEquipement")) {
				extensionDatex2ToEvenementObstacleEquipement(evenement,
						parametresDatex2, n);
			}

		} else {
			LOGGER.error("erreur description nature impossible à trouver "
					+ d.getValeur());
			throw new RuntimeException();
		}

		return evenement;
	}

}
