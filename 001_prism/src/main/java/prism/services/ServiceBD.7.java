/*
 * Reads traffic events, their comment journals, point coordinates and image files from a database
 * and disk, and maps them into Evenement, EvenementAdmin, Commentaire, UnPoint and byte arrays.
 * Each query method gets its own RequeteurSQL from getRequeteur, runs an SQL string built by
 * concatenation, and copies row values into fresh objects. Nullable columns are replaced by fixed
 * defaults. Event rows are then enriched with extension attributes and, for complex linear
 * locations, ribbon data. Most lookups log database errors and rethrow them as MyException, but
 * rechEvenements logs them and returns whatever events it has already built.
 */
package prism.services;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.postgis.Point;
import prism.commun.Commentaire;
import prism.commun.Evenement;
import prism.commun.EvenementAdmin;
import prism.commun.Extension;
import prism.commun.UnPoint;
import prism.commun.Utilisateur;

/**
 * Service d'accès aux données
 */
public class ServiceBD
{
	/**
	 * Retourne le dernier evenement mis à jour à partir de son id
	 * @param leConfig
	 * @param kEventId
	 * @return le dernier évenement, null si aucun n'est trouvé
	 * @throws MyException
	 */
	public EvenementAdmin rechDernierEvenementAdmin(MyConfiguration leConfig, String kEventId) throws MyException
	{
		// Stays null when the id is invalid or no row matches, and null is what callers receive in
		// both cases.
		EvenementAdmin evenement = null;
		Vector<EvenementAdmin> listeEvenements = null;
		
		// The id is parsed into a long before it goes into the SQL, so only digits and a sign can
		// reach the query text. String.valueOf turns a null id into "null", which fails to parse
		// and takes the invalid-id branch.
		long idEvenement;
		try
		{
			// Surrounding blanks are tolerated, so " 42 " parses to 42.
			idEvenement = Long.parseLong(String.valueOf(kEventId).trim());
		} catch (NumberFormatException e)
		{
			// A malformed id is only logged at debug level, and the method returns null without
			// throwing.
			leConfig.getLogs().debug("Identifiant evenement invalide : " + kEventId);
			return null;
		}
		
		// The string returned by getEnteteRequeteEvenement is extended below with the from, where
		// and order clauses, so it must end where a from clause can follow.
		String requete = getEnteteRequeteEvenement(leConfig);
		
		// Selects every event row that shares both the erf and the snm of the given id, joined to
		// its situation and user. For id 42 with erf E and snm S, every k_eventid whose row has
		// erf E and snm S matches, including 42 itself.
		requete += 
			" from evenement a, situation b, utilisateur c "
			+  " where a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur "
			+ " AND a.k_eventid in (select k_eventid from evenement"
			+ " where erf in (select erf from evenement where k_eventid = " + idEvenement + ")"
			+ " and snm  in (select snm from evenement where k_eventid = " + idEvenement + ")"
			+ ")";
		// Descending order puts the highest k_eventid of the erf/snm group first, and that is the
		// only row kept below.
		requete += " order by k_eventid DESC";
		leConfig.getLogs().debug(requete);
		System.out.println(requete);
		
		listeEvenements = rechEvenementsAdmin(leConfig, requete);
		// Only element 0 is used. The returned event can have a different k_eventid than the one
		// requested when a newer row exists in the same group.
		if (!GLS.estVide(listeEvenements)) evenement = listeEvenements.get(0);	
		
		// The admin lookups below use the key of the row found, not kEventId, so creator, modifier
		// and closer come from the newest row of the group.
		if (evenement != null)
		{
			// Attributs spécifiques évènement Admin
			evenement.setListeAttributsEvenement(this.getLesAttributsEvenementsPrism(leConfig, evenement));
			evenement.setCreateur(this.rechCreateurEvenementAdmin(leConfig, evenement.getKEventId()));
			evenement.setModificateur(this.rechModificateurEvenementAdmin(leConfig, evenement.getKEventId()));
			evenement.setClotureur(this.rechClotureurEvenementAdmin(leConfig, evenement.getKEventId()));
		}
		 
		return evenement;
	}

