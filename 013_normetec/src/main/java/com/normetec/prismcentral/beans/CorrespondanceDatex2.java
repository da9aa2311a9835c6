package com.normetec.prismcentral.beans;

/**
 * Classe contenant la définition d'une correspondance.
 * Le type indique si la correspondance est manuelle(la décription de l'évènement doit être recherchée dans la définition Datex2) ou automatique (la définition Datex2 a été trouvée directement à partir de la détermination du type donnée par l'opérateur lors du choix de la description de l'évènement en utilisant la table dico_datex2)
 *
 */
public class CorrespondanceDatex2 {
	/**
	 * Champ description contenant la description de l'évènement au sein de prism.
	 */
	private String description;
	/**
	 * Champ définition datex2 contenant la définition datex2 correspondante à la description. Correspond à la concaténation nature+libelle permetant d'identifier la description dans la table dico_datex2
	 */
	private String definitionDatex2;
	/**
	 * Champ type indique si la correspondance est manuelle(la décription de l'évènement n'a pas de correspondance directe dans la table dico_datex2)ou automatique (la définition Datex2 a été trouvée directement dans la table dico_datex2).
	 */
	private String type ;
	/**
	 * Champ nature contenant la nature Datex2 de la définition Datex2. Correspond à la première partie de la définition Datex2. Vaudra null si le type n'est pas automatique.
	 */
	private String nature = null;
	/**
	 * Champ libelle contenant le libelle Datex2 de la définition Datex2. Correspond à la deuxième partie de la définition Datex2. Vaudra null si le type n'est pas automatique.
	 */
	private String libelle = null;
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the definitionDatex
	 */
	public String getDefinitionDatex2() {
		return definitionDatex2;
	}
	/**
	 * @param definitionDatex the definitionDatex to set
	 */
	public void setDefinitionDatex2(String definitionDatex) {
		// Only stores the string; nature and libelle are not derived from it and must be set
		// separately.
		this.definitionDatex2 = definitionDatex;
	}
	/**
	 * @return le type de la correspondance ; peut prendre la valeur manuelle ou automatique
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type le type à mettre à la correspondance ; peut prendre la valeur manuelle ou automatique
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**Permet de savoir si la correspondance est de type manuelle
	 * @return Vrai si la correspondance est de type manuelle et faux sinon
	 */
	public boolean estManuelle() {
		// Exact, case-sensitive comparison with "manuelle". Throws a NullPointerException if type
		// was never set; any other value makes both estManuelle and estAutomatique false.
		return type.equals("manuelle");
	}
	
	/**Permet de savoir si la correspondance est de type automatique
	 * @return Vrai si la correspondance est de type automatique et faux sinon
	 */
	public boolean estAutomatique(){
		// Exact, case-sensitive comparison with "automatique"; throws a NullPointerException when
		// type is null.
		return type.equals("automatique");
	}
	
	/**
	 * @return the nature
	 */
	public String getNature() {
		// Null until setNature is called; no setter here ties it to the type, so the
		// null-unless-automatic rule is up to the caller.
		return nature;
	}
	/**
	 * @param nature the nature to set
	 */
	public void setNature(String nature) {
		this.nature = nature;
	}
	/**
	 * @return the libelle
	 */
	public String getLibelle() {
		return libelle;
	}
	/**
	 * @param libelle the libelle to set
	 */
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
}
