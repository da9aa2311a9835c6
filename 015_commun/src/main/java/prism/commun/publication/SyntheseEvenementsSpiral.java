/*
 * Builds a PDF summary of road traffic events with iText: a portrait header page with the logo,
 * contact details, title and generation time, then landscape pages with one event table per
 * district, then a recipient list. The public entry point opens the document and the output
 * stream, writes the header, and calls genererTablesDistricts, which takes districts, departments
 * and per-direction event lists from the InfoCirculationRoute objects and lays them out with row
 * spans. The base font field is set at the start of each generation and read by every
 * table-building method, so those methods must run only after it has been set. A final call to
 * rajoutNumerotationPage on the output path runs after the file is closed.
 */
package prism.commun.publication;

import com.lowagie.text.Anchor;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import prism.commun.Evenement;
import prism.commun.InfoCirculationRoute;
import prism.commun.MailInfo;

/**
 * Inherits from DocumentiText, but getNomFichier and rajoutNumerotationPage are called on fresh
 * DocumentiText instances rather than on this object.
 */
public class SyntheseEvenementsSpiral extends DocumentiText {
	public static String SYNTHESE = "Synth\u00e8se g\u00e9n\u00e9rale:";
	/**
	 * Dark blue used for the table header labels and for the generation date under the title.
	 */
	public Color BLEU_FONCE = new Color(10, 2, 98);
	/**
	 * Null until genererSyntheseEvenements creates it; every font built by the table and cell
	 * methods depends on it, so calling them before a generation run would build fonts from a null
	 * base font.
	 */
	BaseFont bfArialN = null;

	/**
	 * Unpacks the MailInfo fields into the positional parameters of the full overload, with
	 * cheminLogo becoming the logo path imageDirPc.
	 */
	public String genererSyntheseEvenements(String fichierPdf, String cheminLogo, MailInfo mailInfo, String[] destinataires,
			Vector<InfoCirculationRoute> infoRoutieres) throws Exception {
		return genererSyntheseEvenements(fichierPdf, cheminLogo, mailInfo.getNomGestionnaire(), mailInfo.getAdresse(), mailInfo.getFax(), mailInfo.getMail(),
				mailInfo.getSiteInternet(), mailInfo.getValiditePointCirculation(), destinataires, infoRoutieres);
	}