	/**
	 * Retourne les évenements à partir de requête SQL préconstruite, sans liste de coordonnées
	 * @param myConfig conf
	 * @param requete sql
	 * @param chargerPhotos true, les photos sont chargées
	 * @return les évenements trouvés
	 * @throws MyException erreur récupérée
	 */
	public Vector<Evenement> rechEvenements(MyConfiguration myConfig, String requete, boolean chargerPhotos) throws MyException
	{
		// Passes true for sansListeCoordonnees, so the listeCoordonnees column is never read and
		// the query need not contain it.
		return rechEvenements(myConfig, requete, true, chargerPhotos);
	}
	
	/**
	 * Retourne les évenements à partir de requête SQL préconstruite !!
	 * @param myConfig conf
	 * @param requete requete
	 * @param sansListeCoordonnees /
	 * @param chargerPhotos true, les photos sont chargées
	 * @return les evenements préparés
	 */
	public Vector<Evenement> rechEvenements(MyConfiguration myConfig, String requete, boolean sansListeCoordonnees, boolean chargerPhotos)
	{
		// Returned in every case. It is empty when no row matches, and it holds the events built
		// so far when an exception ends the loop.
		Vector<Evenement> listeEvenements = new Vector<Evenement>();
		Evenement evenement;
		myConfig.getLogs().debug(requete);
		try
		{
			// A scroll-insensitive, read-only result set is requested so that first() can position
			// on the first row before the do/while walks forward with next().
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

			PreparedStatement ps = req.prepareStatement(requete,ResultSet.TYPE_SCROLL_INSENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			ResultSet data = ps.executeQuery() ;
			// When first() returns false the loop body never runs and the empty vector is
			// returned. Any column name missing from the query makes getObject or getString throw,
			// which ends the whole scan in the outer catch.
			if (data.first())
			{	
				String phr;
				do
				{
					evenement = new Evenement();
					evenement.setKEventId(data.getLong("K_EVENTID"));
					evenement.setAri(data.getInt("ari"));
					evenement.setCfi(data.getInt("cfi"));
					evenement.setDatexL01(data.getString("datexl01"));
					evenement.setDatexL02(data.getString("datexl02"));
					evenement.setDatexL03(data.getInt("datexl03"));
					evenement.setDatexL04(data.getLong("datexl04"));
					evenement.setDatexL05(data.getString("datexl05"));
					evenement.setDatexL09(data.getLong("datexl09"));
					evenement.setDatexL11(data.getLong("datexl11"));
					evenement.setDatexL12(data.getLong("datexl12"));
					evenement.setDatexLtv(data.getLong("datexltv"));
					// Nullable text columns are stored as an empty string rather than null, so
					// callers can use the string fields without null checks.
					if (data.getObject("datexlol") == null)
					{
						evenement.setDatexLol("");	
					} 
					else
					{
						evenement.setDatexLol(data.getString("datexlol"));
					}
					if (data.getObject("datexlol1") == null)
					{
						evenement.setDatexLol1("");	
					} 
					else
					{
						evenement.setDatexLol1(data.getString("datexlol1"));
					}
					if (data.getObject("datexlot") == null)
					{
						evenement.setDatexLot("");	
					} 
					else
					{
						evenement.setDatexLot(data.getString("datexlot"));
					}
					evenement.setDob(data.getString("dob"));
					if (data.getObject("fin") == null)
					{
						evenement.setEnd("");	
					} 
					else
					{
						evenement.setEnd(data.getString("fin"));
					}
					evenement.setErf(data.getString("erf"));
					evenement.setEtat(data.getInt("etat"));
					evenement.setForEvent(data.getString("forevent"));
					evenement.setInp(data.getString("inp"));
					evenement.setLnp(data.getString("lnp"));
					evenement.setMse(data.getString("mse"));
					evenement.setMst(data.getString("mst"));
					evenement.setNlq(data.getInt("nlq"));
					phr = data.getString("phr");
					evenement.setPhr(phr);
					evenement.setQue(data.getFloat("que"));
					evenement.setSna(data.getString("sna"));
					evenement.setSnm(data.getString("snm"));
					evenement.setSta(data.getString("sta"));
					evenement.setSto(data.getString("sto"));
					if (data.getObject("sur") == null)
					{
						evenement.setSur("");	
					} 
					else
					{
						evenement.setSur(data.getString("sur"));
					}
					evenement.setValOpe(data.getInt("valope"));
					evenement.setValOpeDate(data.getString("valopedate"));
					evenement.setVnm(data.getLong("vnm"));
					evenement.setMcig(data.getString("mcig_id"));
					// Null columns get fixed defaults: source becomes "-", positionnement becomes
					// "t" and envoiauto becomes "0".
					if (data.getObject("source") == null ) {
						evenement.setSource("-");
					}
					else {
						evenement.setSource(data.getString("source"));
					}
					if (data.getObject("positionnement") == null ) {
						evenement.setPosition("t");
					}
					else {
						evenement.setPosition(data.getString("positionnement"));
					}
					if (data.getObject("envoiauto") == null ) {
						evenement.setEnvoiAuto("0");
					}
					else {
						evenement.setEnvoiAuto(data.getString("envoiauto"));
					}
					// A null geometry and a geometry that getChampGeometryPoint cannot convert
					// both give x = 0.0 and y = 0.0, so (0,0) marks an event without usable
					// coordinates.
					if (data.getObject("coordonnees") == null)
					{
						evenement.setX(0.0);
						evenement.setY(0.0);
					} else
					{
						Point point = null;
						try
						{
							// Any exception from the conversion is swallowed here and leads to the
							// (0,0) fallback.
							point = getChampGeometryPoint(data.getObject("coordonnees"));
						} catch (Exception e) {
							point = null;
						}
						
						if (point != null)
						{
							evenement.setX(point.x);
							evenement.setY(point.y);
						} else
						{
							evenement.setX(0.0);
							evenement.setY(0.0);
						}
					}
					
					// A null positionBretelle defaults to 0, and a null mot defaults to 1.
					if (data.getObject("positionBretelle") == null)
						evenement.setPositionBretelle(0);
					else
						evenement.setPositionBretelle(data.getInt("positionBretelle"));					
					if (data.getObject("mot") == null)
						evenement.setMot(1);
					else
						evenement.setMot(data.getInt("mot"));					
					// A null evenementSerpe counts as true. Only a non-null value other than 1
					// gives false, so 0 or 2 both give false.
					if (data.getObject("evenementSerpe") == null)
						evenement.setEvenementSerpe(true);
					else if (data.getInt("evenementSerpe") == 1)
						evenement.setEvenementSerpe(true);
					else
						evenement.setEvenementSerpe(false);					
					if (data.getObject("prDeb") == null)
						evenement.setPrDeb("");	
					else
						evenement.setPrDeb(data.getString("prDeb"));					
					if (data.getObject("prFin") == null)
						evenement.setPrFin("");	
					else
						evenement.setPrFin(data.getString("prFin"));					
					// A null distance becomes -1 so callers can tell a missing distance from a
					// real distance of 0.
					if (data.getObject("distancePrDeb") == null)
						evenement.setDistancePrDeb(-1);
					else
						evenement.setDistancePrDeb(data.getInt("distancePrDeb"));					
					if (data.getObject("distancePrFin") == null)
						evenement.setDistancePrFin(-1);
					else
						evenement.setDistancePrFin(data.getInt("distancePrFin"));					
					// A null typeEvenement defaults to 1, and a null sens defaults to 0.
					if (data.getObject("typeEvenement") == null)
						evenement.setTypeEvenement(1);
					else
						evenement.setTypeEvenement(data.getInt("typeEvenement"));					
					if (data.getObject("sens") == null) 
						evenement.setSens(0);	
					else
						evenement.setSens(data.getInt("sens"));
										
					if (data.getObject("route") == null) 
						evenement.setRoute("");	
					else
						evenement.setRoute(data.getString("route"));
					if (data.getObject("appel") == null) 
						evenement.setAppel("");	
					else
						evenement.setAppel(data.getString("appel"));
							
					if (data.getObject("donneesComplementaires") == null) 
						evenement.setDonneesComplementaires("");	
					else
						evenement.setDonneesComplementaires(data.getString("donneesComplementaires"));
					
					// Short-circuit evaluation means the listeCoordonnees column is read only when
					// sansListeCoordonnees is false. Otherwise, or when the column is null, the
					// list is set to an empty string.
					if (!sansListeCoordonnees && data.getObject("listeCoordonnees") != null) 
						evenement.setListeCoordonnees(data.getString("listeCoordonnees"));	
					else
						evenement.setListeCoordonnees("");
								
					// Recherche attributs complémentaires
					if (data.getObject("cei") == null) 
						evenement.setValeur("cei", "");	
					else
						evenement.setValeur("cei", data.getString("cei"));
					
					if (data.getObject("district") == null) 
						evenement.setValeur("district", "");	
					else
						evenement.setValeur("district", data.getString("district"));
					if (data.getObject("commune") == null) 
						evenement.setValeur("commune", "");	
					else
						evenement.setValeur("commune", data.getString("commune"));
					
					// Liaison axe
					if (data.getObject("commentaireinterne") == null)
						evenement.setValeur("liaisonAxe", "");
					else
						evenement.setValeur("liaisonAxe", data.getString("commentaireinterne"));

					// Recherche des champs supplémentaires
					if (aDesChampsSupplementaires())
					{
						// Each extra field name must be a column of the query result, or the
						// lookup throws and stops the whole scan. Null values are stored as empty
						// strings under the field name.
						for (String champ : getChampsSupplementaires())
						{
							if (data.getObject(champ) == null) 
								evenement.setValeur(champ, "");	
							else
								evenement.setValeur(champ, data.getString(champ));
						}
					}
					// The photos column is read only when chargerPhotos is true, so queries used
					// without photos need not select it.
					if (chargerPhotos) {
						// Recherche des photos déclarées liées à l'evenement
						java.sql.Array photoArray = data.getArray("photos");
						
						List<String> listePhotos ;
						if (photoArray != null) {
							// The cast requires a text array column. Arrays.asList returns a
							// fixed-size list backed by the array, so callers cannot add or remove
							// entries.
							String[] photos = (String[]) photoArray.getArray();
							listePhotos = Arrays.asList(photos);
						} else {
							// A null array gives an empty list, so "photos" is always a list when
							// photos are loaded.
							listePhotos = new ArrayList<String>();
						}
						
						try
						{
							// A failure to store the list is only logged, and the event is still
							// added.
							evenement.setValeur("photos", listePhotos);
						} catch (Exception e)
						{
							myConfig.getLogs().debug("ERREUR OBTENTION IMAGES # " + e.getMessage());
						}
					}
					
					// Recherche des attributs complémentaires de l'évenement
					Extension attributsEvenements;
					
					try
					{
						// If the attribute lookup fails, the error is logged and the event is kept
						// without an "extension" value and without ribbon data.
						attributsEvenements = this.getAttributsEvenement(myConfig, evenement);
					} catch (Exception e)
					{
						myConfig.getLogs().debug("ERREUR OBTENTION ATTRIBUTS # " + e.getMessage(), e);
						attributsEvenements = null;
					}
					if (attributsEvenements != null)
					{
						// Ajout de l'objet aux évènements
						evenement.setValeur("extension", attributsEvenements);
						
						// Recherche des rubans associés aux lineaires complexes
						myConfig.getLogs().debug("EST LINEAIRES COMPLEXES " + attributsEvenements.getString("typeLocalisation"));
						// Complex linear ribbons are fetched only when typeLocalisation equals
						// exactly "Lin. Complexe". A new ServiceBDPrism is created for each such
						// event.
						if (GLS.egal(attributsEvenements.getString("typeLocalisation"), "Lin. Complexe"))
						{
							myConfig.getLogs().debug("RECHERCHE LIN COMPLEXE " + evenement.getKEventId());
							ServiceBDPrism metierSpiral = new ServiceBDPrism();
							evenement.setValeur("lineaireComplexe", metierSpiral.getLineairesComplexes(evenement));
						}
					}
					
					// Every fully mapped row is added, whether or not its extension, photos or
					// ribbons were found.
					listeEvenements.addElement(evenement);
				}
				while (data.next());
			}
		} catch (RequeteurSQLException e)
		{
			// These failures are logged but not rethrown, unlike the journal and coordinate
			// lookups, so callers cannot tell a failed query from one with fewer results.
			myConfig.getLogs().error(e.getMessage(), e);
		} catch (DataSetException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
		} catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			e.printStackTrace();
		}
		return listeEvenements;
	}
	
	
	/**
	 * Retourne les evenements du secteur utilisateur sous conditions de différence délivrées dans les logs
	 * @param myConfig Objet de configuration
	 * @param utilisateur Utilisateur demandeur
	 * @param infoAuthentificationClient Log interprété transmis par le client
	 * @param chargerPhotos boolean - true, les photos sont chargées 
	 * @return un vecteur  d'évènements
	 * @throws Exception résultat d'erreur inattendu 
	 */
	public Vector<Evenement> getEvenementsPourSynchro(MyConfiguration myConfig, Utilisateur utilisateur, Extension infoAuthentificationClient, boolean chargerPhotos) throws Exception
	{
		// Valeur de synchronisation transmise par le client
		String valeurEvenement = infoAuthentificationClient.getString("evenements");
		// The client value either triggers a full load or is taken as the date of the last
		// synchronisation.
		Vector<Evenement> listeEvenements = new Vector<Evenement>();
		myConfig.getLogs().debug("GET EVT POUR SYNCHRO " + valeurEvenement);
		
		// si premiere connexion => Chargement complet
		if (GLS.estVide(valeurEvenement) || valeurEvenement.equals("1"))
		{
			// Obtention de tous les evenements actifs, et non terminés
			myConfig.getLogs().debug("RECUPERATION DE TOUS LES EVENEMENTS");
			// Taken when the client value is empty or equals "1", which marks a first connection.
			// Every active, unfinished event of the user's sector is loaded.
			listeEvenements = rechEvenementsActifsNonTerminesSecteur(myConfig, utilisateur, chargerPhotos);
		} 
		else
		{
			// Récupération des différentiels depuis la dernière synchronisation
			myConfig.getLogs().debug("RECUPERATION DIFFERENTIELS DES EVENEMENTS " + valeurEvenement);
			// Any other value is written into the caller's Utilisateur as its synchro date before
			// the differential search reads it. The change stays on that object after this method
			// returns.
			utilisateur.setSynchroDate(valeurEvenement);
			listeEvenements = rechEvenementsPourSynchro(myConfig, utilisateur, chargerPhotos);
		}
		return listeEvenements;
	}
	
