/*
 * Copies a layer's data and contour files into new files with the suffix "_2". Empty in-memory
 * copies are created from the source header and written to disk. They are then reopened as
 * file-backed objects, and each source record is appended along with its coordinates from the
 * source contour file.
 */
package outils;

import symelin.Enregistrement;
import symelin.ExceptAtlas;
import symelin.FichierContFichierString;
import symelin.FichierContMemoire;
import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;
import symelin.IFichierCont;
import symelin.IFichierDon;

import java.io.IOException;
import java.util.Vector;


public class CopyCouche
{
	public static void main(String[] args) throws ExceptAtlas, IOException
	{
		IFichierDon fichierDonSrc = null;
		IFichierCont fichierContSrc=null;
		String chemin = "\\\\fileserver.example\\Calcul\\Serpe\\parametres\\dirif\\carto\\";
		String nomCouche = "rds";
		try
		{
			fichierDonSrc = new FichierDonFichierString(chemin+nomCouche+".don");
			fichierContSrc = new FichierContFichierString(chemin+nomCouche+".ctr");
		}
		catch (ExceptAtlas e)
		{
			// Prints the error and stops, since nothing can be copied without the source.
			System.out.println("Erreur chargement des fichiers Don/Ctr");
			e.printStackTrace();
			return;
		}

		IFichierDon fichierDonDest=null;
		IFichierCont fichierContDest=null;

		Vector entete = fichierDonSrc.getEntete();
		// The header vector must hold, in this order, two String arrays, a char array and an int
		// array.
		FichierDonMemoire fDonMemoire = new FichierDonMemoire(nomCouche,nomCouche,(String[])entete.get(0),(String[])entete.get(1), (char[])entete.get(2), (int[])entete.get(3));
		FichierContMemoire fContMemoire = new FichierContMemoire(nomCouche,nomCouche,'p',10);
		fDonMemoire.toFile(chemin+nomCouche+"_2.don");
		fContMemoire.toFile(chemin+nomCouche+"_2.ctr");

		try
		{
			fichierDonDest = new FichierDonFichierString(chemin+nomCouche+"_2.don");
			fichierContDest = new FichierContFichierString(chemin+nomCouche+"_2.ctr");
		}
		catch (ExceptAtlas e)
		{
			System.out.println("Erreur chargement des fichiers Don/Ctr");
			e.printStackTrace();
			return;
		}

		// Coordinates are looked up by the source record number, while the new entity uses the
		// destination's value count read after appending the record, as both its name and its
		// number.
		Enregistrement[] enr = fichierDonSrc.getAllEnreg();
		for (int i=0;i<enr.length;i++)
		{
			fichierDonDest.ajouteEnreg(enr[i].getValeurs());
			fichierContDest.ajouteEntite(""+fichierDonDest.getNbval(),fichierDonDest.getNbval(),fichierContSrc.getX(enr[i].getNum()),fichierContSrc.getY(enr[i].getNum()));
		}
		System.out.println("OK");



	}
}
