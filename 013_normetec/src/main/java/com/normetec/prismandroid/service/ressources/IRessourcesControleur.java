/*
 * Declares access to images and storage folders. It loads bitmaps for business modules, logos,
 * natures, small photos and per-action choice images, returns the storage, temporary, event photo
 * and logo directory paths, and compresses, deletes or saves image data.
 */
package com.normetec.prismandroid.service.ressources;

import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;

import java.io.File;

/**
 * 
 * @param <BitmapClass>
 *            Implementation specifique aux bitmaps utilisees (BitmapDrawable
 *            pour android)
 */
public interface IRessourcesControleur<BitmapClass> {

BitmapClass getModuleMetierImage(ModuleMetier mm);

BitmapClass getLogo(String logo);

String getCheminRepertoireStockage();

String getCheminRepertoireTemporaire();

String getCheminRepertoirePhotoEvenements();

String getCheminRepertoireLogo();

BitmapClass getPetitePhoto(String photoName);

/**
 * The two overloads accept the photo as a path string or as a File.
 */
void compressPhoto(String picturePath);

void compressPhoto(File photo);

void supprimerPhoto(String photoName);

void saveModuleMetierImage(String nomMM, byte[] byteArray);

BitmapClass getNatureImage(NatureOuRaccourci nature);

BitmapClass getChoixImageBitmap(String nomModuleMetier, String actionIntervention);

BitmapClass loadImage(String cheminImage);

}
