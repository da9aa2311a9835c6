/*
 * Builds off-screen traffic-condition map images by stacking layers in a CartesG2 map and
 * rendering them centred and zoomed. The main path in creationImageVH adds these layers in order:
 * commune points and labels, an optional DIRIF mask with its communes, the "vh" layer, an optional
 * selection layer, a hidden department layer and the background layers. The "vh" layer is either
 * linked to DON/CTR files and updated with each section's CCH, or built in memory from event
 * coordinates and then saved. Its data link is the instance field lienVh, so
 * creationLiensCoucheVHFichier or ajouterThemeVH must run before creationCoucheVH. Static helpers
 * split events into department-level and section events, and other methods save images through a
 * temporary file and stamp the current date.
 */
package prism.commun.vh.document.cartographie;

import symelin.Cartes;
import symelin.CartesG2;
import symelin.Couche;
import symelin.CoucheD;
import symelin.CoucheUUniverselle;
import symelin.Enregistrement;
import symelin.ExceptAtlas;
import symelin.FichierContFichierString;
import symelin.FichierContMemoire;
import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;
import symelin.ICouche;
import symelin.LiensCD;

import gls.geometry.Geometry;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.utils.transfert.ImageAppareilPhoto;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import prism.commun.EvenementVH;
import prism.commun.vh.MetiersVH;
import prism.commun.vh.document.cartographie.parametres.CartePropriete;
import prism.commun.vh.document.cartographie.parametres.ParametresCouleurs;

/**
 * Méthodes communes au montage cartographique
 *
 */
public class MontageCartographique {

	/**
	 * Nom du theme departement
	 */
	private static final String NOM_DEPARTEMENT = "zonedepartement";

	/**
	 * Suffix appended to the target name by sauvegardeImage. If ImageIO.write throws, the existing
	 * image under the final name has not been deleted yet.
	 */
	protected static final String EXTENSION_TEMPORAIRE = "_tmp";

	private static final String NOM_COMMUNE = "commune";


	/**
	 * These sizes are not final, so any code with access can reassign them.
	 * ajouterDate(Graphics2D) places its stamp against the 880 by 810 pair.
	 */
	protected static int TAILLE_LONGUEUR_IMAGE_FINALE = 880;
	protected static int TAILLE_LARGEUR_IMAGE_FINALE = 810;
	protected static int TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE = 2000;
	protected static int TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE = 1585;
	protected static int TAILLE_LONGUEUR_IMAGE_CARTO_NATIONALE = 1300;
	protected static int TAILLE_LARGEUR_IMAGE_CARTO_NATIONALE = 1500;

	protected static final int TAILLE_LONGUEUR_IMG_DIRIF = 300;
	protected static final int TAILLE_LARGEUR_IMG_DIRIF = 380;


	/**
	 * ajouterDate(Graphics2D, Font) anchors its stamp against this 1600 by 1340 pair.
	 */
	protected static int TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE_NAT = 1600;
	protected static int TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE_NAT = 1340;

	protected static final int TAILLE_LONGUEUR_DIRIF = 600;
	protected static final int TAILLE_LARGEUR_DIRIF = 470;

	protected static final int TAILLE_LARGEUR_IMG_A7 = 120;
	protected static final int TAILLE_LONGUEUR_IMG_A7 = 480;

	protected static final int TAILLE_LONGUEUR_A7_ECLATE = 120;
	protected static final int TAILLE_LARGEUR_A7_ECLATE = 480;



	public static Logger log = Logger.getLogger(MontageCartographique.class);
	/**
	 * Schema shared by the in-memory "vh" and "selection" layers: two character fields, id and
	 * CCH, each 100 wide. The four arrays are parallel and must keep the same length.
	 * miseAJourTronconVH searches on column 0 and writes the CCH into column 1.
	 */
	public static final String[] champsCoucheVH = { "id", "CCH" };
	public static final String[] libelleChampsCoucheVH = { "id", "CCH" };
	public static final char[] typeChampsCoucheVH = { 'C', 'C' };
	public static final int[] tailleChampsCoucheVH = { 100, 100 };


	/**
	 * Data link read by creationCoucheVH when it is called. It is set either by
	 * creationLiensCoucheVHFichier (files) or by ajouterThemeVH (memory), and each image build on
	 * the same instance overwrites it.
	 */
	LiensCD lienVh = null;





	/**
	 * Permet de charger la couche fond quand l'image se présent que sous la forme d'un BufferedImage
	 * @param zone
	 * @param cheminCarto
	 * @return
	 */
	protected BufferedImage chargementImageFond(String zone, String cheminCarto,String finFichier) {
		// Loads cheminCarto/fond<finFichier>.png. For example, finFichier "_nat" gives
		// fond_nat.png. If the conversion to ARGB throws, a blank transparent 800x600 image is
		// returned instead of the exception.
		Image img = new ImageIcon(cheminCarto+"/"+"fond"+finFichier+".png").getImage();
		BufferedImage buffered=null;
		try {
			buffered = ImageAppareilPhoto.toBufferedImage(img,BufferedImage.TYPE_INT_ARGB);
		}catch (Exception e) {
			buffered = new BufferedImage(800,600,BufferedImage.TYPE_INT_ARGB);
			log.error("Erreur lors du chargement de l'image "+cheminCarto+"/"+"fond"+finFichier+".png", e);
		}
		return buffered;
	}
	