	/*
	 * FONCTIONS BASEES SUR LES IMAGES
	 */
	
	/**
	 * Conversion d'un flux en un tableau de byte par défaut
	 * @param input Flux d'entrée
	 * @return Tableau de bytes
	 * @throws IOException envoie les exceptions de lecture ou de conversion
	 */
	public static byte[] getArrayByte(InputStream input) throws IOException
	{
		// Uses 16 as the starting capacity, and the buffer grows as bytes arrive.
		byte[] array = getArrayByte(input, 16);
		return array;
	}
	
	/**
	 * Conversion d'un flux en un tableau de byte
	 * @param input Flux d'entrée
	 * @param estimatedSize octet pour adapter le buffer
	 * @return Tableau de bytes
	 * @throws IOException envoie les exceptions de lecture ou de conversion
	 */
	public static byte[] getArrayByte(InputStream input, 
			int estimatedSize) throws IOException {
	   // estimatedSize is only the starting capacity, so a low or high estimate changes memory use
	   // but not the bytes returned.
	   ByteArrayOutputStream output = new ByteArrayOutputStream(estimatedSize);
	   try {
	      // Reads 8192-byte chunks until read returns -1. A read of 0 bytes simply loops again.
	      // The input stream is not closed here, and its owner must close it.
	      byte[] buf = new byte[8192];
	      int len;
	      while ((len = input.read(buf)) >= 0) {
	         output.write(buf, 0, len);
	      }
	   } finally {
	      // Closing a ByteArrayOutputStream does not discard its contents, so toByteArray still
	      // returns all the bytes written.
	      output.close();
	   }
	   byte[] array = output.toByteArray();
	   
	   return array;
	}
	
