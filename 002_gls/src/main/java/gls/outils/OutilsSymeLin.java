/*
 * Static helpers for symelin maps and projects: they build in-memory themes and layers, list
 * content files by geometry type, empty layers, check for and load .don/.ctr file pairs, write
 * in-memory layers to disk and fill in empty road names. Every disk path is built the same way:
 * Fichier.completerChemin(chemin), then the layer name, then the extension. A layer therefore
 * counts as present only when both its .don and .ctr files exist. chargerCouche prefers those
 * files and otherwise creates empty in-memory parts, which sauvegardeCouche can later write to
 * that same pair of paths.
 */
package gls.outils;

import symelin.Cartes;
import symelin.CartesG2;
import symelin.CoucheUUniverselle;
import symelin.Enregistrement;
import symelin.FichierContFichierString;
import symelin.FichierContMemoire;
import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;
import symelin.FichierProjet;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;
import symelin.LiensCD;

import gls.outils.fichier.Fichier;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Static helpers that build, load, save and empty symelin layers and project themes. A layer on
 * disk is a pair of files, nomCouche.don and nomCouche.ctr, in the same directory.
 */
public class OutilsSymeLin implements ConstantesOutilsSymeLin {

	private final static Logger log = Logger.getLogger(OutilsSymeLin.class);

	private Cartes carte;
	
	/**
	 * Created lazily by instanceOf on its first call and returned by every later call; none of the
	 * static helpers below use it.
	 */
	private static OutilsSymeLin instance = null;
	
	private OutilsSymeLin() {
	}
	
	public static OutilsSymeLin instanceOf() {
		if (instance == null) {
			instance = new OutilsSymeLin();
		}
		
		return instance;
	}
	
	/**
	 * The new entity's numeric id is the current entity count plus one, and the same number is
	 * passed as its string id: a layer holding 3 entities gets id 4 and "4". points[0] and
	 * points[1] are passed as two separate arrays, so points needs at least two rows.
	 */
	public static void ajoutObjetCouche(ICouche couche, String[] valeurs, float[][] points) throws Exception {		
		int taille = (couche.getCont().getNbent() + 1);		
		couche.ajouteEntite(taille, valeurs, String.valueOf(taille), points[0], points[1]);		
	}
	
	/**
	 * With a file name, returns the lowercased text between the last "/" and the last ".", so
	 * "/data/Class4.ctr" gives "class4". The name must have a "." after its last "/", or substring
	 * throws. Without a file name, getNom() is returned unchanged.
	 */
	public static String getNomCoucheFichierCont(IFichierCont fichierCont) {
		String nomCouche = fichierCont.getNomFichier();
		if (nomCouche == null) {
			nomCouche = fichierCont.getNom();
		} else {		
			nomCouche = nomCouche.substring(nomCouche.lastIndexOf("/") + 1, 
					nomCouche.lastIndexOf(".")).toLowerCase();
		}
		
		return nomCouche;
	}
	
	public static void ajoutTheme(FichierProjet fichierProjet, String nomTheme) throws Exception {
		ajoutTheme(fichierProjet, -1, nomTheme);
	}
	
	/**
	 * Uses the default field names, labels, types and sizes from ConstantesOutilsSymeLin.
	 */
	public static void ajoutTheme(FichierProjet fichierProjet, int position, String nomTheme) throws Exception {
		ajoutTheme(fichierProjet, position, nomTheme, NOMS_CHAMPS_DEFAUT, 
				LIBELLES_CHAMPS_DEFAUT, TYPES_CHAMPS_DEFAUT, TAILLES_CHAMPS_DEFAUT);	
	}
	
	/**
	 * The new theme is fully in memory: the data part gets the given field arrays, and the content
	 * part gets the theme name, type 'l' and 4. A position of -1 becomes getNbthem() - 1.
	 */
	public static void ajoutTheme(FichierProjet fichierProjet, int position, String nomTheme, 
			String[] nomsChamps, String[] libellesChamps, char[] typesChamps, int[] taillesChamps) throws Exception {		
			
		FichierDonMemoire fichierDon = new FichierDonMemoire(nomTheme, 
				nomTheme, nomsChamps, libellesChamps, typesChamps, taillesChamps);					
		
		FichierContMemoire fichierCont = new FichierContMemoire(nomTheme, 
				nomTheme, 'l', 4);
		
		if (position == -1) {
			position = fichierProjet.getNbthem() - 1;
		}	
		
		fichierProjet.ajouterTheme(position, (IFichierDon) fichierDon, 
				(IFichierCont) fichierCont);
	}
	
	public static HashMap<Integer, String> getCouchesPonctuelles(FichierProjet fichierProjet)
	{		
		return getCouchesTypes(fichierProjet, 'p');	
	}	
	
	public static HashMap<Integer, String> getCouchesLineaires(FichierProjet fichierProjet)
	{		
		return getCouchesTypes(fichierProjet, 'l');	
	}	
	
