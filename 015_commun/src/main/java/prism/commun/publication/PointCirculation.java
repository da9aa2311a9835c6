/*
 * Builds a traffic-bulletin PDF with iText and, at the same time, a plain-text version of the same
 * road events that is returned as a String. The first overload unpacks a MailInfo into the long
 * overload. The long overload writes a header table with the logo and contact details, a title
 * with the generation time and validity, a column-heading table, one four-column table per road,
 * and then a recipients box. generationTableauRoute fills each road's PDF cells and appends the
 * matching text lines to a shared StringBuffer in the same pass. If building fails, the partial
 * output file is closed and deleted before the error is rethrown.
 */
package prism.commun.publication;

import com.lowagie.text.Anchor;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import prism.commun.Evenement;
import prism.commun.InfoCirculationRoute;
import prism.commun.MailInfo;

public class PointCirculation extends DocumentiText{

	public static String SYNTHESE = "Synthèse générale:";

	/**
	 * Dark blue used for the generation date, the column headings and the direction labels.
	 */
	public Color BLEU_FONCE = new Color(10,2,98);

	/**
	 * Base font for every Font created here; it is null until genererPointCirculation sets it, so
	 * the private table builders only work after that call.
	 */
	BaseFont bfArialN = null;

	
	/**
	 * Passes cheminLogo as the image path and each MailInfo getter to the matching parameter; a
	 * null mailInfo throws NullPointerException before any file is created.
	 */
	public String genererPointCirculation(String fichierPdf, String cheminLogo, MailInfo mailInfo, String[] destinataires, Vector<InfoCirculationRoute> infoRoutieres) throws Exception
	{
		return genererPointCirculation(fichierPdf, cheminLogo, mailInfo.getNomGestionnaire(), mailInfo.getAdresse(), mailInfo.getFax(), mailInfo.getMail(), mailInfo.getSiteInternet(), mailInfo.getValiditePointCirculation(), destinataires, infoRoutieres);
		
	}
	/**
	 * cette méthode genere le fichier pdf pour la messagerie point circulation.
	 * @param fichierPdf
	 * @param imageDirPc
	 * @param nomDirPc
	 * @param adresseDirPc
	 * @param faxDirPc
	 * @param melDirPc
	 * @param siteInternetDir
	 * @param validitePointCirculation
	 * @param destinataires
	 * @param infoRoutieres
	 * @return le message formaté
	 * @throws DocumentException
	 * @throws IOException
	 */
	public String genererPointCirculation(String fichierPdf, String imageDirPc, String  nomDirPc, String adresseDirPc, String faxDirPc, String melDirPc, String siteInternetDir, String  validitePointCirculation, String[] destinataires, Vector<InfoCirculationRoute> infoRoutieres) throws DocumentException, IOException
	{
		Document document = new Document();
		// Collects the plain-text body that is returned, built alongside the PDF tables.
		StringBuffer corpsPointCirculation = new StringBuffer();
		// CP1252 encoding lets the accented French labels such as "Durée" render with the standard
		// Helvetica font.
		bfArialN = BaseFont.createFont("Helvetica", BaseFont.CP1252, true); 
		// The file actually written and, on failure, deleted is the name returned by
		// getNomFichier, not fichierPdf itself.
		String nomFichier = new DocumentiText().getNomFichier(fichierPdf);
		// Opened before the try, so a failure to open the file throws without reaching the cleanup
		// block.
		FileOutputStream fluxPdf = new FileOutputStream( nomFichier );
		try {
		// Metadata and the footer are set before document.open(), which is where iText applies
		// them.
		PdfWriter.getInstance( document, fluxPdf ); 

		document.addTitle("Point Circulation");
		document.addAuthor(nomDirPc);
		document.addCreator("SERPE"); 

		// false turns off the page number in the footer; numbering is added after the file is
		// closed.
		HeaderFooter foot = new HeaderFooter(new Phrase(nomDirPc + " / " + "Point Circulation"),false);
		document.setFooter(foot);
		document.open();
		// gestion entete
		SimpleDateFormat date = new SimpleDateFormat("EEEE dd MMMMM yyyy à HH:mm");
		// The pattern writes full day and month names in the JVM's default locale.
		String dateGenerationDocument =  date.format(Calendar.getInstance().getTime());
		Paragraph entete  = new Paragraph();
		// Two columns in one row; widths 15 and 80 are relative, so the logo gets 15/95 (about
		// 16%) and the contact text about 84%.
		Table tableEntete = new Table(2,1);
		int widthTable[] = {15,80};
		tableEntete.setWidths(widthTable); 
		tableEntete.setBorder(Table.NO_BORDER);
		// Reading the logo can fail on a bad path; the exception reaches the catch block, which
		// deletes the output file.
		Image imageDir = Image.getInstance(imageDirPc);
		imageDir.setAlignment(Image.ALIGN_CENTER);
		Cell imageMinistere = new Cell(imageDir);
		imageMinistere.setBorder(Cell.NO_BORDER);
		
		tableEntete.addCell(imageMinistere);
		Paragraph paragraphNomDir = new Paragraph(nomDirPc,  new Font(bfArialN, 20, Font.BOLD));
		paragraphNomDir.setAlignment(Element.ALIGN_LEFT);
		Paragraph paragraphAddresseDir = new Paragraph (adresseDirPc, new Font(bfArialN, 8, Font.BOLD));
		paragraphAddresseDir.setAlignment(Element.ALIGN_LEFT);
		Paragraph paragraphFaxDir = new Paragraph ("fax: " + faxDirPc, new Font(bfArialN, 8, Font.NORMAL));
		paragraphFaxDir.setAlignment(Element.ALIGN_LEFT);
		Paragraph paragraphMelDir = new Paragraph("mail: " + melDirPc, new Font(bfArialN, 8, Font.NORMAL));
		paragraphMelDir.setAlignment(Element.ALIGN_LEFT);
		Cell texteEntete = new com.lowagie.text.Cell();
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
		Chunk pSite = new Chunk("site internet: " , new Font(bfArialN, 8, Font.NORMAL) );
		Chunk pSiteLien = new Chunk(siteInternetDir, new Font(bfArialN, 8, Font.UNDERLINE, Color.blue) );
		paragraphSiteInternetDir.add(pSite);
		paragraphSiteInternetDir.add(pSiteLien);
		paragraphSiteInternetDir.setAlignment(Element.ALIGN_LEFT);
		texteEntete.add(paragraphSiteInternetDir);
		tableEntete.setSpacing(10);
		tableEntete.addCell(texteEntete);
		// Header table spans the full page width (100 percent).
		tableEntete.setWidth(100);
		entete.add(tableEntete);
		document.add(entete);
		//fin gestion entete
		Paragraph titre  = new Paragraph();
		titre.add(new Paragraph ("POINT CIRCULATION\n",new Font(bfArialN, 20, Font.BOLD | Font.UNDERLINE)));
		Phrase phraseDate = new Phrase(dateGenerationDocument + "\n", new Font(bfArialN, 16, Font.BOLD, BLEU_FONCE));
		titre.add(phraseDate);
		// The validity value is inserted as given, followed by " minutes".
		Phrase phraseEspace = new Phrase("Durée de validité de ce message: " + validitePointCirculation + " minutes", new Font(bfArialN, 10, Font.NORMAL));
		titre.add(phraseEspace);
		titre.setAlignment(Element.ALIGN_RIGHT);
		document.add(titre);
		
		// Uses the same 10/30/30/30 relative widths as the per-road tables, so the headings line
		// up with their columns.
		PdfPTable tableEvenementEntete = new PdfPTable(4);
		int widthTableEntete[] = {10,30,30,30};
		tableEvenementEntete.setWidths(widthTableEntete); 
		tableEvenementEntete.setWidthPercentage(100);
		tableEvenementEntete.addCell(getCellEvenementEntete("Axe", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE)) );
		tableEvenementEntete.addCell(getCellEvenementEntete("Sens", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))  );
		tableEvenementEntete.addCell(getCellEvenementEntete("Perturbation", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE))  );
		tableEvenementEntete.addCell(getCellEvenementEntete("Lieu", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE)) );
		tableEvenementEntete.setSplitRows(true);
		document.add(new Paragraph("\n"));
		document.add(tableEvenementEntete);
		document.add(new Paragraph("\n"));
		// An empty vector adds no road tables and leaves the returned text empty; a blank line
		// follows each road's text block.
		for (InfoCirculationRoute info: infoRoutieres)
		{
			String route = info.getSensRoute().getRoute();
			Vector<Evenement> vPositif = info.getInfoCirculationSensPositif();
			Vector<Evenement> vNegatif = info.getInfoCirculationSensNegatif();
			// Index 0 is the start city and index 1 the end city; the builder relies on that order
			// for both directions.
			PdfPTable tableEvenement = generationTableauRoute(corpsPointCirculation, route, new String[]{info.getSensRoute().getSensDebut(), info.getSensRoute().getSensFin()}, vPositif, vNegatif);
			corpsPointCirculation.append("\n");
				document.add(tableEvenement);
				document.add(new Paragraph("\n"));
		}
		Paragraph destinataire = new Paragraph();
		Phrase destinataireEntete = new Phrase ("Destinataires\n", new Font(bfArialN, 10, Font.ITALIC, Color.gray));
		destinataire.add(destinataireEntete);
		PdfPTable destinataireTable = new PdfPTable(1);
		Phrase dest = new Phrase();
		// All recipients go into one cell, one per line; a null array throws inside the try, so
		// the file is deleted.
		for (int i=0 ; i<destinataires.length; i++)
		{
			dest.add(new Phrase(destinataires[i]+"\n", new Font(bfArialN, 10, Font.ITALIC, Color.gray)));
		}
		PdfPCell destinataireCell = new PdfPCell(dest);
		destinataireTable.addCell(destinataireCell);
		destinataire.add(destinataireTable);
		// Alignment and width are set after the table is put into the paragraph, but before
		// document.add, so they still apply.
		destinataireTable.setHorizontalAlignment(Element.ALIGN_LEFT);
		destinataireTable.setWidthPercentage(40);
		document.add(destinataire);

		// Closing flushes the PDF to the stream; page numbering below needs the finished file.
		document.close();
		} catch (Throwable e) {
			// A partly written PDF is removed; throw e rethrows only what the block declares.
			fluxPdf.close();
			new File(nomFichier).delete();
			throw e;
		}
		
		// Runs only when generation succeeded, and is given fichierPdf rather than nomFichier.
		new DocumentiText().rajoutNumerotationPage(fichierPdf);
		return corpsPointCirculation.toString();
	}

	/**
	 * Generation tableau pour chaque ligne d'événement
	 * @param corpsPointCirculation
	 * @param nomAxe
	 * @param villeAxe
	 * @param vPositif
	 * @param vNegatif
	 * @return
	 * @throws DocumentException
	 */
	private PdfPTable generationTableauRoute(StringBuffer corpsPointCirculation, String nomAxe, String[] villeAxe, Vector<Evenement> vPositif, Vector<Evenement> vNegatif) throws DocumentException
	{
		PdfPTable tableEvenement = new PdfPTable(4);
		int widthTableEvenement[] = {10,30,30,30};
		tableEvenement.setWidths(widthTableEvenement); 
		tableEvenement.setWidthPercentage(100);


		Phrase phrasePertubationPositif = new Phrase();
		Phrase phraseLieuPositif = new Phrase();
		// For axis "A1", cities {"X","Y"}, one positive event and no negative ones, the text
		// becomes "A1\n  X-Y\n  --> pert - lieu\n  Y-X\n  --> RAS\n".
		corpsPointCirculation.append(nomAxe + "\n");
		corpsPointCirculation.append("  " + villeAxe[0]+ "-"+ villeAxe[1]+"\n");
		// A null or empty list shows "RAS" in the disturbance cell and leaves the location cell
		// empty.
		if (vPositif != null && vPositif.size()>0)
		{
			for (Evenement positif : vPositif)
			{
				String perturbationPositif = InfoCirculationRoute.getPerturbation(positif);
				String lieuPositif = InfoCirculationRoute.getLieu(positif);
				// Each event adds one line to the disturbance cell and one to the location cell,
				// so the two columns stay aligned line for line.
				phrasePertubationPositif.add(perturbationPositif + "\n");
				phraseLieuPositif.add(lieuPositif + "\n");
				corpsPointCirculation.append("  --> " + perturbationPositif + " - " + lieuPositif +"\n");
			}
		}
		else
		{
			phrasePertubationPositif.add("RAS");
			corpsPointCirculation.append("  --> RAS\n");
		}

		// The cells are created after the loop so each holds every line; the four cells follow the
		// heading order: axis, direction, disturbance, location.
		PdfPCell pertubationsPositifs = new PdfPCell(phrasePertubationPositif);
		PdfPCell lieuPositifs = new PdfPCell(phraseLieuPositif);
		tableEvenement.addCell( new Phrase(nomAxe,new Font(bfArialN, 12, Font.BOLD)));
		tableEvenement.addCell( new Phrase( villeAxe[0]+"-"+villeAxe[1], new Font(bfArialN, 12, Font.BOLD, BLEU_FONCE)));
		tableEvenement.addCell(pertubationsPositifs);
		tableEvenement.addCell(lieuPositifs);

		

		Phrase phrasePertubationNegatif = new Phrase();
		Phrase phraseLieuNegatif = new Phrase();
		// The reverse direction swaps the city order, so "X-Y" becomes "Y-X" in both the text and
		// the table.
		corpsPointCirculation.append("  " + villeAxe[1]+ "-"+ villeAxe[0]+"\n");
		if (vNegatif != null && vNegatif.size()>0)
		{
			for (Evenement negatif : vNegatif)
			{
				String perturbationNegatif = InfoCirculationRoute.getPerturbation(negatif);
				String lieuNegatif = InfoCirculationRoute.getLieu(negatif);

				phrasePertubationNegatif.add(perturbationNegatif+ "\n");
				phraseLieuNegatif.add(lieuNegatif + "\n");

				corpsPointCirculation.append("  --> " + perturbationNegatif + " - " + lieuNegatif +"\n");
			}
		}
		else
		{
			phrasePertubationNegatif.add("RAS");
			corpsPointCirculation.append("  --> RAS\n");
		}

		PdfPCell pertubationsNegatif = new PdfPCell(phrasePertubationNegatif);
		PdfPCell lieuNegatif = new PdfPCell(phraseLieuNegatif);
		// The axis name is repeated on the second row, so each row reads on its own.
		tableEvenement.addCell( new Phrase(nomAxe, new Font(bfArialN, 12, Font.BOLD)));
		tableEvenement.addCell( new Phrase( villeAxe[1]+"-"+villeAxe[0], new Font(bfArialN, 12, Font.BOLD,  BLEU_FONCE)));
		tableEvenement.addCell(pertubationsNegatif);
		tableEvenement.addCell(lieuNegatif);
		return tableEvenement;
	}

	/**
	 * génération de tableau pour ligne route plus de trafic
	 * @param axe
	 * @param villeAxe
	 * @return
	 * @throws DocumentException
	 */
	private PdfPTable generationTableauRoute(String axe, String[] villeAxe, String notesType, String commentaire) throws DocumentException
	{
		// Builds a fixed two-row table and writes nothing to any StringBuffer; the reverse
		// direction always shows "RAS" with an empty location.
		PdfPTable tableEvenement = new PdfPTable(4);
		int widthTableEvenement[] = {10,30,30,30};
		tableEvenement.setWidths(widthTableEvenement); 
		tableEvenement.setWidthPercentage(100);
	
		
		tableEvenement.addCell( new Phrase(axe,new Font(bfArialN, 12, Font.BOLD)));
		tableEvenement.addCell( new Phrase( villeAxe[0]+"-"+villeAxe[1], new Font(bfArialN, 12, Font.BOLD, BLEU_FONCE)));
		// addCell(String) uses the table's default font, not bfArialN.
		tableEvenement.addCell(notesType);
		tableEvenement.addCell(commentaire);
		
		tableEvenement.addCell( new Phrase(axe,new Font(bfArialN, 12, Font.BOLD)));
		tableEvenement.addCell( new Phrase( villeAxe[1]+"-"+villeAxe[0], new Font(bfArialN, 12, Font.BOLD, BLEU_FONCE)));
		tableEvenement.addCell("RAS");
		tableEvenement.addCell("");


		return tableEvenement;
	}
	
	private PdfPCell getCellEvenementEntete(String nomCell, Font font )
	{
		// Heading cells are centred both ways on a light grey background (213,220,220).
		PdfPCell c = new PdfPCell(new Phrase(nomCell,font));
		c.setHorizontalAlignment(Cell.ALIGN_CENTER);
		c.setVerticalAlignment(Element.ALIGN_MIDDLE);
		c.setBackgroundColor(new Color(213,220,220));
		return c;
	}
}
