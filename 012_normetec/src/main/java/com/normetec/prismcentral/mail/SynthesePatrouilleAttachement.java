/*
 * An email attachment that produces a PDF summary of patrols over the last deltaHeureAvant hours,
 * built the first time its file is requested. generate works out a window ending now, picks a
 * title from the first business-module code (which configuration may override), and fetches the
 * summary bean from the service. It then applies display options from configuration, renders the
 * PDF through SyntheseViseeExport and copies it to a temporary file stored as content. getFileName
 * reports a timestamped name fixed at construction, not the name of the temporary file itself.
 */
package com.normetec.prismcentral.mail;

import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.export.SyntheseViseeExport;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import gls.outils.GLSDate;

import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SynthesePatrouilleAttachement implements IFileAttachment {
	
	
	private IBusinessService service;
	
	private String filename;
	private File content;
	
	int deltaHeureAvant;
	
	List<Integer> codesModulesMetier;

	private Timestamp dateDebutValue;

	private Timestamp dateFinValue;
	
	private SyntheseViseeBean syntheseViseeBean;

	public SynthesePatrouilleAttachement(IBusinessService service,int deltaHeureAvant, List<Integer> codesModulesMetier) {
		
		
		this.service = service;
		
		// No separator is added after dir.tmp. With "/tmp/" the path becomes
		// "/tmp/synthese_patrouille_…pdf", but with "/tmp" getFileName would return
		// "tmpsynthese_patrouille_…pdf".
		filename = ConfigurationFactory.getInstance().get("dir.tmp").concat(getNomFichier()).concat(".pdf");

		this.deltaHeureAvant = deltaHeureAvant;
		this.codesModulesMetier = codesModulesMetier;
	}

	private String getNomFichier() {
		StringBuffer s = new StringBuffer();
		s.append("synthese_patrouille_");
		GLS.getDate();
		GLS.getDate();
		// '/', ':' and ' ' in the timestamp become '-', '-' and '_' so the text can be used in a
		// file name.
		s.append(GLSDate.toDateComplete(GLSDate.maintenant()).replace("/", "-").replace(":", "-").replace(" ", "_"));
		return s.toString();
	}

	@Override
	public File getFile() {
		// Generation runs only while content is null, so a failed generation is retried on the
		// next call.
		if (content == null)
			generate();
		return content;
	}

	@Override
	public String getFileName() {
		return new File(filename).getName();
	}
	
	/**
	 * Returns null before generate runs, when the window is rejected, and while generate is
	 * running.
	 */
	public SyntheseViseeBean getSyntheseViseeBean() {
		return syntheseViseeBean;
	}
	
	/**
	 * The method is synchronized so concurrent calls do not interleave. Each call recomputes the
	 * window from the current clock and replaces the results of any earlier call.
	 */
	public synchronized void generate() {
		
		
		
		
		Calendar dateDebutCalendar = Calendar.getInstance();
		// With deltaHeureAvant 24, the window starts 24 hours before now. A negative value puts
		// the start after the end, and the check below rejects it.
		dateDebutCalendar.add(Calendar.HOUR_OF_DAY, 0 - deltaHeureAvant);

		dateDebutValue = new Timestamp(dateDebutCalendar.getTimeInMillis());
		
		
		Calendar dateFinCalendar = Calendar.getInstance();

		dateFinValue = new Timestamp(dateFinCalendar.getTimeInMillis());


		syntheseViseeBean=null;
		if (dateFinValue != null && dateFinValue.before(dateDebutValue)) {
			// For a rejected window, both content and the bean are left null.
			content = null;
		} else {

			String titresMM = service.getConfiguration().getString("report.synthese.patrouille.titresMM", "");

			String titre = "Liste des patrouilles VH et des tournées d'itinéraires";

			// A null or empty list keeps the combined default title.
			if (codesModulesMetier != null && codesModulesMetier.size() > 0) {

				switch (codesModulesMetier.get(0)) {
				case 0:
					// SYNTHESE_VISEE
					titre = "Liste des tournées d'itinéraires";
					break;

				case 1:
					// SYNTHESE_PATROUILLES
					titre = "Liste des patrouilles VH";
					break;

				default:
					titre = "Liste des patrouilles VH et des tournées d'itinéraires";
					break;
				}

				// titres par module métier, au format "code:titre;code:titre"
				if (titresMM != "" && titresMM.contains(":")) {
					String[] listeTitres = titresMM.split(";");
					for (String keyTitre : listeTitres) {
						String[] values = keyTitre.split(":");
						if (values.length > 1 && Integer.valueOf(values[0].trim()).equals(codesModulesMetier.get(0))) {
							titre = values[1];
						}
					}
				}
			}



			// The returned bean is used without a null check, so a null result fails on the next
			// setter.
			syntheseViseeBean = service.getSynthesePatrouilleBean(dateDebutValue, dateFinValue, codesModulesMetier, null,
					null);

			Log.debug("synthesePatrouillesBean : " + syntheseViseeBean);

			// Each label comes from configuration, falling back to the PrismI18n text when the key
			// is absent.
			syntheseViseeBean.setNomDelegation(service.getConfiguration().getString("global.delegation", PrismI18n.getString("global.delegation")));
			syntheseViseeBean.setNomCentre(service.getConfiguration().getString("global.centre", PrismI18n.getString("global.centre")));
			syntheseViseeBean.setLibelleVisa(service.getConfiguration().getString("report.synthese.patrouille.libelle.visa", PrismI18n.getString("report.synthese.patrouille.libelle.visa")));

			if (syntheseViseeBean.getLibelleVisa().equals("")) {
				syntheseViseeBean.setLibelleVisa("Visa chef CERD");
			}

			syntheseViseeBean.setAfficheSecteur(service.getConfiguration().getBoolean("report.synthese.patrouille.affiche.secteur" , true));
			syntheseViseeBean.setAfficheDelegation(service.getConfiguration().getBoolean("report.synthese.patrouille.affiche.delegation" , true));
			syntheseViseeBean.setAfficheVisa(service.getConfiguration().getBoolean("report.synthese.patrouille.affiche.visa" , false));
			syntheseViseeBean.setDureeTexte(service.getConfiguration().getBoolean("report.synthese.patrouille.affiche.duree.texte" , true));
			syntheseViseeBean.setAffichageCumulV2(service.getConfiguration().getBoolean("report.synthese.patrouille.affiche.cumul.v2" , true));

			syntheseViseeBean.setTitre(titre);

			
			SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			syntheseViseeBean.setDateDebut(sdfDate.format(new Date(dateDebutValue.getTime())));
			
			if (dateFinValue != null)
				syntheseViseeBean.setDateFin(sdfDate.format(new Date(dateFinValue.getTime())));
			else
				syntheseViseeBean.setDateFin("-");
			

			syntheseViseeBean.setArrondissement("Tous");
			syntheseViseeBean.setCerd("Tous");
			
			Log.debug(syntheseViseeBean);
			
			Image image= null;
			
			
			
			
			try{
				
				String dateFin="";
				
				if (dateFinValue == null)
					dateFin = "01/01/2030";
				else
					dateFin = sdfDate.format(new Date(dateFinValue.getTime()));

	
				
			}	catch ( Exception e){
				
				e.printStackTrace();
				
			}

			InputStream in = null;
			BufferedOutputStream output = null;
			try {

				in = new SyntheseViseeExport().export(syntheseViseeBean, "PDF");

				// createTempFile adds its own unique suffix, so this file's name differs from the
				// one built in the constructor.
				File f = File.createTempFile("synthesePatrouilles", ".pdf");
				output = new BufferedOutputStream(new FileOutputStream(f));
				byte[] buffer = new byte[4096];
				int lu;
				while ((lu = in.read(buffer)) != -1) {
					output.write(buffer, 0, lu);
				}
				output.flush();
				output.close();
				in.close();

				// content is set only after the whole copy succeeds. On any error the failure is
				// logged, and content keeps whatever value it had before this call.
				content = f;
			} catch (Throwable e) {
				Log.error(e.getMessage(), e);
				e.printStackTrace();
			} finally {
				// These closes handle streams left open by an exception. On success they were
				// already closed above.
				try {
					if (output != null)
						output.close();
				} catch (Exception ex) {
					Log.error(ex.getMessage(), ex);
				}
				try {
					if (in != null)
						in.close();
				} catch (Exception ex) {
					Log.error(ex.getMessage(), ex);
				}
			}

		}
	}
	
	public void GenerateImage(SyntheseViseeBean synthese){
	}

}
