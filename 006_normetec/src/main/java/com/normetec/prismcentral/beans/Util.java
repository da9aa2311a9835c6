/*
 * Converts synchronised mobile data into the central PositionGPS and DonneesSaleuse types.
 * conversionPosition takes X/Y and location fields from the entered location when it has a
 * non-zero start point. Otherwise it uses the synced GPS point converted to UTM and looks up the
 * commune around it. It then adds vehicle and salt-spreader data (via conversionDonneesSaleuse),
 * patrol and main-courante ids, date, user and a generated id.
 */
package com.normetec.prismcentral.beans;

import symelin.Enregistrement;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.Log;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.LocalisationInfo;
import gls.localisation.recherche.Recherche;
import gls.outils.Date;
import gls.outils.GLS;

import prism.commun.DonneesSaleuse;
import prism.commun.PositionGPS;
import prism.commun.Utilisateur;

public class Util {



	/**
	 * Throws when there is no synced data or no synced position; donneesSynchro.getMainCourrante()
	 * is also dereferenced unconditionally further down.
	 */
	public static PositionGPS conversionPosition(DonneesSynchro donneesSynchro, ValeurChampLocalisation localisation,
			Utilisateur utilisateur) throws Exception {

		if (donneesSynchro == null || donneesSynchro.getPosition() == null) {

			throw new Exception("ERREUR POSITION NON LOCALISEE");
		}

		PositionGPS positionGps = new PositionGPS();

		/*
		 * Controle de l'existence d'une position sur les evenements que
		 * lorsqu'on a saisi une position XY
		 */

		if (localisation != null && localisation.getPositionDebut() != null
				&& localisation.getPositionDebut().getX() != 0
				&& localisation.getPositionDebut().getY() != 0) {

			// Reached only with a start point whose X and Y are both non-zero; even then the
			// altitude comes from the synced GPS position.
			positionGps.setAltitude(donneesSynchro.getPosition().getAltitude());
			positionGps.setX(localisation.getPositionDebut().getX());
			positionGps.setY(localisation.getPositionDebut().getY());

			// A PR of -1 means no PR was entered, and both PR and its abscissa are then stored as
			// -1.
			if (localisation.getPrDebut() != -1) {

				positionGps.setAbscissePr(localisation.getAbsPrDebut());
				positionGps.setPr(localisation.getPrDebut());

			} else {

				positionGps.setAbscissePr(-1);
				positionGps.setPr(-1);

			}

			if (localisation.getAxe() != null) {

				positionGps.setAxe(localisation.getAxe());

			}

			positionGps.setCommune(localisation.getCommune());

			if (LocalisationInfo.estLocalisableParAdresse) {
				positionGps.setAdresse(localisation.getAdresseDebut());
			}

		} else {

			// Fallback path: any failure in conversion or commune lookup is only logged, leaving
			// the empty defaults or the values set so far, and the method goes on.
			try {
		
				positionGps.setAxe("");
				positionGps.setPr(-1);
				positionGps.setAbscissePr(-1);
				positionGps.setAdresse("");
				
				GeoPoint point = new GeoPoint();

				point.setX(donneesSynchro.getPosition().getX());
				point.setY(donneesSynchro.getPosition().getY());
				point.toUTM();

				positionGps.setX(point.getX());
				positionGps.setY(point.getY());

				if (!point.isNull()) {

					// First looks for a commune record within distance 1 of the point, then for
					// the nearest one within 10000; the commune name is read from field 0 of the
					// record, and none is set if both searches find nothing.
					Enregistrement commune = Recherche.rechercherPremierEnregistrementDistance(
							LocalisationInfo.getCoucheCommuneZone(), point, 1);

					if (commune == null) {

						GeoPositionnement posCommune = Recherche.rechercherObjetPlusProche(
								LocalisationInfo.getCoucheCommuneZone(), point, 10000);

						if (posCommune != null) {

							commune = posCommune.getTroncon().getTroncon();
							
							positionGps.setCommune(commune.getValeur(0));

						}

					} else {

						positionGps.setCommune(commune.getValeur(0));

					}

				}

			} catch (Exception e) {

				Log.error("Erreur recup x/y commune donnees synchro", e);

			}

		}

		if (donneesSynchro.getVh() != null) {

			positionGps.setCc(donneesSynchro.getVh().getCc());

		}

		// Spreader data is converted only when a vehicle is present; conversionDonneesSaleuse can
		// return null, which is then stored as is.
		if (donneesSynchro.getVh() != null && donneesSynchro.getVh().getDonneeSaleuse() != null) {

			positionGps.setDonneesSaleuse(conversionDonneesSaleuse(donneesSynchro.getVh().getDonneeSaleuse()));

		}

		positionGps.setIdPatrouille(donneesSynchro.getMainCourrante().getIdPatrouille());
		positionGps.setMcig(donneesSynchro.getMainCourrante().getId());
		GLS.getDate();
		positionGps.setDate(Date.toDateDatexComplete(donneesSynchro.getDate()));
		positionGps.setUtilisateur(utilisateur);

		// The id is generated from the user code of the main courante.
		positionGps.setId(MetierCommun.instanceOf()
				.genereIdentifiantUniquePosition(donneesSynchro.getMainCourrante().getCodeUtilisateur()));

		return positionGps;

	}

	/**
	 * Copies the Android spreader readings field by field; any exception is logged and null is
	 * returned instead of a partly filled object.
	 */
	public static DonneesSaleuse conversionDonneesSaleuse(com.normetec.prismandroid.model.DonneesSaleuse dAndroid) {

		DonneesSaleuse d = new DonneesSaleuse();

		try {
		
			d.setDebitSaumure(dAndroid.getDebitSaumure());
			d.setDebitSel(dAndroid.getDebitSel());
			d.setDebitSelDoubleTremie(dAndroid.getDebitSelDoubleTremie());

			d.setKmParcouru(dAndroid.getKmParcouru());
			d.setKmSale(dAndroid.getKmSale());
			d.setLameBaissee(dAndroid.getLameBaissee());
			d.setLargeurTravail(dAndroid.getLargeurTravail());
			d.setTauxHumidite(dAndroid.getTauxHumidite());
			d.setTemperature(dAndroid.getTemperature());
			d.setTemperatureAir(dAndroid.getTemperatureAir());
			d.setTemperatureSol(dAndroid.getTemperatureSol());
			d.setVitesseCamion(dAndroid.getVitesseCamion());
			d.setVitesseCamion(dAndroid.getVitesseCamion());

			d.setEmbrayageSaleuse(dAndroid.getEmbrayageSaleuse());
			d.setEmbrayageSaumure(dAndroid.getEmbrayageSaumure());
			d.setTemperatureRose(dAndroid.getTemperaturePointRose());
			
			
		} catch (Exception e) {

			Log.error("", e);

			d = null;

		}

		return d;

	}

}
