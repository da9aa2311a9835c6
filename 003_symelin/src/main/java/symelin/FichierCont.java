package symelin;

import symelin.texture.TextureImage;

import commun.UnPoint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Base class for a contour layer stored in the "atlasctr" format. The layout is an 8-char tag, a
 * 15-char blank-padded name, a 1-char type, then int longeur, int nbent and int nbseg, then floats
 * maxx, minx, maxy, miny. After that, each entity has longeur chars of code, an int number, an int
 * point count and that many float x,y pairs. Chars take two bytes each, so the header is 16 + 30 +
 * 2 + 12 + 16 = 76 bytes. An entity with longeur 10 and 3 points takes 20 + 4 + 4 + 24 = 52 bytes.
 */
public abstract class FichierCont implements Serializable, IFichierCont {

	/** Journal de la classe */
	protected static Logger logger = Logger.getLogger(symelin.FichierCont.class);

	/**  Nom du fichier */
	protected String nomfichier;
	/**  Nom de la couche */
	protected String nom;
	/** Type des objets  'l','p','s' */
	protected char type;
	/** Taille max des codes d'entites */
	protected int longeur;
	/** Nombre de contours */
	protected int nbent;
	/** Nombre de points */
	protected int nbseg;
	/** Maximum X des objets  */
	protected float maxx;
	/** Minimum X des objets  */
	protected float minx;
	/** Maximum Y des objets  */
	protected float maxy;
	/** Minimum Y des objets  */
	protected float miny;
	/** Tableau des entités continues */
	protected EntGeo[] tabent;
	/** Flux fichier */
	protected InputStream is;
	
	private boolean enPointille = false;

