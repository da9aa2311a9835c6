/*
 * Turns the records of one filter into an export stream: semicolon-separated text, a landscape A4
 * PDF, or a zip of shapefile outputs. export copies the first filter's label, records and
 * directory into fields and then picks a builder by format, and every builder reads those fields,
 * so they must be set before any builder runs. The PDF is written into one in-memory buffer held
 * by the instance. It has a title page, a map-and-legend page and a table page, and a page event
 * draws a logo at each page end.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismandroid.IFiltreReleve;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Releve;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentral.export.shp.DebroussaillageShapeWriter;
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
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import gls.outils.CSV;
import gls.outils.Date;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.zip.ZIP;
import gls.utils.transfert.ImageAppareilPhoto;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Each instance keeps the current export's data and its PDF buffer in fields, so one instance
 * serves one export at a time.
 */
public class ReleveExport {

    private static final long serialVersionUID = 1L;

    /**
     * exportPDF resets this buffer before writing and returns a copy of its bytes, so a later
     * export does not alter a stream already handed out.
     */
    private final ByteArrayOutputStream os = new ByteArrayOutputStream();

    /**
     * Bounding box in PDF points for the map image; redimensionner fits the image inside it.
     */
    private static int MAX_LARGEUR_CARTE = 550;
    private static int MAX_HAUTEUR_CARTE = 550;

    /**
     * Bounding box for the legend image, which is placed just above the bottom margin.
     */
    private static int MAX_LARGEUR_LEGENDE = 183;
    private static int MAX_HAUTEUR_LEGENDE = 91;

    /**
     * Map drawn on the second page; getImagesBytes converts it to PNG bytes first.
     */
    private Image carteFauchage = null;

