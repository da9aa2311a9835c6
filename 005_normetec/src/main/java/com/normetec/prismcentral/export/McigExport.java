/*
 * Builds a PDF or CSV export of a single MCIG main-course record, with its criteria and its list
 * of timestamped comments. export and getFileName both take the first bean of the list and store
 * it in the shared mcig field, which exportCSV, exportPDF and all the PDF helpers then read, so
 * one of those two calls must come before exportCSV or exportPDF. The PDF path opens a landscape
 * A4 document and adds a criteria page, then a map page when the bean has an image, then the
 * comment table. The HeaderFooter page event draws the logo and the first-page footer. Both
 * formats return the bytes as an in-memory stream.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.CommentaireMCIG;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.utils.transfert.ImageAppareilPhoto;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Not safe to share between threads, since each export overwrites the mcig field that the later
 * steps read.
 */
public class McigExport {
	// taille maximale de la carte sur une page
	private static int MAX_LARGEUR_CARTE = 600;
	/**
	 * Also used when placing the map, and the height passed to the scaling step is further capped
	 * by the page's usable height.
	 */
	private static int MAX_HAUTEUR_CARTE = 600;

	/**
	 * Only the first element is exported, so an empty list throws IndexOutOfBoundsException; a
	 * format that is neither PDF nor CSV returns null.
	 */
	public InputStream export(List<MCIG> listMcig, String format) {
		mcig = listMcig.get(0);
		if (IExportService.FORMATS.estPDF(format)) {
			return exportPDF();
		} else if (IExportService.FORMATS.estCSV(format)) {
			return exportCSV();
		}

		return null;
	}

	// retourne la liste des formats export possible
	public List<String> getExportFormat() {
		// Copied into a new list, so callers can change the result without touching the FORMATS
		// source.
		List<String> formats = new ArrayList<String>();
		for (String format : IExportService.FORMATS.getListe(2)) {
			formats.add(format);
		}
		return formats;
	}

	// retourne le nom du fichier export
	public String getFileName(List<MCIG> listMcig, String format) {
		mcig = listMcig.get(0);
		// The start date is read as day/month/year and written back as yyyyMMdd.
		// DateFormat.parse(String) may stop before the end of the text, so a time after the date
		// is ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfFile = new SimpleDateFormat("yyyyMMdd");
		try {
			StringBuffer sbDate = new StringBuffer("MainCourante");
			sbDate.append("_");
			sbDate.append(sdfFile.format(sdf.parse(mcig.getDateHeureDeb())));
			// The name looks like "MainCourante_yyyyMMdd[_sna].ext", with the sna part added only
			// when it is set.
			if (mcig.getSna() != null) {
				sbDate.append("_");
				sbDate.append(mcig.getSna());
			}
			sbDate.append(".");
			sbDate.append(IExportService.FORMATS.getExtension(format));
			return sbDate.toString();
		} catch (ParseException e) {
			// If the start date cannot be parsed, the file still gets a usable name with a zeroed
			// date.
			return "MainCourante_00000000." + IExportService.FORMATS.getExtension(format);
		}
	}

