/*
 * Produces the winter-viability summary PDF as a mail attachment. The constructor fixes the target
 * path once, in the configured temporary directory, with a name stamped with the creation time.
 * getFile generates the PDF lazily on its first call. generate gathers each delegation's VH
 * records from the business service, groups them into districts and hands them to SyntheseDir
 * along with the map paths, the logo and the service's comment.
 */
package com.normetec.prismcentral.mail;

import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.io.File;
import java.util.List;
import java.util.Vector;

import prism.commun.DistrictAdmin;
import prism.commun.vh.MetiersVH;
import prism.commun.vh.document.synthese.SyntheseDir;

/**
 * Classe permettant de générer le fichier PDF de synthèse VH
 * 
 * 
 */
public class VHAttachment implements IFileAttachment {
	private IBusinessService service;
	private String filename;
	private File content;



	/**
	 * Constructeur
	 */
	public VHAttachment(IBusinessService service) {
		this.service = service;
		// The timestamp is taken here, not in generate, so every generation by this instance
		// writes to the same path.
		this.filename = ConfigurationFactory.getInstance().get("dir.tmp")
				.concat(getNomFichier()).concat(".pdf");

		
	}

	

	private String getNomFichier() {
		StringBuffer s = new StringBuffer();
		s.append("viabilite_hivernale_");
		// Slashes, colons and spaces in the full date become hyphens and an underscore so the
		// stamp can sit in a file name.
		s.append(GLS.getDate().toDateComplete(GLS.getDate().maintenant())
				.replace("/", "-")
				.replace(":", "-").replace(" ", "_"));
		
		return s.toString();
	}
	

	@Override
	public File getFile() {
		// content stays null until generate has run, so the first call builds the PDF and later
		// calls return the same File.
		if(content==null){
			generate();
		}
		return content;
	}

	@Override
	public String getFileName() {
		return filename;
	}



	public synchronized void generate()   {
		SyntheseDir s = new SyntheseDir();
		
		Vector<DistrictAdmin> v = new Vector<DistrictAdmin>();
		// Each delegation gives one DistrictAdmin, labelled with its name and holding its
		// converted BarreauVH list; an empty delegation list gives an empty district vector.
		for (Delegation d : service.getDelegations()) {
			List<BarreauVH> l = service.getBarreauxVH(d.getNom(), null, false);
			DistrictAdmin district = new DistrictAdmin();
			district.setLibelle(d.getNom());
			district.setEvenementsVh(MetiersVH.convertir(l));
			v.add(district);
		}
		
		// With symelin.chemin /data and symelin.nom_carto base, this gives /data/base/, then
		// /data/base/carto/ and /data/base/fonds/.
		String repertoireCarto = ConfigurationFactory.getInstance().get(
				"symelin.chemin")
				.concat("/")
				.concat(ConfigurationFactory.getInstance().get(
						"symelin.nom_carto")).concat("/");
		String logo = ConfigurationFactory.getInstance().get(
				"logo");
		String cheminCarto = repertoireCarto.concat("carto/");
		String cheminFondsCarto = repertoireCarto.concat("fonds/");
		try {
			s.genererSynthese(filename, logo,
					ConfigurationFactory.getInstance().get("zoneroutiere"),
					cheminCarto, cheminFondsCarto, cheminCarto, service.getSyntheseSerpeVH().getCommentaire(), v,false);
		} catch (Exception e) {
			Log.error("", e);
		}
		
		// The File is assigned after the try block whatever its outcome, so after a logged failure
		// getFile still returns this path and does not generate again.
		content = new File(filename);
	}

}
