package gls.localisation.plo;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.OutilsSymeLin;

/**
 * Gestion des enregistrements dans la couche Plo
 */
public class GestionPlo implements ConstantesPlo {

	/**
	 * Ajoute la position du point (en argument
	 * sous forme de coordonn&eacute;es GLS) dans la couche
	 * PLO
	 * @param localisation
	 * @param pr
	 * @param point
	 * @throws Exception
	 */
	public static void ajouterEntiteCouchePlo(Localisation localisation, LocalisantPr pr, GeoPoint point) throws Exception {
		
		Enregistrement ereg = null;
		
		try {
			// The lookup key is route plus PR number plus abscissa, both converted to text. Any
			// exception here, not only "not found", leaves ereg null and leads to an insert.
			ereg = Recherche.getEntiteCouchePlo(localisation.getRoute(), String.valueOf(pr.getEntitePr().getPr()),String.valueOf(pr.getEntitePr().getAbscisse()));
		}
		catch (Exception e) {
			// Aucun enregistrement n'a ete trouve pour cette route, ce PR + PK
		}
		
		// Si l'entite existe deja, on ne l'ajoute pas.
		if (ereg != null) {
			// A matching record is moved rather than added again, so one key never gives two
			// points. deplacerEntiteCouchePlo repeats the lookup itself.
			deplacerEntiteCouchePlo(localisation,pr,point);
		} else {

			float c[][] = Geometry.toFloat(point); // utiliser la primitive de
			// SymeLin

			// Ajout d'un objet point dans la couche
			OutilsSymeLin.ajoutObjetCouche(LocalisationInfo.getCouche("plo"), getNouvelleLignePlo(localisation, pr), c);
			
	}	
	}


	/**
	 * Cr&eacute;e un nouvel enregistrement pour la couche
	 * @param localisation
	 * @param pr
	 * @return un nouvel enregistrement initialise
	 * @throws Exception
	 */
	private static String[] getNouvelleLignePlo(Localisation localisation, LocalisantPr pr) throws Exception {

		// Sized from CHAMPS_PLO. The initialiser writes index 12, so CHAMPS_PLO needs at least 13
		// entries.
		String ligne[] = new String[CHAMPS_PLO.length];
		return getNouvelleLignePlo(ligne, localisation,pr);

	}

	/**
	 * Initialise la ligne
	 * @param ligne
	 * @param localisation
	 * @param pr
	 * @return la ligne initialisee
	 * @throws Exception
	 */
	private static String[] getNouvelleLignePlo(String[] ligne, Localisation localisation, LocalisantPr pr) throws Exception {

		ligne[0]=localisation.getRoute();
		ligne[1]=String.valueOf(pr.getEntitePr().getPr());
		ligne[2]=String.valueOf(pr.getEntitePr().getAbscisse());
		// Only fields 0, 1, 2 and 12 are set. When an existing record is reused, its other fields
		// are kept.
		ligne[12]=	"PBF";
		
		// Au moins un espace entre chaque champ
		for(int i=0;i<ligne.length;i++){
			// Null or empty fields become a single space, so every field has at least one
			// character.
			if(ligne[i]==null||ligne[i].equals("")) ligne[i]=" ";				
		}
		
	
		return ligne;
	}


	/**
	 * Modifie la position de la localisation dans la couche PLO
	 * @param localisation
	 * @param pr
	 * @param point
	 * @throws Exception
	 */
	public static void deplacerEntiteCouchePlo(Localisation localisation, LocalisantPr pr,
			GeoPoint point) throws Exception {

		// Precondition: a PLO record must exist for this route, PR and abscissa, because ereg is
		// dereferenced without a null check.
		Enregistrement ereg = Recherche.getEntiteCouchePlo(localisation.getRoute(), String.valueOf(pr.getEntitePr().getPr()),String.valueOf(pr.getEntitePr().getAbscisse()));
		ICouche couchePlo = LocalisationInfo.getCouche("plo");
		float c[][] = Geometry.toFloat(point); // utiliser la primitive de SymeLin
		// The record keeps its number; its values are rewritten in place and its position is
		// replaced by c[0] and c[1].
		couchePlo.modifieEntite(ereg.getNum(),
                getNouvelleLignePlo(ereg.getValeurs(), localisation, pr), c[0], c[1]);
		
	}

}