	/**
	 * Writes the whole PDF in order: header, title, page switch, district tables, recipients,
	 * close, then the numbering pass; any iText or I/O failure propagates to the caller after the
	 * stream is closed.
	 */
	public String genererSyntheseEvenements(String fichierPdf, String imageDirPc, String nomDirPc, String adresseDirPc, String faxDirPc, String melDirPc,
			String siteInternetDir, String validitePointCirculation, String[] destinataires, Vector<InfoCirculationRoute> infoRoutieres) throws DocumentException,
			IOException {

		Document document = new Document();
		StringBuffer corpsPointCirculation = new StringBuffer();

		// Recreated on each call, which also refreshes the shared field before the table methods
		// read it.
		bfArialN = BaseFont.createFont("Helvetica", BaseFont.WINANSI, true);

		// Opened before the try, so if opening fails there is nothing to close; once open, the
		// finally block closes it on every path.
		FileOutputStream fluxPdf = new FileOutputStream(new DocumentiText().getNomFichier(fichierPdf));
		try {
		PdfWriter.getInstance(document, fluxPdf);
		document.addTitle("Synth\u00e8se des \u00e9v\u00e8nements");
		document.addAuthor(nomDirPc);
		document.addCreator("SERPE");
		// The false argument means no page number is printed in the footer; setting it before open
		// makes it apply from the first page.
		HeaderFooter foot = new HeaderFooter(new Phrase(nomDirPc + " / " + "Synth\u00e8se des \u00e9v\u00e8nements"), false);
		document.setFooter(foot);
		document.open();


		// One timestamp feeds both formats, so the title date and every district line show the
		// same instant.
		Date dateGeneration = java.util.Calendar.getInstance().getTime();
		// Day and month names follow the JVM default locale, and the literal "à" separates the
		// date from the time.
		SimpleDateFormat date = new SimpleDateFormat("EEEE dd MMMMM yyyy \u00e0 HH:mm");
		String dateGenerationDocument = date.format(dateGeneration);
		SimpleDateFormat dateSlash = new SimpleDateFormat("dd/MM/yyyy \u00e0 HH:mm:ss");
		String dateGenerationDocumentSlash = dateSlash.format(dateGeneration);

		Paragraph entete = new Paragraph();
		// Two-column, borderless layout: the logo on the left and the contact block on the right,
		// with relative widths of 15 to 80.
		Table tableEntete = new Table(2, 1);
		int[] widthTable = { 15, 80 };
		tableEntete.setWidths(widthTable);
		tableEntete.setBorder(Rectangle.NO_BORDER);
		// The logo is read from the given path; if it cannot be loaded the exception leaves the
		// method before any page is written, and no numbering pass runs.
		Image imageDir = Image.getInstance(imageDirPc);
		imageDir.setAlignment(Image.MIDDLE);
		Cell imageMinistere = new Cell(imageDir);
		imageMinistere.setBorder(Rectangle.NO_BORDER);
		tableEntete.addCell(imageMinistere);
		Paragraph paragraphNomDir = new Paragraph(nomDirPc, (new Font(bfArialN, 20, Font.BOLD)));
		paragraphNomDir.setAlignment(PdfPCell.ALIGN_LEFT);
		Paragraph paragraphAddresseDir = new Paragraph(adresseDirPc, (new Font(bfArialN, 8, Font.BOLD)));
		paragraphAddresseDir.setAlignment(PdfPCell.ALIGN_LEFT);
		Paragraph paragraphFaxDir = new Paragraph("fax: " + faxDirPc, (new Font(bfArialN, 8, Font.NORMAL)));
		paragraphFaxDir.setAlignment(PdfPCell.ALIGN_LEFT);
		Paragraph paragraphMelDir = new Paragraph("mail: " + melDirPc, (new Font(bfArialN, 8, Font.NORMAL)));
		paragraphMelDir.setAlignment(PdfPCell.ALIGN_LEFT);
		Cell texteEntete = new Cell();
		texteEntete.setBorder(Rectangle.NO_BORDER);
		texteEntete.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
		texteEntete.setVerticalAlignment(PdfPCell.ALIGN_TOP);
		texteEntete.add(paragraphNomDir);
		texteEntete.add(paragraphAddresseDir);
		texteEntete.add(paragraphFaxDir);
		texteEntete.add(paragraphMelDir);
		Anchor anchor = new Anchor(siteInternetDir);
		anchor.setReference(siteInternetDir);
		anchor.setName(siteInternetDir);
		Paragraph paragraphSiteInternetDir = new Paragraph();
		Chunk pSite = new Chunk("site internet: ", (new Font(bfArialN, 8, Font.NORMAL)));
		// Shows the site address as underlined blue text after the plain "site internet: " label.
		Chunk pSiteLien = new Chunk(siteInternetDir, (new Font(bfArialN, 8, Font.UNDERLINE, Color.blue)));
		paragraphSiteInternetDir.add(pSite);
		paragraphSiteInternetDir.add(pSiteLien);
		paragraphSiteInternetDir.setAlignment(PdfPCell.ALIGN_LEFT);
		texteEntete.add(paragraphSiteInternetDir);
		tableEntete.setSpacing(10.0f);
		tableEntete.addCell(texteEntete);
		// A width of 100 is a percentage, so the header table spans the full text width.
		tableEntete.setWidth(100.0f);
		entete.add(tableEntete);
		document.add(entete);

		Paragraph titre = new Paragraph();
		titre.add((new Paragraph("SYNTHESE DES EVENEMENTS\n", new Font(bfArialN, 20, Font.BOLD | Font.UNDERLINE))));
		titre.add((new Paragraph("SYNTHESE EVENEMENTS\n", new Font(bfArialN, 20, Font.BOLD | Font.UNDERLINE))));
		Phrase phraseDate = new Phrase(dateGenerationDocument + "\n", (new Font(bfArialN, 16, Font.BOLD, this.BLEU_FONCE)));
		titre.add(phraseDate);
		titre.setAlignment(PdfPCell.ALIGN_RIGHT);
		document.add(titre);


		// The new size takes effect at the following newPage, so the header page stays portrait A4
		// and the district tables are laid out on landscape A4.
		document.setPageSize(PageSize.A4.rotate());
		document.newPage();


		// Each district ends with a newPage, so the recipient block starts on a fresh page.
		this.genererTablesDistricts(infoRoutieres, document, dateGenerationDocumentSlash);

		Paragraph destinataire = new Paragraph();
		Phrase destinataireEntete = new Phrase("Destinataires\n", (new Font(bfArialN, 10, Font.ITALIC, Color.gray)));
		destinataire.add(destinataireEntete);
		PdfPTable destinataireTable = new PdfPTable(1);
		Phrase dest = new Phrase();
		// Each recipient becomes one line inside a single cell; an empty array gives an empty
		// cell, and a null array throws before the document is closed.
		for (int i = 0; i < destinataires.length; i++) {

			dest.add(new Phrase(destinataires[i] + "\n", (new Font(bfArialN, 10, Font.ITALIC, Color.gray))));
		}
		PdfPCell destinataireCell = new PdfPCell(dest);
		destinataireTable.addCell(destinataireCell);
		destinataire.add(destinataireTable);
		destinataireTable.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
		// The recipient table takes 40% of the text width and is aligned left.
		destinataireTable.setWidthPercentage(40);
		document.add(destinataire);
		document.close();
		} finally {
			fluxPdf.close();
		}
		// Runs only after both the document and the stream have been closed, on the file name as
		// passed in.
		new DocumentiText().rajoutNumerotationPage(fichierPdf);
		return corpsPointCirculation.toString();
	}

