/*
 * Resolves icon files in directories named by ConfigurationFactory keys: nature icons,
 * business-module pictos, vehicle icons, and per-field images for image-choice combos. The
 * constructor throws PrismConfigurationError unless the default nature icon, the default vehicle
 * icon and the combo directory exist, so a built instance can rely on those fallbacks. Nature,
 * module and vehicle lookups build "dir/code.ext" and fall back to a default with a warning. Combo
 * lookups and the bulk loader throw instead, because a missing combo image is treated as a
 * configuration error.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.PrismConfigurationError;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconDAOJDBC implements IIconDAO {

	private static final String NATURE_ICON_FORMAT = "gif";
	private static final String NATURE_DEFAULT_ICON = "default_icon.gif";
	private static final String VEHICULE_ICON_FORMAT = "png";
	private static final String MODULE_METIER_ICON_FORMAT = "jpg";
	private static final String VEHICULE_DEFAULT_ICON = "default.png";
	public static final String ITEMCOMBO_ICON_FORMAT = "png";

	// ============================================ CHAMPS =========================================================
	private File repNatureHd = new File(ConfigurationFactory.getInstance().get("iconevt.hd"));

	/**
	 * Resolved in the constructor against repNatureHd, whose field initializer runs before the
	 * constructor body. It is also the fallback for module-métier icons.
	 */
	private File defaultIcon = null;
	/**
	 * Repertoire contenant les pictos des modules métiers.
	 */
	private File repModuleMetier;

	/**
	 * This directory itself is not checked; only the existence of its default.png is.
	 */
	private File repVehicule;
	private File defaultVehiculeIcon;

	private File repComboIcon;

	public IconDAOJDBC(DAOFactory daoFactory) {
		defaultIcon = new File(repNatureHd, NATURE_DEFAULT_ICON);
		if (!defaultIcon.exists()) {
			throw new PrismConfigurationError("L'icone par d\u00e9faut " + defaultIcon.getAbsolutePath() + " doit obligatoirement exister");
		}
		// Unlike the other directories, this one is not checked at construction, so a bad path
		// only shows up as fallbacks to defaultIcon.
		repModuleMetier = new File(ConfigurationFactory.getInstance().get("iconmm.dir"));

		repVehicule = new File(ConfigurationFactory.getInstance().get("iconvehicule.dir"));
		defaultVehiculeIcon = new File(repVehicule, VEHICULE_DEFAULT_ICON);
		if (!defaultVehiculeIcon.exists()) {
			throw new PrismConfigurationError("L'icone par d\u00e9faut " + defaultVehiculeIcon.getAbsolutePath() + " doit obligatoirement exister");
		}
		repComboIcon = new File(ConfigurationFactory.getInstance().get("iconcomboitem.dir"));
		if (!repComboIcon.isDirectory()) {
			throw new PrismConfigurationError("Le r\u00e9pertoire des images pour les combobox image (" + repComboIcon.getAbsolutePath() + ") doit obligatoirement exister");
		}
	}

	@Override
	public File getNatureIconHd(String code) {
		// Example: code "X1" resolves to repNatureHd/X1.gif. If that file is missing,
		// default_icon.gif is returned and a warning is logged.
		File f = new File(repNatureHd, code + "." + NATURE_ICON_FORMAT);
		if (!f.exists()) {
			Log.warn("pas d'icone pour le type '" + code + "'");
			return defaultIcon;
		}
		return f;
	}

	@Override
	public File getModuleMetierIcon(String code) {
		// Falls back to the nature default, a gif, because there is no module-specific default.
		File f = new File(repModuleMetier, code + "." + MODULE_METIER_ICON_FORMAT);
		if (!f.exists()) {
			Log.warn("pas d'icone pour le type '" + code + "'");
			return defaultIcon;
		}
		return f;
	}

	@Override
	public File getVehicleIcon(String code) {
		File f = new File(repVehicule, code + "." + VEHICULE_ICON_FORMAT);
		if (!f.exists()) {
			Log.warn("pas d'icone pour le code type vehicule '" + code + "'");
			return defaultVehiculeIcon;
		}
		return f;
	}

	@Override
	public File getImageComboItemIcon(String nom, String valeur) {

		// Example: nom "f" and valeur "v" resolve to repComboIcon/f/v.png. The isFile test also
		// rejects a directory with that name.
		File champDir = new File(repComboIcon, nom);
		if (!champDir.isDirectory()) {
			throw new PrismConfigurationError("Le r\u00e9pertoire image pour le champ n'existe pas : " + champDir.getAbsolutePath());
		}

		File icon = new File(champDir, valeur + "." + ITEMCOMBO_ICON_FORMAT);
		if (!icon.isFile()) {
			throw new PrismConfigurationError("Icone introuvable : " + icon.getAbsolutePath());
		}
		return icon;
	}

	@Override
	public Map<String, Map<String, byte[]>> getImagesComposantsChoixImage(List<NatureOuRaccourci> natures) {
		HashMap<String, Map<String, byte[]>> imagesComposantsImage = new HashMap<>();
		// On récupère tout les composants de natures pour rechercher les champs de type image
		// et on remplit la table d'images
		for (NatureOuRaccourci n : natures) {
			// Entries that are not Nature instances contribute no fields and are skipped.
			if (n instanceof Nature) {
				for (Champ c : MetierCommun.getChamps(((Nature) n).getChamps()).values()) {
					if (c instanceof ChampChoixImage) {
						// Si il correspond bien à un composant de type image
						File champDir = new File(repComboIcon, c.getNom());
						// The directory check runs for each occurrence of the field, even one
						// already loaded under the same name.
						if (!champDir.isDirectory()) {
							throw new PrismConfigurationError("Le r\u00e9pertoire image pour le champ n'existe pas : " + champDir.getAbsolutePath());
						}
						// Field names are the key, so the first nature that declares a field
						// decides its images. A later field with the same name but other values is
						// not merged in.
						if (!imagesComposantsImage.containsKey(c.getNom())) {
							// On n'ajoute que s'il n'y est pas déjà présent
							ChampChoixImage champImage = (ChampChoixImage) c;
							Map<String, byte[]> images = new HashMap<String, byte[]>();
							// Each value is read whole into memory; the resulting map goes from
							// value to file bytes.
							for (String image : champImage.getValeurs()) {
								File icon = new File(champDir, image + "." + ITEMCOMBO_ICON_FORMAT);
								if (!icon.isFile()) {
									throw new PrismConfigurationError("Icone introuvable : " + icon.getAbsolutePath());
								} else {
									// L'image existe bien on la recupère
									Path p = Paths.get(icon.getPath());

									try {
										// byte array of the image file
										images.put(image, Files.readAllBytes(p));
									} catch (Exception e) {
										// Any read failure aborts the whole load; the exception
										// carries only the icon path in its message.
										throw new PrismConfigurationError("Erreur dans la r\u00e9cup\u00e9ration de l'ic\u00f4ne : " + icon.getAbsolutePath());
									}
								}
							}
							imagesComposantsImage.put(c.getNom(), images);
						}
					}
				}
			}
		}
		// The outer key is the field name. An empty or nature-free list yields an empty map.
		return imagesComposantsImage;
	}

}
