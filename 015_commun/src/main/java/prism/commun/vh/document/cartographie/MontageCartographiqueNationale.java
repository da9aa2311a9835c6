/*
 * Composes national traffic maps. It gathers EvenementVH events from a map of CartoAdmin keys to
 * DistrictAdmin lists and renders them with the inherited creationImageVH or
 * creationImageVHDepartement. It lays each rendered layer over a background from
 * chargementImageFond, then copies the result onto a white RGB canvas of fixed size. Some
 * overloads take already rendered images, such as those returned by
 * creationImageCartographieNationale, creationImageCartographieDirIF and
 * creationImageCartographieEclate, and place them at ParametresPositions coordinates with a
 * legend, a title and the date. Each drawImage paints over what came before, so the order of calls
 * decides which layer stays visible.
 */
package prism.commun.vh.document.cartographie;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import prism.commun.CartoAdmin;
import prism.commun.DistrictAdmin;
import prism.commun.EvenementVH;
import prism.commun.vh.document.cartographie.parametres.ParametresCouleurs;
import prism.commun.vh.document.cartographie.parametres.ParametresPositions;

/**
 * The size constants and the creationImageVH, creationImageVHDepartement, chargementImageFond and
 * ajouterDate methods used below come from MontageCartographique; none of them is defined in this
 * class.
 */
public class MontageCartographiqueNationale extends MontageCartographique {

	private static final String	NOM_DEPARTEMENT = "zonedepartement";
	/** Logger log4j. */
	public static Logger		log				= Logger.getLogger(MontageCartographiqueNationale.class);

