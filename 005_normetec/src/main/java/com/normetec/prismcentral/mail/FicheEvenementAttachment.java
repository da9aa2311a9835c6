/*
 * Wraps one event as a mail attachment whose PDF is generated lazily. The constructor fixes the
 * file name from the event and the configuration. The first getFile call runs generate, which
 * exports a one-event Situation through the export service and copies the stream to a temporary
 * file kept in content for later calls.
 */
package com.normetec.prismcentral.mail;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.beans.NatureExport;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.mail.i18n.MailI18n;

import gls.outils.GLS;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class FicheEvenementAttachment implements IFileAttachment {

	private String filename;
	private File content;
	private Evenement e;
	private IExportService exportService;
	private IBusinessService businessService;

	public FicheEvenementAttachment(IExportService exportService, IBusinessService businessService, Evenement e) {
		this.e = e;
		this.exportService = exportService;
		this.businessService = businessService;
		// By default the name is the nature code, the axe text and the localized
		// evt.fiche.filename message joined by hyphens; setting mail.evenement.nomfichier to
		// codevenement replaces it with the event code plus the evt.fiche.ext message.
		filename = e.getValeurNature().getCode().concat("-").concat(GLS.getString(e.getLocalisation().getAxe()))
				.concat("-").concat(MailI18n.getString("evt.fiche.filename"));
		String nomFichier = businessService.getConfiguration().getString("mail.evenement.nomfichier", "initial");
		if ("codevenement".equals(nomFichier)) {
			filename = e.getCodeEvenement() + MailI18n.getString("evt.fiche.ext");
		}
	}

	private synchronized void generate() {
		try {
			Situation s = new Situation(e.getIdSituation());
			s.addEvenement(e);
			String codeValeurNature = e.getValeurNature().getCode();
			Nature nature = businessService.getNatures().get(codeValeurNature);
			Log.debug("nature :" + nature);
			List<NatureExport> natureExportList = businessService.getNatureExport(nature);
			Log.debug("natureExportList :" + natureExportList);
			NatureExport natureExport = null;
			// The loop keeps the last export entry typed "birt", not the first; when there is
			// none, the situation is exported as PDF with no type or document.
			for (NatureExport natureExp : natureExportList) {
				if (natureExp.getType() != null && natureExp.getType().equals("birt")) {
					natureExport = natureExp;
				}
			}
			Log.debug("naturesExport :" + natureExport);
			InputStream in = null;
			if (natureExport == null) {
				in = exportService.exportSituation(Arrays.asList(new Situation[] { s }), "PDF", null, null, null, null,
						null);
			} else {
				in = exportService.exportSituation(Arrays.asList(new Situation[] { s }), "PDF", null, null,
						natureExport.getType(), null, natureExport.getDocument());
			}
			try {
				File f = File.createTempFile("evt", ".pdf");
				BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(f));
				try {
					byte[] buffer = new byte[4096];
					int lu = 0;
					while ((lu = in.read(buffer)) != -1) {
						output.write(buffer, 0, lu);
					}
					output.flush();
				} finally {
					output.close();
				}
				// content is set only after the whole stream has been copied and closed, so a
				// failed copy leaves it null.
				content = f;
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			// Errors are only logged, so getFile returns null; because content stays null, the
			// next getFile call tries the generation again.
			Log.error("erreur génération fiche événement", ex);
		}
	}

	@Override
	public File getFile() {
		if (content == null) {
			generate();
		}
		return content;
	}

	@Override
	public String getFileName() {
		return filename;
	}

}
