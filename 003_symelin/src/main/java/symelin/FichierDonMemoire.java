package symelin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Fichier de données attributaires stocké en mémoire
 */
public class FichierDonMemoire extends FichierDon {
	
	/**
	 * Whole content of the data file, kept in memory. Every read wraps it in a new
	 * ByteArrayInputStream, and every change replaces the array with a rebuilt one.
	 */
	private byte[] stream;
	
	/**
	 * Création d'un fichier de données en mémoire à partir d'un fichier se trouvant sur le disque
	 * @param nom Nom complet (ex. c:\truc.don) du fichier attributaire à créer ou à ouvrir
	 * @exception ExceptAtlas Lancé si le fichier est incorrect ou ne peut être lu
	 */
	public FichierDonMemoire(String nom) throws ExceptAtlas {
		
		// If the file is on disk it is loaded. Otherwise an empty structure is built in memory,
		// and nothing is written until toFile is called.
		File f = new File(nom);
		
		if (f.exists()) {
			// le fichier existe : on l'ouvre
			try {
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(nom));
				ByteArrayOutputStream sOut = new ByteArrayOutputStream();
				
				try {
					// The file is binary (DataOutputStream ints, floats and two-byte chars), so its
					// bytes are copied as they are, up to the end of the file.
					int c;
					while ((c = in.read()) != -1) {
						sOut.write(c);
					}
				} catch (IOException e1) {
					// A read error is printed and stops the loading: the part read so far is not
					// parsed.
					e1.printStackTrace();
					throw new ExceptAtlas("FichierDonMemoire", "Erreur Ouverture/Lecture", "Fichier " + nom + " : " + e1);
				}
				
				// on récupère son contenu
				stream = sOut.toByteArray();
				
				// construit parses the header from the bytes just loaded, so stream must be filled
				// before this call.
				construit(new ByteArrayInputStream(stream));
				
				try {
					in.close();
				} catch (IOException e2) {
					logger.error(e2);
				}
			} catch (FileNotFoundException e) {
				logger.error(e);
				throw new ExceptAtlas("FichierDonMemoire", "Erreur Ouverture/Lecture", "Fichier " + nom + " : " + e);
			}			
		} else {
			// le fichier n'existe pas : on le crée
			this.creerStructure(nom, nom, UtilStructure.getArgs1(nom), UtilStructure.getArgs2(nom), UtilStructure.getAc(nom), UtilStructure.getAi(nom));
			// creerStructure has just replaced stream, and construit parses that new content.
			construit(new ByteArrayInputStream(stream));
		}
		
