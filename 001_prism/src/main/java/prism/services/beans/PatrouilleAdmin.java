/*
 * Extends Patrouille with administrative data for one patrol: start and end phrases, a circuit
 * type, an emitter id, an agent name and a delegation. Each value has a plain getter and setter.
 * Strings start null and ints start at 0, so an unset type or id reads as 0.
 */
package prism.services.beans;

import prism.commun.Patrouille;

/**
 * Classe de passage des informations d'une patrouille.
 *
 */
public class PatrouilleAdmin extends Patrouille {
  
/**
 * Serialization version id; if instances are serialized, changing it makes data written with the
 * old value unreadable.
 */
private static final long serialVersionUID = 1L;
  
	/** Phrase de départ de patrouille */
	private String phraseDebut = null;
	
	/** Phrase de fin de patrouille */
	private String phraseFin = null;
	
	/** Type circuit */
	private int typeCircuit = 0;
	
	/** Id emetteur */
	private int emetteurId = 0;
	
  /** Nom agent */
  private String nomAgent = null;
  
  /** Délégation */
  private String delegation = null;


	public String getDelegation() {
    return delegation;
  }

  public void setDelegation(String delegation) {
    this.delegation = delegation;
  }

  /**
   * The circuit type is a bare int with no range check, so any value is accepted.
   */
  public void setTypeCircuit(int typeCircuit) {
		this.typeCircuit = typeCircuit;
	}

	public int getTypeCircuit() {
		return typeCircuit;
	}

	public void setEmetteurId(int emetteurId) {
		this.emetteurId = emetteurId;
	}

	public int getEmetteurId() {
		return emetteurId;
	}

	public void setPhraseDebut(String phraseDebut) {
		this.phraseDebut = phraseDebut;
	}

	public String getPhraseDebut() {
		return phraseDebut;
	}

	public void setPhraseFin(String phraseFin) {
		this.phraseFin = phraseFin;
	}

	public String getPhraseFin() {
		return phraseFin;
	}

  public void setNomAgent(String nomAgent) {
    this.nomAgent = nomAgent;
  }

  public String getNomAgent() {
    return nomAgent;
  }

}
