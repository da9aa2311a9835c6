/*
 * Keeps, for one user, queues of items not yet sent (events, comments, GPS positions, vh data,
 * patrouilles) together with mission start and end dates, a main courante identifier, a synthesis
 * comment and map info, and stores the whole object with Java serialization in the "historique/"
 * directory under the user's getSna() name. Each ajouter method appends to its queue and rewrites
 * the file at once, so the file follows every addition. The user constructor reloads a saved file
 * if one exists and takes over its fields. clore stamps the end date, writes a numbered copy and
 * deletes the base file.
 */
package prism.commun;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Historique serialisable des evenements en attente d'etre envoyes au serveur
 */
public class Historique implements HistoriqueInterface {
	/**
	 * Name, relative to "historique/", last passed to deserialise; supprimer deletes that file.
	 */
	private String nomFichier;
	/**
	 * Raw vectors, one per kind of pending item; getTaille sums their five sizes, and vider
	 * empties them in place.
	 */
	private Vector evenementsNonEnvoyes;
	private Vector commentairesNonEnvoyes;
	private Vector positionsNonEnvoyees;
	private Vector vhNonEnvoyes;
	private Vector patrouillesNonEnvoyees;
	private Commentaire syntheseDir;
	private Utilisateur utilisateur;
	/**
	 * A non-null dateFin marks the historique as closed (estTermine); vider resets both dates to
	 * null.
	 */
	private Date dateDebut;
	private Date dateFin;
	/**
	 * A null or empty value means no main courante is attached (aUneMainCourante).
	 */
	private String mcigId;
	/**
	 * Not taken from the saved file by the user constructor, which always uses its argument
	 * instead.
	 */
	private Vector infoCarto;

	/**
	 * Creation d'un historique vide
	 */
	public Historique() {
		commentairesNonEnvoyes = new Vector();
		positionsNonEnvoyees = new Vector();
		evenementsNonEnvoyes = new Vector();
		patrouillesNonEnvoyees = new Vector();
		vhNonEnvoyes = new Vector();
		syntheseDir = null;
		dateDebut = null;
		dateFin = null;
		mcigId = null;
		infoCarto = null;
		utilisateur = null;
	}

	/**
	 * Creation d'un nouvel historique s'il n'existe pas encore ou le deserialisisant s'il existe
	 * 
	 * @param utilisateur
	 *            Utilisateur pour qui il faut creer ou recreer l'historique
	 */
	public Historique(Utilisateur utilisateur, Vector infoCarto) {
		this.utilisateur = utilisateur;
		// deserialise is an instance method called on the object being built, so it also sets
		// this.nomFichier to the user's getSna() value.
		Historique histo = deserialise(utilisateur.getSna());
		// Null means the file was missing or unreadable, so the historique starts with empty
		// queues.
		if (histo == null) {
			commentairesNonEnvoyes = new Vector();
			positionsNonEnvoyees = new Vector();
			evenementsNonEnvoyes = new Vector();
			vhNonEnvoyes = new Vector();
			patrouillesNonEnvoyees = new Vector();
			syntheseDir = null;
			dateDebut = null;
			dateFin = null;
			mcigId = null;
			this.utilisateur = utilisateur;
			this.infoCarto = infoCarto;
		} else {
			// The loaded vectors are shared by reference, not copied; the saved utilisateur
			// replaces the argument, but infoCarto comes from the argument.
			evenementsNonEnvoyes = histo.getEvenementsNonEnvoyes();
			commentairesNonEnvoyes = histo.getCommentairesNonEnvoyes();
			positionsNonEnvoyees = histo.getPositionsNonEnvoyees();
			patrouillesNonEnvoyees = histo.getPatrouillesNonEnvoyees();
			vhNonEnvoyes = histo.getVhNonEnvoyes();
			syntheseDir = histo.getSyntheseDir();
			dateDebut = histo.getDateDebut();
			dateFin = histo.getDateFin();
			mcigId = histo.getMcigId();
			this.infoCarto = infoCarto;
			this.utilisateur = histo.getUtilisateur();
			// Rewrites the file at once, so it holds the infoCarto just set.
			serialise(utilisateur.getSna());
		}
	}

