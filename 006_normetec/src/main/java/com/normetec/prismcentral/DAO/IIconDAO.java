/*
 * Declares icon lookups that each return a File, keyed by a category, a vehicle icon code, a
 * module code, or a nature code with a value. It also declares a bulk lookup returning image bytes
 * nested under two String keys for a list of NatureOuRaccourci.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IIconDAO {

    File getNatureIconHd(String categorieEvt);

    File getVehicleIcon(String codeIconVehicule);

    File getModuleMetierIcon(String code);

    File getImageComboItemIcon(String codeNature, String valeur);
	
	Map<String, Map<String, byte[]>> getImagesComposantsChoixImage(List<NatureOuRaccourci> listenature);
}