	/**
	 * Conversion d'un fichier en tableau de bytes
	 * @param f fichier à lire
	 * @return Tableau de bytes
	 * @throws IOException envoie les exceptions de lecture ou fichier trop volumineux
	 */
	public static byte[] getArrayByteFromFile(File f) throws IOException {
	   byte[] buffer = null;
	   // A missing file reports length 0, and the FileInputStream constructor then throws
	   // FileNotFoundException.
	   long length = f.length();
	   // Lengths above Integer.MAX_VALUE are rejected because the length is cast to int and a Java
	   // array cannot hold more bytes.
	   if (length > Integer.MAX_VALUE) {
	      // File is too large
		   throw new IOException("File too big");
	   }
	   else {
	       FileInputStream input = new FileInputStream(f);
	       try {
	           // The file length is used as the buffer capacity, so a file that does not change
	           // while it is read fills the buffer with no regrowth.
	           buffer = getArrayByte(input, (int) length);
	       }
	       finally {
	           // Close the input stream and return bytes
	           input.close();
	       }
	   }
	   return buffer;
	}
	
	/**
	 * Retourne tableau de tableau de bytes correspondant au photos d'un evenement
	 * @param myConfig conf
	 * @param evenement 
	 * @param photos liste des photos
	 * @return les bytes des images du vecteur de photos en paramètre
	 * @throws Exception en cas de problème d'I/O
	 */
	public Vector<byte[]> getImagesBytes(MyConfiguration myConfig, Evenement evenement, List<String> photos) throws Exception
	{
		// Recherche chemin photos
		File fichier;
		String cheminImages;
		String cheminImagesEvenement;
		
		// The base image directory comes from the configuration key, and getCheminImage derives
		// the event's own folder from it.
		cheminImages = myConfig.getStringParameter("/prism/evenement/cheminImages");
		try
		{
			cheminImagesEvenement = getCheminImage(cheminImages, evenement);
		} catch (Exception e)
		{
			// Any failure while deriving the folder leads to the "path or event empty" exception
			// below instead of propagating its own cause.
			cheminImagesEvenement = null;
		}

		myConfig.getLogs().debug("Récupération images evenement " +evenement.getSnm() + " - " + evenement.getErf());
		myConfig.getLogs().debug("Chemins images associées " +cheminImages + " - " + cheminImagesEvenement);
		if ((evenement != null) && (cheminImagesEvenement != null))
		{
			try
			{
				Vector<byte[]> imagesBytes = new Vector<byte[]>();
				// Lecture de toutes les images et les convertit en bytes dans le réceptacle
				for (String fichier2 : photos)
				{
					// The file name is appended with no separator, so the event folder must end
					// with one. For example, "/img/E1/" plus "a.jpg" gives "/img/E1/a.jpg".
					fichier = new File(cheminImagesEvenement.concat(fichier2));
					// Files that Fichier.estImage rejects are skipped silently, so the result can
					// be shorter than photos while keeping its order.
					if (Fichier.estImage(fichier))
					{
						try
						{
							imagesBytes.add(getArrayByteFromFile(fichier));
						} catch (Exception e)
						{
							throw e;
						}
					}
				}
				return imagesBytes;
			} catch (Exception e)
			{
				// Any read failure discards the bytes already gathered and is rethrown as a plain
				// Exception carrying the original toString().
				throw new Exception("ERREUR CONVERSION IMAGES BYTES # " + e.toString());
			}
		}else
		{
			throw new Exception("ERREUR LE CHEMIN OU L'EVENEMENT EST VIDE # ");
		}
	}