	/**
	 * Permet de charger la couche fond quand l'image se présent que sous la forme d'un BufferedImage
	 * @param zone
	 * @param cheminCarto
	 * @return
	 */
	protected BufferedImage chargementImageFond(String zone, String cheminCarto) {
		
		// Same as the overload above, but with the fixed name fond.png.
		Image img = new ImageIcon(cheminCarto+"/"+"fond"+".png").getImage();
		BufferedImage buffered=null;
		
		try {
			buffered = ImageAppareilPhoto.toBufferedImage(img,BufferedImage.TYPE_INT_ARGB);
		}catch (Exception e) {
			log.error("Erreur lors du chargement de l'image "+cheminCarto+"/"+"fond"+".png", e);
			buffered = new BufferedImage(800,600,BufferedImage.TYPE_INT_ARGB);
		}
		
		return buffered;
		}





	/**
	 * Keeps the events that estDepartementVH accepts, in input order, in a new Vector. Empty input
	 * gives an empty Vector, and a null Vector throws on size().
	 */
	public static Vector<EvenementVH> getDepartementsVH(Vector<EvenementVH> vEvenementsVH) {
		Vector<EvenementVH> departementsVH = new Vector<EvenementVH>();
		if (vEvenementsVH.size() > 0) {
			for (EvenementVH evenementVH : vEvenementsVH) {
				if (estDepartementVH(evenementVH))
					departementsVH.add(evenementVH);
			}
			return departementsVH;
		}
		return departementsVH;
	}




	/**
	 * Complement of getDepartementsVH: every event that is not department-level, including null
	 * elements, since estDepartementVH(null) is false.
	 */
	public static Vector<EvenementVH> getTronconsVH(Vector<EvenementVH> vEvenementsVH) {
		Vector<EvenementVH> departementsVH = new Vector<EvenementVH>();
		if (vEvenementsVH.size() > 0) {
			for (EvenementVH evenementVH : vEvenementsVH) {
				if (!estDepartementVH(evenementVH))
					departementsVH.add(evenementVH);
			}
			return departementsVH;
		}
		return departementsVH;
	}

	/**
	 * An event counts as department-level only when its axis, start PR and end PR are all the
	 * literal "NR". The null check comes first; a null axis or PR throws NullPointerException.
	 */
	public static boolean estDepartementVH(EvenementVH evenementVH) {
		if ((evenementVH != null) && (evenementVH.getAxe().equals("NR")) && (evenementVH.getPrDebut().equals("NR")) && (evenementVH.getPrFin().equals("NR")))
			return true;
		return false;
	}


	/** Création d'image à partir d'un vecteur d'enregistrement
	 * @param vEvnementsVh
	 * @param zone
	 * @param cheminCarto
	 * @param cheminStructureVH
	 * @return
	 */
	public Image creationImageVH(Vector<EvenementVH> vEvnementsVh,Vector<EvenementVH> evenementsVHSelectionnes, String zone,String cheminCarto,String cheminStructureVH) {
		// Commune layers are loaded and the DIRIF block is skipped. For "nationale" the size is
		// forced to 1600x1200. For any other zone, null is passed, so the size is read from the
		// zone's properties file. A null zone throws here.
		return creationImageVH(vEvnementsVh,evenementsVHSelectionnes,zone,cheminCarto,cheminStructureVH,true,false,(zone.equals("nationale"))?new Dimension(1600,1200):null);//met un choix manuel de la taille pour cela
	}


