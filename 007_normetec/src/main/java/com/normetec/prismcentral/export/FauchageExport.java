/*
 * Builds a CSV or landscape A4 PDF report of mowing sections from the first filter passed to
 * export. export copies that filter's label, map image and section list into fields, and exportCSV
 * or exportPDF then reads them, so those two depend on export having run first. The PDF path
 * writes into the shared os buffer through addContent, which puts the title, the map with its
 * legend, and the section table on three successive pages, while HeaderFooter draws the logo as
 * each page ends. Failures on the title, images and table are logged inside their own methods, so
 * the later parts are still added.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismandroid.IFiltreFauchage;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.TronconFauchage;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import gls.outils.CSV;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.utils.transfert.ImageAppareilPhoto;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Exporte les tronçons de fauchage d'un filtre au format CSV ou PDF.
 */
public class FauchageExport {

	private static final long serialVersionUID = 1L;

	/**
	 * exportPDF empties this buffer first; formaterPDF appends to earlier output.
	 */
	private final ByteArrayOutputStream os = new ByteArrayOutputStream();

	/**
	 * Bounding box in points for the map image, passed to redimensionner.
	 */
	private static int MAX_LARGEUR_CARTE = 550;
	private static int MAX_HAUTEUR_CARTE = 550;

	/**
	 * Bounding box in points for the legend image drawn below the map.
	 */
	private static int MAX_LARGEUR_LEGENDE = 183;
	private static int MAX_HAUTEUR_LEGENDE = 91;

	private Image carteFauchage = null;

