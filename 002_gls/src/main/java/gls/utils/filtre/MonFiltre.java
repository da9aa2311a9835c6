/*
 * Accepts every directory, and a file only when its name ends with a listed extension
 * (case-sensitive); with an empty list only directories pass.
 */
package gls.utils.filtre;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class MonFiltre implements FileFilter {
	List extensions;

	/**
	 * Keeps the caller's list itself, so addExtension also changes that list.
	 */
	public MonFiltre(List extensions) {
		this.extensions = extensions;
	}

	public MonFiltre() {
		this(new ArrayList());
	}

	public void addExtension(String extension) {
		extensions.add(extension);
	}

	public boolean accept(File file) {

		if (file.isDirectory())
			return true;
		int taille = extensions.size();
		for (int i = 0; i < taille; i++) {
			/* on verifie si l'extension est reconnue*/
			if ((file.getName()).endsWith((String) extensions.get(i)))
				return true;
		}
		
		return false;
	}
}
