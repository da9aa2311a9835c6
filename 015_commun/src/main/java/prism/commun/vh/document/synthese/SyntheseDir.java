/*
 * Builds the winter road-condition synthesis for one zone as PDF reports and as a CSV export, both
 * fed from the events of a list of districts. In each PDF variant, page 1 holds a header, a
 * national synthesis frame and a map image. The map comes from the caller or from
 * MontageCartographiqueDir through creationImageCartographie. Landscape pages follow with one
 * event table per district. The PDF is first written to a temporary file, then page numbers are
 * added by inherited methods, and the temporary file is removed. Most errors are logged and
 * swallowed rather than thrown, so a caller gets no signal that a file is incomplete or missing.
 */
package prism.commun.vh.document.synthese;

import au.com.bytecode.opencsv.CSVWriter;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import prism.commun.DistrictAdmin;
import prism.commun.EvenementVH;
import prism.commun.vh.MetiersVH;
import prism.commun.vh.document.cartographie.MontageCartographiqueDir;

/**
 * genère la synthèse globale des remontées d'informations
 */
public class SyntheseDir extends Synthese {

    /**
     * Builds the map from all district events and hands it to the Image overload. Errors from
     * gathering events or building the map reach the caller, wrapped in a plain Exception. Errors
     * inside PDF writing are already logged and swallowed by the other overload.
     */
    public void genererSynthese(String nomFichierPdf, String image, String zone, String cheminCarto, String cheminFond, String cheminStructureVH, String syntheseNationale,
            Vector<DistrictAdmin> districts, boolean syntheseSimplifiee) throws MalformedURLException, IOException, Exception {

        try {
            genererSynthese(nomFichierPdf, image, zone, creationImageCartographie(MetiersVH.getEvenementsVH(districts), zone, cheminCarto, cheminFond, cheminStructureVH),
                    syntheseNationale, districts, syntheseSimplifiee);
        } catch (Exception e) {
            // The original exception is kept as the cause, so getCause() gives the real error.
            throw new Exception(e);
        }
    }

