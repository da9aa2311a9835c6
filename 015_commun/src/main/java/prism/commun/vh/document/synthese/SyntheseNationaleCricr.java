package prism.commun.vh.document.synthese;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import gls.outils.GLS;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import prism.commun.CartoAdmin;
import prism.commun.DistrictAdmin;
import prism.commun.EvenementVH;
import prism.commun.vh.document.cartographie.MontageCartographiqueNationaleCricr;

/**
 * Builds the national synthesis PDF: a portrait cover page with header, optional synthesis text
 * and map, then landscape pages with one event table per district.
 */
public class SyntheseNationaleCricr extends Synthese {
	/**
	 * Logger pour les logs
	 */
	protected static Logger log = Logger.getLogger(SyntheseNationaleCricr.class);


	/**
	 *	Cette méthode crée le PDF
	 * @param nomFichierPdf			Ne pas donner le .pdf
	 * @param logoMarianne			Chemin et nom du fichier
	 * @param logoBisonFute			Chemin et nom du fichier
	 * @param cheminCarto			Chemin de la cartographie de base
	 * @param cheminFond			Chemin du fond de la cartographie
	 * @param cheminStructureVH		Chemin du fipole
	 * @param syntheseNationale		La synthese nationale peut être vide
	 * @param hashEvenementVHCricr	Le hashMap contenant les districts CRICR triés par zone contenant tout les événements VH
	 * @param hashEvenementVHDir	Le hashMap contenant les districts Dir triés par zone contenant tout les événements VH
	 * @param syntheseSimplifiee 	-> Indique si le flag de synthèse simplifiée est activé
	 * @throws DocumentException	Retournée si souci
	 * @throws MalformedURLException
	 * @throws IOException			Retournée si écriture impossible
	 */
	@SuppressWarnings("deprecation")
	public void genererSynthese
	(
		String 									nomFichierPdf,
		String									logoMarianne,
		String									logoBisonFute,
		String									cheminCarto,
		String									cheminFond,
		String									cheminStructureVH,
		String									syntheseNationale,
		HashMap<CartoAdmin,Vector<DistrictAdmin>>	hashEvenementVHCricr,
		HashMap<CartoAdmin,Vector<DistrictAdmin>>	hashEvenementVHDir,
		boolean									syntheseSimplifiee
	)
			throws DocumentException, MalformedURLException, IOException  {
		long dateDebut = Calendar.getInstance().getTimeInMillis();
		ByteArrayOutputStream	ecriture = new ByteArrayOutputStream();

		// Failures here are logged and passed on to the caller, so the footer pass and the
		// temp-file deletion below only run once the body was written.
		FileOutputStream fluxTmp = null;
		try  {
		//	creation du document peretement Nom/marge gauche, droite , haute, basse
			Document document = new Document(PageSize.A4, 18f, 18f, 0f, 36f);
			// The body is written to the "_tmp" path. That file is deleted at the end once the
			// footer step has run, so the name must match the one deleted below.
			fluxTmp = new FileOutputStream(nomFichierPdf+"_tmp");
			PdfWriter.getInstance(document, fluxTmp);

		//	propriété du document
			document.addTitle("Synthèse de l'état des routes");
			document.addAuthor("Dir & CIGT");
			document.addCreator("Editeur Exemple");
		//	ouverture du document
			document.open();

			// Created again in the second pass, because this one only lives inside the try block.
			BaseFont bfArialN = creationFont();

			// Creation de l'image
			String zone	= "nationale";
			// The map is built before any page content, so a failure here skips the whole body.
			java.awt.Image	imageCarto =	creationImageCartographie(hashEvenementVHCricr,
												hashEvenementVHDir,
												zone,
												cheminCarto,
												cheminFond,
												cheminStructureVH);


			// Two-digit day, month and year, then the 24-hour time. The same string is used in the
			// header and passed to creationEntete.
			SimpleDateFormat date		= new SimpleDateFormat ("dd/MM/yy à HH:mm");
			String	dateGenerationDocument	= date.format(java.util.Calendar.getInstance().getTime());


			Vector<Paragraph> entetePhrase	= new Vector<Paragraph>();
			Paragraph phraseEntete1			= new Paragraph(
				"Viabilité hivernale",
				new Font(bfArialN, 12, Font.BOLD));
			phraseEntete1.setAlignment(Paragraph.ALIGN_RIGHT);
		//	set leading utile que si plusieurs lignes
			Paragraph phraseEntete2			= new Paragraph(
				"Condition de conduite sur les autoroutes et routes nationales",
				new Font(bfArialN, 12, Font.BOLD));
			phraseEntete2.setAlignment(Paragraph.ALIGN_RIGHT);
			// An 18 pt leading over a 12 pt font leaves 6 pt between lines if the title wraps.
			phraseEntete2.setLeading(18.0f);
			phraseEntete2.setExtraParagraphSpace(14.0f);
			// The leading newline puts a blank line between the title and the date.
			Paragraph phraseEntete3	= new Paragraph("\nle " + dateGenerationDocument,
				new Font(bfArialN, 12, Font.NORMAL));
			phraseEntete3.setAlignment(Paragraph.ALIGN_RIGHT);
			phraseEntete3.setLeading(12.0f);
			entetePhrase.add(phraseEntete1);
			entetePhrase.add(phraseEntete2);
			entetePhrase.add(phraseEntete3);

			// Relative column widths: the first column gets a third of the table width and the
			// second two thirds.
			int	widthTable[]			= {33, 67};
		//	Création de l'entête
			Paragraph entete	= creationEntete(logoBisonFute,
							150,
							widthTable,
							entetePhrase,
							dateGenerationDocument,
							bfArialN);
			document.add(entete);
			// With no synthesis text, a fixed pointer to the public traffic site fills the space
			// above the map.
			if (!GLS.estVide(syntheseNationale))
			{
				Paragraph synthese	= creationCadreSynthese(syntheseNationale,bfArialN);
				document.add(synthese);
			}
			else
			{
				Phrase info			= new Phrase(
					"\n\nPour connaitre les conditions de circulation en France, consulter le site Bison Futé : ",
					new Font(bfArialN, 14, Font.NORMAL));
				Phrase adresse		= new Phrase(
					"www.bison-fute.gouv.fr",
					new Font(bfArialN, 14, Font.NORMAL, java.awt.Color.blue));
				Paragraph synthese	= new Paragraph();
				synthese.add(info);
				synthese.add(adresse);

				document.add(synthese);
			}
			// A null colour keeps the image colours as they are, and false keeps it from being
			// forced to black and white.
			com.lowagie.text.Image imageCartoiText	= com.lowagie.text.Image.getInstance(imageCarto, null, false);
			// Scales both sides to 70 %, so an image 1000 units wide is drawn 700 wide.
			imageCartoiText.scalePercent(70);
			imageCartoiText.setAlignment(com.lowagie.text.Image.ALIGN_CENTER);
			document.add(imageCartoiText);

			// The simplified flag stops after the cover page, which holds the header, synthesis
			// and map.
			if (!syntheseSimplifiee)
			{

				// Size and margins only apply from the next page, so the cover stays portrait A4
				// and the district pages that follow are landscape.
				document.setPageSize(PageSize.A4.rotate());
				document.setMargins(18.0f, 18.0f, 18.0f, 18.0f);

		//	parcourt la hashmap pour chaque district remplie la synthese
				Iterator<CartoAdmin> itZone	= hashEvenementVHCricr.keySet().iterator();
				// HashMap order is not defined, so zones may come out in a different order from
				// one run to the next.
				while (itZone.hasNext())
				{

					// Récupération des infos nécessaire CartoAdmin == nomZone
					CartoAdmin zoneRoutierer					= itZone.next();
					Vector<DistrictAdmin> vDistrictAdmin		= hashEvenementVHCricr.get(zoneRoutierer);

					// Each zone starts on a new page under its own title.
					document.newPage();
					document.add(new Paragraph(
						zoneRoutierer.getNom().toUpperCase(),
						new Font(bfArialN, 12,Font.BOLD | Font.UNDERLINE)));
					int newPage1	= 0;
					for (DistrictAdmin districtAdmin : vDistrictAdmin)
					{
						String	nomDistrict	= districtAdmin.getLibelle();

					//	Si pas vide on genere le PDF
						if (!districtAdmin.equals("*"))
						{
							// Post-increment: the first district shares the page with the zone
							// title, and each later one gets a fresh page.
							if (newPage1++ != 0)
							{
								document.newPage();
							}
							StringBuffer nomGestDistrict	= new StringBuffer();
							nomGestDistrict.append(zoneRoutierer.getNom().toUpperCase());
							nomGestDistrict.append(" - ");
							nomGestDistrict.append(nomDistrict);
							document.add(new Paragraph(
								nomGestDistrict.toString(),
								new Font(bfArialN, 10,Font.BOLD | Font.UNDERLINE)));
							document.add(new Paragraph("\n"));

							PdfPTable pdfTableEvenementVH	= generationTableauSynthese(bfArialN);

							Vector<EvenementVH> vEvt		= districtAdmin.getEvenementsVh();
							for (EvenementVH evenementVH : vEvt)
							{
								insertionLigneEvenement(pdfTableEvenementVH, evenementVH);
							}

							document.add(pdfTableEvenementVH);
							document.add(new Paragraph("\n"));
						}
					}

				}

		//	parcourt la hashmap pour chaque district remplie la synthese
				Iterator<CartoAdmin> itZoneDir	= hashEvenementVHDir.keySet().iterator();
				// Unlike the loop above, nothing here calls newPage. These districts run on
				// straight after the last table, with no zone title of their own.
				while (itZoneDir.hasNext())
				{

					// Récupération des infos nécessaire CartoAdmin == nomZone
					CartoAdmin zoneRoutierer					= itZoneDir.next();
					Vector<DistrictAdmin> vDistrictAdmin		= hashEvenementVHDir.get(zoneRoutierer);

					for (DistrictAdmin districtAdmin : vDistrictAdmin)
					{
						String					nomDistrict			= districtAdmin.getLibelle();

					//	Si pas vide on genere le PDF
						if (!districtAdmin.equals("*"))
						{
							StringBuffer nomGestDistrict	= new StringBuffer();
							nomGestDistrict.append(zoneRoutierer.getNom().toUpperCase());
							nomGestDistrict.append(" - ");
							nomGestDistrict.append(nomDistrict);
							document.add(new Paragraph(nomGestDistrict.toString(),
								new Font(bfArialN, 10,Font.BOLD | Font.UNDERLINE)));
							document.add(new Paragraph("\n"));

							PdfPTable pdfTableEvenementVH = generationTableauSynthese(bfArialN);

							Vector<EvenementVH> vEvt = districtAdmin.getEvenementsVh();
							for (EvenementVH evenementVH : vEvt)
							{
								insertionLigneEvenement(pdfTableEvenementVH, evenementVH);
							}

							document.add(pdfTableEvenementVH);
							document.add(new Paragraph("\n"));
						}
					}
				}
			}

	//		FERMETURE du document
			document.close();
		}
		catch(Exception e) {
	        log.error(e);
	        throw e;
	    }
		finally {
			if (fluxTmp != null) {
				try { fluxTmp.close(); } catch (IOException e) { log.error(e); }
			}
		}

		//le document est fermé et creer dans le flux commence le 2 eme passage
		//pied de page creation des etoilles et numerotations et marianne
        try
        {
			// Second pass: this runs after the document is closed and its content has been
			// written.
			BaseFont 		bfArialN            = creationFont();
			Vector<String> entetePiedPage		= new Vector<String>();
			entetePiedPage.add("CNIR - 1 rue de l'Exemple - 00000 Ville-Exemple");
			entetePiedPage.add("Tél: 00 00 00 00 00 / Télécopie: 00 00 00 00 01");
			entetePiedPage.add("contact@centre-info.example");
			rajoutPiedPageNumerotationCnir(nomFichierPdf, logoMarianne, entetePiedPage);
        }
        catch(Exception e) {
	        log.error(e);
	        throw e;
	    }
	    try
	    {
		    // delete() returns false instead of throwing when the file is missing. It is skipped
		    // when either earlier pass throws.
		    new File(nomFichierPdf+"_tmp").delete();
	    }
	    catch(Exception e) {
	        log.error(e);
	    }
	    if (log.isDebugEnabled()) {
			long dateFin = Calendar.getInstance().getTimeInMillis();
			// Integer division drops the remainder, so 1999 ms is logged as 1 second.
			log.debug("Durée : "+((dateFin-dateDebut)/1000)+" secondes");
		}
	}




