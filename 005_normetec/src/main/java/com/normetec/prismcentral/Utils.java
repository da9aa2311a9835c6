/*
 * Flattens the fields of an event nature into a map from attribute name to text value, while
 * pulling out binary contents. For image and document fields, the stored value is the list of MD5
 * hex digests of each content joined by ";". Each content is also put into a caller-supplied map,
 * keyed by its digest. The first variant reads only top-level filtered fields. The second recurses
 * into ChampMultiple children and keeps whole Document objects instead of their bytes.
 */
package com.normetec.prismcentral;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Document;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDocuments;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampImages;
import com.google.common.hash.Hashing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Classe d'utilitaire
 */
public class Utils {

	public static HashMap<String, String> convertirAttributsExtraireImage(Nature n, Evenement e, Map<String, byte[]> imagesExtraites, Map<String, byte[]> documentExtraits) {
		HashMap<String, String> mapValeurs = new HashMap<String, String>();
		List<Champ> champsFiltres = MetierCommun.getChampsFiltres(n);
		// A later field that yields the same attribute name overwrites the earlier entry in
		// mapValeurs.
		for (Champ c : champsFiltres) {
			// Any exception in a field, such as a failed cast of its value, drops that field,
			// though contents already put in the extraction maps before the failure stay there.
			try{
				List<String[]> values = c.valueOf();
				if (values != null) {
					for (String[] value : values) {
						// For each value row, the digest list is rebuilt from all images of the
						// field, and only the row's name value[0] is used.
						if (c.aImage()) {
							List<byte[]> imagesByte = ((ValeurChampImages) c.getValeurChamp()).getValeurs();
							String hashes = "";
							for (byte[] imageByte : imagesByte) {
								String hash = Hashing.md5().hashBytes(imageByte).toString();
								imagesExtraites.put(hash, imageByte);
								// Identical contents share one digest, so the extraction map holds
								// them once while the joined string lists the digest each time,
								// e.g. two equal images give "h;h".
								hashes += (hashes.equals("") ? "" : ";") + hash;
							}
							mapValeurs.put(value[0], hashes);
						} else if (c.aDocument()) {
							List<Document> documents = ((ValeurChampDocuments) c.getValeurChamp()).getValeurs();
							String hashes = "";
							for (Document document : documents) {
								byte[] documentByte = document.getContenu();
								String hash = Hashing.md5().hashBytes(documentByte).toString();
								documentExtraits.put(hash, documentByte);
								hashes += (hashes.equals("") ? "" : ";") + hash;
							}
							mapValeurs.put(value[0], hashes);
						} else {
							mapValeurs.put(value[0], value[1]);
						}
					}
				}
			}catch(Exception ex){
				// un champ en erreur est ignoré
			}
		}
		return mapValeurs;
	}
	public static HashMap<String, String> convertirAttributsExtraireImage2(Nature n, Evenement e, Map<String, byte[]> imagesExtraites, Map<String, Document> documentExtraits) {
		HashMap<String, String> mapValeurs = new HashMap<String, String>();
		List<Champ> champsFiltres = MetierCommun.getChampsFiltres(n);
		for (Champ c : champsFiltres) {
			convertirAttributsExtraireImageChamp(c,mapValeurs,imagesExtraites,documentExtraits);
		}
		return mapValeurs;
	}

	public static void convertirAttributsExtraireImageChamp(Champ c,Map<String, String> mapValeurs, Map<String, byte[]> imagesExtraites, Map<String, Document> documentExtraits){
		try{
			// A ChampMultiple's own valueOf is never read; only its child fields, at any depth,
			// contribute entries.
			if(c instanceof ChampMultiple){
				for(Champ cc:((ChampMultiple) c).getChamps()){
					convertirAttributsExtraireImageChamp(cc,mapValeurs,imagesExtraites,documentExtraits);
				}
				return;
			}
			List<String[]> values = c.valueOf();
		if (values != null) {
			for (String[] value : values) {
				if (c.aImage()) {
					List<byte[]> imagesByte = ((ValeurChampImages) c.getValeurChamp()).getValeurs();
					String hashes = "";
					for (byte[] imageByte : imagesByte) {
						String hash = Hashing.md5().hashBytes(imageByte).toString();
						imagesExtraites.put(hash, imageByte);
						hashes += (hashes.equals("") ? "" : ";") + hash;
					}
					mapValeurs.put(value[0], hashes);
				} else if (c.aDocument()) {
					List<Document> documents = ((ValeurChampDocuments) c.getValeurChamp()).getValeurs();
					String hashes = "";
					for (Document document : documents) {
						byte[] documentByte = document.getContenu();
						String hash = Hashing.md5().hashBytes(documentByte).toString();
						documentExtraits.put(hash, document);
						hashes += (hashes.equals("") ? "" : ";") + hash;
					}
					mapValeurs.put(value[0], hashes);
				} else {
					mapValeurs.put(value[0], value[1]);
				}
			}
		}
		}catch(Exception ex){
			// un champ en erreur est ignoré
		}
	}
}