    private Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
	    Font.BOLD);
    private Font headerFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
	    Font.BOLD);

    /**
     * Records to export; CSV rows and PDF table rows follow this list's order.
     */
    private List<Releve> tronconsFauchage;

    /**
     * Filter label, used as the first CSV line and as the PDF title.
     */
    private String filtreFauchage;

    /**
     * Directory prefix for shapefile output; it is concatenated directly with the file name, so no
     * separator is added between them.
     */
    private String chemin;

    /**
     * Only the first filter is read, so an empty list throws IndexOutOfBoundsException here.
     */
    public InputStream export(final List<IFiltreReleve> ffauchage,
	    final String format) {
	final IFiltreReleve fauchage = ffauchage.get(0);

	this.filtreFauchage = fauchage.getLibelle();
	this.tronconsFauchage = fauchage.getTroncons();
	this.chemin = fauchage.getChemin();

	if (IExportService.FORMATS.estCSV(format)) {
	    return exportCSV();
	} else if (IExportService.FORMATS.estPDF(format)) {
	    return exportPDF();
	} else if (IExportService.FORMATS.estZIP(format)) {
	    return exportSHP();
	}
	// Unrecognised format: the caller receives null.
	return null;
    }

    private InputStream exportSHP() {
	final DebroussaillageShapeWriter dsw = new DebroussaillageShapeWriter();
	// The name is generated once so the shapefile, the file lookup and the archive all share the
	// same base name.
	final String nomFichier = getFileName();
	final String cheminComplet = getChemin().concat(nomFichier)
		.concat(".").concat("SHP");
	try {
	    // A false result from the writer skips zipping, and null is returned.
	    if (dsw.writeReleve(cheminComplet, this.tronconsFauchage)) {
		final Vector<File> l = Fichier.getFichiersFiltres(getChemin(),
			nomFichier, "*");
		final Vector<String> listeNomFichier = new Vector<String>();
		for (final File f : l) {
		    listeNomFichier.add(f.getAbsolutePath());
		}
		final File z = ZIP.zipper(listeNomFichier, getChemin(),
			nomFichier, "ZIP");
		// The stream is opened on the archive file, and closing it is left to the caller.
		return new FileInputStream(z);
	    }
	} catch (final Exception e) {
	    Log.error("ERROR CREATION ZIP SHP", e);
	}
	return null;
    }

    public List<String> getExportFormat() {
	final List<String> formats = new ArrayList();

	for (final String format : IExportService.FORMATS.getListe(1)) {
	    formats.add(format);
	}

	return formats;
    }

    /**
     * Matches only these exact upper-case names; a null format makes the switch throw
     * NullPointerException.
     */
    public boolean formatExportExist(final String format) {
	switch (format) {
	case "CSV":
	    return true;
	case "PDF":
	    return true;
	case "SHP":
	    return true;
	default:
	    return false;
	}
    }

    /**
     * Drops the last four characters, so "/tmp/a.shp" becomes "/tmp/a"; a shorter string throws
     * StringIndexOutOfBoundsException.
     */
    private String getDebutFichierSHP(final String chemin) {
	return chemin.substring(0, chemin.length() - 4);
    }

    /**
     * Each call asks MetierCommun for a new identifier with the "cartoReleve" prefix, so callers
     * that need one name must keep the result.
     */
    public String getFileName() {
	return MetierCommun.instanceOf().genereIdentifiantUnique(
		"cartoReleve");
    }

    /**
     * Layout: label line, empty line, header, then one 17-column row per record, with no trailing
     * newline.
     */
    public InputStream exportCSV() {
	final StringBuffer sbContenu = new StringBuffer();

	sbContenu.append(CSV.toCSV(this.filtreFauchage));

	// The two newlines end the label line and leave an empty line before the header.
	sbContenu.append("\n");

	sbContenu.append("\n");
	sbContenu
		.append("\"VOIE\";\"AXE_DEBUT\";\"PRDEBUT\";\"COMMUNE_DEBUT\";\"AXE_FIN\";\"PRFIN\";\"COMUNE_FIN\"");
	sbContenu
		.append(";\"ARBRE\";\"CLOTURE\";\"DENSE\";\"LARGEUR 4m\";\"LARGEUR 20m\";\"ZNC\";\"ZAD\";\"ZD\";\"DATE\";\"LONGUEUR\"");
	// Each row begins with its newline, and values must stay in header order because columns are
	// matched by position only.
	for (final Releve t : this.tronconsFauchage) {
	    sbContenu.append("\n");

	    sbContenu.append(CSV.toCSV(t.getVoie()) + ";");
	    sbContenu.append(CSV.toCSV(t.getAxeDebut()) + ";");
	    sbContenu.append(CSV.toCSV(t.getPrDebut()) + ";");
	    sbContenu.append(CSV.toCSV(t.getCommuneDebut()) + ";");
	    sbContenu.append(CSV.toCSV(t.getAxeFin()) + ";");
	    sbContenu.append(CSV.toCSV(t.getPrFin()) + ";");
	    sbContenu.append(CSV.toCSV(t.getCommuneFin()) + ";");
	    sbContenu.append(CSV.toCSV(t.getArbre()) + ";");
	    sbContenu.append(CSV.toCSV(t.getCloture()) + ";");
	    sbContenu.append(CSV.toCSV(t.getDense()) + ";");
	    sbContenu.append(CSV.toCSV(t.getLargeur4m()) + ";");
	    sbContenu.append(CSV.toCSV(t.getLargeur20m()) + ";");
	    sbContenu.append(CSV.toCSV(t.getZnc()) + ";");
	    sbContenu.append(CSV.toCSV(t.getZad()) + ";");
	    sbContenu.append(CSV.toCSV(t.getZd()) + ";");
	    sbContenu.append(CSV.toCSV(GLS.getDate().toDate(t.getDate(),
		    GLS.getDate().formatDateComplete)) + ";");
	    sbContenu.append(CSV.toCSV(t.getLongueur()));
	}

	// Characters that windows-1252 cannot encode are replaced by String.getBytes with the
	// charset's replacement byte.
	return new ByteArrayInputStream(sbContenu.toString().getBytes(
		Charset.forName("windows-1252")));
    }

    /**
     * If building fails, the error is printed and the returned stream holds whatever reached the
     * buffer, possibly nothing.
     */
    public InputStream exportPDF() {
	os.reset();
	try {

	    final Document document = new Document(PageSize.A4.rotate(),
		    marginLeft, marginRight, marginTop, marginBottom);
	    final PdfWriter writer = PdfWriter.getInstance(document, os);

	    // The event is registered before open so it also fires for the first page.
	    final com.normetec.prismcentral.export.ReleveExport.HeaderFooter event = new com.normetec.prismcentral.export.ReleveExport.HeaderFooter();
	    writer.setPageEvent(event);

	    document.open();
	    addMetaData(document);
	    addContent(document);
	    // close flushes the last page into the buffer, so it must come before toByteArray.
	    document.close();

	} catch (final Exception e) {
	    e.printStackTrace();
	}

	return new ByteArrayInputStream(os.toByteArray());
    }

    /**
     * Builds the same PDF but does not reset the buffer, so the bytes are added after any earlier
     * content, and nothing is returned.
     */
    public void formaterPDF() {
	try {

	    final Document document = new Document(PageSize.A4.rotate(),
		    marginLeft, marginRight, marginTop, marginBottom);
	    final PdfWriter writer = PdfWriter.getInstance(document, os);

	    final com.normetec.prismcentral.export.ReleveExport.HeaderFooter event = new com.normetec.prismcentral.export.ReleveExport.HeaderFooter();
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
     * Scales to fit the limiting side into its bound while keeping the ratio: 1100x800 with a 550
     * bound gives 550x400. Only largeur is used for images wider than the box ratio and only
     * hauteur otherwise.
     */
    private void redimensionner(final com.itextpdf.text.Image img,
	    final int largeur, final int hauteur) {
	final float width = img.getWidth();
	final float height = img.getHeight();

	float newWidth = largeur;
	float newHeight = hauteur;

	// Compares ratios by cross-multiplying; equal ratios take the else branch and give exactly
	// largeur by hauteur.
	if (width * hauteur > height * largeur) {

	    newHeight = (height * newWidth) / width;
	    img.scaleAbsolute(newWidth, newHeight);
	} else {
	    newWidth = (width * newHeight) / height;
	    img.scaleAbsolute(newWidth, newHeight);
	}
    }

    /**
     * Map and legend each have their own try, so a failure on one is logged and the other is still
     * added.
     */
    private void addCarto(final Document document) {
	com.itextpdf.text.Image img = null;
	try {
	    img = com.itextpdf.text.Image.getInstance(getImagesBytes(this.carteFauchage));
	    redimensionner(img, MAX_LARGEUR_CARTE, MAX_HAUTEUR_CARTE);
	    // On landscape A4 with a 25-point top margin, top() is 595-25=570, so the map's lower-left
	    // corner sits at x=140, y=570-550-10=10.
	    img.setAbsolutePosition(marginLeft + 130, document.top()
		    - MAX_HAUTEUR_CARTE - 10);
	    document.add(img);
	} catch (final Exception e) {
	    Log.error("", e);
	}
	try {
	    img = com.itextpdf.text.Image.getInstance(ConfigurationFactory
		    .getInstance().get("carto.fauchage.pdf.legende"));
	    redimensionner(img, MAX_LARGEUR_LEGENDE, MAX_HAUTEUR_LEGENDE);

	    // Legend lower-left corner at x=150, y=25+5=30.
	    img.setAbsolutePosition(marginLeft + 140, document.bottom() + 5);
	    document.add(img);
	} catch (final Exception e) {
	    Log.error("", e);
	}
    }

    /**
     * Ten blank paragraphs push the title down the first page; any failure to add it is ignored.
     */
    private void addEntete(final Document document) {
	addEmptyLine(document, 10);
	final Paragraph paragrapheTitre = new Paragraph(this.filtreFauchage,
		this.titleFont);
	paragrapheTitre.setAlignment(Paragraph.ALIGN_CENTER);
	try {
	    document.add(paragrapheTitre);
	} catch (final Exception e) {
	}
    }

    private void addContent(final Document document)
	    throws DocumentException {
	addEntete(document);
	// Forced page breaks keep title, map and table on separate pages.
	document.add(Chunk.NEXTPAGE);
	addCarto(document);
	document.add(Chunk.NEXTPAGE);
	addTable(document);
    }

    /**
     * Draws onto an RGB buffer, so any alpha is lost; AWT reports -1 for a size not yet known,
     * which leads to the exception.
     */
    public static BufferedImage toBufferedImage(final Image source)
	    throws IllegalArgumentException {
	if (source == null) {
	    return null;
	} else if (source instanceof BufferedImage) {
	    return (BufferedImage) source;
	}

	final int width = source.getWidth(null);
	final int height = source.getHeight(null);

	if (width > 0 && height > 0) {
	    final BufferedImage result = new BufferedImage(width, height,
		    BufferedImage.TYPE_INT_RGB);

	    final Graphics graphics = result.createGraphics();
	    graphics.drawImage(source, 0, 0, null);
	    graphics.dispose();

	    return result;
	}

	throw new IllegalArgumentException("Bad size !!!");
    }

    public static byte[] getImagesBytes(final Image img) {
		byte[] result = null;
		// Converts to a 4-byte ABGR buffer, keeping alpha in the PNG; an IOException leaves the
		// result null.
		final BufferedImage buf = ImageAppareilPhoto.toBufferedImage(img, BufferedImage.TYPE_4BYTE_ABGR, false);

		final ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		try {

	    ImageIO.write(buf, "png", baos);
	    baos.flush();
	    result = baos.toByteArray();
	    baos.close();
	} catch (final IOException e) {
	}
	return result;
    }

    private void addTable(final Document document)
	    throws BadElementException {
	final Paragraph paragrapheTable = new Paragraph();
	PdfPTable table = null;
	// Relative column widths 2:4:5 give road, location and date 2/11, 4/11 and 5/11 of the table
	// width; no header row is added.
	final float[] colsWidth = { 2, 4, 5 };
	table = new PdfPTable(colsWidth);
	for (final Releve t : this.tronconsFauchage) {
	    final String date3 = GLS.getDate().toDate(t.getDate(),
		    GLS.getDate().formatDateJour);
	    table.addCell(t.getVoie());
	    // The i18n strings are joined to the axis with no space, so axis A1 at PR 12 to A2 at PR
	    // 15 reads dupr-textA1 - 12 aupr-textA2 - 15.
	    table.addCell(new StringBuilder(String.valueOf(ReportI18n.getString("dupr"))).
		    append(t.getAxeDebut()).
		    append(" - ").
		    append(t.getPrDebut()).
		    append(" ").
		    append(ReportI18n.getString("aupr")).
		    append(t.getAxeFin()).
		    append(" - ").
		    append(t.getPrFin()).toString());
	    
	    table.addCell(date3);
	}
	paragrapheTable.add(table);
	try {
	    document.add(paragrapheTable);
	} catch (final Exception e) {
	}
    }

    private void addEmptyLine(final Document document, final int number) {
	for (int i = 0; i < number; i++) {
	    try {
		document.add(new Paragraph(" "));
	    } catch (final Exception e) {
	    }
	}
    }

    /**
     * At each page end, draws the configured logo in the top-left corner, scaled so its longer
     * side is 100 points.
     */
    static class HeaderFooter extends PdfPageEventHelper {
	@Override
	public void onEndPage(final PdfWriter writer,
		final Document document) {
	    if (document.getPageNumber() == 1) {
		// Only on page 1, an empty phrase is centred 12.5 points below the 25-point bottom margin
		// line.
		ColumnText.showTextAligned(writer.getDirectContent(),
			Element.ALIGN_CENTER, new Phrase(""),
			(document.left() + document.right()) / 2,
			document.bottom() - marginBottom / 2, 0);
	    }
	    try {
		// The logo is reloaded from configuration on every page; a load failure is printed and the
		// page still completes.
		final com.itextpdf.text.Image image = com.itextpdf.text.Image
			.getInstance(ConfigurationFactory.getInstance().get(
				"logo"));

		final float width = image.getWidth();
		final float height = image.getHeight();

		float newWidth = 100;
		float newHeight = 100;

		// A 300x150 logo becomes 100x50 and its lower-left corner lands at y=570-50-5=515.
		if (width > height) {
		    newHeight = (height * 100) / width;
		    image.scaleAbsolute(newWidth, newHeight);
		} else {
		    newWidth = (width * 100) / height;
		    image.scaleAbsolute(newWidth, newHeight);
		}

		image.setAbsolutePosition(5,
			document.top() - newHeight - 5);
		document.add(image);
	    } catch (final BadElementException e) {
		e.printStackTrace();
	    } catch (final MalformedURLException e) {
		e.printStackTrace();
	    } catch (final IOException e) {
		e.printStackTrace();
	    } catch (final DocumentException e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Static margins are shared by both Document constructions and by HeaderFooter.
     */
    private static float marginTop = 25;

    private static float marginBottom = 25;

    private static float marginLeft = 10;

    private static float marginRight = 10;

    public String getChemin() {
	return this.chemin;
    }

    public void setChemin(final String chemin) {
	this.chemin = chemin;
    }
}
