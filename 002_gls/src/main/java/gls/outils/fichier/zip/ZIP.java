package gls.outils.fichier.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Creation d'archives zip.
 */
public class ZIP {

	/**
	 * Regroupe les fichiers (chemins complets) dans l'archive chemin/nom.extension ; chaque
	 * fichier y porte son seul nom.
	 */
	public static File zipper(List<String> fichiers, String chemin, String nom, String extension) throws Exception {
		File zip = new File(chemin, nom + "." + extension);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String fichier : fichiers) {
				File f = new File(fichier);
				if (f.getCanonicalPath().equals(zip.getCanonicalPath()))
					continue;
				out.putNextEntry(new ZipEntry(f.getName()));
				Files.copy(f.toPath(), out);
				out.closeEntry();
			}
		}
		return zip;
	}
}
