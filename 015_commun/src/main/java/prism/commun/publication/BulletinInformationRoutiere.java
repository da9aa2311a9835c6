/*
 * Builds a road-information bulletin as a PDF and returns a plain-text copy of the same content.
 * The MailInfo overload unpacks sender details into the main generator. The generator lays out the
 * document in order: sender header, title and date, recipients grid, event summary, location
 * table, and a dated history of comments. The PDF is first written to a temporary file named by
 * the inherited helper. That file is then re-stamped with page numbers into the requested path.
 * The two cell helpers share one grey-background, left/middle style for table headers.
 */
package prism.commun.publication;

import com.lowagie.text.Anchor;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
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

import gls.outils.ConstantesGLS;
import gls.outils.GLS;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import prism.commun.Commentaire;
import prism.commun.Evenement;
import prism.commun.MailInfo;
import prism.commun.Nature;
import prism.commun.NaturesPrism;
import prism.commun.evenement.evenementinfo.ui.EvenementInfoAccidentDonneesComplementaires;

public class BulletinInformationRoutiere extends DocumentiText{
	
	/**
	 * Light grey background shared by the label cells of the event, location, qualification and
	 * history tables.
	 */
	private final static Color GRIS_CLAIR = new Color(213,220,220);
	public static String SYNTHESE = "Synthèse générale:";
	
	//Couleurs
	public Color BLEU_FONCE = new Color(10,2,98);
	
	//Fonts
	BaseFont bfArialN = null;
	
	/**
	 * Génère le bulletin à partir des coordonnées contenues dans mailInfo.
	 * @throws Exception 
	 */
	public String genererBulletinInformationRoutiere(String fichierPdf, String imageDirPc,MailInfo mailInfo,String[]destinataires,Evenement evenement,Vector<Commentaire> commentaires) throws Exception{
		// Delegates to the full overload, taking the sender name, address, fax, mail and website
		// from mailInfo in that parameter order.
		return genererBulletinInformationRoutiere(fichierPdf, imageDirPc,mailInfo.getNomGestionnaire(), mailInfo.getAdresse(),mailInfo.getFax(),mailInfo.getMail(),mailInfo.getSiteInternet(),destinataires,evenement,commentaires);
	}//*** Fin de genererBulletinInformationRoutiere ***//

