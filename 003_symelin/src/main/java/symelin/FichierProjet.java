package symelin;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Reads a project file, line by line: 1 header ("atlasprj" or "atlasprjv2"), 2 folder path, 3
 * project name, 4 one-line comment, 5 data files, 6 in-memory data names, 7 contour files, 8
 * in-memory contour names, then for v2 only a raster list, then one line per theme up to end of
 * file. Lists are comma separated.
 */
public class FichierProjet {
    protected static Logger logger = Logger.getLogger(FichierProjet.class);
	// Nom du projet
	private String  nom;
	// Chemin acces fichiers determinant le projet
	private String  chemin;
	// Commentaire sur le projet (1 ligne)
	private URL  commentaire;
	// Sous ensemble de FichierCont
	private FichierCont[] tabcont;
	// Sous ensemble de FichierDon
	private IFichierDon[]  tabdon;
	// Liste des themes du projet
	private Theme[]    tabthem;
	// Liste des chemins des fichiers raster du projet
	private String[]  tabRaster;

	// ----------------------------------
	//  A partir d'acces au fichier local, definit un projet
	// ----------------------------------
	public FichierProjet(String nomfic)
	                     throws ExceptAtlas {
		int i, j, k, nbthemes;
		int nbcont, nbdon, nbparties;
		int nomcont, nomdon, nomcentres;
		int nbdouble;

		// nom fichier projet
		String  fiprj =nomfic;

		File f        =new File(fiprj);
		String orig   ="FichierProjet";
		String[] aut  =new String[5000];
		BufferedReader ibr = null;
		try {
			//verif si fichier projet existe
			if (!f.exists()) {

				throw (new ExceptAtlas(orig,
				                       "Recherche fichier",
				                       "Fichier "+fiprj
				                       +" inconnu"));
			}
			ibr =new BufferedReader(
			                                new FileReader(fiprj),
			                                6000);

			//1ERE LIGNE: TOUJOURS ATLASPRJ OU ATLASPRJV2
			String ligne  ="";
			ligne        =ibr.readLine();
			if (ligne == null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Le fichier est vide"));
			}
			// Exact, case-sensitive match with no trimming, so a header with trailing spaces is
			// rejected as not a project file.
			if (ligne.compareTo("atlasprj")!= 0 && ligne.compareTo("atlasprjv2")!= 0) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Le fichier n'est pas de type projet"));
			}
			// The header is kept because ligne is reused below, and only "atlasprjv2" has the
			// raster line between the contours and the themes.
			String version = ligne;

			//Acces aux info du projet
			//chemin d'acces aux fichiers du projet
			chemin=ibr.readLine()+"/";
			if (chemin==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Chemin du dossier du projet non trouvé"));
			}
			nom=ibr.readLine();
			if (nom==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Nom du projet non trouvé"));
			}
			// The comment line is read only to skip it; commentaire is always left null in this
			// class.
			ligne    = ibr.readLine();
			commentaire=null;


			//recherche de tous les fichiers de donnees
			//
			ligne=ibr.readLine();
			//liste s'il y a des fichiers
			if (ligne==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des fichiers données du projet absente"));
			}
			// nb de fichiers de donnees

			StringTokenizer st=new StringTokenizer(ligne,",");

			// StringTokenizer skips empty tokens, so "a,,b" counts 2 and an empty line gives no
			// entries; empty lists are accepted here.
			nbdon = st.countTokens();

			//liste des fichiers de donnees en memoire
			//
			String ligneDon=ibr.readLine();
			//liste s'il y a des fichiers
			if (ligneDon==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des fichiers données du projet absente"));
			}
			// nb de fichiers de donnees en memoire

			StringTokenizer stDon=new StringTokenizer(ligneDon,",");

			nbdouble = stDon.countTokens();

			// creation tableau de FichierDon -> memoire + fichier
			tabdon=new IFichierDon[nbdon+nbdouble];

			i = 0;
			while (st.hasMoreTokens()) {
				String fichierDon=st.nextToken();
				// chemin already ends with "/", so the list holds names relative to the project
				// folder.
				tabdon[i] = new FichierDonFichierString(chemin+fichierDon);
				i++;
			}
			int n = nbdon;
			while (stDon.hasMoreTokens()) {
				String fichierDon=stDon.nextToken();
				tabdon[n] = new FichierDonMemoire(fichierDon);
				n++;
			}


			//**************************************************************
			//recherche fichiers de contours
			//
			ligne=ibr.readLine();
			//liste s'il y a des fichiers
			if (ligne==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des contours du projet absente"));
			}
			// nb de fichiers de contour (fichier)
			st=new StringTokenizer(ligne,",");
			nbcont=st.countTokens();
			// liste des fichiers de contours (memoire)
			String ligneCont=ibr.readLine();
			//liste s'il y a des fichiers
			if (ligneCont==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des contours du projet absente"));
			}
			// nb de fichiers de contours en memoire

			StringTokenizer stCont=new StringTokenizer(ligneCont,",");

			nbdouble = stCont.countTokens();

			// creation tableau de FichierCont (fichier + memoire)
			tabcont=new FichierCont[nbcont+nbdouble];
			i = 0;
			while (st.hasMoreTokens()) {
				String fichierCont=st.nextToken();
				tabcont[i] = new FichierContFichierString(chemin+fichierCont);
				logger.debug("chargement de la couche n°" + i);
				i++;
			}
			n = nbcont;
			while (stCont.hasMoreTokens()) {
				String fichierCont=stCont.nextToken();
				tabcont[n] = new FichierContMemoire(fichierCont);
				n++;
			}

			// ***************************************************
			// CHARGEMENT S2Raster
			//
			if (version.compareTo("atlasprjv2")== 0){
				// liste des fichiers s2raster (raster aux format S2raster)
				String ligneRaster=ibr.readLine();
				// If a v2 file ends here, tabRaster stays null and getNbRaster returns 0.
				if (ligneRaster!=null) {

					// nb de fichiers de raster
					st=new StringTokenizer(ligneRaster,",");
					nbdouble = st.countTokens();

					// creation tableau des rasters
					tabRaster=new String[nbdouble];
					i = 0;
					while (st.hasMoreTokens()) {
						String fichierRaster=st.nextToken();
						tabRaster[i] = new String(chemin+fichierRaster);
						logger.debug("chargement de la couche n°" + i);
						i++;
					}
				}
			}
			//**************************************************************
			//recherche themes et cree le tableau
			//
			nbthemes=0;
			ligne=ibr.readLine();
			while (ligne != null) {
				// aut holds at most 5000 theme lines; one more raises an index error that ends in
				// the "Autre Exception" catch.
				aut[nbthemes]=ligne;
				ligne=ibr.readLine();
				nbthemes++;
			}
			//sur nombre de theme
			if (nbthemes == 0) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Le projet ne comporte aucun thème"));
			}
			tabthem=new Theme[nbthemes];

