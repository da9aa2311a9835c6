package gls.utils.fichiers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import gls.utils.filtre.MonFiltre;

/**
 * Takes a source, a destination directory and optional extensions from the command line; with
 * fewer than two arguments usage() ends the JVM with status 1, and so does a move that fails.
 */
public class Deplacer {
	/**
	 * destination doit être un répertoire
	 */
	String source,destination;
	List extensions;
	public static void main(String[] args ) {
		if ( args.length<2)
			usage();
		else{
			Deplacer dep=new Deplacer();
			if (!dep.deplacer(args))
				System.exit(1);
		}
	}
	/**
	 * args[0] is the source and args[1] the destination; every later argument is kept as an
	 * extension.
	 */
	public boolean deplacer( String[] args){
		int i;
		source=args[0];
		destination=args[1];
		extensions=new ArrayList();
		for(i=2;i<args.length;i++){
			System.out.println("Extension ajoutee "+args[i]);
			extensions.add(args[i]);
		}
		
		File dir=new File(destination);
		// The destination is created only when it is missing; an existing plain file is reported
		// and left as is.
		if (!dir.exists()) {
			System.out.println("Création du répertoire "+dir.getName());
			dir.mkdir();
		}else if ( !dir.isDirectory()) {
			System.out.println("Ce n'est pas répertoire "+dir.getName());
			return false;
		}
		else if(dir.exists())
			System.out.println("le répertoire existe deja"+dir.getName());
		File repSource = new File(source);
		// les fichiers de la source (ceux des extensions données, s'il y en a) vont dans la destination
		MonFiltre filtre = new MonFiltre(extensions);
		File[] fichiers = repSource.listFiles();
		if (fichiers == null)
			return false;
		boolean ok = true;
		for (File fichier : fichiers)
			if (fichier.isFile() && (extensions.isEmpty() || filtre.accept(fichier)))
				ok &= fichier.renameTo(new File(dir, fichier.getName()));
		return ok;
	}
	private static void usage(){
		System.err.println("Pas le bon nombre de parametres !!!!");
		System.exit(1);
	}

}
