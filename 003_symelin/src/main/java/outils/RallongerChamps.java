/*
 * Rebuilds a data file with some field lengths changed: the header of the source is reused with
 * new lengths, written as "tmp.don", and every source record is then appended to it. main applies
 * this to args[0].don, setting fields 6 and 7 to lengths 70 and 60, and renames the result to
 * args[0]_1.don.
 */
package outils;

import symelin.Enregistrement;
import symelin.ExceptAtlas;
import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;
import symelin.IFichierDon;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class RallongerChamps {

	public void rallongement(IFichierDon fichierDon,int indice[],int nouvelleValeur[]) throws ExceptAtlas, IOException{
		Vector entete=fichierDon.getEntete();
		// longueurs des champs, modifiees aux indices demandes
		int longueurs[]=(int[])entete.get(3);
		// indice and nouvelleValeur are paired by position, so both arrays must have the same
		// length.
		for (int i=0;i<indice.length;i++){ longueurs[indice[i]]=nouvelleValeur[i]; }
		FichierDonMemoire fDonMemoire=new FichierDonMemoire("tmp","tmp",(String[])entete.get(0),(String[])entete.get(1),(char[])entete.get(2),longueurs);
		// The header must be on disk first so that the file can be reopened below and records
		// appended.
		fDonMemoire.toFile("tmp.don");
		FichierDonFichierString fDon=new FichierDonFichierString("tmp.don");
		int nbVal=fichierDon.getNbval();
		for (int i=0;i<nbVal;i++){
			// Prints progress every 1000 records.
			if (i%1000==0) System.out.println(i+" / "+nbVal);
			Enregistrement enr=fichierDon.getEnreg(i);
			fDon.ajouteEnreg(enr.getValeurs());
		}
	}

	public static void main(String[] args){
		try {
			IFichierDon fDon=new FichierDonFichierString(args[0]+".don");
			RallongerChamps r=new RallongerChamps();
			r.rallongement(fDon,new int[]{6,7},new int[]{70,60});
			new File("tmp.don").renameTo(new File(args[0]+"_1.don"));
		} catch (ExceptAtlas e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
	}	
}
