package prism.commun.vh.document.synthese;

import au.com.bytecode.opencsv.CSVWriter;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import prism.commun.CartoAdmin;
import prism.commun.DistrictAdmin;
import prism.commun.EvenementVH;

/**
 * 
 * Classe permettant de générer le csv et le pdf des synthèses générales en fonction des informations fourni.
 */
public class SyntheseNationale extends Synthese {

	/**
	 * The logger is static because the static method concatEvenementsVH also uses it.
	 */
	protected static Logger log = Logger.getLogger(SyntheseNationale.class);
	
	public SyntheseNationale() {
		super();
	}
	
	/**
	 * Méthode permettant de générer le fichier CSV des synthèses <br>
	 * @param nomFichierCsv : nom du fichier CSV à générer
	 * @param syntheseNationale : Synthèse générale pour toute la France
	 * @param hashEvenementVH : {@link HashMap} contenant les structures des agences routières
	 * @param hashEvenementVHSCA : {@link HashMap} contenant les structures des APRRs
	 * @param syntheseDira : Synthèse pour la DIRA
	 * @param syntheseDirco : Synthèse pour la DIRCO
	 * @param syntheseDiro : Synthèse pour la DIRO
	 * @param syntheseDirn : Synthèse pour la DIRN
	 * @param syntheseDirno : Synthèse pour la DIRNO
	 * @param syntheseDirif : Synthèse pour la DIRIF
	 * @param syntheseDire : Synthèse pour la DIRE
	 * @param syntheseDirce : Synthèse pour la DIRCE
	 * @param syntheseDirso : Synthèse pour la DIRSO
	 * @param syntheseDirmc : Synthèse pour la DIRMC
	 * @param syntheseDirmed : Synthèse pour la DIRME
	 * @throws IOException 
	 * @throws MalformedURLException 
	 * @throws DocumentException 
	 */
	public void genererSyntheseCsv(String nomFichierCsv, String syntheseNationale, 
			HashMap<CartoAdmin, Vector<DistrictAdmin>>hashEvenementVH, HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVHSCA,
			final String syntheseDira, final String syntheseDirco, final String syntheseDiro, final String syntheseDirn,
			final String syntheseDirno, final String syntheseDirif, final String syntheseDire, final String syntheseDirce,
			final String syntheseDirso, final String syntheseDirmc, final String syntheseDirmed)
					throws DocumentException, MalformedURLException, IOException {
		// Output layout: a header row, then a date, time and national synthesis row, an empty row,
		// the 23 column titles, one row per agency event, and finally one row per APRR event.
		CSVWriter writer = null;
		try {
			// Rows are written to nomFichierCsv + "_tmp" first, for example "synthese.csv_tmp" for
			// "synthese.csv". The existing file at the final name is only deleted and replaced
			// after every row is written. If writing fails midway, the previous CSV stays in
			// place.
			final File f = new File(nomFichierCsv+"_tmp");
			final File fFinal = new File(nomFichierCsv);
			final FileWriter fw = new FileWriter(f);
			// The field separator is ';', the first character of the string ";".
			writer = new CSVWriter(fw, (";").toCharArray()[0]);


			//Construction du titre (Date - heure - synthèse générale
			final SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy");
			final String dateGenerationDocument = date.format(Calendar.getInstance().getTime());
			final SimpleDateFormat heure = new SimpleDateFormat("HH:mm");
			final String heureGenerationDocument = heure.format(Calendar.getInstance().getTime());

			final String[] titre = new String[] { "Date", "Heure", "Synthèse générale" };
			final String[] entree = new String[] { dateGenerationDocument, heureGenerationDocument, syntheseNationale };
			writer.writeNext(titre);
			writer.writeNext(entree);

			//On ajoute une ligne vide
			final String[] ligneVide = new String[] { "" };
			// A row with a single empty field separates the header block from the event table.
			writer.writeNext(ligneVide);

			//Puis le tableau	
			final String[] titreTronçon = new String[] {"Identifiant tronçon","Gestionnaire", "District", "Axe","Département début","PR+abs de début",
					"Département fin","PR+abs de fin",	"Longueur", "Description", "CCH", "CCH+2",
					"Tendance","Météo","T°C","Vent","Etat de la chaussée","Equipement","Traitement","Sens","Commentaire","Commentaire interne","Date"};
			writer.writeNext(titreTronçon);

			// This one array is reused for every data row. Its initial labels are always
			// overwritten, because the 23 assignments below fill all 23 cells before each
			// writeNext. Adding or moving a column means changing titreTronçon, this array and the
			// assignment order in both loops together, or cells shift under the wrong heading.
			final String[] valeurs = new String[] {"Identifiant tronçon", "Gestionnaire", "District", "Axe","Département début","PR+abs de début",
					"Département fin","PR+abs de fin",	"Longueur", "Description", "CCH", "CCH+2",
					"Tendance","Météo","T°C","Vent","Etat de la chaussée","Equipement","Traitement","Sens","Commentaire","Commentaire interne","Date"};

			int i = 0;
			// HashMap gives no iteration order, so the order of zones in the output can differ
			// from one run to the next.
			final Iterator<CartoAdmin> itZone = hashEvenementVH.keySet().iterator();
			while (itZone.hasNext()) {
				// Parcours des zones rooutieres (sous-niveau : district)
				final CartoAdmin zoneRoutierer = itZone.next();
				final Vector<DistrictAdmin> vDistrictAdmin = hashEvenementVH.get(zoneRoutierer);
				for (final DistrictAdmin district : vDistrictAdmin) {
					final Vector<EvenementVH> vEvt = district.getEvenementsVh();
					for (final EvenementVH evenementVH : vEvt) {
						// The index is reset for each event so that the assignments always start
						// at column 0.
						i = 0;
						valeurs[i++] = evenementVH.getId();
						valeurs[i++] = zoneRoutierer.getNom();
						valeurs[i++] = district.getLibelle();
						valeurs[i++] = evenementVH.getAxe();
						valeurs[i++] = evenementVH.getDepartementPrDebut();
						valeurs[i++] = evenementVH.getPrDebut();
						valeurs[i++] = evenementVH.getDepartementPrFin();
						valeurs[i++] = evenementVH.getPrFin();
						// The length is the only value passed through String.valueOf, because
						// every cell of the row must be a String.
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
						// writeNext formats the row when it is called, so the same array can be
						// refilled for the next event.
						writer.writeNext(valeurs);
					}
				}
			}

			//Puis les APRR
			final Iterator<CartoAdmin> itZoneSCA = hashEvenementVHSCA.keySet().iterator();
			while (itZoneSCA.hasNext()) {
				// Parcours des zones rooutieres (sous-niveau : district)
				final CartoAdmin zoneRoutierer = itZoneSCA.next();
				final Vector<DistrictAdmin> vDistrictAdmin = hashEvenementVHSCA.get(zoneRoutierer);
				for (final DistrictAdmin districtAdmin : vDistrictAdmin) {
					if (!districtAdmin.equals("*")) {
						final Vector<EvenementVH> vEvt = districtAdmin.getEvenementsVh();
						for (final EvenementVH evenementVH : vEvt) {
							i = 0;
							valeurs[i++] = evenementVH.getId();
							valeurs[i++] = zoneRoutierer.getNom();
							valeurs[i++] = districtAdmin.getLibelle();
							valeurs[i++] = evenementVH.getAxe();
							valeurs[i++] = evenementVH.getDepartementPrDebut();
							valeurs[i++] = evenementVH.getPrDebut();
							valeurs[i++] = evenementVH.getDepartementPrFin();
							valeurs[i++] = evenementVH.getPrFin();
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
							writer.writeNext(valeurs);
						}						
					}
				}
			}
			// The writer must be closed, which flushes its buffer, before the delete and rename.
			// Otherwise the renamed file can lack its last rows.
			writer.close();
			fw.close();
			if (fFinal.exists()) fFinal.delete();
			f.renameTo(new File(nomFichierCsv));
		} catch (Exception e) {
			log.error(e);
			throw e;
		} finally {
			if (writer != null) try { writer.close(); } catch (IOException e) { log.error(e); }
		}
	}

