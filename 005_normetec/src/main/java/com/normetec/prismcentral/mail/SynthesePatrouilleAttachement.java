/*
 * Builds a PDF summary of patrols over the hours before generation time and offers it as a mail
 * attachment. The constructor fixes the reported file name from the construction time. getFile
 * runs generate on first use and caches the resulting temp file. generate computes the time
 * window, picks a title from the first module code and from configuration, fetches the report bean
 * from the business service, sets its display options and streams the exported PDF into a temp
 * file. The filled bean stays readable through getSyntheseViseeBean after generation.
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

    
	/**
	 * Number of hours subtracted from the current time to get the window start; a negative value
	 * puts the start after the end, so no file is produced.
	 */
	int deltaHeureAvant;
	
	/**
	 * Only the first element chooses the title, while the whole list is passed on to the service.
	 */
	List<Integer> codesModulesMetier;
        
        private Timestamp dateDebutValue;
        private Timestamp dateFinValue;
        private SyntheseViseeBean syntheseViseeBean;

	public SynthesePatrouilleAttachement(IBusinessService service, int deltaHeureAvant, List<Integer> codesModulesMetier){
                this.service = service;
                // The directory value is concatenated without a separator, so it must end with one
                // for the name to sit inside that directory; the timestamp in the name is taken at
                // construction, not at generation.
                this.filename = ConfigurationFactory.getInstance().get("dir.tmp").concat(getNomFichier()).concat(".pdf");
		this.deltaHeureAvant = deltaHeureAvant;
		this.codesModulesMetier = codesModulesMetier;		

	}

        private String getNomFichier() {
        	StringBuffer s = new StringBuffer();
                s.append("synthese_patrouille_");
                GLS.getDate();
                GLS.getDate();
                // Slashes, colons and spaces in the date text become dashes and underscores so the
                // result can be used as a file name.
                s.append(GLSDate.toDateComplete(GLSDate.maintenant()).replace("/", "-").replace(":", "-").replace(" ", "_"));
        	return s.toString();
        }
        
	@Override
	public File getFile() {
            // While content stays null, for instance after a failed generate or one with an empty
            // window, each call runs generate again.
            if(this.content == null)
                generate();
            return this.content;
	}

	@Override
	public String getFileName() {
            // This is the name part of the construction-time path, not the name of the file from
            // getFile, which is a separate temp file.
            return new File(this.filename).getName();
	}

        public SyntheseViseeBean getSyntheseViseeBean() {
            return syntheseViseeBean;
        }

    /**
     * Génère le PDF de synthèse des patrouilles sur les dernières deltaHeureAvant heures.
     */
    public synchronized void generate() {

        Calendar dateDebutCalendar = Calendar.getInstance();
        // Example: with deltaHeureAvant 24 the window starts 24 hours before now and ends now.
        dateDebutCalendar.add(Calendar.HOUR_OF_DAY, (0 - deltaHeureAvant));
        dateDebutValue = new Timestamp(dateDebutCalendar.getTimeInMillis());            
        Calendar dateFinCalendar = Calendar.getInstance();
        dateFinValue = new Timestamp(dateFinCalendar.getTimeInMillis());

        // Reset first so that in the empty-window branch getSyntheseViseeBean returns null rather
        // than a bean from an earlier call.
        syntheseViseeBean = null;

        // True only when deltaHeureAvant is negative; then no bean is fetched and getFile returns
        // null.
        if(dateFinValue != null && dateFinValue.before(dateDebutValue)){
            this.content = null;
        }else{
        

            String titresMM = service.getConfiguration().getString("report.synthese.patrouille.titresMM");
            	            
            String titre = "Liste des patrouilles VH et des tournées d'itinéraires";

            // With a null or empty module list the combined default title is kept and the
            // configured titles are not read.
            if(codesModulesMetier != null && codesModulesMetier.size() > 0){
                switch (codesModulesMetier.get(0)) {
                    case 0:
                        titre = "Liste des tournées d'itinéraires";
                        break;
                    case 1:
                        titre = "Liste des patrouilles VH";
                        break;
                    default:
                        titre = "Liste des patrouilles VH et des tournées d'itinéraires";
                        break;
                }            
                if(titresMM != ""){
                    if(titresMM.contains(":")){
                        // Entries take the form code:title and are separated by semicolons; each
                        // matching entry overwrites the title, so the last match wins. A code that
                        // is not an integer makes Integer.valueOf throw out of generate, because
                        // this loop sits outside the try blocks.
                        String[] listeTitres = titresMM.split(";");
                        for(String keyTitre : listeTitres){
                            String[] values = keyTitre.split(":");
                            if(values.length > 1 && Integer.valueOf(values[0].trim()).equals(codesModulesMetier.get(0)))
                                titre =  values[1];
                        }
                    }
                }
            }
            //Service appelé ici
            this.syntheseViseeBean = service.getSynthesePatrouilleBean(dateDebutValue, dateFinValue, codesModulesMetier,null,null);
            Log.debug("synthesePatrouillesBean : " + syntheseViseeBean);
            syntheseViseeBean.setNomDelegation(service.getConfiguration().getString("global.delegation", PrismI18n.getString ("global.delegation")));
            syntheseViseeBean.setNomCentre(service.getConfiguration().getString("global.centre", PrismI18n.getString ("global.centre")));
            syntheseViseeBean.setLibelleVisa(service.getConfiguration().getString("report.synthese.patrouille.libelle.visa", PrismI18n.getString ("report.synthese.patrouille.libelle.visa")));

            // The configured or bundle value can be empty, and a fixed label is supplied in that
            // case.
            if(syntheseViseeBean.getLibelleVisa().equals(""))
                syntheseViseeBean.setLibelleVisa("Visa chef CERD");

            // When the keys are absent, sector, delegation, text duration and cumul v2 are shown
            // and the visa is hidden.
            syntheseViseeBean.setAfficheSecteur(this.service.getConfiguration().getBoolean("report.synthese.patrouille.affiche.secteur", true));
            syntheseViseeBean.setAfficheDelegation(this.service.getConfiguration().getBoolean("report.synthese.patrouille.affiche.delegation", true));
            syntheseViseeBean.setAfficheVisa(this.service.getConfiguration().getBoolean("report.synthese.patrouille.affiche.visa", false));
            syntheseViseeBean.setDureeTexte(this.service.getConfiguration().getBoolean("report.synthese.patrouille.affiche.duree.texte", true));
            syntheseViseeBean.setAffichageCumulV2(this.service.getConfiguration().getBoolean("report.synthese.patrouille.affiche.cumul.v2", true));

            syntheseViseeBean.setTitre(titre);

            SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            syntheseViseeBean.setDateDebut(sdfDate.format(new Date(dateDebutValue.getTime())));
            if(dateFinValue != null)
                syntheseViseeBean.setDateFin(sdfDate.format(new Date(dateFinValue.getTime())));
            else
                syntheseViseeBean.setDateFin("-");

            syntheseViseeBean.setArrondissement("Tous");
            syntheseViseeBean.setCerd("Tous");

            Log.debug(syntheseViseeBean);

            final Image image = null;
            try {
                    String dateFin = "";
                    if(dateFinValue == null){
                            dateFin = "01/01/2030";
                    }
                    else{
                            dateFin = sdfDate.format(new Date(dateFinValue.getTime()));
                    }

            } catch (Exception e) {
                    e.printStackTrace();
            }

            InputStream in = null;
            BufferedOutputStream output = null;
            try {
                String format = "PDF";
                in = new SyntheseViseeExport().export(syntheseViseeBean, format);

                File f= File.createTempFile("synthesePatrouilles",".pdf");
                output = new BufferedOutputStream(new FileOutputStream(f));
                int lu;
                // Copies in 4 KB chunks and writes only the bytes each read returned.
                byte[] buffer = new byte[4096];
                while ((lu = in.read(buffer)) != -1)
                    output.write(buffer, 0, lu);

                output.flush();
                output.close();
                in.close();
                // Set only after the whole stream is written, so a failure leaves content as it
                // was before this call, which is null on a first call.
                this.content = f;

            } catch (Throwable e) {
                Log.error(e.getMessage(), e);
                e.printStackTrace();
            } finally {
                // These closes matter on the failure path, where the closes inside the try were
                // skipped.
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

    public void GenerateImage(SyntheseViseeBean synthese) {

    }
}