    /**
     * Page 1 is portrait A4 with header, synthesis frame, optional map and legal notice. Unless
     * syntheseSimplifiee is set, landscape pages follow with one table per district. Output goes
     * to nomFichierPdf + "_tmp" first; numbering and deletion of that file run even if writing
     * failed.
     */
    public void genererSynthese(String nomFichierPdf, String image, String zone, Image imageCarto, String syntheseNationale, Vector<DistrictAdmin> districts,
            boolean syntheseSimplifiee) throws MalformedURLException, IOException {

        // Creation du document
        Document document = null;
        // Declared outside the try so the catch block can still reach and close the stream.
        FileOutputStream flux = null;
        try {
            //attention ici sans numerotation de page
            document = new Document(PageSize.A4, 18, 18, 0, 36);

            // creation du doc pdf
            flux = new FileOutputStream(nomFichierPdf + "_tmp");
            // Binds the document to the stream; content added after open() is written into flux,
            // and closing the document finishes the file.
            PdfWriter.getInstance(document, flux);
            // ouverture du doc
            document.addTitle("Synthèse de l'état des routes");
            document.addAuthor("Dir & CIGT");
            document.addCreator("CartoLogiciel");
            document.open();

            // récuperation de la date du jour
            SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy à HH:mm");
            // Day/month/two-digit year, then "à" and the 24-hour time; the same string feeds the
            // header text and creationEntete.
            String dateGenerationDocument = date.format(Calendar.getInstance().getTime());

            // One BaseFont from the inherited creationFont is shared by every text block of the
            // document.
            BaseFont bfArialN = creationFont();

            // The zone is used twice: to choose the DIR name in the header text and to build the
            // contact address.
            Vector<Paragraph> entetes = gererationPhraseEnteteDir(dateGenerationDocument, zone, "vh-" + zone + "@routes.example", bfArialN);

            // Création de l'entête fixe du document
            Paragraph entete = creationEntete(image, entetes, dateGenerationDocument, bfArialN);
            document.add(entete);

            Paragraph synthese = creationCadreSynthese(syntheseNationale, bfArialN);

            document.add(synthese);

            // The map is optional; with a null image, page 1 holds only the header, the frame and
            // the legal notice.
            if (imageCarto != null) {
                // Converts the AWT image to an iText image; the null colour gives no transparency
                // substitution, and false keeps the colours instead of forcing black and white.
                com.lowagie.text.Image imageCartoiText = com.lowagie.text.Image.getInstance(imageCarto, null, false);

                float taille = 66;

                // The image is drawn at 66 percent of its pixel size; genererSyntheses uses 68 and
                // genererSynthesesSca 38.
                imageCartoiText.scalePercent(taille);
                imageCartoiText.setAlignment(com.lowagie.text.Image.MIDDLE);

                document.add(imageCartoiText);

            }

            // Phrase de mise en garde relatif aux phénomènes météorologiques et à l’usage des données

            String precaution = "Le présent document, réalisé dans un objectif illustratif, représente les données recueillies auprès de différents gestionnaires "
                    + "du réseau routier national. Les éventuelles erreurs ou\nimprécisions dans la retranscription et/ou la figuration des conditions de "
                    + "conduite n'engagent en aucune manière la responsabilité des auteurs du présent document, ni celle des\ncontributeurs ; "
                    + "en conséquence, aucune responsabilité ne pourra être recherchée auprès de l'Etat, ni de ses agents ou représentants. L'utilisation ou"
                    + " la reproduction sur un\nsupport papier ou autre du présent document est autorisée exclusivement pour un usage personnel et privé"
                    + " non commercial sous réserve du respect de l'intégrité de son contenu.";

            // Création du paragraphe de mise en garde
            Paragraph pPrecaution = creationPrecautionJuridique(precaution, bfArialN);

            document.add(pPrecaution);

            // The simplified variant ends after page 1 and has no district pages.
            if (!syntheseSimplifiee) {
                // Saut de page
                document.setPageSize(PageSize.A4.rotate());
                // The rotated size is set before the page break, so the district pages come out
                // landscape while page 1 stays portrait.
                document.newPage();
                document.setMargins(18, 18, 18, 18);

                // The counter only suppresses the break before the first district. First district:
                // i is 0, so no newPage and i becomes 1. Each later district then starts on its
                // own page.
                int i = 0;

                // parcour des districts
                for (DistrictAdmin district : districts) {
                    // gestion du saut de page
                    if (i++ != 0)
                        document.newPage();

                    String nomDistrict = district.getLibelle();

                    // District name as a 10 pt bold underlined title above its table.
                    document.add(new Paragraph(nomDistrict, new Font(bfArialN, 10, Font.BOLD | Font.UNDERLINE)));

                    document.add(new Paragraph("\n"));

                    // A fresh table is built for each district. A district with no events still
                    // gets its title and the table as generationTableauSynthese builds it.
                    PdfPTable pdfTableEvenementVH = generationTableauSynthese(bfArialN);

                    Vector<EvenementVH> vEvt = district.getEvenementsVh();

                    // One row per event, in the order of the district's vector.
                    for (EvenementVH evenementVH : vEvt) {
                        insertionLigneEvenement(pdfTableEvenementVH, evenementVH);
                    }

                    document.add(pdfTableEvenementVH);

                    document.add(new Paragraph("\n"));

                }
            }

            // Fermeture du document
            document.close();

        } catch (Exception e) {
            // Writing stops at the first error; whatever reached the temporary file stays as it
            // is.
            log.error(e);
            // Only the stream is closed, so numbering rejects the unfinished temp file instead of
            // stamping a cut-short document.
            if (flux != null) {
                try {
                    flux.close();
                } catch (IOException ex) {
                    log.error(ex);
                }
            }
        }

        // Must run before the deletion below, because the temporary file written above is its
        // input.
        try {
            // Rajout de la pagination au fichier généré initialement
            rajoutNumerotationPage(nomFichierPdf);
        } catch (Exception e) {
            log.error(e);
        }

        // File.delete returns false instead of throwing when the file is absent, so a failed write
        // leaves nothing to report here.
        try {
            // Suppression du fichier temporaire
            new File(nomFichierPdf + "_tmp").delete();
        } catch (Exception e) {
            log.error(e);
        }

    }