	public static HashMap<Integer, String> getCouchesSurfaciques(FichierProjet fichierProjet)
	{		
		return getCouchesTypes(fichierProjet, 's');	
	}		
	
	/**
	 * Maps each content file index in the project to its layer name, keeping only files whose
	 * getType() equals type. The three wrappers above pass 'p', 'l' and 's'. Returns an empty map
	 * when nothing matches.
	 */
	public static HashMap<Integer, String> getCouchesTypes(FichierProjet fichierProjet, char type)
	{
		HashMap<Integer, String> couchesPonctuelles = new HashMap<Integer, String>();		
		
		for (int i = 0; i < fichierProjet.getNbcont(); i ++)
		{			
			if (fichierProjet.getFichierCont(i).getType() == type) 
				couchesPonctuelles.put(i, 
					getNomCoucheFichierCont(fichierProjet.getFichierCont(i)));
		}		
		
		return couchesPonctuelles;
		
	}
	
	public static void supprimerEntitesCouche(Cartes carte, String nomCouche) {
		supprimerEntitesCouche(carte.getCouche(nomCouche));	
	}
	
	/**
	 * A null layer does nothing. Entries are removed from the highest index down to 0, so every j
	 * still to be visited lies below the entries already removed. A failed removal is logged and
	 * the loop goes on with the next index.
	 */
	public static void supprimerEntitesCouche(ICouche couche) {		
		if (couche != null) {		
			for (int j = couche.getDon().getNbval() - 1; j >= 0; j--) {				
				try {
					couche.supprimeEntite(j);
				} catch (Exception e) {
					log.error("# ERREUR SUPPRESSION ENTITES #",e);
				}
			}		
		}	
	}
	
	/**
	 * Stops at the first layer whose file pair is missing and returns false. Returns true when
	 * GLS.estVide reports the vector empty.
	 */
	public static boolean verificationExistanceCouches(String chemin, Vector<String> nomCouches) {	
		if (!GLS.estVide(nomCouches)) {
			for (String nomCouche : nomCouches) {		
				if (!verificationExistanceCouche(chemin, nomCouche)) {
					return false;		
				}		
			}
		}
		
		return true;
	}	
	
	/**
	 * Same test as fichiersCartoExiste: both files must exist, so a lone .don or a lone .ctr gives
	 * false.
	 */
	public static boolean verificationExistanceCouche(String chemin, String nomCouche) {		
		
		String cheminDon = Fichier.completerChemin(chemin).
			concat(nomCouche).concat(".don");
		String cheminCtr = Fichier.completerChemin(chemin).
			concat(nomCouche).concat(".ctr");
		
		if (Fichier.existe(cheminDon) && Fichier.existe(cheminCtr)) {
			return true;
		} 
		
		return false;
	}	
	
	public static boolean estCoucheMemoire(ICouche couche)
	{
		if (couche.getDon() instanceof FichierDonMemoire
				&& couche.getCont() instanceof FichierContMemoire)
		{
			return true;
		} 
			
		return false;	
	}	
	
	/**
	 * Only in-memory layers are written, and file-backed layers are left as they are. Old files
	 * are deleted first. A failed write is logged and thrown to the caller, so a .don that fails
	 * leaves the .ctr unwritten.
	 */
	public static void sauvegardeCouche(CartesG2 cartes, String chemin, String nomCouche) throws IOException {
		if (cartes != null) {		
		
			ICouche couche = cartes.getCouche(nomCouche);
			
			// An unknown layer name does nothing, just like a file-backed layer.
			if (couche != null && estCoucheMemoire(couche)) {
			
				String cheminDon = Fichier.completerChemin(chemin).
					concat(nomCouche).concat(".don");
				String cheminCtr = Fichier.completerChemin(chemin).
					concat(nomCouche).concat(".ctr");
			
				Fichier.effacerFichier(cheminDon);
				Fichier.effacerFichier(cheminCtr);
				
				try {
					couche.getDon().toFile(cheminDon);
				} catch (Exception e) {
					log.error("ERREUR SAUVEGARDE COUCHE VH DON - " + cheminDon, e);
					throw e;
				}					
				
				try {
					couche.getCont().toFile(cheminCtr);				
				} catch (Exception e) {
					log.error("ERREUR SAUVEGARDE COUCHE VH CTR - " + cheminCtr, e);
					throw e;
				}		
			}
		}
	}	
	
	/**
	 * Layers are saved in vector order. The first failure propagates, so the layers after it are
	 * not written. When cartes is not null, nomCouches must not be null.
	 */
	public static void sauvegardeCouche(CartesG2 cartes, String chemin, Vector<String> nomCouches) throws IOException {		
		
		if (cartes != null) {
		
			for (String nomCouche : nomCouches) {		
					sauvegardeCouche(cartes, chemin, nomCouche);		
			}
		}
	}
	