		// The names are set only after parsing, so an ExceptAtlas from construit leaves no object
		// to use.
		this.nom = nom;
		this.nomfichier = nom;
	}
	
	/**
	 * Création d'un fichier de données en mémoire
	 * @param nom Nom complet (ex. c:\truc.don) du fichier attributaire à créer ou à ouvrir
	 * @param description Description du projet
	 * @param args Nom des variables
	 * @param unites Unités associé aux variables
	 * @param types Types des variables
	 * @param tailles Taille des variables
	 * @exception ExceptAtlas Lancé si le fichier est incorrect ou ne peut être lu
	 */
	public FichierDonMemoire(String nom, String description, String[] args, String[] unites, char[] types, int[] tailles) throws ExceptAtlas {
		// Same order as the other constructor: build the bytes, then parse them.
		creerStructure(nom, description, args, unites, types, tailles);
		construit(new ByteArrayInputStream(stream));
		this.nom = nom;
		this.nomfichier = nom;
	}
	
	/** 
	* Récupère un enregistrement
	* @param id Indice de l'enregistrement
	* @retour L'enregistrement correspondant à null en cas d'erreur ou si l'enregistrement
	* n'existe pas.
	*/
	public Enregistrement getEnreg(int id) {
		// Each call gets its own input stream over the array, so calls never share a read
		// position.
		return getEnreg(id, new ByteArrayInputStream(stream));
	}
	
	/**
	* Récupère les enregistrements d'après une liste de d'indices
	* @param id indices des enregistrements
	* @return Enregistrement[] Les enregistrements correspondant
	*/
	public Enregistrement[] getEnreg(int[] id) {
		return getEnreg(id, new ByteArrayInputStream(stream));
	}
	
	/**
	* Recherche des enregistrements répondant à une liste de critères
	* @param id indices des variables de condition
	* @param condition critère définissant la condition (>,<,=,!=)
	* @param operateurou opérateur logique OU (vrai si un des critères vérifié, ET sinon)
	* @return Enregistrement[] Les enregistrements correspondant à la requète ou null
	* si des erreurs d'utilisation/d'exécution ont lieu.
	*/
	public Enregistrement[] getEnreg(int[] id, String[] condition, boolean operateurou) {
		return getEnreg(id, condition, operateurou, new ByteArrayInputStream(stream));
	}
	
	/**
	* Recherche des enregistrements répondant à une liste de critères
	* @param id indices des variables de condition à rechercher
	* @param valeur valeurs à vérifier
	* @param operateurou opérateur logique OU (vrai si un des critères vérifié, ET sinon)
	* @return Vector Les enregistrements correspondants éventuels.
	*/
	public Vector getEnregVector(int[] id, String[] valeur, boolean operateurou) {
		return getEnregVector(id, valeur, operateurou, new ByteArrayInputStream(stream));
	}
	
	
	/** 
	* Récupère toute la colonne d'une variable
	* @param id Indice de la variable
	* @retour La colonne de la variable ou null si l'indice de la variable n'est pas correcte
	*/
	public Colonne getColonne(int id) {
		return getColonne(id, new ByteArrayInputStream(stream));
	}
	
	/**
	* Renvoie tous les enregistrements du fichier attributaire
	* @return Enregistrement[] Les enregistrements contenus dans le fichier ou null et un message
	* d'erreur mis dans erreur en cas d'erreur.
	*/
	public Enregistrement[] getAllEnreg() {
		return getAllEnreg(new ByteArrayInputStream(stream));
	}
	
	/** 
	* Création d'un nouveau fichier de données
	* @param nom Nom du fichier de données
	* @param description Description du projet
	* @param args Nom des variables
	* @param unites Unités associé aux variables
	* @param types Types des variables
	* @param tailles Taille des variables
	*/
	public void creerStructure(String nom, String description, String[] args, String[] unites, char[] types, int[] tailles) {
		ByteArrayOutputStream sOut = new ByteArrayOutputStream();
		creerStructure(sOut, nom, description, args, unites, types, tailles);
		// The new structure replaces the whole array, and any records held before are dropped.
		stream = sOut.toByteArray();
	}
	
	/**
	* Ecriture du fichier de données sur le disque
	* @param nomFichier Nom du fichier à écrire
	*/
	public void toFile(String nomFichier) throws IOException {
		// Writes the in-memory bytes exactly as they are, with no re-encoding.
		FileOutputStream fos = new FileOutputStream(nomFichier);
		fos.write(stream, 0, stream.length);
		fos.close();
	}
	
	/**
	 * Ajout d'une entité à la fin du fichier atrributaire
	 * @param valeurs Valeur de la ligne à ajouter
	 * @param source L'appelant (FichierDon ou FichierDonMemoire)
	 * @exception ExceptAtlas Lancé en cas de problème d'enregistrement (fichier non trouvé, format...)
	 */
	
	protected void ajouteSortie(String[] valeurs, String source) throws FileNotFoundException, IOException, ExceptAtlas {
		
		// Création du nouveau flux en sortie
		ByteArrayOutputStream sOut = new ByteArrayOutputStream();
		
		// Layout assumed here: bytes 0–51 are header, bytes 52–55 hold the record count as a
		// big-endian int, and the rest starts at byte 56 (52+1+3). nbval is written unchanged, so
		// it must already count the record being appended.
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(sOut));
		
		// Ecriture de l'en-tête du fichier + 4 octets car nombre de lignes à modifier
		out.write(stream, 0, 51+1);
		out.writeInt(nbval);
		
		// On écrit la suite
		out.write(stream, 52+1+3, stream.length-(52+1+3));
		
		// The new record goes after every existing byte. 'C' and 'I' fields are exactly
		// getLongeur() chars of 2 bytes each, padded with spaces or cut. For example, length 5
		// with "ab" gives a, b and three spaces, 10 bytes. 'E' and 'D' take 4 bytes each.
		for (int j=0; j<nbvar; j++) {
			switch(tabvar[j].getType()) {
				case 'C': for (int k=0; k < tabvar[j].getLongeur(); k++) {
					// Only 'C' treats a null value as all spaces.
					if (valeurs[j] == null || k >= valeurs[j].length())
						out.writeChar(' ');
					else
						out.writeChar(valeurs[j].charAt(k));
				}
				break;
				
				// Text that is not an integer throws NumberFormatException, which is unchecked.
				case 'E': out.writeInt(Integer.valueOf(valeurs[j]).intValue());
				break;
				
				case 'D': out.writeFloat(Float.valueOf(valeurs[j]).floatValue());
				break;
				
				case 'I': for (int k = 0; k < tabvar[j].getLongeur(); k++) {
					if (k < valeurs[j].length())
						out.writeChar(valeurs[j].charAt(k));
					else
						out.writeChar(' ');
				}
				break;
				
				default:
					// An unknown type aborts before stream is reassigned, so the in-memory data is
					// left as it was.
					throw new ExceptAtlas(source, "Fonction ajouteEnreg - Format des données", "Le type de la variable " + String.valueOf(j) + " est incorect");
			} // fin du switch
		} // fin du for j...
		
		// close flushes the BufferedOutputStream. Without it, toByteArray would miss the buffered
		// bytes.
		out.close();
		
		// Transfert du nouveau flux dans le stream
		stream = sOut.toByteArray();
	}
	
	/**
	* Ajout/modification d'un enregistrement dans le fichier de données
	* @param rang Rang de l'enregistrement à modifier. Démarre à 0
	* @param valeurs Valeur de l'enregistrement
	* @param source Nom de l'appelant - pour message d'erreur
	* @exception IOException lancé en cas d'erreur d'entrée/sortie
	* @exception FileNotFoundException lancé si le fichier n'a pu être ouvert
	*/
	protected void modifierSortie(int rang, String[] valeurs, String source) throws FileNotFoundException, IOException, ExceptAtlas {
		
		// Création du nouveau flux en sortie
		ByteArrayOutputStream sOut = new ByteArrayOutputStream();

		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(sOut));
		// Record rang starts at taille_entete + rang*taille_enreg. For example, with taille_entete
		// 100, taille_enreg 20 and rang 2, the rewrite covers bytes 140–159 and the tail copy
		// resumes at 160. The fields written must total exactly taille_enreg, or every later
		// record shifts.
		out.write(stream, 0, taille_entete+rang*taille_enreg);

		// The record count is not rewritten, so rang must name an existing record. Past the end,
		// the tail offset exceeds the array and write throws.
		for (int j=0; j<nbvar; j++) {
        	switch(tabvar[j].getType()) {
            	case 'C': for (int k=0; k < tabvar[j].getLongeur(); k++) {
                	if (k < valeurs[j].length())
                    	out.writeChar(valeurs[j].charAt(k));
                	else
                    	out.writeChar(' ');
            	}
            	break;

            	case 'E': out.writeInt(Integer.valueOf(valeurs[j]).intValue());
            	break;

            	case 'D': out.writeFloat(Float.valueOf(valeurs[j]).floatValue());
            	break;

            	case 'I': for (int k = 0; k < tabvar[j].getLongeur(); k++) {
                	if (k < valeurs[j].length())
                    	out.writeChar(valeurs[j].charAt(k));
                	else
                    	out.writeChar(' ');
            	}
            	break;

            	default:
	    			throw new ExceptAtlas(source, "Fonction modifierSortie - Format des données", "Le type de la variable " + String.valueOf(j) + " est incorect");
            
			} // fin du switch
        } // fin du for j...
		
		// On écrit la suite
		out.write(stream, taille_entete+(rang+1)*taille_enreg, stream.length-(taille_entete+(rang+1)*taille_enreg));
		
		out.close();
		
		// Transfert du nouveau flux dans le stream
		stream = sOut.toByteArray();
	}
	
	/**
	* Supprime une ligne du fichier atlas
	* @param rang Rang de l'enregistrement à supprimer. Démarre à 0
	* @exception IOException lancé en cas d'erreur d'entrée/sortie
	* @exception FileNotFoundException lancé si le fichier n'a pu être ouvert
	*/
	protected void supprimerSortie(int rang) throws FileNotFoundException,IOException {
		

		// Création du nouveau flux en sortie
		ByteArrayOutputStream sOut = new ByteArrayOutputStream();
	  
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(sOut));
	  
		// Ecriture de l'en-tête du fichier + 4 octets car nombre de lignes à modifier
		out.write(stream, 0, 51+1);
		out.writeInt(nbval);
	  
		// On écrit la suite
		out.write(stream, 52+1+3, stream.length-(52+1+3));
	  
		// Flushes the buffer before the bytes are taken.
		out.close();
	  
		// Transfert du flux de sortie dans un tableau d'octets temporaire
		byte[] streamtmp = sOut.toByteArray();
  
		// Création du nouveau stream
		stream = new byte[taille_entete + nbval*taille_enreg];
		
		// Ecriture de l'en-tête du fichier et de la suite
		System.arraycopy(streamtmp, 0, stream, 0, taille_entete);
		int pos = taille_entete;
	  
		// Old records are copied in order, skipping rang. For example, with nbval 3 and rang 1,
		// old records 0, 2 and 3 are kept. rang must lie between 0 and nbval.
		for (int j=0; j<nbval+1; j++)
			if (j != rang) {
				System.arraycopy(streamtmp, taille_entete+j*taille_enreg, stream, pos, taille_enreg);
				pos += taille_enreg;
			}
	}
	
	
	/**
	* Importe un vector de String dans le fichier de données
	* @param vsource Vecteur contenant les lignes à importer dans le fichier. Les valeurs de chaque ligne
	* doivent être sous la forme de String[] (de la même longueur que le nombre de variables), stocké dans un Vector.
	* @exception IOException lancé en cas d'erreur d'entrée/sortie
	* @exception FileNotFoundException lancé si le fichier n'a pu être ouvert
	* @exception ExceptAtlas lancé en cas d'erreur de format par rapport aux spécification de la propriété don (longueur des String, types des info...)
	*/
	public void importerDonnees(Vector vsource) throws IOException, ExceptAtlas {
		
		// Caller name used only in error messages.
		String source = "FichierDon";
		
		// Création du nouveau flux en sortie
		ByteArrayOutputStream sOut = new ByteArrayOutputStream();
		
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(sOut));
		
		// Ecriture de l'en-tête du fichier + 4 octets car nombre de lignes à modifier
		out.write(stream, 0, 51+1);
		
		// The count grows by the number of rows in vsource, which go after the existing ones.
		out.writeInt(nbval + vsource.size());
		
		// On écrit la suite
		out.write(stream, 52+1+3, stream.length-(52+1+3));
		
		for (int iEnt=0; iEnt<vsource.size(); iEnt++) {
			
			// Each element must be a String[] with at least nbvar entries. Otherwise a
			// ClassCastException or an index exception is thrown.
			String[] as = (String[])(vsource.elementAt(iEnt));
			
			for (int j=0; j<nbvar; j++) {
				switch(tabvar[j].getType()) {
					case 'C': for (int k=0; k < tabvar[j].getLongeur(); k++) {
						if (k < as[j].length())
							out.writeChar(as[j].charAt(k));
						else
							out.writeChar(' ');
					}
					break;
					
					case 'E': out.writeInt(Integer.valueOf(as[j]).intValue());
					break;
					
					case 'D': out.writeFloat(Float.valueOf(as[j]).floatValue());
					break;
					
					case 'I': for (int l = 0; l < tabvar[j].getLongeur(); l++) {
						if (l < as[j].length())
							out.writeChar(as[j].charAt(l));
						else
							out.writeChar(' ');
					}
					break;
					
					default:
						throw new ExceptAtlas(source, "Fonction importerDonnees - Format des données", "Le type de la variable " + String.valueOf(j) + " est incorect");
				} // fin du switch
			} // fin du for j...
		} // fin boucle sur iEnt
		
		// Flushes the buffer so every imported row reaches sOut.
		out.close();
		
		// Transfert du nouveau flux dans le stream
		stream = sOut.toByteArray();
		// The count is raised only once every row is written, so a rejected row leaves it as it was.
		nbval = nbval + vsource.size();
	}
}
