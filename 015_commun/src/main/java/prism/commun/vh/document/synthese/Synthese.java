/*
 * Builds the pieces of a PDF synthesis report on winter road conditions with iText, then finishes
 * the files. A caller opens a document with creationDocument or creationDocumentPaysage, which
 * writes to the target name plus "_tmp". It then adds the header, the synthesis frame, the legal
 * notice and the event table, which generationTableauSynthese creates and insertionLigneEvenement
 * fills one row at a time. Once that temporary PDF is closed, rajoutNumerotationEtSuppression or
 * its Cnir variant stamps the pages into the final file name and deletes the temporary file.
 * onEndPage also prints "Page n" at the foot of each page when the instance is registered as the
 * writer's page event.
 */
package prism.commun.vh.document.synthese;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

import prism.commun.EvenementVH;
import prism.commun.vh.ConstantesVH;

public class Synthese  extends PdfPageEventHelper {
	
	protected static Logger log = Logger.getLogger(Synthese.class);
	protected final static Color GRIS_CLAIR = new Color(213, 220, 220);
	protected final static Color BLEU_FONCE = new Color(10, 2, 98);
	protected final static Color ROUGE = new Color(255, 0, 0);
	protected final static Color NOIR = new Color(0, 0, 0);
	/**
	 * Bold label printed above the national synthesis text by creationCadreSynthese.
	 */
	protected static String SYNTHESE = "Synthèse générale :";
    /**
     * Suffix of the intermediate file: documents are written to name + "_tmp", and the numbering
     * step copies that file into name.
     */
    protected final static String EXTENSION_TEMPORAIRE = "_tmp";

	/**
	 * Header cell of the event table: left aligned, vertically centred, light grey background,
	 * text in the caller's font.
	 */
	protected PdfPCell getCellEvenementEntete(String nomCell, Font font)
	{
	    PdfPCell c = new PdfPCell(new Phrase(nomCell, font));
	    c.setHorizontalAlignment(Element.ALIGN_LEFT);
	    c.setVerticalAlignment(Element.ALIGN_MIDDLE);
	    c.setBackgroundColor(GRIS_CLAIR);
	    return c;
	}
	
	
	/**
	 * The background encodes the condition code. Exactly "C1" to "C4" each get their own
	 * ConstantesVH colour; any other value, including "" or "c1", gets the NR colour, and null
	 * throws NullPointerException from equals. The text is white 10 pt in the creationFont font.
	 */
	protected PdfPCell getPdfCellCCColor(String nomCell) throws DocumentException, IOException {
		
		BaseFont bfArialN = creationFont();
		PdfPCell c = new PdfPCell(new Phrase(nomCell, new Font(bfArialN, 10, Font.NORMAL, Color.white)));
	    
	    if (nomCell.equals("C1"))
	    	c.setBackgroundColor(ConstantesVH.COULEUR_CC_C1);
	    else if (nomCell.equals("C2"))
	    	c.setBackgroundColor(ConstantesVH.COULEUR_CC_C2);
	    else if (nomCell.equals("C3"))
	    	c.setBackgroundColor(ConstantesVH.COULEUR_CC_C3);
	    else if (nomCell.equals("C4"))
	    	c.setBackgroundColor(ConstantesVH.COULEUR_CC_C4);
	    else
	    	c.setBackgroundColor(ConstantesVH.COULEUR_CC_NR);
	    
	    return c;
	}
	
