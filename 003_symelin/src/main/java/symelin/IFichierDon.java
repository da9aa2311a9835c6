/*
 * Contract for a layer's attribute data file. Variables (columns) can be looked up by name or
 * number, and records can be fetched by number or filtered by criteria. It also covers structure
 * creation, record editing and import, and export through toFile.
 */
package symelin;

import java.io.IOException;
import java.util.Comparator;
import java.util.Vector;

/**
 * Interface des fichiers de données attributaires d'une couche.
 */
public interface IFichierDon {

	int getTailleEntete();

	int getTailleEnreg();

	String getNomFichier();

	String getNom();

	int getNbvar();

	int getNbval();

	Variable getVar(int numero);

	int getNumVar(String nomVar);

	Variable getVar(String nomVar);

	Colonne getColonne(int num);

	Enregistrement[] getAllEnreg();

	Enregistrement getEnreg(int num);

	Enregistrement[] getEnreg(int num[]);

	Enregistrement[] getEnreg(int num[], String crit[]);

	/**
	 * Criteria overload with an explicit boolean ou that sets how several criteria combine; the
	 * overload without it leaves that choice to the implementation.
	 */
	Enregistrement[] getEnreg(int num[], String crit[], boolean ou);

	Enregistrement[] getEnreg(int num, String crit);

	Enregistrement[] getEnreg(int num, String crit, boolean ou);

	Vector getEnregVector(int num[], String crit[]);

	/**
	 * Same query as the criteria overloads but returns a raw Vector instead of an array.
	 */
	Vector getEnregVector(int[] num, String[] crit, boolean ou);

	void creerStructure(String fileName, String nom, String numvar[], String comvar[], char nvar[], int lvar[]);

	void ajouteEnreg(String valeurs[]);

	void modifieEnreg(Enregistrement e);

	void modifieEnreg(int num, String valeurs[]);

	void supprimeEnreg(int num);

	/**
	 * Can fail with either an IOException or an ExceptAtlas.
	 */
	void importerDonnees(Vector donnees) throws IOException, ExceptAtlas;

	Vector getEntete();

	Comparator getComparateur();

	/**
	 * Raw Comparator, so no element type is checked at compile time.
	 */
	void setComparateur(Comparator c);

	void toFile(String s) throws IOException;
}
