/*
 * Builds a roadside mowing report from the first filter it receives, either as CSV text or as a
 * landscape A4 PDF, and returns it as an in-memory stream. export copies the filter's label, map
 * image and sections into fields, and both exporters read those fields afterwards, so export must
 * run first. The PDF has three stages: a title page, a page holding the map and its legend, then a
 * table of sections. A page event draws the configured logo at the top left of every page. The PDF
 * bytes go to a shared buffer owned by the instance.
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
import gls.outils.Date;
import gls.outils.GLS;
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

public class FauchageExport {

	private static final long serialVersionUID = 1L;
	/**
	 * Receives every PDF written by this instance; exportPDF clears it first, and formaterPDF
	 * leaves its output here instead of returning it.
	 */
	private final ByteArrayOutputStream os = new ByteArrayOutputStream();

	private static int MAX_LARGEUR_CARTE = 550;
	private static int MAX_HAUTEUR_CARTE = 550;
	private static int MAX_LARGEUR_LEGENDE = 183;
	private static int MAX_HAUTEUR_LEGENDE = 91;

	private Image carteFauchage = null;
	private Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
	private Font headerFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
	private List<TronconFauchage> tronconsFauchage;
	private String filtreFauchage;

	private static float marginTop = 25;
	private static float marginBottom = 25;
	private static float marginLeft = 10;
	private static float marginRight = 10;

	/**
	 * Only element 0 of the list is used, so an empty list makes get throw
	 * IndexOutOfBoundsException. Returns null when the format is neither CSV nor PDF.
	 */
	public InputStream export(List<IFiltreFauchage> ffauchage, String format) {
		IFiltreFauchage fauchage = ffauchage.get(0);
		this.filtreFauchage = fauchage.getLibelle();
		this.carteFauchage = fauchage.getImage();
		this.tronconsFauchage = fauchage.getTroncons();

		if (IExportService.FORMATS.estCSV(format)) {
			return exportCSV();
		} else if (IExportService.FORMATS.estPDF(format)) {
			return exportPDF();
		}
		return null;
	}

	/**
	 * Copies the entries of IExportService.FORMATS.getListe(1) into a new list, so callers can
	 * change the result without touching that source.
	 */
	public List<String> getExportFormat() {
		List<String> formats = new ArrayList<>();
		for (String format : IExportService.FORMATS.getListe(1)) {
			formats.add(format);
		}
		return formats;
	}

	/**
	 * The match is exact and case-sensitive: "PDF" gives true and "pdf" gives false. A null format
	 * makes the string switch throw NullPointerException.
	 */
	public boolean formatExportExist(String format) {
		switch (format) {
		case "PDF":
		case "CSV":
			return true;
		}
		return false;
	}

	/**
	 * The format argument is not used, so every call gets a new unique identifier built from the
	 * same prefix.
	 */
	public String getFileName(String format) {
		return MetierCommun.instanceOf().genereIdentifiantUnique("cartoFauchage");
	}

	/**
	 * The output is the filter label, one blank line, a five-column header, then one row per
	 * section with no trailing newline. A section from PR 12 abscissa 350 to PR 14 abscissa 0
	 * gives "12+350" and "14+0" in the two PR columns.
	 */
	public InputStream exportCSV() {
		StringBuffer sbContenu = new StringBuffer();

		sbContenu.append(CSV.toCSV(this.filtreFauchage));
		sbContenu.append("\n");
		sbContenu.append("\n");

		sbContenu.append("\"AXE\";\"PR_DEBUT\";\"PRFIN\";\"DATE\";\"NB_PASSAGE\"");

		for (TronconFauchage t : this.tronconsFauchage) {
			sbContenu.append("\n");
			sbContenu.append(CSV.toCSV(t.getAxe()) + ";");
			sbContenu.append(CSV.toCSV(t.getPrDebut() + "+" + t.getAbscissePrDebut()) + ";");
			sbContenu.append(CSV.toCSV(t.getPrFin() + "+" + t.getAbscissePrFin()) + ";");
			GLS.getDate();
			Calendar derniereDatePassage = t.getDerniereDatePassage();
			GLS.getDate();
			sbContenu.append(CSV.toCSV(Date.toDate(derniereDatePassage, Date.formatDateJour)) + ";");
			sbContenu.append(CSV.toCSV(t.getNbPassage()));
		}

		// String.getBytes replaces any character that windows-1252 cannot encode with a substitute
		// byte.
		return new ByteArrayInputStream(sbContenu.toString().getBytes(Charset.forName("windows-1252")));
	}

	public InputStream exportPDF() {
		// Clears earlier output so that a second call on the same instance does not append a
		// second PDF.
		os.reset();
		try {
			// The rotated A4 page is landscape; the margins are 10 points left and right and 25
			// points top and bottom.
			Document document = new Document(PageSize.A4.rotate(), marginLeft, marginRight, marginTop, marginBottom);
			PdfWriter writer = PdfWriter.getInstance(document, os);
			HeaderFooter event = new HeaderFooter();
			// The event is registered before open so that it also fires for the first page.
			writer.setPageEvent(event);
			document.open();
			addMetaData(document);
			addContent(document);
			// close writes the end of the PDF into os; bytes read before this point would not form
			// a whole file.
			document.close();

		} catch (Exception e) {
			// A failure is only printed, and the method still returns whatever bytes were written,
			// possibly none.
			e.printStackTrace();
		}

		return new ByteArrayInputStream(os.toByteArray());
	}

	public void formaterPDF() {
		try {

			Document document = new Document(PageSize.A4.rotate(), marginLeft, marginRight, marginTop, marginBottom);
			PdfWriter writer = PdfWriter.getInstance(document, os);
			HeaderFooter event = new HeaderFooter();
			writer.setPageEvent(event);
			document.open();
			addMetaData(document);
			addContent(document);
			document.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addMetaData(Document document) {
		document.addTitle("");
		document.addSubject("");
		document.addKeywords("");
		document.addAuthor("");
		document.addCreator("");
	}

	/**
	 * Static, so it reads the outer class's static marginBottom and no instance fields.
	 */
	static class HeaderFooter extends PdfPageEventHelper {

		public void onEndPage(PdfWriter writer, Document document) {

			// Only on page 1, an empty phrase is drawn centred halfway down the bottom margin.
			if (document.getPageNumber() == 1) {
				ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase(""), (document.left() + document.right()) / 2, document.bottom() - marginBottom / 2, 0);
			}

			try {
				com.itextpdf.text.Image image = com.itextpdf.text.Image.getInstance(ConfigurationFactory.getInstance().get("logo"));
				float width = image.getWidth();
				float height = image.getHeight();

				// Fits the logo into a 100-point square by its longer side: 400x200 becomes
				// 100x50, and 200x400 becomes 50x100.
				float newWidth = 100;
				float newHeight = 100;
				if (width > height) {
					newHeight = height * newWidth / width;
					image.scaleAbsolute(newWidth, newHeight);
				} else {
					newWidth = width * newHeight / height;
					image.scaleAbsolute(newWidth, newHeight);
				}

				// The logo is placed 5 points from the left edge, with its top 5 points below the
				// top margin.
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

	/**
	 * Fits the image in the box by its limiting side: width when the image is wider than the box
	 * ratio, height otherwise. The other side follows the aspect ratio. With a 550x550 box,
	 * 1100x800 becomes 550x400.
	 */
	private void redimensionner(com.itextpdf.text.Image img, int largeur, int hauteur) {
		float width = img.getWidth();
		float height = img.getHeight();

		float newWidth = largeur;
		float newHeight = hauteur;
		if (width * hauteur > height * largeur) {
			newHeight = height * newWidth / width;
			img.scaleAbsolute(newWidth, newHeight);
		} else {
			newWidth = width * newHeight / height;
			img.scaleAbsolute(newWidth, newHeight);
		}
	}

	/**
	 * Each image has its own try block, so a map that fails to load or convert is logged and the
	 * legend is still drawn.
	 */
	private void addCarto(Document document) {
		com.itextpdf.text.Image img = null;
		try {
			img = com.itextpdf.text.Image.getInstance(getImagesBytes(carteFauchage));

			redimensionner(img, MAX_LARGEUR_CARTE, MAX_HAUTEUR_CARTE);
			// The map fits a 550-point square, with its left edge at x = 140 and its top 10 points
			// below the top margin.
			img.setAbsolutePosition(marginLeft + 130, document.top() - MAX_HAUTEUR_CARTE - 10);
			document.add(img);
		} catch (Exception e) {
			Log.error("", e);
		}

		try {
			img = com.itextpdf.text.Image.getInstance(ConfigurationFactory.getInstance().get("carto.fauchage.pdf.legende"));
			redimensionner(img, MAX_LARGEUR_LEGENDE, MAX_HAUTEUR_LEGENDE);
			// The legend fits 183x91 points, at x = 150 and 5 points above the bottom margin.
			img.setAbsolutePosition(marginLeft + 140, document.bottom() + 5);
			document.add(img);
		} catch (Exception e) {
			Log.error("", e);
		}
	}

	private void addEntete(Document document) {
		// Ten single-space paragraphs push the title down the first page.
		addEmptyLine(document, 10);

		Paragraph paragrapheTitre = new Paragraph(this.filtreFauchage, titleFont);
		paragrapheTitre.setAlignment(Element.ALIGN_CENTER);
		try {
			document.add(paragrapheTitre);
		} catch (Exception e) {

		}

	}

	/**
	 * The images in addCarto are placed at absolute positions, so the page break after them is
	 * what keeps the table off the map page.
	 */
	private void addContent(Document document) throws DocumentException {
		addEntete(document);
		document.add(Chunk.NEXTPAGE);
		addCarto(document);
		document.add(Chunk.NEXTPAGE);
		addTable(document);
	}

	/**
	 * Convert a {@link Image} into a {@link BufferedImage}
	 * 
	 * @param source Image to convert. Size must be > 0.
	 * @return The source converted to a BufferedImage, or null if source is null.
	 * @throws IllegalArgumentException If the size is not correct.
	 */
	public static BufferedImage toBufferedImage(Image source) throws IllegalArgumentException {
		// A null source gives null, and an image that is already a BufferedImage is returned as it
		// is, without a copy.
		if (source == null) {
			return null;
		}

		if (source instanceof BufferedImage) {
			return (BufferedImage) source;
		}
		int width = source.getWidth(null);
		int height = source.getHeight(null);
		// getWidth(null) returns -1 while the size is not yet known, and that case throws here.
		// Drawing into TYPE_INT_RGB drops any alpha channel.
		if (width > 0 && height > 0) {
			BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = result.createGraphics();
			graphics.drawImage(source, 0, 0, null);
			graphics.dispose();
			return result;
		} else {
			throw new IllegalArgumentException("Bad size !!!");
		}
	}

	/**
	 * Encodes the image as PNG through a 4-byte ABGR buffer. Returns null if writing throws
	 * IOException.
	 */
	public static byte[] getImagesBytes(Image img) {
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
		return result;

	}

	private void addTable(Document document) throws BadElementException {

		Paragraph paragrapheTable = new Paragraph();

		PdfPTable table = null;

		// The relative widths 2:4:5:8 give the Axe column 2/19 of the table width and the
		// Passage(s) column 8/19.
		float[] colsWidth = { 2f, 4f, 5f, 8f };

		table = new PdfPTable(colsWidth);
		PdfPCell cell = new PdfPCell(new Phrase("Axe", this.headerFont));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);

		cell = new PdfPCell(new Phrase("Pr", this.headerFont));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);

		cell = new PdfPCell(new Phrase("Date", this.headerFont));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);

		cell = new PdfPCell(new Phrase("Passage(s)", this.headerFont));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);

		// The header row is repeated at the top of each page the table spans.
		table.setHeaderRows(1);

		for (TronconFauchage t : this.tronconsFauchage) {

			GLS.getDate();
			Calendar derniereDatePassage = t.getDerniereDatePassage();
			GLS.getDate();
			String date2 = Date.toDate(derniereDatePassage, Date.formatDateJour);

			table.addCell(t.getAxe());

			// A section that starts and ends at the same PR and abscissa gets a single "aupr"
			// label. Any other section shows "dupr" start "aupr" end, so the CSV's two PR columns
			// share one cell here.
			if (t.getPrDebut() == t.getPrFin() && t.getAbscissePrDebut() == t.getAbscissePrFin()) {
				table.addCell(ReportI18n.getString("aupr") + t.getPrDebut() + "+" + t.getAbscissePrDebut());
			} else {
				table.addCell(ReportI18n.getString("dupr") + t.getPrDebut() + "+" + t.getAbscissePrDebut() + " " + ReportI18n.getString("aupr") + t.getPrFin()
						+ "+" + t.getAbscissePrFin());
			}
			table.addCell(date2);
			table.addCell(String.valueOf(t.getNbPassage()));

		}

		paragrapheTable.add(table);
		try {
			document.add(paragrapheTable);
		} catch (Exception e) {

		}
	}

	/**
	 * Adds the given number of single-space paragraphs and ignores any paragraph that fails to be
	 * added.
	 */
	private void addEmptyLine(Document document, int number) {
		for (int i = 0; i < number; i++) {
			try {
				document.add(new Paragraph(" "));
			} catch (Exception e) {
			}
		}
	}
}