	/**
	 * Uses the same colour mapping as getPdfCellCCColor, but the text is centred both ways in a
	 * cell fixed at 20 pt high with no top padding, so the row height does not follow the content.
	 */
	protected PdfPCell getPdfCellCCColorCentre(String nomCell) throws DocumentException, IOException {
		
		BaseFont bfArialN = creationFont();
		PdfPCell c = new PdfPCell(new Phrase(nomCell, new Font(bfArialN, 10, Font.NORMAL, Color.white)));
	    
	    c.setHorizontalAlignment(Element.ALIGN_CENTER);
	    c.setVerticalAlignment(Element.ALIGN_MIDDLE);
	    c.setFixedHeight(20.0f);
	    c.setPaddingTop(0.0f);
	    
	    if (nomCell.equals("C1"))
	    	c.setBackgroundColor(ConstantesVH.COULEUR_CC_C1);
	    else if (nomCell.equals("C2"))
	    	c.setBackgroundColor(ConstantesVH.COULEUR_CC_C2);
	    else if (nomCell.equals("C3"))
	    	c.setBackgroundColor(ConstantesVH.COULEUR_CC_C3);
	    else if (nomCell.equals("C4"))
	    	c.setBackgroundColor(ConstantesVH.COULEUR_CC_C4);
	    else
	    	c.setBackgroundColor(ConstantesVH.COULEUR_CC_NR);

	    return c;
	}
	
	/**
	 * A new BaseFont is built on every call, and each colour-cell builder calls this again. On
	 * DocumentException or IOException the error is only logged and null is returned, so callers
	 * receive null instead of an exception.
	 */
	protected BaseFont  creationFont(){
		BaseFont  bfArialN = null;
		  try
	    {
	    	bfArialN     = BaseFont.createFont("Helvetica", BaseFont.CP1252, BaseFont.EMBEDDED);
	    }
	    catch (DocumentException e)
	    {
	    	log.error(e);
	    }
	    catch (IOException e)
	    {
	    	log.error(e);
	    }
	    
	    return bfArialN;
	}

    /**
     * Groups events by district into district -> Vector, keeping input order inside each group.
     * Example: events e1(A), e2(B), e3(A) give A->[e1,e3] and B->[e2]. An empty input returns an
     * empty map, and a null district is a valid HashMap key with its own group.
     */
    protected HashMap triParDistrict(Vector<EvenementVH> evenementsVH){

        HashMap  hDistrict = new HashMap();
        for (EvenementVH evt : evenementsVH){
             String district =  evt.getDistrict();
             Vector<EvenementVH> v=null;
             // Only non-null vectors are ever stored, so null here means the district has not been
             // seen yet.
             if (hDistrict.get(district)!=null){
                 v = (Vector<EvenementVH>)hDistrict.get(district);
                 v.add(evt);
             }    
             else{
            	v = new Vector<EvenementVH>();
                v.add(evt);
                hDistrict.put(district,v);  
             }
             hDistrict.put(district, v);
        }
        
        return hDistrict;

    }

    
    /**
     * Builds a one-column table holding a single borderless cell: the bold SYNTHESE label, then
     * the text in 9 pt with leading 10.
     */
    protected Paragraph creationCadreSynthese(String syntheseNationale,BaseFont bfArialN ) throws BadElementException{
    
    Paragraph synthese = new Paragraph();
	String syntheseGlobal =syntheseNationale;
	
	Table tSynthese = new Table(1);
	tSynthese.setSpacing(4);
	tSynthese.setWidth(100);
	
	tSynthese.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
	Cell cellSynthese = new Cell();   
            
	cellSynthese.addElement(new Phrase(SYNTHESE,new Font(bfArialN, 9, Font.BOLD)));
	// The text gets a leading space and is then padded by rajoutEspace. Example: "abc" becomes "
	// abc" (4 chars), the loop runs 1290 - 5 = 1285 times, and the cell receives 1289 characters.
	cellSynthese.addElement(new Phrase(10, rajoutEspace((" " + syntheseGlobal), 1290),new Font(bfArialN, 9, Font.NORMAL)));
	
	// Caps the cell at 10 lines of text.
	cellSynthese.setMaxLines(10);
	cellSynthese.setBorder(Rectangle.NO_BORDER);
	tSynthese.addCell(cellSynthese);
	
	synthese.add(tSynthese);
    
    return synthese;
    
  }