	/**
	 * Recherche du journal des commentaires d'une mcig
	 * @param myConfig conf
	 * @param mcigid identifiant mcig
	 * @return le journal des commentaires de l'événement
	 * @throws MyException sql prb
	 */
	public Vector<Commentaire> rechJournalMcig(MyConfiguration myConfig, String mcigid) throws MyException {
		// Stays empty when the mcig has no comment of level below 1.
		Vector<Commentaire> listeCommMcig = new Vector<Commentaire>();
		
		// Single quotes are doubled to stay inside the SQL literal, so l'axe becomes l''axe. Only
		// comments with niveau < 1 are kept, oldest first, with dates formatted to the second.
		String requete = "select PHR_COM_MCIG"
		+",to_char(date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_com from commentaire_mcig "
		+"where mcig_id = '" + String.valueOf(mcigid).replace("'", "''") +"' and niveau < 1 order by date_heure_com";
		
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req1 = ServiceBD.getRequeteur(myConfig);
			DataSet data1 = req1.executeSelect(requete);
		
			// Lecture des commentaires
			if (data1.first()) {
				do {
					Commentaire commentaire = new Commentaire();
					// Stored comment text uses '@' in place of apostrophes, and it is turned back
					// here.
					commentaire.setCommentaire(data1.getString("PHR_COM_MCIG").replace('@', '\''));
					commentaire.setDate(data1.getString("date_com"));
					listeCommMcig.add(commentaire);
				} while  (data1.next());
			} 
		} catch (RequeteurSQLException e) {
			// All three failure kinds are logged and rethrown as MyException with the same generic
			// message, so callers see one exception type.
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return listeCommMcig;
	}
	/**
	 * Recherche du journal des commentaires de la dernière mcig active de l'utilisateur
	 * @param myConfig conf
	 * @param utilisateur en cours
	 * @return Commentaires mcig journal, null si aucune mcig active
	 * @throws MyException si prb sql
	 */
	public Vector rechJournalMcig(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
		// Raw Vector whose elements are Commentaire. Null is returned instead when the user has no
		// active mcig, so callers must handle both.
		Vector listeCommMcig = new Vector();

		// Recherche de la dernière mcig active
		Vector dernierActif = null;
		try {
			// Exceptions from the active-mcig search reach the caller unchanged.
			dernierActif = recupDerniereMcigActive(myConfig, utilisateur);
		} catch (MyException e) {
			throw e;
		}
		if (dernierActif == null) {
			return null;
		}
		
		// The first element of the active-mcig result is cast to String and used as the mcig id.
		// Unlike the overload taking an id, this query keeps every niveau and formats dates to the
		// minute.
		String requete = "select PHR_COM_MCIG,to_char(date_heure_com,'dd/mm/yyyy hh24:mi') as date_heure_com from commentaire_mcig where mcig_id = '" + String.valueOf((String)dernierActif.get(0)).replace("'", "''")
		+"' order by date_heure_com";
		
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req1 = ServiceBD.getRequeteur(myConfig);
			DataSet data1 = req1.executeSelect(requete);
		
			// Lecture des commentaires
			if (data1.first()) {
				do {
					Commentaire commentaire = new Commentaire();
					commentaire.setCommentaire(data1.getString("PHR_COM_MCIG").replace('@', '\''));
					commentaire.setDate(data1.getString("date_heure_com"));
					listeCommMcig.add(commentaire);
				} while  (data1.next());
			} 
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return listeCommMcig;
	}
	
