/*
 * Static helpers for the local file system, with no instance state. They open Swing choosers that
 * return the chosen path, list a folder's contents (optionally recursively) filtered by extension
 * and name prefix, and split or rebuild path strings (name, extension, folder, trailing
 * separator). They also delete files or whole folder trees, copy files, read and write objects
 * with Java serialization, and print the keys found in only one of two properties files. Extension
 * filters all come from getFiltre, where null means "no filter", and the chooser and every lister
 * treat a null filter as accepting everything. Failures usually surface as a plain Exception, or
 * are swallowed and turned into false, an empty result or a default value.
 */
package gls.outils.fichier;

import gls.outils.GLS;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Fichier {
	/**
	 * Holds the single instance handed out by instanceOf; every member of the class is static, so
	 * the instance itself carries no data.
	 */
	private static Fichier instance;
	
	/**
	 * Passed straight to JFileChooser.setFileSelectionMode, so the value must match the chooser's
	 * DIRECTORIES_ONLY constant (1); FICHIERS likewise matches FILES_ONLY (0).
	 */
	public static final int REPERTOIRES = 1;
	public static final int FICHIERS = 0;
	
	/**
	 * Both this value and a lone "*" make getFiltre return null, which means no filtering.
	 */
	public static final String TOUT_FICHIERS = "*.*";
	
	public static final String SEPARATEUR_EXTENSION = ";";
	
	public static final String FICHIERS_JPG = "jpg";
	public static final String FICHIERS_JPEG = "jpeg";
	public static final String FICHIERS_BMP = "bmp";
	public static final String FICHIERS_GIF = "gif";
	public static final String FICHIERS_PNG = "png";
	public static final String FICHIERS_XML = "xml";
	
	public static final String[] FICHIERS_IMAGES = {FICHIERS_JPG, FICHIERS_JPEG, FICHIERS_BMP, FICHIERS_GIF, FICHIERS_PNG};
	
	/**
	 * Used by the completerChemin methods to recognise a path that already ends in the platform
	 * separator.
	 */
	public static final String SEPARATEUR_FICHIER = System.getProperty("file.separator");
	

	public static Fichier instanceOf() {
		// The instance is created on the first call and the same one is returned afterwards.
		if (instance == null) instance = new Fichier();
		return instance;
	}
	
	private Fichier() {}
	
	
	public static boolean estUrl(String url) {
		// seules les urls en http:// sont validées
		if (!GLS.estVide(url) && url.startsWith("http://")) {
			try {
				URL obj = new URL(url);
				obj.toURI();
			} catch (MalformedURLException e) {
				return false;
			} catch (URISyntaxException e) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	public final static String choixDossier() throws Exception{
		return choixFichier(null, new File(""), REPERTOIRES, Fichier.getFiltre());
	}
	
	public final static String choixFichier() throws Exception{
		return choixFichier(null, new File(""), FICHIERS, Fichier.getFiltre());
	} 
	
	public final static String choixFichier(File repertoire, String filtre) throws Exception{
		return choixFichier(null, repertoire, FICHIERS, filtre);
	}  
	
	public final static String choixFichier(String filtre) throws Exception{
		return choixFichier(null, new File(""), FICHIERS, filtre);
	} 
	
	public final static String choixFichierImages() throws Exception{
		return Fichier.choixFichierImages(new File(""));
	} 
	
	public final static String choixFichierImages(File repertoire) throws Exception{
		return choixFichier(null, repertoire, FICHIERS, Fichier.getFiltreImages());
	} 

	public final static String choixFichier(Component component, File repertoire, int mode, String description, String filtre) throws Exception {
		return choixFichier(component, repertoire, mode, Fichier.getFiltre(description, filtre));
	}

	public final static String choixFichier(Component component, File repertoire, int mode, String filtre) throws Exception{
		return choixFichier(component, repertoire, mode, Fichier.getFiltre(filtre));
	}  
	

	/**
	 * Opens a modal single-selection dialog and returns the chosen path; a cancelled dialog or an
	 * empty path throws an Exception with no message, so callers must catch it to detect
	 * cancellation.
	 */
	public final static String choixFichier(Component component, File repertoire, int mode, FileNameExtensionFilter filtre) throws Exception {
		JFileChooser fc = new JFileChooser();
		
		// Folder mode ignores the extension filter, and a null filter leaves the chooser showing
		// every file.
		if (mode != REPERTOIRES && filtre != null) {
			fc.setFileFilter(filtre);
		}
	    fc.setMultiSelectionEnabled(false);
	    fc.setCurrentDirectory(repertoire);
	    fc.setFileSelectionMode(mode);
	    int returnVal = fc.showOpenDialog(component);
	    
	    if(returnVal == JFileChooser.APPROVE_OPTION) {
	        String nomFichier = fc.getSelectedFile().getPath();
	        if(nomFichier == null || nomFichier.equals("")) {
				throw new Exception();
			} else {
				// A chosen folder comes back with a trailing "/" added by completerChemin, so the
				// caller can append a file name directly; chosen files are returned unchanged.
				if (mode == REPERTOIRES) {
					return completerChemin(nomFichier);
				}else {
					return nomFichier;
				}
			}
	    } else {
	        throw new Exception();
	    }
	}
	
	public static File[] getFichiers(String cheminDossier) throws Exception {
		File dossier = new File(cheminDossier);
		
		if(Fichier.existe(dossier)) {
			// Returns the entries as File objects, both files and subfolders, not recursive.
			return dossier.listFiles();
		} else {
			throw new Exception("RECUPERATION DES FICHIER IMPOSSIBLE : LE DOSSIER N'EXISTE PAS");
		}
	}

	/**
	 * Returns the entries of the folder whose last modification is at least the given number of
	 * seconds ago; any failure, including a missing folder, is swallowed and yields the list
	 * gathered so far, often empty.
	 */
	public static List<File> getFichiersDatantDePlusDe(String cheminDossier, int dureeEnSeconde) {
		List<File> fichiersAnciens = new ArrayList<File>();
		
		try {
			for(File f : getFichiers(cheminDossier)){
				if(dateDePlusDe(f, dureeEnSeconde)) {
					fichiersAnciens.add(f);
				}
			}
		} catch (Exception e) {}
		
		return fichiersAnciens;
	}

	public static Vector<File> getFichiersFiltresRecursifs(String cheminFichier, String filtreNom, String filtreExtension) throws Exception{
		File fichier = new File(cheminFichier);
		
		if(Fichier.existe(fichier)) {
			return getFichiersFiltresRecursifs(fichier, filtreNom, Fichier.getFiltre(filtreExtension));
		} else {
			throw new Exception("RECUPERATION DES FICHIER IMPOSSIBLE : LE DOSSIER N'EXISTE PAS # " + cheminFichier);
		}
	}

	public static Vector<File> getFichiersFiltres(String cheminFichier, String filtreNom, String filtreExtension) throws Exception{
		File fichier = new File(cheminFichier);
		
		if(Fichier.existe(fichier)) {
			return getFichiersFiltres(fichier, filtreNom, Fichier.getFiltre(filtreExtension));
		} else {
			throw new Exception("RECUPERATION DES FICHIER IMPOSSIBLE : LE DOSSIER N'EXISTE PAS # " + cheminFichier);
		}
	}

	/**
	 * Looks only one level deep: for a folder, each direct child must pass both filters; a single
	 * file is tested itself. filtreNom is matched with startsWith, so an empty prefix accepts
	 * every name and a null prefix fails with a NullPointerException. FileNameExtensionFilter
	 * accepts folders, so a subfolder whose name has the prefix is returned as well.
	 */
	public static Vector<File> getFichiersFiltres(File fichier, String filtreNom, FileNameExtensionFilter filtreExtension) throws Exception{
		Vector<File> fichiers = new Vector<File>();

		if(existe(fichier)) {
			if (fichier.isDirectory()) {
				for(File f : fichier.listFiles()){
					if ((filtreExtension == null || filtreExtension.accept(f)) && f.getName().startsWith(filtreNom)) {
						fichiers.add(f);
					} 
				}
			} else {
				if ((filtreExtension == null || filtreExtension.accept(fichier)) && fichier.getName().startsWith(filtreNom)) {
					fichiers.add(fichier);
				}
			}
		} else {
			throw new Exception("ERREUR LE DOSSIER N'EXISTE PAS");
		}
		
		return fichiers;
	}
	
	/**
	 * Walks the tree depth first. Subfolders are always entered, whatever their name, and only
	 * regular files are tested against the extension and prefix filters, so folders never appear
	 * in the result.
	 */
	public static Vector<File> getFichiersFiltresRecursifs(File fichier, String filtreNom, FileNameExtensionFilter filtreExtension) throws Exception{
		Vector<File> fichiers = new Vector<File>();

		if(existe(fichier)) {
			if (fichier.isDirectory()) {
				for(File f : fichier.listFiles()){
					if (f.isDirectory()) {
						fichiers.addAll(getFichiersFiltresRecursifs(f, filtreNom, filtreExtension));
					} else if ((filtreExtension == null || filtreExtension.accept(f)) && f.getName().startsWith(filtreNom)) {
						fichiers.add(f);
					} 
				}
			} else {
				if ((filtreExtension == null || filtreExtension.accept(fichier)) && fichier.getName().startsWith(filtreNom)) {
					fichiers.add(fichier);
				}
			}
		} else {
			throw new Exception("ERREUR LE DOSSIER N'EXISTE PAS");
		}
		
		return fichiers;
	}

	public static Vector<File> getFichiersRecursifs(String cheminFichier, FileNameExtensionFilter filtre) throws Exception {
		File fichier = new File(cheminFichier);
		
		if(Fichier.existe(fichier)) {
			return getFichiersRecursifs(fichier, filtre);
		} else {
			throw new Exception("RECUPERATION DES FICHIER IMPOSSIBLE : LE DOSSIER N'EXISTE PAS # " + cheminFichier);
		}
	}
	
	/**
	 * Same walk as getFichiersFiltresRecursifs without the name prefix: every non-folder under the
	 * root that passes the extension filter (or any file when the filter is null) is collected.
	 */
	public static Vector<File> getFichiersRecursifs(File fichier, FileNameExtensionFilter filtre) throws Exception{
		Vector<File> fichiers = new Vector<File>();
		if (Fichier.existe(fichier)) {
			if (fichier.isDirectory()) {
				for(File f : fichier.listFiles()){
					if (f.isDirectory()) {
						fichiers.addAll(getFichiersRecursifs(f, filtre));
					} else if (filtre == null || filtre.accept(f)) {
						fichiers.add(f);
					} 
				}
			} else if(filtre == null || filtre.accept(fichier)){
				fichiers.add(fichier);
			}
		} else {
			throw new Exception("ERREUR LE DOSSIER N'EXISTE PAS");
		}
		
		return fichiers;
	}

	public static String[] getCheminsFichiers(String cheminDossier) throws Exception {
		File dossier = new File(cheminDossier);
		
		if(Fichier.existe(dossier)) {
			// File.list gives bare entry names, not full paths; join them with the folder path
			// before opening them.
			return dossier.list();
		} else {
			throw new Exception("RECUPERATION DES FICHIER IMPOSSIBLE : LE DOSSIER N'EXISTE PAS");
		}
	}

	public static FileNameExtensionFilter getFiltreImages() {
		return new FileNameExtensionFilter("Fichiers Images", FICHIERS_JPG, FICHIERS_JPEG, FICHIERS_BMP, FICHIERS_GIF, FICHIERS_PNG);
	}
	
	public static FileNameExtensionFilter getFiltre() {
		return getFiltre("Tous fichiers", TOUT_FICHIERS);
	}
	
	public static FileNameExtensionFilter getFiltre(String filtre) {
		return getFiltre("Fichiers "+filtre, filtre);
	}
	
	/**
	 * For example getFiltre("Fichiers xml", "xml") builds a real filter, while a null, "*" or
	 * "*.*" filter returns null, which means no filtering to the chooser and the listers. Only one
	 * extension fits per call; a string joined with SEPARATEUR_EXTENSION is not split here.
	 */
	public static FileNameExtensionFilter getFiltre(String description, String filtre) {
		if (filtre == null || filtre.equals("*") || filtre.equals(TOUT_FICHIERS)) {
			return null;
		} 
		return new FileNameExtensionFilter(description, filtre);
	}
	
	public static FileNameExtensionFilter getFiltreXML() {
		return new FileNameExtensionFilter("Fichiers XML", FICHIERS_XML);
	}
	
	/**
	 * Returns false for a file that does not exist, even when its name has an image extension.
	 */
	public static boolean estImage(File fichier) {
		if (fichier != null && fichier.exists()){
			return estImage(fichier.getName());
		}
		return false;
	}
	
	public static boolean estImage(String nomFichier) {
		if (nomFichier == null || nomFichier.equals("")){
			return false;
		}
		for (String extensionImage : FICHIERS_IMAGES) {
			// Matches on the suffix only, case-insensitively: "PHOTO.JPG" is an image, and so is a
			// name such as "notjpg" that merely ends with the letters.
			if (nomFichier.toLowerCase().endsWith(extensionImage.toLowerCase())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Appends "/" unless the path already ends with "/" or the platform separator; for example
	 * "dir" becomes "dir/" and "dir/" is unchanged. Null or empty paths are returned as given.
	 */
	public static String completerChemin(String chemin){
		if (!GLS.estVide(chemin)){
			if( !(chemin.substring(chemin.length() -1).equals(SEPARATEUR_FICHIER)) 
					&& !(chemin.substring(chemin.length() -1).equals("/")) ){
				chemin += "/";
			}
		}
		return chemin;
	}
	
	/**
	 * Same check as completerChemin, but the separator appended is the platform one, so "dir"
	 * becomes "dir\" on Windows.
	 */
	public static String completerCheminSystemSeparator(String chemin){
		if (!GLS.estVide(chemin)){
			if( !(chemin.substring(chemin.length() -1).equals(SEPARATEUR_FICHIER)) 
					&& !(chemin.substring(chemin.length() -1).equals("/")) ){
				chemin += SEPARATEUR_FICHIER;
			}
		}
		return chemin;
	}
	
	public static String getExtension(String fichier){
		// Uses the last dot, so "archive.tar.gz" gives "gz"; with no dot the result is an empty
		// string.
		int indexExtension = fichier.lastIndexOf(".");
		if (indexExtension == -1){
			return "";
		}
		return fichier.substring(indexExtension +1);
	}
	
	public static String getNom(File fichier) {
		return getNom(fichier.getPath());
	}
	
	/**
	 * Returns the name without folder or extension. For "C:\dir\photo.jpg", backslashes become
	 * "/", the last slash is at 6 and the dot at 12, giving "photo". A dot before the last slash
	 * is ignored: "a/b.c/d" gives "d". An existing folder keeps its full name, dots included.
	 */
	public static String getNom(String fichier) {
		if (!GLS.estVide(fichier)) {
			File tmpFichier = new File(fichier);
			
			if (! tmpFichier.isDirectory()) {
				fichier = fichier.replace("\\", "/");
				int indexSlash = fichier.lastIndexOf("/");
				int indexAntiSlash = fichier.lastIndexOf("\\");
				int indexExtension = fichier.lastIndexOf(".");
				
				int index = Math.max(indexSlash, indexAntiSlash);
				
				if (indexExtension > index){
					return fichier.substring(index +1 , indexExtension);
				}
				return fichier.substring(index +1);
			} else {
				return tmpFichier.getName();
			}
		}
		return "";
	}
	
	public static String changerExtension(String fichier, String extension) {
		// Rebuilds the path from getRepertoire, getNom and the new extension: "a/b/c.txt" with
		// "xml" gives "a/b/c.xml". A path with no folder part gets no prefix.
		return getRepertoire(fichier).concat(getNom(fichier)).concat(".").concat(extension);
	}
	
	/**
	 * Cuts the path at its last slash or backslash and adds a trailing "/": "a/b/c.txt" gives
	 * "a/b/". An existing folder is returned whole with "/" appended, and a bare file name gives
	 * an empty string.
	 */
	public static String getRepertoire(String nomFichier) {
		String repertoireChoix = "";
		File fichier = new File(nomFichier);
		
		if (!GLS.estVide(nomFichier)) {
			if (!fichier.isDirectory()){
				int indexSlash = nomFichier.lastIndexOf("/");
				int indexAntiSlash = nomFichier.lastIndexOf("\\");
				
				if (indexSlash != -1 || indexAntiSlash != -1){
					repertoireChoix = completerChemin(nomFichier.substring(0,Math.max(indexSlash, indexAntiSlash)));
				}
			} else {
				repertoireChoix = completerChemin(nomFichier);
			}
		}
		return repertoireChoix;
	}
	
	public static void effacerFichiers(String dossier) {
		if (!GLS.estVide(dossier)) {
			Fichier.effacerFichiers(new File(dossier));
		}
	}
	
	/**
	 * Deletes only the regular files directly inside the folder; subfolders and their contents are
	 * left in place.
	 */
	public static void effacerFichiers(File dossier){
		if (dossier != null && dossier.exists()) {
			Fichier.effacerFichiers(dossier.listFiles());
		} 
	}
	
	public static void effacerFichiers(File[] fichiers) {
		if (fichiers != null) {
			for (File fichier : fichiers) {
				effacerFichier(fichier);
			}
		}
	}
	
	public static void effacerFichiers(List<File> fichiers) {
		if (fichiers != null) {
			for (File fichier : fichiers) {
				effacerFichier(fichier);
			}
		}
	}
	
	/**
	 * Only regular files are deleted; a folder or a missing path is ignored, and the boolean
	 * result of delete is dropped.
	 */
	public static void effacerFichier(File fichier) {
		if (fichier != null && fichier.isFile()) {
			try{
				fichier.delete();
			} catch (Exception e) {
			}
		}
	}
	
	public static void effacerFichier(String fichier) {
		if (!GLS.estVide(fichier)) {
			Fichier.effacerFichier(new File(fichier));
		}
	}
	
	public static void effacerDossiers(String dossier) {
		if (!GLS.estVide(dossier)) {
			Fichier.effacerDossiers(new File(dossier));
		}
	}
	
	/**
	 * Deletes every entry inside the folder, recursing into subfolders, but keeps the folder
	 * itself; each child's result is ignored, so one failure does not stop the others.
	 */
	public static void effacerDossiers(File dossier){
		if (dossier != null && dossier.exists()) {
			Fichier.effacerDossiers(dossier.listFiles());
		} 
	}
	
	public static void effacerDossiers(File[] fichiers) {
		if (fichiers != null) {
			for (File fichier : fichiers) {
				effacerDossier(fichier);
			}
		}
	}
	
	public static void effacerDossiers(List<File> fichiers) {
		if (fichiers != null) {
			for (File fichier : fichiers) {
				effacerDossier(fichier);
			}
		}
	}
	
	/**
	 * Deletes depth first, because File.delete removes only empty folders. The first child that
	 * cannot be deleted stops the walk and returns false, and entries already removed stay
	 * removed. The final result is that of deleting the folder itself.
	 */
	public static boolean effacerDossier(File dossier) {
		if (dossier.isDirectory()) {
			String[] children = dossier.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = effacerDossier(new File(dossier, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dossier.delete();
	}
	
	public static void effacerDossier(String fichier) {
		if (!GLS.estVide(fichier)) {
			Fichier.effacerDossier(new File(fichier));
		}
	}
	
	/**
	 * Removes one file or one empty folder; the outcome is not reported.
	 */
	public static void effacer(File chemin) {
		if (chemin != null) {
			try{
				chemin.delete();
			}catch (Exception e) {}
		}
	}
	
	public static boolean verifierDossier(String nomDossier) {
		// The path gets a trailing "/" first, which File ignores when building the path.
		return verifierDossier(new File(completerChemin(nomDossier)));
	}
	
	public static boolean existe(String fichier) {
		return existe(new File(fichier));
	}
	
	public static boolean existe(File fichier) {
		if (fichier != null && fichier.exists()) {
			return true;
		}
		return false;
	}
	
	public static long getTaille(String fichier) {
		return getTaille(new File(fichier));
	}
	
	public static long getTaille(File fichier) {
		if (fichier != null && fichier.exists()) {
			return fichier.length();
		}
		return -1;
	}
	
	public static boolean dateDeMoinsDe(String nomFichier, int dureeEnSeconde) {
		return !dateDePlusDe(new File(nomFichier), dureeEnSeconde);
	}
	
	public static boolean dateDePlusDe(File fichier, int dureeEnSeconde) {
		// The file counts as old when its last modification plus the duration has been reached.
		// For example, modified at 1,000,000 ms with 60 s gives 1,060,000; at a current time of
		// 1,050,000 that is still in the future, so the result is false. The 1000L forces long
		// arithmetic so large durations do not overflow int. A missing file has lastModified 0, so
		// it always counts as old for any reasonable duration.
		if ((fichier.lastModified() + (dureeEnSeconde * 1000L)) > GregorianCalendar.getInstance().getTimeInMillis()) {
			return false;
		} 
		return true;
	} 
	
	
	
	/**
	 * Creates any missing folders along the path with mkdirs. An existing path is reported as true
	 * whether it is a folder or a file, and null gives false.
	 */
	public static boolean verifierDossier(File dossier){
		boolean verification;
		if (dossier != null){
			if (!dossier.exists()) {
				try {
					verification = dossier.mkdirs();
				} catch (Exception e) {
					verification = false;
				}
			}else 	 {
				verification = true;
			}
		} else {
			verification = false;
		}
		return verification;
	}
	
	public static boolean copier(String fichierSource, String fichierDestination) throws Exception {
		return copier(fichierSource, fichierDestination, false);
	}
	
	@SuppressWarnings("resource")
	public static boolean copier(String fichierSource, String fichierDestination, boolean copieTemporaire) throws Exception {
		boolean resultat = false;
		
		String extensionTmp;
		if ( copieTemporaire ){
			extensionTmp = ".tmp";
		} else {
			extensionTmp = "";
		}
		
		FileChannel in = null, out = null;
		
		try {
			in = new FileInputStream(fichierSource).getChannel();
			out = new FileOutputStream(fichierDestination + extensionTmp).getChannel();
				// Copies from offset 0 for the whole source size in one transferTo call, writing
				// into the channel opened on the (possibly temporary) destination.
				in.transferTo(0, in.size(), out);
			resultat = true;
		} catch (Exception e) {
			throw e;
		} finally {
			if (in != null){
				try {
					in.close();
				} catch (IOException e) {}
			}
			if (out != null){
				try {
					out.close();
				} catch (IOException e) {}
			}
		}
		
		if ( resultat && copieTemporaire) {
			File fichierTemporaire = new File(fichierDestination + extensionTmp);
			try {
				resultat = fichierTemporaire.renameTo(new File(fichierDestination));
			} catch (Exception e) {
				resultat = false;
			}
			// When the rename fails, the temporary file is deleted and false is returned, so no
			// ".tmp" file is left behind.
			if (!resultat) {
				fichierTemporaire.delete();
			}
		}
		
		return resultat;
	}
	
	/**
	 * Copies in 512 KiB chunks until read returns -1. I/O errors are shown in an error dialog and
	 * reported as false rather than thrown.
	 */
	public static boolean copier(File source, File destination) throws Exception {
		boolean resultat = false;

		FileInputStream sourceFile = null;
		FileOutputStream destinationFile = null;

		try {
			// Creates the destination if it is absent; the FileOutputStream opened next truncates
			// any existing content.
			destination.createNewFile();
			sourceFile = new FileInputStream(source);
			destinationFile = new FileOutputStream(destination);
			byte buffer[] = new byte[512 * 1024];
			int nbLecture;

			while ((nbLecture = sourceFile.read(buffer)) != -1) {
				destinationFile.write(buffer, 0, nbLecture);
			}

			resultat = true;
		} catch (FileNotFoundException f) {
			JOptionPane.showMessageDialog(null, f.toString(), "Erreur", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e.toString(), "Erreur", JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				sourceFile.close();
			} catch (Exception e) {}
			try {
				destinationFile.close();
			} catch (Exception e) {}
		}
		return resultat;
	}
	
	/**
	 * Writes the object with Java serialization, replacing the file's content; it must be
	 * Serializable or writeObject throws. If the first open fails, one more attempt is made with
	 * the same path, and its error propagates.
	 */
	public static void serialise(String fichier, Object objet) throws Exception {
		FileOutputStream sortie = null;
		
		try {
			sortie = new FileOutputStream(fichier);
		} catch (IOException e) {
			try {
				@SuppressWarnings("unused")
				File fichierCree = new File(fichier);
				sortie = new FileOutputStream(fichier);
			} catch (Exception ex){
				throw ex;
			}
		}
		
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(sortie);
			oos.writeObject(objet);
			oos.flush();
		} finally {
			if (oos != null) {
				oos.close();
			}
			sortie.close();
		}
	}
	
	/**
	 * Reads one serialized object; the caller must cast it, and every error (missing file, unknown
	 * class, corrupt stream) propagates after the input stream is closed.
	 */
	public static Object deserialise(String fichier) throws Exception {
		FileInputStream entree = new FileInputStream(fichier);
		try {
			ObjectInputStream ois = new ObjectInputStream(entree);
			Object objet = ois.readObject();
			ois.close();
			return objet;
		} finally {
			entree.close();
		}
	}

	public static <T> T deserialise(String fichier, Class<T> clazz) throws Exception {
		return deserialise(fichier, clazz, null);
	}

	@SuppressWarnings("unchecked")
	public static <T> T deserialise(String fichier, Class<T> clazz, T defaut) {
		FileInputStream entree = null;
		try {
			entree = new FileInputStream(fichier);
			ObjectInputStream ois = new ObjectInputStream(entree);
			Object objet = ois.readObject();
			ois.close();
			return (T) objet;
		} catch (Exception e) {
			return defaut;
		} finally {
			if (entree != null) {
				try {
					entree.close();
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Asks for the two files one after the other; cancelling either dialog ends the method
	 * silently.
	 */
	public static void comparerFichierProperties() {
		String fichier1, fichier2;
		try {
			fichier1 = choixFichier();
			fichier2 = choixFichier();
		} catch (Exception e) {
			return;
		}
		comparerFichierProperties(fichier1, fichier2);
	}

	/**
	 * Loads both files through FichierCONFIG and collects, in each direction, the keys listed by
	 * getChamps that the other file lacks. Each missing key is printed with its value taken from
	 * the file that has it.
	 */
	public static void comparerFichierProperties(String fichier1, String fichier2) {
		FichierCONFIG f1 = new FichierCONFIG(fichier1);
		FichierCONFIG f2 = new FichierCONFIG(fichier2);

		List<String> pasDansF2 = new ArrayList<>();
		List<String> pasDansF1 = new ArrayList<>();


		for (Object champ: f1.getChamps()) {
			if (!GLS.estDansLaListe(f2.getChamps(), champ)) {
				pasDansF2.add(GLS.getString(champ));
			}
		}
		for (Object champ: f2.getChamps()) {
			if (!GLS.estDansLaListe(f1.getChamps(), champ)) {
				pasDansF1.add(GLS.getString(champ));
			}
		}

		System.out.println("-+----");
		System.out.println("champs pas dans fichier 1 " + fichier1);
		for (String champ: pasDansF1) {
			System.out.println(champ + "=" + f2.getString(champ));
		}

		System.out.println("-+----");
		System.out.println("champs pas dans fichier 2 " + fichier2);
		for (String champ: pasDansF2) {
			System.out.println(champ + "=" + f1.getString(champ));
		}
	}
	
	/**
	 * Compares two properties files at fixed paths and ignores any exception.
	 */
	public static void main(String... strings) {
		try {
			comparerFichierProperties("D:/projets/commercial/prismcentral.properties", "D:/projets/commercial/prismcentral-.properties");
		}catch (Exception e){
			
		}
	}
}
