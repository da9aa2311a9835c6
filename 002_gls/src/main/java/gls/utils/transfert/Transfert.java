package gls.utils.transfert;

import gls.utils.filtre.MonFiltre;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

public class Transfert
{
	public String nomEvenement;
	public File cheminAccesImages;
	public String repertoireCible;

	/**
	 * Defaults used by the one- and two-argument constructors.
	 */
	public static String repImagesDefaut = "H:/Documents and Settings/All Users/Documents/Mes images/Échantillons d'images";
	public static String repCibleDefaut = "H:/Documents and Settings/All Users/Documents/Mes images"; 
	/**
	 * MonFiltre matches these case-sensitively, so only upper-case names like IMG.JPG are picked
	 * up; .jpg files stay in place.
	 */
	public static String [] extensionImage= {".JPEG",".BMP",".JPG"};

	/**
	 * tranfert des images de l'apareil photo dans le répertoire mis
	 * en parametre
	 * @param evenement le nom de l'evenement
	 * @param repCible le répertoire cible
	 * @param sourceImages le chemin du répertoire qui contient les photos 
	 */
	public Transfert(String evenement, String repCible, String sourceImages){

		this.cheminAccesImages = new File(sourceImages);
		this.repertoireCible = repCible;
		this.nomEvenement=evenement;

	}
	public Transfert(String evenement, String repCible){
		this(evenement,repCible,repImagesDefaut);

	}


	/**
	 * utilise les répertoires par defaut 
	 */
	public Transfert(String evenement){
		this(evenement,repCibleDefaut,repImagesDefaut);

	}
	/**creation du répertoire evenement!.
	 * 
	 * @return boolean true si le répertoir existait où qu'il viens d'être créé
	 */
	public boolean creerRepEven(){
		boolean repcree=true;
		// The folder is repertoireCible/nomEvenement. File.delete removes an existing directory
		// only when it is empty.
		File repEven=new File(this.repertoireCible+"/"+this.nomEvenement);
		try {
			if(repEven.exists())
				repEven.delete();
			repEven.mkdir();
			repcree=repEven.isDirectory();
			if(!repcree)
				JOptionPane.showMessageDialog(null,"Le répertoire "+repEven+" ne peut pas être créé","Erreur",JOptionPane.ERROR_MESSAGE);
		}catch(Exception erreur){
			JOptionPane.showMessageDialog(null,erreur.toString(),"Erreur",JOptionPane.ERROR_MESSAGE);
			repcree=false;
		} 
		return repcree;
	}
	/**
	 * déplace les images source dansn le répertoire cible (avec MonFiltre)	
	 */
	public void deplacerImages(){
		BarreAttente barreAttenteImage=new BarreAttente();
		barreAttenteImage.afficherBarre(true);
		// canRead is false for a missing path, so these tests reject a missing, unreadable or
		// non-directory source before listFiles.
		if(cheminAccesImages.canRead() && cheminAccesImages.exists() && cheminAccesImages.isDirectory() ){
			File[] images;
			MonFiltre filtreImage=new MonFiltre();
			for (int j=0;j<extensionImage.length;j++)
				filtreImage.addExtension(extensionImage[j]);
			images=cheminAccesImages.listFiles(filtreImage);
			
			if(creerRepEven()){
				int n=0;
				for (int i=0;i<images.length;i++){	
					// Every image is renamed to nomEvenement + index + ".JPEG" whatever its real
					// format, e.g. fete0.JPEG. listFiles guarantees no order, so indexes need not
					// follow shooting order.
					File newPicture;
					do {
						newPicture=new File(this.repertoireCible+ "/"+nomEvenement+"/"+nomEvenement+String.valueOf(n++)+".JPEG");
					} while(newPicture.exists());
					// The resize reads newPicture, so the move must finish first; the reduced copy
					// lands beside it as fete0Small.JPEG.
					deplacer(images[i],newPicture); 
					ImageAppareilPhoto image=new ImageAppareilPhoto(newPicture);

					image.redimensionner();
				}
			}
		}   			
		else
		{JOptionPane.showMessageDialog(null,"Le fichier source ne peut pas être lu ou n'existe pas ou n'est pas un repertoire","Erreur",JOptionPane.ERROR_MESSAGE );
		}
		barreAttenteImage.afficherBarre(false);
	} 


	/**Copie d'un fichier
	 * 
	 * @param source
	 * @param destination
	 * @return boolean résultat de la copie
	 */
	public static boolean copier(File source, File destination)
	{
		int nbLecture;
		boolean resultat = false;

		FileInputStream sourceFile=null;
		FileOutputStream destinationFile=null;

		try {
			// Création du fichier :
			destination.createNewFile();

			// Ouverture des flux
			sourceFile = new FileInputStream(source);
			// Opening a FileOutputStream truncates an existing destination.
			destinationFile = new FileOutputStream(destination);

			// Lecture par segment de 0.5Mo 
			byte[] buffer = new byte[1024*1024/2];
			// Copies in 512 KB chunks (1024*1024/2 = 524288 bytes) until read returns -1.
			while ((nbLecture = sourceFile.read(buffer)) != -1){
				destinationFile.write(buffer, 0, nbLecture);
			}
			// Copie effectuée
			resultat = true;
		} catch (FileNotFoundException f) {
			JOptionPane.showMessageDialog(null,f.toString(),"Erreur",JOptionPane.ERROR_MESSAGE );
		} catch (java.io.IOException e) {
			JOptionPane.showMessageDialog(null,e.toString(),"Erreur",JOptionPane.ERROR_MESSAGE );
		} finally {
			// Quoi qu'il arrive, on ferme les flux
			try{
				// Either stream is still null if opening failed; the empty catch absorbs that, so
				// the second close still runs.
				sourceFile.close();
			} catch(Exception e) { }
			try{ 
				destinationFile.close(); 
			} catch(Exception e) { }
		}
		return resultat;
	}

	/**Déplacement d'un fichier
	 * 
	 * @param source
	 * @param destination
	 */
	public static void deplacer(File source, File destination)
	{
		// The original is deleted only after a successful copy, so a failed copy leaves it in
		// place. The result of delete is not passed back to the caller.
		boolean result = false;
		// Copie du fichier
		result = copier(source, destination);
		// Suppression de l'original seulement si la copie a reussi
		if (result)
			result = source.delete();
	}
}