	/**
	 * Génère le bulletin PDF et retourne son contenu sous forme de texte.
	 */
	public String genererBulletinInformationRoutiere(String fichierPdf, String imageDirPc, String nomDirPc,
			String adresseDirPc, String faxDirPc, String melDirPc,
			String siteInternetDir,String[]destinataires,Evenement evenement,Vector<Commentaire> commentaires) throws DocumentException, IOException{
		// The text buffer is filled alongside the PDF, so the returned string follows the same
		// order as the document sections.
		Document document = new Document();
		StringBuffer corpsBulletinInfoRoutiere = new StringBuffer();
		//Ecriture de PDF
		FileOutputStream fluxPdf = new FileOutputStream(new DocumentiText().getNomFichier(fichierPdf));
		// The finally block closes the output stream even when layout fails; in that case the
		// exception propagates and the page-numbering step is never reached.
		try {
		PdfWriter writer = PdfWriter.getInstance(document, fluxPdf);
		document.addTitle("Bulletin information routière");
		document.addAuthor(nomDirPc);
		document.addCreator("SERPE");
		// This footer is set before open() so it applies from the first page; the "page/total"
		// numbers are stamped separately at the end.
		HeaderFooter foot = new HeaderFooter(new Phrase(writer.getPageNumber()), false);
        foot.setAlignment(HeaderFooter.ALIGN_RIGHT);
		document.setFooter(foot);
		
		// Metadata and footer must be set before open(); content can only be added after it.
		document.open();
		// Day and month names come from the JVM default locale, since no locale is passed to
		// SimpleDateFormat.
		SimpleDateFormat date = new SimpleDateFormat("EEEE dd MMMMM yyyy à HH:mm");
		String dateGenerationDocument = date.format(Calendar.getInstance().getTime());
				
		//Entête
		Paragraph entete = new Paragraph();
		// Two-column header: relative widths 15 and 80 give the logo column about 16% and the text
		// column about 84% of the table.
		Table tableEntete = new Table(2,1);
		int widthTable[] = {15,80};
		tableEntete.setWidths(widthTable);
		tableEntete.setBorder(Table.NO_BORDER);
		// Image.getInstance reads the logo from the given path; a missing or unreadable file
		// throws and aborts generation.
		Image imageDir = Image.getInstance(imageDirPc);
		imageDir.setAlignment(HeaderFooter.ALIGN_CENTER);
		Cell imageMinistere = new Cell(imageDir);
		imageMinistere.setBorder(Cell.NO_BORDER);
		tableEntete.addCell(imageMinistere);
		
		// Stored in the field so every Font below shares one embedded Helvetica base font with
		// CP1252 encoding, which covers accented French characters.
		bfArialN = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.EMBEDDED);
		Paragraph paragraphNomDir = new Paragraph(nomDirPc, new Font(bfArialN, 20,Font.BOLD));
		paragraphNomDir.setAlignment(Paragraph.ALIGN_LEFT);
		Paragraph paragraphAddresseDir = new Paragraph(adresseDirPc,new Font(bfArialN, 8,Font.BOLD));
		paragraphAddresseDir.setAlignment(Paragraph.ALIGN_LEFT);
		
		Paragraph paragraphFaxDir = new Paragraph("fax: "+faxDirPc, new Font(bfArialN, 8,Font.NORMAL));
		paragraphFaxDir.setAlignment(Paragraph.ALIGN_LEFT);
		
	    Paragraph paragraphMelDir = new Paragraph("mail: "+melDirPc, new Font(bfArialN, 8,Font.NORMAL));
	    paragraphMelDir.setAlignment(Paragraph.ALIGN_LEFT);
	    
	    Cell texteEntete = new Cell();
	    texteEntete.setBorder(Cell.NO_BORDER);
	    texteEntete.setHorizontalAlignment(Cell.ALIGN_LEFT);
	    texteEntete.setVerticalAlignment(Cell.ALIGN_TOP);
	    texteEntete.add(paragraphNomDir);
	    texteEntete.add(paragraphAddresseDir);
	    texteEntete.add(paragraphFaxDir);
	    texteEntete.add(paragraphMelDir);
	    // The anchor is built but only the two chunks below are added to the cell, so the website
	    // shows as underlined blue text.
	    Anchor anchor = new Anchor(siteInternetDir);
	    anchor.setReference(siteInternetDir);
	    anchor.setName(siteInternetDir);
	    Paragraph paragraphSiteInternetDir = new Paragraph();
	    Chunk pSite = new Chunk("site internet: ",new Font(bfArialN, 8,Font.NORMAL));
	    Chunk pSiteLien = new Chunk(siteInternetDir,new Font(bfArialN, 8,Font.UNDERLINE,Color.blue));
		paragraphSiteInternetDir.add(pSite);
		paragraphSiteInternetDir.add(pSiteLien);
		paragraphSiteInternetDir.setAlignment(Paragraph.ALIGN_LEFT);
		texteEntete.add(paragraphSiteInternetDir);
		tableEntete.setSpacing(10f);
	    tableEntete.addCell(texteEntete);
	    tableEntete.setWidth(100f);
	    entete.add(tableEntete);
	    document.add(entete);
	    
	    //TItre et date
	    Paragraph titre = new Paragraph();
	    titre.add(new Paragraph("INFORMATION ROUTIERE\n",new Font(bfArialN,20,Font.BOLD|Font.UNDERLINE)));	    
	    Phrase phraseDate = new Phrase(dateGenerationDocument+"\n",new Font(bfArialN,16,Font.BOLD,BLEU_FONCE));
	    titre.add(phraseDate);
	    titre.setAlignment(Paragraph.ALIGN_RIGHT);
	    document.add(titre);
	    
	    //Destinataires
	    Paragraph destinataire = new Paragraph();
	    
	    Phrase destinataireEntete = new Phrase("Destinataires",new Font(bfArialN,8,Font.ITALIC,Color.gray));
	    destinataire.add(destinataireEntete);
	    
	    PdfPTable destinataireTable = new PdfPTable(3);
	    destinataireTable.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
	    // The outer loop runs length/3 + 1 rows and pads missing slots with empty cells so each
	    // row has exactly three cells. With 4 recipients: rows j=0 and j=1, 6 cells, the last 2
	    // empty. With 3 recipients: j=0 and j=1, so a second row of 3 empty cells follows.
	    for (int j=0; j<=destinataires.length/3;j++){    
		    for(int i=0;i<3;i++){
		    	if(3*j+i<destinataires.length){
		    		PdfPCell destinataireCell = new PdfPCell(new Phrase(destinataires[3*j+i],new Font(bfArialN,8,Font.ITALIC,Color.gray)));
		   			destinataireTable.addCell(destinataireCell);
		    	}
		   		else{
		   			PdfPCell destinataireCell = new PdfPCell(new Phrase(""));
			   		destinataireTable.addCell(destinataireCell);
		    	}
		   		
		   	}
	    }
	    float[] widthTableDestinataire = {33f,33f,34f};
	    destinataireTable.setTotalWidth(widthTableDestinataire);
	    destinataireTable.setTotalWidth(60f);
	    
	    document.add(destinataire);
	    document.add(destinataireTable);
	    document.add(new Paragraph("\n"));
	    
	    //Evenement Nature et localisation
	    PdfPTable tableEvenementNature = new PdfPTable(2);     
	    //Cellule EVENEMENT
	    Phrase pEvenementNature = new Phrase("EVENEMENT:",new Font(bfArialN,16,Font.BOLD));
	    Phrase pEvenementNatureLocalisation = new Phrase("\nnature et localisation:",new Font(bfArialN,6,Font.BOLD));
	    pEvenementNature.add(pEvenementNatureLocalisation);
	    PdfPCell cellEvenementNature = new PdfPCell(pEvenementNature);
	    // Removing the right border of the label cell and the left border of the value cell makes
	    // the two cells read as one grey band.
	    cellEvenementNature.setBorderWidthRight(0f);
	    cellEvenementNature.setBackgroundColor(GRIS_CLAIR);
	    
	    //Cellule valeur EVENEMENT
	    Nature nature = NaturesPrism.instanceOf().getNature(evenement.getString("nature"));
	    String libelleNature ; 
	    // Falls back to the raw nature code when NaturesPrism does not know it, so the header
	    // always has some text for the nature.
	    if (nature==null	){
	    	libelleNature = evenement.getString("nature");
	    }
	    else{
	    	libelleNature = nature.getLibelle();
	    }
	    // Example: nature label "Accident", description "choc", commune "X" gives "Accident - choc
	    // - sur X"; this line opens both the PDF summary cell and the text body.
	    String enteteEvenement = libelleNature + " - "+ evenement.getString("description")+" - sur "+evenement.getString("commune");
		corpsBulletinInfoRoutiere.append(enteteEvenement+"\n"+"\n");
		Phrase pEvenementValeur = new Phrase(enteteEvenement,new Font(bfArialN,16,Font.NORMAL));
	    PdfPCell cellEvenementNatureValeur = new PdfPCell(pEvenementValeur);
	    cellEvenementNatureValeur.setBackgroundColor(GRIS_CLAIR);
	    cellEvenementNatureValeur.setBorderWidthLeft(0f);
	    
	    tableEvenementNature.addCell(cellEvenementNature);
	    tableEvenementNature.addCell(cellEvenementNatureValeur);
	    // Relative widths: the label takes 22% and the event text 78% of the full page width.
	    int[] widthTableEvenementNature = {22,78};
	    tableEvenementNature.setWidths(widthTableEvenementNature);
	    tableEvenementNature.setWidthPercentage(100f);
	    
	    document.add(tableEvenementNature);

	    document.add(new Paragraph("\n"));
	    
	    //Entete du tableau
	    PdfPTable tableEvenementEntete = new PdfPTable(4);
	    // Four columns at 20/40/20/20 percent; the direction column is widest.
	    int[] widthTableEntete = {20,40,20,20};
	    tableEvenementEntete.setWidths(widthTableEntete);
	    tableEvenementEntete.setWidthPercentage(100f);
	    
	    // The same four values are written to the text body and, below, to the second row of the
	    // PDF table.
	    corpsBulletinInfoRoutiere.append("Axe : "+evenement.getRoute()+"\n");
	    corpsBulletinInfoRoutiere.append("Sens : "+evenement.getString("direction")+"\n");
	    // A PR is shown as reference point plus distance, e.g. point 12 and distance 350 give
	    // "12+350".
	    corpsBulletinInfoRoutiere.append("PR début : "+evenement.getPrDeb()+"+"+evenement.getDistancePrDeb()+"\n");
	    corpsBulletinInfoRoutiere.append("PR fin : "+evenement.getPrFin()+"+"+evenement.getDistancePrFin()+"\n");
	    corpsBulletinInfoRoutiere.append("\n");
	    tableEvenementEntete.addCell(getCellEvenementEntete("Axe", new Font(bfArialN,10,Font.BOLD,BLEU_FONCE)));
	    tableEvenementEntete.addCell(getCellEvenementEntete("Sens", new Font(bfArialN,10,Font.BOLD,BLEU_FONCE)));
	    tableEvenementEntete.addCell(getCellEvenementEntete("PR début", new Font(bfArialN,10,Font.BOLD,BLEU_FONCE)));
	    tableEvenementEntete.addCell(getCellEvenementEntete("PR fin", new Font(bfArialN,10,Font.BOLD,BLEU_FONCE)));
	    
	    tableEvenementEntete.addCell(new PdfPCell(new Phrase(evenement.getRoute())));
	    tableEvenementEntete.addCell(new PdfPCell(new Phrase(evenement.getString("direction"))));
	    tableEvenementEntete.addCell(new PdfPCell(new Phrase(evenement.getPrDeb()+"+"+evenement.getDistancePrDeb())));
	    tableEvenementEntete.addCell(new PdfPCell(new Phrase(evenement.getPrFin()+"+"+evenement.getDistancePrFin())));
	    
	    document.add(tableEvenementEntete);
	    document.add(new Paragraph("\n"));
	    
	    //Informations complementaires
	    PdfPTable tableQualification = new PdfPTable(7);
	    PdfPCell cellQualifications = new PdfPCell(new Phrase("Qualifications",new Font(bfArialN,10,Font.BOLD,BLEU_FONCE)));
	    cellQualifications.setBorderWidthBottom(0f);
	    cellQualifications.setBackgroundColor(GRIS_CLAIR);
	    
	    PdfPCell cellQualificationMilieuVide = new PdfPCell(new Phrase());
	    cellQualificationMilieuVide.setBorderWidthTop(0f);
	    cellQualificationMilieuVide.setBorderWidthBottom(0f);
	    cellQualificationMilieuVide.setBackgroundColor(GRIS_CLAIR);
	    
	    PdfPCell cellQualificationBasVide = new PdfPCell(new Phrase());
	    cellQualificationBasVide.setBorderWidthTop(0f);
	    cellQualificationBasVide.setBackgroundColor(GRIS_CLAIR);
	    
	    EvenementInfoAccidentDonneesComplementaires infoComplementaires = null;
	    
	    PdfPCell cellVL = new PdfPCell(new Phrase("VL",new Font(bfArialN,10,Font.NORMAL,BLEU_FONCE)));
	    PdfPCell cellVLValeur = new PdfPCell(new Phrase(infoComplementaires!=null?infoComplementaires.getVL():"",new Font(bfArialN,10,Font.NORMAL,BLEU_FONCE)));
	    PdfPCell cellPL = new PdfPCell(new Phrase("PL",new Font(bfArialN,10,Font.NORMAL,BLEU_FONCE)));
	    PdfPCell cellPLValeur = new PdfPCell(new Phrase(infoComplementaires!=null?infoComplementaires.getPL():"",new Font(bfArialN,10,Font.NORMAL,BLEU_FONCE)));
	    PdfPCell cell2Roues = new PdfPCell(new Phrase("2 roues",new Font(bfArialN,10,Font.NORMAL,BLEU_FONCE)));
	    PdfPCell cell2RouesValeur = new PdfPCell(new Phrase(infoComplementaires!=null?infoComplementaires.get2Roues():"",new Font(bfArialN,10,Font.NORMAL,BLEU_FONCE)));
	    PdfPCell cellTransportsEnCommun = new PdfPCell(new Phrase("Transports en commun",new Font(bfArialN,10,Font.NORMAL,BLEU_FONCE)));
	    PdfPCell cellTransportsEnCommunValeur = new PdfPCell(new Phrase(infoComplementaires!=null?infoComplementaires.getVTCommun():"",new Font(bfArialN,10,Font.NORMAL,BLEU_FONCE)));
	    PdfPCell cellMatieresDangereuses = new PdfPCell(new Phrase("Matières dangereuses",new Font(bfArialN,10,Font.NORMAL,BLEU_FONCE)));
	    PdfPCell cellMatieresDangereusesValeur = new PdfPCell(new Phrase(infoComplementaires!=null?infoComplementaires.getTmd():"",new Font(bfArialN,10,Font.NORMAL,BLEU_FONCE)));
	    PdfPCell cellAutres = new PdfPCell(new Phrase("Autres:",new Font(bfArialN,10,Font.NORMAL,BLEU_FONCE)));
	    cellAutres.setColspan(2);
	    PdfPCell cellVides = new PdfPCell(new Phrase("",new Font(bfArialN,10,Font.BOLD,BLEU_FONCE)));
	    cellVides.setColspan(2);
	    
	    int[] widthTableQualification = {20,15,5,15,5,15,5};
	    tableQualification.setWidths(widthTableQualification);
	    tableQualification.setWidthPercentage(100f);
	    tableQualification.addCell(cellQualifications);
	    tableQualification.addCell(cellVL);
	    tableQualification.addCell(cellVLValeur);
	    tableQualification.addCell(cellPL);
	    tableQualification.addCell(cellPLValeur);
	    tableQualification.addCell(cell2Roues);
	    tableQualification.addCell(cell2RouesValeur);
	    tableQualification.addCell(cellQualificationMilieuVide);
	    tableQualification.addCell(cellTransportsEnCommun);
	    tableQualification.addCell(cellTransportsEnCommunValeur);
	    tableQualification.addCell(cellMatieresDangereuses);
	    tableQualification.addCell(cellMatieresDangereusesValeur);
	    tableQualification.addCell(cellAutres);
	    tableQualification.addCell(cellQualificationBasVide);
	    tableQualification.addCell(cellVides);
	    if(infoComplementaires!=null){
		    document.add(tableQualification);
		    document.add(new Paragraph("\n"));
	    }
	    
	    //Historique/ Commentaires
	    PdfPTable tableHistorique = new PdfPTable(2);
	    // Relative widths 20 and 60 give the time column 25% and the comment column 75%.
	    int[] widthTableHistorique = {20,60};
	    tableHistorique.setWidths(widthTableHistorique);
	    tableHistorique.setWidthPercentage(100f);
	    tableHistorique.addCell(getCellHistoriqueEntete("Heure",new Font(bfArialN,10,Font.BOLD,BLEU_FONCE)));
	    tableHistorique.addCell(getCellHistoriqueEntete("Evolution de la perturbation et actions engagées",new Font(bfArialN,10,Font.BOLD,BLEU_FONCE)));
	    Calendar cal;
	    // With null or empty commentaires the history table still appears, holding only its two
	    // header cells.
	    if(!ConstantesGLS.estNulle(commentaires)){
	    	for (Commentaire commentaire : commentaires) {
				try {
					// Each comment date is parsed from its stored string; a parse error is printed
					// and cal set to null instead of stopping the bulletin.
					cal = GLS.getDate().toDateDatex(commentaire.getDate());
				} catch (Exception e) {
					cal=null;
					e.printStackTrace();
				}
				if(cal!=null){
					// The time cell holds the day and the hour on two lines, both formatted from
					// the same Calendar.
					tableHistorique.addCell(new Phrase(GLS.getDate().toDate(cal, GLS.getDate().formatDateJour)+"\n"+GLS.getDate().toDate(cal, GLS.getDate().formatHeure)));
				}
				else{
					// A placeholder keeps the two-cell row structure intact, so the comment text
					// below still lands in the right column.
					tableHistorique.addCell(new Phrase("### DATE INCORRECTE ###"));
				}
				
				corpsBulletinInfoRoutiere.append(GLS.getDate().toDate(cal, GLS.getDate().formatDateJour)+" "+GLS.getDate().toDate(cal, GLS.getDate().formatHeure)+"\n");	
				// "§" acts as the stored line separator: in the text body it becomes a newline
				// plus two spaces so every line of a comment stays indented under its date.
				corpsBulletinInfoRoutiere.append("  "+commentaire.getCommentaire().replaceAll("§", "\n  "));
				corpsBulletinInfoRoutiere.append("\n\n");
				// In the PDF cell the same separator becomes a plain newline, since the cell
				// already sets the text apart.
				tableHistorique.addCell(new PdfPCell(new Phrase(commentaire.getCommentaire().replaceAll("§", "\n"))));
			}
	    }
	    document.add(tableHistorique);
	    document.add(new Paragraph("\n"));
		// Closing the document flushes the last page to the temporary file; it must happen before
		// the file is reopened for numbering.
		document.close();
		} finally {
			fluxPdf.close();
		}
		
