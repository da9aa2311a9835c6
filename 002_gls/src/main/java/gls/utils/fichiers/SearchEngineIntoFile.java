package gls.utils.fichiers;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Counts how often each search word matches, per file or per text. Each word is compiled as a
 * regular expression, so characters like . or * keep their regex meaning; a word that is not a
 * valid expression is searched as plain text.
 */
public class SearchEngineIntoFile {

	/**
	 * Détermine si les fichiers sélectionnés possèdent
	 * les arguments que l'on cherche. Des occurrences sont crées à partir de ces fichiers
	 * @param pathFolder le chemin absolu du document
	 * @param filesName les noms des documents 
	 * @param maRecherche la chaine de caractères que l'on recherche dans ces documents
	 * @return les occurrences 
	 */
	public List<Occurrence> searchXword(String pathFolder,List<String> filesName,String maRecherche){
	   //supprime les , du tokenizer
		maRecherche=maRecherche.replaceAll(",", " ");
		// StringTokenizer splits on whitespace only, so commas and quotes become spaces:
		// "chat,chien" gives the two words chat and chien.
		maRecherche=maRecherche.replaceAll("\"", " ");
		Vector<String> filesNameTri=new Vector<String>();
		//ne garde que les fichiers existant
		for(String docName:filesName){
			// pathFolder is joined to the name without a separator, so it must end with one.
			// Missing files are dropped before searching.
			File fichier = new File(pathFolder + docName);
			if(fichier.exists()){
				filesNameTri.add(docName);
			}

		}
		return recherche(pathFolder,filesNameTri,maRecherche);

	}
	
	/**
	 * Null texts are skipped, so the result can be shorter than textes and indexes no longer line
	 * up. A new tokenizer is built per text because countToken consumes it.
	 */
	@SuppressWarnings("unchecked")
	public List<Occurrence> searchXword(List<String> textes,String maRecherche){
	   List<Occurrence> lesOccurences=new ArrayList<Occurrence>();
	   //ne garde que les textes non nuls
	   for(String texte:textes){
		   if(texte!=null) {
			   StringTokenizer Xarg = new StringTokenizer(maRecherche);
			   lesOccurences.add(countToken(Xarg,texte));
		   }
	   }
	   return lesOccurences;
	}
	
	/**
	 * Détermine si les fichiers sélectionnés possèdent
	 * les arguments que l'on cherche. Des occurrence sont crées à partir de ces fichiers
	 * @param pathFolder le nom du document
	 * @param filesName les noms des documents 
	 * @param maRecherche la chaine de caractères que l'on recherche dans ces documents
	 * @return les occurrences 
	 */
	@SuppressWarnings("unchecked")
	private List<Occurrence> recherche(String pathFolder,List<String> filesName,String maRecherche){
		/*la liste qui va contenir les occurences*/
		List<Occurrence> lesOccurrences=laListeDesOccurrences(filesName, maRecherche, pathFolder);



		return lesOccurrences;

	}
	
