/*
 * Maps codes and field names to image files on disk, reading every directory from the
 * configuration and falling back to a default icon whenever the requested file does not exist. The
 * constructor checks that both default icons and the combo-image directory exist, so a badly
 * configured install fails at startup rather than on first lookup. Nature, module and vehicle
 * lookups build "directory/code.extension" and log a warning on fallback. Combo-image methods work
 * on one subdirectory per field name under the combo directory: they list its png names, resolve
 * single images, or load whole sets of png bytes for every image-choice field of the given
 * natures.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImageMultiple;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.PrismConfigurationError;

import gls.outils.GLS;
import gls.outils.fichier.Fichier;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconDAOJDBC implements IIconDAO {

    /**
     * ICON_FORMAT is the same "gif" value as NATURE_ICON_FORMAT, so the two constants stay in
     * step.
     */
    public static final String NATURE_ICON_FORMAT = "gif";
    public static final String ICON_FORMAT = NATURE_ICON_FORMAT;
    private static final String NATURE_DEFAULT_ICON = "default_icon" + "." + NATURE_ICON_FORMAT;
    private static final String VEHICULE_ICON_FORMAT = "png";
    private static final String MODULE_METIER_ICON_FORMAT = "jpg";

    private static final String VEHICULE_DEFAULT_ICON = "default" + "." + VEHICULE_ICON_FORMAT;
    public static final String ITEMCOMBO_ICON_FORMAT = "png";

    /**
     * Both directories come from the same "iconevt.hd" key; these initializers run before the
     * constructor body, so the configuration must already be loaded when the object is built.
     */
    private File repNatureHd = new File(ConfigurationFactory.getInstance().get("iconevt.hd"));
    private File repHd = new File(ConfigurationFactory.getInstance().get("iconevt.hd"));
    /**
     * Derived from repNatureHd at construction time; it is also the fallback for the HD, module
     * and nature lookups.
     */
    private File defaultIcon = new File(repNatureHd, NATURE_DEFAULT_ICON);

    private File repModuleMetier;
    private File repVehicule;
    private File defaultVehiculeIcon;
    private File repComboIcon;

    /**
     * Each check throws PrismConfigurationError: missing default nature icon, missing default
     * vehicle icon, or a combo path that is not a directory; the module directory is read but not
     * checked.
     */
    public IconDAOJDBC(DAOFactory daoFactory) {
        if (!defaultIcon.exists()) {
            throw new PrismConfigurationError("L'icone par d\u00e9faut " + defaultIcon.getAbsolutePath() + " doit obligatoirement exister");
        }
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
        // For example, code "abc" looks for repNatureHd/abc.gif; a null code becomes "null.gif"
        // through string concatenation and so falls back to the default.
        File f = new File(repNatureHd, code + "." + NATURE_ICON_FORMAT);

        if (!f.exists()) {
            Log.warn("pas d'icone pour le type '" + code + "'");
            f = defaultIcon;
        }

        return f;
    }

    @Override
    public File getIconHd(String code) {
        // Searches the same HD directory as nature icons but with the png extension, while the
        // fallback stays the gif nature default.
        File f = new File(repHd, code + "." + VEHICULE_ICON_FORMAT);

        if (!f.exists()) {
            Log.warn("pas d'icone pour le type '" + code + "'");
            f = defaultIcon;
        }

        return f;
    }

    @Override
    public File getModuleMetierIcon(String code) {
        // Module icons use the jpg extension; like the HD lookups, a miss returns the nature
        // default icon rather than a module-specific one.
        File f = new File(repModuleMetier, code + "." + MODULE_METIER_ICON_FORMAT);

        if (!f.exists()) {
            Log.warn("pas d'icone pour le type '" + code + "'");
            f = defaultIcon;
        }

        return f;
    }

    @Override
    public File getVehicleIcon(String code) {
        // The only lookup with its own fallback: a missing vehicle icon returns default.png from
        // the vehicle directory.
        File f = new File(repVehicule, code + "." + VEHICULE_ICON_FORMAT);

        if (!f.exists()) {
            Log.warn("pas d'icone pour le code type vehicule '" + code + "'");
            f = defaultVehiculeIcon;
        }

        return f;
    }

    public void ecrireImage(String nomChamp, List<String> imagesB64) {
        File champDir = new File(repComboIcon, nomChamp);
        // mkdir creates only the last level and its boolean result is not checked, so an existing
        // directory is not an error.
        champDir.mkdir();
        
    }

    @Override
    public List<String> getListeNomsImage(String nomChamp, String champAutre) {
        // Lists the png names in the field's subdirectory, sorted, with the champAutre name moved
        // to the end when present. Any exception is logged and the list built so far is returned,
        // which may be empty.
        File champDir = new File(repComboIcon, nomChamp);
        List<String> nomFichiers = new ArrayList<>();

        boolean aChampAutre = false;

        try {
            //on récupère les fichiers
            File[] fs = Fichier.getFichiers(champDir.getAbsolutePath());

            //on extrait le nom de chaque fichier
            for (File f : fs) {
                // Files with any other extension are skipped, so only png images become choices.
                if (GLS.egal(Fichier.getExtension(f.getPath()), ITEMCOMBO_ICON_FORMAT)) {
                    String nomFichier = Fichier.getNom(f);

                    //puis on les stocke dans la liste différemment suivant si c'est le champAutre ou non
                    if (!GLS.estVide(champAutre)) {
                        if (GLS.egal(nomFichier, champAutre)) {
                            aChampAutre = true;
                        } else {
                            nomFichiers.add(nomFichier);
                        }
                    } else {
                        nomFichiers.add(nomFichier);
                    }
                }
            }

            // Sorting happens before champAutre is appended; for files b.png, a.png and autre.png
            // with champAutre "autre", the result ends with autre after the sorted a and b
            // entries.
            nomFichiers = MetierCommun.trier(nomFichiers);

            //puis si on avait une valeur champAutre, on l'ajoute à la fin
            if (aChampAutre) { 
                nomFichiers.add(champAutre);
            }

        } catch (Exception e) {
            Log.error("ERR GET LISTE NOM FICHIERS DYN " + nomChamp, e);
        }
        return nomFichiers;
    }

    @Override
    public File getImageComboItemIcon(String nom, String valeur) {
        File champDir = new File(repComboIcon, nom);

        // A missing field directory is only logged; execution continues and the icon lookup below
        // then falls back.
        if (!champDir.isDirectory()) {
            Log.error("Le r\u00e9pertoire image pour le champ n'existe pas : " + champDir.getAbsolutePath());
        }

        // For example, nom "etat" and valeur "sec" resolve to repComboIcon/etat/sec.png.
        File icon = new File(champDir, valeur + "." + ITEMCOMBO_ICON_FORMAT);
        if (!icon.isFile()) {
            Log.error("Icone introuvable : " + icon.getAbsolutePath());
            // The fallback is default_icon.gif inside the combo directory, not the nature default
            // checked by the constructor.
            icon = new File(repComboIcon, NATURE_DEFAULT_ICON);
        }

        return icon;
    }

    @Override
    public Map<String, Map<String, byte[]>> getImagesComposantsChoixImage(List<NatureOuRaccourci> natures) {
        HashMap<String, Map<String, byte[]>> imagesComposantsImage = new HashMap<>();
        for (NatureOuRaccourci n : natures) {
            if (n instanceof Nature) {
                for (Champ c : MetierCommun.getChamps(((Nature) n).getChamps()).values()) {
                    if (c instanceof ChampChoixImage || c instanceof ChampChoixImageMultiple) {
                        File champDir = new File(repComboIcon, c.getNom());
                        if (!champDir.isDirectory()) {
                            throw new PrismConfigurationError("Le r\u00e9pertoire image pour le champ n'existe pas : " + champDir.getAbsolutePath());
                        }

                        // Fields are keyed by name only, so the first nature defining a name
                        // decides its image set and later fields with that name reuse it.
                        if (!imagesComposantsImage.containsKey(c.getNom())) {
                            boolean dynamique = false;
                            List<String> listeImages = new ArrayList<>();

                            if(c instanceof ChampChoixImage) {
                                ChampChoixImage champImage = (ChampChoixImage) c;
                                dynamique = champImage.estDynamique();
                                listeImages = champImage.getValeurs();
                            }
                            else if(c instanceof ChampChoixImageMultiple) {
                                ChampChoixImageMultiple champImage = (ChampChoixImageMultiple) c;
                                dynamique = champImage.estDynamique();
                                listeImages = champImage.getValeurs();
                            }

                            Map<String, byte[]> images = new HashMap<>();
                            File icon;

                            // A dynamic field loads every png in its directory, keyed by
                            // Fichier.getNom; a static field loads exactly its listed values.
                            if(dynamique) {
                                for (File f : champDir.listFiles()) {
                                    icon = f;              
                                    // Compared with String.equals, so the extension must match
                                    // "png" exactly as Fichier.getExtension returns it.
                                    if(Fichier.getExtension(icon.getPath()).equals(ITEMCOMBO_ICON_FORMAT)) {
                                        Path p = Paths.get(icon.getPath());

                                        try {
                                            images.put(Fichier.getNom(icon), Files.readAllBytes(p));
                                        } catch (Exception e) {
                                            throw new PrismConfigurationError("Erreur dans la r\u00e9cup\u00e9ration de l'ic\u00f4ne : " + icon.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                            else {
                                for(String image : listeImages) {
                                    // For values ["a","b"] this reads champDir/a.png and
                                    // champDir/b.png and stores them under keys "a" and "b".
                                    icon = new File(champDir, image + "." + ITEMCOMBO_ICON_FORMAT);
                                    if (!icon.isFile()) {
                                        throw new PrismConfigurationError(c.getNom() + "Icone introuvable : " + icon.getAbsolutePath());
                                    }

                                    Path p = Paths.get(icon.getPath());

                                    try {
                                        images.put(image, Files.readAllBytes(p));
                                    } catch (Exception e) {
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
        return imagesComposantsImage;
    }
    
}
