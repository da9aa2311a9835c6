/*
 * Writes an events summary as a PDF with iText: a portrait cover page with the manager's logo,
 * name, contacts and the generation date, then one landscape page per district holding an
 * eleven-column table of current road events, then a boxed list of recipients. The MailInfo
 * overload passes its fields to the ten-argument genererSyntheseEvenements, which opens the file,
 * sets metadata and footer, draws the cover and hands the open Document to genererTablesDistricts.
 * The bfArialN font field is set at the start of that method and read by the table builders, so
 * they must only run after it. Table cells come from small helpers that center their text both
 * ways.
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

public class SyntheseEvenements extends DocumentiText {
	
	public static String SYNTHESE = "Synth\u00e8se g\u00e9n\u00e9rale:";
	/**
	 * Dark blue used for the column headings and for the generation date in the title.
	 */
	public Color BLEU_FONCE = new Color(10,2,98);
	/**
	 * Helvetica base font with CP1252 encoding, stays null until the ten-argument
	 * genererSyntheseEvenements sets it, then is shared with the table builders; two concurrent
	 * calls on one instance would share this field.
	 */
	BaseFont bfArialN = null;
		
	/**
	 * Unpacks the MailInfo into the full overload: cheminLogo becomes the logo image path, and the
	 * manager name becomes author, footer text and cover heading.
	 */
	public String genererSyntheseEvenements(String fichierPdf, String cheminLogo, MailInfo mailInfo, String[] destinataires, Vector<InfoCirculationRoute> infoRoutieres ) throws Exception {
		return genererSyntheseEvenements(fichierPdf, cheminLogo, mailInfo.getNomGestionnaire(), mailInfo.getAdresse(), mailInfo.getFax(), mailInfo.getMail(), mailInfo.getSiteInternet(), mailInfo.getValiditePointCirculation(),destinataires,infoRoutieres);
	}
	
	/**
	 * Builds the whole PDF, then passes the finished file to rajoutNumerotationPage. Throws if the
	 * logo or the output file cannot be opened; a null destinataires array fails only when the
	 * recipients are listed, after the district tables are written.
	 */
	public String genererSyntheseEvenements(String fichierPdf, String imageDirPc, String nomDirPc, String adresseDirPc,
			String faxDirPc, String melDirPc, String siteInternetDir, String validitePointCirculation,String[] destinataires,Vector<InfoCirculationRoute> infoRoutieres) throws DocumentException, IOException {
		// A Document built with no arguments starts on iText's default A4 portrait page, which the
		// cover uses.
		Document document = new Document();
		StringBuffer corpsPointCirculation = new StringBuffer();
		// The third argument asks for the font to be embedded; it must exist before any Font below
		// is built from it, including those in genererTablesDistricts.
		bfArialN = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, true);
		// The output path comes from getNomFichier on a fresh DocumentiText; the stream is opened
		// before the try, so a failure here leaves nothing to close.
		FileOutputStream fluxPdf = new FileOutputStream(new DocumentiText().getNomFichier(fichierPdf));
		try {
		// Binds the writer to the stream; this must come before open().
		PdfWriter.getInstance(document,fluxPdf);
		// Metadata and footer are set before open() so they reach the file properties and the very
		// first page.
		document.addTitle("Synth\u00e8se des \u00e9v\u00e8nements");
		document.addAuthor(nomDirPc);
		document.addCreator("SERPE");
		// The false argument keeps iText from appending a page number to the footer text.
		HeaderFooter foot = new HeaderFooter (new Phrase( nomDirPc + " / " + "Synth\u00e8se des \u00e9v\u00e8nements"), false);
	    document.setFooter (foot);
		document.open();
		// One timestamp feeds both formats, so the cover date and every district heading show the
		// same instant; weekday and month names follow the default locale.
		Date dateGeneration = Calendar.getInstance().getTime();
		SimpleDateFormat date = new SimpleDateFormat("EEEE dd MMMMM yyyy \u00e0 HH:mm");
		String dateGenerationDocument = date.format(dateGeneration);
		SimpleDateFormat dateSlash = new SimpleDateFormat("dd/MM/yyyy \u00e0 HH:mm:ss");
		String dateGenerationDocumentSlash = dateSlash.format(dateGeneration);
		Paragraph entete = new Paragraph();
		// Two-column, one-row layout: logo on the left, contact block on the right, in relative
		// widths 15 to 80, stretched to full width further down.
		Table tableEntete = new Table(2, 1);
		int[] widthTable = { 15, 80 };
		tableEntete.setWidths(widthTable);
		tableEntete.setBorder(Table.NO_BORDER);
		// The logo path must name a readable image, otherwise Image.getInstance throws and the
		// finally block still closes the stream.
		Image imageDir = Image.getInstance(imageDirPc);
		imageDir.setAlignment(Element.ALIGN_CENTER);
		Cell imageMinistere = new Cell(imageDir);
		imageMinistere.setBorder(Cell.NO_BORDER);
		tableEntete.addCell(imageMinistere);
		Paragraph paragraphNomDir = new Paragraph(nomDirPc, new Font(
				bfArialN, 20, Font.BOLD));
		paragraphNomDir.setAlignment(Element.ALIGN_LEFT);
		Paragraph paragraphAddresseDir = new Paragraph(adresseDirPc,
				new Font(bfArialN, 8, Font.BOLD));
		paragraphAddresseDir.setAlignment(Element.ALIGN_LEFT);
		Paragraph paragraphFaxDir = new Paragraph("fax: " + faxDirPc,
				new Font(bfArialN, 8, Font.NORMAL));
		paragraphFaxDir.setAlignment(Element.ALIGN_LEFT);
		Paragraph paragraphMelDir = new Paragraph("mail: " + melDirPc,
				new Font(bfArialN, 8, Font.NORMAL));
		paragraphMelDir.setAlignment(Element.ALIGN_LEFT);
		Cell texteEntete = new Cell();
		texteEntete.setBorder(Cell.NO_BORDER);
		texteEntete.setHorizontalAlignment(Cell.ALIGN_LEFT);
		texteEntete.setVerticalAlignment(Cell.ALIGN_TOP);
		texteEntete.add(paragraphNomDir);
		texteEntete.add(paragraphAddresseDir);
		texteEntete.add(paragraphFaxDir);
		texteEntete.add(paragraphMelDir);
		Anchor anchor = new Anchor(siteInternetDir);
		anchor.setReference(siteInternetDir);
		anchor.setName(siteInternetDir);
		Paragraph paragraphSiteInternetDir = new Paragraph();
		// The site address is shown as underlined blue text after its label.
		Chunk pSite = new Chunk("site internet: ", new Font(bfArialN, 8,
				Font.NORMAL));
		Chunk pSiteLien = new Chunk(siteInternetDir, new Font(bfArialN, 8,
				Font.UNDERLINE, Color.blue));
		paragraphSiteInternetDir.add(pSite);
		paragraphSiteInternetDir.add(pSiteLien);
		paragraphSiteInternetDir.setAlignment(Element.ALIGN_LEFT);
		texteEntete.add(paragraphSiteInternetDir);
		tableEntete.setSpacing(10);
		tableEntete.addCell(texteEntete);
		tableEntete.setWidth(100);
		entete.add(tableEntete);
		document.add(entete);
		// The title block is right-aligned and ends with the long-form generation date in dark
		// blue.
		Paragraph titre = new Paragraph();
		titre.add(new Paragraph("SYNTHESE DES EVENEMENTS\n", new Font(bfArialN, 20,
				Font.BOLD | Font.UNDERLINE)));
		titre.add(new Paragraph("SYNTHESE EVENEMENTS\n", new Font(bfArialN, 20,
				Font.BOLD | Font.UNDERLINE)));
		Phrase phraseDate = new Phrase(dateGenerationDocument + "\n", new Font(
				bfArialN, 16, Font.BOLD, this.BLEU_FONCE));
		titre.add(phraseDate);
		titre.setAlignment(Element.ALIGN_RIGHT);
		document.add(titre);
		// iText applies a new page size from the next page on, so the cover stays portrait and
		// newPage opens the first landscape page for the district tables.
		document.setPageSize( PageSize.A4.rotate() );
		document.newPage();
		// Adds one titled table per district, each followed by a page break, so the recipients
		// start on a fresh landscape page.
		genererTablesDistricts(infoRoutieres,document,dateGenerationDocumentSlash);
		Paragraph destinataire = new Paragraph();
		Phrase destinataireEntete = new Phrase("Destinataires\n",new Font(bfArialN, 10,Font.ITALIC,Color.gray));
		destinataire.add(destinataireEntete);
		// A single-column table with one cell holding every recipient on its own line, framed by
		// the cell border; an empty array yields an empty frame.
		PdfPTable destinataireTable = new PdfPTable(1);
		Phrase dest = new Phrase();
		for(int i=0;i<destinataires.length;i++) {
			dest.add(new Phrase(destinataires[i]+"\n",new Font(bfArialN, 10,Font.ITALIC,Color.gray)));
		}
		PdfPCell destinataireCell = new PdfPCell(dest);
		destinataireTable.addCell(destinataireCell);
		destinataire.add(destinataireTable);
		// Alignment and width are set after the table is placed in the paragraph, which still
		// takes effect because the paragraph holds this same table object and is only rendered by
		// document.add below.
		destinataireTable.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);
		destinataireTable.setWidthPercentage(40);
		document.add(destinataire);
		// Closing the document writes out the last page; the finally block closes the stream even
		// when building fails part way.
		document.close();
		} finally {
			fluxPdf.close();
		}
		// Runs only after the stream is closed, so it works on the complete file written above.
		new DocumentiText().rajoutNumerotationPage(fichierPdf);
		return corpsPointCirculation.toString();
	}
	 
	
	
	private void genererTablesDistricts2(Vector<InfoCirculationRoute> infoRoutieres,Document document,String dateGenerationDocumentSlash) throws DocumentException {
		Vector<String> districts = MetiersPublication.getDistrictsInfoCirculation(infoRoutieres);
		for(String district : districts) {
			Paragraph paragraphDistrict = new Paragraph("DISTRICT DE "+district+"\n\n",new Font(bfArialN,14,Font.UNDERLINE));
			paragraphDistrict.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(paragraphDistrict);
			Paragraph paragraphDate = new Paragraph("\tSynth\u00e8se des \u00e9v\u00e8nements en cours du  "+dateGenerationDocumentSlash+"\n\n",new Font(bfArialN,14,Font.NORMAL));
			document.add(paragraphDate);
			PdfPTable tableEvenement = new PdfPTable(11);
			int[] widthTableEntete = { 9,9,9,9,9,9,9,9,9,9,10 };
			tableEvenement.setWidths(widthTableEntete);
			tableEvenement.setWidthPercentage(100);
			tableEvenement.addCell(getPdfPCellEvenementEntete("DEPARTEMENT", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getPdfPCellEvenementEntete("ROUTE", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getPdfPCellEvenementEntete("SENS", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getPdfPCellEvenementEntete("NATURE EVENEMENT", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getPdfPCellEvenementEntete("DESCRIPTION", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getPdfPCellEvenementEntete("PR DEBUT", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getPdfPCellEvenementEntete("PR FIN", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getPdfPCellEvenementEntete("EMPLACEMENT", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getPdfPCellEvenementEntete("RECTRICTION", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getPdfPCellEvenementEntete("INCIDENCE SUR TRAFIC", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getPdfPCellEvenementEntete("COMMENTAIRE INFO ROUTIERE", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			Vector<String> departements = MetiersPublication.getDepartementsInfoCirculation(infoRoutieres);
			for(String departement : departements) {
				int nbLigneSpan = 0;
				for(InfoCirculationRoute infoRoute : infoRoutieres) {
					if (infoRoute.getInfoCirculationSensNegatifPourSyntheseEvenement(district,departement).size() > 0) {
						nbLigneSpan = nbLigneSpan + infoRoute.getInfoCirculationSensNegatifPourSyntheseEvenement(district,departement).size();
					}
				}
				PdfPCell cellDepartement = new PdfPCell(new Phrase(departement, new Font(bfArialN,10,Font.BOLD)));
				cellDepartement.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cellDepartement.setVerticalAlignment(Cell.ALIGN_MIDDLE);
				cellDepartement.setColspan(nbLigneSpan);
				tableEvenement.addCell(cellDepartement);
				for(InfoCirculationRoute infoRoute : infoRoutieres) {
					infoRoute.toString(); 
					Vector<Evenement>vectorEveementNegatif = infoRoute.getInfoCirculationSensNegatifPourSyntheseEvenement(district,departement);
					Vector<Evenement> vectorEveementPositif = infoRoute.getInfoCirculationSensPositifPourSyntheseEvenement(district,departement);
					PdfPCell cellRoute = new PdfPCell(new Phrase(infoRoute.getSensRoute().getRoute(), new Font(bfArialN,10,Font.NORMAL)));
					cellRoute.setHorizontalAlignment(Cell.ALIGN_CENTER);
					cellRoute.setVerticalAlignment(Cell.ALIGN_MIDDLE);
					cellRoute.setColspan(vectorEveementNegatif.size()+vectorEveementPositif.size());
					tableEvenement.addCell(cellRoute);
					for (Evenement evt : vectorEveementPositif) {
						tableEvenement.addCell(getPdfPCellEvenement(infoRoute.getSensRoute().getSensDebut() + "  " + infoRoute.getSensRoute().getSensFin(), new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getPdfPCellEvenement(evt.getString("nature"), new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getPdfPCellEvenement(evt.getString("description"), new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getPdfPCellEvenement(evt.getPrDeb()+"+"+evt.getDistancePrDeb(), new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getPdfPCellEvenement(evt.getPrFin()+"+"+evt.getDistancePrFin(), new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getPdfPCellEvenement(evt.getString("emplacement"), new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getPdfPCellEvenement("", new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getPdfPCellEvenement("", new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getPdfPCellEvenement(evt.getSur(), new Font(bfArialN,10,Font.NORMAL)));
					}
				}
			}

			tableEvenement.setSplitRows(true);
			document.add(tableEvenement);
			document.newPage();
		}
	}
	
	/**
	 * For each district, writes a centered heading, a date line and an eleven-column Table: a
	 * heading row, then one row per event, with the department cell and each route cell spanning
	 * the rows of their events. Districts and departments come from MetiersPublication; the
	 * department list is taken over all routes, not per district, so departments with no event
	 * here are skipped. Each district ends with a page break.
	 */
	private void genererTablesDistricts(Vector<InfoCirculationRoute> infoRoutieres,Document document,String dateGenerationDocumentSlash) throws DocumentException {
		Vector<String> districts = MetiersPublication.getDistrictsInfoCirculation(infoRoutieres);
		for(String district : districts) {
			Paragraph paragraphDistrict = new Paragraph("DISTRICT DE "+district+"\n\n",new Font(bfArialN,14,Font.UNDERLINE));
			paragraphDistrict.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(paragraphDistrict);
			Paragraph paragraphDate = new Paragraph("\tSynth\u00e8se des \u00e9v\u00e8nements en cours du  "+dateGenerationDocumentSlash+"\n\n",new Font(bfArialN,14,Font.NORMAL));
			document.add(paragraphDate);
			Table tableEvenement = new Table(11);
			// Relative widths summing to 100: ten columns at 9 and the last, comment column at 10.
			int[] widthTableEntete = { 9,9,9,9,9,9,9,9,9,9,10 };
			tableEvenement.setWidths(widthTableEntete);
			// The heading row fills exactly the 11 columns; adding or removing a heading means
			// changing the Table size and the widths array too.
			tableEvenement.addCell(getCellEvenementEntete("DEPARTEMENT", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getCellEvenementEntete("ROUTE", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getCellEvenementEntete("SENS", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getCellEvenementEntete("NATURE EVENEMENT", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getCellEvenementEntete("DESCRIPTION", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getCellEvenementEntete("PR DEBUT", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getCellEvenementEntete("PR FIN", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getCellEvenementEntete("EMPLACEMENT", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getCellEvenementEntete("RECTRICTION", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getCellEvenementEntete("INCIDENCE SUR TRAFIC", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			tableEvenement.addCell(getCellEvenementEntete("COMMENTAIRE INFO ROUTIERE", new Font(bfArialN,10,Font.BOLD,this.BLEU_FONCE)));
			Vector<String> departements = MetiersPublication.getDepartementsInfoCirculation(infoRoutieres);
			for(String departement : departements) {
				// nbLigneSpan adds up the negative- and positive-sense events of every route for this
				// district and department, e.g. 2 + 0 + 3 gives a rowspan of 5.
				int nbLigneSpan = 0;
				for(InfoCirculationRoute infoRoute : infoRoutieres) {
					if (infoRoute.getInfoCirculationSensNegatifPourSyntheseEvenement(district,departement).size() > 0) {
						nbLigneSpan = nbLigneSpan + infoRoute.getInfoCirculationSensNegatifPourSyntheseEvenement(district,departement).size();
					}
					nbLigneSpan = nbLigneSpan + infoRoute.getInfoCirculationSensPositifPourSyntheseEvenement(district,departement).size();
				}
				// A department with no event in this district gets no cell at all, which also
				// avoids a row span of zero.
				if (nbLigneSpan == 0) {
					continue;
				}
				// The department cell spans every event row of every route below it; the span and
				// the rows written come from the same two getters, so they must stay in step or
				// the following cells shift into the wrong columns.
				Cell cellDepartement = new Cell(new Phrase(departement, new Font(bfArialN,10,Font.BOLD)));
				cellDepartement.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cellDepartement.setVerticalAlignment(Cell.ALIGN_MIDDLE);
				cellDepartement.setRowspan(nbLigneSpan);
				tableEvenement.addCell(cellDepartement);
				// Routes are walked in the same order as in the count above, so all their rows
				// land under the department cell.
				for(InfoCirculationRoute infoRoute : infoRoutieres) {
					infoRoute.toString(); 
					Vector<Evenement>vectorEveementNegatif = infoRoute.getInfoCirculationSensNegatifPourSyntheseEvenement(district,departement);
					Vector<Evenement> vectorEveementPositif = infoRoute.getInfoCirculationSensPositifPourSyntheseEvenement(district,departement);
					// The route cell fills the second column for all of that route's events; a
					// route with no events here is not added, since its cell would span zero rows.
					Cell cellRoute = new Cell(new Phrase(infoRoute.getSensRoute().getRoute(), new Font(bfArialN,10,Font.NORMAL)));
					cellRoute.setHorizontalAlignment(Cell.ALIGN_CENTER);
					cellRoute.setVerticalAlignment(Cell.ALIGN_MIDDLE);
					cellRoute.setRowspan(vectorEveementNegatif.size()+vectorEveementPositif.size());
					if (vectorEveementNegatif.size()+vectorEveementPositif.size() > 0) {
						tableEvenement.addCell(cellRoute);
					}
					// Positive-sense events come first, then negative ones; the split at
					// vectorEveementPositif.size() decides which way the direction is written.
					Vector<Evenement> vectorEvenements = new Vector<Evenement>(vectorEveementPositif);
					vectorEvenements.addAll(vectorEveementNegatif);
					for (int i = 0; i < vectorEvenements.size(); i++) {
						Evenement evt = vectorEvenements.get(i);
						// The direction reads as the start and end labels joined by two spaces,
						// in reverse order for negative-sense events.
						String sens = i < vectorEveementPositif.size()
								? infoRoute.getSensRoute().getSensDebut() + "  " + infoRoute.getSensRoute().getSensFin()
								: infoRoute.getSensRoute().getSensFin() + "  " + infoRoute.getSensRoute().getSensDebut();
						// Nine cells per event fill the columns left open by the department and
						// route spans: 2 spanned plus 9 gives the 11 of the heading row, so every
						// event row must add exactly nine cells.
						tableEvenement.addCell(getCellEvenement(sens, new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getCellEvenement(evt.getString("nature"), new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getCellEvenement(evt.getString("description"), new Font(bfArialN,10,Font.NORMAL)));
						// Start and end positions are written as PR, a plus sign and the distance,
						// e.g. 12 and 350 give 12+350.
						tableEvenement.addCell(getCellEvenement(evt.getPrDeb()+"+"+evt.getDistancePrDeb(), new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getCellEvenement(evt.getPrFin()+"+"+evt.getDistancePrFin(), new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getCellEvenement(evt.getString("emplacement"), new Font(bfArialN,10,Font.NORMAL)));
						// The RECTRICTION and traffic-impact columns get empty cells; getSur fills
						// the comment column that closes the row.
						tableEvenement.addCell(getCellEvenement("", new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getCellEvenement("", new Font(bfArialN,10,Font.NORMAL)));
						tableEvenement.addCell(getCellEvenement(evt.getSur(), new Font(bfArialN,10,Font.NORMAL)));
					}
				}
			}
			// The Table is added only after all rows are in, so every span is complete; newPage
			// then starts the next district on its own page.
			document.add(tableEvenement);
			document.newPage();
		}
	}
	
	/**
	 * Builds a heading cell with the text in the given font, centered both ways; if the Phrase is
	 * rejected with BadElementException, it falls back to a plain-text Cell without that font.
	 */
	private Cell getCellEvenementEntete(String nomCell,Font font) {
		Cell c;
		try {
			c = new Cell(new Phrase(nomCell, font));
		} catch (BadElementException e) {
			c = new Cell(nomCell);
		}
		c.setHorizontalAlignment(Cell.ALIGN_CENTER);
		c.setVerticalAlignment(Cell.ALIGN_MIDDLE);
		return c;
	}
	
	private PdfPCell getPdfPCellEvenementEntete(String nomCell,Font font) {
		PdfPCell c;
		c = new PdfPCell(new Phrase(nomCell, font));
		c.setHorizontalAlignment(Cell.ALIGN_CENTER);
		c.setVerticalAlignment(Cell.ALIGN_MIDDLE);
		return c;
	}	

	private PdfPCell getPdfPCellEvenement(String nomCell,Font font) {
		PdfPCell c;
		c = new PdfPCell(new Phrase(nomCell, font));
		c.setHorizontalAlignment(Cell.ALIGN_CENTER);
		c.setVerticalAlignment(Cell.ALIGN_MIDDLE);
		return c;
	}	
	
	/**
	 * Same construction and fallback as getCellEvenementEntete, used for the body cells of
	 * genererTablesDistricts.
	 */
	private Cell getCellEvenement(String nomCell,Font font) {
		Cell c;
		try {
			c = new Cell(new Phrase(nomCell, font));
		} catch (BadElementException e) {
			c = new Cell(nomCell);
		}
		c.setHorizontalAlignment(Cell.ALIGN_CENTER);
		c.setVerticalAlignment(Cell.ALIGN_MIDDLE);
		return c;
	}
}
