/*
 * Loads a MapInfo MID table as CSV rows and, in step with each row, reads the matching geometry
 * from the sibling MIF file, storing it under the row's key field. initialiser must run before
 * charger: it opens the MIF, reads the column names and delimiter from its header and stops at the
 * "Data" line. Each added row then pulls the next geometry from that same reader, so MID rows and
 * MIF objects pair by order. charger closes the MIF when loading ends, and the getters convert
 * stored geometries back into MIF text.
 */
package gls.carto.mapinfo;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPoints;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;
import gls.outils.fichier.MonFichier;

import java.util.HashMap;

public class FichierKeyMID extends FichierCSV implements ConstantesMapInfo {

	/**
	 * Maps a row key to a GeoPoint, a GeoPoints, or null for a "none" object; a repeated key
	 * replaces the earlier geometry.
	 */
	private HashMap<String, Object> tableGeometrie = new HashMap<String, Object>();
	/**
	 * Reader on the .mif file opened by initialiser, advanced by every geometry read and closed by
	 * charger.
	 */
	private MonFichier fichierMif;
	/**
	 * True only once initialiser has reached the MIF "Data" line; while false, rows are added
	 * without geometry.
	 */
	private boolean fichierMifOk = false;

	public FichierKeyMID() throws Exception {
		this(DELIMITEUR_CHAMP_MID);
	}

	public FichierKeyMID(char separateur) throws Exception {
		// Picks a .mid file through Fichier.choixFichier and uses field 0 as the key.
		this(Fichier.choixFichier(EXTENSION_MID), separateur, 0);
	}

	public FichierKeyMID(String cheminFichier) {
		super(cheminFichier, DELIMITEUR_CHAMP_MID, 0);
	}

	public FichierKeyMID(String cheminFichier, char separateur) {
		super(cheminFichier, separateur, 0);
	}

	public FichierKeyMID(String cheminFichier, char separateur,
			int indiceChampCle) {
		super(cheminFichier, separateur, indiceChampCle);
	}

	@Override
	public boolean estValeursValide(String[] valeurs) {
		// Accepts every row, including rows whose geometry is "none".
		return true;
	}

	public boolean estLigneNombreColonne(String ligne) {
		if (GLS.estVide(ligne)
				|| !ligne.toLowerCase().startsWith(
						ENTETE_CHAMPS_MIF.toLowerCase()))
			return false;
		return true;
	}

	public boolean estLigneDebutDonnees(String ligne) {
		if (GLS.estVide(ligne)
				|| !ligne.toLowerCase().startsWith(
						ENTETE_DEBUT_DONNEES.toLowerCase()))
			return false;
		return true;
	}

	public String getNomColonne(String ligne) {
		String tmp = ligne.trim();
		if (!GLS.estVide(tmp)) {
			return tmp.substring(0, tmp.indexOf(SEPARATEUR_COLONNE));
		}
		return "";
	}

	public boolean estLigneSeparateur(String ligne) {
		if (ligne.startsWith(ENTETE_CHAMPS_SEPARATEUR))
			return true;
		return false;
	}

	protected void miseAJourSeparateur(String ligne) {
		try {
			// Example: Delimiter ";" gives SEPARATEUR ";" and separateur ';'. When nothing remains
			// after the quotes are removed, charAt throws and both fall back to a comma.
			SEPARATEUR = ligne.substring(ENTETE_CHAMPS_SEPARATEUR.length())
					.replaceAll("\"", "");
			separateur = SEPARATEUR.charAt(0);
		} catch (Exception e) {
			SEPARATEUR = DELIMITEUR_CHAMP_MIF;
			separateur = DELIMITEUR_CHAMP_MID;
		}

	}

	@Override
	public void initialiser() throws Exception {
		fichierMif = new MonFichier(
				Fichier.changerExtension(chemin, EXTENSION_MIF),
				2);
		String ligne;
		boolean trouve = false;
		if (fichierMif.isReady()) {
			do {
				ligne = fichierMif.lire();
				// The delimiter line is matched case-sensitively and must appear before "Columns"
				// to be taken into account.
				if (estLigneSeparateur(ligne)) {
					miseAJourSeparateur(ligne);
				}
				trouve = estLigneNombreColonne(ligne);
			} while (fichierMif.isReady() && !trouve);
			if (trouve) {
				// Example: "Columns 3" gives nbChamps 3; the next three lines supply the column
				// names, such as "Nom Char(20)", which gives "Nom".
				nbChamps = GLS.getInt(ligne.substring(ENTETE_CHAMPS_MIF
						.length()));
			} else {
				nbChamps = -1;
			}
			if (nbChamps != -1) {
				champs = new String[nbChamps];
				for (int i = 0; i < nbChamps; i++) {
					// If the file ends early, the remaining names stay null.
					if (fichierMif.isReady()) {
						ligne = fichierMif.lire();
						champs[i] = getNomColonne(ligne);
					}
				}
			}
			do {
				ligne = fichierMif.lire();
				trouve = estLigneDebutDonnees(ligne);
			} while (fichierMif.isReady() && !trouve);
			fichierMifOk = trouve;
		} else {
			fichierMifOk = false;
		}
	}

