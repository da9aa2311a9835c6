/*
 * Supplies an event's PDF sheet as a mail attachment and builds the file lazily. The first getFile
 * call wraps the event in a new Situation, asks the export service for a PDF and copies the stream
 * into a temporary file, which later calls reuse. The attachment name is fixed at construction
 * from the nature code, the axis text and a localized suffix, joined by hyphens.
 */
package com.normetec.prismcentral.mail;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.mail.i18n.MailI18n;

import gls.outils.GLS;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class FicheEvenementAttachment implements IFileAttachment {
	private Evenement e;
	private IExportService exportService;
	private String filename;
	private File content;

	public FicheEvenementAttachment(IExportService exportService, Evenement e) {
		super();
		this.e = e;
		this.exportService = exportService;
		this.filename = e.getValeurNature().getCode().concat("-").concat(GLS.getString(e.getLocalisation().getAxe()))
				.concat("-").concat(MailI18n.getString("evt.fiche.filename"));
	}

	private synchronized void generate() {
		try {
			// The export takes a list of situations, so a one-event situation keyed by the event's
			// situation id is built to carry it.
			Situation s = new Situation(e.getIdSituation());
			s.addEvenement(e);
			InputStream in = exportService.exportSituation(Arrays.asList(s), "PDF", null, null, null, null, null, null);
			File f;
			try {
				f = File.createTempFile("evt", ".pdf");
				BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(f));
				try {
					byte buffer[] = new byte[4096];
					int lu;
					while ((lu = in.read(buffer)) != -1) {
						output.write(buffer, 0, lu);
					}
					output.flush();
				} finally {
					output.close();
				}
			} finally {
				in.close();
			}
			// content is set only once the copy has finished; if any step throws, it stays null,
			// getFile returns null and the next call tries the export again.
			content = f;
		} catch (Exception ex) {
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