	private List<Occurrence> laListeDesOccurrences(List<String> filesName,String maRecherche,String pathName){
		List<Occurrence> lesOccurences=new ArrayList<Occurrence>();

		// A fresh tokenizer is built per document because countToken consumes it.
		for(String docName:filesName){
			/*decoupe la chaine de caracteres de recherche en mots*/
			StringTokenizer Xarg = new StringTokenizer(maRecherche);
			File fichier = new File(pathName + docName);
			StringBuffer mesPagesDoc = new StringBuffer();
			// Only the exact, case-sensitive extensions pdf and txt produce an Occurrence; any
			// other file adds nothing to the list.
			String extension = getExtension(docName);
			/*on verifie si c'est un doc pdf*/
			if (extension.equals("pdf")) {
				mesPagesDoc = pdfToString(fichier,2);  
				if (mesPagesDoc != null)
					lesOccurences.add(countToken(Xarg, mesPagesDoc, docName));
				/*on verifie si c'est un doc txt*/ 
			} else if (extension.equals("txt")) {

				mesPagesDoc = txtToString(fichier,2);
				if (mesPagesDoc != null)
					lesOccurences.add(countToken(Xarg, mesPagesDoc, docName));
			}
		}
		return lesOccurences;

	}
	/**
	 * Méthode qui permet de récupérer l'extencion d'un nom de fichier
	 */
	public String getExtension(String phrase) {
		String extension;
		// Cuts at the last dot, so "rapport.final.pdf" gives "pdf". With no dot, lastIndexOf
		// gives -1 and the whole name comes back.
		int longueurV = phrase.lastIndexOf(".");
		try {
			extension = phrase.substring(longueurV + 1);
			return extension; 

		} catch (Exception e) {
			extension="cette chaine de caractères ne possède pas d'extension";
			return e.getMessage()+extension;
		}
	}
	/**
	 * 
	 * @param fichier : le fichier correspondant au document 
	 * @param etat 0 par defaut, 1 mise en majuscule, 2 mise en minuscule
	 * @return le buffer 
	 */
	public StringBuffer pdfToString(File fichier,int etat) {
		// PdfReader numbers pages from 1, hence i + 1. An etat other than 0, 1 or 2 returns null,
		// as does any exception.
		StringBuffer mesPagesDoc=new StringBuffer();
		FileInputStream filepdf = null;
		try {
			filepdf = new FileInputStream(fichier);
			PdfReader reader = new PdfReader(filepdf);
			PdfTextExtractor pdftextextractor = new PdfTextExtractor(reader);
			// mes pages du document sont mis 
			// dans un StringBuffer afin d'aller plus vite

			for (int i = 0; i < reader.getNumberOfPages(); i++) {
				/*mise en minuscule si c'est demandé etat vaut alors 2 */
				if(etat==2)
					mesPagesDoc.append(pdftextextractor.getTextFromPage(i + 1).toLowerCase(Locale.FRANCE));
				else if(etat==1)
					mesPagesDoc.append(pdftextextractor.getTextFromPage(i + 1).toUpperCase(Locale.FRANCE));
				else if(etat==0)
					mesPagesDoc.append(pdftextextractor.getTextFromPage(i + 1));
				else
					return null;
			}
			return mesPagesDoc;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (filepdf != null) {
				try {
					filepdf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Ajoute les lignes d'un fichier texte dans une StringBuffer 
	 * pour en former 
	 * @param fichier : le fichier 
	 * @param etat=0 pas de changement, etat=1 mise en majuscule, etat= 2 mise en minuscule
	 * @return une chaine de caracteres 
	 */
	public StringBuffer txtToString(File fichier,int etat){
		// Reads with the platform default charset and ends every line with "\n". An etat outside 0
		// to 2 gives an empty buffer; a missing or unreadable file gives null.
		StringBuffer chaine=new StringBuffer();
		String ligne;
		FileReader reader;
		try {
			reader=new FileReader(fichier);
			BufferedReader bf=new BufferedReader(reader);
			/* on reconstitue la chaine de caracteres 
			 * du document txt dans un stringBuffer
			 */
			if(etat==0)
			{
				for(ligne = bf.readLine(); ligne != null;ligne = bf.readLine())
					chaine.append(ligne+"\n");
			}
			else if(etat==1)
			{
				for(ligne = bf.readLine(); ligne != null;ligne = bf.readLine() )
					chaine.append(ligne.toUpperCase(Locale.FRANCE)+"\n");
			}
			else if(etat==2){
				for(ligne = bf.readLine(); ligne != null;ligne = bf.readLine())
					chaine.append(ligne.toLowerCase(Locale.FRANCE)+"\n");

			}

			bf.close();
			return chaine;
		} catch (FileNotFoundException e) {
			System.out.println(e.getMessage());
			return null;
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return null;
		}
	}
	/**
	 * Compiles a search word as a regular expression, or as plain text when it is not a valid one.
	 */
	private static Pattern motif(String arg) {
		try {
			return Pattern.compile(arg);
		} catch (PatternSyntaxException e) {
			return Pattern.compile(Pattern.quote(arg));
		}
	}
	/**
	 * Cherche les occurrence de token d'un buffer 
	 * et grace à une map avec comme value une map.
	 * @param Xarg le stringTokenizer 
	 * @param mesPagesDoc le buffer contenant la chaine de caractères
	 * @param docName le nom de fichier 
	 * @return les tables d'occurrences
	 */
	private Occurrence countToken(StringTokenizer Xarg,StringBuffer mesPagesDoc,String docName){
		//initialisations

		int occurrence = 0;
		Occurrence entree=new Occurrence();
		/*TreeMap qui va contenir les arg de notre recherrche associ
		 * e  leur nombre d'occurrence */
		TreeMap<String,Integer> uneTmap=new TreeMap<String,Integer>();
		String arg;

		/*Tant qu'on peut couper la chaine */
		HashMap<Integer,String> hmapDoublon=new HashMap<Integer,String>();
		int compte=0;
		while (Xarg.hasMoreTokens()) {
			occurrence=0;
			arg = Xarg.nextToken().trim();
			/*arg n'a pas déjà été recherché */
			if(!hmapDoublon.containsValue(arg)){
				hmapDoublon.put(compte++,arg);
				/*on applique les regex avec la chaine de caracteres du doc*/
				Pattern pattern = motif(arg);
				// find() counts non-overlapping matches: "aa" in "aaaa" gives 2, and "chat" also
				// matches inside "chaton".
				Matcher matcher = pattern.matcher(mesPagesDoc);
				/*on compte les correspondances*/
				while (matcher.find()) {
					occurrence++;
				}
				uneTmap.put(arg,occurrence);
			}
		}
		entree.setTmap(uneTmap);
		entree.setNom(docName);

		return entree;
	}

	/**
	 * Méthode qui compte les token
	 * @param Xarg le StringTokener contenant la chaine de caractères et les délimiteurs
	 * @param mesPagesDoc la chaine de caractères dans laquelle on cherche ses différents éléments 
	 * @return une occurrence
	 */
	private Occurrence countToken(StringTokenizer Xarg,String mesPagesDoc){
		//initialisations

		int occurrence = 0;
		Occurrence entree=new Occurrence();
		/*TreeMap qui va contenir les arg de notre recherrche associés
		 * à  leur nombre d'occurrence */
		TreeMap<String,Integer> uneTmap=new TreeMap<String,Integer>();
		String arg;

		/*Tant qu'on peut couper la chaine */
		HashMap<Integer,String> hmapDoublon=new HashMap<Integer,String>();
		int compte=0;
		while (Xarg.hasMoreTokens()) {
			occurrence=0;
			// Both the word and the text are lower-cased with the French locale, so matching here
			// ignores case.
			arg = Xarg.nextToken().trim().toLowerCase(Locale.FRANCE);
			/*arg n'a pas déjà été recherché */
			if(!hmapDoublon.containsValue(arg)){
				hmapDoublon.put(compte++,arg);
				/*on applique les regex avec la chaine de caracteres du doc*/
				Pattern pattern = motif(arg);
				Matcher matcher = pattern.matcher(mesPagesDoc.toLowerCase(Locale.FRANCE));
				/*on compte les correspondances*/
				while (matcher.find()) {
					occurrence++;
				}
				uneTmap.put(arg,occurrence);
			}
		}
		entree.setTmap(uneTmap);
		// Plain texts have no file name, so every result here is named "document".
		entree.setNom("document");
		return entree;
	}

	@SuppressWarnings("unchecked")
	public  void getListeWithPercentAttribute(List<Occurrence> liste){
		// An empty list makes liste.get(-1) throw. After the ascending sort, the last element
		// holds the largest count.
		Collections.sort(liste);
		int taille=liste.size();
		Occurrence premier=liste.get(taille-1);
		/*le dernier element de la liste triee*/
		int monDiviseur=premier.getNbOccurrence();
		for(Occurrence oc:liste){
			float f=oc.getNbOccurrence()*100f/monDiviseur;
		}

	}






}