		 // Reads the temporary file and writes the numbered copy to fichierPdf; any error there is
		 // only printed, so the returned text does not reflect it.
		 new DocumentiText().rajoutNumerotationPage(fichierPdf);
		 return corpsBulletinInfoRoutiere.toString();
	}
	
	/**
	 * Header cell for the location table: given text and font, left-aligned, vertically centred,
	 * grey background.
	 */
	private PdfPCell getCellEvenementEntete(String nomCell,Font font){
		PdfPCell c = new PdfPCell(new Phrase(nomCell,font));
	    c.setHorizontalAlignment(Cell.ALIGN_LEFT);
	    c.setVerticalAlignment(Cell.ALIGN_MIDDLE);
	    c.setBackgroundColor(GRIS_CLAIR);
		return c;
	} 
	
	/**
	 * Same styling as getCellEvenementEntete, used for the two history column titles.
	 */
	private PdfPCell getCellHistoriqueEntete(String nomCell,Font font){
		PdfPCell c = new PdfPCell(new Phrase(nomCell,font));
	    c.setHorizontalAlignment(Cell.ALIGN_LEFT);
	    c.setVerticalAlignment(Cell.ALIGN_MIDDLE);
	    c.setBackgroundColor(GRIS_CLAIR);
		return c;
	}
}//***** Fin de BulletinInformationRoutiere *****//
