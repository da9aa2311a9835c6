package prism.commun.publication.rapport;

/**
 * Champ supplémentaire d'un rapport : un libellé et sa valeur.
 */
public class ChampRapport {

	protected String libelle;
	protected String valeur;

	public ChampRapport(String libelle, String valeur) {
		this.libelle = libelle;
		this.valeur = valeur;
	}

	public String getLibelle() {
		return libelle;
	}

	public String getValeur() {
		return valeur;
	}
}