    /**
     * renvoie le vecteur des paragraphes d'entete
     * 
     * @param dateGenerationDocument
     * @param zone
     * @param adresseMail
     * @param bfArialN
     */
    @Override
    protected Vector<Paragraph> gererationPhraseEnteteDir(String dateGenerationDocument, String zone, String adresseMail, BaseFont bfArialN) {

        // Builds the three header lines; creationEntete places them next to the logo image.
        Vector<Paragraph> entetePhrase = new Vector<Paragraph>();

        String extentionDir = rechercherExtensionDir(zone);

        // paragraphe 1
        Paragraph phraseEntete1 = new Paragraph("Synthèse des remontées d'informations «viabilité hivernale» à la direction interdépartementale des routes " + extentionDir,
                new Font(bfArialN, 8, Font.BOLD));
        // Every header line is right-aligned; the sizes are 8, 18 and 10 pt.
        phraseEntete1.setAlignment(Element.ALIGN_RIGHT);

        // paragraphe 2
        Paragraph phraseEntete2 = new Paragraph("Conditions de conduite sur le RRN le " + dateGenerationDocument, new Font(bfArialN, 18, Font.BOLD));
        phraseEntete2.setAlignment(Element.ALIGN_RIGHT);
        // Leading equal to the 18 pt font size keeps the title lines tight, and 14 pt of extra
        // paragraph spacing follows.
        phraseEntete2.setLeading(18);
        phraseEntete2.setExtraParagraphSpace(14);

        // paragraphe3
        Paragraph phraseEntete3 = new Paragraph("\nCette carte\treprésente la synthèse des remontés d'informations\nde la DIR " + extentionDir + "\n"
                + "pour ce qui concerne le maintien de la viabilité du réseau routier national (RRN).", new Font(bfArialN, 10, Font.NORMAL));
        // The text carries its own line breaks and a tab; 12 pt leading for 10 pt text gives a 2
        // pt gap between lines.
        phraseEntete3.setAlignment(Element.ALIGN_RIGHT);
        phraseEntete3.setLeading(12);
        phraseEntete3.setExtraParagraphSpace(24);

        // The lines are added in the order 1, 2, 3, and the caller receives them in that order.
        entetePhrase.add(phraseEntete1);
        entetePhrase.add(phraseEntete2);
        entetePhrase.add(phraseEntete3);

        return entetePhrase;

    }