	@Override
	public void ajouter(String[] ligne) {
		super.ajouter(ligne);
		if (fichierMifOk) {
			// Consumes the next MIF geometry whether or not the key is new, which keeps later rows
			// aligned with their objects.
			ajouterProchaineGeometrie(ligne[indiceChampCle]);
		}
	}

	public static boolean estGeometrieVide(String[] ligne) {
		if (!GLS.estVide(ligne) && !estGeometrieVide(ligne[0]))
			return false;
		return true;
	}

	public static boolean estGeometrieVide(String ligne) {
		// True for null or empty text, or when "none" appears anywhere in the line and in
		// lowercase only; the array overload tests just the first element.
		if (!GLS.estVide(ligne)
				&& ligne.indexOf(DEBUT_LIGNE_GEOMETRIQUE_VIDE) == -1)
			return false;
		return true;
	}

	protected boolean estLignePonctuelle(String ligne) {
		// Lowercasing first lets "Point " and "POINT " match the lowercase marker.
		return ligne.toLowerCase().startsWith(DEBUT_LIGNE_POINT);
	}

	protected boolean estLigneLineaire(String ligne) {
		return ligne.toLowerCase().startsWith(DEBUT_LIGNE_LINEAIRE);
	}

	protected boolean estLigneGeometriqueVide(String ligne) {
		return ligne.toLowerCase()
				.startsWith(DEBUT_LIGNE_GEOMETRIQUE_VIDE);
	}

	protected boolean estLigneGeometrique(String ligne) {
		if (!GLS.estVide(ligne)
				&& (estLignePonctuelle(ligne)
						|| estLigneLineaire(ligne) || estLigneGeometriqueVide(ligne)))
			return true;
		return false;
	}

	protected GeoPoint getObjetPoint(String ligne) {
		String[] coordonnees = ligne.substring(DEBUT_LIGNE_POINT.length())
				.split(" ");
		GeoPoint point = null;
		if (coordonnees != null && coordonnees.length == 2) {
			point = new GeoPoint(coordonnees[0], coordonnees[1]);
		} else {
			point = null;
		}
		return point;
	}

	private int getNbSommet(String ligne) throws Exception {
		if (!GLS.estVide(ligne)
				&& ligne.toLowerCase().startsWith(DEBUT_LIGNE_LINEAIRE)) {
			// Example: "Pline 3" gives 3 vertices.
			return GLS.getInt(ligne
					.substring(DEBUT_LIGNE_LINEAIRE.length()).trim());
		}
		throw new Exception("ERREUR LE NOMBRE DE LIGNE EST INCORRECTE");
	}

	protected GeoPoints getObjetLigne(String ligne) {
		int nbSommets;
		GeoPoints points;
		try {
			nbSommets = getNbSommet(ligne);
			points = new GeoPoints();
		} catch (Exception e) {
			nbSommets = -1;
			points = null;
		}
		String[] coordonnees;
		// Each vertex line is read even if it is skipped, so a malformed "x y" line gives fewer
		// points than announced but the reader stays aligned. A bad header makes nbSommets -1, so
		// no line is read and null is returned.
		for (int i = 0; i < nbSommets; i++) {
			try {
				coordonnees = fichierMif.lire().split(" ");
			} catch (Exception e) {
				coordonnees = null;
			}
			if (coordonnees != null && coordonnees.length == 2) {
				points.ajouter(new GeoPoint(coordonnees[0], coordonnees[1]));
			}
		}
		return points;
	}

	public Object getGeometrie(String cle) throws Exception {
		Object objet;
		if (tableGeometrie.containsKey(cle)) {
			objet = tableGeometrie.get(cle);
		} else {
			objet = null;
		}
		if (objet != null) {
			return objet;
		}
		// Both an absent key and a key stored with a "none" geometry end up here.
		throw new Exception("ERREUR LA GEOMETRIE EST NULLE");
	}

	public GeoPoint getPoint(String cle) throws Exception {
		Object objet = getGeometrie(cle);
		if (objet instanceof GeoPoint) {
			return (GeoPoint) objet;
		}
		throw new Exception("ERREUR CETTE GEOMETRIE N'EST PAS DE TYPE POINT");
	}