	private static void fermerDocument(final Document document) {
		if (document == null || !document.isOpen()) return;
		try {
			document.close();
		} catch (RuntimeException e) {
			log.error(e);
		}
	}


	/**
	 * Méthode permettant de générer les synthèses en fonction du type des données passées en paramètre <br>
	 * @param nomFichierPdfComplet : nom fichier pour le pdf complet
	 * @param nomFichierPdfSimplifie : nom fichier pour le pdf simplifé
	 * @param image : <code>String</code> - image pour l'entête
	 * @param cheminCarto : <code>String</code> - le chemin de la carto
	 * @param cheminFond : <code>String</code> - le chemin vers le fond de la carto - ne sert pas pour l'instant.
	 * @param syntheseNationale : Synthèse générale pour toute la France
	 * @param hashEvenementVH : {@link HashMap} contenant les structures des agences routières
	 * @param hashEvenementVHSCA : {@link HashMap} contenant les structures des APRRs
	 * @param syntheseDira : Synthèse pour la DIRA
	 * @param syntheseDirco : Synthèse pour la DIRCO
	 * @param syntheseDiro : Synthèse pour la DIRO
	 * @param syntheseDirn : Synthèse pour la DIRN
	 * @param syntheseDirno : Synthèse pour la DIRNO
	 * @param syntheseDirif : Synthèse pour la DIRIF
	 * @param syntheseDire : Synthèse pour la DIRE
	 * @param syntheseDirce : Synthèse pour la DIRCE
	 * @param syntheseDirso : Synthèse pour la DIRSO
	 * @param syntheseDirmc : Synthèse pour la DIRMC
	 * @param syntheseDirmed : Synthèse pour la DIRME
	 * @param imgCarto : {@link BufferedImage} - la carto sous forme d'image
	 * @param precaution : Phrase de précaution juridique
	 * @param bGenerationPdfSimplifie : Générer le pdf simplifié ou non
	 * @param bGenerationPdfComplet : Générer le pdf complet ou non
	 * @throws IOException 
	 * @throws MalformedURLException 
	 * @throws DocumentException 
	 */
	public void genererSyntheses(String nomFichierPdfComplet, String nomFichierPdfSimplifie, String image, 
			String cheminCarto, String cheminFond, String cheminStructureVH, String syntheseNationale, 
			HashMap<CartoAdmin, Vector<DistrictAdmin>>hashEvenementVH, HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVHSCA,
			final String syntheseDira, final String syntheseDirco, final String syntheseDiro, final String syntheseDirn,
			final String syntheseDirno, final String syntheseDirif, final String syntheseDire, final String syntheseDirce,
			final String syntheseDirso, final String syntheseDirmc, final String syntheseDirmed,
			java.awt.image.BufferedImage imgCarto, String precaution,
			boolean bGenerationPdfSimplifie, boolean bGenerationPdfComplet)
					throws DocumentException, MalformedURLException, IOException {
		// When neither PDF is requested, nothing is created and the numbering step is skipped as
		// well.
		if (!bGenerationPdfSimplifie && !bGenerationPdfComplet){
			log.debug("Pas de génération de PDF");
			return;
		}
		final long dateDebut = Calendar.getInstance().getTimeInMillis();
		log.debug("[genererSyntheses]");
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		//Création du document
		Document documentComplet = null;
		Document documentSimplifie = null;
		try {
			
			
			// A document is only created when its flag is set, and the other one stays null. Every
			// later use is therefore guarded by the same flag.
			if (bGenerationPdfComplet)documentComplet = creationDocument(nomFichierPdfComplet);
			if (bGenerationPdfSimplifie)documentSimplifie = creationDocument(nomFichierPdfSimplifie);
			//Rotation de la page à A4 - Paysage
			if (bGenerationPdfComplet)documentComplet.setPageSize(PageSize.A4.rotate());
			if (bGenerationPdfComplet)documentComplet.setMargins(18, 18, 18, 18 );

			if (bGenerationPdfSimplifie)documentSimplifie.setMargins(18, 18, 18, 18 );

			//Déclaration de la police utilisée
			final BaseFont bfArialN = creationFont();
			// Déclaration de la zone
			final String zone = "nationale";
			// Déclaration de l'image
			final Image imageCarto = imgCarto;
			//Date de génération du document
			final SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy à HH:mm");
			final String dateGenerationDocument = date.format(Calendar.getInstance().getTime());
			// Construction de l'entete
			final Vector<Paragraph> entetes = gererationPhraseEnteteDirs(dateGenerationDocument, bfArialN);
			// The same header paragraph instance is added to both documents.
			final Paragraph entete = creationEntete(image, entetes, dateGenerationDocument, bfArialN);
			if (bGenerationPdfComplet)documentComplet.add(entete);
			if (bGenerationPdfSimplifie)documentSimplifie.add(entete);
			
			//Construction du cadre synthèse
			final Paragraph synthese = creationCadreSynthese(syntheseNationale, bfArialN);
			if (bGenerationPdfComplet)documentComplet.add(synthese);
			if (bGenerationPdfSimplifie)documentSimplifie.add(synthese);
			
			// A null colour means no replacement colour is applied to transparent pixels, and
			// false keeps the image in colour rather than forcing black and white. If imgCarto is
			// null, this call fails, and the error is logged and rethrown by the catch below.
			final com.lowagie.text.Image imageCartoiText = com.lowagie.text.Image.getInstance(imageCarto, null, false);
			log.debug("[genererSyntheses]"+imageCartoiText.getWidth()+" - "+imageCartoiText.getHeight());
			//Redimensionnement de l'image à 38% de sa taille d'origine
			imageCartoiText.scalePercent(38);
			
			imageCartoiText.setAlignment(com.lowagie.text.Image.ALIGN_CENTER);
			if (bGenerationPdfComplet)documentComplet.add(imageCartoiText);
			if (bGenerationPdfSimplifie)documentSimplifie.add(imageCartoiText);

			//Génération du cadre de précaution juridique
			if (bGenerationPdfComplet)documentComplet.add(creationPrecautionJuridique(precaution,bfArialN));
			if (bGenerationPdfSimplifie)documentSimplifie.add(creationPrecautionJuridique(precaution,bfArialN));

			//A partir d'ici, on commence le tronçonnage si besoin
			if (bGenerationPdfComplet) {
				documentComplet.setMargins(18, 18, 18, 18 );
				// Parcours des zones rooutieres (sous-niveau : district)		
				final Iterator<CartoAdmin> itZone = hashEvenementVH.keySet().iterator();
				while (itZone.hasNext()) {
					// Parcours des zones rooutieres (sous-niveau : district)
					final CartoAdmin zoneRoutierer = itZone.next();
					final Vector<DistrictAdmin> vDistrictAdmin = hashEvenementVH.get(zoneRoutierer);
					// Each agency zone starts on a new page and gets its name in upper case as a
					// 12-point title.
					documentComplet.newPage();
					
					documentComplet.add(new Paragraph(zoneRoutierer.getNom().toUpperCase(),new Font(bfArialN, 12, Font.BOLD | Font.UNDERLINE)));
					
					int newPage = 0;
					for (final DistrictAdmin districtAdmin : vDistrictAdmin) {
						// On saute une page sauf pour le premier district, c'est pour éviter un saut de page au début de chaque zone
						if ((newPage++) != 0) documentComplet.newPage();					
						final String nomDistrict = districtAdmin.getLibelle();
						final StringBuffer nomGestDistrict = new StringBuffer();
						nomGestDistrict.append(zoneRoutierer.getNom().toUpperCase());
						nomGestDistrict.append(" - ");
						nomGestDistrict.append(nomDistrict);
						documentComplet.add(new Paragraph(nomGestDistrict.toString(), new Font(bfArialN, 10, Font.BOLD | Font.UNDERLINE)));
						documentComplet.add(new Paragraph("\n"));
						// A new table is built for every district. A district with no events still
						// gets its heading and an empty table.
						final PdfPTable pdfTableEvenementVH = generationTableauSynthese(bfArialN);
						// Insertion des lignes d'évènements
						final Vector<EvenementVH> vEvt = districtAdmin.getEvenementsVh();
						for (final EvenementVH evenementVH : vEvt) {
							insertionLigneEvenement(pdfTableEvenementVH, evenementVH);
						}
						// Insertion de la table dans le document
						documentComplet.add(pdfTableEvenementVH);
						documentComplet.add(new Paragraph("\n"));
					}
				}
				
				//Et à la fin on s'occupe des APRR
				// Parcours des zones rooutieres (sous-niveau : district)		
				final Iterator<CartoAdmin> itZoneSCA = hashEvenementVHSCA.keySet().iterator();
				while (itZoneSCA.hasNext()) {
					// Parcours des zones rooutieres (sous-niveau : district)
					final CartoAdmin zoneRoutierer = itZoneSCA.next();
					final Vector<DistrictAdmin> vDistrictAdmin = hashEvenementVHSCA.get(zoneRoutierer);
					// Each APRR zone also starts on a new page, but unlike the agency zones it
					// gets no zone title. Only the "ZONE - district" headings are added.
					documentComplet.newPage();
					int newPage = 0;
					for (final DistrictAdmin districtAdmin : vDistrictAdmin) {
						final String nomDistrict = districtAdmin.getLibelle();
						if (!districtAdmin.equals("*")) {
							// On saute une page sauf pour le premier district, c'est pour éviter un saut de page au début de chaque zone
							if ((newPage++) != 0) documentComplet.newPage();					
							final StringBuffer nomGestDistrict = new StringBuffer();
							nomGestDistrict.append(zoneRoutierer.getNom().toUpperCase());
							nomGestDistrict.append(" - ");
							nomGestDistrict.append(nomDistrict);
							documentComplet.add(new Paragraph(nomGestDistrict.toString(), new Font(bfArialN, 10, Font.BOLD | Font.UNDERLINE)));
							documentComplet.add(new Paragraph("\n"));
							final PdfPTable pdfTableEvenementVH = generationTableauSynthese(bfArialN);
							// Insertion des lignes d'évènements
							final Vector<EvenementVH> vEvt = districtAdmin.getEvenementsVh();
							for (final EvenementVH evenementVH : vEvt) {
								insertionLigneEvenement(pdfTableEvenementVH, evenementVH);
							}
							// Insertion de la table dans le document
							documentComplet.add(pdfTableEvenementVH);
							documentComplet.add(new Paragraph("\n"));
						}
					}
				}

			}
			// Closing completes each PDF file, and it happens before
			// rajoutNumerotationEtSuppression is called. Only the document whose flag is set was
			// created, so each close stays guarded by its flag.
			if (bGenerationPdfComplet) documentComplet.close();
			if (bGenerationPdfSimplifie) documentSimplifie.close();
		} catch (Exception e) {
			log.error(e);
			throw new DocumentException(e);
		} finally {
			fermerDocument(documentComplet);
			fermerDocument(documentSimplifie);
		}

		// This call sits outside the try block, and it is only reached when building the
		// documents succeeded, because the catch rethrows.
		rajoutNumerotationEtSuppression(nomFichierPdfComplet, nomFichierPdfSimplifie, bGenerationPdfSimplifie, bGenerationPdfComplet);
		if (log.isDebugEnabled()) {
			final long dateFin = Calendar.getInstance().getTimeInMillis();
			// Integer division truncates the result, so for example 2500 ms is logged as 2
			// seconds.
			log.debug("Durée : "+((dateFin-dateDebut)/1000)+" secondes");			
		}
	}
	