    /**
     * Writes the CSV to nomFichierCsv + "_tmp" with ';' as separator, then moves it over the final
     * name. On failure the final file keeps its earlier content. The rows are: a title row, a
     * date/time/synthesis row, a one-field empty row, the 22 column titles, then one 22-field row
     * per event.
     */
    public void genererSyntheseCsv(String nomFichierCsv, String zone, String syntheseNationale, Vector<DistrictAdmin> districts) throws MalformedURLException, IOException {

        // Création de l'objet d'écriture du fichier csv

        FileWriter fw = null;
        try {

            // The temporary name and the final name differ only by the "_tmp" suffix.
            File f = new File(nomFichierCsv + "_tmp");
            File fFinal = new File(nomFichierCsv);
            fw = new FileWriter(f);
            CSVWriter writer = new CSVWriter(fw, ';');

            // récuperation de la date du jour
            SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy");
            // Date and time go in separate columns here, unlike the single combined string used in
            // the PDF.
            String dateGenerationDocument = date.format(Calendar.getInstance().getTime());
            SimpleDateFormat heure = new SimpleDateFormat("HH:mm");
            String heureGenerationDocument = heure.format(Calendar.getInstance().getTime());

            // Insertion de l'entête de la feuille
            String[] titre = { "Date", "Heure", "Synthèse générale" };
            String[] entree = { dateGenerationDocument, heureGenerationDocument, syntheseNationale };
            writer.writeNext(titre);
            writer.writeNext(entree);

            // A row with one empty field separates the general part from the section table.
            String[] ligneVide = { "" };
            writer.writeNext(ligneVide);

            // Création du titre des colonnes
            String[] titreTronçon = { "Identifiant tronçon", "District", "Axe", "Département début", "PR+abs de début", "Département fin", "PR+abs de fin", "Longueur",
                    "Description", "CCH", "CCH+2", "Tendance", "Météo", "T°C", "Vent", "Etat de la chaussée", "Equipement", "Traitement", "Sens", "Commentaire",
                    "Commentaire interne", "Date" };
            writer.writeNext(titreTronçon);

            // Création de la ligne des valeurs
            String[] valeurs = { "Identifiant tronçon", "District", "Axe", "Département début", "PR+abs de début", "Département fin", "PR+abs de fin", "Longueur", "Description",
                    "CCH", "CCH+2", "Tendance", "Météo", "T°C", "Vent", "Etat de la chaussée", "Equipement", "Traitement", "Sens", "Commentaire", "Commentaire interne", "Date" };
            int i = 0;
            // parcour des districts
            for (DistrictAdmin district : districts) {
                if (!district.equals("*")) {

                    Vector<EvenementVH> vEvt = district.getEvenementsVh();
                    for (EvenementVH evenementVH : vEvt) {
                        // Resetting i for each event restarts filling at slot 0; the order below
                        // must match titreTronçon column by column.
                        i = 0;
                        valeurs[i++] = evenementVH.getId();
                        valeurs[i++] = district.getLibelle();
                        valeurs[i++] = evenementVH.getAxe();
                        valeurs[i++] = evenementVH.getDepartementPrDebut();
                        valeurs[i++] = evenementVH.getPrDebut();
                        valeurs[i++] = evenementVH.getDepartementPrFin();
                        valeurs[i++] = evenementVH.getPrFin();
                        // Only the length needs String.valueOf; every other getter's value is
                        // stored as it is returned.
                        valeurs[i++] = String.valueOf(evenementVH.getLongueur());
                        valeurs[i++] = evenementVH.getDescription();
                        valeurs[i++] = evenementVH.getCch();
                        valeurs[i++] = evenementVH.getCch2();
                        valeurs[i++] = evenementVH.getTendanceCC();
                        valeurs[i++] = evenementVH.getMeteo();
                        valeurs[i++] = evenementVH.getTemperature();
                        valeurs[i++] = evenementVH.getVent();
                        valeurs[i++] = evenementVH.getEtatChaussee();
                        valeurs[i++] = evenementVH.getEquipements();
                        valeurs[i++] = evenementVH.getTraitement();
                        valeurs[i++] = evenementVH.getSens();
                        valeurs[i++] = evenementVH.getCommentaire();
                        valeurs[i++] = evenementVH.getCommentaireInterne();
                        valeurs[i++] = evenementVH.getDate();

                        // Exactly 22 assignments come before this call, so i is 22 here and no
                        // slot keeps a value from the previous event.
                        writer.writeNext(valeurs);
                    }
                }
            }

            // The writer is closed before the move, so all buffered rows are on disk
            // when the file takes the final name.
            writer.close();
            // writer.close() already closed fw; a second close of a FileWriter has no effect.
            fw.close();
            // remplacement du fichier final par le fichier temporaire
            Files.move(f.toPath(), fFinal.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            // The move is skipped on error, so the temporary file may remain while the final file
            // is untouched.
            log.error(e);
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException ex) {
                    log.error(ex);
                }
            }
        }
    }

    /**
     * Creates a new MontageCartographiqueDir on each call and returns its image unchanged. Callers
     * leave the map out when the result is null.
     */
    public Image creationImageCartographie(Vector<EvenementVH> vEvnementsVh, String zone, String cheminCarto, String cheminFond, String cheminStructureVH) {

        MontageCartographiqueDir montage = new MontageCartographiqueDir();
        Image image = montage.creationImageCartographie(vEvnementsVh, zone, cheminCarto, cheminFond, cheminStructureVH);

        return image;
    }

    /**
     * genere le pdf complet et le pdf simplifié
     * 
     * @param nomFichierPdfComplet
     * @param nomFichierPdfSimplifie
     * @param image
     * @param zone
     * @param cheminCarto
     * @param cheminFond
     * @param cheminStructureVH
     * @param syntheseNationale
     * @param districts
     * @param imgCarto
     * @throws MalformedURLException
     * @throws IOException
     */
    public void genererSyntheses(String nomFichierPdfComplet, String nomFichierPdfSimplifie, String image, String zone, String cheminCarto, String cheminFond, String cheminStructureVH,
            String syntheseNationale, Vector<DistrictAdmin> districts, BufferedImage imgCarto) throws MalformedURLException, IOException {

        // Writes two PDFs in one pass. Both get the header, the frame and the map; only the
        // complete one gets the district pages. Neither gets the legal notice that genererSynthese
        // adds.
        Document documentComplet = null;
        Document documentSimplifie = null;

        try {
            // The inherited creationDocument prepares each document; the same two names are later
            // passed to rajoutNumerotationEtSuppression.
            documentComplet = creationDocument(nomFichierPdfComplet);
            documentSimplifie = creationDocument(nomFichierPdfSimplifie);

            Image imageCarto = imgCarto;

            // création de la cartographie si aucune n'est fournie
            if (imgCarto == null) {
                // A map passed by the caller is used as is; otherwise it is built from the events
                // of all districts.
                imageCarto = creationImageCartographie(MetiersVH.getEvenementsVH(districts), zone, cheminCarto, cheminFond, cheminStructureVH);
            }

            // récuperation de la date du jour
            SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy à HH:mm");
            String dateGenerationDocument = date.format(Calendar.getInstance().getTime());

            BaseFont bfArialN = creationFont();

            Vector<Paragraph> entetes = gererationPhraseEnteteDir(dateGenerationDocument, zone, "vh-" + zone + "@routes.example", bfArialN);

            // Création de l'entête fixe du document
            Paragraph entete = creationEntete(image, entetes, dateGenerationDocument, bfArialN);
            // The same Paragraph object is added to both documents, and each document renders its
            // own copy.
            documentComplet.add(entete);
            documentSimplifie.add(entete);

            Paragraph synthese = creationCadreSynthese(syntheseNationale, bfArialN);
            documentComplet.add(synthese);
            documentSimplifie.add(synthese);

            if (imageCarto != null) {
                // One iText image instance is shared by both documents, drawn at 68 percent.
                com.lowagie.text.Image imageCartoiText = com.lowagie.text.Image.getInstance(imageCarto, null, false);

                float taille = 68;

                imageCartoiText.scalePercent(taille);
                imageCartoiText.setAlignment(com.lowagie.text.Image.MIDDLE);
                documentComplet.add(imageCartoiText);
                documentSimplifie.add(imageCartoiText);

            }

            // Saut de page
            documentComplet.setPageSize(PageSize.A4.rotate());
            documentComplet.newPage();
            documentComplet.setMargins(18, 18, 18, 18);

            int i = 0;
            // parcour des districts
            for (DistrictAdmin district : districts) {
                // Same scheme as in genererSynthese: no break before the first district and one
                // before each later one.
                if (i++ != 0)
                    documentComplet.newPage();

                String nomDistrict = district.getLibelle();

                documentComplet.add(new Paragraph(nomDistrict, new Font(bfArialN, 10, Font.BOLD | Font.UNDERLINE)));

                documentComplet.add(new Paragraph("\n"));

                PdfPTable pdfTableEvenementVH = generationTableauSynthese(bfArialN);

                Vector<EvenementVH> vEvt = district.getEvenementsVh();

                for (EvenementVH evenementVH : vEvt) {
                    insertionLigneEvenement(pdfTableEvenementVH, evenementVH);
                }

                documentComplet.add(pdfTableEvenementVH);

                documentComplet.add(new Paragraph("\n"));

            }

            // Fermeture des documents
            documentComplet.close();
            documentSimplifie.close();
        } catch (Exception e) {
            log.error(e);
        }

        // Rajout de la pagination au fichier généré initialement
        rajoutNumerotationEtSuppression(nomFichierPdfComplet, nomFichierPdfSimplifie, true, true);
    }

    /**
     * génère le pdf version sca
     * 
     * @param nomFichierPdfComplet
     * @param image
     * @param zone
     * @param cheminCarto
     * @param cheminFond
     * @param cheminStructureVH
     * @param syntheseNationale
     * @param districts
     * @param imgCarto
     * @throws MalformedURLException
     * @throws IOException
     */
    public void genererSynthesesSca(String nomFichierPdfComplet, String image, String zone, String cheminCarto, String cheminFond, String cheminStructureVH, String syntheseNationale,
            Vector<DistrictAdmin> districts, BufferedImage imgCarto) throws MalformedURLException, IOException {

        // Single-document variant: the map is scaled to 38 percent, and districts are kept only
        // when they pass the same test as in the CSV export. Numbering and deletion of
        // nomFichierPdfComplet + "_tmp" then follow as in genererSynthese.
        Document documentComplet = null;

        try {
            documentComplet = creationDocument(nomFichierPdfComplet);

            Image imageCarto = imgCarto;

            // création de la cartographie si aucune n'est fournie
            if (imgCarto == null) {
                imageCarto = creationImageCartographie(MetiersVH.getEvenementsVH(districts), zone, cheminCarto, cheminFond, cheminStructureVH);
            }

            // récuperation de la date du jour
            SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy à HH:mm");
            String dateGenerationDocument = date.format(Calendar.getInstance().getTime());

            BaseFont bfArialN = creationFont();

            Vector<Paragraph> entetes = gererationPhraseEnteteDir(dateGenerationDocument, zone, "vh-" + zone + "@routes.example", bfArialN);

            // Création de l'entête fixe du document
            Paragraph entete = creationEntete(image, entetes, dateGenerationDocument, bfArialN);
            documentComplet.add(entete);

            Paragraph synthese = creationCadreSynthese(syntheseNationale, bfArialN);
            documentComplet.add(synthese);

            if (imageCarto != null) {
                com.lowagie.text.Image imageCartoiText = com.lowagie.text.Image.getInstance(imageCarto, null, false);

                float taille = 38;

                imageCartoiText.scalePercent(taille);
                imageCartoiText.setAlignment(com.lowagie.text.Image.MIDDLE);
                documentComplet.add(imageCartoiText);

            }

            // Saut de page
            documentComplet.setPageSize(PageSize.A4.rotate());
            documentComplet.newPage();
            documentComplet.setMargins(18, 18, 18, 18);

            int i = 0;
            // parcour des districts
            for (DistrictAdmin district : districts) {
                if (!district.equals("*")) {

                    // i advances only for districts that pass the test above, so page breaks fall
                    // only between districts that are actually written.
                    if (i++ != 0)
                        documentComplet.newPage();

                    String nomDistrict = district.getLibelle();

                    documentComplet.add(new Paragraph(nomDistrict, new Font(bfArialN, 10, Font.BOLD | Font.UNDERLINE)));

                    documentComplet.add(new Paragraph("\n"));

                    PdfPTable pdfTableEvenementVH = generationTableauSynthese(bfArialN);

                    Vector<EvenementVH> vEvt = district.getEvenementsVh();

                    for (EvenementVH evenementVH : vEvt) {
                        insertionLigneEvenement(pdfTableEvenementVH, evenementVH);
                    }

                    documentComplet.add(pdfTableEvenementVH);

                    documentComplet.add(new Paragraph("\n"));
                }

            }

            // Fermeture du document
            documentComplet.close();

        } catch (Exception e) {
            log.error(e);
        }

        // Numbering and deletion are in separate try blocks, so a numbering failure still lets the
        // temporary file be removed.
        try {
            // Rajout de la pagination au fichier généré initialement

            rajoutNumerotationPage(nomFichierPdfComplet);
        } catch (Exception e) {
            log.error(e);
        }
        try {
            // Suppression du fichier temporaire
            new File(nomFichierPdfComplet + "_tmp").delete();
        } catch (Exception e) {
            log.error(e);
        }

    }

    /**
     * Runs the CSV export by hand with fixed arguments and a fixed output path, printing any stack
     * trace to the console.
     */
    public static void main(String[] args) {
        try {
            new SyntheseDir().genererSyntheseCsv("C:\\Temp\\test.csv", "test", "my synthèse coimplète pour la dire jdshfkjshfkj  hfdsh dskj f kj s s  hfdskjfds", null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