	/**
	 *	Cette méthode crée le PDF complet et le PDF simplifié
	 * @param nomFichierPdfComplet		Nom du fichier du PDF complet
	 * @param nomFichierPdfSimplifie	Nom du fichier du PDF simplifié
	 * @param logoMarianne			Chemin et nom du fichier
	 * @param logoBisonFute			Chemin et nom du fichier
	 * @param cheminCarto			Chemin de la cartographie de base
	 * @param cheminFond			Chemin du fond de la cartographie
	 * @param cheminStructureVH		Chemin du fipole
	 * @param syntheseNationale		La synthese nationale peut être vide
	 * @param hashEvenementVHCricr	Le hashMap contenant les districts CRICR triés par zone contenant tout les événements VH
	 * @param hashEvenementVHDir	Le hashMap contenant les districts Dir triés par zone contenant tout les événements VH
	 * @param imgCarto				Image cartographique, créée si null
	 * @throws DocumentException Retournée si souci
	 * @throws MalformedURLException
	 * @throws IOException Retournée si écriture impossible
	 */
	public void genererSyntheses
	(
		String 						nomFichierPdfComplet,
		String 						nomFichierPdfSimplifie,
		String						logoMarianne,
		String						logoBisonFute,
		String						cheminCarto,
		String						cheminFond,
		String						cheminStructureVH,
		String						syntheseNationale,
		HashMap<CartoAdmin,Vector<DistrictAdmin>>	hashEvenementVHCricr,
		HashMap<CartoAdmin,Vector<DistrictAdmin>>	hashEvenementVHDir,
		BufferedImage				imgCarto
	)
			throws DocumentException, MalformedURLException, IOException  {
		// Builds the full and the simplified PDF together. The simplified one keeps only the first
		// page: header, synthesis and map.
		long dateDebut = Calendar.getInstance().getTimeInMillis();
		ByteArrayOutputStream	ecriture = new ByteArrayOutputStream();

		try  {
		//	creation du document peretement Nom/marge gauche, droite , haute, basse
			Document documentComplet	= creationDocument(nomFichierPdfComplet);
			Document documentSimplifie	= creationDocument(nomFichierPdfSimplifie);

			BaseFont bfArialN = creationFont();

			// Creation de l'image
			String zone	= "nationale";
			// A supplied image is reused as is. The maps are then only read for the district
			// tables.
			java.awt.Image	imageCarto	= imgCarto;

			if (imageCarto == null)
			{
				imageCarto = creationImageCartographie(
									hashEvenementVHCricr,
									hashEvenementVHDir,
									zone,
									cheminCarto,
									cheminFond,
									cheminStructureVH);
			}

			SimpleDateFormat date		= new SimpleDateFormat ("dd/MM/yy à HH:mm");
			String	dateGenerationDocument	= date.format(java.util.Calendar.getInstance().getTime());


			Vector<Paragraph> 	entetePhrase	= new Vector<Paragraph>();
			Paragraph phraseEntete1			= new Paragraph(
				"Viabilité hivernale",
				new Font(bfArialN, 12, Font.BOLD));
			phraseEntete1.setAlignment(Paragraph.ALIGN_RIGHT);
			// The forced line break makes the title two lines, so the 18 pt leading below sets
			// their spacing.
			Paragraph phraseEntete2			= new Paragraph("Condition de circulation"+"\n"+"sur les autoroutes et routes nationales",
				new Font(bfArialN, 12, Font.BOLD));
			phraseEntete2.setAlignment(Paragraph.ALIGN_RIGHT);
			phraseEntete2.setLeading(18.0f);
			phraseEntete2.setExtraParagraphSpace(14.0f);
			Paragraph phraseEntete3			= new Paragraph("\nle " + dateGenerationDocument,
				new Font(bfArialN, 12, Font.NORMAL));
			phraseEntete3.setAlignment(Paragraph.ALIGN_JUSTIFIED);
			phraseEntete3.setLeading(12.0f);
			phraseEntete3.setExtraParagraphSpace(34.0f);
			entetePhrase.add(phraseEntete1);
			entetePhrase.add(phraseEntete2);
			entetePhrase.add(phraseEntete3);
		//	Création de l'entête
			Paragraph entete	= creationEntete(logoBisonFute,entetePhrase,dateGenerationDocument,bfArialN);
			// The same header, synthesis and image objects are added to both documents, so both
			// first pages match.
			documentComplet.add(entete);
			documentSimplifie.add(entete);
			if (!GLS.estVide(syntheseNationale))
			{
				Paragraph synthese = creationCadreSynthese(syntheseNationale,bfArialN);

				documentComplet.add(synthese);
				documentSimplifie.add(synthese);
			}
			else
			{
				Paragraph synthese = new Paragraph("Pour connaitre les conditions de circulation"+
				" en France, consulter le site Bison Futé"+
				" : http://www.bison-fute.gouv.fr",new Font(bfArialN, 12, Font.NORMAL));
				documentComplet.add(synthese);
				documentSimplifie.add(synthese);
			}
			com.lowagie.text.Image imageCartoiText	= com.lowagie.text.Image.getInstance(imageCarto, null, false);
			imageCartoiText.scalePercent(70);
			imageCartoiText.setAlignment(com.lowagie.text.Image.ALIGN_CENTER);
			documentComplet.add(imageCartoiText);
			documentSimplifie.add(imageCartoiText);


			// Only the full document switches to landscape. The simplified one never reaches a
			// second page.
			documentComplet.setPageSize(PageSize.A4.rotate());
			documentComplet.setMargins(18.0f, 18.0f, 18.0f, 18.0f);

	//	parcourt la hashmap pour chaque district remplie la synthese
			Iterator<CartoAdmin> itZone	= hashEvenementVHCricr.keySet().iterator();
			while (itZone.hasNext())
			{

				// Récupération des infos nécessaire CartoAdmin == nomZone
				CartoAdmin zoneRoutierer					= itZone.next();
				Vector<DistrictAdmin> vDistrictAdmin		= hashEvenementVHCricr.get(zoneRoutierer);

				// Each zone opens a new page, and only CRICR districts get tables in this method.
				documentComplet.newPage();
				documentComplet.add(new Paragraph(
					zoneRoutierer.getNom().toUpperCase(),
					new Font(bfArialN, 12,Font.BOLD | Font.UNDERLINE)));
				int newPage1	= 0;
				for (DistrictAdmin districtAdmin : vDistrictAdmin)
				{
					String	nomDistrict	= districtAdmin.getLibelle();

				//	Si pas vide on genere le PDF
					if (!districtAdmin.equals("*"))
					{
						// The first district sits under the zone title, and each later one starts
						// its own page.
						if (newPage1++ != 0)
						{
							documentComplet.newPage();
						}
						StringBuffer	nomGestDistrict	= new StringBuffer();
						nomGestDistrict.append(zoneRoutierer.getNom().toUpperCase());
						nomGestDistrict.append(" - ");
						nomGestDistrict.append(nomDistrict);
						documentComplet.add(new Paragraph(
							nomGestDistrict.toString(),
							new Font(bfArialN, 10,Font.BOLD | Font.UNDERLINE)));
						documentComplet.add(new Paragraph("\n"));

						PdfPTable pdfTableEvenementVH	= generationTableauSynthese(bfArialN);

						Vector<EvenementVH> vEvt		= districtAdmin.getEvenementsVh();
						for (EvenementVH evenementVH : vEvt)
						{
							insertionLigneEvenement(pdfTableEvenementVH, evenementVH);
						}

						documentComplet.add(pdfTableEvenementVH);
						documentComplet.add(new Paragraph("\n"));
					}
				}

			}
	//		FERMETURE du document
			documentComplet.close();
			documentSimplifie.close();
		}
		catch(Exception e) {
	        // Body failures are logged only, while the numbering step below is outside any try, so
	        // its exceptions reach the caller.
	        log.error(e);
	    }

		//le document est fermé et creer dans le flux commence le 2 eme passage piedd de page numerotation /marianne /etoile

		BaseFont bfArialN            		= creationFont();
		Paragraph entetePiedPage		= new Paragraph(
			"CNIR - 1 rue de l'Exemple - 00000 Ville-Exemple\n"+
			"Tél: 00 00 00 00 00 / Télécopie: 00 00 00 00 01\n"+
			"contact@centre-info.example",
			new Font(bfArialN, 12, Font.NORMAL));

		Vector<String> entetePiedPage2	= new Vector<String>();
		entetePiedPage2.add("CNIR - 1 rue de l'Exemple - 00000 Ville-Exemple");
		entetePiedPage2.add("Tél: 00 00 00 00 00 / Télécopie: 00 00 00 00 01");
		entetePiedPage2.add("contact@centre-info.example");
		// Both file names are passed together, so this step works on the full and the simplified
		// output in one call.
		rajoutNumerotationEtSuppressionCnir(nomFichierPdfComplet,nomFichierPdfSimplifie,logoMarianne,entetePiedPage2);

		if (log.isDebugEnabled()) {
			long dateFin = Calendar.getInstance().getTimeInMillis();
			log.debug("Durée : "+((dateFin-dateDebut)/1000)+" secondes");
		}
	}


