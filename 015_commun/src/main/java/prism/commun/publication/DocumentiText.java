/*
 * Handles a two-step PDF output: getNomFichier names the temporary file a writer fills.
 * rajoutNumerotationPage then copies that file to the final name, stamping each page with its
 * "page/total" number.
 */
package prism.commun.publication;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.FileOutputStream;
import java.io.IOException;

public class DocumentiText {

	protected static final String EXTENSION_TEMPORAIRE = "_tmp";
	
	/**
	 * Rajoute la numérotation des pages à un PDF déjà crée
	 * @param nomFichier
	 * 
	 */
	public void rajoutNumerotationPage(String nomFichier) {
		PdfReader reader = null;
		FileOutputStream sortie = null;
		try {
			 // The source is the temporary file, so the writer must have produced and closed it
			 // first; the target is the plain name.
			 reader = new PdfReader(nomFichier+EXTENSION_TEMPORAIRE);
			 int n = reader.getNumberOfPages();
			 sortie = new FileOutputStream(nomFichier);
			 PdfStamper stamper = new PdfStamper(reader,sortie);
			 		
			// numérotation des pages
			BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.EMBEDDED);
			Rectangle rect;
			PdfContentByte pageContent;
			// iText pages are numbered from 1, hence 1 to n inclusive; on a 5-page file page 2
			// gets "2/5".
			for (int i = 1; i < n + 1; i++) {
				pageContent = stamper.getOverContent(i);
				rect = reader.getPageSizeWithRotation(i);
				pageContent.beginText();
	            pageContent.setFontAndSize(bf, 12f);
	            // Right-aligned at 36 points inside the right edge and 10 points above the bottom,
	            // using the rotated page size so landscape pages place it correctly.
	            pageContent.showTextAligned(Element.ALIGN_RIGHT, i+"/"+n,rect.getRight(36f),rect.getBottom(10f) , 0);
	            pageContent.endText();
			} 
			// close the stamper
			stamper.close();				
		} catch (IOException e) {
			// Errors are printed and swallowed, so callers get no sign that numbering failed.
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally {
			if (sortie != null) {
				try {
					sortie.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				reader.close();
			}
		}
		
	}//*** Fin de rajoutNumerotationPage ***//
	
	public String getNomFichier(String fichier){
		return fichier+EXTENSION_TEMPORAIRE;
	}
}
