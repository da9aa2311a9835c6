/*
 * Accepts directories and any file whose name ends, ignoring case, with one of a list of extension
 * strings; the list is given directly, copied from a Vector, or started empty and filled through
 * addExtension.
 */
package outils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MonFiltre implements FileFilter {
	
	List extensions;

	public MonFiltre(List extensions){
		this.extensions=extensions;
	}
	public MonFiltre(Vector extensions){
		this(new ArrayList());
		int taille=extensions.size();
		for (int i=0;i<taille;i++) this.addExtension((String)extensions.elementAt(i));
	}
	
	public MonFiltre(){
		this(new ArrayList());
	}
	
	public void addExtension(String extension){
		extensions.add(extension);
	}
	
	@Override
	public  boolean accept(File file) {
		System.out.println("Fichier a accepter: "+file.getPath());
		if (file.isDirectory()) { return true; }
		int taille=extensions.size();
		for (int i=0;i<taille;i++){
			// This is a plain suffix test, so "jpg" also matches "photo.xjpg"; with an empty list
			// only directories pass.
			if (file.getName().toLowerCase().endsWith(((String)extensions.get(i)).toLowerCase())) { return true; }
		}
		return false;
	}
	
}
