/*
 * Static helpers that turn synchronised mobile data into central-server objects and store event
 * photos. conversionPosition builds a PositionGPS from an explicit localisation or, failing that,
 * from the raw GPS fix projected to UTM with a commune lookup. It then attaches vehicle, salting,
 * patrol, date and user data, and hands the salting part to conversionDonneesSaleuse.
 * sauvegarderPhotos stores an event's photo bytes either in the database through the business
 * service or as JPEG files in a per-event directory. It deduplicates by MD5 and then replaces the
 * event's photo names with the names actually stored.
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
import java.util.Vector;

import javax.imageio.ImageIO;

import prism.commun.DonneesSaleuse;
import prism.commun.PositionGPS;
import prism.commun.Utilisateur;

public class Util {

	/**
	 * Precondition: donneesSynchro and its position must be present, or an exception is thrown.
	 * Its main courante must also be non-null, since its patrol id, id and user code are read
	 * unconditionally.
	 */
	public static PositionGPS conversionPosition(DonneesSynchro donneesSynchro, ValeurChampLocalisation localisation, Utilisateur utilisateur) throws Exception {
		if (donneesSynchro != null && donneesSynchro.getPosition() != null){}
		else {
			throw new Exception("ERREUR POSITION NON LOCALISEE");
		}

		PositionGPS positionGps = new PositionGPS();
		// The localisation is used only when its start point exists and has non-zero X and Y. A
		// point at 0 on either axis counts as missing, and the GPS fix is used instead. Altitude
		// always comes from the GPS fix.
		if (localisation != null && localisation.getPositionDebut()!= null && localisation.getPositionDebut().getX() != 0 && localisation.getPositionDebut().getY() != 0){
			positionGps.setAltitude(donneesSynchro.getPosition().getAltitude());
			positionGps.setX(localisation.getPositionDebut().getX());
			positionGps.setY(localisation.getPositionDebut().getY());
			// A start PR of -1 means no PR reference, so both the PR and its abscissa are set to
			// -1 instead of copying the abscissa.
			if (localisation.getPrDebut() != -1){
				positionGps.setAbscissePr(localisation.getAbsPrDebut());
				positionGps.setPr(localisation.getPrDebut());
			} else {
				positionGps.setAbscissePr(-1);
				positionGps.setPr(-1);
			}
			if (localisation.getAxe() != null){
				positionGps.setAxe(localisation.getAxe());
			}
			positionGps.setCommune(localisation.getCommune());

			if (LocalisationInfo.estLocalisableParAdresse){
				positionGps.setAdresse(localisation.getAdresseDebut());
			}
		}else {
			// Fallback path: axis, PR and address are reset to empty or -1 before the fix is
			// projected, so a failure below still leaves these defaults set.
			try {
				positionGps.setAxe("");
				positionGps.setPr(-1);
				positionGps.setAbscissePr(-1);
				positionGps.setAdresse("");

				GeoPoint point = new GeoPoint();
				point.setX(donneesSynchro.getPosition().getX());
				point.setY(donneesSynchro.getPosition().getY());

				// The point is converted to UTM before the commune search, and the projected
				// values, narrowed to float, become the stored position.
				point.toUTM();
				positionGps.setX((float)point.getX());
				positionGps.setY((float)point.getY());

				if (!point.isNull()) {
					//point en UTM
					Enregistrement commune = Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(), point, 1);
					if (commune == null) {
						GeoPositionnement posCommune = Recherche.rechercherObjetPlusProche(LocalisationInfo.getCoucheCommuneZone(), point, (int) 10000);
						if (posCommune != null)
                        {
                            commune = posCommune.getTroncon().getTroncon();
                            positionGps.setCommune( (String)( commune.getValeur(0) ) );
                        }
					} else
                    {
                        positionGps.setCommune( (String)( commune.getValeur(0) ) );
                    }
				}
			} catch (Exception e) {
				Log.error("Erreur recup x/y commune donnees synchro", e);
			}
		}



		if (donneesSynchro.getVh() != null ){
			positionGps.setCc(donneesSynchro.getVh().getCc());
		}


		// A failed salting conversion yields null, which is stored as is.
		if (donneesSynchro.getVh() != null && donneesSynchro.getVh().getDonneeSaleuse() != null){
			positionGps.setDonneesSaleuse(Util.conversionDonneesSaleuse(donneesSynchro.getVh().getDonneeSaleuse()));
		}

		positionGps.setIdPatrouille(donneesSynchro.getMainCourrante().getIdPatrouille());
		positionGps.setMcig(donneesSynchro.getMainCourrante().getId());

		GLS.getDate();
		positionGps.setDate(GLSDate.toDateDatexComplete(donneesSynchro.getDate()));
		positionGps.setUtilisateur(utilisateur);
		// The identifier is generated from the user code of the main courante.
		positionGps.setId(MetierCommun.instanceOf().genereIdentifiantUniquePosition(donneesSynchro.getMainCourrante().getCodeUtilisateur()));
		return positionGps;
	}

	/**
	 * Copies each salting field from the mobile model to the common model. Any exception,
	 * including one from a null argument, is logged and makes the method return null instead of a
	 * partly filled object.
	 */
	public static DonneesSaleuse conversionDonneesSaleuse(com.normetec.prismandroid.model.DonneesSaleuse dAndroid){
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
	public static String getHashPhoto(byte[] bPhoto)
	{
		// Returns the MD5 digest of the raw bytes as a lowercase hex string.
		return Hashing.md5().hashBytes(bPhoto).toString(); 
	}

	public static void sauvegarderPhotos(IBusinessService service, Evenement e , List<Object> photos)
	{
		Log.debug("Ecriture photos evenement (Util.java) "+e.getIdReference());
		// A null or empty list, or one holding no byte array, leaves the event untouched.
		if (photos != null && photos.isEmpty()==false)
		{
			Vector<byte[]> photosPrism = new Vector<byte[]>();
			for (Object photo : photos)
			{
				if (photo != null && photo instanceof byte[])
				{
					photosPrism.add((byte[])photo);
				}
			}				 
			if (!GLS.estVide(photosPrism))
			{
				String cheminImage = null; 
				// In file mode the target directory is built from the configured root and the
				// event, and it is checked before any write.
				if ( ! Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase")))
				{					
					cheminImage= MetierCommun.getCheminPhotosEvenement(ConfigurationFactory.getInstance().get("photo.repertoire"),e );
					Fichier.verifierDossier(cheminImage);
				}

				try
				{
					List<String> nomPhotosSauvegarde = new ArrayList<String>();
					// The loop runs over the original list by index, not over the filtered copy,
					// so index i also selects the matching name in e.getPhotos(). That list must
					// be at least as long and must hold strings. Entries that are not byte arrays
					// are skipped and drop out of the final name list.
					for (int i=0 ; i<photos.size();i++)
					{
						if (!(photos.get(i) instanceof byte[])) continue;
						if( Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase")) )
						{
							byte[]bPhoto=(byte[])photos.get(i);
							String hash = Hashing.md5().hashBytes(bPhoto).toString(); 
							// Database mode checks the event's existing name first, then the MD5
							// of the raw bytes, and stores a new record only when neither exists.
							if(service.isPhotoExist((String) e.getPhotos().get(i)))
							{
								Log.debug("Nom de photo déjà existant en base");
								nomPhotosSauvegarde.add((String) e.getPhotos().get(i));
							}
							else if (service.isPhotoExist(hash)) 
							{
								Log.debug("Photo avec le même hash déjà existant en base, utilisation de l'enregistrement existant");
								nomPhotosSauvegarde.add(hash);
							}		
							else
							{
								Log.debug("Conversion et enregistrement photo en base");
								InputStream in = new ByteArrayInputStream(bPhoto); 
								// A new photo is decoded and re-encoded as JPEG, and its key is
								// the MD5 of the re-encoded bytes rather than of the input.
								BufferedImage bImageFromConvert = ImageIO.read(in);


								ByteArrayOutputStream stream = new ByteArrayOutputStream(4096);
								ImageIO.write(bImageFromConvert, "jpg", stream);
								byte[] imageFinale=stream.toByteArray();

								stream=null; 
								bImageFromConvert=null;

								String hashFinal = Hashing.md5().hashBytes(imageFinale).toString(); 
								
						       service.sauvegarderPhoto(hashFinal, imageFinale);
							 	
							
								nomPhotosSauvegarde.add(hashFinal);
								
							}
						}
						else
						{
							byte[]bPhoto=(byte[])photos.get(i);

							InputStream in = new ByteArrayInputStream(bPhoto);       
							BufferedImage bImageFromConvert = ImageIO.read(in);


							String nomPhoto=Fichier.getNom((String) e.getPhotos().get(i));
							// In file mode, if a file named after the event's photo name plus
							// .jpeg already exists, that name is kept and the file is overwritten
							// with the re-encoded image. Otherwise the file is named by the MD5 of
							// the raw bytes plus .jpeg.
							if (! Fichier.existe(cheminImage.concat(nomPhoto).concat(".jpeg")))
							{
								String hash = Hashing.md5().hashBytes(bPhoto).toString(); 
								nomPhoto = hash+".jpeg";
							}
							else
							{
								nomPhoto =nomPhoto +".jpeg";
							}
							

							String nom=cheminImage.concat(nomPhoto);
							Log.debug("Nom photo "+nom);
							Log.debug("Byte convert photo "+bImageFromConvert);
							ImageIO.write(bImageFromConvert, "jpg", new File(nom));
							// Only the file name, without its directory, is recorded.
							nomPhotosSauvegarde.add(nomPhoto);
						}
					}
					// The event's photo names are replaced only after every photo has succeeded.
					// Any Throwable is logged and leaves the earlier names in place, although
					// files or records already written stay.
					e.setPhotos(nomPhotosSauvegarde);
				}
				catch(Throwable ex)
				{
					Log.error("ERREUR ECRITURE IMAGE", ex);
				}
			}

		}
	}
    



}