	public static boolean fichiersCartoExiste(String chemin, String nomCouche) {
		
		String cheminDon = Fichier.completerChemin(chemin).
		concat(nomCouche).concat(".don");
		String cheminCtr = Fichier.completerChemin(chemin).
		concat(nomCouche).concat(".ctr");
		
		if (Fichier.existe(cheminDon) && Fichier.existe(cheminCtr)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Opens both files as file-backed parts. The content object is passed twice to LiensCD. If
	 * either file is missing, a plain Exception is thrown and nothing is opened.
	 */
	public static LiensCD getCouche(String chemin, String nomCouche) throws Exception {
		
		if (fichiersCartoExiste(chemin, nomCouche)) 
		{
			String cheminCouche = Fichier.completerChemin(chemin) + nomCouche;

			FichierDonFichierString don = new FichierDonFichierString(cheminCouche + ".don");
			FichierContFichierString cont = new FichierContFichierString(cheminCouche + ".ctr");

			log.info("Cr\u00e9ation de la couche VH par fichier - " + cheminCouche + " effectu\u00e9e avec succ\u00e8s");

			return new LiensCD(don, cont, cont);
		} else {
			throw new Exception("ERREUR CREATION COUCHE");
		}
	}  	
	
	/**
	 * Only layers class4 to class7 are visited, in that order, and a missing layer is skipped.
	 * iRoute is shared across all four layers and restarts at 1 on each call, so if the first
	 * empty name sits in class4 and the second in class5, they become "VC4_1" and "VC5_2".
	 */
	public static void genererIdgfRoutesSansNom(CartesG2 carte) {		
		String[] couches = {"class4", "class5", "class6", "class7"};	
		
		int iRoute = 1;
		
		for(String c : couches) {		
			ICouche couche = carte.getCouche(c);
			
			log.debug(" " + c);
			
			if (couche != null) {		
				for (Enregistrement enr : couche.getDon().getAllEnreg()) {	
					
					// Value index 1 holds the road name that gets tested and replaced.
					String nomRoute = enr.getValeur(1);
												
					if (GLS.estVide(nomRoute)) {	
						String nouveauNom = "VC" + c.charAt(c.length() - 1) 
							+ "_" + iRoute++;
						
						log.debug("CHANGEMENT NOM " + nouveauNom);
						
						// The record's value array is changed in place, then modifieEnreg hands
						// the record back to the data part.
						enr.getValeurs()[1] = nouveauNom;
						couche.getDon().modifieEnreg(enr);	
					}			
				}			
			}		
		}
	}
	
	/**
	 * If both files exist, the theme is loaded from them and the field arrays and typeCouche are
	 * ignored. Otherwise an empty in-memory theme is built from those arrays with typeCouche and
	 * 10. Any failure, including from ajouterTheme, is logged and not rethrown, so callers never
	 * get an exception from this method despite its throws clause.
	 */
	public static void chargerCouche(FichierProjet ficp, String chemin, String nomCouche, String[] champs, String[] libelles, 
			char[] types, int[] tailles, char typeCouche) throws Exception {
			
		try {		
			
			IFichierDon don;
			IFichierCont cont;
			
			if (fichiersCartoExiste(chemin, nomCouche)) {
				String cheminCouche = Fichier.completerChemin(chemin) + nomCouche;

				don = new FichierDonFichierString(cheminCouche + ".don");
				cont = new FichierContFichierString(cheminCouche + ".ctr");

				log.info("Cr\u00e9ation de la couche VH par fichier - " + cheminCouche + " effectu\u00e9e avec succ\u00e8s");
			} else {
				don = new FichierDonMemoire(nomCouche, 
					nomCouche, champs, 
					libelles, types, 
					tailles);
			
				cont = new FichierContMemoire(nomCouche, 
					nomCouche, typeCouche,  
					10);
			}						
			
			ficp.ajouterTheme(nomCouche, don, cont);	
		
		} catch (Exception e) {
			log.error("ERREUR CHARGEMENT COUCHE " + nomCouche, e);
		}	
	
	
	}	
		
	/**
	 * Throws the same Exception as getCouche when the file pair is missing. The colour, value,
	 * thickness, image and label arrays are passed through unchanged, and the text font is fixed
	 * to Arial plain 24 in black.
	 */
	public static CoucheUUniverselle getCoucheParFichier(String chemin, String nomCouche, Color[] couleurFond, Color[] couleurCont, 
			String[] valeur, int[] epaisseur, String[] images, String[] libelle) throws Exception {
		
		CoucheUUniverselle couche = new CoucheUUniverselle(getCouche(chemin, nomCouche),
  				1, nomCouche, 1, Float.MAX_VALUE, valeur,  
  				couleurFond, couleurCont, epaisseur, 
  				libelle, images, 
  				0, 0, -1, 0, 3, 
  				new Font("Arial", Font.PLAIN, 24), 
  				Color.black); 	
		
		return couche;
	}
	
}