	/**
	 * Méthode permettant d'obtenir une HashMap qui contient tous les évènements (y compris APRRs)<br>
	 * 
	 * @param hashEvenementVH : {@link HashMap} avec les agences
	 * @param hashEvenementVHSCA : {@link HashMap} avec les APRRs
	 * @return {@link HashMap}
	 */
	public static HashMap<CartoAdmin, Vector<DistrictAdmin>> concatEvenementsVH(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVHSCA) {
		// Builds a new map, and the two input maps are not modified. The district vectors are not
		// copied; the result holds the same Vector references. A key present in both maps, as
		// judged by CartoAdmin equals and hashCode, ends up with the APRR vector, because the
		// second loop overwrites it. A null argument throws a NullPointerException on keySet.
		final long dateDebut = Calendar.getInstance().getTimeInMillis();
		final HashMap<CartoAdmin, Vector<DistrictAdmin>> allEvenementsVH = new HashMap<CartoAdmin, Vector<DistrictAdmin>>();
		
		for (final CartoAdmin carto : hashEvenementVH.keySet()) {
			allEvenementsVH.put(carto, hashEvenementVH.get(carto));
		}

		for (final CartoAdmin carto : hashEvenementVHSCA.keySet()) {
			allEvenementsVH.put(carto, hashEvenementVHSCA.get(carto));
		}
		
		if (log.isDebugEnabled()) {
			final long dateFin = Calendar.getInstance().getTimeInMillis();
			log.debug("Durée : "+((dateFin-dateDebut)/1000)+" secondes");			
		}
		return allEvenementsVH;		
	}
	
	
	/**
	 * Méthode permettant de générer les synthèses par zone définie en fonction du type des données passées en paramètre <br>
	 * @param nomFichierPdfComplet : nom fichier pour le pdf complet
	 * @param nomFichierPdfSimplifie : nom fichier pour le pdf simplifé
	 * @param image : <code>String</code> - image pour l'entête
	 * @param cheminCarto : <code>String</code> - le chemin de la carto
	 * @param cheminFond : <code>String</code> - le chemin vers le fond de la carto - ne sert pas pour l'instant.
	 * @param syntheseNationale : Synthèse générale pour toute la France
	 * @param hashEvenementVH : {@link HashMap} contenant les structures des agences routières
	 * @param hashEvenementVHSCA : {@link HashMap} contenant les structures des APRRs
	 * @param syntheseZoneEst : Synthèse pour la zone Est
	 * @param syntheseZoneNord : Synthèse pour la zone Nord
	 * @param syntheseZoneOuest : Synthèse pour la zone Ouest
	 * @param syntheseZoneParis : Synthèse pour la zone de Paris
	 * @param syntheseZoneSud : Synthèse pour la zone Sud
	 * @param syntheseZoneSudEst : Synthèse pour la zone Sud-Est
	 * @param syntheseZoneSudOuest : Synthèse pour la zone Sud-Ouest
	 * @param imgCarto : {@link BufferedImage} - la carto sous forme d'image
	 * @param precaution : Phrase de précaution juridique
	 * @param bGenerationPdfSimplifie : Générer le pdf simplifié ou non
	 * @param bGenerationPdfComplet : Générer le pdf complet ou non
	 * @throws IOException 
	 * @throws MalformedURLException 
	 * @throws DocumentException 
	 */
	public void genererSynthesesZoneDef(String nomFichierPdfComplet, String nomFichierPdfSimplifie, String image, 
			String cheminCarto, String cheminFond, String cheminStructureVH, String syntheseNationale, 
			HashMap<CartoAdmin, Vector<DistrictAdmin>>hashEvenementVH, HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVHSCA,
			final String syntheseZoneEst, final String syntheseZoneNord, final String syntheseZoneOuest, final String syntheseZoneParis,
			final String syntheseZoneSud, final String syntheseZoneSudEst, final String syntheseZoneSudOuest,
			java.awt.image.BufferedImage imgCarto, String precaution,
			boolean bGenerationPdfSimplifie, boolean bGenerationPdfComplet)
					throws DocumentException, MalformedURLException, IOException {
		// The start time is taken before the early return, so it is measured even when nothing is
		// generated.
		final long dateDebut = Calendar.getInstance().getTimeInMillis();

		if (!bGenerationPdfSimplifie && !bGenerationPdfComplet){
			log.debug("Pas de génération de PDF");
			return;
		}
		log.debug("[genererSyntheses]");
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		//Création du document
		Document documentComplet = null;
		Document documentSimplifie = null;
		try {
			if (bGenerationPdfComplet) documentComplet = creationDocument(nomFichierPdfComplet);
			if (bGenerationPdfSimplifie) documentSimplifie = creationDocument(nomFichierPdfSimplifie);
			//Rotation de la page à A4 - Paysage
			if (bGenerationPdfComplet) documentComplet.setPageSize(PageSize.A4.rotate());
			if (bGenerationPdfComplet) documentComplet.setMargins(18, 18, 18, 18 );

			if (bGenerationPdfSimplifie) documentSimplifie.setMargins(18, 18, 18, 18 );

			//Déclaration de la police utilisée
			final BaseFont bfArialN = creationFont();
			// Déclaration de la zone
			final String zone = "nationale";
			// Concaténation de tous les évènements dans une seule HashMap
			final HashMap<CartoAdmin, Vector<DistrictAdmin>> allEvenementsVH = concatEvenementsVH(hashEvenementVH, hashEvenementVHSCA);
			// Déclaration de l'image
			final Image imageCarto = imgCarto;
			//Date de génération du document
			final SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy à HH:mm");
			final String dateGenerationDocument = date.format(Calendar.getInstance().getTime());
			// Construction de l'entete
			final Vector<Paragraph> entetes = gererationPhraseEnteteDirs(dateGenerationDocument, bfArialN);
			final Paragraph entete = creationEntete(image, entetes, dateGenerationDocument, bfArialN);
			if (bGenerationPdfComplet) documentComplet.add(entete);
			if (bGenerationPdfSimplifie) documentSimplifie.add(entete);
			
			//Construction du cadre synthèse
			final Paragraph synthese = creationCadreSynthese(syntheseNationale, bfArialN);
			if (bGenerationPdfComplet) documentComplet.add(synthese);
			if (bGenerationPdfSimplifie) documentSimplifie.add(synthese);
			
			final com.lowagie.text.Image imageCartoiText = com.lowagie.text.Image.getInstance(imageCarto, null, false);
			log.debug("[genererSyntheses]"+imageCartoiText.getWidth()+" - "+imageCartoiText.getHeight());
			//Redimensionnement de l'image à 32% de sa taille d'origine
			imageCartoiText.scalePercent(32);
			
			imageCartoiText.setAlignment(com.lowagie.text.Image.ALIGN_CENTER);
			if (bGenerationPdfComplet) documentComplet.add(imageCartoiText);
			if (bGenerationPdfSimplifie) documentSimplifie.add(imageCartoiText);

			//Génération du cadre de précaution juridique
			if (bGenerationPdfComplet) documentComplet.add(creationPrecautionJuridique(precaution,bfArialN));
			if (bGenerationPdfSimplifie) documentSimplifie.add(creationPrecautionJuridique(precaution,bfArialN));

			//A partir d'ici, on commence le tronçonnage si besoin
			if (bGenerationPdfComplet) {
				// Margins are set again before the tables, with the same 18-point values as at
				// creation.
				documentComplet.setMargins(18, 18, 18, 18 );
				// Parcours des zones rooutieres (sous-niveau : district)		
				final Iterator<CartoAdmin> itZone = hashEvenementVH.keySet().iterator();
				while (itZone.hasNext()) {
					// Parcours des zones rooutieres (sous-niveau : district)
					final CartoAdmin zoneRoutierer = itZone.next();
					final Vector<DistrictAdmin> vDistrictAdmin = hashEvenementVH.get(zoneRoutierer);
					// Each agency zone starts on a new page with its upper-case title. The counter
					// below prevents a second page break before the first district.
					documentComplet.newPage();
					
					documentComplet.add(new Paragraph(zoneRoutierer.getNom().toUpperCase(),new Font(bfArialN, 12, Font.BOLD | Font.UNDERLINE)));
					
					int newPage = 0;
					for (final DistrictAdmin districtAdmin : vDistrictAdmin) {
						// On saute une page sauf pour le premier district, c'est pour éviter un saut de page au début de chaque zone
						if ((newPage++) != 0) documentComplet.newPage();					
						final String nomDistrict = districtAdmin.getLibelle();
						final StringBuffer nomGestDistrict = new StringBuffer();
						nomGestDistrict.append(zoneRoutierer.getNom().toUpperCase());
						nomGestDistrict.append(" - ");
						nomGestDistrict.append(nomDistrict);
						documentComplet.add(new Paragraph(nomGestDistrict.toString(), new Font(bfArialN, 10, Font.BOLD | Font.UNDERLINE)));
						documentComplet.add(new Paragraph("\n"));
						final PdfPTable pdfTableEvenementVH = generationTableauSynthese(bfArialN);
						// Insertion des lignes d'évènements
						final Vector<EvenementVH> vEvt = districtAdmin.getEvenementsVh();
						for (final EvenementVH evenementVH : vEvt) {
							insertionLigneEvenement(pdfTableEvenementVH, evenementVH);
						}
						// Insertion de la table dans le document
						documentComplet.add(pdfTableEvenementVH);
						documentComplet.add(new Paragraph("\n"));
					}
				}
				
				//Et à la fin on s'occupe des APRR
				// Parcours des zones rooutieres (sous-niveau : district)		
				final Iterator<CartoAdmin> itZoneSCA = hashEvenementVHSCA.keySet().iterator();
				while (itZoneSCA.hasNext()) {
					// Parcours des zones rooutieres (sous-niveau : district)
					final CartoAdmin zoneRoutierer = itZoneSCA.next();
					final Vector<DistrictAdmin> vDistrictAdmin = hashEvenementVHSCA.get(zoneRoutierer);
					// APRR zones start on a new page without a zone title, as in genererSyntheses.
					documentComplet.newPage();
					int newPage = 0;
					for (final DistrictAdmin districtAdmin : vDistrictAdmin) {
						final String nomDistrict = districtAdmin.getLibelle();
						if (!districtAdmin.equals("*")) {
							// On saute une page sauf pour le premier district, c'est pour éviter un saut de page au début de chaque zone
							if ((newPage++) != 0) documentComplet.newPage();					
							final StringBuffer nomGestDistrict = new StringBuffer();
							nomGestDistrict.append(zoneRoutierer.getNom().toUpperCase());
							nomGestDistrict.append(" - ");
							nomGestDistrict.append(nomDistrict);
							documentComplet.add(new Paragraph(nomGestDistrict.toString(), new Font(bfArialN, 10, Font.BOLD | Font.UNDERLINE)));
							documentComplet.add(new Paragraph("\n"));
							final PdfPTable pdfTableEvenementVH = generationTableauSynthese(bfArialN);
							// Insertion des lignes d'évènements
							final Vector<EvenementVH> vEvt = districtAdmin.getEvenementsVh();
							for (final EvenementVH evenementVH : vEvt) {
								insertionLigneEvenement(pdfTableEvenementVH, evenementVH);
							}
							// Insertion de la table dans le document
							documentComplet.add(pdfTableEvenementVH);
							documentComplet.add(new Paragraph("\n"));
						}
					}
				}

			}
			if (bGenerationPdfComplet) documentComplet.close();
			if (bGenerationPdfSimplifie) documentSimplifie.close();
		} catch (Exception e) {
			log.error(e);
			throw new DocumentException(e);
		} finally {
			fermerDocument(documentComplet);
			fermerDocument(documentSimplifie);
		}

		// This runs only if building the documents succeeded, because the catch rethrows.
		rajoutNumerotationEtSuppression(nomFichierPdfComplet, nomFichierPdfSimplifie, bGenerationPdfSimplifie, bGenerationPdfComplet);
		if (log.isDebugEnabled()) {
			final long dateFin = Calendar.getInstance().getTimeInMillis();
			log.debug("Durée : "+((dateFin-dateDebut)/1000)+" secondes");			
		}
}
	
	
	/**
	 * Méthode permettant de générer le fichier CSV des synthèses par zone définie <br>
	 * Notes : 1 - la méthode ne construit pas de PDF, que des CSV pour zone définie
	 * 		   2 - la méthode peut créer ou écraser le fichier <code>nomFichierCsv</code>
	 * @param nomFichierCsv : nom du fichier CSV à générer
	 * @param syntheseNationale : Synthèse générale pour toute la France
	 * @param hashEvenementVH : {@link HashMap} contenant les structures des agences routières
	 * @param hashEvenementVHSCA : {@link HashMap} contenant les structures des APRRs
	 * @param syntheseZoneEst : Synthèse pour la zone Est
	 * @param syntheseZoneNord : Synthèse pour la zone Nord
	 * @param syntheseZoneOuest : Synthèse pour la zone Ouest
	 * @param syntheseZoneParis : Synthèse pour la zone de Paris
	 * @param syntheseZoneSud : Synthèse pour la zone Sud
	 * @param syntheseZoneSudEst : Synthèse pour la zone Sud-Est
	 * @param syntheseZoneSudOuest : Synthèse pour la zone Sud-Ouest
	 * @throws IOException 
	 * @throws MalformedURLException 
	 * @throws DocumentException 
	 */
	public void genererSyntheseZoneDefCsv(String nomFichierCsv, String syntheseNationale, 
			HashMap<CartoAdmin, Vector<DistrictAdmin>>hashEvenementVH, HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVHSCA,
			final String syntheseZoneEst, final String syntheseZoneNord, final String syntheseZoneOuest, final String syntheseZoneParis, 
			final String syntheseZoneSud, final String syntheseZoneSudEst, final String syntheseZoneSudOuest)
					throws DocumentException, MalformedURLException, IOException {
		// Same temporary-file and rename scheme as genererSyntheseCsv. Failures are logged and
		// rethrown, and a "_tmp" file may be left behind.
		CSVWriter writer = null;
		try {
			final File f = new File(nomFichierCsv+"_tmp");
			final File fFinal = new File(nomFichierCsv);
			final FileWriter fw = new FileWriter(f);
			writer = new CSVWriter(fw, (";").toCharArray()[0]);


			//Construction du titre (Date - heure - synthèse générale
			final SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy");
			final String dateGenerationDocument = date.format(Calendar.getInstance().getTime());
			final SimpleDateFormat heure = new SimpleDateFormat("HH:mm");
			final String heureGenerationDocument = heure.format(Calendar.getInstance().getTime());

			final String[] titre = new String[] { "Date", "Heure", "Synthèse générale" };
			final String[] entree = new String[] { dateGenerationDocument, heureGenerationDocument, syntheseNationale };
			writer.writeNext(titre);
			writer.writeNext(entree);

			//On ajoute une ligne vide
			final String[] ligneVide = new String[] { "" };
			writer.writeNext(ligneVide);

			//Puis les zones		
			final String[] titreZD = new String[] { "Zone Est", "Zone Nord", "Zone Ouest", "Zone de Paris", "Zone Sud", "Zone Sud-Est", "Zone sud-Ouest" };
			final String[] entreeZD = new String[] { syntheseZoneEst, syntheseZoneNord, syntheseZoneOuest, syntheseZoneParis, syntheseZoneSud, syntheseZoneSudEst, syntheseZoneSudOuest };
			writer.writeNext(titreZD);
			writer.writeNext(entreeZD);

			//On ajoute une ligne vide
			writer.writeNext(ligneVide);

			//Puis le tableau	
			final String[] titreTronçon = new String[] {"Identifiant tronçon","Gestionnaire", "District", "Axe","Département début","PR+abs de début",
					"Département fin","PR+abs de fin",	"Longueur", "Description", "CCH", "CCH+2",
					"Tendance","Météo","T°C","Vent","Etat de la chaussée","Equipement","Traitement","Sens","Commentaire","Commentaire interne","Date"};
			writer.writeNext(titreTronçon);

			final String[] valeurs = new String[] {"Identifiant tronçon", "Gestionnaire", "District", "Axe","Département début","PR+abs de début",
					"Département fin","PR+abs de fin",	"Longueur", "Description", "CCH", "CCH+2",
					"Tendance","Météo","T°C","Vent","Etat de la chaussée","Equipement","Traitement","Sens","Commentaire","Commentaire interne","Date"};

			// The same rules apply as in genererSyntheseCsv: the 23 assignments must follow the
			// order of titreTronçon, and the index is reset for each event.
			int i = 0;
			final Iterator<CartoAdmin> itZone = hashEvenementVH.keySet().iterator();
			while (itZone.hasNext()) {
				// Parcours des zones rooutieres (sous-niveau : district)
				final CartoAdmin zoneRoutierer = itZone.next();
				final Vector<DistrictAdmin> vDistrictAdmin = hashEvenementVH.get(zoneRoutierer);
				for (final DistrictAdmin district : vDistrictAdmin) {
					final Vector<EvenementVH> vEvt = district.getEvenementsVh();
					for (final EvenementVH evenementVH : vEvt) {
						i = 0;
						valeurs[i++] = evenementVH.getId();
						valeurs[i++] = zoneRoutierer.getNom();
						valeurs[i++] = district.getLibelle();
						valeurs[i++] = evenementVH.getAxe();
						valeurs[i++] = evenementVH.getDepartementPrDebut();
						valeurs[i++] = evenementVH.getPrDebut();
						valeurs[i++] = evenementVH.getDepartementPrFin();
						valeurs[i++] = evenementVH.getPrFin();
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
						writer.writeNext(valeurs);
					}
				}
			}

			//Puis les APRR
			final Iterator<CartoAdmin> itZoneSCA = hashEvenementVHSCA.keySet().iterator();
			while (itZoneSCA.hasNext()) {
				// Parcours des zones rooutieres (sous-niveau : district)
				final CartoAdmin zoneRoutierer = itZoneSCA.next();
				final Vector<DistrictAdmin> vDistrictAdmin = hashEvenementVHSCA.get(zoneRoutierer);
				for (final DistrictAdmin districtAdmin : vDistrictAdmin) {
					if (!districtAdmin.equals("*")) {
						final Vector<EvenementVH> vEvt = districtAdmin.getEvenementsVh();
						for (final EvenementVH evenementVH : vEvt) {
							i = 0;
							valeurs[i++] = evenementVH.getId();
							valeurs[i++] = zoneRoutierer.getNom();
							valeurs[i++] = districtAdmin.getLibelle();
							valeurs[i++] = evenementVH.getAxe();
							valeurs[i++] = evenementVH.getDepartementPrDebut();
							valeurs[i++] = evenementVH.getPrDebut();
							valeurs[i++] = evenementVH.getDepartementPrFin();
							valeurs[i++] = evenementVH.getPrFin();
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
							writer.writeNext(valeurs);
						}						
					}
				}
			}
			writer.close();
			fw.close();
			if (fFinal.exists()) fFinal.delete();
			f.renameTo(new File(nomFichierCsv));
		} catch (Exception e) {
			log.error(e);
			throw e;
		} finally {
			if (writer != null) try { writer.close(); } catch (IOException e) { log.error(e); }
		}
	}
	




	/**
	 * Standalone entry point that reads test.jpg and writes test.pdf in the working directory,
	 * independent of the synthesis methods.
	 */
	public static void main(String args[]) throws DocumentException, MalformedURLException, IOException {
		// The margins are left 18, right 18, top 0 and bottom 36 points, on portrait A4.
		final Document documentComplet = new Document(PageSize.A4, 18, 18, 0, 36);
		final PdfWriter pwComplet = PdfWriter.getInstance(documentComplet, new FileOutputStream("test.pdf"));
		documentComplet.addTitle("Synthèse de l'état des routes");
		documentComplet.addAuthor("Dir & CIGT");
		documentComplet.addCreator("ExempleLogiciel");
		//Ouverture du document
		documentComplet.open();
		final Image img = (new ImageIcon("test.jpg")).getImage();
		final com.lowagie.text.Image imageCartoiText = com.lowagie.text.Image.getInstance(img, null, false);
		//Redimensionnement de l'image à 33% de sa taille d'origine
		imageCartoiText.scalePercent(33);
		documentComplet.add(imageCartoiText);
		documentComplet.close();

	}

}