	/**
	 * construction du tableau.
	 * @param input flux fichier
	 */
	protected void construit(InputStream input) throws ExceptAtlas {
		// Variables locales		
		String nomFic = nomfichier;
		String nomClasse = "FichierCont";
		char ch[] = new char[15];
		int i = 0, j = 0, k = 0, lg = 0, nbpts = 0;
		int derni = 0;
		float x[], y[];
		String codeCont;
		try {
			
			is = input;
			
			DataInputStream entree = new DataInputStream(new BufferedInputStream(is));
				
			// The 8-char tag "atlasctr" identifies the format. Any other tag is refused before the
			// rest of the header is read.
			for (i = 0; i < 8; i++)
				ch[i] = entree.readChar();
			if (String.copyValueOf(ch, 0, 8).compareTo("atlasctr") != 0)
				throw new ExceptAtlas(nomClasse, "Format fichier", "le fichier " + nomFic + " de votre projet n'est pas de type contour");
			// Trailing blanks are trimmed by remembering the last non-blank index. If all 15 chars
			// are blank, derni stays 0 and the name is a single blank.
			for (j = 0; j < 15; j++) {
				ch[j] = entree.readChar();
				if (ch[j] != ' ')
					derni = j;
			}
			nom = String.copyValueOf(ch, 0, derni + 1);
			type = entree.readChar();
			longeur = entree.readInt();
			nbent = entree.readInt();
			nbseg = entree.readInt();
			maxx = entree.readFloat();
			minx = entree.readFloat();
			maxy = entree.readFloat();
			miny = entree.readFloat();

			// Negative counts are rejected before any array is sized from them.
			if (nbent < 0 || nbseg < 0 || longeur < 0)
				throw new ExceptAtlas(nomClasse, "Format des données", "Fichier " + nomFic + " : en-tête incorrect");

			// les tableaux grandissent au fil de la lecture
			tabent = new EntGeo[Math.min(nbent, 16)];
			// The arrays start at 16 slots at most and grow only as data arrives. A header that
			// announces huge counts therefore allocates only what the stream really supplies
			// before it ends with an EOFException.
			x = new float[Math.min(nbseg, 16)];
			y = new float[Math.min(nbseg, 16)];
			lg = longeur;

			// position d'insertion des surfaces
			int cptFacon = 0;

			// lecture du fichier
			for (j = 0; j < nbent; j++) {
				// identifiant de l'entit&eacute;
				derni = -1;
				StringBuilder code = new StringBuilder();
				for (k = 0; k < lg; k++) {
					char c = entree.readChar();
					code.append(c);
					if (c != ' ')
						derni = k;
				}
				// derni starts at -1 for each code, so an all-blank code gives an empty string.
				codeCont = code.substring(0, derni + 1);
				// le num&eacute;ro de l'entit&eacute;
				int num = entree.readInt();
				nbpts = entree.readInt();
				// The point count of every entity must not exceed nbseg from the header, so the
				// writers keep nbseg as the largest point count ever stored. A file whose nbseg is
				// lower than one entity's count is rejected here.
				if (nbpts < 0 || nbpts > nbseg)
					throw new ExceptAtlas(nomClasse, "Format des données", "Fichier " + nomFic + " : nombre de points incorrect");
				// les tableaux des x et y
				for (i = 0; i < nbpts; i++) {
					if (i >= x.length) {
						// The capacity doubles from at least 16 but never exceeds nbpts. The long
						// arithmetic keeps 2 * length from overflowing int. Example: length 16 and
						// nbpts 100 give 32, then 64, then 100.
						int cap = (int) Math.min((long) nbpts, Math.max(16L, 2L * x.length));
						x = Arrays.copyOf(x, cap);
						y = Arrays.copyOf(y, cap);
					}
					x[i] = entree.readFloat();
					y[i] = entree.readFloat();
				}
				if (j >= tabent.length) {
					// The capacity never exceeds nbent, and since j < nbent it always ends above
					// j. Example: nbent 40 gives 16, then 32, then 40.
					int cap = (int) Math.min((long) nbent, Math.max(16L, 2L * tabent.length));
					tabent = Arrays.copyOf(tabent, cap);
				}
				// instanciation du bon type d'objet g&eacute;ographique
				switch (type) {
					case 'l' :
						tabent[j] = new EntGeoL(codeCont, num, x, y, nbpts);
						break;
					case 'p' :
						// Only the first point is kept for type 'p'. Any further pairs have
						// already been read, so the stream stays aligned.
						tabent[j] = new EntGeoP(codeCont, num, x[0], y[0]);
						break;
					case 's' :
						// dessin fa&ccedil;on serpe : chaque contour devient une entit&eacute;
						if (ConfigurationSymelin.DESSIN_FACON_SERPE) {
							// In serpe mode every contour takes its own slot, so cptFacon moves in
							// step with j.
							tabent[cptFacon++] = new EntGeoS(codeCont, num, x, y, nbpts);
						}
						else {
							// gestion des fa&ccedil;ons : si une entit&eacute; de m&ecirc;me num&eacute;ro existe d&eacute;j&agrave;,
							// la fa&ccedil;on lui est ajout&eacute;e
							EntGeo geo[] = getEntitesNumeros(tabent, num);
							// Outside serpe mode, a surface whose number is already present
							// becomes an extra shape of the first entity with that number and
							// takes no slot. So cptFacon stays at or below j, which keeps it
							// inside the array grown for j. The lookup scans the partly filled
							// array, which is why getEntitesNumeros skips null slots.
							if (geo.length == 0)
								tabent[cptFacon++] = new EntGeoS(codeCont, num, x, y, nbpts);
							else
								((EntGeoS)geo[0]).addShape(new EntGeoS(codeCont, num, x, y, nbpts));	
						}
						break;
					default :
						// The type is checked once per entity, so when nbent is 0 an unknown type
						// is accepted without error.
						throw new ExceptAtlas(nomClasse, "Format des données", "Le type du contour du fichier " + nomFic + " est incorect");
				}
			}
			// For surfaces nbent becomes cptFacon, the number of slots filled, since merged
			// contours take no slot. The array length is then forced to nbent.
			if (type == 's')
				nbent = cptFacon;
			if (tabent.length != nbent)
				tabent = Arrays.copyOf(tabent, nbent);
			// The streams are closed only on the success path. On any exception they are left to
			// the caller.
			entree.close();
			is.close();
		} catch (java.io.EOFException eof) {
			// EOFException is a subclass of IOException, so it must be caught first to get its own
			// message.
			throw new ExceptAtlas(nomClasse, "Format fichier", "Fichier " + nomFic + " : fin de fichier anormale");
		} catch (java.io.IOException ioe) {
			throw new ExceptAtlas(nomClasse, "Erreur Ouverture/Lecture", "Fichier " + nomFic + " : " + ioe.toString());
		} catch (java.lang.NumberFormatException nfe) {
			throw new ExceptAtlas(nomClasse, "Format des données", "Fichier " + nomFic + " : " + nfe.toString());
		} catch (symelin.ExceptAtlas ae) {
			// ExceptAtlas is rethrown unchanged so the generic catch below does not wrap it a
			// second time.
			throw ae;
		} catch (Exception e) {
			throw new ExceptAtlas(nomClasse, "Autre Exception", "Fichier " + nomFic + " : " + e.toString());
		}
	}
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getNomFichier()
	 */
	@Override
	public final String getNomFichier() {
		return nomfichier;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getNom()
	 */
	@Override
	public final String getNom() {
		return nom;
	}
	
	/**
	 * @return longeur
	 */
	protected final int getLongeur() {
		return longeur;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getNbent()
	 */
	@Override
	public final int getNbent() {
		return nbent;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getNbseg()
	 */
	@Override
	public final int getNbseg() {
		return nbseg;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getType()
	 */
	@Override
	public final char getType() {
		return type;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getEnt(int)
	 */
	@Override
	public final EntGeo getEnt(int i) {
		// There is no bounds check here. An index outside the array throws
		// ArrayIndexOutOfBoundsException.
		return tabent[i];
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getX(int)
	 */
	@Override
	public final float[] getX(int i) {
		return getEnt(i).getX();
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getY(int)
	 */
	@Override
	public final float[] getY(int i) {
		return getEnt(i).getY();
	}
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getMaxx()
	 */
	@Override
	public final float getMaxx() {
		return maxx;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getMinx()
	 */
	@Override
	public final float getMinx() {
		return minx;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getMaxy()
	 */
	@Override
	public final float getMaxy() {
		return maxy;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getMiny()
	 */
	@Override
	public final float getMiny() {		
		return miny;
	}
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getAmpliL()
	 */
	@Override
	public final float getAmpliL() {
		// In a layer whose header still holds the values from creerStructure, maxx is below minx
		// and this float difference overflows to negative infinity.
		return maxx - minx;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getAmpliH()
	 */
	@Override
	public final float getAmpliH() {
		return maxy - miny;
	}

	/**
	 * @param g2Image Image numérique 2D
	 * @param i numero de l'entité en mémoire
	 * @param coul couleur d'affichage
	 * @param trait epaisseur du trait
	 * @param ic icone
	 */
	public final void dessineEnt(Graphics2D g2Image, int i, Color coul, int trait, Image ic) {
		// An index outside the array is silently ignored, and nothing is drawn.
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(g2Image, coul, trait, ic);
	}
	
	/**
	 * @param g2Image Image numérique 2D
	 * @param i numero de l'entité en mémoire
	 * @param aire rectangle de la zone de dessin
	 * @param coulfond couleur du fond pour un polygone 
	 * @param coulcont couleur du contour pour polygone et ligne 
	 * @param trait epaisseur du trait de contour
	 * @param ic icone
	 * @param nbic nombre d'icones sur une entité
	 * @param posic intervalle de diminution du nombre d'icones
	 */
	public final void dessineEnt(Graphics2D g2Image, int i, Rectangle2D.Float aire, Color coulfond, Color coulcont, int trait, Image ic, int nbic, int posic) {
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(g2Image, aire, coulfond, coulcont, trait, ic, nbic, posic);
	}
	
	/**
	 * @param g graphique contexte 
	 * @param i numero de l'entité en mémoire
	 * @param ech echelle d'affichage
	 * @param orig origine de l'écran
	 * @param aire rectangle de la zone de dessin
	 * @param coulfond couleur du fond pour un polygone 
	 * @param coulcont couleur du contour pour polygone et ligne 
	 * @param trait epaisseur du trait de contour
	 * @param ic icone
	 * @param nbic nombre d'icones sur une entité
	 * @param posic intervalle de diminution du nombre d'icones
	 */
	public final void dessineEnt(java.awt.Graphics g, int i, double ech, Point2D.Float orig, Rectangle2D.Float aire, Color coulfond, Color coulcont, int trait, Image ic, int nbic, int posic) {
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(g, ech, orig, aire, coulfond, coulcont, trait, ic, nbic, posic);
	}
	
	/**
	 * @param g2Image Image numérique 2D
	 * @param i numero de l'entité en mémoire
	 * @param aire rectangle de la zone de dessin
	 * @param coulfond couleur du fond pour un polygone 
	 * @param coulcont couleur du contour pour polygone et ligne 
	 * @param trait epaisseur du trait de contour
	 * @param chevauchement chevauchement des polygones
	 * @param ic icone
	 * @param nbic nombre d'icones sur une entité
	 * @param posic intervalle de diminution du nombre d'icones
	 * @param lib étiquette
	 * @param nblib nombre d'étiquettes sur une entité
	 * @param poslib intervalle de diminution du nombre d'étiquettes
	 * @param fontlib police
	 * @param coullib couleur du texte
	 */
	public final void dessineEnt(Graphics2D g2Image, int i, Rectangle2D.Float aire, Color coulfond, Color coulcont, int trait, int traitContour, boolean chevauchement, java.awt.Image ic, int nbic, int posic, String lib, int nblib, int poslib, Font fontlib, Color coullib) {
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(g2Image, aire, coulfond, coulcont, trait, traitContour, ic, nbic, posic, lib, nblib, poslib, fontlib, coullib);
	}
	


	/**
	 * @param g2Image Image numérique 2D
	 * @param i numero de l'entité en mémoire
	 * @param aire rectangle de la zone de dessin
	 * @param coulfond couleur du fond pour un polygone 
	 * @param coulcont couleur du contour pour polygone et ligne 
	 * @param trait epaisseur du trait de contour
	 * @param chevauchement chevauchement des polygones
	 * @param ic icone
	 * @param nbic nombre d'icones sur une entité
	 * @param posic intervalle de diminution du nombre d'icones
	 * @param lib étiquette
	 * @param nblib nombre d'étiquettes sur une entité
	 * @param poslib intervalle de diminution du nombre d'étiquettes
	 * @param fontlib police
	 * @param coullib couleur du texte
	 * @param tabEtiquettes vecteur contenant les classes des étiquettes
	 */
	public final void dessineEnt(Graphics2D graphics2D, int i, Rectangle2D.Float aire, Color coulfond, Color coulcont, int trait, int traitContour, boolean chevauchement, java.awt.Image ic, int nbic, int posic, String lib, int nblib, int poslib, Font fontlib, Color coullib, String[] tabEtiquettes) {
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(graphics2D, aire, coulfond, coulcont, trait, traitContour, chevauchement, ic, nbic, posic, lib, nblib, poslib, fontlib, coullib,tabEtiquettes,getTabEnt());
	}
	
	/**
	 * @param g2Image Image numérique 2D
	 * @param i numero de l'entité en mémoire
	 * @param aire rectangle de la zone de dessin
	 * @param coulfond couleur du fond pour un polygone 
	 * @param coulcont couleur du contour pour polygone et ligne 
	 * @param trait epaisseur du trait de contour
	 * @param chevauchement chevauchement des polygones
	 * @param ic icone
	 * @param nbic nombre d'icones sur une entité
	 * @param posic intervalle de diminution du nombre d'icones
	 * @param lib étiquette
	 * @param nblib nombre d'étiquettes sur une entité
	 * @param poslib intervalle de diminution du nombre d'étiquettes
	 * @param fontlib police
	 * @param coullib couleur du texte
	 * @param tabEtiquettes vecteur contenant les classes des étiquettes
	 * @param tabEntite tableau contenant l'ensemble des entites géographiques
	 */
	public final void dessineEnt(Graphics2D g2Image, int i, Rectangle2D.Float aire, Color coulfond, Color coulcont, int trait, int traitContour, boolean chevauchement, java.awt.Image ic, int nbic, int posic, String lib, int nblib, int poslib, Font fontlib, Color coullib, String[] tabEtiquettes, EntGeo[] tabEntite) {
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(g2Image, aire, coulfond, coulcont, trait, traitContour, chevauchement, ic, nbic, posic, lib, nblib, poslib, fontlib, coullib,tabEtiquettes,tabEntite);
	}
	
	/**
	 * @param g graphique contexte
	 * @param i numero de l'entité en mémoire
	 * @param ech echelle d'affichage
	 * @param orig origine de l'écran
	 * @param aire rectangle de la zone de dessin
	 * @param coulfond couleur du fond pour un polygone 
	 * @param coulcont couleur du contour pour polygone et ligne 
	 * @param trait epaisseur du trait de contour
	 * @param chevauchement chevauchement des polygones
	 * @param ic icone
	 * @param nbic nombre d'icones sur une entité
	 * @param posic intervalle de diminution du nombre d'icones
	 * @param lib étiquette
	 * @param nblib nombre d'étiquettes sur une entité
	 * @param poslib intervalle de diminution du nombre d'étiquettes
	 * @param fontlib police
	 * @param coullib couleur du texte
	 */
	public final void dessineEnt(java.awt.Graphics g, int i, double ech, Point2D.Float orig, Rectangle2D.Float aire, Color coulfond,
		Color coulcont, int trait, boolean chevauchement, java.awt.Image ic, int nbic, int posic, String lib, int nblib, int poslib, Font fontlib, Color coullib) {
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(g, ech, orig, aire, coulfond, coulcont, trait, chevauchement, ic, nbic, posic, lib, nblib, poslib, fontlib, coullib);
	}

	/**
	 * @param g graphique contexte
	 * @param i numero de l'entité en mémoire
	 * @param ech echelle d'affichage
	 * @param orig origine de l'écran
	 * @param aire rectangle de la zone de dessin
	 * @param coulfond couleur du fond pour un polygone 
	 * @param coulcont couleur du contour pour polygone et ligne 
	 * @param trait epaisseur du trait de contour
	 * @param chevauchement chevauchement des polygones
	 * @param ic icone
	 * @param nbic nombre d'icones sur une entité
	 * @param posic intervalle de diminution du nombre d'icones
	 * @param lib étiquette
	 * @param nblib nombre d'étiquettes sur une entité
	 * @param poslib intervalle de diminution du nombre d'étiquettes
	 * @param fontlib police
	 * @param coulfont couleur du texte
	 * @param tabEtiquettes vecteur contenant les classes des étiquettes
	 */
	public final void dessineEnt(java.awt.Graphics g, int i, double ech, Point2D.Float orig, Rectangle2D.Float aire, Color coulfond,
		Color coulcont, int trait, boolean chevauchement, java.awt.Image ic, int nbic, int posic, String lib, int nblib, int poslib, Font fontlib, Color coulfont, String[] tabEtiquettes) {
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(g, ech, orig, aire, coulfond, coulcont, trait, chevauchement, ic, nbic, posic, lib, nblib, poslib, fontlib, coulfont,tabEtiquettes,getTabEnt());
	}
	
	/**
	 * @param graphics2D graphics contexte 2D de l'image'
	 * @param nbent numero de l'entité en mémoire
	 * @param aire rectangle de la zone de dessin
	 * @param coulcont couleur du contour
	 * @param trait épaisseur du trait
	 */
	public final void dessineContour(Graphics2D graphics2D, int nbent, Rectangle2D.Float aire, Color coulcont, int trait) {
		if (nbent > -1 && nbent < tabent.length)
			tabent[nbent].dessineContour(graphics2D, aire, coulcont, trait);
	}
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#estDedans(int, float, float, double)
	 */
	@Override
	public final double estDedans(int i, float x, float y, double marge) {
		return getEnt(i).estDedans(x, y, marge);
	}
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getNumEntXY(float, float, double)
	 */
	@Override
	public final int getNumEntXY(float x, float y, double marge) {
		int i = -1;
		boolean trouve = false;
		double distMin, dist;
		
		// estDedans returns -1 on a miss and a distance of 0 or more on a hit. Points and surfaces
		// return the first hit in array order, lines return the nearest one, and any other type
		// returns -1.
		switch (type) {
			case 'p' :
				i = -1;
				trouve = false;
				for (int k = 0; k < nbent && !trouve; k++) {
					if (tabent[k].estDedans(x, y, marge) > -1) {
						i = k;
						trouve = true;
					}
				}
				break;
			case 'l' :
				i = -1;
				// Float.MAX_VALUE is the starting value, so any hit replaces it. The strict
				// comparison keeps the earlier entity when two hits tie.
				distMin = Float.MAX_VALUE;
				dist = 0.0;
				for (int k = 0; k < nbent; k++) {
					dist = tabent[k].estDedans(x, y, marge);
					if (dist > -1 && distMin > dist) {
						distMin = dist;
						i = k;
					}
				}
				break;
			case 's' :
				for (int j = 0; j < nbent && !trouve; j++) {
					if (tabent[j].estDedans(x, y, marge) > -1) {
						i = j;
						trouve = true;
					}
				}
				break;
		}
		return i;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getNumEntXYAndDistance(float, float, double)
	 */
	@Override
	public final Object[] getNumEntXYAndDistance(float x, float y, double marge) {
		int i = -1;
		boolean trouve = false;
		double distMin = Float.MAX_VALUE, dist;
		
		switch (type) {
			case 'p' :
				i = -1;
				trouve = false;
				for (int k = 0; k < nbent; k++) {
					dist = tabent[k].estDedans(x, y, marge);
					if (dist > -1 && distMin > dist) {
						i = k;
						trouve = true;
						distMin = dist;
					}
				}
				break;
			case 'l' :
				for (int k = 0; k < nbent; k++) {
					dist = tabent[k].estDedans(x, y, marge);
					if (dist > -1 && distMin > dist) {
						distMin = dist;
						i = k;
					}
				}
				break;
			case 's' :
				for (int j = 0; j < nbent; j++) {
					dist = tabent[j].estDedans(x, y, marge);
					if (dist > -1 && distMin > dist) {
						i = j;
						trouve = true;
						distMin = dist;
					}
				}
				break;
		}
		// res[0] is the Integer index and res[1] the Double distance. With no hit they hold -1 and
		// Float.MAX_VALUE.
		Object [] res = new Object[2];
		res[0] = new Integer(i);
		res[1] = new Double(distMin);
		return res;
	}
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getAllNumEntXYAndDistance(float, float, double)
	 */
	@Override
	public final Object[] getAllNumEntXYAndDistance(float x, float y, double marge) {
		int i = -1;
		boolean trouve = false;
		double distMin = Float.MAX_VALUE, dist;
		Vector v = new Vector();
		
		switch (type) {
			case 'p' :
				i = -1;
				trouve = false;
				for (int k = 0; k < nbent; k++) {
					dist = tabent[k].estDedans(x, y, marge);
					// A strictly closer hit starts a new Vector, and an equal one is appended. The
					// Vector therefore ends with every entity tied at the minimum distance.
					if (dist > -1 && distMin >= dist) {
						if(distMin > dist)
							v = new Vector();
						v.addElement(new Integer(k));
						trouve = true;
						distMin = dist;
					}
				}
				break;
			case 'l' :
				for (int k = 0; k < nbent; k++) {
					dist = tabent[k].estDedans(x, y, marge);
					if (dist > -1 && distMin >= dist) {
						if(distMin > dist)
							v = new Vector();
						v.addElement(new Integer(k));
						distMin = dist;
						i = k;
					}
				}
				break;
			case 's' :
				for (int j = 0; j < nbent; j++) {
					dist = tabent[j].estDedans(x, y, marge);
					if (dist > -1 && distMin >= dist) {
						if(distMin > dist)
							v = new Vector();
						v.addElement(new Integer(j));
						i = j;
						trouve = true;
						distMin = dist;
					}
				}
				break;
		}
		Object [] res = new Object[2];
		// res[0] is a Vector of Integer indices and res[1] the minimum distance as a Double.
		res[0] = v;
		res[1] = new Double(distMin);
		return res;
	}
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getAllNumEntXYPlusProche(float, float, double)
	 */
	@Override
	public final int[] getAllNumEntXYPlusProche(float x, float y, double marge) {
		int i = -1;
		boolean trouve = false;
		double distMin = Float.MAX_VALUE, dist;
		Vector v = new Vector();
		
		switch (type) {
			case 'p' :
				i = -1;
				trouve = false;
				for (int k = 0; k < nbent; k++) {
					dist = tabent[k].estDedans(x, y, marge);
					if (dist > -1 && distMin >= dist) {
						if(distMin > dist)
							v = new Vector();
						v.addElement(new Integer(k));
						trouve = true;
						distMin = dist;
					}
				}
				break;
			case 'l' :
				for (int k = 0; k < nbent; k++) {
					dist = tabent[k].estDedans(x, y, marge);
					if (dist > -1 && distMin >= dist) {
						if(distMin > dist)
							v = new Vector();
						v.addElement(new Integer(k));
						distMin = dist;
						i = k;
					}
				}
				break;
			case 's' :
				for (int j = 0; j < nbent; j++) {
					dist = tabent[j].estDedans(x, y, marge);
					// For surfaces the list is never cleared. It holds every hit whose distance
					// was at or below the running minimum when it was reached.
					if (dist > -1  && distMin >= dist) {
						trouve = true;
						distMin = dist;
						v.addElement(new Integer(j));
					}
				}
				break;
		}
		int[] index = new int[v.size()]; 
		for (int k = 0; k < v.size(); k++) {
			index[k] = ((Integer)v.get(k)).intValue();
		}
		return index;
	}
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getAllNumEntXY(float, float, double)
	 */
	@Override
	public final int[] getAllNumEntXY(float x, float y, double marge) {
		int i = 0, j = 0;
		double distMin, dist;
		int resultat[], tmp[];
		
		// At most one index is stored per entity, so nbent slots are enough. The result is cut to
		// the i entries actually found.
		tmp = new int[nbent];
		switch (type) {
			case 'p' :
				i = 0;
				for (int k2 = 0; k2 < nbent; k2++) {
					if (tabent[k2].estDedans(x, y, marge) > -1) {
						tmp[i] = k2;
						i++;
					}
				}
				break;
			case 'l' :
				i = 0;
				distMin = Float.MAX_VALUE;
				dist = 0.0;
				for (int k1 = 0; k1 < nbent; k1++) {
					dist = ((EntGeoL) tabent[k1]).estDedans(x, y, marge);
					if (dist > -1 && distMin > dist) {
						tmp[i] = k1;
						i++;
					}
				}
				break;
			case 's' :
				for (j = 0; j < nbent; j++) {
					if (tabent[j].estDedans(x, y, marge) > -1) {
						tmp[i] = j;
						i++;
					}
				}
				break;
		}
	
		resultat = new int[i];
		for (int n = 0; n < i; n++) 
			resultat[n] = tmp[n];
		return resultat;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getAllNumEntXY(float[], float[], double)
	 */
	@Override
	public final int[] getAllNumEntXY(float[] x, float[] y, double marge) {
		int i = 0, j = 0;
		int resultat[], tmp[];
		tmp = new int[nbent];
		// Construction du GeneralPath
		constGeneralP(x, y);
		// Recherche des entités traversées par la polyligne
		switch (type) {
			// Only surface layers are tested against the polyline. Other types return an empty
			// array.
			case 's' :
				for (j = 0; j < nbent; j++) {
					if (((EntGeoS)tabent[j]).estTraversePar(x, y)) {
						tmp[i] = j;
						i++;
					}
				}
				break;
		}
	
		resultat = new int[i];
		for (int n = 0; n < i; n++) 
			resultat[n] = tmp[n];
		return resultat;
	}
	
	/**
	 * Construit la polyligne reliant les points donnés.
	 * @param x abscisses des points
	 * @param y ordonnées des points
	 * @return le chemin construit
	 */
	private final GeneralPath constGeneralP(float []x, float[]y) {
		GeneralPath generalpath =  new GeneralPath();
		// x must hold at least one point, and y at least as many as x.
		generalpath.moveTo(x[0], y[0]);
		for (int i = 1; i < x.length; i++) {
			generalpath.lineTo(x[i], y[i]);
		}
		return generalpath;
	}

	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getAllNumEntXY(java.util.Vector, java.util.Vector, double)
	 */
	@Override
	public final Vector getAllNumEntXY(Vector vx, Vector vy, double marge) {
		float x, y;
		int i = 0, j = 0, k = 0;
		double distMin, dist;
	
		int resultat[], tmp[];
		
		Vector resultatCoordonne = new Vector();
		// vx and vy are parallel Vectors of Float. Each must have an element at every index of vx.
		for (int nbCoord = 0; nbCoord < vx.size(); nbCoord++) {
			x = ((Float)vx.get(nbCoord)).floatValue();
			y = ((Float)vy.get(nbCoord)).floatValue();

			i = 0;

			tmp = new int[nbent];
			switch (type) {
				case 'p' :
					i = 0;
					for (k = 0; k < nbent; k++) {
						if (tabent[k].estDedans(x, y, marge) > -1) {
							tmp[i] = k;
							i++;
						}
					}
					break;
				case 'l' :
					i = 0;
					distMin = Float.MAX_VALUE;
					dist = 0.0;
					for (k = 0; k < nbent; k++) {
						dist = ((EntGeoL) tabent[k]).estDedans(x, y, marge);
						if (dist > -1 && distMin > dist) {
							distMin = dist;
							// For lines only the single nearest entity is kept for each
							// coordinate, so each array has at most one index.
							tmp[0] = k;
							i = 1;
						}
					}
					break;
				case 's' :
					for (j = 0; j < nbent; j++) {
						if (tabent[j].estDedans(x, y, marge) > -1) {
							tmp[i] = j;
							i++;
						}
					}
					break;
			}
		
			resultat = new int[i];
			for (int n = 0; n < i; n++) 
				resultat[n] = tmp[n];
			resultatCoordonne.add(resultat);
		}
		return resultatCoordonne;
	}
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getAllNumEntXY(commun.UnPoint, int)
	 */
	@Override
	public int[] getAllNumEntXY(UnPoint myp, int marge) {
		Vector vIndice = new Vector();
		for ( int n = 0; n < this.getNbent(); n++ ) {
			EntGeo ent = this.getEnt(n);
			float[] x = ent.getX();
			float[] y = ent.getY();
			// Only the first vertex of each entity is tested, with a strict distance below marge.
			// Every entity must therefore have at least one point.
			if ( new UnPoint(x[0], y[0]).distance(myp) < marge ) {
				vIndice.addElement(new Integer ( n ) );
			}
		
		}
		int size = vIndice.size();
		int[] lstEnr = new int[size];
		for ( int n = 0; n < size; n++ ) {
			lstEnr[n] = ((Integer) vIndice.elementAt(n)).intValue();
		}
		return lstEnr;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#creerStructure(java.lang.String, java.lang.String, char, int)
	 */
	@Override
	public abstract void creerStructure(String nomFichier, String nomContour, char typ, int longueur);

	/**
	 * @param output flux fichier
	 * @param nfic nom du fichier
	 * @param ncont nom de la couche
	 * @param typ type géométrique des données
	 * @param lg longeur
	 */
	protected static void creerStructure(OutputStream output, String nfic, String ncont, char typ, int lg) {
		String nomClasse = "FichierCont"; // Pour envoyer les exceptions
		// Failures are only logged. The method returns normally, so the caller cannot tell whether
		// the header was written.
		try {
			// Variables locales
			DataOutputStream sortie;
			//
			if (typ != 'p' & typ != 'l' & typ != 's') {
				throw new ExceptAtlas(nomClasse, "Fonction creerStructure", "Parametres type incorrects");
			}
			// The fields must be written in exactly the order construit reads them, including maxx
			// before minx and maxy before miny.
			sortie = new DataOutputStream(new java.io.BufferedOutputStream(output));
			sortie.writeChars("atlasctr");
			// Names longer than 15 chars are cut. Shorter ones are padded with blanks, which
			// construit trims off again.
			for (int j = 0; j < 15; j++) {
				if (j < ncont.length())
					sortie.writeChar(ncont.charAt(j));
				else
					sortie.writeChar(' ');
			}
			sortie.writeChar(typ);
			sortie.writeInt(lg);
			sortie.writeInt(0);
			sortie.writeInt(0);
			// The bounds are written inverted, with max near -Float.MAX_VALUE and min near
			// +Float.MAX_VALUE. The first point stored through ajouteEntite then replaces all
			// four.
			sortie.writeFloat(-3.402823E38F);
			sortie.writeFloat(3.402823E38F);
			sortie.writeFloat(-3.402823E38F);
			sortie.writeFloat(3.402823E38F);
			sortie.close();
		} catch (java.io.EOFException eof) {
			logger.error(nomClasse + " Fonction creerStructure - Format fichier -> Fichier " + nfic + " : fin de fichier anormale");
		} catch (java.io.IOException ioe) {			
			logger.error(nomClasse + " Fonction creerStructure - Erreur Ouverture/Lecture -> Fichier " + nfic + " : ", ioe);
		} catch (java.lang.NumberFormatException nfe) {			
			logger.error(nomClasse + " Fonction creerStructure - Format des données -> Fichier " + nfic + " : ", nfe);
		} catch (symelin.ExceptAtlas ae) {
			logger.error(ae.getClasse() + " - " + ae.getType() + " -> " + ae.getDetail());
		} catch (Exception e) {			
			logger.error(nomClasse + " Autre Exception - Fichier " + nfic + " : ", e);
		}
	}
	
	/**
	 * Ajoute l'entité
	 * @param noment nom de l'entité
	 * @param nuent numero de l'entité
	 * @param tbx tableau des coordonnées en abscisse
	 * @param tby tableau des coordonnées en ordonnée
	 */
	@Override
	public void ajouteEntite(String noment, int nuent, float[] tbx, float[] tby) {
		String nomClasse = "FichierCont"; // Pour envoyer les exceptions

		try {
			if (tbx.length != tby.length)
				throw new ExceptAtlas(nomClasse, "Fonction ajouteEntite", "Parametres incorrects tbx et tby le longueurs diférentes");

			// Mise a jour
			nbent++;
			// nbseg stays the largest point count, which construit requires when the file is read
			// back.
			if (nbseg < tbx.length)
				nbseg = tbx.length;
			// The bounds only ever widen. Neither modification nor deletion narrows them.
			for (int j = 0; j < tbx.length; j++) {
				if (tbx[j] > maxx)
					maxx = tbx[j];
				if (tbx[j] < minx)
					minx = tbx[j];
				if (tby[j] > maxy)
					maxy = tby[j];
				if (tby[j] < miny)
					miny = tby[j];
			}

			// Sauvegarde tabent
			EntGeo aentgeo[] = new EntGeo[nbent];
			// After the increment, nbent is one more than tabent.length, so the copy fills every
			// slot except the last one, which the switch sets.
			System.arraycopy(tabent, 0, aentgeo, 0, tabent.length);
			     
			// Modification Ent
			switch (type) {
				case 'l' :
					aentgeo[nbent - 1] = new EntGeoL(noment, nuent, tbx, tby, tbx.length);
					break;
				case 'p' :
					aentgeo[nbent - 1] = new EntGeoP(noment, nuent, tbx[0], tby[0]);
					break;
				case 's' :
					aentgeo[nbent - 1] = new EntGeoS(noment, nuent, tbx, tby, tbx.length);
					break;
				// An unknown type leaves the new last slot null while nbent still counts it.
				default :
					break;
			}		 
			
			// allocation de tab ent donné de tab temp
			tabent = new EntGeo[nbent];
			// Memory is updated before ajouterSortie runs. If writing fails, the error is logged
			// and the new entity stays in memory.
			System.arraycopy(aentgeo, 0, tabent, 0, tabent.length);
			// ajout entité dans le fichier
			ajouterSortie(noment, nuent, tbx, tby);			     
		} catch (java.io.EOFException eof) {
			logger.error(nomClasse + " Fonction ajouteEntite - Format fichier -> Fichier " + nomfichier + " : fin de fichier anormale");
		} catch (java.io.IOException ioe) {
			logger.error(nomClasse + " Fonction ajouteEntite - Erreur Ouverture/Lecture -> Fichier " + nomfichier + " : ", ioe);
		} catch (java.lang.NumberFormatException nfe) {
			logger.error(nomClasse + " Fonction ajouteEntite - Format des données -> Fichier " + nomfichier + " : ", nfe);
		} catch (symelin.ExceptAtlas ae) {
			logger.error(ae.getClasse() + " - " + ae.getType() + " -> " + ae.getDetail());
		} catch (Exception e) {
			logger.error(nomClasse + " Autre Exception dans ajouteEntite : ", e);
		}
	}
	
	/**
	 * Sauvegarder les données.
	 * 
	 * @param nomEnt nom de l'entité
	 * @param numEnt numero de l'entité
	 * @param tbx tableau des coordonnées en abscisse
	 * @param tby tableau des coordonnées en ordonnée
	 */
	protected abstract void ajouterSortie(String nomEnt, int numEnt, float[] tbx, float[] tby) throws FileNotFoundException, IOException;
	
	/**
	 * Remplacer les coordonnées de l'entité i dans le tableau en mémoire et dans le fichier sur disque.
	 * @param i numero de l'entité en mémoire
	 * @param tbx tableau des coordonnées en abscisse
	 * @param tby tableau des coordonnées en ordonnée
	 * @param ecriture true --> avec sauvegarde
	 */
	public void modifieEntite(int i, float[] tbx, float[] tby, boolean ecriture) {
	    String nomClasse = "FichierCont";
		try {
			// Mise a jour
			if (tbx.length != tby.length)
				throw new ExceptAtlas(nomClasse, "Fonction modifieEntite", "Parametres incorrects tbx et tby le longueurs diférentes");
        if (i > nbent-1)
				throw new ExceptAtlas(nomClasse, "Fonction modifieEntite", "Parametres incorrects: numero marge entité "+i+"> "+(nbent-1));
			if (i < 0)
				throw new ExceptAtlas(nomClasse, "Fonction modifieEntite", "Parametres incorrects: numero marge entité "+i+"< 0");
			for (int j = 0; j < tbx.length; j++) {
				if (tbx[j] > maxx)
					maxx = tbx[j];
				if (tbx[j] < minx)
					minx = tbx[j];
				if (tby[j] > maxy)
					maxy = tby[j];
				if (tby[j] < miny)
					miny = tby[j];
			}		 	
			// calcul de la dimension max du tableau de points
			if (nbseg < tbx.length)
				nbseg = tbx.length;
			// Modification Ent
			switch (type) {
				case 'l' :
					// The code and number of the entity are kept. Only the coordinates are
					// replaced.
					tabent[i] = new EntGeoL(tabent[i].getId(), tabent[i].getNum(), tbx, tby, tbx.length);
					break;
				case 'p' :
					// A point entity keeps only the first pair of tbx and tby.
					tabent[i] = new EntGeoP(tabent[i].getId(), tabent[i].getNum(), tbx[0], tby[0]);
					break;
				case 's' :
					tabent[i] = new EntGeoS(tabent[i].getId(), tabent[i].getNum(), tbx, tby, tbx.length);
					break;
				default :
					break;
			}
		 	
			// With ecriture false only memory changes, and the file on disk keeps the old
			// coordinates.
			if (ecriture) enregistreFichier(nomfichier);
		} catch (java.lang.NumberFormatException nfe) {
			logger.error(nomClasse + " Fonction modifieEntite - Format des données -> Fichier " + nomfichier + " : ", nfe);
		} catch (symelin.ExceptAtlas ae) {
			logger.error(ae.getClasse() + " - " + ae.getType() + " -> " + ae.getDetail());
		} catch (Exception e) {
			logger.error(nomClasse + " Autre Exception dans modifieEntite : ", e);
		}
	}   
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#modifieEntite(int, float[], float[])
	 */
	@Override
	public void modifieEntite(int i, float[] tbx, float[] tby) {
	    String nomClasse = "FichierCont";
		try {
			// Mise a jour
			if (tbx.length != tby.length)
				throw new ExceptAtlas(nomClasse, "Fonction modifieEntite", "Parametres incorrects tbx et tby le longueurs diférentes");
        if (i > nbent-1)
				throw new ExceptAtlas(nomClasse, "Fonction modifieEntite", "Parametres incorrects: numero marge entité "+i+"> "+(nbent-1));
			if (i < 0)
				throw new ExceptAtlas(nomClasse, "Fonction modifieEntite", "Parametres incorrects: numero marge entité "+i+"< 0");
			for (int j = 0; j < tbx.length; j++) {
				if (tbx[j] > maxx)
					maxx = tbx[j];
				if (tbx[j] < minx)
					minx = tbx[j];
				if (tby[j] > maxy)
					maxy = tby[j];
				if (tby[j] < miny)
					miny = tby[j];
			}		 	
			// calcul de la dimension max du tableau de points
			if (nbseg < tbx.length)
				nbseg = tbx.length;
			// Modification Ent
			switch (type) {
				case 'l' :
					tabent[i] = new EntGeoL(tabent[i].getId(), tabent[i].getNum(), tbx, tby, tbx.length);
					break;
				case 'p' :
					tabent[i] = new EntGeoP(tabent[i].getId(), tabent[i].getNum(), tbx[0], tby[0]);
					break;
				case 's' :
					tabent[i] = new EntGeoS(tabent[i].getId(), tabent[i].getNum(), tbx, tby, tbx.length);
					break;
				default :
					break;
			}
		 	
			// This overload always rewrites the whole file.
			enregistreFichier(nomfichier);
		} catch (java.lang.NumberFormatException nfe) {
			logger.error(nomClasse + " Fonction modifieEntite - Format des données -> Fichier " + nomfichier + " : ", nfe);
		} catch (symelin.ExceptAtlas ae) {
			logger.error(ae.getClasse() + " - " + ae.getType() + " -> " + ae.getDetail());
		} catch (Exception e) {
			logger.error(nomClasse + " Autre Exception dans modifieEntite : ", e);
		}
	}    
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#supprimeEntite(int)
	 */
	@Override
	public void supprimeEntite(int i) {
	    String nomClasse = "FichierCont";
		try {
			// Mise a jour
        if (i > nbent-1)
				throw new ExceptAtlas(nomClasse, "Fonction suprimeEntite", "Parametres incorrects: numero marge entité "+i+"> "+(nbent-1));
			if (i < 0)
				throw new ExceptAtlas(nomClasse, "Fonction suprimeEntite", "Parametres incorrects: numero marge entité "+i+"< 0");
		 	 
		 	if (i <= nbent-1 && i >= 0)
			{
				// Every entity after i moves down one index, so indices held by callers become
				// stale. The bounds and nbseg are not reduced.
				nbent--;
				EntGeo aentgeo[] = new EntGeo[nbent];
				System.arraycopy( tabent, 0, aentgeo, 0, i );
				// When the last entity is removed there is no tail to copy.
				if (i < nbent)
					System.arraycopy( tabent, i + 1, aentgeo, i, tabent.length - i -1 );
		 
				// allocation de tab ent données de tab temp
				tabent = new EntGeo[nbent];
				System.arraycopy( aentgeo, 0, tabent, 0, tabent.length );

				// The whole file is rewritten after each deletion.
				enregistreFichier(nomfichier);
			}
			else
				throw new ExceptAtlas(nomClasse, "Fonction suprimeEntite", "Parametres incorrects");

		} catch (java.lang.NumberFormatException nfe) {
			logger.error(nomClasse + " Fonction suprimeEntite - Format des données -> Fichier " + nomfichier + " : ", nfe);
		} catch (symelin.ExceptAtlas ae) {
			logger.error(ae.getClasse() + " - " + ae.getType() + " -> " + ae.getDetail());
		} catch (Exception e) {
			logger.error(nomClasse + " Autre Exception dans suprimeEntite : ", e);
		}
	} 
	
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#enregistreFichier(java.lang.String)
	 */
	@Override
	public abstract void enregistreFichier(String nomFichier);

	/**
	 *  Sauvegarder les données.
	 * @param output flux fichier
	 */
	protected void enregistreFichier(OutputStream output) {
	    String nomClasse = "FichierCont";
		try {
			// Variables locales
			int i = 0, j = 0;
			DataOutputStream sortie;
			float x[]=null,y[]=null;
			sortie = new DataOutputStream(new java.io.BufferedOutputStream(output));
	      // This writes the same layout that construit reads. The point count of each entity comes
	      // from the length of its x array.
	      sortie.writeChars("atlasctr");
	      for (i = 0; i < 15; i++) { 
	 			if (i < nom.length())
	        	sortie.writeChar(nom.charAt(i));
	    		else
	        	sortie.writeChar(' ');
	      }
	      sortie.writeChar(type);
	      sortie.writeInt(longeur);
	      sortie.writeInt(nbent);
			sortie.writeInt(nbseg);
	      sortie.writeFloat(maxx);
	      sortie.writeFloat(minx);
	      sortie.writeFloat(maxy);
	      sortie.writeFloat(miny);
			// Every slot below nbent must be non-null here, since each one is read for its code,
			// number and points.
			for (i = 0; i < nbent; i++) {
				// Codes are cut or blank-padded to exactly longeur chars, which construit needs to
				// stay aligned.
				for (j = 0; j < longeur; j++) 
					if (j < tabent[i].getId().length())
						sortie.writeChar(tabent[i].getId().charAt(j));
	        		else
						sortie.writeChar(' ');
				sortie.writeInt(tabent[i].getNum());
				x = tabent[i].getX();
				y = tabent[i].getY();
				sortie.writeInt(x.length);
				for (j = 0; j < x.length; j++) {
					sortie.writeFloat(x[j]);
					sortie.writeFloat(y[j]);
				}
			}
			sortie.close();
		} catch (java.io.EOFException eof) {
			// Failures are logged as warnings and not thrown, so the caller cannot tell that the
			// file is incomplete.
			logger.warn(nomClasse + " Fonction enregistreFichier : Format fichier -> Fichier " + nomfichier + " : fin de fichier anormale");
		} catch (java.io.IOException ioe) {
			logger.warn(nomClasse + " Fonction enregistreFichier : Erreur Ouverture/Lecture -> Fichier " + nomfichier + " : " + ioe.toString());
		} catch (java.lang.NumberFormatException nfe) {
			logger.warn(nomClasse + " Fonction enregistreFichier : Format des données -> Fichier " + nomfichier + " : "	+ nfe.toString());
    	} catch (Exception e) {
			logger.warn(nomClasse + " Fonction enregistreFichier : Autre Exception dans enregistreFichier : " + e.toString());
		}  
	}
	
	/**
	 * Importer des données.
	 * @param donnees données à importer
	 */
	public abstract void importerDonnees(Vector donnees);
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#getTabEnt()
	 */
	@Override
	public EntGeo[] getTabEnt() { return tabent; }	
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#setEntVisible(int, boolean)
	 */
	@Override
	public void setEntVisible(int i , boolean vis) {
		if (i < tabent.length &&  i >= 0) tabent[i].setEntVisible(vis);
	}
	
	/* (non-Javadoc)
	 * @see symelin.IFichierCont#isEntVisible(int)
	 */
	@Override
	public boolean isEntVisible(int i) {
		// An index out of range gives false instead of an exception.
		if (i < tabent.length &&  i >= 0) return tabent[i].isEntVisible(i);
		return false;
	}	
    
	
	/**
	 * retourner les entités ayant un numéro donné.
	 * 
	 * @param numero numero de l'entité
	 */
	@Override
	public EntGeo[] getEntitesNumeros(int numero) {
		Vector v = new Vector(); 
		for (int i = 0; i < tabent.length; i++) {
			// Null slots are skipped because construit calls the array overload while the array is
			// still partly filled.
			if (tabent[i] != null && tabent[i].getNum() == numero)
				v.add(tabent[i]);
		}
		int size = v.size();
		EntGeo[] ent = new EntGeo[size];
		for (int i = 0; i < size; i++) {
			ent[i] = (EntGeo)v.get(i);
		}
		return ent;
	}  
	
	/**
	 * retourner les entités du tableau ayant un numéro donné.
	 * @param tabent tableau des EntGeo
	 * @param numero numero de l'entité
	 */
	@Override
	public EntGeo[] getEntitesNumeros(EntGeo [] tabent, int numero) {
		Vector v = new Vector(); 
		// This scans the array passed in rather than the field, which lets construit search the
		// array it is building.
		for (int i = 0; i < tabent.length; i++) {
			if (tabent[i] != null && tabent[i].getNum() == numero)
				v.add(tabent[i]);
		}
		int size = v.size();
		EntGeo[] ent = new EntGeo[size];
		for (int i = 0; i < size; i++) {
			ent[i] = (EntGeo)v.get(i);
		}
		return ent;
	}
	
	/**
	 * @param graphics2D graphique contexte de l'image
	 * @param labelGraphics graphiques des étiquettes de l'image
	 * @param i numero de l'entité en mémoire
	 * @param aires définition des emprises de l'écran
	 * @param coulfond couleur du fond du polygone
	 * @param coulcont couleur du contour
	 * @param trait epaisseur du trait
	 * @param traitContour epaisseur du trait de contour
	 * @param chevauchement chevauchement des polygones
	 * @param ic icone
	 * @param nbic nombre d'icones par entité
	 * @param posic positions relatives des icones
	 * @param lib texte de l'étiquette
	 * @param nblib nombre d'étiquettes par entité
	 * @param poslib positions relatives des étiquettes
	 * @param fontlib police d'écriture
	 * @param coullib couleur du texte
	 * @param tabEtiquettes vecteur des étiquettes 
	 * @param style style de la couche
	 */
	public void dessineEnt(Graphics2D graphics2D, Graphics2D labelGraphics, int i, Vector aires, Color coulfond, Color coulcont, int trait, int traitContour, 
			boolean chevauchement, java.awt.Image ic, int nbic, int posic, String lib, int nblib, int poslib, Font fontlib, Color coullib, 
			String[] tabEtiquettes, CoucheStyle style) {
		// The fill stroke is one thinner than trait but never below 0, and a traitContour of 0
		// falls back to trait. Example: trait 3 with traitContour 0 gives 2 and 3.
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(graphics2D, labelGraphics, aires, coulfond, coulcont, trait > 0 ? trait - 1 : 0, traitContour == 0 ? trait : traitContour , 
					chevauchement, ic, nbic, posic, lib, nblib, poslib, fontlib, coullib, tabEtiquettes, getTabEnt(), style);
	}
	
	/**
	 * @param graphics2D graphique contexte de l'image
	 * @param labelGraphics graphiques des étiquettes de l'image
	 * @param i numero de l'entité en mémoire
	 * @param aires définition des emprises de l'écran
	 * @param coulfond couleur du fond du polygone
	 * @param coulcont couleur du contour
	 * @param trait epaisseur du trait
	 * @param traitContour epaisseur du trait de contour
	 * @param chevauchement chevauchement des polygones
	 * @param ic icone
	 * @param nbic nombre d'icones par entité
	 * @param posic positions relatives des icones
	 * @param lib texte de l'étiquette
	 * @param nblib nombre d'étiquettes par entité
	 * @param poslib positions relatives des étiquettes
	 * @param fontlib police d'écriture
	 * @param coullib couleur du texte
	 * @param tabEtiquettes vecteur des étiquettes 
	 * @param tabEntite tableau contenant l'ensemble des entités de la couche
	 */
	public void dessineEnt(Graphics2D graphics2D, Graphics2D labelGraphics, int i, Vector aires, Color coulfond, Color coulcont, int trait, int traitContour, 
			boolean chevauchement, java.awt.Image ic, int nbic, int posic, String lib, int nblib, int poslib, Font fontlib, Color coullib, 
			String[] tabEtiquettes, EntGeo[] tabEntite) {
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(graphics2D, labelGraphics, aires, coulfond, coulcont, trait, traitContour, 
					chevauchement, ic, nbic, posic, lib, nblib, poslib, fontlib, coullib, tabEtiquettes, tabEntite);
	}
	
	/**
	 * @param graphics2D graphique contexte de l'image
	 * @param labelGraphics graphiques des étiquettes de l'image
	 * @param i numero de l'entité en mémoire
	 * @param aires définition des emprises de l'écran
	 * @param coulfond couleur du fond du polygone
	 * @param coulcont couleur du contour
	 * @param trait epaisseur du trait
	 * @param traitContour epaisseur du trait de contour
	 * @param chevauchement chevauchement des polygones
	 * @param ic icone
	 * @param nbic nombre d'icones par entité
	 * @param posic positions relatives des icones
	 * @param lib texte de l'étiquette
	 * @param nblib nombre d'étiquettes par entité
	 * @param poslib positions relatives des étiquettes
	 * @param fontlib police d'écriture
	 * @param coullib couleur du texte
	 * @param tabEtiquettes vecteur des étiquettes 
	 * @param tabEntite tableau contenant l'ensemble des entités de la couche
	 * @param style style de la couche
	 */
	public void dessineEnt(Graphics2D graphics2D, Graphics2D labelGraphics, int i, Vector aires, Color coulfond, Color coulcont, int trait, int traitContour, 
			boolean chevauchement, java.awt.Image ic, int nbic, int posic, String lib, int nblib, int poslib, Font fontlib, Color coullib, 
			String[] tabEtiquettes, EntGeo[] tabEntite, CoucheStyle style) {
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(graphics2D, labelGraphics, aires, coulfond, coulcont, trait, traitContour, 
					chevauchement, ic, nbic, posic, lib, nblib, poslib, fontlib, coullib, tabEtiquettes, tabEntite, style);
	}
	
	/**
	 * @param graphics2D graphique contexte de l'image
	 * @param labelGraphics graphiques des étiquettes de l'image
	 * @param i numero de l'entité en mémoire
	 * @param aires définition des emprises de l'écran
	 * @param coulfond couleur du fond du polygone
	 * @param coulcont couleur du contour
	 * @param trait epaisseur du trait
	 * @param traitContour epaisseur du trait de contour
	 * @param chevauchement chevauchement des polygones
	 * @param ic icone
	 * @param nbic nombre d'icones par entité
	 * @param posic positions relatives des icones
	 * @param lib texte de l'étiquette
	 * @param nblib nombre d'étiquettes par entité
	 * @param poslib positions relatives des étiquettes
	 * @param fontlib police d'écriture
	 * @param coullib couleur du texte
	 * @param tabEtiquettes vecteur des étiquettes 
	 * @param tabEntite tableau contenant l'ensemble des entités de la couche
	 * @param texture TextureImage
	 */
	public void dessineEnt(Graphics2D graphics2D, Graphics2D labelGraphics, int i, Vector aires, Color coulfond, Color coulcont, int trait, int traitContour, 
			boolean chevauchement, java.awt.Image ic, int nbic, int posic, String lib, int nblib, int poslib, Font fontlib, Color coullib, 
			String[] tabEtiquettes, EntGeo[] tabEntite, TextureImage texture) {
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(graphics2D, labelGraphics, aires, coulfond, coulcont, trait, traitContour, 
				chevauchement, ic, nbic, posic, lib, nblib, poslib, fontlib, coullib, tabEtiquettes, tabEntite, texture);
	}
	
	/**
	 * @param g2 image numeric
	 * @param i numero de l'entité en mémoire
	 * @param aires définition des zones de dessin
	 * @param coulfond couleur du fond du polygone
	 * @param coulcont couleur du contour
	 * @param trait epaisseur du trait
	 * @param traitContour epaisseur du trait de contour
	 * @param chevauchement true --> les polygones se chevauchent
	 * @param ic icone
	 * @param nbic nombre d'icones sur une entité
	 * @param posic intervalle de diminution des icones
	 * @param lib étiquette
	 * @param nblib nombre d'étiquettes sur une entité
	 * @param poslib intervalle de diminution des étiquettes
	 * @param fontlib police
	 * @param coullib couleur du texte
	 */
	public void dessineEnt(Graphics2D g2, int i, Vector aires, Color coulfond, Color coulcont, int trait, int traitContour, 
			boolean chevauchement, java.awt.Image ic, int nbic, int posic, String lib, int nblib, int poslib, Font fontlib, Color coullib) {
		if (i > -1 && i < tabent.length)
			tabent[i].dessine(g2, aires, coulfond, coulcont, trait, traitContour, ic, nbic, posic, lib, nblib, poslib, fontlib, coullib);
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#liberationEntGeo()
	 */
	@Override
	public void liberationEntGeo() {
		// The array length and nbent are kept while the slots become null. Code that walks tabent
		// afterwards must skip nulls, as reinitialisation does.
		for (int i = 0; i < tabent.length; i++) {
			tabent[i] = null;
		}
	}
	
	/**
	 * déchargement du fichier de localisation.
	 */
	public void dechargementFichierCont() {
		// libération des entités
		liberationEntGeo();
	}
	
	/**
	 * réinitialisation.
	 */
	protected void reinitialisation() {
		for (int i = 0; i < tabent.length; i++) {
			if (tabent[i] != null)
				tabent[i].reinitialisation();
		}
	}
	
	/**
	 * réinitialisation de la sélection.
	 */
	protected void reinitialisationSelection() {
		for (int i = 0; i < tabent.length; i++) {
			if (tabent[i] != null)
				tabent[i].setEntSelectionne(false);
		}		
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#isEntSelectionne(int)
	 */
	@Override
	public boolean isEntSelectionne(int i) {
		if (i < tabent.length && i >= 0)
			return tabent[i].isEntSelectionne();
		return false;
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#setEntSelectionne(int, boolean)
	 */
	@Override
	public void setEntSelectionne(int num, boolean b) {
		// An index out of range is silently ignored.
		if (num < tabent.length && num >= 0)
			tabent[num].setEntSelectionne(b);
	}

	/**
	 * Réinitialisation de la sélection d'une couche
	 */
	@Override
	public void setCoucheSelectionnee(boolean b) {
		for (int i = 0; i < tabent.length; i++) {
			if (tabent[i] != null)
				tabent[i].setCoucheSelectionnee(b);			
		}
	}

	/* (non-Javadoc)
	 * @see symelin.IFichierCont#toFile(java.lang.String)
	 */
	@Override
	public void toFile(String filepath) throws IOException {}
	
	@Override
	public void setEnPoitille(boolean enpoitille) {
		this.enPointille = enpoitille;
	}
}