	/**
	 * Builds the district tables as PdfPTable: the department cell's colspan is set to the total
	 * count of negative-direction events across all routes, each route cell's colspan to its
	 * negative plus positive event count, and one row of nine event cells is written per
	 * positive-direction event.
	 */
	private void genererTablesDistricts2(Vector<InfoCirculationRoute> infoRoutieres, Document document, String dateGenerationDocumentSlash)
			throws DocumentException {
		Vector<String> districts = MetiersPublication.getDistrictsInfoCirculation(infoRoutieres);
		for (String district : districts) {
			Paragraph paragraphDistrict = new Paragraph("DISTRICT DE " + district + "\n\n", new Font(bfArialN, 14, Font.UNDERLINE));
			paragraphDistrict.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(paragraphDistrict);
			Paragraph paragraphDate = new Paragraph("\tSynth\u00e8se des \u00e9v\u00e8nements en cours du  " + dateGenerationDocumentSlash + "\n\n",
					new Font(bfArialN, 14, Font.NORMAL));
			document.add(paragraphDate);

			// Eleven columns with relative widths summing to 100: ten at 9 and the last at 10.
			PdfPTable tableEvenement = new PdfPTable(11);
			int[] widthTableEntete = { 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 10 };
			tableEvenement.setWidths(widthTableEntete);
			tableEvenement.setWidthPercentage(100);

			tableEvenement.addCell(getPdfPCellEvenementEntete("DEPARTEMENT", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getPdfPCellEvenementEntete("ROUTE", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getPdfPCellEvenementEntete("SENS", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getPdfPCellEvenementEntete("NATURE EVENEMENT", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getPdfPCellEvenementEntete("DESCRIPTION", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getPdfPCellEvenementEntete("PR DEBUT", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getPdfPCellEvenementEntete("PR FIN", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getPdfPCellEvenementEntete("EMPLACEMENT", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getPdfPCellEvenementEntete("RECTRICTION", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getPdfPCellEvenementEntete("INCIDENCE SUR TRAFIC", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getPdfPCellEvenementEntete("COMMENTAIRE INFO ROUTIERE", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));


			Vector<String> departements = MetiersPublication.getDepartementsInfoCirculation(infoRoutieres);

			for (String departement : departements) {

				Vector<InfoCirculationRoute> vectorRouteSensNegatif = new Vector<InfoCirculationRoute>();
				int nbLigneSpan = 0;
				for (InfoCirculationRoute infoRoute : infoRoutieres) {
					// Counts only negative-direction events; for example, routes with 2 and 1 such
					// events give nbLigneSpan = 3.
					if (infoRoute.getInfoCirculationSensNegatifPourSyntheseEvenement(district, departement).size() > 0) {
						nbLigneSpan = nbLigneSpan + infoRoute.getInfoCirculationSensNegatifPourSyntheseEvenement(district, departement).size();
					}
				}

				PdfPCell cellDepartement = new PdfPCell(new Phrase(departement, (new Font(bfArialN, 10, Font.BOLD))));
				cellDepartement.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellDepartement.setVerticalAlignment(Element.ALIGN_MIDDLE);
				cellDepartement.setColspan(nbLigneSpan);
				tableEvenement.addCell(cellDepartement);
				for (InfoCirculationRoute infoRoute : infoRoutieres) {
					infoRoute.toString();
					Vector<Evenement> vectorEveementNegatif = infoRoute.getInfoCirculationSensNegatifPourSyntheseEvenement(district, departement);
					Vector<Evenement> vectorEveementPositif = infoRoute.getInfoCirculationSensPositifPourSyntheseEvenement(district, departement);
					PdfPCell cellRoute = new PdfPCell(new Phrase(infoRoute.getSensRoute().getRoute(), (new Font(bfArialN, 10, Font.NORMAL))));
					cellRoute.setHorizontalAlignment(Element.ALIGN_CENTER);
					cellRoute.setVerticalAlignment(Element.ALIGN_MIDDLE);
					cellRoute.setColspan(vectorEveementNegatif.size() + vectorEveementPositif.size());
					tableEvenement.addCell(cellRoute);

					for (Evenement evt : vectorEveementPositif) {
						tableEvenement.addCell(getPdfPCellEvenement(infoRoute.getSensRoute().getSensDebut() + "  " + infoRoute.getSensRoute().getSensFin(),
								(new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getPdfPCellEvenement(evt.getString("nature"), (new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getPdfPCellEvenement(evt.getString("description"), (new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getPdfPCellEvenement("" + evt.getPrDeb() + "+" + evt.getDistancePrDeb(), (new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getPdfPCellEvenement("" + evt.getPrFin() + "+" + evt.getDistancePrFin(), (new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getPdfPCellEvenement(evt.getString("emplacement"), (new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getPdfPCellEvenement("", (new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getPdfPCellEvenement("", (new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getPdfPCellEvenement(evt.getSur(), (new Font(bfArialN, 10, Font.NORMAL))));

					}
				}
			}
			// Lets a tall row break across pages instead of moving whole to the next page.
			tableEvenement.setSplitRows(true);
			document.add(tableEvenement);

			document.newPage();
		}
	}

	/**
	 * For each district, writes a centred heading and a date line, then one Table whose first two
	 * columns hold department and route cells spanning several rows, followed by one nine-cell row
	 * per event; every district ends with a page break.
	 */
	private void genererTablesDistricts(Vector<InfoCirculationRoute> infoRoutieres, Document document, String dateGenerationDocumentSlash)
			throws DocumentException {
		Vector<String> districts = MetiersPublication.getDistrictsInfoCirculation(infoRoutieres);
		for (String district : districts) {
			Paragraph paragraphDistrict = new Paragraph("DISTRICT DE " + district + "\n\n", new Font(bfArialN, 14, Font.UNDERLINE));
			paragraphDistrict.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(paragraphDistrict);
			Paragraph paragraphDate = new Paragraph("\tSynth\u00e8se des \u00e9v\u00e8nements en cours du  " + dateGenerationDocumentSlash + "\n\n",
					new Font(bfArialN, 14, Font.NORMAL));
			document.add(paragraphDate);

			// Eleven columns with relative widths summing to 100: ten at 9 and the last at 10.
			Table tableEvenement = new Table(11);
			int[] widthTableEntete = { 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 10 };
			tableEvenement.setWidths(widthTableEntete);

			tableEvenement.addCell(getCellEvenementEntete("DEPARTEMENT", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getCellEvenementEntete("ROUTE", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getCellEvenementEntete("SENS", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getCellEvenementEntete("NATURE EVENEMENT", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getCellEvenementEntete("DESCRIPTION", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getCellEvenementEntete("PR DEBUT", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getCellEvenementEntete("PR FIN", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getCellEvenementEntete("EMPLACEMENT", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getCellEvenementEntete("RECTRICTION", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getCellEvenementEntete("INCIDENCE SUR TRAFIC", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));
			tableEvenement.addCell(getCellEvenementEntete("COMMENTAIRE INFO ROUTIERE", (new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))));


			// The department list comes from all routes, not only this district, so departments
			// with no event here must be dropped by the zero check below.
			Vector<String> departements = MetiersPublication.getDepartementsInfoCirculation(infoRoutieres);
			for (String departement : departements) {

				Vector<InfoCirculationRoute> vectorRouteSensNegatif = new Vector<InfoCirculationRoute>();
				// This sums, across all routes, the events in both directions for this district
				// and department, and uses the total as the department cell's row span.
				int nbLigneSpan = 0;
				for (InfoCirculationRoute infoRoute : infoRoutieres) {
					if (infoRoute.getInfoCirculationSensNegatifPourSyntheseEvenement(district, departement).size() > 0) {
						nbLigneSpan = nbLigneSpan + infoRoute.getInfoCirculationSensNegatifPourSyntheseEvenement(district, departement).size();
					}
					nbLigneSpan = nbLigneSpan + infoRoute.getInfoCirculationSensPositifPourSyntheseEvenement(district, departement).size();
				}

				// Skipping here keeps the grid aligned: a department cell with no event rows
				// beneath it would shift every following cell by one column.
				if (nbLigneSpan == 0) {
					continue;
				}
				Cell cellDepartement = new Cell(new Phrase(departement, (new Font(bfArialN, 10, Font.BOLD))));
				cellDepartement.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellDepartement.setVerticalAlignment(Element.ALIGN_MIDDLE);
				cellDepartement.setRowspan(nbLigneSpan);
				tableEvenement.addCell(cellDepartement);
				for (InfoCirculationRoute infoRoute : infoRoutieres) {
					infoRoute.toString();
					Vector<Evenement> vectorEveementNegatif = infoRoute.getInfoCirculationSensNegatifPourSyntheseEvenement(district, departement);
					Vector<Evenement> vectorEveementPositif = infoRoute.getInfoCirculationSensPositifPourSyntheseEvenement(district, departement);
					// A route with no event in this district and department gets no route cell, so
					// it does not steal a slot from the department's row span.
					if (vectorEveementNegatif.size() + vectorEveementPositif.size() == 0) {
						continue;
					}
					Cell cellRoute = new Cell(new Phrase(infoRoute.getSensRoute().getRoute(), (new Font(bfArialN, 10, Font.NORMAL))));
					cellRoute.setHorizontalAlignment(Element.ALIGN_CENTER);
					cellRoute.setVerticalAlignment(Element.ALIGN_MIDDLE);
					// Spans exactly the rows written by the loop below. For example, 2 positive
					// and 1 negative events span 3 rows, and those 3 rows also count toward the
					// department span.
					cellRoute.setRowspan(vectorEveementNegatif.size() + vectorEveementPositif.size());
					tableEvenement.addCell(cellRoute);

					// Positive-direction events come first, then negative ones. With 2 positive
					// and 1 negative, i = 0 and 1 read positive events 0 and 1, and i = 2 reads
					// negative event 0.
					for (int i = 0; i < vectorEveementPositif.size() + vectorEveementNegatif.size(); i++) {
						boolean sensPositif = i < vectorEveementPositif.size();
						Evenement evt = sensPositif ? vectorEveementPositif.get(i) : vectorEveementNegatif.get(i - vectorEveementPositif.size());
						// The direction label is "start  end" for positive events and "end  start"
						// for negative ones, with two spaces between the ends.
						tableEvenement.addCell(getCellEvenement(sensPositif ? infoRoute.getSensRoute().getSensDebut() + "  " + infoRoute.getSensRoute().getSensFin()
								: infoRoute.getSensRoute().getSensFin() + "  " + infoRoute.getSensRoute().getSensDebut(),
								(new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getCellEvenement(evt.getString("nature"), (new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getCellEvenement(evt.getString("description"), (new Font(bfArialN, 10, Font.NORMAL))));
						// Shows the reference point and the distance from it joined by a plus
						// sign; for example, 12 and 350 give "12+350".
						tableEvenement.addCell(getCellEvenement("" + evt.getPrDeb() + "+" + evt.getDistancePrDeb(), (new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getCellEvenement("" + evt.getPrFin() + "+" + evt.getDistancePrFin(), (new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getCellEvenement(evt.getString("emplacement"), (new Font(bfArialN, 10, Font.NORMAL))));
						// The two empty cells fill the restriction and traffic-impact columns, so
						// each event row has nine cells; with the spanned department and route
						// cells, that makes the eleven columns.
						tableEvenement.addCell(getCellEvenement("", (new Font(bfArialN, 10, Font.NORMAL))));
						tableEvenement.addCell(getCellEvenement("", (new Font(bfArialN, 10, Font.NORMAL))));
						// The last column, the road-information comment, is filled from getSur.
						tableEvenement.addCell(getCellEvenement(evt.getSur(), (new Font(bfArialN, 10, Font.NORMAL))));

					}
				}
			}
			// The table is added only after all its rows are built; the page break that follows
			// makes each district start on its own page.
			document.add(tableEvenement);

			document.newPage();
		}
	}

	/**
	 * Builds a centred header cell for the Table layout; if the Cell constructor rejects the
	 * Phrase, the fallback builds the cell from the bare text, which drops the given font.
	 */
	private Cell getCellEvenementEntete(String nomCell, Font font) {

		Cell c;
		try {
			c = new Cell(new Phrase(nomCell, font));
		} catch (BadElementException e) {
			c = new Cell(nomCell);
		}

		c.setHorizontalAlignment(Element.ALIGN_CENTER);
		c.setVerticalAlignment(Element.ALIGN_MIDDLE);
		return c;
	}

	/**
	 * Header cell for the PdfPTable layout; this constructor throws no checked exception, so no
	 * fallback is needed.
	 */
	private PdfPCell getPdfPCellEvenementEntete(String nomCell, Font font) {

		PdfPCell c = new PdfPCell(new Phrase(nomCell, font));

		c.setHorizontalAlignment(Element.ALIGN_CENTER);
		c.setVerticalAlignment(Element.ALIGN_MIDDLE);
		return c;
	}

	/**
	 * Body cell for the PdfPTable layout, centred on both axes like the header cells.
	 */
	private PdfPCell getPdfPCellEvenement(String nomCell, Font font) {

		PdfPCell c = new PdfPCell(new Phrase(nomCell, font));

		c.setHorizontalAlignment(Element.ALIGN_CENTER);
		c.setVerticalAlignment(Element.ALIGN_MIDDLE);
		return c;
	}

	/**
	 * Body cell for the Table layout, with the same fallback as the header version: if the Phrase
	 * is rejected, the text stays but the font is lost.
	 */
	private Cell getCellEvenement(String nomCell, Font font) {

		Cell c;
		try {
			c = new Cell(new Phrase(nomCell, font));
		} catch (BadElementException e) {
			c = new Cell(nomCell);
		}

		c.setHorizontalAlignment(Element.ALIGN_CENTER);
		c.setVerticalAlignment(Element.ALIGN_MIDDLE);
		return c;
	}

}
