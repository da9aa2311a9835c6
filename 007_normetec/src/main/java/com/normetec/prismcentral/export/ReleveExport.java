/*
 * Turns the first filter of a list into one export of its Releve items: semicolon CSV text encoded
 * in windows-1252, a landscape A4 PDF, or a shapefile zipped on disk. export copies the filter's
 * label, items and directory into fields, and every export method reads those fields, so they must
 * be set before any of them runs. The PDF has a title page, then a map-and-legend page, then a
 * table of the items. Its bytes go into the shared buffer, and a HeaderFooter page event stamps
 * the logo at the end of each page. Failures are logged or printed and give null or a partial
 * stream, not an exception.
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
import gls.outils.GLS;
import gls.outils.GLSDate;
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
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Builds one export of a list of Releve as CSV, landscape PDF or zipped shapefile. PDF bytes go
 * into the buffer field below, emptied at the start of each PDF export.
 */
public class ReleveExport
{
    private final static long serialVersionUID = 1L;

    /**
     * Shared by exportPDF and formaterPDF, and reset at the start of each. exportPDF hands out a
     * copy made by toByteArray, so the next reset does not touch a stream that was already
     * returned.
     */
    private final ByteArrayOutputStream os = new ByteArrayOutputStream();

    /**
     * Bounds handed to redimensionner for the map image, in PDF user units. The map's vertical
     * placement in addCarto also subtracts MAX_HAUTEUR_CARTE.
     */
    private static int MAX_LARGEUR_CARTE = 550;
    private static int MAX_HAUTEUR_CARTE = 550;

    /**
     * Bounds for the legend image, which addCarto places just above the bottom margin.
     */
    private static int MAX_LARGEUR_LEGENDE = 183;
    private static int MAX_HAUTEUR_LEGENDE = 91;

    private Image carteFauchage = null;

