/*
 * Holds one participant's name and report fields, returning through its getters the same name and
 * list references given to the constructor.
 */
package prism.commun.publication.rapport;

import java.util.List;

public class IntervenantsChantierRapport{
	
	protected List<ChampRapport> champs;
	protected String nom;
	
	public IntervenantsChantierRapport(String nom,List<ChampRapport> champs){
		this.nom = nom;
		this.champs = champs;
	}
	
	public String getNom(){
		return nom;
	}
	
	public List<ChampRapport> getChampsIntervenant(){
		return champs;
	}
}
