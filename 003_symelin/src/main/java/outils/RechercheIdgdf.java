/*
 * Matches lines of a semicolon-separated text file against the data of eight layers built from a
 * project file. main loads the layers from args[0] and the lines from args[1], then recherche
 * writes, for each layer, the lines whose first field is found in that layer's data into "<layer
 * name>.txt". A matched line is removed from the shared list, so each line lands only in the first
 * layer, in list order, that matches it.
 */
package outils;

import symelin.Cartes;
import symelin.CartesG2;
import symelin.Couche;
import symelin.CoucheD;
import symelin.Enregistrement;
import symelin.ExceptAtlas;
import symelin.FichierProjet;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class RechercheIdgdf {
	public Vector<Couche> chargementCouche(String fichierPrj){
		FichierProjet ficp=null;
		try {
			ficp = new FichierProjet(fichierPrj);
		} catch (ExceptAtlas e1) {
			e1.AfficheToConsole();
			// A project that cannot be read is reported on the console and then rethrown
			// unchecked, carrying the file name.
			throw new IllegalArgumentException(fichierPrj, e1);
		}
		Vector<Couche> couches = new Vector<Couche>();
		// The eight layers differ only in the second int argument (2 to 9), name, first colour and
		// width value.
		couches.add(new CoucheD(ficp,0,2,0,"mainroad",1.0f,Color.blue,Color.black,15,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,0,3,0,"class1",1.0f,Color.red,Color.black,5,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,0,4,0,"class2",1.0f,Color.red,Color.black,3,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,0,5,0,"class3",1.0f,Color.red,Color.black,3,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,0,6,0,"class4",1.0f,Color.red,Color.black,3,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,0,7,0,"class5",1.0f,Color.red,Color.black,3,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,0,8,0,"class6",1.0f,Color.red,Color.black,3,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,0,9,0,"class7",1.0f,Color.red,Color.black,3,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		Cartes carte=new CartesG2();
		for (int i=0;i<couches.size();i++) carte.ajoutCouche(couches.get(i));
		return couches;
	}
	
	public Vector<String> chargementFichier(String nomFichier) throws FileNotFoundException{
		BufferedReader br=new BufferedReader(new FileReader(nomFichier));
		String ligne="";
		Vector<String> res = new Vector<String>();
		try {
			while ((ligne=br.readLine())!=null){
				String []composants=ligne.split(";");
				// Only lines that split into at least two pieces are kept: "A12;x" stays, while
				// "A12" and "A12;" are dropped because split discards trailing empty strings.
				if (composants.length>1) res.add(ligne);
			}
		} catch (IOException e) {
			// A read error keeps the lines read so far and still returns them.
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	public void recherche(Vector<Couche> couches, Vector<String> idgdfs) throws FileNotFoundException{
		int nbCouche=couches.size();
		for (int i=0;i<nbCouche;i++){
			Couche couche=couches.get(i);
			String nomCouche=couche.getNom();
			// Each layer's file is created or overwritten even when no line matches.
			PrintWriter pw=new PrintWriter(new File(nomCouche+".txt"));
			idgdfs.size();
			// chaque ligne trouvee dans la couche est ecrite puis retiree de la liste
			for (int j=0;j<idgdfs.size();j++){
				String elements=idgdfs.get(j);
				// The layer's data is queried with 0 and the line's first field; any returned
				// record counts as a match.
				Enregistrement[] enr=couche.getDon().getEnreg(0, elements.split(";")[0]);
				if (enr.length>0){
					pw.println(elements);
					idgdfs.remove(elements);
					// Removing shifts the next line into index j, so stepping back keeps it from
					// being skipped: with [a, b, c] and a matching, j becomes -1 and then 0, which
					// checks b.
					j--;
				}
			}
			pw.close();
		}
	}
	
	public static void main(String[] args) throws FileNotFoundException{
		RechercheIdgdf recherche=new RechercheIdgdf();
		Vector<Couche> couches=recherche.chargementCouche(args[0]);
		Vector<String> idgdfs=recherche.chargementFichier(args[1]);
		recherche.recherche(couches,idgdfs);
	}
}
