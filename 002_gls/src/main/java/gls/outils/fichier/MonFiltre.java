package gls.outils.fichier;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtre de JFileChooser : les repertoires et les fichiers d'une des extensions donnees (sans
 * tenir compte de la casse).
 */
public class MonFiltre extends FileFilter {

	private final String[] extensions;
	private final String description;

	public MonFiltre(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File fichier) {
		if (fichier.isDirectory())
			return true;
		String nom = fichier.getName().toLowerCase();
		for (String extension : extensions) {
			if (nom.endsWith("." + extension.toLowerCase()))
				return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