	/** Création d'image à partir d'un vecteur d'enregistrement
	 * @param vEvnementsVh
	 * @param zone
	 * @param cheminCarto
	 * @param cheminStructureVH
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public Image creationImageVH(Vector<EvenementVH> vEvnementsVh,Vector<EvenementVH> evenementsVHSelectionnes, String zone,String cheminCarto,String cheminStructureVH,boolean chargementCommune,boolean chargementDirif,Dimension dim) {
		log.debug("[MontageCartographique][creationImageVH]zone: "+zone);
		log.debug("[MontageCartographique][creationImageVH]cheminCarto: "+cheminCarto);
		log.debug("[MontageCartographique][creationImageVH]cheminStructureVH: "+cheminStructureVH);
		// The map is built with no display and without per-layer refresh, and is only drawn into
		// an image at the end.
		CartesG2 cartes = new CartesG2();
		cartes.setSansAffichage(true);
		cartes.setRafraichissementParCouche(false);
		CartePropriete cProp = new CartePropriete();
		// Size resolution: with no dim, cheminCarto/<zone>.properties is read, and any failure
		// falls back to 800x600. A given dim is copied into cProp so that the later
		// getCentreX/getZoom calls work with the same size.
		if (dim==null){//s'il n'a pas été choisis manuellement, on prends la taille définie dans le fichier propriété
			try {
				log.debug("[MontageCartographique][creationImageVH]Chargement de "+cheminCarto+"/"+zone+".properties");
				cProp.chargementProprietes(cheminCarto+"/"+zone+".properties");
			}catch (Exception e) {//Si les propriétés ne sont pas visibles, par défaut on prend une tailel de 800*600
				log.debug(e.getMessage());
				cProp.setHauteur(600);
				cProp.setLargeur(800);	
			}
			dim = new Dimension(cProp.getLargeur(),cProp.getHauteur());//on construit l'image de base de la bonne taille
		}
		else{//on met les propriétés au bonne format
			cProp.setHauteur(dim.height);
			cProp.setLargeur(dim.width);
		}
		// All four size setters get the same Dimension so the component cannot be laid out to
		// another size.
		cartes.setPreferredSize(dim);
		cartes.setMaximumSize(dim);
		cartes.setMinimumSize(dim);
		cartes.setSize(dim);
		// With an empty structure path, the VH structure files are looked up in the map directory
		// itself.
		if (GLS.estVide(cheminStructureVH))
			cheminStructureVH = cheminCarto;

		// Whatever the zone, the bullet is puce_commune.jpg and the label position is 1. The
		// points layer uses symbol size 4 and the label variable count from the properties.
		if (chargementCommune){
			try {
				String img = ""; 
				int posLibelle = 0;
					if(zone.equals("nationale"))
						{
						img =cheminCarto+"/puce_commune.jpg";
						posLibelle=1;
						}
					else
						{
						img = cheminCarto+"/puce_commune.jpg";
						posLibelle=1;
						}
				Couche c = creationCoucheCommune(NOM_COMMUNE, zone, cheminCarto, 4, cProp.getPositionLibelle(), posLibelle, img);
				cartes.ajoutCouche(c);
				// The label layer "communeLibelle" resolves its own files,
				// communeLibelle<zone>.don or else communeLibelle.don, and disables overlap. For
				// zone "dirif" (any case), the font is doubled from the points layer: for example,
				// Arial bold 10 becomes Arial plain 20.
				if (cProp.isLibelleDefini()){
					//creation d'une couche supplémentaire pour séparer la couche ronde et le libellé en soit
					Couche cLibelle = creationCoucheCommune(NOM_COMMUNE+"Libelle", zone, cheminCarto, 0, 1, 0,"");
					cLibelle.setChevauchement(false);
					if (zone.toLowerCase().equals("dirif")){
						//on double la taille du libellé
						Font fontUtilise = c.getFontEtiquette();
						Font f = new Font(fontUtilise.getName(),Font.PLAIN,fontUtilise.getSize()*2);
						cLibelle.setFontEtiquette(f);
						}
					cartes.ajoutCouche(cLibelle);
					}
				} 
			catch (ExceptAtlas e) {
				// Only ExceptAtlas is caught here; any other exception leaves this method.
				log.error(e);
			}
		}
		// Runs only when chargementDirif is set and the zone is exactly "nationale". The mask
		// layer cache_dirif goes in first with overlap disabled, then the communedirif points,
		// then the optional label layer. An exception stops the block, and the layers already
		// added stay on the map.
		if (chargementDirif&&zone.equals("nationale")){
			//s'il s'agit de la dirif, on charge également la couche cache
			try {
				Couche c = creationCoucheCacheDirif(zone, cheminCarto);
				c.setChevauchement(false);
				cartes.ajoutCouche(c);
				String img = ""; 
				int posLibelle = 0;
					if(zone.equals("nationale"))
						{
						img =cheminCarto+"/puce_commune.jpg";
						posLibelle=3;
						}
					else
						{
						img = cheminCarto+"/puce_commune.jpg";
						posLibelle=3;
						}
				Couche cCommune = creationCoucheCommuneDirif("commune",  zone, cheminCarto, 4, cProp.getPositionLibelle(), posLibelle, img);
				if (zone.toLowerCase().equals("dirif")){
					//on double la taille du libellé
					Font fontUtilise = c.getFontEtiquette();
					Font f = new Font(fontUtilise.getName(),Font.PLAIN,fontUtilise.getSize()*2);
					cCommune.setFontEtiquette(f);
					}

				cartes.ajoutCouche(cCommune);
				if (cProp.isLibelleDefini()){
					//creation d'une couche supplémentaire pour séparer la couche ronde et le libellé en soit
					Couche cLibelle = creationCoucheCommuneDirif("communeLibelle", zone, cheminCarto, 4, 1, 0,"");
					cLibelle.setChevauchement(false);
					cartes.ajoutCouche(cLibelle);
					}
				
			} 
			catch (Exception e) {
				log.error("",e);
			}
		}
		



		// File path: the vh layer is linked to the existing structure files, and only the CCH of
		// the matching sections is updated. Memory path: ajouterThemeVH creates an empty link,
		// sections are drawn from their coordinates, and the layer is saved with
		// MetiersVH.sauvegardeCoucheVH under cheminStructureVH.
		if (MetiersVH.verificationExistanceCoucheVH(cheminStructureVH, zone)) {
			// Times are in milliseconds, and dividing by 1000 as a double gives fractional
			// seconds. For example, 1500 ms is logged as 1.5s.
			double t = GregorianCalendar.getInstance().getTimeInMillis();
			try {
				creationLiensCoucheVHFichier(cheminStructureVH, zone);				
				cartes.ajoutCouche(creationCoucheVH(ParametresCouleurs.getCouleurNR(zone)));
				miseAJourTronconVH(cartes,vEvnementsVh);
				double t1 = GregorianCalendar.getInstance().getTimeInMillis();
				log.info("["+zone+"]"+"Mise à jour des conditions de circulation VH en "+(t1-t)/1000+"s");
			}catch (Exception e) {
				log.error("IMPOSIBLE D'AJOUTER LA COUCHE VH "+cheminCarto+" zone",e);
			}
			double t2 = GregorianCalendar.getInstance().getTimeInMillis();
			// Measured from the same start t, so it includes the CCH update. It is logged even
			// when the block above failed.
			log.info("["+zone+"]"+"Création de la couche VH à partir des fichiers DON-CTR en "+(t2-t)/1000+"s");
		} else {
			double t = GregorianCalendar.getInstance().getTimeInMillis();
			ajouterThemeVH();
			try {
				cartes.ajoutCouche(creationCoucheVH(ParametresCouleurs.getCouleurNR(zone)));
				// The layer is fetched by the name "vh" given in creationCoucheVH; renaming it in
				// one place breaks this lookup.
				genererTronconVH(cartes.getCouche("vh"),vEvnementsVh);
				double t1 = GregorianCalendar.getInstance().getTimeInMillis();
				log.info("["+zone+"]"+"Création de la couche VH en mémoire en "+(t1-t)/1000+"s");
				MetiersVH.sauvegardeCoucheVH(cartes,cheminStructureVH,zone);
				double t2 = GregorianCalendar.getInstance().getTimeInMillis();
				log.info("["+zone+"]"+"Sauvegarde de la couche VH en "+(t2-t1)/1000+"s");
			}catch (Exception e) {
				log.error(e);
			}
		}
		//Création de la couche VH Reperage
		if(evenementsVHSelectionnes != null){
			try {
				double t1 = GregorianCalendar.getInstance().getTimeInMillis();
				Couche vhSelection = creationCoucheSelection();
				cartes.ajoutCouche(vhSelection);	
				genererTronconVH(vhSelection,evenementsVHSelectionnes);
				double t2 = GregorianCalendar.getInstance().getTimeInMillis();
				log.info("["+zone+"]"+"Sauvegarde de la couche VH Reperage en "+(t2-t1)/1000+"s");
			}catch (Exception e) {
				log.error("IMPOSIBLE D'AJOUTER LA COUCHE VH REPERAGE "+cheminCarto+" zone",e);
			}
		}



		// The department layer is added hidden, then the background layers. If the department
		// layer throws, the background is not loaded either, and the failure is only logged at
		// debug level.
		try {
			cartes.ajoutCouche(creationCoucheDepartement(zone, cheminCarto));
			cartes.getCouche(NOM_DEPARTEMENT).setVisible(false);
			chargementCoucheFond(cartes, zone, cheminCarto);
		} 
		
		catch (Exception e) {
			log.debug(e);
		}
		
		// buf only provides a Graphics target; the returned image comes from
		// cartes.getImageCarte(). The centre and zoom come from cProp, evaluated against this map.
		java.awt.image.BufferedImage buf = new BufferedImage(dim.width, dim.height,BufferedImage.TYPE_INT_ARGB);
		java.awt.geom.Point2D.Double centre = new java.awt.geom.Point2D.Double(cProp.getCentreX(cartes), cProp.getCentreY(cartes));
		log.debug("[MontageCartographique][creationImageVH]zoom : "+cProp.getZoom(cartes));
		cartes.dessineCarteCentre(buf.getGraphics(), centre, cProp.getZoom(cartes));
		// Polls at most 10 times, one second apart, while drawing is in progress, then returns
		// whatever image exists. An interruption is swallowed and ends the wait early.
		int nbTentatives = 0;
		try {
			while (cartes.enCoursDeDessin() && nbTentatives < 10) {// 10sec
				Thread.sleep(1000);
				nbTentatives++;
			}
		} catch (Exception e) {}

		return cartes.getImageCarte();
	}




	/** Permet de charger les couches de fond (figurant dans le fichiers fondCarto.lst)
	 * @param cartes
	 * @param zone
	 * @param cheminCarto
	 * @throws IOException
	 * @throws ExceptAtlas
	 */
	protected void chargementCoucheFond(Cartes cartes, String zone, String cheminCarto) throws IOException, ExceptAtlas {
		// Only the first line of fondCarto.lst is read and split on ';'. Each entry is a base name
		// for a .don/.ctr pair: "route;riviere" gives route.don/route.ctr and
		// riviere.don/riviere.ctr. An empty file makes readLine() return null, and split then
		// throws.
		log.debug("[MontageCartographique][chargementCoucheFond]Chargement du fichier: "+ Fichier.completerChemin(cheminCarto)+ "/fondCarto.lst");
		BufferedReader r = new BufferedReader(new FileReader(Fichier.completerChemin(cheminCarto)+ "/fondCarto.lst"));
		String[] liste;
		try {
			liste = r.readLine().split(";");
		} finally {
			// Closing in finally releases the file even when reading or splitting fails.
			r.close();
		}
		for (String couche : liste) {
			String nomCouche = Fichier.completerChemin(cheminCarto) + "/" + couche;
			log.debug("[MontageCartographique][chargementCoucheFond]Chargement de la couche: "+ nomCouche);
			FichierDonFichierString fDon = new FichierDonFichierString(nomCouche + ".don");
			FichierContFichierString fCont = new FichierContFichierString(nomCouche + ".ctr");
			LiensCD lienCouche = new LiensCD(fDon,fCont,fCont);
			// compteur is declared inside the loop, so every background layer gets the name "0".
			// Each one is added hidden.
			int compteur =0;
			Couche c = new CoucheD(lienCouche, 0, String.valueOf(compteur++) ,1,Float.MAX_VALUE,new Color(0,0,0),new Color(0,0,0),1, "", 0, 0, 0, 0, 7, null,Color.black);
			c.setVisible(false);
			cartes.ajoutCouche(c);
		}
	}


