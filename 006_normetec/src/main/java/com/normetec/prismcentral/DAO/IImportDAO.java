/*
 * Declares two import operations, each given its input as a fichier String.
 */
package com.normetec.prismcentral.DAO;

public interface IImportDAO {

	public void importUtilisateurs(String fichier);
	
	public void importNiveauxExploitation(String fichier);
	
}