	public GeoPoints getLigne(String cle) throws Exception {
		Object objet = getGeometrie(cle);
		if (objet instanceof GeoPoints) {
			return (GeoPoints) objet;
		}
		throw new Exception("ERREUR CETTE GEOMETRIE N'EST PAS DE TYPE LIGNE");
	}

	public String getPointMif(String cle) {
		try {
			return getPointMif(getPoint(cle));
		} catch (Exception e) {
			// Any failure, whether the key is missing or the geometry is not a point, becomes the
			// "none" marker.
			return DEBUT_LIGNE_GEOMETRIQUE_VIDE;
		}
	}

	public String[] getObjetMif(Object objet) {
		if (objet == null) {
			return LIGNE_GEOMETRIQUE_VIDE;
		} else if (objet instanceof GeoPoint) {
			return new String[] { getPointMif((GeoPoint) objet) };
		} else if (objet instanceof GeoPoints) {
			return getPointsMif((GeoPoints) objet);
		}
		return LIGNE_GEOMETRIQUE_VIDE;
	}

	public String getPointMif(GeoPoint point) {
		if (point == null || point.isNull()) {
			return DEBUT_LIGNE_GEOMETRIQUE_VIDE;
		}
		return DEBUT_LIGNE_POINT.concat(String.valueOf(point.getX()))
				.concat(" ").concat(String.valueOf(point.getY()));
	}

	public String[] getPointsMif(GeoPoints points) {
		String[] ligne;
		if (!GLS.estVide(points)) {
			// Example: two points give {"Pline 2", "x0 y0", "x1 y1"}, one header line plus one
			// line per vertex.
			ligne = new String[points.size() + 1];
			ligne[0] = ENTETE_DEBUT_LIGNE_LINEAIRE.concat(GLS.getString(Integer
					.valueOf(points.size())));
			for (int i = 0; i < points.size(); i++) {
				ligne[i + 1] = String.valueOf(points.get(i).getX())
						.concat(" ")
						.concat(String.valueOf(points.get(i).getY()));
			}
		} else {
			ligne = LIGNE_GEOMETRIQUE_VIDE;
		}
		return ligne;
	}

	protected void ajouterProchaineGeometrie(String cle) {
		boolean trouve = false;
		String ligne;
		// Lines that are not geometry are skipped until a point, polyline or "none" line is found;
		// a read error is logged and scanning continues. If the file runs out, the key gets no
		// entry.
		while (fichierMif.isReady() && !trouve) {
			try {
				ligne = fichierMif.lire();
				if (estLigneGeometrique(ligne)) {
					trouve = true;
					tableGeometrie.put(cle, getObjetGeometrie(ligne));
				}
			} catch (Exception e) {
				GLS.getLogs().error("ERREUR INTEGRATION GEOMETRIE ", e);
			}
		}
	}

	public Object getProchaineGeometrie() {
		boolean trouve;
		Object geometry = null;
		String ligne;
		if (fichierMifOk) {
			trouve = false;
			// Uses the same reader position as ajouter, so mixing the two calls shifts which
			// object each row receives.
			while (fichierMif.isReady() && !trouve) {
				try {
					ligne = fichierMif.lire();
					if (estLigneGeometrique(ligne)) {
						trouve = true;
						geometry = getObjetGeometrie(ligne);
					}
				} catch (Exception e) {
					GLS.getLogs().error("ERREUR INTEGRATION GEOMETRIE ", e);
				}
			}
		}
		return geometry;
	}

	protected Object getObjetGeometrie(String ligne) {
		if (estLignePonctuelle(ligne)) {
			return getObjetPoint(ligne);
		} else if (estLigneLineaire(ligne)) {
			return getObjetLigne(ligne);
		}
		// "none" lines and any other geometry kind give null.
		return null;
	}

	@Override
	public void charger() throws Exception {
		try {
			super.charger();
		} finally {
			// The finally block closes the MIF even when loading fails, which ends all further
			// geometry reads.
			if (fichierMif != null && fichierMif.isOpen()) {
				fichierMif.fermer();
			}
		}
	}

	public static void main(String... strings) {
		try {
			FichierKeyMID fKM = new FichierKeyMID();
			// initialiser must come before charger so that fichierMif exists and fichierMifOk is
			// set before rows arrive.
			fKM.initialiser();
			fKM.charger();
			fKM.getPointMif("991461592");
		} catch (Exception e) {
			GLS.getLogs().error("ERREUR CHARGEMENT FICHIER MID ", e);
		}
	}
}