	/**
	 * Fixed 800x600 map with only the department layer, made visible and coloured by
	 * MetiersVH.miseAJourDepartementVH from the department-level events.
	 */
	public Image creationImageVHDepartement(Vector<EvenementVH> vEvnementsVh,String zone,String cheminCarto) {
		CartesG2 cartes = new CartesG2();
		cartes.setSansAffichage(true);
		cartes.setRafraichissementParCouche(false);

		Dimension dim = new Dimension(800,600);
		cartes.setPreferredSize(dim);
		cartes.setMaximumSize(dim);
		cartes.setMinimumSize(dim);
		cartes.setSize(dim);
		
		try {
			cartes.ajoutCouche(creationCoucheDepartement(zone, cheminCarto));
			cartes.getCouche(NOM_DEPARTEMENT).setVisible(true);

		} catch (ExceptAtlas e) {
			log.debug(e);
		}
		try {
			(new MetiersVH()).miseAJourDepartementVH((CoucheUUniverselle)cartes.getCouche(NOM_DEPARTEMENT),1,MetiersVH.getDepartementsVH(vEvnementsVh));
		} catch (Exception e) {
			e.printStackTrace();
			log.debug(e);
		}

		java.awt.image.BufferedImage buf = new BufferedImage(800, 600,BufferedImage.TYPE_INT_ARGB);
		// Centred on the midpoint of the map extent at zoom 1. For example, minx 0 and maxx 1000
		// give x 500.
		cartes.dessineCarteCentre(buf.getGraphics(), new java.awt.geom.Point2D.Double((cartes.getMaxx()+cartes.getMinx())/2, (cartes.getMiny()+cartes.getMaxy())/2 ), 1);
		return cartes.getImageCarte();

	}