	/**
	 * Creation d'un historique en le deserialisant a partir d'un fichier binaire
	 */
	public Historique(String fichierHistorique) {
		// Reads "historique/" plus the argument, then copies every field of the loaded object
		// through the setters, including infoCarto and syntheseDir.
		System.out.println("+--> Deserialisation du fichier historique " + fichierHistorique);
		Historique histo = deserialise(fichierHistorique);
		setEvenementsNonEnvoyes(histo.getEvenementsNonEnvoyes());
		setCommentairesNonEnvoyes(histo.getCommentairesNonEnvoyes());
		setPositionsNonEnvoyees(histo.getPositionsNonEnvoyees());
		setUtilisateur(histo.getUtilisateur());
		setDateDebut(histo.getDateDebut());
		setDateFin(histo.getDateFin());
		setMcigId(histo.getMcigId());
		setVhNonEnvoyes(histo.getVhNonEnvoyes());
		setInfoCarto(histo.getInfoCarto());
		setPatrouillesNonEnvoyees(histo.getPatrouillesNonEnvoyees());
		setSyntheseDir(histo.getSyntheseDir());
	}

	/**
	 * @see HistoriqueInterface#getPatrouillesNonEnvoyees()
	 */
	public Vector getPatrouillesNonEnvoyees() {
		return patrouillesNonEnvoyees;
	}

	/**
	 * @see HistoriqueInterface#setPatrouillesNonEnvoyees(java.util.Vector)
	 */
	public void setPatrouillesNonEnvoyees(Vector patrouillesNonEnvoyees) {
		this.patrouillesNonEnvoyees = patrouillesNonEnvoyees;
	}

	/**
	 * Vide l'historique
	 */
	public void vider() {
		// Clears the shared vectors in place, so a caller holding a vector from a getter sees it
		// empty too; mcigId, syntheseDir, infoCarto and utilisateur are kept and nothing is
		// written to disk.
		commentairesNonEnvoyes.removeAllElements();
		positionsNonEnvoyees.removeAllElements();
		evenementsNonEnvoyes.removeAllElements();
		vhNonEnvoyes.removeAllElements();
		patrouillesNonEnvoyees.removeAllElements();
		dateDebut = null;
		dateFin = null;
	}