	public InputStream exportCSV() {
		// Set to false as soon as a user (sna) or a team member is among the criteria; then the
		// author column is left out of the comment rows, as in the PDF.
		Boolean afficheEmetteur = true;

		// préparation du fichier csv
		StringBuffer sbContenu = new StringBuffer();

		// préparation de l'entete avec les critères de la mcig
		StringBuffer sbCriteresTitre = new StringBuffer();
		// Titles and values are built side by side, so each optional criterion adds one column to
		// both lines and the two stay aligned.
		StringBuffer sbCriteresValue = new StringBuffer();
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(ReportI18n.getString("mcig.mainCouranteDu"));
		sbCriteresTitre.append("\"");
		sbCriteresValue.append("\"");
		sbCriteresValue
				.append(mcig.getCommentaireMcig().get(0).getDateCom());
		sbCriteresValue.append("\"");
		if (mcig.getSna() != null) {
			sbCriteresTitre.append(";\"");
			sbCriteresTitre.append(ReportI18n.getString("mcig.utilisateur"));
			sbCriteresTitre.append("\"");
			sbCriteresValue.append(";\"");
			sbCriteresValue.append(mcig.getNom());
			sbCriteresValue.append("\"");

			afficheEmetteur = false;
		}
		if (mcig.getEquipier() != null) {
			sbCriteresTitre.append(";\"");
			sbCriteresTitre.append(ReportI18n.getString("mcig.equipier"));
			sbCriteresTitre.append("\"");
			sbCriteresValue.append(";\"");
			sbCriteresValue.append(mcig.getEquipier());
			sbCriteresValue.append("\"");

			afficheEmetteur = false;
		}
		if (mcig.getDelegation() != null) {
			sbCriteresTitre.append(";\"");
			// For delegation and centre, the column title comes from the bean's own label, not
			// from ReportI18n.
			sbCriteresTitre.append(mcig.getLibelleDelegation());
			sbCriteresTitre.append("\"");
			sbCriteresValue.append(";\"");
			sbCriteresValue.append(mcig.getDelegation());
			sbCriteresValue.append("\"");
		}
		if (mcig.getCentre() != null) {
			sbCriteresTitre.append(";\"");
			sbCriteresTitre.append(mcig.getLibelleCentre());
			sbCriteresTitre.append("\"");
			sbCriteresValue.append(";\"");
			sbCriteresValue.append(mcig.getCentre());
			sbCriteresValue.append("\"");
		}
		if (mcig.getProfil() != null) {
			sbCriteresTitre.append(";\"");
			sbCriteresTitre.append(ReportI18n.getString("mcig.profil"));
			sbCriteresTitre.append("\"");
			sbCriteresValue.append(";\"");
			sbCriteresValue.append(mcig.getProfil());
			sbCriteresValue.append("\"");
		}

		// ajout de l'entete au fichier
		sbContenu.append(sbCriteresTitre);
		sbContenu.append("\n");
		sbContenu.append(sbCriteresValue);
		sbContenu.append("\n");
		// A blank line separates the criteria block from the comment table.
		sbContenu.append("\n");

		// ajout des entetes des commentaires de la mcig
		if (afficheEmetteur) {
			sbContenu.append("\"" + ReportI18n.getString("mcig.date")
					+ "\";\"" + ReportI18n.getString("mcig.heure") + "\";\""
					+ ReportI18n.getString("mcig.auteur") + "\";\""
					+ ReportI18n.getString("mcig.commentaire") + "\"");
		} else {
			sbContenu.append("\"" + ReportI18n.getString("mcig.date")
					+ "\";\"" + ReportI18n.getString("mcig.heure") + "\";\""
					+ ReportI18n.getString("mcig.commentaire") + "\"");
		}

		// Each comment becomes one row of semicolon-separated quoted fields, in the same column
		// order as the header written just above.
		for(CommentaireMCIG commentaire : mcig.getCommentaireMcig()){
			sbContenu.append("\n");
			sbContenu.append("\"");
			try {
				sbContenu.append(GLSDate.formatDateJour
						.format(GLSDate.formatDateComplete.parse(commentaire
								.getDateHeureCom())));
			} catch (ParseException e) {
			}
			sbContenu.append("\"");
			sbContenu.append(";");
			sbContenu.append("\"");
			try {
				sbContenu.append(GLSDate.formatHeure
						.format(GLSDate.formatDateComplete.parse(commentaire
								.getDateHeureCom())));
			} catch (ParseException e) {
			}
			sbContenu.append("\"");
			if (afficheEmetteur) {
				sbContenu.append(";");
				sbContenu.append("\"");
				// String.valueOf turns a null name into the text "null"; embedded quotes are
				// doubled, as CSV quoting requires.
				sbContenu.append(String.valueOf(commentaire.getNom()).replace("\"", "\"\""));
				sbContenu.append("\"");
			}
			sbContenu.append(";");
			sbContenu.append("\"");
			// A null comment gives an empty quoted field.
			if (commentaire.getPhrComMcig() != null) {
				sbContenu.append(commentaire.getPhrComMcig().replace("\"", "\"\"")); 
			}
			sbContenu.append("\"");
		}

		// Encoded as windows-1252; any character that charset cannot represent is replaced by its
		// default replacement byte.
		return new ByteArrayInputStream(sbContenu.toString().getBytes(
				Charset.forName("windows-1252")));
	}