	private Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
	private Font headerFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);

	private String filtreFauchage;
	/**
	 * Page margins in points, shared by both PDF builders and by HeaderFooter to place the
	 * first-page footer text.
	 */
	private static float marginTop = 25f;
	private static float marginBottom = 25f;
	private static float marginLeft = 10f;
	private static float marginRight = 10f;

	/**
	 * Only the first filter in the list is used, and an empty list throws
	 * IndexOutOfBoundsException. Returns null when IExportService.FORMATS recognises the format as
	 * neither CSV nor PDF.
	 */
	public InputStream export(List<IFiltreFauchage> fauchages, String format) {

		IFiltreFauchage ffauchage = fauchages.get(0);
		filtreFauchage = ffauchage.getLibelle();
		carteFauchage = ffauchage.getImage();
		tronconsFauchage = ffauchage.getTroncons();

		if (IExportService.FORMATS.estCSV(format))
			return exportCSV();

		if (IExportService.FORMATS.estPDF(format))
			return exportPDF();

		return null;

	}

	public List<String> getExportFormat() {
		List<String> formats = new ArrayList<String>();
		for (String format : IExportService.FORMATS.getListe(1))
			formats.add(format);
		return formats;
	}

	/**
	 * Matching is exact and case-sensitive, so "csv" gives false. A null format throws
	 * NullPointerException from the string switch.
	 */
	public boolean formatExportExist(String format) {
		switch (format) {
		case "CSV":
			return true;
		case "PDF":
			return true;
		default:
			return false;
		}
	}

	public String getFileName(String format) {
		return MetierCommun.instanceOf().genereIdentifiantUnique("cartoFauchage");
	}

	/**
	 * Output is the filter label, a blank line, a header row, then one row per section, with no
	 * newline after the last row. PR cells join the PR number and abscissa with "+", so PR 12 at
	 * abscissa 350 becomes "12+350".
	 */
	public InputStream exportCSV() {

		StringBuffer sbContenu = new StringBuffer();

		sbContenu.append(CSV.toCSV(filtreFauchage));

		sbContenu.append("\n");

		sbContenu.append("\n");

		sbContenu.append("\"AXE\";\"PR_DEBUT\";\"PRFIN\";\"DATE\";\"NB_PASSAGE\"");

		for (TronconFauchage t : tronconsFauchage) {
			sbContenu.append("\n");
			sbContenu.append(CSV.toCSV(t.getAxe()) + ";");
			sbContenu.append(CSV.toCSV(t.getPrDebut() + "+" + t.getAbscissePrDebut()) + ";");
			sbContenu.append(CSV.toCSV(t.getPrFin() + "+" + t.getAbscissePrFin()) + ";");
			GLS.getDate();
			Calendar calendar = t.getDerniereDatePassage();
			GLS.getDate();
			sbContenu.append(CSV.toCSV(GLSDate.toDate(calendar, GLSDate.formatDateJour)) + ";");
			sbContenu.append(CSV.toCSV(t.getNbPassage()));
		}

		return new ByteArrayInputStream(sbContenu.toString().getBytes(Charset.forName("windows-1252")));
	}

	/**
	 * Set only by export. exportCSV and addTable iterate over it, so they throw
	 * NullPointerException if export has not filled it.
	 */
	private List<TronconFauchage> tronconsFauchage;

	public InputStream exportPDF() {

		// Clearing the buffer makes the returned stream hold only this document and none of the
		// earlier output.
		os.reset();
		try {

			final Document document = new Document(PageSize.A4.rotate(), marginLeft, marginRight, marginTop,
					marginBottom);
			PdfWriter writer = PdfWriter.getInstance(document, os);
			HeaderFooter event = new HeaderFooter();
			writer.setPageEvent(event);
			document.open();
			addMetaData(document);
			addContent(document);
			document.close();

		} catch (final Exception e) {
			e.printStackTrace();
		}
		return new ByteArrayInputStream(os.toByteArray());

	}

	public void formaterPDF() {

		try {

			final Document document = new Document(PageSize.A4.rotate(), marginLeft, marginRight, marginTop,
					marginBottom);
			PdfWriter writer = PdfWriter.getInstance(document, os);
			HeaderFooter event = new HeaderFooter();
			writer.setPageEvent(event);
			document.open();
			addMetaData(document);
			addContent(document);
			document.close();

		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	private void addMetaData(final Document document) {
		document.addTitle("");
		document.addSubject("");
		document.addKeywords("");
		document.addAuthor("");
		document.addCreator("");
	}

	/**
	 * Scales the image so that it fits the box, filling its limiting side, and keeps the aspect
	 * ratio. For example, 1000x500 in the 550x550 box becomes 550x275, and 200x400 in the legend
	 * box becomes 45.5x91.
	 */
	private void redimensionner(com.itextpdf.text.Image img, int largeur, int hauteur) {

		float width = img.getWidth();
		float height = img.getHeight();
		float newWidth = largeur;
		float newHeight = hauteur;
		// Comparing cross-products picks the limiting side without dividing. The image is
		// relatively wider than the box exactly when width/height > largeur/hauteur, so its width
		// is set to the box width.
		if (width * hauteur > height * largeur) {
			newHeight = height * newWidth / width;
			img.scaleAbsolute(newWidth, newHeight);
		} else {
			newWidth = width * newHeight / height;
			img.scaleAbsolute(newWidth, newHeight);
		}
	}

	/**
	 * The map and the legend sit in separate try blocks, so a bad map image or a missing legend
	 * setting still lets the other one be added. The map's left edge is at 140 with its top 10
	 * points below document.top(). The legend's left edge is at 150, 5 points above
	 * document.bottom().
	 */
	private void addCarto(final Document document) {
		com.itextpdf.text.Image img = null;
		try {

			img = com.itextpdf.text.Image.getInstance(getImagesBytes(carteFauchage));
			redimensionner(img, MAX_LARGEUR_CARTE, MAX_HAUTEUR_CARTE);
			img.setAbsolutePosition(marginLeft + 130, document.top() - MAX_HAUTEUR_CARTE - 10);
			document.add(img);

		} catch (Exception e) {
			Log.error("", e);
		}

		try {
			img = com.itextpdf.text.Image.getInstance(ConfigurationFactory.getInstance().get("carto.fauchage.pdf.legende"));
			redimensionner(img, MAX_LARGEUR_LEGENDE, MAX_HAUTEUR_LEGENDE);
			img.setAbsolutePosition(marginLeft + 140, document.bottom() + 5);
			document.add(img);
		} catch (Exception e) {
			Log.error("", e);
		}

	}

	private void addEntete(final Document document) {
		// Ten blank paragraphs push the title down the first page.
		addEmptyLine(document, 10);
		Paragraph paragrapheTitre = new Paragraph(filtreFauchage, titleFont);
		paragrapheTitre.setAlignment(Element.ALIGN_CENTER);
		try {

			document.add(paragrapheTitre);

		} catch (Exception e) {
			Log.error("", e);

		}

	}

	/**
	 * The NEXTPAGE chunks give three pages in this order: title, map with legend (absolutely
	 * positioned), then the table.
	 */
	private void addContent(final Document document) throws DocumentException {

		addEntete(document);
		document.add(Chunk.NEXTPAGE);
		addCarto(document);
		document.add(Chunk.NEXTPAGE);
		addTable(document);

	}

	/**
	 * Returns the argument itself when it is already a BufferedImage. Otherwise it draws it onto a
	 * new RGB image, which has no alpha channel. A width or height that is unknown (-1) or zero
	 * throws IllegalArgumentException.
	 */
	public static BufferedImage toBufferedImage(Image source) throws IllegalArgumentException {

		if (source == null)
			return null;

		if (source instanceof BufferedImage)
			return (BufferedImage) source;

		int width = source.getWidth(null);
		int height = source.getHeight(null);

		if (width > 0 && height > 0) {
			BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics g = result.createGraphics();
			g.drawImage(source, 0, 0, null);
			g.dispose();

			return result;
		} else {
			throw new IllegalArgumentException("Bad size !!!");
		}
	}

	/**
	 * Converts the image through ImageAppareilPhoto, then encodes it as PNG. If writing fails, the
	 * IOException is swallowed and null is returned.
	 */
	public static byte[] getImagesBytes(final Image img) {

		byte[] result = null;
		BufferedImage buf = ImageAppareilPhoto.toBufferedImage(img, 6, false);

		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		try {
			ImageIO.write(buf, "png", baos);
			baos.flush();
			result = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
		}
		return result;

	}

	private void addTable(final Document document) throws BadElementException {

		final Paragraph paragrapheTable = new Paragraph();

		PdfPTable table = null;

		// Relative widths 2:4:5:8 for axis, PR range, date and passage count.
		float[] colsWidth = { 2f, 4f, 5f, 8f };
		table = new PdfPTable(colsWidth);
		final PdfPCell aTitle = new PdfPCell(new Phrase("Axe", headerFont));
		aTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
		aTitle.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(aTitle);
		final PdfPCell prTitle = new PdfPCell(new Phrase("Pr", headerFont));
		prTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
		prTitle.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(prTitle);
		final PdfPCell dateTitle = new PdfPCell(new Phrase("Date", headerFont));
		dateTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
		dateTitle.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(dateTitle);
		final PdfPCell nbPassageTitle = new PdfPCell(new Phrase("Passage(s)", headerFont));
		nbPassageTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
		nbPassageTitle.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(nbPassageTitle);
		// Marking the first row as the header makes iText repeat it at the top of every page the
		// table spans.
		table.setHeaderRows(1);

		for (TronconFauchage t : tronconsFauchage) {

			GLS.getDate();
			Calendar calendar = t.getDerniereDatePassage();
			GLS.getDate();
			String date2 = GLSDate.toDate(calendar, GLSDate.formatDateJour);

			table.addCell(t.getAxe());
			// When start and end have the same PR and abscissa, the section is a single point and
			// gets only the "aupr" label. Otherwise, 12+350 to 14+0 reads as the "dupr" label,
			// "12+350 ", the "aupr" label, then "14+0".
			if (t.getPrDebut() == t.getPrFin() && t.getAbscissePrDebut() == t.getAbscissePrFin()) {
				table.addCell(ReportI18n.getString("aupr") + t.getPrDebut() + "+" + t.getAbscissePrDebut());
			} else {
				table.addCell(ReportI18n.getString("dupr") + t.getPrDebut() + "+" + t.getAbscissePrDebut() + " "
						+ ReportI18n.getString("aupr") + t.getPrFin() + "+" + t.getAbscissePrFin());
			}

			table.addCell(date2);
			table.addCell(String.valueOf(t.getNbPassage()));

		}

		paragrapheTable.add(table);

		try {

			document.add(paragrapheTable);

		} catch (Exception e) {
			Log.error("", e);

		}

	}

	private void addEmptyLine(final Document document, final int number) {
		for (int i = 0; i < number; i++)
			try {
				document.add(new Paragraph(" "));
			} catch (Exception e) {

			}
	}

	/**
	 * Page event run at the end of every page. It reloads the logo from configuration each time.
	 */
	static class HeaderFooter extends PdfPageEventHelper {

		public void onEndPage(PdfWriter writer, Document document) {
			if (document.getPageNumber() == 1) {
				ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase(""),
						(document.left() + document.right()) / 2, document.bottom() - marginBottom / 2, 0);
			}
			try {
				com.itextpdf.text.Image image = com.itextpdf.text.Image.getInstance(ConfigurationFactory.getInstance().get("logo"));
				float width = image.getWidth();
				float height = image.getHeight();

				// Scales the logo into a 100x100 square and keeps its aspect ratio. For example,
				// 400x200 becomes 100x50 and is placed 5 points from the left edge, with its top 5
				// points below document.top().
				float newWidth = 100, newHeight = 100;
				if (width > height) {
					newHeight = height * 100 / width;
					image.scaleAbsolute(newWidth, newHeight);
				} else {
					newWidth = width * 100 / height;
					image.scaleAbsolute(newWidth, newHeight);
				}

				image.setAbsolutePosition(5, document.top() - newHeight - 5);
				document.add(image);

			} catch (BadElementException e) {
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