			// creation lien fichiers donnees/attributs
			for (k=0; k<nbthemes; k++) {
				st=new StringTokenizer(aut[k],",");
				//nb de data
				nbparties= st.countTokens();
				//erreur forme ligne
				if (nbparties ==0 || nbparties ==1) {
					throw (new ExceptAtlas(orig,
					                       "Format fichier",
					                       "Ligne du theme "
					                       +String.valueOf(k+1)+" est incorrecte"));
				}
				// A theme line is a name followed by triples (contour, data, centres), so it needs
				// 1+3n tokens with n at least 1. "Pop,2,1,0,3,2,4" has 7 tokens, giving 2 links.
				if (Math.IEEEremainder( (nbparties-1), 3)!=0.0) {
					throw (new ExceptAtlas(orig,
					                       "Format fichier",
					                       "Ligne du theme "
					                       +String.valueOf(k+1)+" est incorrecte"));
				}
				// The theme is sized for n links before they are filled by index j.
				tabthem[k] =new Theme(st.nextToken(),
				                      (nbparties-1)/3);
				for (j=0; j< ( (nbparties-1)/3); j++) {
					// Indices are 1-based; a non-numeric token throws NumberFormatException,
					// reported as "Format des données".
					nomcont=Integer.parseInt(st.nextToken());
					//numero fichier contour absent ou incorrect
					if (nomcont ==0 || nomcont >tabcont.length) {
						throw (new ExceptAtlas(orig,
						                       "Format fichier",
						                       "Ligne du theme "
						                       +String.valueOf(k+1)
						                       +" : numéro de contour incorrect"));
					}
					nomdon=Integer.parseInt(st.nextToken());
					//numero fichier donnée absent ou incorrect
					if (nomdon ==0 || nomdon > tabdon.length) {
						throw (new ExceptAtlas(orig,
						                       "Format fichier",
						                       "Ligne du theme "
						                       +String.valueOf(k+1)
						                       +" : numéro de fichier données incorrect"));
					}
					// A centres index of 0 means no centres file; otherwise it must point to a
					// contour of type 'p'. The && keeps tabcont[-1] from being read when it is 0.
					nomcentres=Integer.parseInt(st.nextToken());
					//numero fichier centres absent ou incorrect
					if (nomcentres > tabcont.length) {
						throw (new ExceptAtlas(orig,
						                       "Format fichier",
						                       "Ligne du theme "
						                       +String.valueOf(k+1)
						                       +" : numéro de fichier centres incorrect"));
					}
					//fichier centres doit etre de type point
					if (nomcentres != 0 &&
					    tabcont[nomcentres-1].getType() != 'p') {
						throw (new ExceptAtlas(orig,
						                       "Format fichier",
						                       "Ligne du theme "
						                       +String.valueOf(k+1)
						                       +" : fichier centres doit etre de type point"));
					}
					//sans fichier centres
					if (nomcentres == 0) {
						tabthem[k].setLien(j,
						                   tabdon [ nomdon -1 ],
						                   tabcont[ nomcont-1 ],
						                   null);
						//avec fichier centres
					} else {
						tabthem[k].setLien(j,
						                   tabdon [ nomdon -1 ],
						                   tabcont[ nomcont-1 ],
						                   tabcont[ nomcentres-1 ]);
					}
				}
			}