    /**
     * Legal notice in 7 pt black italic. The table has a 0.5 pt border and 2 pt padding, while the
     * inner cell has none, so only the table frame is drawn around the text.
     */
    protected Paragraph creationPrecautionJuridique(String precaution,BaseFont bfArialN ) throws BadElementException{
        Paragraph precautionJuridique = new Paragraph();
        Table tPrecaution = new Table(1);
        tPrecaution.setPadding(2);
        tPrecaution.setWidth(100);
        tPrecaution.setBorderWidth(0.5f);
        tPrecaution.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        Cell cellPrecaution = new Cell();
        cellPrecaution.addElement(new Phrase(10,precaution,new Font(bfArialN, 7, Font.ITALIC,NOIR )));
        cellPrecaution.setMaxLines(10);
        cellPrecaution.setBorder(Rectangle.NO_BORDER);
        tPrecaution.addCell(cellPrecaution);
        precautionJuridique.add(tPrecaution);

        return precautionJuridique;
    }

    /**
     * Default header layout: the image column takes 15 parts and the text column 85, with a scale
     * factor of 40.
     */
    protected Paragraph creationEntete(String image,Vector<Paragraph> phrase,String dateGenerationDocument,BaseFont bfArialN ) throws BadElementException, DocumentException, MalformedURLException, IOException{
        
        int[] widthTable = {15,85};

        return creationEntete(image,40,widthTable,phrase,dateGenerationDocument,bfArialN);
    }

    /**
     * Two-column borderless header. The left cell holds the image read from the given path or URL,
     * scaled to 11 %; the right cell stacks the given paragraphs in vector order. If the image
     * cannot be read, Image.getInstance throws and no header is returned.
     */
    protected Paragraph creationEntete(String image,int scaleFactor, int[] widthTable, Vector<Paragraph> phrase,String dateGenerationDocument,BaseFont bfArialN ) throws BadElementException, DocumentException, MalformedURLException, IOException{


        Paragraph entete = new Paragraph();
        Table tableEntete = new Table(2,1);
        
        tableEntete.setWidths(widthTable);
        tableEntete.setBorder(Rectangle.NO_BORDER);
 
        Image imageDir = Image.getInstance(image);
        imageDir.scalePercent(11.0f);
        imageDir.setAlignment(Image.LEFT);
        


        Cell imageMinistere = new Cell(new Paragraph());
        imageMinistere.add(imageDir);
        imageMinistere.setBorder(Rectangle.NO_BORDER);
        imageMinistere.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableEntete.addCell(imageMinistere);

        Cell texteEntete = new Cell();
        texteEntete.setBorder(Rectangle.NO_BORDER);
        texteEntete.setHorizontalAlignment(Element.ALIGN_RIGHT);
       
        for (Paragraph p:phrase){
            texteEntete.add(p); 
        }
        tableEntete.addCell(texteEntete);
        tableEntete.setWidth(100);
        entete.add(tableEntete);

        return entete;
    }

   
    /**
     * Footer with the same 15/85 split: the image is scaled to 65 % and vertically centred, and
     * the address paragraph goes in the right cell.
     */
    protected Paragraph creationPied(String image,Paragraph adresse,BaseFont bfArialN ) throws BadElementException, DocumentException, MalformedURLException, IOException{

        Paragraph entete = new Paragraph();
        Table tableEntete = new Table(2,1);
        int [] widthTable ={15,85};
        tableEntete.setWidths(widthTable);
        tableEntete.setBorder(Rectangle.NO_BORDER);
        Image imageDir = Image.getInstance(image);
        imageDir.scalePercent(65.0f);
        imageDir.setAlignment(Image.MIDDLE);
        
        Cell imageMinistere = new Cell(imageDir);
        imageMinistere.setBorder(Rectangle.NO_BORDER);
        tableEntete.addCell(imageMinistere);

        Cell texteEntete = new Cell();
        texteEntete.setBorder(Rectangle.NO_BORDER);
        texteEntete.setHorizontalAlignment(Element.ALIGN_RIGHT);
        texteEntete.add(adresse);
        tableEntete.addCell(texteEntete);
        tableEntete.setWidth(100);
        entete.add(tableEntete);

        return entete;
    }



