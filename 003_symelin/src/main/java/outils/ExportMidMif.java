/*
 * Converts each pair of data (.don) and contour (.ctr) files found under a source directory tree
 * into a MapInfo MIF/MID file pair, recreating the subfolders under a destination directory. For
 * one base name, conversion opens both inputs and creates the two writers. It then writes the MIF
 * header, with one column per data variable. Finally it walks the records, writing record i as a
 * quoted line in the .mid and contour entity i as a geometry object in the .mif, so rows and
 * objects line up by index. The four fields hold the inputs and writers of the current conversion
 * and are replaced on each call.
 */
package outils;

import symelin.Enregistrement;
import symelin.EntGeo;
import symelin.ExceptAtlas;
import symelin.FichierContFichierString;
import symelin.FichierDonFichierString;
import symelin.IFichierCont;
import symelin.IFichierDon;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class ExportMidMif {

	IFichierDon fichierDon;
	IFichierCont fichierCont;
	FileWriter fichierMid;
	FileWriter fichierMif;

	public void conversion(String nomFichierDonCtr, String nomFichierMidMif)
			throws ExceptAtlas, IOException {

		ouvertureFichierDon(nomFichierDonCtr);
		ouvertureFichierCont(nomFichierDonCtr);
		// Resetting before creating the writers means the finally block closes only writers made
		// by this call; if creating the .mif fails, fichierMid stays null and is skipped.
		fichierMif = null;
		fichierMid = null;
		try {
			creerFichierMif(nomFichierMidMif);
			creerFichierMid(nomFichierMidMif);
			ecrireEnteteMid();
			ecrireEnteteMif(fichierDon);
			ecrire();
		} finally {
			fermertureFichier();
		}

	}

	/**
	 * The MID writer is closed inside finally, so an exception while closing the MIF writer still
	 * lets the MID writer close.
	 */
	private void fermertureFichier() throws IOException {

		try {
			if (fichierMif != null) {
				fichierMif.close();
			}
		} finally {
			if (fichierMid != null) {
				fichierMid.close();
			}
		}
	}

	private void ecrire() throws IOException {

		Enregistrement[] enr = fichierDon.getAllEnreg();
		System.out.println(enr.length);
		System.out.println(fichierCont.getNbent());
		// Record i is paired with contour entity i purely by position in both inputs.
		for (int i = 0; i < enr.length; i++) {
			Enregistrement enrTmp = enr[i];
			String[] valeur = enrTmp.getValeurs();
			// At least one value is needed, since valeur[0] is read unconditionally; values
			// {"a","b","c"} produce "a","b","c" followed by a newline, and {"a"} produces "a".
			StringBuffer entree = new StringBuffer("\""+valeur[0]);
			for (int j = 1; j < valeur.length-1; j++) {
				entree.append("\",\"");
				entree.append(valeur[j]);
			}
			// The last value is appended separately, and only when there are two or more, so a
			// single value is not written twice.
			if (valeur.length > 1) {
				entree.append("\",\"");
				entree.append(valeur[valeur.length-1]);
			}
			entree.append("\"\n");
			fichierMid.write(entree.toString());
			
			EntGeo[] ent = fichierCont.getEntitesNumeros(i);
			// For point files the numbered-entity result is replaced by the single entity at index
			// i, so exactly one Point object is written per record.
			if (fichierCont.getType() == 'p') {
				ent = new EntGeo[1];
				ent[0] = fichierCont.getEnt((i));
				ecrirePoint(ent);		
			}else if (fichierCont.getType() == 'l') {
				ecrireLigne(ent);
			}else if (fichierCont.getType() == 's') {
				ecrireSurface(ent);
			}else{
				System.out.println("Errrrrreeeeuuuuurrrr !!!!!    "+fichierCont.getType());
			}
		}
	}

	/**
	 * One entity gives a one-ring region; several give one region with a ring each, every ring
	 * preceded by its vertex count, e.g. entities of 4 and 5 vertices write Region 2, then "  4"
	 * with four coordinate lines, then "  5" with five.
	 */
	private void ecrireSurface(EntGeo[] ent) throws IOException {
		if (ent.length==1) {
			float[] x = ent[0].getX();
			float[] y = ent[0].getY();
			String ligne = "Region 1\n  "+x.length+"\n";
			fichierMif.write(ligne);
			for (int i = 0; i < x.length; i++) {
				fichierMif.write(x[i]+" "+y[i]+"\n");
			}
			fichierMif.write("Pen (1,2,12632256)\n");
			fichierMif.write("Brush (2,16774352,16777215)\n");
			fichierMif.write("Center 3.14171 46.367425\n\n");
		}else {
			String ligne = "Region "+ent.length+"\n";
			fichierMif.write(ligne);
			for (int nbEnt = 0; nbEnt < ent.length; nbEnt++) {
				float[] x = ent[nbEnt].getX();
				float[] y = ent[nbEnt].getY();
				ligne ="  "+x.length+"\n";
				fichierMif.write(ligne);
				for (int i = 0; i < x.length; i++) {
					fichierMif.write(x[i]+" "+y[i]+"\n");
				}
			}
			fichierMif.write("Pen (1,2,12632256)\n");
			fichierMif.write("Brush (2,16774352,16777215)\n");
			fichierMif.write("Center 3.14171 46.367425\n\n");
		}
		
	}

	/**
	 * A single entity becomes a Pline of its vertex count, and several become one Pline Multiple
	 * with a section per entity; with no entity only a console message is printed and nothing goes
	 * to the MIF.
	 */
	private void ecrireLigne(EntGeo[] ent) throws IOException {
		if (ent.length==1) {
			float[] x = ent[0].getX();
			float[] y = ent[0].getY();
			String ligne = "Pline "+x.length+"\n";
			fichierMif.write(ligne);
			for (int i = 0; i < x.length; i++) {
				fichierMif.write(x[i]+" "+y[i]+"\n");
			}
			fichierMif.write("\tPen (7,2,27552)\n\n");
		}else if (ent.length > 1) {
			fichierMif.write("Pline Multiple "+ent.length+"\n");
			for (int nbEnt = 0; nbEnt < ent.length; nbEnt++) {
				float[] x = ent[nbEnt].getX();
				float[] y = ent[nbEnt].getY();
				fichierMif.write("  "+x.length+"\n");
				for (int i = 0; i < x.length; i++) {
					fichierMif.write(x[i]+" "+y[i]+"\n");
				}
			}
			fichierMif.write("\tPen (7,2,27552)\n\n");
		}else{
			System.out.println("Erreur !!!!!!: "+ent.length);
		}
	}

	/**
	 * Only the first vertex of each entity is used as the point position.
	 */
	private void ecrirePoint(EntGeo[] ent) throws IOException {
		if (ent.length == 0) {
			System.out.println("Errreeeeuuurrrrr! !!!!!");
		}else if (ent.length == 1) {
			String ligne = "Point "+ent[0].getX()[0]+" "+ent[0].getY()[0]+"\n";
			fichierMif.write(ligne);
			fichierMif.write("\tSymbol (35,0,12)\n\n");
		}else{
			for (int i = 0; i < ent.length; i++) {
				String ligne = "Point "+ent[i].getX()[0]+" "+ent[i].getY()[0]+"\n";
				fichierMif.write(ligne);
				fichierMif.write("\tSymbol (35,0,12)\n\n");
			}
		}
	}

	private void creerFichierMif(String nomFichier) throws IOException {
		fichierMif = new FileWriter(nomFichier+".mif");
	}
	private void creerFichierMid(String nomFichier) throws IOException {
		fichierMid = new FileWriter(nomFichier+".mid");
	}

	private void ecrireEnteteMif(IFichierDon fDon) throws IOException {
		fichierMif.write("Version 300\n");
		fichierMif.write("Charset \"WindowsLatin1\"\n");
		fichierMif.write("Delimiter \",\"\n");
		// The same coordinate system line is written for every file, whatever the input.
		String projection = "CoordSys Earth Projection 8, 104, \"m\", -3, 0, 0.9996, 500000, 0 Bounds (-7745844.29597, -9997964.94324) (8745844.29597, 9997964.94324)";
		fichierMif.write(projection+"\n");
		int nbVar = fDon.getNbvar();
		fichierMif.write("Columns "+nbVar+"\n");
		for (int i= 0 ; i < nbVar; i++) {
			StringBuffer ligne = new StringBuffer("\t");
			// Column names come from each variable's comment with spaces turned into underscores,
			// e.g. "Code commune" becomes Code_commune.
			ligne.append(fDon.getVar(i).getComm().replace(' ', '_'));
			ligne.append(" ");
			if (fDon.getVar(i).getType() == 'C') {
				ligne.append("Char");
				ligne.append("(");
				ligne.append(fDon.getVar(i).getLongeur());
				ligne.append(")");
			} else if (fDon.getVar(i).getType() == 'E') {
				// E and D hold a 4-byte int or float, so their length is no text width.
				ligne.append("Integer");
			} else if (fDon.getVar(i).getType() == 'D') {
				ligne.append("Float");
			} else {
				ligne.append("Char(");
				ligne.append(fDon.getVar(i).getLongeur());
				ligne.append(")");
			}
			//ajouter en fonction du type et de la longueur
			fichierMif.write(ligne.toString()+"\n");
		}
		// Geometry objects written by ecrire follow this Data marker.
		fichierMif.write("Data\n\n");
	}

	/**
	 * A MID file has no header section, so nothing is written here.
	 */
	private void ecrireEnteteMid()  {}

	private void ouvertureFichierDon(String nomFichier) throws ExceptAtlas {

		// Both inputs share one base name and differ only in extension.
		fichierDon = new FichierDonFichierString(nomFichier + ".don");

	}

	private void ouvertureFichierCont(String nomFichier) throws ExceptAtlas {

		fichierCont = new FichierContFichierString(nomFichier + ".ctr");

	}

	/**
	 * permet de parcourir tout les dossiers et sous dossier
	 * 
	 * @param source
	 * @param destination
	 */
	public void verfierRepertoire(String source, String destination) {
		File dirSource = new File(source);
		File dirDestination = new File(destination);
		// The destination tree is created before the source is checked, so it may exist even when
		// the process then exits with status 1.
		if (!dirDestination.exists()) {
			dirDestination.mkdirs();
		}
		if (!dirSource.isDirectory()) {
			System.out.println("Ce n'est pas r\u00e9pertoire " + dirSource.getName());
			System.exit(1);
		}
		Vector extension = new Vector();
		extension.add(".don");
		// The ".don" extension is handed to the filter used for every directory listing in the
		// walk.
		MonFiltre filtre = new MonFiltre(extension);
		System.out.println("Conversion");
		convertion(dirSource, dirDestination, filtre);
	}

	private void convertion(File source, File dest, MonFiltre filtre) {
		File[] listSource = source.listFiles(filtre);
		for (int i = 0; i < listSource.length; i++) {

			if (listSource[i].isDirectory()) {
				System.out.println(listSource[i].getPath());
				// Backslashes are normalised so the last path segment can be taken, e.g. "src\a\b"
				// gives "b", which is recreated under dest.
				String[] decomposition = listSource[i].getPath().replace('\\', '/').split("/");
				File dirDestination = new File(dest.getPath()+"/"+ decomposition[decomposition.length - 1]);
				if (!dirDestination.exists()) {
					dirDestination.mkdirs();
				}
				convertion(listSource[i], dirDestination, filtre);

			} else {
				System.out.println("Conversion en cours....");
				// Four characters are cut from the name, the length of ".don"; "x/ville.don" gives
				// the name "ville" and the base "x/ville", so output goes to dest/ville.mif and
				// dest/ville.mid.
				String nomFichier = listSource[i].getName().substring(0,listSource[i].getName().length() - 4);
				String nomFichierComplet = listSource[i].getPath().substring(0, listSource[i].getPath().length() - 4);
				// A failing file is reported and the walk moves on to the next entry.
				try {
					conversion(nomFichierComplet, dest.getPath()+"/"+nomFichier);
				} catch (ExceptAtlas e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void main(String[] args) {
		// args[0] is the source directory and args[1] the destination.
		new ExportMidMif().verfierRepertoire(args[0], args[1]);
	}

}