			//ferme le fichier de travail
			ibr.close();
		} catch (EOFException ei1) {
			// EOFException is a subclass of IOException, so this catch has to stay ahead of the
			// next one.
			throw (new ExceptAtlas(orig,
			                       "Format fichier",
			                       "Fichier "+fiprj+" : fin de fichier anormale"));
		} catch (IOException ei2) {
			throw (new ExceptAtlas(orig,
			                       "Erreur Ouverture/Lecture",
			                       "Fichier "+fiprj+" : "+ei2.toString()));
		} catch (NumberFormatException ei3) {
			throw (new ExceptAtlas(orig,
			                       "Format des données",
			                       "Fichier "+fiprj+" : "+ei3.toString()));
		} catch (ExceptAtlas ei4) {
			// Rethrown unchanged so the specific format messages above are not wrapped by the
			// generic catch.
			throw ei4;
		} catch (Exception ei5) {
			throw (new ExceptAtlas(orig,
			                       "Autre Exception",
			                       "Fichier "+fiprj+" : "+ei5.toString()));
		} finally {
			if (ibr != null) {
				try {
					ibr.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// ----------------------------------
	//  A partir d'acces au fichier distant, definit un projet
	// ----------------------------------
	public FichierProjet(URL url, String nomfic)
	                     throws ExceptAtlas {
		int i, j, k, nbthemes;
		int nbcont, nbdon, nbparties;
		int nomcont, nomdon, nomcentres;
		int nbdouble;

		String orig   ="FichierProjet";
		String  fiprj =nomfic;
		URL urlFichier=null;
		InputStream uin = null;
		BufferedReader ibr = null;
		String[] aut  =new String[5000];
		try {
			//ouverture du fichier projet distant
			urlFichier = new URL (url,fiprj);
			uin = urlFichier.openStream();
			ibr =new BufferedReader(
			                        new InputStreamReader(uin));

			//1ERE LIGNE: TOUJOURS ATLASPRJ
			String ligne  ="";
			ligne        =ibr.readLine();
			if (ligne == null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Le fichier est vide"));
			}
			if (ligne.compareTo("atlasprj")!= 0) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Le fichier n'est pas de type projet"));
			}

			//Acces aux info du projet
			//chemin d'acces aux fichiers du projet
			chemin=ibr.readLine();
			if (chemin==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Chemin du dossier du projet non trouvé"));
			}
			nom=ibr.readLine();
			if (nom==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Nom du projet non trouvé"));
			}
			ligne    = ibr.readLine();
			commentaire=null;

			//recherche de tous les fichiers de donnees
			//
			ligne=ibr.readLine();
			//liste s'il y a des fichiers
			if (ligne==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des fichiers données du projet absente"));
			}
			// nb de fichiers de donnees

			StringTokenizer st=new StringTokenizer(ligne,",");

			nbdon = st.countTokens();
			// Here both the file list and the in-memory list must be non-empty, for data as well
			// as for contours.
			if (nbdon==0) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des fichiers données du projet vide"));
			}

			//liste des fichiers de données en memoire
			String ligneDon=ibr.readLine();
			//liste s'il y a des fichiers
			if (ligneDon==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des fichiers données du projet absente"));
			}
			// nb de fichiers de donnees en memoire

			StringTokenizer stDon=new StringTokenizer(ligneDon,",");

			nbdouble = stDon.countTokens();

			if (nbdouble==0) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des fichiers données du projet vide"));
			}



			// creation tableau de FichierDon
			tabdon=new IFichierDon[nbdon+nbdouble];

			i = 0;
			while (st.hasMoreTokens()) {
				String fichierDon=st.nextToken();
				// Data and contour files are looked up on the classpath with an absolute name ("/"
				// + chemin + name), not relative to url.
				tabdon[i] = new FichierDonFichierUrl(getClass().getResource("/"+chemin+fichierDon));
				i++;
			}
			int n = nbdon;
			while (stDon.hasMoreTokens()) {
				String fichierDon=stDon.nextToken();
				tabdon[n] = new FichierDonMemoire(fichierDon);
				n++;
			}

			//fichiers de contours
			//
			ligne=ibr.readLine();
			//liste s'il y a des fichiers
			if (ligne==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des contours du projet absente"));
			}

			st=new StringTokenizer(ligne,",");
			nbcont=st.countTokens();
			if (nbcont==0) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des contours du projet vide"));
			}

			//liste des fichiers de contours em memoire
			String ligneCont=ibr.readLine();
			//liste s'il y a des fichiers
			if (ligneCont==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des contours du projet absente"));
			}
			// nb de fichiers de contours en memoire

			StringTokenizer stCont=new StringTokenizer(ligneCont,",");

			int nbContMemoire = stCont.countTokens();

			if (nbContMemoire==0) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des contours du projet vide"));
			}


			// creation tableau de FichierCont
			tabcont=new FichierCont[nbcont+nbContMemoire];
			i = 0;
			while (st.hasMoreTokens()) {
				String fichierCont=st.nextToken();
				tabcont[i] = new FichierContFichierUrl(getClass().getResource("/"+chemin+fichierCont));
				i++;
			}
			int k2 = nbcont;
			while (stCont.hasMoreTokens()) {
				String fichierCont=stCont.nextToken();
				tabcont[k2] = new FichierContMemoire(fichierCont);
				k2++;
			}


			//recherche themes et cree le tableau
			//
			nbthemes=0;
			ligne=ibr.readLine();
			while (ligne != null) {
				aut[nbthemes]=ligne;
				ligne=ibr.readLine();
				nbthemes++;
			}
			//sur nombre de theme
			if (nbthemes == 0) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Le projet ne comporte aucun thème"));
			}
			tabthem=new Theme[nbthemes];

			// creation lien fichiers donnees/attributs
			for (k=0; k<nbthemes; k++) {
				st=new StringTokenizer(aut[k],",");

				//nb de data
				nbparties= st.countTokens();

				//erreur forme ligne
				if (nbparties ==0 || nbparties ==1) {
					throw (new ExceptAtlas(orig,
					                       "Format fichier",
					                       "Ligne du theme "
					                       +String.valueOf(k+1)+" est incorrecte"));
				}
					// Same 1+3n token rule as the local constructor.
					if (Math.IEEEremainder( (nbparties-1), 3)!=0.0) {
					throw (new ExceptAtlas(orig,
							"Format fichier",
							"Ligne du theme "
							+String.valueOf(k+1)+" est incorrecte"));
				}
				tabthem[k] =new Theme(st.nextToken(),
				                      (nbparties-1)/3);
				for (j=0; j< ( (nbparties-1)/3); j++) {
					nomcont=Integer.parseInt(st.nextToken());
					//numero fichier contour absent ou incorrect
					if (nomcont ==0 || (nomcont >tabcont.length) ) {
						throw (new ExceptAtlas(orig,
						                       "Format fichier",
						                       "Ligne du theme "
						                       +String.valueOf(k+1)
						                       +" : numéro de contour incorrect"));
					}
					nomdon=Integer.parseInt(st.nextToken());
					//numero fichier donnée absent ou incorrect
					if (nomdon ==0 || nomdon > tabdon.length) {
						throw (new ExceptAtlas(orig,
						                       "Format fichier",
						                       "Ligne du theme "
						                       +String.valueOf(k+1)
						                       +" : numéro de fichier données incorrect"));
					}
					// 0 means no centres file; a non-zero index must name a point contour ('p').
					nomcentres=Integer.parseInt(st.nextToken());
					//numero fichier centres absent ou incorrect
					if (nomcentres > tabcont.length) {
						throw (new ExceptAtlas(orig,
						                       "Format fichier",
						                       "Ligne du theme "
						                       +String.valueOf(k+1)
						                       +" : numéro de fichier centres incorrect"));
					}
					//fichier centres doit etre de type point
					if (nomcentres != 0 &&
					    tabcont[nomcentres-1].getType() != 'p') {
						throw (new ExceptAtlas(orig,
						                       "Format fichier",
						                       "Ligne du theme "
						                       +String.valueOf(k+1)
						                       +" : fichier centres doit etre de type point"));
					}
					//sans fichier centres
					if (nomcentres == 0) {
						tabthem[k].setLien(j,
						                   tabdon [ nomdon -1 ],
						                   tabcont[ nomcont-1 ],
						                   null);
						//avec fichier centres
					} else {
						tabthem[k].setLien(j,
						                   tabdon [ nomdon -1 ],
						                   tabcont[ nomcont-1 ],
						                   tabcont[ nomcentres-1 ]);
					}
				}
			}


			//ferme le fichier de travail
			ibr.close();
			uin.close();
		} catch (EOFException ei1) {
			throw (new ExceptAtlas(orig,
			                       "Format fichier",
			                       "Fichier "+url.toString()+" : fin de fichier anormale"));
		} catch (IOException ei2) {
			throw (new ExceptAtlas(orig,
			                       "Erreur Ouverture/Lecture",
			                       "Fichier "+url.toString()+" : "+ei2.toString()));
		} catch (NumberFormatException ei3) {
			throw (new ExceptAtlas(orig,
			                       "Format des données",
			                       "Fichier "+url.toString()+" : "+ei3.toString()));
		} catch (ExceptAtlas ei4) {
			throw ei4;
		} catch (Exception ei5) {
			throw (new ExceptAtlas(orig,
			                       "Autre Exception",
			                       "Fichier "+url.toString()+" : "+ei5.toString()));
		} finally {
			try {
				if (ibr != null) {
					ibr.close();
				}
				if (uin != null) {
					uin.close();
				}
			} catch (IOException e) {
			}
		}
	}


	// ----------------------------------
	//  A partir d'acces au fichier local, definit un projet
	// ----------------------------------
	public FichierProjet(String nomfic, String cheminfic)
	                     throws ExceptAtlas {
		int i, j, k, nbThemes;
		int nbContFichier, nbDon, nbParties;
		int indiceContFichier, indiceDon, indiceCentre;
		int nbdouble;
		System.out.println(nomfic);
		// nom fichier projet
		String  fiprj =nomfic;

		File f        =new File(fiprj);
		String orig   ="FichierProjet";

		String[] aut  =new String[5000];
		BufferedReader ibr = null;
		try {
			//verif si fichier projet existe
			if (!f.exists()) {

				throw (new ExceptAtlas(orig,
				                       "Recherche fichier",
				                       "Fichier "+fiprj
				                       +" inconnu"));
			}
			ibr =new BufferedReader(
			                                new FileReader(fiprj),
			                                6000);

			//1ERE LIGNE: TOUJOURS ATLASPRJ OU ATLASPRJV2
			String ligne  ="";
			String sChemin = "";
			ligne        =ibr.readLine();
			if (ligne == null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Le fichier est vide"));
			}
			if (ligne.compareTo("atlasprj")!= 0 && ligne.compareTo("atlasprjv2")!= 0) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Le fichier n'est pas de type projet"));
			}

			// sChemin holds the header line, tested later to decide whether a raster line follows
			// the contours.
			sChemin = ligne;

			//Acces aux info du projet
			//la ligne du chemin est ignoree, le chemin est fourni en parametre
			ligne = ibr.readLine();
			chemin= cheminfic;
			// A null cheminfic is reported as a missing path even though the file has a path line.
			if (chemin==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Chemin du dossier du projet non trouvé"));
			}
			nom=ibr.readLine();
			if (nom==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Nom du projet non trouvé"));
			}
			ligne    = ibr.readLine();
			commentaire=null;

			//recherche de tous les fichiers de donnees
			//
			ligne = ibr.readLine();
			//liste s'il y a des fichiers
			if (ligne==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des fichiers données du projet absente"));
			}
			// nb de fichiers de donnees

			StringTokenizer st=new StringTokenizer(ligne,",");

//comptage nb fichier de donnees
			nbDon = st.countTokens();

			//liste des fichiers de donnees en memoire
			String ligneDon=ibr.readLine();
			//liste s'il y a des fichiers
			if (ligneDon==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des fichiers données du projet absente"));
			}
			// nb de fichiers de donnees

			StringTokenizer stDon=new StringTokenizer(ligneDon,",");

//comptage nb fichier de donnees en memoire
			nbdouble = stDon.countTokens();

			// creation tableau de FichierDon
			tabdon=new IFichierDon[nbDon+nbdouble];

//chargement tableau fichiers de donnees
			i        = 0;
			while (st.hasMoreTokens()) {
				String fichierDon=st.nextToken();
				tabdon[i] = new FichierDonFichierString(chemin+fichierDon);
				i++;
			}
			int n = nbDon;
			while (stDon.hasMoreTokens()) {
				String fichierDon=stDon.nextToken();
				tabdon[n] = new FichierDonMemoire(fichierDon);
				n++;
			}


//**************************************************************
			//recherche fichiers de contours
			ligne=ibr.readLine();
			//liste s'il y a des fichiers
			if (ligne==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des contours du projet absente"));
			}

// nb de fichiers de contours

			st=new StringTokenizer(ligne,",");
			nbContFichier=st.countTokens();

		// liste des fichiers de contour stockes en memoire
			String ligneCont=ibr.readLine();
			//liste s'il y a des fichiers
			if (ligneCont==null) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Liste des contours du projet absente"));
			}
			// nb de fichiers de contours en memoire

			StringTokenizer stCont=new StringTokenizer(ligneCont,",");

			nbdouble = stCont.countTokens();

			// creation tableau de FichierCont
			tabcont=new FichierCont[nbContFichier+nbdouble];
			i        = 0;
			while (st.hasMoreTokens()) {
				String fichierCont=st.nextToken();
				tabcont[i] = new FichierContFichierString(chemin+fichierCont);
				i++;
			}
			n = nbContFichier;
			while (stCont.hasMoreTokens()) {
				String fichierCont=stCont.nextToken();
				tabcont[n] = new FichierContMemoire(fichierCont);
				n++;
			}

			logger.debug("################# " + sChemin + " -- " + sChemin.compareTo("atlasprjv2") + "################");
			// The raster line is read only for "atlasprjv2"; for "atlasprj" the next line is the
			// first theme.
			if (sChemin.compareTo("atlasprjv2")== 0){
				logger.debug("#################atlasprjv2################");
				// liste des fichiers s2raster (raster aux format S2raster)
				String ligneRaster=ibr.readLine();
				logger.debug("s2raster: " + ligneRaster);
				if (ligneRaster !=null) {

					StringTokenizer stRaster = new StringTokenizer(ligneRaster, ",");
					// nb de fichiers raster
					nbdouble = stRaster.countTokens();

					// creation tableau des rasters
					tabRaster = new String[nbdouble];
					i = 0;
					while (stRaster.hasMoreTokens()) {
						String fichierRaster = stRaster.nextToken();
						tabRaster[i] = new String(chemin + fichierRaster);
						logger.debug("chargement de la couche raster n°" + i + " - " + chemin + fichierRaster);
						i++;
					}
				}
			}


			//recherche themes et cree le tableau