	/**
	 * Builds the full-size sheet with zone synthesis boxes. It draws the national map and the
	 * Ile-de-France inset, with the inset scaled to 396 by 310 whatever its own size. Next come
	 * seven CartographieCadre boxes, each titled with a zone name and filled with the matching
	 * synthesis text. The A7 and N7 strips in black frames follow, then the legend and the date.
	 */
	public BufferedImage creationImageCartographieAvecSynthesesZoneDef(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, String zone, String cheminCarto, String cheminFond, String cheminStructureVH, String syntheseZoneEst, 
			String syntheseZoneNord, String syntheseZoneOuest, 
			String syntheseZoneParis, String syntheseZoneSud, 
			String syntheseZoneSudEst, String syntheseZoneSudOuest, BufferedImage imgNat, BufferedImage imgDirIF, BufferedImage imgA7Eclate, BufferedImage imgN7Eclate){

		//initialisation de l'image à retourner
		BufferedImage bufCarto = new BufferedImage(TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE, TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE, BufferedImage.TYPE_INT_RGB);
		// A new TYPE_INT_RGB image starts with every pixel black, so the clearRect below with a
		// white background is what leaves the uncovered areas white.
		Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
		gCarto.setBackground(Color.WHITE);
		gCarto.clearRect(0, 0, TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE, TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE);
		//Chargement des paramètres
		ParametresPositions paramsPositions = new ParametresPositions();
		ParametresCouleurs paramsCouleurs = new ParametresCouleurs();

		//Dessin image nationale
		gCarto.drawImage(imgNat, paramsPositions.getPositionCartoFranceDir().x, paramsPositions.getPositionCartoFranceDir().y, null);
		//Dessin carto Ile-de-France
		gCarto.drawImage(imgDirIF, paramsPositions.getPositionEclateDirif().x, paramsPositions.getPositionEclateDirif().y, 396, 310, null);


		//-- Affichage synthèse zone est --
		CartographieCadre cadre = new CartographieCadre();
		// One CartographieCadre serves all seven boxes. Each result is painted into bufCarto
		// before imgCadre is reassigned, so building the next box cannot change one already drawn.
		BufferedImage imgCadre = cadre.dessinerCadre("Zone Est", syntheseZoneEst, null, CartographieCadre.TAILLE_LONGUEUR_CADRE, CartographieCadre.TAILLE_LARGEUR_CADRE, 5.0f);
		gCarto.drawImage(imgCadre, paramsPositions.getPositionZoneEst().x, paramsPositions.getPositionZoneEst().y, null);
		//-- Affichage synthèse zone nord --
		imgCadre = cadre.dessinerCadre("Zone Nord", syntheseZoneNord, null, CartographieCadre.TAILLE_LONGUEUR_CADRE, CartographieCadre.TAILLE_LARGEUR_CADRE, 5.0f);
		gCarto.drawImage(imgCadre, paramsPositions.getPositionZoneNord().x, paramsPositions.getPositionZoneNord().y, null);
		//-- Affichage synthèse zone ouest --
		imgCadre = cadre.dessinerCadre("Zone Ouest", syntheseZoneOuest, null, CartographieCadre.TAILLE_LONGUEUR_CADRE, CartographieCadre.TAILLE_LARGEUR_CADRE, 5.0f);
		gCarto.drawImage(imgCadre, paramsPositions.getPositionZoneOuest().x, paramsPositions.getPositionZoneOuest().y, null);
		//-- Affichage synthèse zone de Paris--
		imgCadre = cadre.dessinerCadre("Zone de Paris", syntheseZoneParis, null, CartographieCadre.TAILLE_LONGUEUR_CADRE, CartographieCadre.TAILLE_LARGEUR_CADRE, 5.0f);
		gCarto.drawImage(imgCadre, paramsPositions.getPositionZoneParis().x, paramsPositions.getPositionZoneParis().y, null);
		//-- Affichage synthèse zone Sud --
		imgCadre = cadre.dessinerCadre("Zone Sud", syntheseZoneSud, null, CartographieCadre.TAILLE_LONGUEUR_CADRE, CartographieCadre.TAILLE_LARGEUR_CADRE, 5.0f);
		gCarto.drawImage(imgCadre, paramsPositions.getPositionZoneSud().x, paramsPositions.getPositionZoneSud().y, null);
		//-- Affichage synthèse zone Sud-Est--
		imgCadre = cadre.dessinerCadre("Zone Sud-Est", syntheseZoneSudEst, null, CartographieCadre.TAILLE_LONGUEUR_CADRE, CartographieCadre.TAILLE_LARGEUR_CADRE, 5.0f);
		gCarto.drawImage(imgCadre, paramsPositions.getPositionZoneSudEst().x, paramsPositions.getPositionZoneSudEst().y, null);
		//-- Affichage synthèse zone Sud-Ouest --
		imgCadre = cadre.dessinerCadre("Zone Sud-Ouest", syntheseZoneSudOuest, null, CartographieCadre.TAILLE_LONGUEUR_CADRE, CartographieCadre.TAILLE_LARGEUR_CADRE, 5.0f);
		gCarto.drawImage(imgCadre, paramsPositions.getPositionZoneSudOuest().x, paramsPositions.getPositionZoneSudOuest().y, null);


		//-- Image carto éclaté A7 --
		CartographieCadreEclate cadreA7 = new CartographieCadreEclate();
		// The strips use CartographieCadreEclate with Color.black and 1.0f and that class's frame
		// size constants, where the synthesis boxes use a null colour and 5.0f.
		imgCadre = cadreA7.dessinerCadre("A7", imgA7Eclate, Color.black, CartographieCadreEclate.TAILLE_LONGUEUR_CADRE, CartographieCadreEclate.TAILLE_LARGEUR_CADRE, 1.0f);
		gCarto.drawImage(imgCadre, paramsPositions.getPositionEclateA7().x, paramsPositions.getPositionEclateA7().y, null);

		//-- Image carto éclaté N7 --
		CartographieCadreEclate cadreN7 = new CartographieCadreEclate();
		imgCadre = cadreN7.dessinerCadre("N7", imgN7Eclate, Color.black, CartographieCadreEclate.TAILLE_LONGUEUR_CADRE, CartographieCadreEclate.TAILLE_LARGEUR_CADRE, 1.0f);
		gCarto.drawImage(imgCadre, paramsPositions.getPositionEclateN7().x, paramsPositions.getPositionEclateN7().y, null);

		//-- Affichage de la légende --
		Image imageLegende = new ImageIcon(cheminFond + "/" + "legende-vh.jpg").getImage();
		// ImageIcon waits for the file to finish loading, so the legend is complete when drawn; it
		// is read from legende-vh.jpg directly under cheminFond and is followed by the date, which
		// nothing covers afterwards.
		gCarto.drawImage(imageLegende, paramsPositions.getPositionLegende().x, paramsPositions.getPositionLegende().y, null);
		//-- Ajout de la date --
		ajouterDate(gCarto, new Font("Arial", Font.PLAIN, 20));

		return bufCarto;
	}

	/**
	 * Shortcut that passes cheminCarto twice, so it also fills the cheminStructureVH parameter of
	 * the five-argument overload.
	 */
	public BufferedImage creationImageCartographie(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, String zone, String cheminCarto, String cheminFond){
		return creationImageCartographie(hashEvenementVH, zone, cheminCarto, cheminFond, cheminCarto);
	}

