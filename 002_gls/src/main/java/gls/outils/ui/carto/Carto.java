/*
 * Abstract map panel. It builds directory paths from a parameter root and the map name, loads a
 * .jcfg config and a .prj project, and turns every theme of the project into a styled layer on a
 * CartesG2 map. The map goes in the centre and a row of tool buttons goes below it. The
 * constructor runs in a fixed order: paths, then initialisation (map, then tools), then
 * initialisationUI. Subclass overrides of these hooks therefore run before the subclass
 * constructor body. Button presses set the current tool and send navigation tools to the map and
 * any other tool to clicOutilMetier. Mouse clicks on the map are turned into real coordinates and
 * passed to clic or clicDroit, then the map is redrawn.
 */
package gls.outils.ui.carto;

import symelin.Cartes;
import symelin.CartesG2;
import symelin.Couche;
import symelin.CoucheD;
import symelin.CoucheU;
import symelin.CoucheUUniverselle;
import symelin.Enregistrement;
import symelin.FichierProjet;
import symelin.IFichierCont;

import gls.carto.StyleCouche;
import gls.geometry.GeoPoint;
import gls.outils.GLS;
import gls.outils.OutilsSymeLin;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.ui.GlsUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class Carto extends JPanel implements MouseListener, ConstantesCarto, ActionListener
{
	private static final GlsUI UI = GlsUI.instanceOf();
	private static final Logger LOG = Logger.getLogger(Carto.class);

	/**
	 * Set to true at each click; a clic or clicDroit handler can set it to false to skip the
	 * redraw that follows.
	 */
	protected boolean dessineCarteApresClic;

	protected String cheminParametres;
	
	protected FichierProjet fichierProjet;
	private FichierCONFIG configCarto;

	protected String nomCarto;
	protected Cartes carte;

	private Vector<JButton> boutonsOutils;

	private JPanel outils;
	private String[] mesOutils;

	/**
	 * Action command of the last tool button pressed, which is equal to the tool name; null until
	 * a button is pressed.
	 */
	protected String outilCourant;

	protected String cheminCarto;
	protected String cheminConfigCarto;
	protected String cheminImageTypeCarto;

	/**
	 * Maps a theme index in the project file to a theme name, one map per geometry kind; these
	 * maps drive layer creation.
	 */
	protected HashMap<Integer, String> couchesPonctuelles;
	protected HashMap<Integer, String> couchesLineaires;
	protected HashMap<Integer, String> couchesSurfaciques;

	private Vector<String> listeCouches;

	public Carto(String cheminParametres, String nomCarto) throws Exception
	{
		this.cheminParametres = cheminParametres;
		this.nomCarto = nomCarto;

		listeCouches = new Vector<>();
		
		// With cheminParametres "/data/" and nomCarto "nord", getRepertoireCarto gives
		// "nord/carto/", so cheminCarto becomes "/data/nord/carto/". The config and image paths
		// are built the same way.
		cheminCarto = cheminParametres.concat(GLS.getString(getRepertoireCarto(), "/"));
		cheminConfigCarto = cheminParametres.concat(GLS.getString(getRepertoireConfig(), "/"));
		cheminImageTypeCarto = cheminParametres.concat(GLS.getString(getRepertoireCheminTypeEvenement(), "/"));

		initialisation();

		// Must follow initialisation, because it adds carte and outils, and both are created
		// there.
		initialisationUI();
	}

	protected String getNomFichierPrj()
	{
		return nomCarto;
	}

	protected String getNomFichierConfig()
	{
		return nomCarto;
	}

	protected String getRepertoireCarto()
	{
		return nomCarto.concat(REPERTOIRE_CARTO);
	}
	
	protected String getRepertoireConfig()
	{
		return nomCarto.concat(REPERTOIRE_CONFIG_CARTO);
	}
	
	protected String getRepertoireCheminTypeEvenement()
	{
		return nomCarto.concat(REPERTOIRE_IMAGE_TYPE_EVENEMENT);
	}

	protected void initialisation() throws Exception
	{
		initialisationCarto();
		initialisationOutils();
	}
	
	protected abstract String[] genererMesOutils();

	protected void initialisationOutils()
	{
		mesOutils = genererMesOutils();
		
		// An empty tool list from the subclass falls back to the four navigation tools.
		if(GLS.estVide(mesOutils)) mesOutils = OUTILS_DEFAUT;
		
		// The same array gives both the labels and the action commands, so actionPerformed can
		// compare the command with the tool constants.
		boutonsOutils = UI.creerBoutonsActions(1, mesOutils, mesOutils, this, 30);
		
		outils = UI.creerPanneauAction(boutonsOutils, 30, 400);
	}

	public JButton getOutil(String nomOutil) throws Exception
	{
		return GlsUI.getBouton(boutonsOutils, nomOutil);
	}

	public void activerOutil(String nomOutil, boolean etat) throws Exception
	{
		getOutil(nomOutil).setEnabled(etat);
	}

	protected void initialisationCarto() throws Exception
	{
		// For map "nord" this opens ".../nord/config/nord.jcfg", or the file named by
		// getNomFichierConfig.
		configCarto = new FichierCONFIG(cheminConfigCarto.concat(GLS.getString(getNomFichierConfig(), nomCarto)).concat(".jcfg"));

		carte = new CartesG2();
		
		fichierProjet = new FichierProjet(cheminCarto + GLS.getString(getNomFichierPrj(), nomCarto) + ".prj", cheminCarto);

		couchesPonctuelles = OutilsSymeLin.getCouchesPonctuelles(fichierProjet);
		couchesLineaires = OutilsSymeLin.getCouchesLineaires(fichierProjet);
		couchesSurfaciques = OutilsSymeLin.getCouchesSurfaciques(fichierProjet);

		// Needs configCarto, carte, fichierProjet and the three theme maps, so it must stay last.
		chargerCouches();
	}

	protected abstract void chargerThemes();

	protected void chargerCouches()
	{
		// Themes are loaded first so a subclass can add to the theme maps. Layers are then added
		// in the order point, line, surface.
		chargerThemes();

		chargerCouches(couchesPonctuelles);
		chargerCouches(couchesLineaires);
		chargerCouches(couchesSurfaciques);

		// The listener sits on the map component, so only clicks inside the map reach
		// mouseClicked.
		carte.addMouseListener(this);
	}

	private void chargerCouches(HashMap<Integer, String> map)
	{
		// HashMap key order is not defined, so layers of the same geometry kind are added in no
		// fixed order.
		Iterator<Integer> it = map.keySet().iterator();

		while(it.hasNext())
		{
			int cle = it.next();
			String nomCouche = map.get(cle);

			ajouterCoucheCarto(nomCouche, cle, getStyleCoucheDefaut(nomCouche));
		}
	}

	protected StyleCouche getStyleCoucheDefaut(String nom)
	{
		return new StyleCouche(nom, 1, Color.blue, Color.blue, 2, "", -1); 
	}

	protected void initialisationUI()
	{
		setLayout(new BorderLayout());

		add(carte, BorderLayout.CENTER);
		add(outils, BorderLayout.SOUTH);
	}

	/**
	 * Merges a per-theme style file, when one exists, into the given style. It then builds one of
	 * three layer kinds and adds it to the map, recording the theme name in listeCouches.
	 */
	public void ajouterCoucheCarto(String nomTheme, int indiceTheme, StyleCouche styleCouche)
	{
		StyleCouche styleCouchePerso = StyleCouche.chargerFichierStyle(nomTheme,
				configCarto,
				cheminCarto);

		// A layer with no style file is visible. A style file whose display zoom is 0 hides the
		// layer, although the layer is still added.
		boolean coucheVisible = (styleCouchePerso == null)?true:(styleCouchePerso.getZoomAffichage() != 0);

		styleCouche.miseAJour(styleCouchePerso);

		Couche couche = null;

		// Type 1 gets a single-style layer. Otherwise the layer is per-value: CoucheU when every
		// value has one image, and CoucheUUniverselle when the value and image counts differ.
		if(styleCouche.getTypeCouche() == 1)
		{
			couche = new CoucheD(fichierProjet, 0, indiceTheme, 0,
					styleCouche.getNom(), styleCouche.getZoomAffichage(),
					styleCouche.getCouleurInterieure(), styleCouche.getCouleurExterieure(),
					styleCouche.getEpaisseur(),
					styleCouche.getImage(),
					0,
					0, styleCouche.getEtiquette(), 0,
					styleCouche.getPositionEtiquette(),
					styleCouche.getFont(),
					styleCouche.getCouleurFont());

			// All three branches set the same label options: a label threshold from the style with
			// no upper bound, labels visible, no overlap, and labels above.
			couche.setSeuilAffichageLibelle(styleCouche.getZoomAffichageLibelle(), Float.MAX_VALUE);
			couche.setEtiquetteVisible(true);
			couche.setChevauchement(false);
			couche.setLibelleAuDessus(true);
		}
		else if(styleCouche.getValeurs().length == styleCouche.getImages().length)
		{
			couche = new CoucheU(fichierProjet, 0, indiceTheme, styleCouche.getIndiceChamp(),
					styleCouche.getNom(), styleCouche.getZoomAffichage(), Float.MAX_VALUE,
					styleCouche.getValeurs(),
					styleCouche.getCouleursInterieures(), styleCouche.getCouleursExterieures(),
					styleCouche.getEpaisseurs(), styleCouche.getLibelleChamp(),
					styleCouche.getImages(),
					0,
					0, styleCouche.getEtiquette(), 0,
					styleCouche.getPositionEtiquette(),
					styleCouche.getFont(),
					styleCouche.getCouleurFont());
			couche.setSeuilAffichageLibelle(styleCouche.getZoomAffichageLibelle(), Float.MAX_VALUE);
			couche.setEtiquetteVisible(true);
			couche.setChevauchement(false);
			couche.setLibelleAuDessus(true);
		}
		else
		{
			couche = new CoucheUUniverselle(fichierProjet, 0, indiceTheme, styleCouche.getIndiceChamp(),
					styleCouche.getNom(), styleCouche.getZoomAffichage(), Float.MAX_VALUE,
					styleCouche.getValeurs(),
					styleCouche.getCouleursInterieures(), styleCouche.getCouleursExterieures(),
					styleCouche.getEpaisseurs(), styleCouche.getLibelleChamp(),
					styleCouche.getImages(),
					0,
					0, styleCouche.getEtiquette(), 0,
					styleCouche.getPositionEtiquette(),
					styleCouche.getFont(),
					styleCouche.getCouleurFont());
			couche.setSeuilAffichageLibelle(styleCouche.getZoomAffichageLibelle(), Float.MAX_VALUE);
			couche.setEtiquetteVisible(true);
			couche.setChevauchement(false);
			couche.setLibelleAuDessus(true);
		}


		if(couche != null)
		{
			carte.ajoutCouche(couche);
			listeCouches.add(nomTheme);
			
			couche.setVisible(coucheVisible);
		}
		else GLS.getLogs().error("ERREUR DANS L'AJOUT DE LA COUCHE");
	}

	public boolean estOutilZoom(String outil)
	{
		if(outil.equals(OUTIL_ZOOM_PLUS) ||
		    outil.equals(OUTIL_ZOOM_MOINS) ||
		    outil.equals(OUTIL_PLEIN_ECRAN)) return true;
		else return false;
	}
		
	/**
	 * Returns the live vector, so callers see layers added later and can change it.
	 */
	public Vector<String> getListeCouches()
	{
		return listeCouches;
	}

	public void actionPerformed(ActionEvent e)
	{
		outilCourant = e.getActionCommand();

		if(outilCourant.equals(OUTIL_DEPLACER)) carte.setOutilDeplacer();
		else if(outilCourant.equals(OUTIL_ZOOM_PLUS)) carte.setOutilZoomPlus();
		else if(outilCourant.equals(OUTIL_ZOOM_MOINS)) carte.setOutilZoomMoins();
		else if(outilCourant.equals(OUTIL_PLEIN_ECRAN))
		{
			// Full extent is the only tool that redraws at once; the other tools act on the next
			// click.
			carte.setOutilPleinEcran();
			carte.dessineCarte();
		}
		else clicOutilMetier();
	}

	private void clicOutilMetier()
	{
		// Clears the map's built-in tool so that a business-tool click does not also pan or zoom.
		carte.setNoOutil();
		clicOutilMetier(outilCourant);
	}
	
	public abstract void clicOutilMetier(String outil);

	public GeoPoint getPoint(MouseEvent m)
	{
		// Converts the pixel position of the click into map coordinates using the map's current
		// view.
		return new GeoPoint(carte.getPointInReelXY(m.getX(), m.getY()));
	}

	public void mouseClicked(MouseEvent e)
	{
		dessineCarteApresClic = true;

		// Only the right and left buttons are dispatched, but any click, the middle button
		// included, leads to a redraw unless a handler cleared the flag.
		if(e.getButton() == MouseEvent.BUTTON3) clicDroit(e);
		else if(e.getButton() == MouseEvent.BUTTON1) clic(e);

		if(dessineCarteApresClic) carte.dessineCarte();
	}

	public Cartes getCarte()
	{
		return carte;
	}

	/**
	 * Returns the first vertex of the record's geometry, read from the layer's coordinate
	 * container by record number. Null arguments throw.
	 */
	public GeoPoint getPoint(Couche couche, Enregistrement enregistrement) throws Exception
	{
		if(couche == null || enregistrement == null)
			throw new Exception("ERREUR ## L'ENREGISTREMENT OU LA COUCHE EST VIDE");
		
		IFichierCont cont = couche.getCont();
		
		return new GeoPoint(cont.getX(enregistrement.getNum())[0], cont.getY(enregistrement.getNum())[0]);
	}

	protected void clic(MouseEvent m)
	{
		clic(getPoint(m), outilCourant);
	}

	protected void clicDroit(MouseEvent m)
	{
		clicDroit(getPoint(m), outilCourant);
	}

  public void mouseEntered(MouseEvent e)
  {}

  public void mouseExited(MouseEvent e)
  {}

  public void mousePressed(MouseEvent e)
  {}

  public void mouseReleased(MouseEvent e)
  {}

	public abstract void clic(GeoPoint point, String outilCourant);

	public abstract void clicDroit(GeoPoint point, String outilCourant);
}