//STOCKE les themes en memoire
			nbThemes=0;
			ligne = ibr.readLine();
			while (ligne != null) {
				aut[nbThemes]=ligne;
				ligne=ibr.readLine();
				nbThemes++;
			}
			//sur nombre de theme
			if (nbThemes == 0) {
				throw (new ExceptAtlas(orig,
				                       "Format fichier",
				                       "Le projet ne comporte aucun thème"));
			}
			tabthem=new Theme[nbThemes];

			// creation lien fichiers donnees/attributs
			for (k=0; k<nbThemes; k++) {
				st=new StringTokenizer(aut[k],",");
				//nb de data
				nbParties= st.countTokens();
				//erreur forme ligne
				if (nbParties ==0 || nbParties ==1) {
					throw (new ExceptAtlas(orig,
					                       "Format fichier",
					                       "Ligne du theme "
					                       +String.valueOf(k+1)+" est incorrecte"));
				}
				// Theme lines need 1+3n tokens: name, then contour, data and centres indices per
				// link.
				if (Math.IEEEremainder( (nbParties-1), 3)!=0.0) {
					throw (new ExceptAtlas(orig,
					                       "Format fichier",
					                       "Ligne du theme "
					                       +String.valueOf(k+1)+" est incorrecte"));
				}
				tabthem[k] =new Theme(st.nextToken(),
				                      (nbParties-1)/3);

				for (j=0; j< ( (nbParties-1)/3); j++) {
					indiceContFichier=Integer.parseInt(st.nextToken());
					//numero fichier contour absent ou incorrect
					if (indiceContFichier ==0 || indiceContFichier >tabcont.length) {
						throw (new ExceptAtlas(orig,
						                       "Format fichier",
						                       "Ligne du theme "
						                       +String.valueOf(k+1)
						                       +" : numéro de contour incorrect"));
					}
					indiceDon=Integer.parseInt(st.nextToken());
					//numero fichier donnée absent ou incorrect
					if (indiceDon ==0 || indiceDon > tabdon.length) {
						throw (new ExceptAtlas(orig,
						                       "Format fichier",
						                       "Ligne du theme "
						                       +String.valueOf(k+1)
						                       +" : numéro de fichier données incorrect"));
					}
					// 0 means no centres file; the && guard keeps index -1 from being read.
					indiceCentre=Integer.parseInt(st.nextToken());
					//numero fichier centres absent ou incorrect
					if (indiceCentre > tabcont.length) {
						throw (new ExceptAtlas(orig,
						                       "Format fichier",
						                       "Ligne du theme "
						                       +String.valueOf(k+1)
						                       +" : numéro de fichier centres incorrect"));
					}
					//fichier centres doit etre de type point
					if (indiceCentre != 0 &&
					    tabcont[indiceCentre-1].getType() != 'p') {
						throw (new ExceptAtlas(orig,
						                       "Format fichier",
						                       "Ligne du theme "
						                       +String.valueOf(k+1)
						                       +" : fichier centres doit etre de type point"));
					}
					//sans fichier centres
					if (indiceCentre == 0) {
						tabthem[k].setLien(j,
						                   tabdon [ indiceDon -1 ],
						                   tabcont[ indiceContFichier-1 ],
						                   null);
						//avec fichier centres
					} else {
						tabthem[k].setLien(j,
						                   tabdon [ indiceDon -1 ],
						                   tabcont[ indiceContFichier-1 ],
						                   tabcont[ indiceCentre-1 ]);
					}
				}
			}


			//ferme le fichier de travail
			ibr.close();
		} catch (EOFException ei1) {
			throw (new ExceptAtlas(orig,
			                       "Format fichier",
			                       "Fichier "+nomfic+" : fin de fichier anormale"));
		} catch (IOException ei2) {
			throw (new ExceptAtlas(orig,
			                       "Erreur Ouverture/Lecture",
			                       "Fichier "+nomfic+" : "+ei2.toString()));
		} catch (NumberFormatException ei3) {
			throw (new ExceptAtlas(orig,
			                       "Format des données",
			                       "Fichier "+nomfic+" : "+ei3.toString()));
		} catch (ExceptAtlas ei4) {
			throw ei4;
		} catch (Exception ei5) {
			// The stack trace is printed only here, for exceptions other than the cases caught
			// above.
			ei5.printStackTrace();
			throw (new ExceptAtlas(orig,
			                       "Autre Exception",
			                       "Fichier "+nomfic+" : "+ei5.toString()));
		} finally {
			if (ibr != null) {
				try {
					ibr.close();
				} catch (IOException e) {
				}
			}
		}
	}


	/**
	 * Adds a link to the theme whose entry equals nomTheme; when none does, the last theme
	 * receives it.
	 */
	public void ajouterTheme(String nomTheme, IFichierDon fichierDon, IFichierCont fichierCont){
		int i = 0;
		for(i = 0; i< tabthem.length && ! tabthem[i].equals(nomTheme); i ++);
		i = (i!=tabthem.length) ? i : tabthem.length-1;

		ajouterTheme(i, fichierDon, fichierCont);
	}

	/**
	 * Adds the link to the last theme.
	 */
	public void ajouterTheme(IFichierDon fichierDon, IFichierCont fichierCont){
		ajouterTheme(tabthem.length-1, fichierDon, fichierCont);
	}

	/**
	 * Appends fichierCont and fichierDon as new last entries of tabcont and tabdon, then links
	 * that last pair to the theme at position with no centres file.
	 */
	public void ajouterTheme(int position, IFichierDon fichierDon, IFichierCont fichierCont){
		IFichierCont contInter[] = copieTableau(tabcont ,tabcont.length+1);
		contInter[contInter.length-1] = fichierCont;
		tabcont = java.util.Arrays.copyOf(contInter, contInter.length, FichierCont[].class);

		IFichierDon donInter[] = copieTableau(tabdon ,tabdon.length+1);
		donInter[donInter.length-1] = fichierDon;
		tabdon = copieTableau(donInter,donInter.length);

		tabthem[position].ajoutLien(tabdon[tabdon.length-1], tabcont[tabcont.length-1], null);
	}

	/**
	 * Returns a new array of length lg holding source at the same indices; lg must be at least
	 * source.length, and any extra slots stay null.
	 */
	private Object[] copieTableau(Object[] source,int lg){
		Object[] destination = new Object[lg];
		for(int i = 0; i < source.length ; i++) destination[i] = source[i];
		return destination;
	}

	private IFichierDon[] copieTableau(IFichierDon[] source,int lg){
		IFichierDon[] destination = new IFichierDon[lg];
		for(int i = 0; i < source.length ; i++) destination[i] = source[i];
		return destination;
	}

	private IFichierCont[] copieTableau(IFichierCont[] source,int lg){
		IFichierCont[] destination = new IFichierCont[lg];
		for(int i = 0; i < source.length ; i++) destination[i] = source[i];
		return destination;
	}

	public final String getNom() {
		return nom;
	}

	public final String getChemin() {
		return chemin;
	}

	public final URL getCommentaire() {
		return commentaire;
	}

	public final int getNbcont() {
		return tabcont.length;
	}

	public final int getNbdon() {
		return tabdon.length;
	}

	public final int getNbthem() {
		return tabthem.length;
	}

	/**
	 * 0 when no raster line was read (v1 header, remote project, or a v2 file ending before the
	 * raster line).
	 */
	public final int getNbRaster() {
		return tabRaster != null ? tabRaster.length : 0;
	}

	public final IFichierCont getFichierCont(int i) {
		return tabcont[i];
	}

	public final IFichierDon getFichierDon(int i) {
		return tabdon[i];
	}

	public final Theme getTheme(int i) {
		return tabthem[i];
	}

	/**
	 * Only valid when getNbRaster() is greater than 0, since tabRaster may be null.
	 */
	public final String getRaster(int i) {
		return tabRaster[i];
	}

}