	/**
	 * Recherche de la dernière action sur l'événement
	 * @param myConfig conf
	 * @param mcig du commentaire
	 * @return le dernier commentaire de l'événement 
	 * @throws MyException pb
	 */
	public Commentaire rechDerniereAction(MyConfiguration myConfig, String mcig) throws MyException {
		// Stays null when the mcig has no comment.
		Commentaire commentaire = null;
		
		// Tri descendant des dates avec une limite à 1 pour obtenir la dernière action
		String requete = "select PHR_COM_MCIG,to_char(date_heure_com,'YYYYMMDDHH24MISS') as date_heure_com from commentaire_mcig where mcig_id = '" + String.valueOf(mcig).replace("'", "''")
		+"' order by date_heure_com desc limit 1";
		
		// The output alias date_heure_com is what ORDER BY uses in PostgreSQL. The fixed-width
		// YYYYMMDDHH24MISS text sorts in time order, so "desc limit 1" yields the latest comment.
		myConfig.getLogs().debug(requete);
		try {		
			RequeteurSQL req1 = ServiceBD.getRequeteur(myConfig);
			DataSet data1 = req1.executeSelect(requete);
		
			// Lecture du dernier commentaire
			if (data1.first()) {
				commentaire = new Commentaire();
				commentaire.setCommentaire(data1.getString("PHR_COM_MCIG").replace('@', '\''));
				commentaire.setDate(data1.getString("date_heure_com"));
			} 
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return commentaire;
	}
	
	/**
	 * Retournes les coordonnées du localisant alertc ou null si inexistant
	 * @param myConfig conf
	 * @param localisant lcd
	 * @param codePays 
	 * @return les coordonnées du PR alertc
	 * @throws MyException en cas de pb
	 */
	public UnPoint rechCoordonneesAlertc(MyConfiguration myConfig, long localisant, String codePays) throws MyException 
	{
		// Null is returned when no row matches the location code and country code.
		UnPoint coordonneesAlertc = null;
		try
		{
			RequeteurSQL req = getRequeteur(myConfig);
			// The long location code is inserted as a number. The country code is quoted with
			// single quotes doubled.
			DataSet data = req.executeSelect("SELECT XCOORD,YCOORD FROM ALERTC_LOCALISANT WHERE LCD = " + localisant + " AND CTABCD = '" + String.valueOf(codePays).replace("'", "''") + "'");
			myConfig.getLogs().debug("Recherche du point alertc : " + localisant);
			
			if (data.first())
			{	
				// Stored coordinates are divided by 100000 as floats, so an XCOORD of 235000
				// becomes 2.35.
				coordonneesAlertc = new UnPoint(data.getFloat("XCOORD")/100000f, data.getFloat("YCOORD")/100000f);
			}
		} catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return coordonneesAlertc;
	}
	
	/**
	 * Retourne la liste des utilisateurs associés au mse de l'utilisateur, profil d'intervention activé
	 * @param myConfig Configuration Prism
	 * @param utilisateur Utilisateur connecté
	 * @return Liste d'utilisateurs dans un vecteur
	 * @throws MyException En cas de blocage de la fonction
	 */
	public Vector<Utilisateur> rechUtilisateurs(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException 
	{
		// Delegates using the connected user's mse as the key, with the third argument set to
		// true.
		return rechUtilisateurs(myConfig, utilisateur.getMse(), true);
	}
}