	private MCIG mcig = null;
	/**
	 * The fonts are shared by every PDF helper: title, table headers, and the plain or styled
	 * comment text.
	 */
	private Font titleFont = new Font(Font.FontFamily.HELVETICA, 18,
			Font.BOLD);
	private Font headerFont = new Font(Font.FontFamily.HELVETICA, 14,
			Font.BOLD);
	private Font commentFontNormal = new Font(Font.FontFamily.HELVETICA,
			12, Font.NORMAL);
	private Font commentFontBold = new Font(Font.FontFamily.HELVETICA, 12,
			Font.BOLD);
	private Font commentFontBoldBarre = new Font(
			Font.FontFamily.HELVETICA, 12, Font.BOLD | Font.STRIKETHRU);
	private Font commentFontBoldUnderline = new Font(
			Font.FontFamily.HELVETICA, 12, Font.BOLD | Font.UNDERLINE);
	/**
	 * The margins are static so that the nested HeaderFooter can place its footer and logo
	 * relative to them.
	 */
	private static float marginTop = 25;
	private static float marginBottom = 25;
	private static float marginLeft = 10;
	private static float marginRight = 10;

	public InputStream exportPDF() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// step 1: creation du document
			Document document = new Document(PageSize.A4.rotate(), marginLeft,
					marginRight, marginTop, marginBottom);
			// step 2: instanciation du PdfWriter
			PdfWriter writer = PdfWriter.getInstance(document, os);
			// The event is registered before document.open(), so onEndPage runs for every page,
			// the first one included.
			HeaderFooter event = new McigExport.HeaderFooter();
			writer.setPageEvent(event);

			// step 3: ouverture du document
			document.open();
			// step 4: Ajout du contenu

			// Metadata
			addMetaData(document);

			// Contenu
			addContent(document);

