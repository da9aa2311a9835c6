/*
 * Builds a CSV or landscape A4 PDF export of one MCIG record and its CommentaireMCIG entries,
 * returning either as an in-memory InputStream. export and getFileName store the first list
 * element in the mcig field, and exportCSV and exportPDF read that field, so one of those two must
 * have run first. The CSV path writes a row of criteria titles, a row of their values, a blank
 * line, a column header and one row per comment. The PDF path writes a title page with a criteria
 * table, a page with the scaled map image, then the comment table, while HeaderFooter tries to
 * draw the logo on every page and a footer text on page one. The mcig field and the os buffer
 * belong to the instance, so calls on one instance must not overlap.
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

import gls.outils.Date;
import gls.outils.GLS;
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

public class McigExport
{
	/**
	 * Bounding box, in PDF points, that the map image is fitted into; addCarto further caps the
	 * height by the printable page height.
	 */
	private static int MAX_LARGEUR_CARTE = 600;
	private static int MAX_HAUTEUR_CARTE = 600;

	/**
	 * Methode d'exportation des données sous le format
	 * @param listMcig
	 * @param format
	 * @return le flux exporté, ou null si le format n'est pas géré
	 */
	public InputStream export(List<MCIG> listMcig, String format)
	{
		// Only the first record is exported; an empty list throws IndexOutOfBoundsException before
		// any format check.
		this.mcig = listMcig.get(0);

		// PDF is tested before CSV, and any other format falls through to null.
		if (IExportService.FORMATS.estPDF(format))
		{
			return exportPDF();
		}

		if (IExportService.FORMATS.estCSV(format))
		{
			return exportCSV();
		}
		return null;
	}

	public List<String> getExportFormat()
	{
		List<String> formats = new ArrayList<String>();
		// Each call returns a new ArrayList filled element by element, so callers may modify the
		// result freely.
		for (String format : IExportService.FORMATS.getListe(2))
		{
			formats.add(format);
		}
		return formats;
	}

	public String getFileName(List<MCIG> listMcig, String format)
	{
		this.mcig = listMcig.get(0);

		// sdf reads the record start date as day/month/year and sdfFile rewrites it compactly,
		// giving names like MainCourante_yyyyMMdd_<sna>.<ext>, with the sna part left out when it
		// is null.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfFile = new SimpleDateFormat("yyyyMMdd");
		try
		{
			StringBuffer sbDate = new StringBuffer("MainCourante");

			sbDate.append("_");
			sbDate.append(sdfFile.format(sdf.parse(this.mcig.getDateHeureDeb())));

			if (this.mcig.getSna() != null)
			{
				sbDate.append("_");
				sbDate.append(this.mcig.getSna());
			}

			sbDate.append(".");
			sbDate.append(IExportService.FORMATS.getExtension(format));

			return sbDate.toString();
		}
		catch (ParseException e)
		{
		}
		// Reached only when the start date does not parse; this fallback has no underscore and no
		// sna part.
		return "MainCourante00000000." + IExportService.FORMATS.getExtension(format);
	}

	public InputStream exportCSV()
	{
		// Set to false as soon as sna or equipier is present, which then drops the author column
		// from both the header and every comment row.
		Boolean afficheEmetteur = true;

		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbCriteresTitre = new StringBuffer();
		StringBuffer sbCriteresValue = new StringBuffer();

		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(ReportI18n.getString("mcig.mainCouranteDu"));
		sbCriteresTitre.append("\"");

		sbCriteresValue.append("\"");
		// The value is the date of the first comment, so an empty comment list throws here;
		// criteria values are quoted but, unlike comment rows, inner quotes are not doubled.
		sbCriteresValue.append(mcig.getCommentaireMcig().get(0).getDateCom());
		sbCriteresValue.append("\"");

		if (this.mcig.getSna() != null)
		{
			sbCriteresTitre.append(";\"");
			sbCriteresTitre.append(ReportI18n.getString("mcig.utilisateur"));
			sbCriteresTitre.append("\"");

			sbCriteresValue.append(";\"");
			sbCriteresValue.append(this.mcig.getNom());
			sbCriteresValue.append("\"");

			afficheEmetteur = false;
		}

		if (this.mcig.getEquipier() != null)
		{
			sbCriteresTitre.append(";\"");
			sbCriteresTitre.append(ReportI18n.getString("mcig.equipier"));
			sbCriteresTitre.append("\"");

			sbCriteresValue.append(";\"");
			sbCriteresValue.append(this.mcig.getEquipier());
			sbCriteresValue.append("\"");

			afficheEmetteur = false;
		}

		// For delegation and centre, the column title is the record's own label rather than a
		// translated key.
		if (this.mcig.getDelegation() != null)
		{
			sbCriteresTitre.append(";\"");
			sbCriteresTitre.append(this.mcig.getLibelleDelegation());
			sbCriteresTitre.append("\"");

			sbCriteresValue.append(";\"");
			sbCriteresValue.append(this.mcig.getDelegation());
			sbCriteresValue.append("\"");
		}

		if (this.mcig.getCentre() != null)
		{
			sbCriteresTitre.append(";\"");
			sbCriteresTitre.append(this.mcig.getLibelleCentre());
			sbCriteresTitre.append("\"");

			sbCriteresValue.append(";\"");
			sbCriteresValue.append(this.mcig.getCentre());
			sbCriteresValue.append("\"");
		}

		if (this.mcig.getProfil() != null)
		{
			sbCriteresTitre.append(";\"");
			sbCriteresTitre.append(ReportI18n.getString("mcig.profil"));
			sbCriteresTitre.append("\"");

			sbCriteresValue.append(";\"");
			sbCriteresValue.append(this.mcig.getProfil());
			sbCriteresValue.append("\"");
		}

		// On peut maintenant concaténer l'en-tête et les critères de filtrage.
		sbContenu.append(sbCriteresTitre);
		sbContenu.append("\n");
		sbContenu.append(sbCriteresValue);
		sbContenu.append("\n");
		sbContenu.append("\n");

		// L'en-tête
		if (afficheEmetteur)
		{
			sbContenu.append("\"" + ReportI18n.getString("mcig.date") + "\";\"" + ReportI18n.getString("mcig.heure") + "\";\"" + ReportI18n.getString("mcig.auteur") + "\";\""
					+ ReportI18n.getString("mcig.commentaire") + "\"");
		}
		else
		{
			sbContenu.append("\"" + ReportI18n.getString("mcig.date") + "\";\"" + ReportI18n.getString("mcig.heure") + "\";\"" + ReportI18n.getString("mcig.commentaire") + "\"");
		}

		// Les données
		for (CommentaireMCIG commentaire : mcig.getCommentaireMcig())
		{
			sbContenu.append("\n");
			sbContenu.append("\"");
			try
			{
				// The same timestamp is parsed twice, once for the day and once for the time; a
				// parse failure leaves an empty quoted field instead of skipping the row.
				sbContenu.append(Date.formatDateJour.format(Date.formatDateComplete.parse(commentaire.getDateHeureCom())));
			}
			catch (ParseException e)
			{

			}
			sbContenu.append("\"");

			sbContenu.append(";");

			sbContenu.append("\"");
			try
			{
				sbContenu.append(Date.formatHeure.format(Date.formatDateComplete.parse(commentaire.getDateHeureCom())));
			}
			catch (ParseException e)
			{

			}
			sbContenu.append("\"");

			if (afficheEmetteur)
			{
				sbContenu.append(";");

				sbContenu.append("\"");
				// String.valueOf turns a null name into the text null, and doubling quotes keeps
				// an embedded quote from ending the field early.
				sbContenu.append(String.valueOf(commentaire.getNom()).replace("\"", "\"\""));
				sbContenu.append("\"");
			}

			sbContenu.append(";");

			sbContenu.append("\"");
			sbContenu.append(String.valueOf(commentaire.getPhrComMcig()).replace("\"", "\"\""));
			sbContenu.append("\"");
		}

		// Encoded as windows-1252; characters that charset cannot represent are replaced during
		// getBytes.
		return new ByteArrayInputStream(sbContenu.toString().getBytes(Charset.forName("windows-1252")));
	}

	/***********************************************************************************************
	 * Partie PDF
	 **********************************************************************************************/

	private final ByteArrayOutputStream os = new ByteArrayOutputStream();

	// gestion des données lié au rapport
	private MCIG mcig = null;

	private Font			titleFont	= new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
	private Font			headerFont	= new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);

	/**
	 * Margins in points; they are static so HeaderFooter, a static nested class, can place the
	 * footer and logo relative to them.
	 */
	private static float	marginTop	= 25f;
	private static float	marginBottom	= 25f;
	private static float	marginLeft	= 10f;
	private static float	marginRight	= 10f;

	public InputStream exportPDF()
	{
		try
		{
			// os is reused across calls, so it is cleared before a new PdfWriter writes into it.
			os.reset();
			// Rotated A4 is 842 by 595 points, so with these margins the body spans x 10 to 832
			// and y 25 to 570.
			Document document = new Document(PageSize.A4.rotate(), marginLeft, marginRight, marginTop, marginBottom);
			PdfWriter writer = PdfWriter.getInstance(document, os);
			HeaderFooter event = new HeaderFooter();
			// The page event is registered before open so the first page also gets its logo and
			// footer.
			writer.setPageEvent(event);
			document.open();
			addMetaData(document);
			addContent(document);

			// close writes the end of the PDF into os; reading os before this would give an
			// incomplete file.
			document.close();
		}
		catch (Exception e)
		{
			// Any failure, including DocumentException, is rethrown unchecked, so callers never
			// receive a partial stream.
			throw new IllegalStateException(e);
		}
		return new ByteArrayInputStream(os.toByteArray());
	}

	// iText allows to add metadata to the PDF which can be viewed in your
	// Adobe Reader
	// under File -> Properties
	private void addMetaData(Document document)
	{
		document.addTitle("");
		document.addSubject("");
		document.addKeywords("");
		document.addAuthor("");
		document.addCreator("");
	}

	private void addContent(Document document) throws DocumentException
	{
		Paragraph contenu = new Paragraph();
		
		Paragraph entete = new Paragraph();
		addEmptyLine(entete, 1);

		String texte = "";		
		texte = ReportI18n.getString("mcig.mainCouranteDu") + " " + this.mcig.getCommentaireMcig().get(0).getDateCom();
		Paragraph paragrapheTitre = new Paragraph(texte, titleFont);
		paragrapheTitre.setAlignment(Paragraph.ALIGN_CENTER);
		entete.add(paragrapheTitre);
		
		PdfPTable table = null;
		// With sna set, the criteria table gets a leading user column; header cells and value
		// cells must be added in the same order because PdfPTable fills cells row by row.
		if (this.mcig.getSna() != null)
		{
			float[] colsWidth = { 1f, 1f, 1f, 1f }; /* representing the relational % size */
			table = new PdfPTable(colsWidth);
			PdfPCell cell = new PdfPCell(new Phrase( ReportI18n.getString("mcig.utilisateur"), headerFont));
			table.addCell(cell);
		}
		else
		{
			float[] colsWidth = { 1f, 1f, 1f }; /* representing the relational % size */
			table = new PdfPTable(colsWidth);
		}
		PdfPCell cell = new PdfPCell(new Phrase(this.mcig.getLibelleDelegation(), headerFont));
		table.addCell(cell);
		cell = new PdfPCell(new Phrase(this.mcig.getLibelleCentre(), headerFont));
		table.addCell(cell);
		cell = new PdfPCell(new Phrase( ReportI18n.getString("mcig.profil"), headerFont));
		table.addCell(cell);
		
		if (this.mcig.getSna() != null)
		{
			String s = this.mcig.getNom();
			// The equipier is appended to the user cell only when GLS.estVide reports it as
			// non-empty, giving name - <equipier label> : <equipier>.
			if (!GLS.estVide(this.mcig.getEquipier()))			
			{
				s += " - " + ReportI18n.getString("mcig.equipier") + " : " + this.mcig.getEquipier();			
			}
			table.addCell(s);
		}		
		table.addCell(this.mcig.getDelegation());
		table.addCell(this.mcig.getCentre());
		table.addCell(this.mcig.getProfil());

		Paragraph paragrapheTable = new Paragraph();
		paragrapheTable.add(table);
		addEmptyLine(entete, 1);
		entete.add(paragrapheTable);
		
		addEmptyLine(contenu, 2);
				
		// Page one holds only the title and criteria table; NEXTPAGE puts the map on its own page
		// and the comments on the next one.
		document.add(entete);			
		document.add(Chunk.NEXTPAGE);		

		Paragraph paragrapheCarto = new Paragraph();
		addEmptyLine(paragrapheCarto, 1);		
		addCarto(document);
		document.add(Chunk.NEXTPAGE);

		contenu = new Paragraph();
		createTable(contenu);
		document.add(contenu);
		
	}

	private void addCarto(Document document)
	{
		if (this.mcig.getImage() != null)
		{
			Image img = null;
			try
			{
				img = Image.getInstance(getImagesBytes(this.mcig.getImage()));
				// The height limit is the smaller of 600 and the body height, 570 - 25 = 545 on
				// this page, so a portrait map is at most 545 points tall.
				redimensionner(img, MAX_LARGEUR_CARTE, Math.min(MAX_HAUTEUR_CARTE, (int) (document.top() - document.bottom())));
				// On landscape A4, top() is 595 - 25 = 570, so the lower-left corner lands at
				// (140, 70), or lower when the image would otherwise pass top().
				img.setAbsolutePosition(marginLeft + 130, Math.min(document.top() - MAX_HAUTEUR_CARTE + 100, document.top() - img.getScaledHeight()));
				document.add(img);
			}
			catch (Exception e)
			{
				// A failure to convert or place the map is logged and the map page is left without
				// the image while the export continues.
				Log.error("", e);
			}
		}
	}

	/**
	 * Scales to the given width when the image is wider than tall, and otherwise to the given
	 * height, keeping the aspect ratio; the other side follows from the ratio alone. For example,
	 * 1200x800 with width 600 becomes 600x400, 800x1200 with height 545 becomes about 363x545, and
	 * 1200x1100 becomes 600x550.
	 */
	private void redimensionner(Image img, int largeur, int hauteur)
	{
		float width = img.getWidth();
		float height = img.getHeight();
		float newWidth = largeur;
		float newHeight = hauteur;

		if (width > height)
		{
			newHeight = (height * newWidth) / width;
			img.scaleAbsolute(newWidth, newHeight);
		}
		else
		{
			newWidth = (width * newHeight) / height;
			img.scaleAbsolute(newWidth, newHeight);
		}
	}

	/**
	 * Converts an AWT image to PNG bytes for iText and returns null if PNG writing throws
	 * IOException.
	 */
	public static byte[] getImagesBytes(java.awt.Image img)
	{
		byte[] result = null;
		BufferedImage buf = ImageAppareilPhoto.toBufferedImage(img, 6, false);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		try
		{
			ImageIO.write(buf, "png", baos);
			baos.flush();
			result = baos.toByteArray();
			baos.close();
		}
		catch (IOException e)
		{
		}
		return result;
	}

	private void createTable(Paragraph contenu) throws BadElementException
	{
		Paragraph paragrapheTable = new Paragraph();
		PdfPTable table = null;
		
		if (this.mcig.getSna() != null)
		{
			// Relative widths: with sna set there is no author column and the comment column takes
			// 11 of 14 parts; otherwise the author takes 2 parts and the comment 9.
			float[] colsWidth = { 2f, 1f, 11f }; /* representing the relational % size */
			table = new PdfPTable(colsWidth);
		}
		else
		{
			float[] colsWidth = { 2f, 1f, 2f, 9f }; /* representing the relational % size */
			table = new PdfPTable(colsWidth);
		}
		
		// creation de l'en-tete
		PdfPCell cell = new PdfPCell(new Phrase(ReportI18n.getString("mcig.date"), headerFont));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);
		
		cell = new PdfPCell(new Phrase(ReportI18n.getString("mcig.heure"), headerFont));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);
		
		if (this.mcig.getSna() == null)
		{
			cell = new PdfPCell(new Phrase(ReportI18n.getString("mcig.auteur"), headerFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			table.addCell(cell);
		}
		
		cell = new PdfPCell(new Phrase(ReportI18n.getString("mcig.commentaire"), headerFont));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);
		// The first row is marked as a header, so iText repeats it at the top of each page the
		// table spans.
		table.setHeaderRows(1);

		for (CommentaireMCIG commentaire : mcig.getCommentaireMcig())
		{
			String date = "";
			String heure = "";
			try
			{
				date = Date.formatDateJour.format(Date.formatDateComplete.parse(commentaire.getDateHeureCom()));
			}
			catch (ParseException e)
			{
			}
			try
			{
				heure = Date.formatHeure.format(Date.formatDateComplete.parse(commentaire.getDateHeureCom()));
			}
			catch (ParseException e)
			{
			}	
			table.addCell(date);
			table.addCell(heure);
			
			if (this.mcig.getSna() == null)
			{
				// Each row needs exactly as many cells as the table has columns, so the author
				// cell is added under the same sna test as its header.
				table.addCell(commentaire.getNom());
			}
			
			// Section signs stored in the comment text become real line breaks inside the cell.
			table.addCell(commentaire.getPhrComMcig().replaceAll("\u00A7", "\n"));
		}

		paragrapheTable.add(table);
		contenu.add(paragrapheTable);
	}

	/**
	 * Adds that many paragraphs holding a single space, which render as blank lines; a number of 0
	 * or less adds nothing.
	 */
	private void addEmptyLine(Paragraph paragraph, int number)
	{
		for (int i = 0; i < number; i++)
		{
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * iText calls onEndPage after each page is laid out; it draws straight onto that page.
	 */
	static class HeaderFooter extends PdfPageEventHelper
	{
		public void onEndPage(PdfWriter writer, Document document)
		{
			// The footer text appears only on page one, centred at x (10 + 832) / 2 = 421 and y 25
			// - 12.5 = 12.5, inside the bottom margin.
			if (document.getPageNumber() == 1)
			{
				ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase( ReportI18n.getString("mcig.piedDePage")), (document.left() + document.right()) / 2, document.bottom()
						- marginBottom / 2, 0);
			}
			try
			{
				// The logo is reloaded from the configured location on every page.
				Image image = Image.getInstance(ConfigurationFactory.getInstance().get("logo"));
				float width = image.getWidth();
				float height = image.getHeight();
				float newWidth = 100;
				float newHeight = 100;

				// Fits the logo in a 100 by 100 box keeping its ratio; for example, 200x50 becomes
				// 100x25 and 50x200 becomes 25x100.
				if (width > height)
				{
					newHeight = (height * 100) / width;
					image.scaleAbsolute(100, newHeight);
				}
				else
				{
					newWidth = (width * 100) / height;
					image.scaleAbsolute(newWidth, 100);
				}

				// top() plus marginTop is the page top, 595, so the logo's upper edge sits flush
				// with the top-left corner of the page.
				image.setAbsolutePosition(0, document.top() - newHeight + marginTop);
				document.add(image);
			}
			catch (BadElementException e)
			{
				// A logo failure is only printed, and the page is still finished without the logo.
				e.printStackTrace();
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (DocumentException e)
			{
				e.printStackTrace();
			}
		}
	}

}
