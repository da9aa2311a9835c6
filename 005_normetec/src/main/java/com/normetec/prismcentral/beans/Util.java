/*
 * Converts data synchronised from the Android side into central-server objects: a PositionGPS
 * built from the sync record plus an optional user-entered localisation, salting data copied field
 * by field, and event photos stored either as database records named by MD5 hash or as JPEG files.
 * conversionPosition hands salting data to conversionDonneesSaleuse. sauvegarderPhotos reads the
 * photo.usedatabase setting and, on success, rewrites the event's list of photo names.
 */
package com.normetec.prismcentral.beans;

import symelin.Enregistrement;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.google.common.hash.Hashing;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.LocalisationInfo;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.fichier.Fichier;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import prism.commun.DonneesSaleuse;
import prism.commun.PositionGPS;
import prism.commun.Utilisateur;

public class Util {

	/**
	 * Throws unless donneesSynchro and its position are non-null; getMainCourrante() is also
	 * dereferenced further down, so it must be non-null too.
	 */
	public static PositionGPS conversionPosition(DonneesSynchro donneesSynchro, ValeurChampLocalisation localisation, Utilisateur utilisateur) throws Exception {
		if (donneesSynchro == null || donneesSynchro.getPosition() == null) {
			throw new Exception("ERREUR POSITION NON LOCALISEE");
		}

		PositionGPS positionGps = new PositionGPS();
		// ### LOCALISATION ###
		if (localisation != null && localisation.getPositionDebut() != null && localisation.getPositionDebut().getX() != 0 && localisation.getPositionDebut().getY() != 0) {
			positionGps.setAltitude(donneesSynchro.getPosition().getAltitude());
			positionGps.setX(localisation.getPositionDebut().getX());
			positionGps.setY(localisation.getPositionDebut().getY());
			// A PR of -1 means no PR, and the abscissa is then forced to -1 as well.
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
			// The address is copied only while the static flag
			// LocalisationInfo.estLocalisableParAdresse is set.
			if (LocalisationInfo.estLocalisableParAdresse) {
				positionGps.setAdresse(localisation.getAdresseDebut());
			}
		} else {
			// Fallback path: axe and address become empty strings and PR is -1, while X/Y come
			// from the raw sync position converted in place by toUTM() and narrowed to float.
			try {
				positionGps.setAxe("");
				positionGps.setPr(-1);
				positionGps.setAbscissePr(-1);
				positionGps.setAdresse("");
				GeoPoint point = new GeoPoint();
				point.setX(donneesSynchro.getPosition().getX());
				point.setY(donneesSynchro.getPosition().getY());
				point.toUTM();
				positionGps.setX((float) point.getX());
				positionGps.setY((float) point.getY());
				// The commune lookup first takes a record within distance 1 of the point, then the
				// nearest object within 10000; the commune name is column 0 of that record. If
				// neither is found, the commune stays unset.
				if (!point.isNull()) {
					Enregistrement commune = Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(), point, 1);
					if (commune == null) {
						GeoPositionnement posCommune = Recherche.rechercherObjetPlusProche(LocalisationInfo.getCoucheCommuneZone(), point, 10000);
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

		// ### AUTRES DONNEES ###
		if (donneesSynchro.getVh() != null) {
			positionGps.setCc(donneesSynchro.getVh().getCc());
		}
		if (donneesSynchro.getVh() != null) {
			if (donneesSynchro.getVh().getDonneeSaleuse() != null) {
				positionGps.setDonneesSaleuse(conversionDonneesSaleuse(donneesSynchro.getVh().getDonneeSaleuse()));
			}
		}
		positionGps.setIdPatrouille(donneesSynchro.getMainCourrante().getIdPatrouille());
		positionGps.setMcig(donneesSynchro.getMainCourrante().getId());
		GLS.getDate();
		positionGps.setDate(GLSDate.toDateDatexComplete(donneesSynchro.getDate()));
		positionGps.setUtilisateur(utilisateur);
		// The position id is produced by the MetierCommun singleton from the main courante's user
		// code.
		String idPos = MetierCommun.instanceOf().genereIdentifiantUniquePosition(donneesSynchro.getMainCourrante().getCodeUtilisateur());
		positionGps.setId(idPos);
		return positionGps;
	}

	/**
	 * Copies each field onto the central type; if any getter or setter throws, the method returns
	 * null rather than a half-filled object, so the caller may store null salting data.
	 */
	public static DonneesSaleuse conversionDonneesSaleuse(com.normetec.prismandroid.model.DonneesSaleuse dAndroid) {
		DonneesSaleuse d = new prism.commun.DonneesSaleuse();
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
	
	/**
	 * Returns the hex MD5 of the bytes, the same computation that sauvegarderPhotos uses to name
	 * photos.
	 */
	public static String getHashPhoto(byte[] bPhoto) {
		
		return Hashing.md5().hashBytes(bPhoto).toString();
		
	}


	/**
	 * Saves event photos to the database or as JPEG files, depending on photo.usedatabase, then
	 * replaces the event's photo names. Null and non-byte[] entries are dropped. The loop reads
	 * photos and e.getPhotos() with the same index.
	 */
	public static void sauvegarderPhotos(IBusinessService service, Evenement e, List<Object> photos) {
		Log.debug("Ecriture photos evenement " + e.getIdReference());
		String cheminImage = null;
		BufferedImage bImageFromConvert;
		// When the list is null, empty or has no byte[] entry, nothing is written and the event's
		// photo names stay unchanged.
		if (photos != null && !photos.isEmpty()) {
			if (photos.stream().anyMatch(photo -> photo instanceof byte[])) {
				// The photo directory is resolved and checked only in file mode; in database mode
				// cheminImage stays null.
				if (!Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"))) {
					cheminImage = MetierCommun.getCheminPhotosEvenement(ConfigurationFactory.getInstance().get("photo.repertoire"), e);
					Fichier.verifierDossier(cheminImage);
				}
				try {
					List<String> nomPhotosSauvegarde = new ArrayList<String>();
					for (int i = 0; i < photos.size(); i++) {
						if (!(photos.get(i) instanceof byte[])) continue;
						if (Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"))) {
							byte[] bPhoto = (byte[]) photos.get(i);

							String hash = Hashing.md5().hashBytes(bPhoto).toString();
							// The order of checks is: the event's current name, then the MD5 of
							// the raw bytes. Only when neither is known is the image re-encoded as
							// JPEG and stored under the MD5 of the re-encoded bytes, so its name
							// can differ from the raw hash (raw hash A missing → saved as B =
							// md5(jpeg)).
							if (service.isPhotoExist(e.getPhotos().get(i))) {
								Log.debug("Nom de photo déjà existant en base");
								nomPhotosSauvegarde.add(e.getPhotos().get(i));
							} else if (service.isPhotoExist(hash)) {
								Log.debug("Photo avec le même hash déjà existant en base, utilisation de l'enregistrement existant");
								nomPhotosSauvegarde.add(hash);
							} else {
								Log.debug("Conversion et enregistrement photo en base");
								InputStream in = new ByteArrayInputStream(bPhoto);
								bImageFromConvert = ImageIO.read(in);
								ByteArrayOutputStream stream = new ByteArrayOutputStream(4096);
								ImageIO.write(bImageFromConvert, "jpg", stream);

								byte[] imageFinale = stream.toByteArray();
								stream = null;
								bImageFromConvert = null;
								String hashFinal = Hashing.md5().hashBytes(imageFinale).toString();
								service.sauvegarderPhoto(hashFinal, imageFinale);

								nomPhotosSauvegarde.add(hashFinal);
							}
						} else {
							// File mode: if <name>.jpeg already exists in the directory, that name
							// is kept; otherwise the name becomes the raw bytes' MD5 plus ".jpeg".
							// The file is written in both cases, which overwrites an existing one.
							byte[] bPhoto = (byte[]) photos.get(i);
							InputStream in = new ByteArrayInputStream(bPhoto);
							bImageFromConvert = ImageIO.read(in);
							String nomPhoto = Fichier.getNom(e.getPhotos().get(i));
							if (!Fichier.existe(cheminImage.concat(nomPhoto).concat(".jpeg"))) {
								String hash = Hashing.md5().hashBytes(bPhoto).toString();
								nomPhoto = hash + ".jpeg";
							} else {
								nomPhoto = nomPhoto + ".jpeg";
							}
							String nom = cheminImage.concat(nomPhoto);
							Log.debug("Nom photo " + nom);
							Log.debug("Byte convert photo " + bImageFromConvert);
							ImageIO.write(bImageFromConvert, "jpg", new File(nom));
							nomPhotosSauvegarde.add(nomPhoto);
						}
					}
					// The names are replaced only after every photo succeeds. ImageIO.read returns
					// null for unrecognised data, which makes ImageIO.write throw; the event then
					// keeps its old names, while any files already written remain.
					e.setPhotos(nomPhotosSauvegarde);
				} catch (Throwable ex) {
					Log.error("ERREUR ECRITURE IMAGE", ex);
				}
			}
		}
	}
}