	/**
	 * Cette fonction crée l'image cartographique des situations de VH du district
	 * @param hashEvenementVHCricr	Le hashMap contenant les districts CRICR triés par zone contenant tout les événements VH
	 * @param hashEvenementVHDir	Le hashMap contenant les districts Dir triés par zone contenant tout les événements VH
	 * @param zone					Nom de la zone
	 * @param cheminCarto			Chemin de la cartographie de base
	 * @param cheminFond			Chemin du fond de la cartographie
	 * @param cheminStructureVH		chemin du fipole
	 * @return L'image dessinée par la classe MontageCartographiqueNationaleCricr
	 */
	public java.awt.Image creationImageCartographie(
											HashMap<CartoAdmin,Vector<DistrictAdmin>>	hashEvenementVHCricr,
											HashMap<CartoAdmin,Vector<DistrictAdmin>>	hashEvenementVHDir,
											String										zone,
											String										cheminCarto,
											String										cheminFond,
											String										cheminStructureVH)
	{
		long dateDebut = Calendar.getInstance().getTimeInMillis();

		java.awt.Image			image;
		// A new montage is created on every call, so no map state is shared between syntheses.
		MontageCartographiqueNationaleCricr	montage					= new MontageCartographiqueNationaleCricr();

		image		= montage.creationImageCartographieAvecSyntheses(hashEvenementVHCricr, hashEvenementVHDir,zone,cheminCarto,cheminFond,cheminStructureVH);

	    if (log.isDebugEnabled()) {
			long dateFin = Calendar.getInstance().getTimeInMillis();
			log.debug("Durée : "+((dateFin-dateDebut)/1000)+" secondes");
		}
		return image;
	}
}