	/**
	 * Renders the national map alone. It takes all events from every zone (nomZone null) and draws
	 * them as a layer over the "Nationale" background. That background is then copied into a white
	 * canvas sized by TAILLE_LARGEUR_IMAGE_CARTO_NATIONALE and
	 * TAILLE_LONGUEUR_IMAGE_CARTO_NATIONALE, and any part outside the canvas is cut off.
	 */
	public BufferedImage creationImageCartographieNationale(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, String zone, String cheminCarto, String cheminFond, String cheminStructureVH) {
		//Création de l'image carto des événements VH
		Vector<EvenementVH> vEvnementsVh = getVectorEvenementVH(hashEvenementVH, null);
		Image imageVhNationale = creationImageVH(vEvnementsVh, null, zone, cheminCarto, cheminStructureVH);

		//Chargement de la mosaique de carte 
		BufferedImage imageFondNationale = chargementImageFond(zone, cheminFond, "Nationale");
		// The events layer is drawn straight onto the background image returned by
		// chargementImageFond, so that image is changed in place before being copied.
		Graphics2D g2dNationale = (Graphics2D) imageFondNationale.getGraphics();
		g2dNationale.drawImage(imageVhNationale, 0, 0, null);


		//initialisation de l'image à retourner
		BufferedImage bufCarto = new BufferedImage(TAILLE_LARGEUR_IMAGE_CARTO_NATIONALE, TAILLE_LONGUEUR_IMAGE_CARTO_NATIONALE, BufferedImage.TYPE_INT_RGB);
		Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
		gCarto.setBackground(Color.WHITE);
		gCarto.clearRect(0, 0, TAILLE_LARGEUR_IMAGE_CARTO_NATIONALE, TAILLE_LONGUEUR_IMAGE_CARTO_NATIONALE);
		//Dessin de l'image dans l'original
		gCarto.drawImage(imageFondNationale, 0, 0, null);

		return bufCarto;
	}

	/**
	 * Same as creationImageCartographieNationale, except that the selected events go to
	 * creationImageVH next to the full list; with a null selection the two methods make the same
	 * call.
	 */
	public BufferedImage creationImageCartographieNationaleReperage(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, Vector<EvenementVH> vEvnementsVhSelectionne, String zone, String cheminCarto, String cheminFond, String cheminStructureVH) {
		//Création de l'image carto des événements VH
		Vector<EvenementVH> vEvnementsVh = getVectorEvenementVH(hashEvenementVH, null);
		Image imageVhNationale = creationImageVH(vEvnementsVh, vEvnementsVhSelectionne, zone, cheminCarto, cheminStructureVH);

		//Chargement de la mosaique de carte 
		BufferedImage imageFondNationale = chargementImageFond(zone, cheminFond, "Nationale");
		Graphics2D g2dNationale = (Graphics2D) imageFondNationale.getGraphics();
		g2dNationale.drawImage(imageVhNationale, 0, 0, null);


		//initialisation de l'image à retourner
		BufferedImage bufCarto = new BufferedImage(TAILLE_LARGEUR_IMAGE_CARTO_NATIONALE, TAILLE_LONGUEUR_IMAGE_CARTO_NATIONALE, BufferedImage.TYPE_INT_RGB);
		Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
		gCarto.setBackground(Color.WHITE);
		gCarto.clearRect(0, 0, TAILLE_LARGEUR_IMAGE_CARTO_NATIONALE, TAILLE_LONGUEUR_IMAGE_CARTO_NATIONALE);
		//Dessin de l'image dans l'original
		gCarto.drawImage(imageFondNationale, 0, 0, null);

		return bufCarto;
	}