    /**
     * National header lines in display order, for creationEntete: a bold 9 pt title, an 18 pt bold
     * centred date line followed by 14 pt of extra space, then a 10 pt explanation with leading 12
     * followed by 24 pt of extra space.
     */
    protected Vector<Paragraph> gererationPhraseEnteteDirs(String dateGenerationDocument, BaseFont bfArialN){

        Vector<Paragraph> entetePhrase = new Vector<Paragraph>();
        Paragraph phraseEntete1 = new Paragraph("Synthèse des remontées d'informations « viabilité hivernale » à la direction des infrastructures de transport",new Font(bfArialN, 9, Font.BOLD));
        phraseEntete1.setAlignment(Element.ALIGN_RIGHT);
        Paragraph phraseEntete2 = new Paragraph("Conditions de conduite sur le RRN le " + dateGenerationDocument,new Font(bfArialN, 18, Font.BOLD));
        phraseEntete2.setAlignment(Element.ALIGN_CENTER);
        phraseEntete2.setLeading(18.0f);
        phraseEntete2.setExtraParagraphSpace(14.f);
        Paragraph phraseEntete3 = new Paragraph("\nCette carte présente la synthèse des remontées d'informations\ndes directions interdépartementales des routes (DIR) et des sociétés concessionnaires d'autoroute (SCA)\npour ce qui concerne le maintien de la viabilité du réseau routier national (RRN).",new Font(bfArialN, 10, Font.NORMAL));
        phraseEntete3.setAlignment(Element.ALIGN_RIGHT);
        phraseEntete3.setLeading(12.0f);
        phraseEntete3.setExtraParagraphSpace(24.f);
        entetePhrase.add(phraseEntete1);
        entetePhrase.add(phraseEntete2);
        entetePhrase.add(phraseEntete3);
        return entetePhrase;
    }
    
    /**
     * Variant for a single DIR. The 8 pt title ends with the region name for the zone, and the
     * date line is right aligned instead of centred.
     */
    protected Vector<Paragraph> gererationPhraseEnteteDir(String dateGenerationDocument, String zone, String adresseMail,BaseFont bfArialN){
        Vector<Paragraph> entetePhrase = new Vector<Paragraph>();
        // zone must not be null. An unknown code yields "", so the title then ends right after
        // "routes ".
        String extentionDir = rechercherExtensionDir(zone);
        
        Paragraph phraseEntete1 = new Paragraph("Synthèse des remontées d'informations «viabilité hivernale» à la direction interdépartementale des routes " + extentionDir ,new Font(bfArialN, 8, Font.BOLD));
        phraseEntete1.setAlignment(Element.ALIGN_RIGHT);
        Paragraph phraseEntete2 = new Paragraph("Conditions de conduite sur le RRN le " + dateGenerationDocument,new Font(bfArialN, 18, Font.BOLD));
        phraseEntete2.setAlignment(Element.ALIGN_RIGHT);
        phraseEntete2.setLeading(18.0f);
        phraseEntete2.setExtraParagraphSpace(14.f);
        Paragraph phraseEntete3 = new Paragraph("\nCette carte\treprésente la synthèse des remontés d'informations\ndes directions interdépartementale des routes (DIR) et des sociétes concessionnaires d'autoroute (SCA)\npour ce qui concerne le maintien de la viabilité du réseau routier national (RRN).",new Font(bfArialN, 10, Font.NORMAL));
        phraseEntete3.setAlignment(Element.ALIGN_RIGHT);
        phraseEntete3.setLeading(12.0f);
        phraseEntete3.setExtraParagraphSpace(24.f);
        entetePhrase.add(phraseEntete1);
        entetePhrase.add(phraseEntete2);
        entetePhrase.add(phraseEntete3);
        
        return entetePhrase;
    }
    
