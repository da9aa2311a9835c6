/*
 * Declares icon and image lookups by name as Files, plus lists of image names and image bytes per
 * component for a list of natures.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IIconDAO {

	File getNatureIconHd(String name);

	File getIconHd(String name);

	File getVehicleIcon(String nom);

	File getModuleMetierIcon(String nom);

	File getImageComboItemIcon(String composant,String nom);

	List<String> getListeNomsImage(String composant,String dossier);

	Map<String,Map<String, byte[]>> getImagesComposantsChoixImage(List<NatureOuRaccourci> natures);

}