	/**
	 * Builds the 380 by 300 Ile-de-France inset. Only events under keys for which
	 * CartoAdmin.equals accepts "dirif" are kept. A given selection is narrowed to events whose
	 * zone name equals "dirif", while a null selection stays null rather than becoming an empty
	 * vector.
	 */
	public BufferedImage creationImageCartographieDirIF(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, Vector<EvenementVH> vEvnementsVhSelectionne, String zone, String cheminCarto, String cheminFond, String cheminStructureVH) {
		//Création de l'image carto des événements VH
		Vector<EvenementVH> vEvenementsVHDirif = getVectorEvenementVH(hashEvenementVH, "dirif");
		Vector<EvenementVH> vEvenementsVHDirifSelect = null;
		if(vEvnementsVhSelectionne!=null){
			vEvenementsVHDirifSelect = getVectorEvenementVH(vEvnementsVhSelectionne, "dirif");
		}
		// The layer is rendered for zone "dirif" at 600 by 470, larger than the inset, and is
		// trimmed by the offset and the canvas size below.
		Image imageVhDirif = creationImageVH(vEvenementsVHDirif, vEvenementsVHDirifSelect, "dirif", cheminCarto, cheminStructureVH, true, false, new Dimension(600, 470));

		//Chargement de la mosaique de carte 
		BufferedImage imageFondDirif = chargementImageFond(zone, cheminFond, "NationaleDirif");
		Graphics2D g2dDirif = (Graphics2D) imageFondDirif.getGraphics();
		// Drawing at (-80, -20) shifts the layer 80 pixels left and 20 up, so its first 80 columns
		// and 20 rows are lost; a point at (100, 50) in the layer lands at (20, 30) on the
		// background.
		g2dDirif.drawImage(imageVhDirif, -80, -20, null);
		g2dDirif.setColor(Color.black);
		// drawRect covers one pixel more than its width and height, hence the -1: a 380 by 300
		// background gets its outline on columns 0 and 379 and rows 0 and 299.
		g2dDirif.drawRect(0, 0, imageFondDirif.getWidth(null)-1, imageFondDirif.getHeight(null)-1);

		//initialisation de l'image à retourner
		BufferedImage bufCarto = new BufferedImage(380, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
		gCarto.setBackground(Color.WHITE);
		// A background smaller than 380 by 300 leaves white at the right and bottom; a larger one
		// is cropped there, and the border drawn on its edges is cropped with it.
		gCarto.clearRect(0, 0, 380, 300);
		//Dessin de l'image dans l'original
		gCarto.drawImage(imageFondDirif, 0, 0, null);

		return bufCarto;
	}

	/**
	 * Builds a 120 by 480 strip for one road. With route null it keeps every event under zones
	 * whose name starts with "dir" in any case, and uses the N7 label and the "EclateN7"
	 * background. With any non-null route it keeps events whose axis matches one of the
	 * ";"-separated names and uses A7 and "EclateA7", whatever those names are.
	 */
	public BufferedImage creationImageCartographieEclate(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, Vector<EvenementVH> vEvnementsVhSelectionne, String zone, String cheminCarto, String cheminFond, String cheminStructureVH, String route) {
		//Création de l'image carto des événements VH
		Vector<EvenementVH> vEvenementsVHRoute = route == null ? getVectorEvenementVHDir(hashEvenementVH) : getVectorEvenementVHRoute(hashEvenementVH, route);
		Vector<EvenementVH> vEvenementsVHRouteSelect = null;

		if(vEvnementsVhSelectionne!=null){
			// The selection is filtered by the same route test as the full list, so both cover the
			// same events.
			vEvenementsVHRouteSelect = route == null ? getVectorEvenementVHDir(vEvnementsVhSelectionne) : getVectorEvenementVHRoute(vEvnementsVhSelectionne, route);
		}

		Image imageVhRoute = creationImageVH(vEvenementsVHRoute, vEvenementsVHRouteSelect, route == null ? "N7" : "A7", cheminCarto, cheminStructureVH, true, false, null);

		//Chargement de la mosaique de carte 
		BufferedImage imageFondA7 = chargementImageFond(zone, cheminFond, "Eclate"+(route == null ? "N7" : "A7"));
		// The background name comes from the same null test on route as the label passed to
		// creationImageVH, so the label and the tile match.
		Graphics2D g2dEclate = (Graphics2D) imageFondA7.getGraphics();
		g2dEclate.drawImage(imageVhRoute, 0, 0, null);


		//initialisation de l'image à retourner
		BufferedImage bufCarto = new BufferedImage(120, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
		gCarto.setBackground(Color.WHITE);
		gCarto.clearRect(0, 0, 120, 480);
		//Dessin de l'image dans l'original
		gCarto.drawImage(imageFondA7, 0, 0, null);

		return bufCarto;
	}

	/**
	 * Assembles the compact sheet (the _NAT sizes and getPositionNat coordinates) from a national
	 * image and an Ile-de-France inset that are already rendered, then adds the inset title, the
	 * legend and the date.
	 */
	public BufferedImage creationImageCartographie(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, 
			String zone, String cheminCarto, String cheminFond, String cheminStructureVH ,BufferedImage imgNat,BufferedImage imgDirIF){

		//initialisation de l'image à retourner
		BufferedImage bufCarto = new BufferedImage(TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE_NAT, TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE_NAT, BufferedImage.TYPE_INT_RGB);
		Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
		gCarto.setBackground(Color.WHITE);
		gCarto.clearRect(0, 0, TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE_NAT, TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE_NAT);
		//Chargement des paramètres
		ParametresPositions paramsPositions = new ParametresPositions();
		ParametresCouleurs paramsCouleurs = new ParametresCouleurs();

		//Dessin image nationale
		gCarto.drawImage(imgNat, paramsPositions.getPositionNatCartoFranceDir().x, paramsPositions.getPositionNatCartoFranceDir().y, null);
		//Dessin carto Ile-de-France
		gCarto.drawImage(imgDirIF, paramsPositions.getPositionNatEclateDirif().x, paramsPositions.getPositionNatEclateDirif().y, null);

		// The hint applies only to drawing done after this call, here the title, the legend and
		// the date, and not to the maps already pasted.
		gCarto.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		//title
		Font font = new Font("Arial", Font.PLAIN, 20);
		gCarto.setFont(font);
		gCarto.setColor(Color.black);
		// drawString puts the text baseline, not its top, at the configured y, so that position
		// must leave room above it for the 20-point glyphs.
		gCarto.drawString("Ile-de-France", paramsPositions.getPositionNatEclateTitreDirif().x, paramsPositions.getPositionNatEclateTitreDirif().y);

		//-- Affichage de la légende --
		Image imageLegende = new ImageIcon(cheminFond + "/" + "legende-vh.jpg").getImage();
		gCarto.drawImage(imageLegende, paramsPositions.getPositionNatLegende().x, paramsPositions.getPositionNatLegende().y, null);
		//-- Ajout de la date --
		ajouterDate(gCarto, new Font("Arial", Font.PLAIN, 20));

		return bufCarto;
	}




	/**
	 * Same layout as the seven-argument overload plus the A7 and N7 strips, each framed by its own
	 * CartographieCadreEclate at the getPositionNatEclateA7 and N7 coordinates; the strips are
	 * drawn after the title, so a strip placed over it would hide it.
	 */
	public BufferedImage creationImageCartographie(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, 
			String zone, String cheminCarto, String cheminFond, String cheminStructureVH ,BufferedImage imgNat,BufferedImage imgDirIF, BufferedImage imgA7Eclate, BufferedImage imgN7Eclate){

		//initialisation de l'image à retourner
		BufferedImage bufCarto = new BufferedImage(TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE_NAT, TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE_NAT, BufferedImage.TYPE_INT_RGB);
		Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
		gCarto.setBackground(Color.WHITE);
		gCarto.clearRect(0, 0, TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE_NAT, TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE_NAT);
		//Chargement des paramètres
		ParametresPositions paramsPositions = new ParametresPositions();
		ParametresCouleurs paramsCouleurs = new ParametresCouleurs();

		//Dessin image nationale
		gCarto.drawImage(imgNat, paramsPositions.getPositionNatCartoFranceDir().x, paramsPositions.getPositionNatCartoFranceDir().y, null);
		//Dessin carto Ile-de-France
		gCarto.drawImage(imgDirIF, paramsPositions.getPositionNatEclateDirif().x, paramsPositions.getPositionNatEclateDirif().y, null);

		gCarto.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		//title
		Font font = new Font("Arial", Font.PLAIN, 20);
		gCarto.setFont(font);
		gCarto.setColor(Color.black);
		gCarto.drawString("Ile-de-France", paramsPositions.getPositionNatEclateTitreDirif().x, paramsPositions.getPositionNatEclateTitreDirif().y);

		CartographieCadreEclate cadreA7 = new CartographieCadreEclate();
		Image imgCadre = cadreA7.dessinerCadre("A7", imgA7Eclate, Color.black, CartographieCadreEclate.TAILLE_LONGUEUR_CADRE, CartographieCadreEclate.TAILLE_LARGEUR_CADRE, 1.0f);
		gCarto.drawImage(imgCadre, paramsPositions.getPositionNatEclateA7().x, paramsPositions.getPositionNatEclateA7().y, null);
		CartographieCadreEclate cadreN7 = new CartographieCadreEclate();
		imgCadre = cadreN7.dessinerCadre("N7", imgN7Eclate, Color.black, CartographieCadreEclate.TAILLE_LONGUEUR_CADRE, CartographieCadreEclate.TAILLE_LARGEUR_CADRE, 1.0f);
		gCarto.drawImage(imgCadre, paramsPositions.getPositionNatEclateN7().x, paramsPositions.getPositionNatEclateN7().y, null);
		//-- Affichage de la légende --
		Image imageLegende = new ImageIcon(cheminFond + "/" + "legende-vh.jpg").getImage();
		gCarto.drawImage(imageLegende, paramsPositions.getPositionNatLegende().x, paramsPositions.getPositionNatLegende().y, null);
		//-- Ajout de la date --
		ajouterDate(gCarto, new Font("Arial", Font.PLAIN, 20));

		return bufCarto;
	}

	/**
	 * Renders and assembles the compact sheet in one call. It builds a national layer and a 600 by
	 * 470 Ile-de-France layer from the same event map and lays each on its own background. It then
	 * places both, with the title, the legend and the date, at the getPositionNat coordinates.
	 */
	public BufferedImage creationImageCartographie(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, 
			String zone, String cheminCarto, String cheminFond, String cheminStructureVH)
	{
		//Création de l'image carto des événements VH
		Vector<EvenementVH> vEvnementsVh = getVectorEvenementVH(hashEvenementVH, null);
		// The "dirif" subset comes from the same map that feeds the national layer with nomZone
		// null, so those events appear both on the national map and in the inset.
		Vector<EvenementVH> vEvenementsVHDirif = getVectorEvenementVH(hashEvenementVH, "dirif");
		Image imageVhNationale = creationImageVH(vEvnementsVh, null, zone, cheminCarto, cheminStructureVH);
		// Unlike creationImageCartographieDirIF, no selection is passed here and the first boolean
		// is false.
		Image imageVhDirif = creationImageVH(vEvenementsVHDirif, null, "dirif", cheminCarto, cheminStructureVH, false, false, new Dimension(600, 470));

		//Chargement de la mosaique de carte 
		BufferedImage imageFondNationale = chargementImageFond(zone, cheminFond, "Nationale");
		Graphics2D g2dNationale = (Graphics2D) imageFondNationale.getGraphics();
		g2dNationale.drawImage(imageVhNationale, 0, 0, null);


		BufferedImage imageFondDirif = chargementImageFond(zone, cheminFond, "NationaleDirif");
		Graphics2D g2dDirif = (Graphics2D) imageFondDirif.getGraphics();
		// The offset and the border are the same as in creationImageCartographieDirIF, but the
		// inset is not cropped to 380 by 300 here: the whole background is placed on the sheet.
		g2dDirif.drawImage(imageVhDirif, -80, -20, null);
		g2dDirif.setColor(Color.black);
		g2dDirif.drawRect(0, 0, imageFondDirif.getWidth(null)-1, imageFondDirif.getHeight(null)-1);

		//initialisation de l'image à retourner
		BufferedImage bufCarto = new BufferedImage(TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE_NAT, TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE_NAT, BufferedImage.TYPE_INT_RGB);
		Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
		gCarto.setBackground(Color.WHITE);
		gCarto.clearRect(0, 0, TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE_NAT, TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE_NAT);

		//Chargement des paramètres
		ParametresPositions paramsPositions = new ParametresPositions();
		ParametresCouleurs paramsCouleurs = new ParametresCouleurs();

		//Dessin de l'image dans l'original
		gCarto.drawImage(imageFondNationale, paramsPositions.getPositionNatCartoFranceDir().x, paramsPositions.getPositionNatCartoFranceDir().y, null);
		gCarto.drawImage(imageFondDirif, paramsPositions.getPositionNatEclateDirif().x, paramsPositions.getPositionNatEclateDirif().y, null);
		gCarto.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		//title
		Font font = new Font("Arial", Font.PLAIN, 20);
		gCarto.setFont(font);
		gCarto.setColor(Color.black);
		gCarto.drawString("Ile-de-France", paramsPositions.getPositionNatEclateTitreDirif().x, paramsPositions.getPositionNatEclateTitreDirif().y);

		//Image carto légende
		Image imageLegende = new ImageIcon(cheminFond + "/" + "legende-vh.jpg").getImage();
		gCarto.drawImage(imageLegende, paramsPositions.getPositionNatLegende().x, paramsPositions.getPositionNatLegende().y, null);
		//-- Ajout de la date --
		ajouterDate(gCarto, new Font("Arial", Font.PLAIN, 20));
		return bufCarto;
	}

	/**
	 * Builds the full-size sheet (the _FINALE sizes and the non-Nat positions) with an extra
	 * departmental layer. Events from hashEvenementVHSCA are rendered by
	 * creationImageVHDepartement, and the "NationaleCricr" background is then drawn over that
	 * layer, so those events stay visible only where that background is transparent.
	 */
	public BufferedImage creationImageCartographie(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, 
			HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVHSCA,
			String zone, String cheminCarto, String cheminFond, String cheminStructureVH){
		//Création de l'image carto des événements VH
		Vector<EvenementVH> vEvnementsVh = getVectorEvenementVH(hashEvenementVH, null);
		Vector<EvenementVH> vEvnementsVhSCA = getVectorEvenementVH(hashEvenementVHSCA, null);
		Vector<EvenementVH> vEvenementsVHDirif = getVectorEvenementVH(hashEvenementVH, "dirif");
		Image imageVhNationale = creationImageVH(vEvnementsVh, null, zone, cheminCarto, cheminStructureVH);
		Image imageVhDirif = creationImageVH(vEvenementsVHDirif, null, "dirif", cheminCarto, cheminStructureVH, false, false, new Dimension(600, 470));

		Image imageVhSCA = creationImageVHDepartement(vEvnementsVhSCA, zone, cheminCarto);

		//Chargement de la mosaique de carte 
		BufferedImage imageRRNSCA = chargementImageFond(zone, cheminFond, "NationaleCricr");
		// The graphics come from the departmental layer itself, so the background is painted into
		// the layer, not the other way round.
		Graphics2D g2dNationaleSCA = (Graphics2D) imageVhSCA.getGraphics();
		g2dNationaleSCA.drawImage(imageRRNSCA, 0, 0, null);

		//Chargement de la mosaique de carte 
		BufferedImage imageFondNationale = chargementImageFond(zone, cheminFond, "Nationale");
		Graphics2D g2dNationale = (Graphics2D) imageFondNationale.getGraphics();
		g2dNationale.drawImage(imageVhNationale, 0, 0, null);


		BufferedImage imageFondDirif = chargementImageFond(zone, cheminFond, "NationaleDirif");
		Graphics2D g2dDirif = (Graphics2D) imageFondDirif.getGraphics();
		g2dDirif.drawImage(imageVhDirif, -80, -20, null);
		g2dDirif.setColor(Color.black);
		g2dDirif.drawRect(0, 0, imageFondDirif.getWidth(null)-1, imageFondDirif.getHeight(null)-1);


		//initialisation de l'image à retourner
		BufferedImage bufCarto = new BufferedImage(TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE, TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE, BufferedImage.TYPE_INT_RGB);
		Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
		gCarto.setBackground(Color.WHITE);
		gCarto.clearRect(0, 0, TAILLE_LONGUEUR_IMAGE_NATIONALE_FINALE, TAILLE_LARGEUR_IMAGE_NATIONALE_FINALE);

		//Chargement des paramètres
		ParametresPositions paramsPositions = new ParametresPositions();

		//Dessin de l'image dans l'original
		gCarto.drawImage(imageFondNationale, paramsPositions.getPositionCartoFranceDir().x, paramsPositions.getPositionCartoFranceDir().y, null);
		gCarto.drawImage(imageFondDirif, paramsPositions.getPositionEclateDirif().x, paramsPositions.getPositionEclateDirif().y, null);
		// The departmental layer sits at getPositionCartoFrance, not at the
		// getPositionCartoFranceDir used for the national map. It is drawn after both maps, so it
		// covers them wherever they overlap.
		gCarto.drawImage(imageVhSCA, paramsPositions.getPositionCartoFrance().x , paramsPositions.getPositionCartoFrance().y , null);
		gCarto.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		//title
		Font font = new Font("Arial", Font.PLAIN, 20);
		gCarto.setFont(font);
		gCarto.setColor(Color.black);
		gCarto.drawString("Ile-de-France", paramsPositions.getPositionEclateTitreDirif().x, paramsPositions.getPositionEclateTitreDirif().y);

		//Dessin de l'image légende
		Image imageLegende = new ImageIcon(cheminFond + "/" + "legende-vh.jpg").getImage();
		// The date reuses the same Arial 20 font object already set for the title.
		gCarto.drawImage(imageLegende, paramsPositions.getPositionLegende().x, paramsPositions.getPositionLegende().y , null);

		//-- Ajout de la date --
		ajouterDate(gCarto, font);
		return bufCarto;
	}

	/**
	 * Flattens the zone map into one list. With nomZone null every zone is taken; otherwise only
	 * keys for which CartoAdmin.equals accepts the string. Events are appended district by
	 * district in HashMap iteration order, which is not fixed, with no duplicate check. A null map
	 * throws at keySet.
	 */
	private Vector<EvenementVH> getVectorEvenementVH(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, String nomZone){
		Vector<EvenementVH> vEvenementVH = new Vector<EvenementVH>();
		Iterator<CartoAdmin> itZone = hashEvenementVH.keySet().iterator();
		while(itZone.hasNext()){
			CartoAdmin zoneRoutierer = itZone.next();
			if(nomZone == null || zoneRoutierer.equals(nomZone)){				
				Vector<DistrictAdmin> vDistrictAdmin = hashEvenementVH.get(zoneRoutierer);
				Iterator<DistrictAdmin> itDistrict = vDistrictAdmin.iterator();
				while(itDistrict.hasNext()){
					DistrictAdmin district = itDistrict.next();
					vEvenementVH.addAll(district.getEvenementsVh());
				}
			}
		}
		return vEvenementVH;
	}

	/**
	 * Keeps events whose getZoneRoutiere equals nomZone exactly, with case counted; a null nomZone
	 * keeps every event, and the input order is kept.
	 */
	private Vector<EvenementVH> getVectorEvenementVH(Vector<EvenementVH> hashEvenementVH, String nomZone){
		Vector<EvenementVH> vEvenementVH = new Vector<EvenementVH>();
		Iterator<EvenementVH> itZone = hashEvenementVH.iterator();
		while(itZone.hasNext()){
			EvenementVH evt = itZone.next();
			if(nomZone == null || evt.getZoneRoutiere().equals(nomZone)){				
				vEvenementVH.add(evt);
			}
		}
		return vEvenementVH;
	}

	/**
	 * Keeps events whose axis equals, ignoring case, one of the names in nomRoute split on ";".
	 * With "A7;A9" the names are "A7" and "A9", so an event on axis "a9" is kept. There is no
	 * break after a match, so a name repeated in nomRoute, as in "A7;a7", adds the same event
	 * twice.
	 */
	private Vector<EvenementVH> getVectorEvenementVHRoute(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH, String nomRoute){
		Vector<EvenementVH> vEvenementVH = new Vector<EvenementVH>();
		Iterator<CartoAdmin> itZone = hashEvenementVH.keySet().iterator();

		String[] axe = nomRoute.split(";");

		while(itZone.hasNext()){
			CartoAdmin zoneRoutierer = itZone.next();
			log.debug("[MontageCartographiqueNatioanle][getVectorEvenementVHRoute]zoneRoutiere: "+zoneRoutierer.getNom());
			Vector<DistrictAdmin> vDistrictAdmin = hashEvenementVH.get(zoneRoutierer);
			Iterator<DistrictAdmin> itDistrict = vDistrictAdmin.iterator();
			while(itDistrict.hasNext()){
				DistrictAdmin district = itDistrict.next();
				log.debug("[MontageCartographiqueNatioanle][getVectorEvenementVHRoute]district: "+district.getLibelle());
				Vector<EvenementVH> vEVH = district.getEvenementsVh();
				for (EvenementVH eVH : vEVH) {
					log.debug("[MontageCartographiqueNatioanle][getVectorEvenementVHRoute]axe: "+eVH.getAxe().toLowerCase());
					for( String axeCourant : axe){
						if(eVH.getAxe().toLowerCase().equals(axeCourant.toLowerCase())){
							vEvenementVH.add(eVH);	
						}
					}
				}
			}
		}
		log.debug("[MontageCartographiqueNatioanle][getVectorEvenementVHRoute]Nombre d'élément vh sur "+nomRoute+": "+vEvenementVH.size());
		return vEvenementVH;
	}

	/**
	 * Same axis test on a flat list, but the break stops at the first matching name, so each event
	 * is added at most once even when nomRoute repeats a name.
	 */
	private Vector<EvenementVH> getVectorEvenementVHRoute(Vector<EvenementVH> hashEvenementVH, String nomRoute){
		Vector<EvenementVH> vEvenementVH = new Vector<EvenementVH>();
		Iterator<EvenementVH> itZone = hashEvenementVH.iterator();

		// String.split drops trailing empty strings, so "A7;" gives only "A7", while "A7;;A9"
		// gives an empty name that matches only an empty axis.
		String[] axe = nomRoute.split(";");

		while(itZone.hasNext()){
			EvenementVH zoneRoutierer = itZone.next();
			log.debug("[MontageCartographiqueNatioanle][getVectorEvenementVHRoute]zoneRoutiere: "+zoneRoutierer.getZoneRoutiere());
			log.debug("[MontageCartographiqueNatioanle][getVectorEvenementVHRoute]axe: "+zoneRoutierer.getAxe().toLowerCase());
			for( String axeCourant : axe){
				if(zoneRoutierer.getAxe().toLowerCase().equals(axeCourant.toLowerCase())){
					vEvenementVH.add(zoneRoutierer);	
					break;
				}
			}
		}
		log.debug("[MontageCartographiqueNatioanle][getVectorEvenementVHRoute]Nombre d'élément vh sur "+nomRoute+": "+vEvenementVH.size());
		return vEvenementVH;
	}

	/**
	 * Collects every event from every district under zones whose getNom, lower-cased, starts with
	 * "dir"; "DIRIF" matches, and any zone whose name lacks that prefix is skipped whole.
	 */
	private Vector<EvenementVH> getVectorEvenementVHDir(HashMap<CartoAdmin, Vector<DistrictAdmin>> hashEvenementVH){
		Vector<EvenementVH> vEvenementVH = new Vector<EvenementVH>();
		Iterator<CartoAdmin> itZone = hashEvenementVH.keySet().iterator();
		while(itZone.hasNext()){
			CartoAdmin zoneRoutierer = itZone.next();
			log.debug("[MontageCartographiqueNatioanle][getVectorEvenementVHDir]zoneRoutiere: "+zoneRoutierer.getNom());
			if(zoneRoutierer.getNom().toLowerCase().startsWith("dir")){
				Vector<DistrictAdmin> vDistrictAdmin = hashEvenementVH.get(zoneRoutierer);
				Iterator<DistrictAdmin> itDistrict = vDistrictAdmin.iterator();
				while(itDistrict.hasNext()){
					DistrictAdmin district = itDistrict.next();
					log.debug("[MontageCartographiqueNatioanle][getVectorEvenementVHDir]district: "+district.getLibelle());
					Vector<EvenementVH> vEVH = district.getEvenementsVh();
					for (EvenementVH eVH : vEVH) {
						log.debug("[MontageCartographiqueNatioanle][getVectorEvenementVHDir]axe: "+eVH.getAxe().toLowerCase());
						vEvenementVH.add(eVH);
					}
				}
			}
		}
		return vEvenementVH;
	}

	/**
	 * Flat-list counterpart: it keeps events whose getZoneRoutiere starts with "dir" in any case,
	 * and keeps the input order.
	 */
	private Vector<EvenementVH> getVectorEvenementVHDir(Vector<EvenementVH> hashEvenementVH){
		Vector<EvenementVH> vEvenementVH = new Vector<EvenementVH>();
		Iterator<EvenementVH> itZone = hashEvenementVH.iterator();
		while(itZone.hasNext()){
			EvenementVH evt = itZone.next();
			log.debug("[MontageCartographiqueNatioanle][getVectorEvenementVHDir]zoneRoutiere: "+evt.getZoneRoutiere());
			if(evt.getZoneRoutiere().toLowerCase().startsWith("dir")){
				log.debug("[MontageCartographiqueNatioanle][getVectorEvenementVHDir]axe: "+evt.getAxe().toLowerCase());
				vEvenementVH.add(evt);
			}
		}
		return vEvenementVH;
	}

}
