/*
 * Writes a ".prj" project file for one map folder, cheminParametres + nomCarto + "/carto/".
 * genererFichierProjet lists the .ctr and .don files with the two FiltreCarto filters and stops if
 * their counts differ or if a .ctr has no .don with the same base name, which aunFichierDON
 * checks. It then replaces any existing project file with a header, comma-separated .don and .ctr
 * name lists, two empty lines and a "route," line. Failures are logged or printed and end the
 * method without throwing. A failure during writing closes and deletes the partial file.
 */
package gls.outils.ui.carto;

import gls.outils.fichier.MonFichier;

import java.io.File;
import java.io.FilenameFilter;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class GenerateurFichierProjet implements ConstantesCarto {

	private static final Logger LOG = Logger.getLogger(GenerateurFichierProjet.class);

	/**
	 * The empty prefix accepts every name, and the extension is compared in lower case, so "A.CTR"
	 * also passes.
	 */
	private final FiltreCarto filtreCartoCTR = new FiltreCarto("", ".ctr");
	private final FiltreCarto filtreCartoDON = new FiltreCarto("", ".don");

	private String cheminParametres;
	private String nomCarto;

	public GenerateurFichierProjet(String cheminParametresPasse,
			String nomCartoPasse) {
		this.cheminParametres = cheminParametresPasse;
		this.nomCarto = nomCartoPasse;
	}

	private String getNomFichierSansExtension(String nomFichier) {
		// Drops the last four characters, the length of ".ctr" or ".don", so "zone1.don" becomes
		// "zone1".
		return nomFichier.substring(0, nomFichier.length() - 4);
	}

	/**
	 * Linear scan that stops at the first case-sensitive base-name match. An empty array gives
	 * false, because fin is already true before the loop.
	 */
	private boolean aUnFichierDON(File[] fichiersDON, File fichierCTR) {
		boolean trouve = false;
		boolean fin = false;
		int i = 0;
		String nomFichierCTR = null;
		String nomFichierDONCourant = null;
		nomFichierCTR = getNomFichierSansExtension(fichierCTR.getName());
		fin = i == (fichiersDON.length);
		while (!trouve && !fin) {
			nomFichierDONCourant = getNomFichierSansExtension(fichiersDON[i]
					.getName());
			System.out.println("+--> Fichier CTR " + nomFichierCTR
					+ " -- Fichier DON Courant - " + nomFichierDONCourant);
			if (nomFichierCTR.equals(nomFichierDONCourant)) {
				trouve = true;
			}
			i++;
			fin = i == (fichiersDON.length);
		}
		return trouve;
	}

	/**
	 * Genere le fichier projet dans le dossier carto.<br>
	 * Verifie d'abord que le dossier contient autant de fichiers contour
	 * (.ctr) que de fichiers .don, et que chaque contour a son fichier .don.
	 */
	public void genererFichierProjet() {
		MonFichier fichierProjet = null;
		File dossierCarto = null;
		String erreur = "";
		// cheminParametres is joined with no separator, so it must end with one: "/data/" and
		// "nord" give "/data/nord/carto/".
		String cheminFichiers = this.cheminParametres.concat(this.nomCarto)
				.concat("/carto/");
		try {
			LOG.debug("+ Creation fichier projet " + cheminFichiers + " -- "
					+ GregorianCalendar.getInstance().getTime().toString()
					+ '\r');
		} catch (Exception ey) {
			System.out.println("#--> ERREUR ECRITURE FICHIER");
			return;
		}
		try {
			// Creating a File does not touch the disk. Whether the folder exists is decided by
			// isDirectory below.
			dossierCarto = new File(cheminFichiers);
		} catch (Exception e) {
			dossierCarto = null;
			try {
				LOG
						.debug("# ERREUR OUVERTURE DOSSIER CARTO PROJET # "
								+ e.toString() + '\r');
			} catch (Exception ey) {
			}
			return;
		}
		if (dossierCarto != null) {
			if (dossierCarto.isDirectory()) {
				File[] fichiersCartoCTR = null;
				File[] fichiersCartoDON = null;
				int nbFichiersCTR = 0;
				int nbFichiersDON = 0;
				int i;
				boolean erreur2 = false;
				try {
					// listFiles returns null if the folder cannot be read. The .length access then
					// throws, and the outer catch logs the error and returns.
					fichiersCartoCTR = dossierCarto.listFiles(filtreCartoCTR);
					nbFichiersCTR = fichiersCartoCTR.length;
					fichiersCartoDON = dossierCarto.listFiles(filtreCartoDON);
					nbFichiersDON = fichiersCartoDON.length;
					System.out.println("! Nombre de fichiers carto -- DON = "
							+ nbFichiersDON + " -- CTR = " + nbFichiersCTR);
					LOG.debug("! Nombre de fichiers carto -- DON = "
							+ nbFichiersDON + " -- CTR = " + nbFichiersCTR
							+ '\r');
					// A count mismatch means some contour or data file cannot be paired, so
					// nothing is written.
					if (nbFichiersCTR != nbFichiersDON) {
						try {
							LOG
									.debug("# LE NOMBRE DE FICHIER DON N'EST PAS LE MEME QUE CELUI DES CTR # "
											+ cheminFichiers
											+ " --- CTR "
											+ nbFichiersCTR
											+ " --- DON "
											+ nbFichiersDON
											+ '\r');
						} catch (Exception exx) {
						}
						// ****** Fin de la methode ******
						return;
					}
					// Fichiers CTR x Fichiers DON
					for (i = 0; i < nbFichiersCTR; i++) {
						if (!aUnFichierDON(fichiersCartoDON,
								fichiersCartoCTR[i])) {
							try {
								LOG
										.debug("# ERREUR LE FICHIER CONTOUR "
												+ fichiersCartoCTR[i].getName()
												+ " N'A PAS DE FICHIER DON"
												+ '\r');
								// ****** Fin de la methode ******
								return;
							} catch (Exception ex2) {
								// ****** Fin de la methode ******
								return;
							}
						}
					}
					// Le nom du fichier projet dans le dossier Carto
					String nomFichierProjet = this.cheminParametres
							+ this.nomCarto + "/carto/" + this.nomCarto + ".prj";
					String ligneCartoFichierDON = "";
					String ligneCartoFichierCTR = "";
					String ligneCartoMemoireDON = "";
					String ligneCartoMemoireCTR = "";
					LOG.debug("# VERIFICATION DON CTR OK ! " + this.nomCarto);
					System.out.println("+--> ECRITURE DU FICHIER PROJET");
					try {
						// The old file is removed so the new content does not mix with earlier
						// output.
						if (MonFichier.existe(nomFichierProjet)) {
							MonFichier.supprimer(nomFichierProjet);
						}
					} catch (Exception e) {
						erreur = new String("#--> ERREUR SUPPRESSION FICHIER");
						System.out.println(erreur);
						return;
					}
					fichierProjet = new MonFichier(nomFichierProjet, 1);
					fichierProjet.ecrire("atlasprj\r");
					fichierProjet.ecrire(this.cheminParametres + this.nomCarto
							+ "/carto/" + "\r");
					fichierProjet.ecrire(this.nomCarto + "\r");
					fichierProjet.ecrire("\r");
					// Both name lists are built from the .don base names, and the last name is
					// added after the loop with no trailing comma. For a.don and b.don this gives
					// "a.don,b.don" and "a.ctr,b.ctr". With no files at all, index 0 is out of
					// range, and the catch deletes the partial file.
					for (i = 0; i < (nbFichiersDON - 1); i++) {
						String nomFichier = getNomFichierSansExtension(fichiersCartoDON[i]
								.getName());
						ligneCartoFichierDON += nomFichier + ".don,";
						ligneCartoFichierCTR += nomFichier + ".ctr,";
					}
					String nomFichier = getNomFichierSansExtension(fichiersCartoDON[i]
							.getName());
					ligneCartoFichierDON += nomFichier + ".don";
					ligneCartoFichierCTR += nomFichier + ".ctr";
					fichierProjet.ecrire(ligneCartoFichierDON + '\r');
					// The two Memoire lines are never filled, so they are written as empty lines.
					fichierProjet.ecrire(ligneCartoMemoireDON + '\r');
					fichierProjet.ecrire(ligneCartoFichierCTR + '\r');
					fichierProjet.ecrire(ligneCartoMemoireCTR + '\r');
					fichierProjet.ecrire("route,");
					// For three files this writes "route,1,1,0,2,2,0,3,3,0". i leaves the loop
					// equal to nbFichiersDON for the last triple, which has no trailing comma or
					// line end.
					for (i = 1; i < nbFichiersDON; i++) {
						fichierProjet.ecrire(i + "," + i + ",0,");
					}
					fichierProjet.ecrire(i + "," + i + ",0");
					fichiersCartoDON = null;
					fichiersCartoCTR = null;
				} catch (Exception e) {
					// fichierProjet is non-null only if the file was created, so a failure before
					// creation has nothing to close or delete.
					if (fichierProjet != null) {
						try {
							fichierProjet.fermer();
							MonFichier.supprimer(this.cheminParametres
									+ this.nomCarto + "/carto/" + this.nomCarto
									+ ".prj");
						} catch (Exception ef) {
						}
					}
					dossierCarto = null;
					fichiersCartoDON = null;
					fichiersCartoCTR = null;
					try {
						LOG.debug("# ERREUR LISTAGE FICHIERS # "
								+ e.toString() + '\r');

					} catch (Exception ey) {
					}
					return;
				}
				try {
					LOG
							.debug("+ Fin du traitement du fichier projet -- "
									+ GregorianCalendar.getInstance().getTime()
											.toString() + '\r');
				} catch (Exception ey) {
					erreur = new String("#--> ERREUR ECRITURE FICHIER");
					System.out.println(erreur);
				}
				try {
					// Reached only after the writes succeeded, because every failure path above
					// returns first.
					fichierProjet.fermer();
				} catch (Exception e) {
					erreur = new String("#--> ERREUR FERMETURE FICHIERS");
					System.out.println(erreur);
				}
			} else {
				dossierCarto = null;
				try {
					LOG.debug("# LE CHEMIN SPECIFIE NE DESIGNE PAS UN DOSSIER # "
							+ cheminFichiers + '\r');
				} catch (Exception e) {
				}
				return;
			}
		} else {
			try {
				LOG.debug("# LE CHEMIN N'EST PAS VALIDE # " + cheminFichiers
						+ '\r');
			} catch (Exception e) {
			}
		}
	}

	// ------------------- Filtre pour fichier carto --------------------------

	class FiltreCarto implements FilenameFilter {
		private String filtreDebutFichier;
		private String filtreExtensionFichier;

		public FiltreCarto(String debutFichier, String extensionFichier) {
			filtreDebutFichier = debutFichier;
			filtreExtensionFichier = extensionFichier.toLowerCase();
		}

		@Override
		public boolean accept(File file, String name) {
			// The prefix test is case-sensitive, unlike the extension test.
			if (name.startsWith(filtreDebutFichier)
					&& name.toLowerCase().endsWith(filtreExtensionFichier)) {
				return true;
			}
			return false;
		}
	}

}
