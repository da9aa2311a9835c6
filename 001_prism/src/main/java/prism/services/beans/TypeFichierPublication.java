package prism.services.beans;

/**
 * Type de fichier publié (table type_fichier_publication).
 */
public class TypeFichierPublication {

	private int code;
	private String libelle;

	/**
	 * Type vide placé en tête des listes de saisie
	 */
	public static TypeFichierPublication GET_TYPE_FICHIER_PUBLICATION_VIDE() {
		TypeFichierPublication type = new TypeFichierPublication();
		type.setCode(-1);
		type.setLibelle("");
		return type;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
}