    private Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
    private Font headerFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);

    /**
     * Filled by export from the first filter. The CSV rows, the PDF table and the shapefile all
     * iterate this list.
     */
    private List<Releve> tronconsFauchage;
    private String filtreFauchage;

    /**
     * Used as a plain string prefix: exportSHP concatenates the file name straight onto it. It
     * must therefore end with a path separator for the files to land inside that directory.
     */
    private String chemin;

    /**
     * Only the first filter is used, so an empty list throws IndexOutOfBoundsException. A format
     * that none of the FORMATS checks accepts returns null. ZIP and SHP both give the zipped
     * shapefile.
     */
    public InputStream export(List<IFiltreReleve> ffauchage, final String format)
    {

        IFiltreReleve fauchage = ffauchage.get(0);

        this.filtreFauchage = fauchage.getLibelle();
        this.tronconsFauchage = fauchage.getTroncons();

        this.chemin = fauchage.getChemin();

        if (IExportService.FORMATS.estCSV(format))
        {
            return exportCSV();
        } else if (IExportService.FORMATS.estPDF(format))
        {
            return exportPDF();
        } else if (IExportService.FORMATS.estZIP(format) || IExportService.FORMATS.estSHP(format))
        {
            return exportSHP();
        }

        return null;

    }

    /**
     * Writes the shapefile as chemin + name + ".SHP", then zips the files
     * Fichier.getFichiersFiltres finds for that name in chemin, and opens a stream on the zip. A
     * false result from writeReleve, or any Throwable, is logged and gives null.
     */
    private InputStream exportSHP()
    {

        DebroussaillageShapeWriter dsw = new DebroussaillageShapeWriter();

        // Fetched once and reused, because the shapefile, the file filter and the zip must all
        // share this one name.
        String nomFichier = getFileName();

        String cheminComplet = getChemin().concat(nomFichier).concat(".").concat("SHP");

        Log.debug("[RELEVE DEBROUSAILLAGE] Chemin fichier shape " + cheminComplet);

        try
        {

            if (dsw.writeReleve(cheminComplet, tronconsFauchage))
            {

                Vector<File> l = Fichier.getFichiersFiltres(getChemin(), nomFichier, "*");

                Vector<String> listeNomFichier = new Vector<String>();
                for (File f : l)
                {
                    listeNomFichier.add(f.getAbsolutePath());
                }

                File z = ZIP.zipper(listeNomFichier, getChemin(), nomFichier, "ZIP");

                Log.debug("[RELEVE DEBROUSAILLAGE] Chemin fichier zip " + getChemin() + " / " + nomFichier);

                // The FileInputStream keeps the zip file open until the caller closes it.
                return new FileInputStream(z);

            } else
            {
                Log.error("[RELEVE DEBROUSAILLAGE] ERROR CREATION SHP");
            }
        } catch (Throwable e)
        {
            Log.error("[RELEVE DEBROUSAILLAGE] ERROR CREATION ZIP SHP", e);
        }

        return null;

    }

    /**
     * Copies the names from FORMATS.getListe(1) into a new list the caller can change.
     */
    public List<String> getExportFormat()
    {

        List<String> formats = new ArrayList<String>();

        for (String format : IExportService.FORMATS.getListe(1))
        {
            formats.add(format);
        }

        return formats;

    }

    /**
     * The match is exact and case-sensitive, so "pdf" gives false. A null format throws
     * NullPointerException, because switching on a null String does.
     */
    public boolean formatExportExist(String format)
    {

        switch (format)
        {

        case "PDF":

            return true;

        case "CSV":
            return true;

        case "SHP":

            return true;

        default:

            return false;

        }

    }

    private String getDebutFichierSHP(String chemin)
    {
        return chemin.substring(0, chemin.length() - 4);
    }

    /**
     * Delegates to MetierCommun with the prefix "cartoReleve".
     */
    public String getFileName()
    {
        return MetierCommun.instanceOf().genereIdentifiantUnique("cartoReleve");
    }

    /**
     * Output layout: the filter label, two newlines, a 17-column header, then one newline-led row
     * per item. No newline follows the last row. Each of the 17 fields per row matches a header
     * column in order.
     */
    public InputStream exportCSV()
    {

        StringBuffer sbContenu = new StringBuffer();

        sbContenu.append(CSV.toCSV(filtreFauchage));
        sbContenu.append("\n");
        sbContenu.append("\n");

        sbContenu.append("\"VOIE\";\"AXE_DEBUT\";\"PRDEBUT\";\"COMMUNE_DEBUT\";\"AXE_FIN\";\"PRFIN\";\"COMUNE_FIN\"");
        sbContenu.append(";\"ARBRE\";\"CLOTURE\";\"DENSE\";\"LARGEUR 4m\";\"LARGEUR 20m\";\"ZNC\";\"ZAD\";\"ZD\";\"DATE\";\"LONGUEUR\"");

        for (Releve t : tronconsFauchage)
        {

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

            GLS.getDate();
            Calendar date1 = t.getDate();
            GLS.getDate();
            // Formatted with formatDateComplete, while the PDF table uses formatDateJour.
            sbContenu.append(CSV.toCSV(GLSDate.toDate(date1, GLSDate.formatDateComplete)) + ";");

            sbContenu.append(CSV.toCSV(t.getLongueur()));

        }

        // String.getBytes replaces characters that windows-1252 cannot encode with '?'.
        return new ByteArrayInputStream(sbContenu.toString().getBytes(Charset.forName("windows-1252")));

    }

    /**
     * The PDF trailer is written only by document.close(). If an exception occurs earlier, the
     * stack trace is printed and whatever bytes reached the buffer are still returned.
     */
    public InputStream exportPDF()
    {

        try
        {
            os.reset();
            Document document = new Document(PageSize.A4.rotate(), marginLeft, marginRight, marginTop, marginBottom);

            PdfWriter writer = PdfWriter.getInstance(document, os);

            HeaderFooter event = new HeaderFooter();
            writer.setPageEvent(event);

            document.open();

            addMetaData(document);
            addContent(document);

            document.close();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return new ByteArrayInputStream(os.toByteArray());

    }

    /**
     * Runs the same steps as exportPDF but returns nothing; the result is left in the shared
     * buffer.
     */
    public void formaterPDF()
    {
        try
        {
            os.reset();
            Document document = new Document(PageSize.A4.rotate(), marginLeft, marginRight, marginTop, marginBottom);

            PdfWriter writer = PdfWriter.getInstance(document, os);

            HeaderFooter event = new HeaderFooter();
            writer.setPageEvent(event);

            document.open();
            addMetaData(document);
            addContent(document);

            document.close();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void addMetaData(Document document)
    {
        document.addTitle("");
        document.addSubject("");
        document.addKeywords("");
        document.addAuthor("");
        document.addCreator("");
    }

    /**
     * The limiting side is pinned to its bound, and the other side follows the aspect ratio.
     * For example, 1000x500 into 550x550 gives 550x275.
     */
    private void redimensionner(com.itextpdf.text.Image img, int largeur, int hauteur)
    {

        float width = img.getWidth();
        float height = img.getHeight();

        float newWidth = largeur;
        float newHeight = hauteur;

        // Cross-multiplication compares the aspect ratios width/height and largeur/hauteur without
        // dividing. Example: 400x800 into 183x91 gives 36400 against 146400, so the else branch
        // runs: width 400*91/800 = 45.5, height 91. Images smaller than the bounds are scaled up
        // as well.
        if (width * hauteur > height * largeur)
        {
            newHeight = height * newWidth / width;
            img.scaleAbsolute(newWidth, newHeight);
        } else
        {
            newWidth = width * newHeight / height;
            img.scaleAbsolute(newWidth, newHeight);
        }

    }

    /**
     * Used both for the Document margins and for absolute placements. HeaderFooter reads
     * marginBottom, which is why these are static.
     */
    private static float marginTop = 25f;
    private static float marginBottom = 25f;
    private static float marginLeft = 10;
    private static float marginRight = 10;

    /**
     * Each image has its own try, so a failure loading or adding the map still lets the legend be
     * added, and the reverse. Absolutely positioned images go on the current page, which is page
     * two after addContent's first NEXTPAGE.
     */
    private void addCarto(Document document)
    {

        com.itextpdf.text.Image img = null;

        // Ajout de la cartographie
        try
        {
            img = com.itextpdf.text.Image.getInstance(getImagesBytes(carteFauchage));
            redimensionner(img, MAX_LARGEUR_CARTE, MAX_HAUTEUR_CARTE);
            // x is 10 + 130 = 140. y puts the lower edge 560 units below document.top(), using the
            // bound rather than the scaled height.
            img.setAbsolutePosition(marginLeft + 130, document.top() - MAX_HAUTEUR_CARTE - 10);
            document.add(img);
        } catch (Exception e)
        {
            Log.error("", e);
        }

        // Ajout de la legende
        try
        {

            // The legend is loaded from the location stored under the configuration key
            // "carto.fauchage.pdf.legende".
            img = com.itextpdf.text.Image.getInstance(ConfigurationFactory.getInstance().get("carto.fauchage.pdf.legende"));

            redimensionner(img, MAX_LARGEUR_LEGENDE, MAX_HAUTEUR_LEGENDE);
            img.setAbsolutePosition(marginLeft + 140, document.bottom() + 5);
            document.add(img);
        } catch (Exception e)
        {
            Log.error("", e);
        }

    }

    /**
     * Ten blank paragraphs push the centred title down the first page. An add failure is
     * swallowed, so the page may have no title.
     */
    private void addEntete(Document document)
    {

        addEmptyLine(document, 10);

        Paragraph paragrapheTitre = new Paragraph(filtreFauchage, titleFont);
        paragrapheTitre.setAlignment(Element.ALIGN_CENTER);

        try

        {

            document.add(paragrapheTitre);
        } catch (Exception e)
        {
        }

    }

    /**
     * The order fixes the pages: the title on page one, the map on page two, and the table from
     * page three on. NEXTPAGE forces each break even when the page is not full.
     */
    private void addContent(Document document) throws DocumentException
    {

        addEntete(document);
        document.add(Chunk.NEXTPAGE);
        addCarto(document);

        document.add(Chunk.NEXTPAGE);
        addTable(document);

    }

    /**
     * Returns null for null and the same object for a BufferedImage. Other images are drawn onto a
     * black TYPE_INT_RGB canvas, so transparency is lost. A width or height not yet known
     * (getWidth returns -1) or zero throws IllegalArgumentException.
     */
    public static BufferedImage toBufferedImage(Image source) throws IllegalArgumentException
    {

        if (source == null)
        {
            return null;
        }

        if (source instanceof BufferedImage)
        {
            return (BufferedImage) source;
        }

        int width = source.getWidth(null);
        int height = source.getHeight(null);

        if (width > 0 && height > 0)
        {

            BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

            Graphics graphics = result.createGraphics();
            graphics.drawImage(source, 0, 0, null);
            graphics.dispose();

            return result;
        }

        throw new IllegalArgumentException("Bad size !!!");
    }

    /**
     * Converts through ImageAppareilPhoto.toBufferedImage and encodes as PNG. An IOException is
     * swallowed and gives null, which makes Image.getInstance fail in addCarto, where the failure
     * is logged.
     */
    public static byte[] getImagesBytes(Image img)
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

        } catch (IOException e)
        {

        }

        return result;

    }

    /**
     * Column widths are relative: 2:4:5 out of 11 parts of the table width.
     */
    private void addTable(Document document) throws BadElementException
    {

        Paragraph paragrapheTable = new Paragraph();

        PdfPTable table = null;

        float[] colsWidth =
        {
            2f,
            4f,
            5f
        };

        // One row per item: the road, the span from start axis/PR to end axis/PR framed by the
        // "dupr" and "aupr" texts, and the day-formatted date. An empty list gives a table with no
        // rows.
        table = new PdfPTable(colsWidth);

        for (Releve t : tronconsFauchage)
        {

            GLS.getDate();
            Calendar date1 = t.getDate();
            GLS.getDate();
            String date3 = GLSDate.toDate(date1, GLSDate.formatDateJour);

            table.addCell(t.getVoie());
            table.addCell(ReportI18n.getString("dupr") + t.getAxeDebut() + " - " + t.getPrDebut() + " "
                    + ReportI18n.getString("aupr") + t.getAxeFin() + " - " + t.getPrFin());
            table.addCell(date3);

        }

        paragrapheTable.add(table);

        // Add failures are swallowed, so the PDF can close without the table.
        try
        {
            document.add(paragrapheTable);
        } catch (Exception e)
        {
        }

    }

    /**
     * Each " " paragraph takes one line of the default leading. Failures are ignored line by line.
     */
    private void addEmptyLine(Document document, int nombreLigne)
    {
        for (int i = 0; i < nombreLigne; i++)
        {
            try
            {
                document.add(new Paragraph(" "));
            } catch (Exception e)
            {
            }
        }

    }

    /**
     * iText calls onEndPage as each page is finished, so every page gets the logo. Being a static
     * nested class, it can reach only the static margins, not instance state.
     */
    static class HeaderFooter extends PdfPageEventHelper
    {

        public void onEndPage(PdfWriter writer, Document document)
        {

            if (document.getPageNumber() == 1)
            {

                // Centres an empty phrase halfway across the page and in the middle of the bottom
                // margin: 25 / 2 = 12.5 units below document.bottom().
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase(""),
                        (document.left() + document.right()) / 2, document.bottom() - marginBottom / 2, 0);
            }

            com.itextpdf.text.Image image;
            try
            {
                // The logo is reloaded from the "logo" configuration entry on every page. Any of
                // the four caught exceptions is printed and the page is still emitted without it.
                image = com.itextpdf.text.Image.getInstance(ConfigurationFactory.getInstance().get("logo"));

                float width = image.getWidth();
                float height = image.getHeight();

                float newWidth = 100;
                float newHeight = 100;

                // The longer side is pinned to 100 and the other keeps the ratio. For example, a
                // 400x200 logo becomes 100x50 and a 200x400 logo becomes 50x100.
                if (width > height)
                {
                    newHeight = height * 100 / width;
                    image.scaleAbsolute(100, newHeight);
                } else
                {
                    newWidth = width * 100 / height;
                    image.scaleAbsolute(newWidth, 100);
                }

                // Placed 5 units from the left edge, with its top 5 units below document.top().
                // This uses newHeight, which is 100 in the portrait case.
                image.setAbsolutePosition(5, document.top() - newHeight - 5);
                document.add(image);
            } catch (BadElementException e)
            {
                e.printStackTrace();
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } catch (DocumentException e)
            {
                e.printStackTrace();
            }
        }
    }

    public String getChemin()
    {
        return chemin;
    }

    /**
     * export overwrites this from the filter, so a value set here lasts only until the next export
     * call.
     */
    public void setChemin(String chemin)
    {
        this.chemin = chemin;
    }

}