	/**
	 * Only section events are used. For sensSerpe 1 or 2, both the positive-side and the
	 * negative-side coordinates are added; any other value adds nothing. An event that throws is
	 * printed and skipped. setIndex runs once, after all additions.
	 */
	private void genererTronconVH(ICouche coucheVH, Vector<EvenementVH> evnementsVh) {
		Vector<EvenementVH> vEvenementVH = getTronconsVH(evnementsVh);
		for (EvenementVH evenementVH : vEvenementVH) {
			try {
				int sensSerpe = evenementVH.getSensSerpe();
				if ((sensSerpe == 1) || (sensSerpe == 2))
					ajoutEvenementVH(evenementVH, evenementVH.getCoordonneesPositifMulti(), coucheVH);
				if ((sensSerpe == 1) || (sensSerpe == 2))
					ajoutEvenementVH(evenementVH, evenementVH.getCoordonneesNegatifMulti(), coucheVH);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		coucheVH.setIndex();

	}

	/**
	 * @param cartes
	 * @param evnementsVh - evenements vh a mettre a jour
	 */
	private void miseAJourTronconVH(CartesG2 cartes, Vector<EvenementVH> evnementsVh) {
		log.debug("miseAJourTronconVH");
		Vector<EvenementVH> vEvenementVH = getTronconsVH(evnementsVh);
		log.debug("getCouche");
		ICouche coucheVH = cartes.getCouche("vh");
		log.debug("for");
		for (EvenementVH evenementVH : vEvenementVH) {
			try {
				Enregistrement[] tronconsVH = Recherche.getEnregistrements(coucheVH, 0, evenementVH.getId());
				if (!GLS.estVide(tronconsVH)) {
					for (Enregistrement tronconVH : tronconsVH) {
						tronconVH.getValeurs()[1] = evenementVH.getCch(); // Col 1 => CCH
						tronconVH.getFichierDon().modifieEnreg(tronconVH);
					}					
				} else
					log.debug("Tronçon non trouvé : "+evenementVH.getId());
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		log.debug("fin for");
		coucheVH.setIndex();
		log.debug("fin");
	}


	/** Ajout un évenement à la couche VH passée en paramètre
	 * à partir d l'évenement constituant le header COD-PR
	 * et de ses coordonnées (à partir des points-repères)
	 * @param evenementVH
	 * @param vCoord - Vecteur de coordonnées d'un tronçon
	 * @param coucheVH
	 */
	public void ajoutEvenementVH(EvenementVH evenementVH, String vCoord, ICouche coucheVH) {

		// A null contour, meaning no points could be parsed, adds nothing. Otherwise the attribute
		// record is appended first, so getNbval()-1 is its index; the geometry is then keyed by
		// that index. For example, with 3 existing records the new record and entity both get
		// index 3.
		float[][] contours = creationContour(vCoord);
		if (contours != null) {
			coucheVH.getDon().ajouteEnreg(evenementVH.toStringArray());
			coucheVH.getCont().ajouteEntite(
			        String.valueOf(coucheVH.getDon().getNbval() - 1),
			        coucheVH.getDon().getNbval() - 1, contours[0], contours[1]);
		}

	}

	public void ajoutEvenementVH(EvenementVH evenementVH, String[] vCoord, ICouche coucheVH) {

		// One attribute record and one geometry are added per coordinate string, with the same
		// pairing by index as the single-string overload. Strings that yield no points are
		// skipped.
		for (int i = 0; i < vCoord.length; i++) {
			float[][] contours = creationContour(vCoord[i]);
			if (contours != null) {
				coucheVH.getDon().ajouteEnreg(evenementVH.toStringArray());
				coucheVH.getCont().ajouteEntite(
				        String.valueOf(coucheVH.getDon().getNbval() - 1),
				        coucheVH.getDon().getNbval() - 1, contours[0],
				        contours[1]);
			}
		}

	}


	/**
	 * Création de la couche département
	 * @param zone
	 * @return
	 * @throws ExceptAtlas
	 */
	protected Couche creationCoucheDepartement(String zone,String cheminCarto) throws ExceptAtlas {
		// Prefers zonedepartement.don and falls back to zonedepartement<zone>.don. If neither
		// exists, the generic name is kept.
		String nomDepartement = Fichier.completerChemin(cheminCarto) + NOM_DEPARTEMENT ;
		if (! new File(nomDepartement+".don").exists())
			if (new File(nomDepartement+zone+".don").exists())
				nomDepartement+=zone;
		log.debug("Chargmeent de "+nomDepartement);
		FichierDonFichierString fDonDepartement = new FichierDonFichierString(
		        nomDepartement + ".don");
		FichierContFichierString fContDepartement = new FichierContFichierString(
		        nomDepartement + ".ctr");
		LiensCD lienDepartement = new LiensCD(fDonDepartement, fContDepartement,
		        fContDepartement);
		ParametresCouleurs params = new ParametresCouleurs();
		// The four classes C1–C4 get matching fill and outline colours. Both colour arrays carry a
		// fifth entry beyond the listed values: NR fill and gray outline.
		Color[] couleurFond = { params.getCouleurDepartementC1(),
		        params.getCouleurDepartementC2(),
		        params.getCouleurDepartementC3(),
		        params.getCouleurDepartementC4(), params.getCouleurNR() };
		Color[] couleurCont = { params.getCouleurDepartementC1(),
		        params.getCouleurDepartementC2(),
		        params.getCouleurDepartementC3(),
		        params.getCouleurDepartementC4(), Color.gray };
		String[] valeur = { "C1", "C2", "C3", "C4" };
		int tr[] = new int[] { 2, 2, 2, 2, 2};
		String ic[] = new String[] { "", "", "", "", "" };
		String lib[] = new String[] { "", "", "", "", "" };
		Couche departement = new CoucheUUniverselle(lienDepartement, 1,
				NOM_DEPARTEMENT, 1, Float.MAX_VALUE, valeur, couleurFond,
		        couleurCont, tr, lib, ic, 0, 0, -1, 0, 0, new Font("Arial",
		                Font.PLAIN, 24), Color.black);
		return departement;
	}

	/**
	 * Création de la couche cache dirif
	 * @param zone
	 * @return
	 * @throws ExceptAtlas
	 */
	protected Couche creationCoucheCacheDirif(String zone,String cheminCarto) throws ExceptAtlas {
		// Reads zonecachedirif.don/.ctr and draws it in the single DIRIF colour for both fill and
		// outline, with width 2.
		String nomCacheDirif = Fichier.completerChemin(cheminCarto) + "zonecachedirif";
		FichierDonFichierString fDonDepartement = new FichierDonFichierString(nomCacheDirif + ".don");
		FichierContFichierString fContDepartement = new FichierContFichierString(nomCacheDirif + ".ctr");
		LiensCD lienDepartement = new LiensCD(fDonDepartement, fContDepartement, fContDepartement);
		ParametresCouleurs params = new ParametresCouleurs();
		Color couleurFond = params.getCouleurDirif();
		Color couleurCont = params.getCouleurDirif();
		
		String[] valeur = { "C1", "C2", "C3", "C4" };
		int tr = 2;
		String ic = "";
		String lib = "";
		Couche departement = new CoucheD(lienDepartement, 1,
				"cache_dirif", 1, Float.MAX_VALUE, couleurFond,
		        couleurCont, tr, ic, 0, 0, -1, 0, 0, new Font("Arial",
		                Font.PLAIN, 24), Color.black);
		return departement;
	}


	/**Permet de créer la couche commune pour l'exportation
	 * @param nomFichierCommune
	 * nom du fichier sans le nom de la zone
	 * @param zone
	 * @param cheminCarto
	 * @param size
	 * @return
	 * @throws ExceptAtlas
	 */
	protected Couche creationCoucheCommune(String nomFichierCommune,String zone,String cheminCarto,int size,int nbVarLibelle,int posLibelle,String img) throws ExceptAtlas {
		// Prefers <name><zone>.don and falls back to <name>.don. The font is Arial plain 20 for
		// "nationale" and Arial bold 10 otherwise.
		String nomCommune = Fichier.completerChemin(cheminCarto) + nomFichierCommune+zone;
		if (! new File(nomCommune+".don").exists())
			if (new File(Fichier.completerChemin(cheminCarto)+nomFichierCommune+".don").exists())
				nomCommune = Fichier.completerChemin(cheminCarto)+nomFichierCommune;
		
		log.debug("Chargement de "+nomCommune);
		FichierDonFichierString fDonDepartement = new FichierDonFichierString(nomCommune + ".don");
		FichierContFichierString fContDepartement = new FichierContFichierString(nomCommune + ".ctr");
		LiensCD lienDepartement = new LiensCD(fDonDepartement, fContDepartement, fContDepartement);
		Couche commune = new CoucheD(lienDepartement, 0,
				nomFichierCommune, 1, Float.MAX_VALUE, Color.black,
		        Color.black, size, "", 0, 0, nbVarLibelle, 0, posLibelle, (zone.equals("nationale"))?(new Font("Arial", Font.PLAIN, 20)): (new Font("Arial",Font.BOLD, 10)), Color.black);
		return commune;
	}

	
	/**Permet de créer la couche commune pour l'exportation
	 * @param nomFichierCommune
	 * nom du fichier sans le nom de la zone
	 * @param zone
	 * @param cheminCarto
	 * @param size
	 * @return
	 * @throws ExceptAtlas
	 */
	protected Couche creationCoucheCommuneDirif(String nomFichierCommune,String zone,String cheminCarto,int size,int nbVarLibelle,int posLibelle,String img) throws ExceptAtlas {
		// Prefers communedirif.don and falls back to communedirif<zone>.don.
		String nomCommune = Fichier.completerChemin(cheminCarto) + "communedirif";
		if (! new File(nomCommune+".don").exists())
			if (new File(nomCommune+zone+".don").exists())//dans le cas où la commune d'irif n'as pas été trouvé et que la commune de la zone à été trouvée alors c'est celle là qu'on prend
				nomCommune += zone;
		//on charge l'image de puce des villes
		img =cheminCarto+"/puce_commune.jpg";
		posLibelle=1;
		
		log.debug("puce: "+img);
		FichierDonFichierString fDonDepartement = new FichierDonFichierString(nomCommune + ".don");
		FichierContFichierString fContDepartement = new FichierContFichierString(nomCommune + ".ctr");
		LiensCD lienDepartement = new LiensCD(fDonDepartement, fContDepartement, fContDepartement);
		// The layer is named "commune" regardless of nomFichierCommune, the same name as the plain
		// commune layer.
		Couche commune = new CoucheD(lienDepartement, 0,
				NOM_COMMUNE, 1, Float.MAX_VALUE, Color.black,
		        Color.black, 1, img, 0, 0, nbVarLibelle, 0, posLibelle, (zone.equals("nationale"))?(new Font("Arial", Font.PLAIN, 20)): (new Font("Arial",Font.BOLD, 10)), Color.black);
		return commune;
		
	}


	protected void creationLiensCoucheVHFichier(
			String cheminStructureVH, String zone) throws ExceptAtlas {
		// Points lienVh at the zone's structure files, whose name comes from
		// MetiersVH.getNomCoucheStructureVH. This must run before creationCoucheVH reads lienVh.
		String cheminCoucheVH = Fichier
		        .completerChemin(cheminStructureVH)
		        + MetiersVH.getNomCoucheStructureVH(zone);
		FichierDonFichierString fDonVH = new FichierDonFichierString(
		        cheminCoucheVH + ".don");
		FichierContFichierString fContVH = new FichierContFichierString(
		        cheminCoucheVH + ".ctr");
		lienVh = new LiensCD(fDonVH, fContVH, fContVH);
		log.info("Création de la couche VH par fichier - "+cheminStructureVH+" effectuée avec succès");
	}


	/**
	 * Parses the string with Geometry.getStringToPoints and narrows each double to float, so very
	 * large coordinates lose precision. Returns {xs, ys} of equal length, or null when parsing
	 * gives null or no points; ajoutEvenementVH relies on that null to skip.
	 */
	public static float[][] creationContour(String coordonnees) {
		Vector<Point2D.Double> vCoord = Geometry.getStringToPoints(coordonnees);
		float[][] contour = null;
		if (vCoord != null && vCoord.size() > 0) {
			contour = new float[2][];
			float[] x = new float[vCoord.size()];
			float[] y = new float[vCoord.size()];
			for (int i = 0; i < vCoord.size(); i++) {
				Point2D.Double coord = vCoord.get(i);
				x[i] = new Double(coord.getX()).floatValue();
				y[i] = new Double(coord.getY()).floatValue();
			}
			contour[0] = x;
			contour[1] = y;
			return contour;
		}
		return contour;
	}



	protected void ajouterThemeVH() {

		// Builds an empty in-memory vh layer with the shared schema. If construction throws,
		// lienVh keeps its previous value.
		FichierDonMemoire donVH = null;
		FichierContMemoire contVH = null;
		try {
			donVH = new FichierDonMemoire("vh", "vh", champsCoucheVH,
			        libelleChampsCoucheVH, typeChampsCoucheVH,
			        tailleChampsCoucheVH);
			contVH = new FichierContMemoire("vh", "vh", 'l', 10);
			lienVh = new LiensCD(donVH, contVH, contVH);
		} catch (Exception e) {
			log.debug("#--> ERREUR COUCHE SERPE " + e.toString());
		}

	}

	/**
	 * The layer name "vh" is the key that genererTronconVH callers and miseAJourTronconVH use to
	 * find it. Classes C1–C4 use the configured colours, and the fifth entry uses the zone's NR
	 * colour. lienVh is read now, so the link has to be set beforehand.
	 */
	protected CoucheUUniverselle creationCoucheVH(java.awt.Color couleurNR) {

		ParametresCouleurs params = new ParametresCouleurs();

		Color[] couleurFond = { params.getCouleurC1(), params.getCouleurC2(),
		        params.getCouleurC3(), params.getCouleurC4(), couleurNR };
		Color[] couleurCont = { params.getCouleurC1(), params.getCouleurC2(),
		        params.getCouleurC3(), params.getCouleurC4(), couleurNR };
		String[] valeur = { "C1", "C2", "C3", "C4" };
		int tr[] = new int[] { 2, 2, 2, 2, 2};
		String ic[] = new String[] { "", "", "", "", "" };
		String lib[] = new String[] { "", "", "", "", "" };
		CoucheUUniverselle dir = new CoucheUUniverselle(lienVh,
				1, "vh", 1, Float.MAX_VALUE, valeur,
		        couleurFond, couleurCont, tr, lib, ic, 0, 0, -1, 0, 3,
		        new Font("Arial", Font.PLAIN, 24), Color.black);
		return dir;

	}

	/**
	 * Enregistre l'image passée en paramètre
	 * @param nomImage
	 * Le nom du fichier image
	 * @param image
	 * L'image à enregistrer
	 * @param extensionImage
	 * Son extension (sans le .)
	 */
	public void sauvegardeImage(String nomImage, RenderedImage image, String extensionImage) {
		// Writes to <nomImage>_tmp, for example carte.png becomes carte.png_tmp. Only when ImageIO
		// reports that it wrote the image is the old file deleted and the temporary file renamed.
		// An unsupported format is logged and leaves the old file in place.
		File outFile = new File(nomImage.concat(EXTENSION_TEMPORAIRE));
		try {
			if (!ImageIO.write(image, extensionImage, outFile))
				log.error("Format d'écriture non pris en charge "+nomImage);
			else {
				Fichier.effacerFichier(nomImage);
				outFile.renameTo(new File(nomImage));			
			}
		} catch (Exception e) {
			log.error("Erreur dans l'enregistrement de l'image :", e);
		}
	}

	/** Création d'une image avec une couche VH vide et la couche département
	 * @param zone
	 * @param cheminCarto
	 * @return
	 */
	public Image creationImageVH(String zone, String cheminCarto) {
		// Fixed 800x600 map with an empty in-memory vh layer and the department layer hidden,
		// centred on the extent midpoint at zoom 1.
		CartesG2 cartes = new CartesG2();
		Dimension dim = new Dimension(800,600);
		cartes.setPreferredSize(dim);
		cartes.setMaximumSize(dim);
		cartes.setMinimumSize(dim);
		cartes.setSize(dim);
		
		ajouterThemeVH();
		try {
			cartes.ajoutCouche(creationCoucheVH(ParametresCouleurs.getCouleurNR(zone)));
		} catch (Exception e) {
			log.error(e);
		}
		try {
			cartes.ajoutCouche(creationCoucheDepartement(zone, cheminCarto));
			cartes.getCouche(NOM_DEPARTEMENT).setVisible(false);
		} catch (ExceptAtlas e) {
			log.error(e);
		}

		java.awt.image.BufferedImage buf = new BufferedImage(800, 600,BufferedImage.TYPE_INT_RGB);
		cartes.dessineCarteCentre(buf.getGraphics(), new java.awt.geom.Point2D.Double((cartes.getMaxx()+cartes.getMinx())/2, (cartes.getMiny()+cartes.getMaxy())/2 ), 1);
		return cartes.getImageCarte();

	}


	/** Permet d'ajouter la date sur l'image donné
	 * @param gCarto 
	 */
	public void ajouterDate(Graphics2D gCarto) {
		// The date stamp uses the current font of gCarto. Its baseline is placed 10 pixels inside
		// the bottom-right of 880x810. For example, width 90 and height 15 give x 780 and y 785.
		DateFormat df = new SimpleDateFormat("dd/MM/yy HH:mm");
		String libelle = df.format(GregorianCalendar
				.getInstance().getTime());
		try {
			String date = df.format(GregorianCalendar.getInstance().getTime());
			int libelleHeight = (int) gCarto.getFontMetrics()
			        .getStringBounds(date, gCarto).getHeight();
			int libelleWidth = gCarto.getFontMetrics().stringWidth(date);
			gCarto.setColor(Color.black);
			gCarto.drawString(date, TAILLE_LONGUEUR_IMAGE_FINALE
			        - libelleWidth - 10, TAILLE_LARGEUR_IMAGE_FINALE
			        - libelleHeight - 10);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public void ajouterDate(Graphics2D gCarto,Font f) {
		DateFormat df = new SimpleDateFormat("dd/MM/yy HH:mm");
		String libelle = df.format(GregorianCalendar
				.getInstance().getTime());
		try {
			// The font is set first, so it stays on gCarto after the call. The position is 1600 -
			// 2*width by 1340 - 2*height: for example, width 100 and height 20 give x 1400 and y
			// 1300. Both values are also printed to standard output.
			gCarto.setFont(f);
			String date = df.format(GregorianCalendar.getInstance().getTime());
			int libelleHeight = (int) gCarto.getFontMetrics()
			        .getStringBounds(date, gCarto).getHeight();
			int libelleWidth = gCarto.getFontMetrics().stringWidth(date);
			gCarto.setColor(Color.black);
			System.out.println("pos x : "+(TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE_NAT - 2 * libelleWidth));
			System.out.println("pos y : "+(TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE_NAT - 2 * libelleHeight));
			gCarto.drawString(date, TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE_NAT
			        - 2 * libelleWidth, TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE_NAT
			        - 2 * libelleHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	protected Couche creationCoucheSelection() throws ExceptAtlas {
	// Each call creates a new in-memory "selection" layer with the vh schema. It is independent of
	// lienVh, so it does not replace the vh layer's link.
	FichierDonMemoire memoire = new FichierDonMemoire("selection", "selection", champsCoucheVH,
	        libelleChampsCoucheVH, typeChampsCoucheVH,
	        tailleChampsCoucheVH);
	FichierContMemoire memoire1 = new FichierContMemoire("selection", "selection", 'l', 10);
	LiensCD lienVhSelection = new LiensCD(memoire, memoire1, memoire1);
	ParametresCouleurs params = new ParametresCouleurs();
	Color couleurFond = new Color(255,0,255);
	Color couleurCont = new Color(255,0,255);
	String[] valeur = { "C1", "C2", "C3", "C4" };
	int tr = 15;
	String ic = "";
	String lib = "";
	Couche vhSelection = new CoucheD(lienVhSelection, 1,
			"vhSelection", 1, Float.MAX_VALUE, couleurFond,
	        couleurCont, tr, ic, 0, 0, -1, 0, 0, new Font("Arial",
	                Font.PLAIN, 24), Color.black);
	return vhSelection;
	}

}