	/**
	 * Test si un historique est vide
	 * 
	 */
	public boolean estVide() {
		// For example 2 events plus 3 positions gives 5, so the historique is not empty;
		// syntheseDir is not counted.
		if (getTaille() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Test si un historique est associe a une main courante
	 * 
	 */
	public boolean aUneMainCourante() {
		if (mcigId != null) {
			if (!mcigId.equals("")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Test si un historique a ete ferme
	 * 
	 */
	public boolean estTermine() {
		if (dateFin != null) {
			return true;
		}
		return false;
	}

	/**
	 * Calcul la taille de l'historique
	 * 
	 */
	private int getTaille() {
		int somme = 0;
		somme = somme + evenementsNonEnvoyes.size();
		somme = somme + commentairesNonEnvoyes.size();
		somme = somme + positionsNonEnvoyees.size();
		somme = somme + vhNonEnvoyes.size();
		somme = somme + patrouillesNonEnvoyees.size();
		return somme;
	}

	/**
	 * @see HistoriqueInterface#ajouterPosition(PositionGPS)
	 */
	public void ajouterPosition(PositionGPS position) {

		// Each addition rewrites the whole file; utilisateur must be set, otherwise getSna()
		// throws a NullPointerException.
		positionsNonEnvoyees.add(position);
		serialise(utilisateur.getSna());
	}

	/**
	 * @see HistoriqueInterface#ajouterEvenementVH(java.util.Vector)
	 */
	public void ajouterEvenementVH(Vector<DonneesVH> evVH) {
		// Appends every element of evVH in its order, then writes once.
		vhNonEnvoyes.addAll(evVH);
		serialise(utilisateur.getSna());
	}

	/**
	 * @see HistoriqueInterface#ajouterEvenement(Evenement)
	 */
	public void ajouterEvenement(Evenement evenement) {
		evenementsNonEnvoyes.add(evenement);
		serialise(utilisateur.getSna());

	}

	/**
	 * @see HistoriqueInterface#ajouterCommentaire(Commentaire)
	 */
	public void ajouterCommentaire(Commentaire commentaire) {
		commentairesNonEnvoyes.add(commentaire);
		serialise(utilisateur.getSna());
	}

	/**
	 * Ajoute une patrouille a l'historique
	 */
	public void ajouterPatrouille(Patrouille patrouille) {
		patrouillesNonEnvoyees.add(patrouille);
		serialise(utilisateur.getSna());
	}

	/** Serialise l'historique. */
	public void serialise(String fichier) {
		// Overwrites "historique/" plus fichier; on failure the error is printed and nothing is
		// thrown to the caller.
		FileOutputStream fichierSortie = null;
		try {
			fichierSortie = new FileOutputStream("historique/" + fichier);
		} catch (IOException ex) {
			try {
				File f = new File(fichier);
				fichierSortie = new FileOutputStream("historique/" + fichier);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// If no stream could be opened, nothing is written and the method returns quietly.
		if (fichierSortie == null) {
			System.out.println("IMPOSSIBLE D'ECRIRE L'HISTORIQUE " + fichier);
			return;
		}
		ObjectOutputStream sortie = null;
		try {
			sortie = new ObjectOutputStream(fichierSortie);
			// Writes the whole object graph; every stored element must be Serializable, otherwise
			// the NotSerializableException is caught and printed below.
			sortie.writeObject(this);
			sortie.flush();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// The object stream is closed first, then the file stream; errors on close are
			// ignored.
			try {
				if (sortie != null) {
					sortie.close();
				}
			} catch (IOException e) {
			}
			try {
				fichierSortie.close();
			} catch (IOException e) {
			}
		}

	}

	/** Deserialise l'historique. */
	public Historique deserialise(String fichier) {
		// Recorded before opening, so supprimer targets this name even when reading fails.
		nomFichier = fichier;
		try (FileInputStream fichierEntree = new FileInputStream("historique/" + fichier);
				ObjectInputStream entree = new ObjectInputStream(fichierEntree)) {
			// Both streams are closed by try-with-resources, even when the cast or the read fails.
			return (Historique) entree.readObject();
		} catch (ClassNotFoundException ex) {
			System.out.println("L'HISTORIQUE CONTIENT UNE ERREUR");
		} catch (IOException ex) {
			System.out.println("AUCUN HISTORIQUE N'A ETE TROUVE");
		}
		// A missing file (FileNotFoundException is an IOException) and a class that cannot be
		// resolved both end here with null.
		return null;
	}

	// ********************************
	// GETTERS & SETTERS
	// ********************************
	/**
	 * @see HistoriqueInterface#getDateDebut()
	 */
	public Date getDateDebut() {
		return dateDebut;
	}

	public Vector getInfoCarto() {
		return infoCarto;
	}

	public void setInfoCarto(Vector infoCarto) {
		this.infoCarto = infoCarto;
	}

	/**
	 * @see HistoriqueInterface#getDateFin()
	 */
	public Date getDateFin() {
		return dateFin;
	}

	/**
	 * @see HistoriqueInterface#setDateDebut(Date)
	 */
	public void setDateDebut(Date date) {
		dateDebut = date;
	}

	/**
	 * @see HistoriqueInterface#setDateFin(Date)
	 */
	public void setDateFin(Date date) {
		dateFin = date;
	}

	/**
	 * @see HistoriqueInterface#setMcigId(String)
	 */
	public void setMcigId(String string) {
		mcigId = string;
	}

	/**
	 * @see HistoriqueInterface#getMcigId()
	 */
	public String getMcigId() {
		return mcigId;
	}

	/**
	 * @see HistoriqueInterface#getCommentairesNonEnvoyes()
	 */
	public Vector getCommentairesNonEnvoyes() {
		return commentairesNonEnvoyes;
	}

	/**
	 * @see HistoriqueInterface#getEvenementsNonEnvoyes()
	 */
	public Vector getEvenementsNonEnvoyes() {
		return evenementsNonEnvoyes;
	}

	/**
	 * @see HistoriqueInterface#getPositionsNonEnvoyees()
	 */
	public Vector getPositionsNonEnvoyees() {
		return positionsNonEnvoyees;
	}

	/**
	 * @see HistoriqueInterface#getUtilisateur()
	 */
	public Utilisateur getUtilisateur() {
		return utilisateur;
	}

	/**
	 * @see HistoriqueInterface#setCommentairesNonEnvoyes(java.util.Vector)
	 */
	public void setCommentairesNonEnvoyes(Vector vector) {
		commentairesNonEnvoyes = vector;
	}

	/**
	 * @see HistoriqueInterface#setEvenementsNonEnvoyes(Vector)
	 */
	public void setEvenementsNonEnvoyes(Vector vector) {
		evenementsNonEnvoyes = vector;
	}

	/**
	 * @see HistoriqueInterface#setPositionsNonEnvoyees(java.util.Vector)
	 */
	public void setPositionsNonEnvoyees(Vector vector) {
		positionsNonEnvoyees = vector;
	}

	/**
	 * @see HistoriqueInterface#setUtilisateur(Utilisateur)
	 */
	public void setUtilisateur(Utilisateur utilisateur) {
		this.utilisateur = utilisateur;
	}

	/** Methode qui "clot" l'historique */
	public void clore() {// --> on ajoute un suffixe au fichier binaire pour
		// --> ne pas l'ecraser
		File f = new File("historique");
		// Counts entries in "historique" whose name starts with the user's getSna(), so the base
		// file and earlier closed copies all count.
		String[] nom = f.list();
		int nombre = 0;
		// --> on compte les fichier qui commence par le nom de l'utilisateur
		for (int i = 0; i < nom.length; i++)
			if (nom[i].startsWith(utilisateur.getSna()))
				nombre++;
		// Example with name ABC: files ABC and ABC_1 give 2, so ABC_2 is written; with only ABC_1,
		// the count is 1, plus 1 for the missing base file, so again ABC_2.
		if (!new File("historique/" + utilisateur.getSna()).exists())
			nombre++;
		// The end date is set before writing, so the numbered copy reads as closed (estTermine).
		setDateFin(GregorianCalendar.getInstance().getTime());
		serialise(utilisateur.getSna() + "_" + nombre);
		// --> on efface le fichier binaire existant
		new File("historique/" + utilisateur.getSna().trim()).delete();
	}

	/**
	 * Counts of the comment, event, position and vh queues, with a null queue shown as 0;
	 * patrouilles are not listed.
	 */
	public String toString() {
		return "utilisateur : "
				+ (utilisateur != null ? utilisateur.getSna() : "") + " - Mcig "
				+ mcigId + " - Debut : " + dateDebut + " - Fin : " + dateFin
				+ " - Com : "
				+ (commentairesNonEnvoyes == null ? 0 : commentairesNonEnvoyes.size())
				+ " - Evt : "
				+ (evenementsNonEnvoyes == null ? 0 : evenementsNonEnvoyes.size())
				+ " - Pos : "
				+ (positionsNonEnvoyees == null ? 0 : positionsNonEnvoyees.size())
				+ " - EVH : "
				+ (vhNonEnvoyes == null ? 0 : vhNonEnvoyes.size());
	}

	public void supprimer() {
		// Deletes the file named by the last deserialise call; the result of delete is ignored.
		System.out.println("+--> Suppression historique " + nomFichier);
		new File("historique/" + nomFichier).delete();
	}

	public Vector getVhNonEnvoyes() {
		return vhNonEnvoyes;
	}

	public void setVhNonEnvoyes(Vector vhNonEnvoyes) {
		this.vhNonEnvoyes = vhNonEnvoyes;
	}

	public Commentaire getSyntheseDir() {
		return syntheseDir;
	}

	public void setSyntheseDir(Commentaire syntheseDir) {
		this.syntheseDir = syntheseDir;
	}

}
