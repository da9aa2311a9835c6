package gls.carto;

import symelin.Cartes;

import gls.localisation.LocalisationInfo;
import gls.outils.fichier.FichierCONFIG;

import javax.swing.JOptionPane;

/**
 * Classe de gestion des zooms predefinis
 */
public class GestionZoomPredefini {
	/** FichierConf */
	private FichierCONFIG config;
	/** Repertoire du fichier */
	private String cheminFichier;

	/** carte */
	private Cartes carte;

	/**
	 * Constructeur de GestionZoomPredefini
	 * 
	 * @param carte
	 * @param cheminFichier
	 */
	public GestionZoomPredefini(final Cartes carte, final String cheminFichier) {
		this.carte = carte;
		config = new FichierCONFIG();
		this.cheminFichier = cheminFichier;
		// 2 : ouverture en lecture
		config.ouvrir(cheminFichier, 2);
		config.charger();
	}

	/**
	 * ajouterZoom
	 */
	public void ajouterZoom() {
		String nomZoom = JOptionPane.showInputDialog("MAX COORD : " + (int) carte.getAireDessin().getMaxX() + ";"
				+ (int) carte.getAireDessin().getMaxY() + "\n" + "MIN COORD : " + (int) carte.getAireDessin().getMinX()
				+ ";" + (int) carte.getAireDessin().getMinY() + "\n" + "Saisissez le nom du zoom : ");

		// A cancelled or empty input changes nothing.
		if (!LocalisationInfo.estVide(nomZoom)) {
			// The value stored is "x;y;zoom", e.g. origin (100.0, 200.0) at zoom 2.5 gives
			// "100.0;200.0;2.5".
			config.modifierValeur(nomZoom, getCoordonneesCourantes());

			try {
				// The file is deleted and then fully rewritten from the in-memory entries.
				// A failure to delete is ignored; a failure to rewrite is reported.
				config.supprimer();
			} catch (Exception e1) {
			}
			try {
				// 1 : ouverture en ecriture
				config.ouvrir(cheminFichier, 1);

				for (int i = 0; i < config.getChamps().size(); i++) {
					// One "name=value" line per entry, in the order held by the config.
					config.ecrire(config.getChamps().get(i) + "=" + config.getValeurs().get(i) + '\n');
				}
				config.fermer();
			} catch (Exception e) {
				try {
					config.fermer();
				} catch (Exception e2) {
				}
				JOptionPane.showMessageDialog(null, "Erreur lors de l'enregistrement des zooms : " + e.getMessage());
			}
		}
	}

	/**
	 * getCoordonneesCourantes
	 * 
	 * @return les coordonnees de la carte
	 */
	private String getCoordonneesCourantes() {
		LocalisationInfo.ecrireLogDebug("Carte est nulle " + (carte == null ? "0" : "1"));
		LocalisationInfo.ecrireLogInfo("Coordonnées courantes Av" + carte.getOrigine() + " -- " + carte.getValZoom());
		String coordonneesCourantes = String.valueOf(carte.getOrigine().x).concat(";")
				.concat(String.valueOf(carte.getOrigine().y)).concat(";").concat(String.valueOf(carte.getValZoom()));
		LocalisationInfo.ecrireLogInfo("Coordonnées courantes " + coordonneesCourantes);

		return coordonneesCourantes;
	}
}