			// Fermeture
			document.close();
		} catch (Exception e) {
			// Any failure during the build is wrapped in IllegalStateException, so a partial PDF
			// is never returned.
			throw new IllegalStateException(e);
		}
		// The bytes are read only after document.close() has flushed the writer.
		return new ByteArrayInputStream(os.toByteArray());
	}

	/**
	 * Ajout des metadata dans le fichier
	 * 
	 * @param document
	 */
	private void addMetaData(Document document) {
		// Every metadata field is set to an empty string.
		document.addTitle("");
		document.addSubject("");
		document.addKeywords("");
		document.addAuthor("");
		document.addCreator("");
	}

	/**
	 * Ajout du corps dans le PDF
	 * 
	 * @param document
	 * @throws DocumentException
	 */
	private void addContent(Document document) throws DocumentException {
		// contenu du doc
		Paragraph contenu = new Paragraph();

		// section entete
		Paragraph entete = new Paragraph();

		// ligne vide
		addEmptyLine(entete, 1);

		String texte = "";
		// A record tied to an event gets the plain title; otherwise the title carries the first
		// comment's date, which also needs at least one comment.
		if (mcig.getIdEvenement() != null) {
			texte = ReportI18n.getString("mcig.mainCourante");
		} else {
			texte = ReportI18n.getString("mcig.mainCouranteDu") + " "
					+ mcig.getCommentaireMcig().get(0).getDateCom();
		}

		// titre
		Paragraph paragrapheTitre = new Paragraph(texte, titleFont);
		paragrapheTitre.setAlignment(Element.ALIGN_CENTER);
		entete.add(paragrapheTitre);

		// en-tête - Critère de la mcig
		PdfPTable table = null;
		// The criteria table has one header row and one value row. The user column is added only
		// when sna is set, so it holds 4 cells per row then, and 3 otherwise.
		if (mcig.getSna() != null) {
			// avec l'émetteur
			float[] colsWidth = { 1f, 1f, 1f, 1f };
			table = new PdfPTable(colsWidth);
			
			PdfPCell cell = new PdfPCell (new Phrase(ReportI18n.getString("mcig.utilisateur"), headerFont));
			table.addCell(cell);
		} else {
			// sans l'émetteur
			float[] colsWidth = { 1f, 1f, 1f };
			table = new PdfPTable(colsWidth);
		}
		
		// Delegation and centre headers come from the bean's labels, the profile header from
		// ReportI18n.
		PdfPCell cell = new PdfPCell (new Phrase(mcig.getLibelleDelegation(), headerFont));
		table.addCell(cell);
		cell = new PdfPCell (new Phrase(mcig.getLibelleCentre(), headerFont));
		table.addCell(cell);
		cell = new PdfPCell (new Phrase(ReportI18n.getString("mcig.profil"), headerFont));
		table.addCell(cell);

		if (mcig.getSna() != null) {
			// avec l'émetteur
			String s = mcig.getNom();
			// The team member is appended to the user name in the same cell, not given a column of
			// its own.
			if (!GLS.estVide(mcig.getEquipier())) {
				s += " - "
						+ ReportI18n.getString("mcig.equipier") + " : " + mcig.getEquipier();
			}
			table.addCell(s);
		}
		// These value cells must follow the header cells in the same order to fill the row.
		table.addCell(mcig.getDelegation());
		table.addCell(mcig.getCentre());
		table.addCell(mcig.getProfil());

		// tableau des critères
		Paragraph paragrapheTable = new Paragraph();
		paragrapheTable.add(table);

		// ajout du tableau à l'entete
		addEmptyLine(entete, 1);
		entete.add(paragrapheTable);

		addEmptyLine(contenu, 2);

		document.add(entete);
		// The criteria always stay alone on the first page, so the page-1 footer only appears
		// under them.
		document.add(Chunk.NEXTPAGE);

		Paragraph paragrapheCarto = new Paragraph();
		addEmptyLine(paragrapheCarto, 1);
		// The map is added straight to the document, after the criteria page and before the
		// comment table.
		addCarto(document);

		contenu = new Paragraph();
		// créer la table des commentaires
		createTable(contenu);
		document.add(contenu);
	}

	private void addCarto(Document document) {
		// carte de la mcig, suivie d'une nouvelle page
		if(mcig.getImage() != null) {
			Image img = null;
			try {
				img = Image.getInstance(getImagesBytes(mcig.getImage()));
				// The height bound is the smaller of 600 and top() minus bottom(). On a landscape
				// A4 page (595pt high) with 25pt margins that is 545.
				redimensionner(img, MAX_LARGEUR_CARTE, Math.min(MAX_HAUTEUR_CARTE, (int) (document.top() - document.bottom())));
				// x = 10 + 130 = 140. y = top() - 500, which is 70pt on a landscape A4 page, where
				// top() = 595 - 25, or lower when the image would otherwise pass top().
				img.setAbsolutePosition(marginLeft + 130, Math.min(document.top()
						- MAX_HAUTEUR_CARTE + 100, document.top() - img.getScaledHeight()));
				document.add(img);
			} catch (Exception e) {
				// A failed image is logged and skipped, so the PDF is still produced without the
				// map.
				Log.error("", e);
			}
			
			// ajout d'une nouvelle page
			try {
				// The page break is added even if the image failed, so the comment table always
				// starts on a new page when an image was present.
				document.add(Chunk.NEXTPAGE);
			} catch (Exception e) {
				Log.error("", e);
			}
		}
	}

	/**
	 * Fits the image by its larger side while keeping the aspect ratio. A 1200x800 image with
	 * bounds 600x545 becomes 600x400; an 800x1200 one becomes about 363x545.
	 */
	private void redimensionner(Image img, int largeur, int hauteur) {
		float width = img.getWidth();
		float height = img.getHeight();
		float newWidth = largeur;
		float newHeight = hauteur;

		// For a wider-than-tall image only the width bound is applied; its scaled height is not
		// checked against hauteur.
		if (width > height) {
			newHeight = (height * newWidth) / width;
			img.scaleAbsolute(newWidth, newHeight);
		} else {
			newWidth = (width * newHeight) / height;
			img.scaleAbsolute(newWidth, newHeight);
		}
	}
	
	/**
	 * Converts the AWT image into a 4-byte ABGR buffered image and encodes it as PNG, so iText can
	 * load it from bytes.
	 */
	public static byte[] getImagesBytes(java.awt.Image img) {
		byte[] result = null;
		BufferedImage buf = ImageAppareilPhoto.toBufferedImage(img, BufferedImage.TYPE_4BYTE_ABGR, false);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		try {
			ImageIO.write(buf, "png", baos);
			baos.flush();
			result = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
		}
		// Returns null when PNG writing fails; addCarto then fails to build the image and logs the
		// error.
		return result;
	}

	/**
	 * Ajoute au paragraphe le tableau des commentaires de la mcig
	 * 
	 * @param contenu
	 * @throws BadElementException
	 */
	private void createTable(Paragraph contenu) throws BadElementException {
		// 3 colonnes sans l'auteur, 4 avec
		Paragraph paragrapheTable = new Paragraph();
		PdfPTable table = null;
		// The author column is dropped only for a user's own record (sna set) that is not tied to
		// an event, which matches the CSV rule on the user side.
		if (mcig.getSna() != null && mcig.getIdEvenement() == null) {
			// The widths are relative: the comment column takes 11 of 14 parts, or 9 of 14 when
			// the author column is present.
			float[] colsWidth = { 2f, 1f, 11f };
			table = new PdfPTable(colsWidth);
		} else {
			float[] colsWidth = { 2f, 1f, 2f, 9f };
			table = new PdfPTable(colsWidth);
		}

		PdfPCell cell = new PdfPCell(new Phrase(ReportI18n.getString("mcig.date"), headerFont));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);
		cell = new PdfPCell(new Phrase(ReportI18n.getString("mcig.heure"), headerFont));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);
		// This test is the exact negation of the one above, so the header count always matches the
		// column count.
		if (mcig.getSna() == null || mcig.getIdEvenement() != null) {
			cell = new PdfPCell(new Phrase(ReportI18n.getString("mcig.auteur"), headerFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			table.addCell(cell);
		}

		cell = new PdfPCell(new Phrase(ReportI18n.getString("mcig.commentaire"), headerFont));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);

        // iText repeats this header row at the top of each page when the table spans several
        // pages.
        table.setHeaderRows(1);     // la première ligne est l'en-tête
		
		for(CommentaireMCIG commentaire : mcig.getCommentaireMcig()){
			String date = "";
			String heure = "";
			try {
				// The date and time come from the same full timestamp; a value that fails to parse
				// leaves its cell empty.
				date = GLSDate.formatDateJour
						.format(GLSDate.formatDateComplete.parse( commentaire
										.getDateHeureCom()));
			} catch (ParseException e) {
			}
			try {
				heure = GLSDate.formatHeure
						.format(GLSDate.formatDateComplete.parse( commentaire
										.getDateHeureCom()));
			} catch (ParseException e) {
			}

			// date
			table.addCell(new Phrase(date, commentFontNormal));
			// heure
			table.addCell(new Phrase(heure, commentFontNormal));

			if (mcig.getSna() == null || mcig.getIdEvenement() != null) {
				// auteur si MCIG globale
				table.addCell(new Phrase(commentaire.getNom(),
						commentFontNormal));
			}

			// Commentaire
			String[] commentSplit = (commentaire.getPhrComMcig() != null ? commentaire.getPhrComMcig() : "").split("§");
			Phrase p = new Phrase();
			Chunk chunk;
			for (String phrcommentaireMCIG : commentSplit) {
				// The markers are tested in the order (+), (-), (*). A segment with several
				// markers takes the first style found, and only that marker is removed.
				int index = phrcommentaireMCIG.indexOf("(+)");
				if (index != -1) {
					// gras
					phrcommentaireMCIG = phrcommentaireMCIG
							.replace("(+)", "");
					chunk = new Chunk(phrcommentaireMCIG + "\n",
							commentFontBold);
				} else {
					index = phrcommentaireMCIG.indexOf("(-)");
					if (index != -1) {
						// rayé
						phrcommentaireMCIG = phrcommentaireMCIG.replace(
								"(-)", "");
						chunk = new Chunk(phrcommentaireMCIG + "\n",
								commentFontBoldBarre);
					} else {
						index = phrcommentaireMCIG.indexOf("(*)");
						if (index != -1) {
							// souligné et gras
							phrcommentaireMCIG = phrcommentaireMCIG.replace(
									"(*)", "");
							chunk = new Chunk(phrcommentaireMCIG + "\n",
									commentFontBold);
							// Underline 1.5pt thick, placed 1pt below the baseline, on top of the
							// bold font.
							chunk.setUnderline(1.5f, -1f);
						} else {
							chunk = new Chunk(phrcommentaireMCIG + "\n",
									commentFontNormal);
						}
					}
				}
				p.add(chunk);
			}
			PdfPCell cellComment = new PdfPCell(p);
			table.addCell(cellComment);
		}

		paragrapheTable.add(table);
		contenu.add(paragrapheTable);
	}

	/**
	 * Ajout de lignes vides au paragraphe
	 * 
	 * @param paragraph
	 * @param number
	 */
	private void addEmptyLine(Paragraph paragraph, int number) {
		// A count of zero or less adds nothing.
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * onEndPage runs after each page is complete. Only the footer text depends on the page number;
	 * the logo is drawn on every page.
	 */
	static class HeaderFooter extends PdfPageEventHelper {

		/**
		 * Ajoute pied de page et logo.
		 * 
		 * @see com.itextpdf.text.pdf.PdfPageEventHelper#onEndPage(com.itextpdf.text.pdf.PdfWriter,
		 *      com.itextpdf.text.Document)
		 */
		public void onEndPage(PdfWriter writer, Document document) {
			// uniquement pour la premiere page
			if (document.getPageNumber() == 1)
				ColumnText.showTextAligned(
						writer.getDirectContent(),
						Element.ALIGN_CENTER,
						new Phrase(ReportI18n.getString("mcig.piedDePage")), (document.left() + document
								.right()) / 2, document.bottom()
								- (marginBottom / 2), 0);
			// Without braces, the if above covers only the footer call, so this logo code runs on
			// every page.
			Image image;
			try {
				// The logo file is read from the configured design path again on each page.
				image = Image.getInstance(ConfigurationFactory.getInstance()
						.get("design.path")
						+ "images/logo.jpg");
				float width = image.getWidth();
				float height = image.getHeight();
				float newWidth = 100;
				float newHeight = 100;

				// Taille de l'image sur le document (proportionnelle)
				if (width > height) {
					// The longer side is scaled to 100pt. For example, a 200x100 logo becomes
					// 100x50.
					newHeight = (height * 100) / width;
					image.scaleAbsolute(100, newHeight);
				} else {
					newWidth = (width * 100) / height;
					image.scaleAbsolute(newWidth, 100);
				}

				// Position du logo
				image.setAbsolutePosition(0, document.top() - newHeight
						+ marginTop);
				document.add(image);
			} catch (BadElementException e) {
				// Logo errors are printed and ignored, so a missing logo does not stop the export.
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}
}