    /**
     * Maps lower-case zone codes to region names by exact, case-sensitive comparison, checked in
     * order. Example: "dirmc" -> "Massif-Central", while "DIRA" or any unlisted code -> "". A null
     * zone throws NullPointerException.
     */
    protected String rechercherExtensionDir(String zone){
        if (zone.equals("dira"))
            return "Atlantique";
        if (zone.equals("dirco"))
            return "Centre-Ouest";
        if (zone.equals("diro"))
            return "Ouest";
        if (zone.equals("dirif"))
            return "Ile de France";
        if (zone.equals("dirno"))
            return "Nord-Ouest";
        if (zone.equals("dirco"))
            return "Nord-Ouest";
        if (zone.equals("dirn"))
            return "Nord";
        if (zone.equals("dire"))
            return "Est";
        if (zone.equals("dirce"))
            return "Centre-Est";
        if (zone.equals("dirmc"))
            return "Massif-Central";
        if (zone.equals("dirmed"))
            return "Méditerrannée";
        if (zone.equals("dirso"))
            return "Sud-Ouest";
        return "";
    }
    

    
    /***************************************************************************/
    /**
     * Debuts des méthodes pour la création des tableaux
     * 
     **/
    /***************************************************************************/
    
    /**
     * Création du tableau synthèse avec sa ligne d'entête
	 */
	public PdfPTable generationTableauSynthese(BaseFont bfArialN) throws DocumentException
	{
	    // Creation Tableau Commun
		PdfPTable pdfTableEvenementVH = new PdfPTable(10);
		// Ten columns; the header row below and insertionLigneEvenement both add exactly ten cells
		// per row, so the counts must stay equal.
		pdfTableEvenementVH.setHorizontalAlignment(Element.ALIGN_RIGHT);
		// Row 0 is the header and is repeated on every page the table spans.
		pdfTableEvenementVH.setHeaderRows(1);
		// Relative column proportions, summing to 96. Example: Itineraire gets 15/96 of the table
		// width.
		float[] widthTableDestinataire = {4,8,15,5,4,15,13,13,4,15};
		
		pdfTableEvenementVH.setTotalWidth(widthTableDestinataire);
		// Only the total is reset here; the proportions from the array are kept.
		pdfTableEvenementVH.setTotalWidth(100f);
		
		// At layout time the table spans the full width between the page margins, split by the
		// proportions above.
		pdfTableEvenementVH.setWidthPercentage(100);
		
		//Ligne d'entete tableau synthese
		pdfTableEvenementVH.addCell(getCellEvenementEntete("Dpt", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE)));
		// Header captions follow the same column order as the cells in insertionLigneEvenement.
		pdfTableEvenementVH.addCell(getCellEvenementEntete("Axe", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE)));
		pdfTableEvenementVH.addCell(getCellEvenementEntete("Itineraire", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE)));
		pdfTableEvenementVH.addCell(getCellEvenementEntete("CC", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE)));
		pdfTableEvenementVH.addCell(getCellEvenementEntete("TCC", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE)));
		pdfTableEvenementVH.addCell(getCellEvenementEntete("Etat chaussée /\n Equipement", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE)));
		pdfTableEvenementVH.addCell(getCellEvenementEntete("Traitement", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE)));
		pdfTableEvenementVH.addCell(getCellEvenementEntete("Météo", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE)));
		pdfTableEvenementVH.addCell(getCellEvenementEntete("T°C", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE)));
		pdfTableEvenementVH.addCell(getCellEvenementEntete("Commentaire", new Font(bfArialN, 10, Font.BOLD, BLEU_FONCE)));
		
	

	    return pdfTableEvenementVH;
	}
	
	/**
	 * Appends one row of ten cells in header order; adding or removing a cell would shift every
	 * later row. Only the CC cell uses the creationFont font and a colour; the others use the
	 * default Phrase font.
	 */
	public void insertionLigneEvenement(PdfPTable pdfTableEvenementVH,EvenementVH evenementVH) throws DocumentException, IOException{
	    
	    //Ligne pour le departement
	    String departement = evenementVH.getDepartementPrDebut();
	    // The department shown is the one at the event's starting PR.
	    pdfTableEvenementVH.addCell(new PdfPCell(new Phrase(departement)));
	    
	    //Ligne pour l'axe
	    pdfTableEvenementVH.addCell(new PdfPCell(new Phrase(evenementVH.getAxe())));
	    
	    //Ligne pour l'itineraire
	    pdfTableEvenementVH.addCell(new PdfPCell(new Phrase(evenementVH.getDescription())));
	    
	    //Ligne cc
	    pdfTableEvenementVH.addCell(getPdfCellCCColor(evenementVH.getCch()));
	    
	    //Ligne tcc
	    pdfTableEvenementVH.addCell(new PdfPCell(new Phrase(evenementVH.getTendanceCC())));
	    
	    //Ligne etat de la chaussee et equipement
	    pdfTableEvenementVH.addCell(new PdfPCell(new Phrase(evenementVH.getEtatChaussee() + "\n" +evenementVH.getEquipements())));
	    
	    //Ligne Traitement
	    pdfTableEvenementVH.addCell(new PdfPCell(new Phrase(evenementVH.getTraitement())));
	    
	    //Ligne Meteo
	    pdfTableEvenementVH.addCell(new PdfPCell(new Phrase(evenementVH.getMeteo())));
	    
	    //Ligne Temperature
	    pdfTableEvenementVH.addCell(new PdfPCell(new Phrase(evenementVH.getTemperature())));
	    
	    
	    //Ligne Commentaire
	    pdfTableEvenementVH.addCell(new PdfPCell(new Phrase(evenementVH.getCommentaire())));
	}
    
	/**
	 * iText calls this at the end of each page when this helper is the writer's page event. It
	 * draws a one-cell, right-aligned "Page n" table directly on the page content.
	 */
	public void onEndPage(PdfWriter writer, Document document) {
    	   int pageNumber = writer.getPageNumber();
    	   String text = "Page "+pageNumber;
    	   Rectangle page = document.getPageSize();
    	  
    	   PdfPTable structure = new PdfPTable(1);
    	   PdfPCell cell = new PdfPCell(new Paragraph(text));
    	   
    	   cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
    	   cell.setBorder(Rectangle.NO_BORDER);
    	   structure.addCell(cell);
    	   
    	   // A total width is required before writeSelectedRows can place the table absolutely.
    	   // Example: A4 portrait is 595 pt wide, and 595 - 18 - 18 = 559 pt.
    	   structure.setTotalWidth(page.getWidth() - document.leftMargin() - document.rightMargin());
    	   
    	   // Writes all rows (0 to -1) with their top edge at the bottom margin, so the text falls
    	   // inside the bottom margin area.
    	   structure.writeSelectedRows(0, -1, document.leftMargin() , document.bottomMargin(), writer.getDirectContent());
    }
 
	/**
	 * Reads the closed temporary file and writes a stamped copy to nomFichier, leaving the
	 * temporary file in place. Each page gets "i/n" in 12 pt, right aligned 36 pt from the right
	 * edge and 10 pt above the bottom, e.g. "2/5". Errors are logged, not thrown.
	 */
	public void rajoutNumerotationPage(String nomFichier) {
	        
		PdfReader reader;
		FileOutputStream sortie = null;
		try {
			reader = new PdfReader(nomFichier + EXTENSION_TEMPORAIRE);
			int n = reader.getNumberOfPages(); 
			sortie = new FileOutputStream(nomFichier);
			PdfStamper stamper = new PdfStamper(reader, sortie);     
			BaseFont bf = creationFont();PdfContentByte page; 		
			// PdfReader numbers pages from 1, so the loop runs from 1 to n inclusive.
			for (int i = 1; i < n + 1; i++) { 
				page = stamper.getOverContent(i); 	 	
				// The rotation-aware size keeps the number in the visual bottom-right corner of
				// landscape pages.
				Rectangle rect = reader.getPageSizeWithRotation(i); 
				page.beginText();
				page.setFontAndSize(bf, 12); 		 
				page.showTextAligned(Element.ALIGN_RIGHT, i + "/" + n, rect.getRight(36) , rect.getBottom(10), 0);  	
				page.endText(); 		 
			} 		
			// Closing the stamper writes the result; this must happen before the output stream is
			// closed in finally.
			stamper.close();
		} catch (IOException e) {
			log.error("",e);
		} catch (DocumentException e) {
			log.error("",e);
		} finally {
			if (sortie != null) {
				try {
					sortie.close();
				} catch (IOException e) {
					log.error("",e);
				}
			}
		}
	}
	
	/**
	 * Like rajoutNumerotationPage, but page 1 gets a 70x70 logo at 10 pt from the left and bottom
	 * and the address lines instead of a number. Address line j is drawn 30 - 10*j pt above the
	 * bottom: j=0 at 30, j=1 at 20, j=2 at 10. Other pages get "i/n".
	 */
	public void rajoutPiedPageNumerotationCnir(String nomFichier, String image, Vector<String> adresses) {

		PdfReader reader;
		FileOutputStream sortie = null;
		PdfStamper stamper = null;
		try {
			reader = new PdfReader(nomFichier + EXTENSION_TEMPORAIRE);
			int n = reader.getNumberOfPages();
			sortie = new FileOutputStream(nomFichier);
			stamper = new PdfStamper(reader, sortie);
			BaseFont bf = creationFont();PdfContentByte page; 		
			for (int i = 1; i < n + 1; i++) { 
				page = stamper.getOverContent(i); 	 	
				Rectangle rect = reader.getPageSizeWithRotation(i); 
				// Logo CNIR
				if (i == 1) {
					Image img = Image.getInstance(image);
					img.scaleAbsolute(70f, 70f);
					img.setAbsolutePosition(rect.getLeft(10), rect.getBottom(10));
					page.addImage(img);
				}
				page.beginText();
				page.setFontAndSize(bf, 12); 
				// Adresse CNIR
				if (i == 1) {
					for (int j=0; j<adresses.size(); j++) {
						String adresse = adresses.get(j);
						page.showTextAligned(Element.ALIGN_RIGHT, adresse, rect.getRight(30) , rect.getBottom(30-(j*10)), 0);
					}
				} else {
					page.showTextAligned(Element.ALIGN_RIGHT, i + "/" + n, rect.getRight(36) , rect.getBottom(10), 0);
				}
				page.endText(); 		 
			} 		
			stamper.close();
			// Cleared after a normal close, so finally closes the stamper only when an exception
			// interrupted the work.
			stamper = null;
		} catch (IOException e) {
			log.error("",e);
		} catch (DocumentException e) {
			log.error("",e);
		} finally {
			if (stamper != null) {
				try {
					stamper.close();
				} catch (Exception e) {
					log.error("",e);
				}
			}
			if (sortie != null) {
				try {
					sortie.close();
				} catch (IOException e) {
					log.error("",e);
				}
			}
		}
	}
	
	/**
	 * A4 portrait with margins of 18 pt left and right, 0 pt top and 36 pt bottom. The writer
	 * targets name + "_tmp", and the document is returned already open for content. The caller
	 * must close it before the numbering step reads that file.
	 */
	protected Document creationDocument(String nomFichierPdfComplet) throws DocumentException, FileNotFoundException{
    	Document documentComplet = new Document(PageSize.A4,18,18,0, 36);
    	PdfWriter.getInstance(documentComplet,new FileOutputStream(nomFichierPdfComplet + EXTENSION_TEMPORAIRE));
		documentComplet.addTitle("Synthèse de l'état des routes");
		documentComplet.addAuthor("Dir & CIGT");
		documentComplet.addCreator("SocieteExemple");
		documentComplet.open();
		return documentComplet;
    }
	
	/**
	 * Same as creationDocument, but on A4 rotated to landscape (842 x 595 pt).
	 */
	protected Document creationDocumentPaysage(String nomFichierPdfComplet) throws DocumentException, FileNotFoundException{
    	Document documentComplet = new Document(PageSize.A4.rotate(),18,18,0, 36);
    	PdfWriter.getInstance(documentComplet,new FileOutputStream(nomFichierPdfComplet + EXTENSION_TEMPORAIRE));
		documentComplet.addTitle("Synthèse de l'état des routes");
		documentComplet.addAuthor("Dir & CIGT");
		documentComplet.addCreator("SocieteExemple");
		documentComplet.open();
		return documentComplet;
    }

	/**
	 * The flags choose which files to finish. Each chosen file is stamped from its temporary copy,
	 * then the temporary copy is deleted. A failure while numbering is logged, and deletion is
	 * still attempted, so the final file may be missing or unnumbered.
	 */
	protected void rajoutNumerotationEtSuppression(
			String nomFichierPdfComplet, 
			String nomFichierPdfSimplifie,
			boolean bGenerationPdfSimplifie,
			boolean bGenerationPdfComplet) {
		//Rajout de la numerotation
			try{
				if(bGenerationPdfComplet)
					rajoutNumerotationPage(nomFichierPdfComplet);
				if(bGenerationPdfSimplifie)
					rajoutNumerotationPage(nomFichierPdfSimplifie);
			} 
			catch(Exception e){
	    		log.error(e);
	    	}
			//FIN Rajout de la numerotation
	    	
	    	////suppression des temporaires
	    	try{
	    		if(bGenerationPdfComplet)
	    			(new File(nomFichierPdfComplet + EXTENSION_TEMPORAIRE)).delete();
	    		if(bGenerationPdfSimplifie)
	    			(new File(nomFichierPdfSimplifie + EXTENSION_TEMPORAIRE)).delete();
	    	}
	    	catch(Exception e){
	    		log.error(e);
	    	}
	    	//FIN suppression des temporaires
		
	}
	
	/**
	 * Both files are always stamped with the CNIR footer and both temporary copies deleted, so
	 * both "_tmp" files must exist; otherwise the reader's IOException is logged for that file.
	 */
	protected void rajoutNumerotationEtSuppressionCnir(
			String nomFichierPdfComplet, 
			String nomFichierPdfSimplifie,
			String image, Vector<String> adresse) {
	    	try{
	    		rajoutPiedPageNumerotationCnir(nomFichierPdfComplet, image, adresse);
	    		rajoutPiedPageNumerotationCnir(nomFichierPdfSimplifie, image, adresse);
	    	}
	    	catch(Exception e){
	    		log.error(e);
	    	}
	    	// suppression des temporaires
	    	try {
	    		(new File(nomFichierPdfComplet + EXTENSION_TEMPORAIRE)).delete();
	    		(new File(nomFichierPdfSimplifie + EXTENSION_TEMPORAIRE)).delete();
	    	} catch(Exception e) {
	    		log.error(e);
	    	}
		
	}
	
	/**
	 * Appends spaces until the length reaches tailleTotale - 1. Example: "abcd" with 10 loops 10 -
	 * 5 = 5 times and returns 9 characters. A string already at least tailleTotale - 1 long is
	 * returned unchanged.
	 */
	public String rajoutEspace(String chaine, int tailleTotale){
		// complète la chaîne par des espaces
		String syntheseCalcul  = chaine;
		for(int i = 0; i < (tailleTotale - (chaine.length() + 1));i++){
			syntheseCalcul = syntheseCalcul + " ";
		}
		return  syntheseCalcul  ;
	}
}
