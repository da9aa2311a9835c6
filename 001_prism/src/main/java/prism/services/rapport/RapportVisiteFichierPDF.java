/*
 * Builds a PDF work sheet for a list of event codes and, separately, a parameter map of resized
 * photos and export labels. generate fetches the matching situations through the business service,
 * flattens their events into ids and hands them, with a report design, to FicheTravailExport. A
 * failed export becomes an IOException. getParameter walks a situation list and collects, per
 * event id, the base64 photos built by getPhotos and resizeImage. It then adds the titles and
 * fields of the export nature whose labels match the requested format.
 */
package prism.services.rapport;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.NatureExport;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.export.FicheTravailExport;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import javax.swing.ImageIcon;

public class RapportVisiteFichierPDF {

	private static final long serialVersionUID = 1L;
	private String FORMAT = "PDF";
	/**
	 * Used to fetch events and photos, and handed to each FicheTravailExport built here.
	 */
	private IBusinessService businessService;
	public RapportVisiteFichierPDF(IBusinessService businessService ) {
		this.businessService=businessService;
	}
	
	public byte[] generate(List<String> codesEvenement) throws IOException 
	{

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byCode(codesEvenement);
		// Restricts the code filter to events with etat 1, so a code whose event is in another
		// state adds nothing to the sheet.
		filtre.etat = 1;

		List<Situation> situations_evt = businessService.getEvenements(filtre, null);
		
		Map<String,Object> parametres = new HashMap<String,Object>();
		// The export always receives Historisee set to false and the fiche_travaux_neufs design,
		// in the format held in FORMAT.
		parametres.put("Historisee", false);
		String document = "fiche_travaux_neufs.rptdesign";
		InputStream input = exportFicheTravail(situations_evt, parametres, document, FORMAT);
		// exportFicheTravail logs any export exception and returns null, so that case surfaces
		// here as an IOException.
		if (input == null)
			throw new IOException("Erreur génération pdf");
        byte[] targetArray = new byte[input.available()];
        input.read(targetArray);
        return targetArray;
	}

    /**
     * Ids are gathered situation by situation, then event by event, in that order, and passed to
     * FicheTravailExport in one call; an event carried by two situations appears twice in the
     * list.
     */
    public InputStream exportFicheTravail(List<Situation> listSituation, Map<String,Object> parametres, String document, String format) {
        List<Integer> listId = new ArrayList<Integer>();
        for (Situation situation : listSituation) {
            for (com.normetec.prismandroid.model.evenements.Evenement evenement : situation.getEvenements()) {
                listId.add(evenement.getkEventid());
            }
        }
        FicheTravailExport export = new FicheTravailExport(businessService);
        try {
            return export.export(listId, parametres, document, format);
        } catch (Exception e) {
            Log.error("Erreur génération pdf", e);
            return null;
        }
    }
	/**
	 * Photos are keyed by kEventid, so two events with the same id keep only the photos of the
	 * last one visited.
	 */
	public Map<String, Object> getParameter(List<Situation> situations, String format, List<NatureExport> naturesExport) {
		Map<String, Object> parametres = new HashMap<String, Object>();

		Map<Integer, Object> photos = new HashMap<Integer, Object>();
		for (Situation sit : situations) {
			for (com.normetec.prismandroid.model.evenements.Evenement e : sit.getEvenements()) {
				// Index 0 asks for every photo of the event.
				photos.put(e.getkEventid(), getPhotos(e.getIdSituation(), e.getIdReference(), e.getPhotos(), 0));
			}
		}
		parametres.put("photosBirt", photos);

		// Format matching ignores case, so pdf matches a libelle PDF. When several natures match,
		// the last one checked wins; with no match, the map has no libelles or champs key.
		for (NatureExport natureExport : naturesExport) {
			for (String natureExportFormat : natureExport.getLibelles()) {
				if (natureExportFormat.toUpperCase().equals(format.toUpperCase())) {
					parametres.put("libelles", natureExport.getTitre());
					parametres.put("champs", natureExport.getChamps());
				}
			}
		}
		return parametres;
	}

	/**
	 * Photos of one event from the given index on, as base64 images reduced to 360x260, read from
	 * the database or from the photo folder of the event (photo.usedatabase, photo.repertoire).
	 */
	private String[] getPhotos(String idSituation, String idReference, List<String> photos, int index) {
		List<String> images = new ArrayList<String>();
		// parseBoolean gives false for a missing or unrecognised value, so the photo folder is
		// read unless photo.usedatabase is true, ignoring case.
		boolean enBase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));
		String chemin = MetierCommun.getCheminPhotosEvenement(ConfigurationFactory.getInstance().get("photo.repertoire"), idSituation, idReference);
		// A null photo list, or an index past its end, gives an empty array.
		for (int i = index; photos != null && i < photos.size(); i++) {
			try {
				// In database mode the photo name is the key passed to getPhoto; otherwise it is a
				// file name under the event folder.
				byte[] data = enBase ? businessService.getPhoto(photos.get(i)) : Files.readAllBytes(new File(chemin, photos.get(i)).toPath());
				// A null result, or any read or resize exception, is logged and that photo is
				// skipped. The array can therefore be shorter than the list, and its positions
				// need not match the names.
				if (data != null)
					images.add(DatatypeConverter.printBase64Binary(resizeImage(data, 360, 260)));
				else
					Log.error("image introuvable " + photos.get(i));
			} catch (Exception e) {
				Log.error("image introuvable " + photos.get(i), e);
			}
		}
		return images.toArray(new String[images.size()]);
	}

	/**
	 * Wraps the bytes in an ImageIcon and passes the maximum width and height to GLS.getImage,
	 * then turns the image back into bytes with GLS.getBytes. Exceptions propagate to getPhotos,
	 * which logs them.
	 */
	private byte[] resizeImage(byte[] image, int largeurMax, int hauteurMax) throws Exception {
		return GLS.getBytes(GLS.getImage(new ImageIcon(image), largeurMax, hauteurMax));
	}

}
