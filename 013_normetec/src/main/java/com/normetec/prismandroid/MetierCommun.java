/*
 * Shared business helpers. A lazily created singleton holds a table from module codes to required
 * action codes, which is used for permission checks. Static methods search lists, filter vehicles,
 * circuits and fields by delegation, centre and restriction, and convert field values to and from
 * formatted strings. Instance methods build zip archives holding photos plus Java-serialized
 * objects under an entry named "fichier". The four shared DateFormat fields are not thread-safe,
 * so each format or parse call in this class locks the format object it uses. Field filtering
 * reads restriction targets from the flattened name-to-field map built by getChamps, so nested
 * fields can be referenced by any restriction.
 */
package com.normetec.prismandroid;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionProfil;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDate;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDateHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiple;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MetierCommun implements ConstantesPrismCommun{
	/**
	 * Created on the first instanceOf call and returned by every later call.
	 */
	private static MetierCommun instance = null;
	/**
	 * Appended to the password before hashing in hashPassword; changing it changes every hash
	 * produced, so previously stored hashes would stop matching.
	 */
	private static final String SALT = "CHANGE_ME_SALT";
	/**
	 * SimpleDateFormat keeps parsing state in the object, so the four public shared formats must
	 * be locked around each use, as every method here does; outside callers need the same
	 * discipline.
	 */
	public static DateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public static DateFormat formatHeure = new SimpleDateFormat("HH:mm");
	public static DateFormat formatHeureComplete = new SimpleDateFormat("HH:mm:ss");
	public static DateFormat formatDateJour = new SimpleDateFormat("dd/MM/yyyy");
	
	public static final int[] LISTE_CARACTERES_NUMERIQUES = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57};
	/**
	 * Keyed by the module code that getCodeMM returns, valued by the action code a Profil must
	 * hold; canDoMM unboxes the looked-up value, so a module code missing here makes it throw
	 * NullPointerException.
	 */
	public Map<Integer, Integer>actionsMM = new HashMap<Integer, Integer>(30);
	/**
	 * Private so the only instance comes from instanceOf; the action table is filled once, here.
	 */
	private MetierCommun() {
		initActionsMM();
	}
	// code du module metier -> code de l'action requise pour le gerer
	private void initActionsMM() {
		actionsMM.put(0, 34);
		actionsMM.put(5, 36);
		actionsMM.put(7, 38);
		actionsMM.put(3, 41);
		actionsMM.put(1, 46);
		actionsMM.put(2, 48);
		actionsMM.put(4, 47);
		actionsMM.put(6, 37);
		actionsMM.put(10, 401);
		actionsMM.put(102, 1003);
		actionsMM.put(101, 1006);
		actionsMM.put(100, 1005);
		actionsMM.put(1000, 2000);
	}
	/**
	 * The instance is built on first use, with its action table, and reused afterwards.
	 */
	public static MetierCommun instanceOf(){
		if(instance==null){
			instance = new MetierCommun();
		}
		return instance;
	}
	/**
	 * Linear scan that stops at the first element whose equals accepts the name, so the result
	 * depends on how Champ defines equals against a String. Example: with three fields and a match
	 * at index 1, i becomes 1, trouve is set and that element is returned. A null or empty list,
	 * or no match, throws rather than returning null.
	 */
	public Champ getChamp (List<Champ> champs, String nomChamp) throws Exception{
		boolean trouve = false;
		boolean fin = false;
		int i = -1;
		// Marks null and empty lists as finished up front so the loop never calls get on them.
		fin =  champs==null || champs.size()==0; 

		while(!trouve && !fin){
			i++;
			if(champs.get(i).equals(nomChamp)){
				trouve = true;
			}
			// Computed after the test, so the last element is still examined before the loop
			// stops.
			fin = i == champs.size()-1;
		}
		if(trouve){
			return champs.get(i);
		}else{
			throw new Exception("ERREUR LE CHAMP "+nomChamp+" N'A PAS ETE TROUVE");
		}
	}

	/**
	 * Looks the event's nature code up in the list using the elements' equals, then returns true
	 * only when that entry's module code is 0, the same code getModuleMetierPatrouillage searches
	 * for. An unknown nature gives false.
	 */
	public static boolean estPatrouillage(Evenement e, List<NatureOuRaccourci> natures) {
		int indice = getIndiceObjetListe(natures, e.getValeurNature().getCode());
		if(indice>-1){
			NatureOuRaccourci n = natures.get(indice);
			if(n.getCodeMM()==0){
				return true;
			}
		}
		return false;
	}

	/**
	 * Whitespace counts as empty: "  " and "" both return true.
	 */
	public static boolean estVide(String valeur) {
		return valeur==null || valeur.trim().equals("");
	}
	public static List<Vehicule> getVehicules(List<Vehicule> vehicules, IUtilisateur u) {
		return getVehicules(vehicules, u.getDelegation(), u.getCentre());
	}
	/**
	 * Three cases: with both filters blank the input list itself is returned, not a copy. With a
	 * delegation and a centre, both must match exactly, case-sensitively. With a delegation only,
	 * the delegation alone must match. A centre given without a delegation matches nothing and
	 * yields an empty list.
	 */
	public static List<Vehicule> getVehicules(List<Vehicule> vehicules, String delegation, String centre) {
		List<Vehicule> liste = new ArrayList<Vehicule>();

		if(estVide(delegation) && estVide(centre)){
			liste = vehicules;
		}else if(!estVide(delegation)){
			if(!estVide(centre)){
				for (Vehicule v: vehicules) {
					if(!estVide(v.getDelegation()) && v.getDelegation().equals(delegation)){
						if(!estVide(v.getCentre()) && v.getCentre().equals(centre)){
							liste.add(v);
						}
					}
				}
			}else{
				for (Vehicule v: vehicules) {
					if(!estVide(v.getDelegation()) && v.getDelegation().equals(delegation)){
						liste.add(v);
					}
				}
			}
		}

		return liste;
	}
	public static List<Circuit> getCircuits(List<Circuit> circuits, IUtilisateur u) {
		return getCircuits(circuits, u.getDelegation(), u.getCentre());
	}
	/**
	 * Same filtering rules as getVehicules, including returning the input list itself when both
	 * filters are blank.
	 */
	public static List<Circuit> getCircuits(List<Circuit> circuits, String delegation, String centre) {
		List<Circuit> liste = new ArrayList<Circuit>();

		if(estVide(delegation) && estVide(centre)){
			liste = circuits;
		}else if(!estVide(delegation)){
			if(!estVide(centre)){
				for (Circuit v: circuits) {
					if(!estVide(v.getDelegation()) && v.getDelegation().equals(delegation)){
						if(!estVide(v.getCentre()) && v.getCentre().equals(centre)){
							liste.add(v);
						}
					}
				}
			}else{
				for (Circuit v: circuits) {
					if(!estVide(v.getDelegation()) && v.getDelegation().equals(delegation)){
						liste.add(v);
					}
				}
			}
		}

		return liste;
	}
	/**
	 * Resolves the effective module code, then the action it requires, then asks whether the
	 * profil holds that action.
	 */
	public boolean canDoMM(Profil p, ModuleMetier mm) {
		return canDo(p, actionsMM.get(getCodeMM(mm)).intValue());

	}
	/**
	 * A non-negative inherited code wins over the module's own code. Example: a module with code
	 * 100 that inherits 5 resolves to 5, so canDoMM checks action 36.
	 */
	public int getCodeMM(ModuleMetier mm) {
		if(mm.getModuleHerite()>-1){
			return mm.getModuleHerite();
		}else{
			return mm.getCode();
		}
	}
	/**
	 * True only when the profil's action collection contains the given code.
	 */
	public static boolean canDo(Profil p, int codeAction) {
		return p.getActions().contains(codeAction);
	}

	/**
	 * Returns the first profile restriction found; any later ones are ignored, and a null
	 * restriction list or none found gives null.
	 */
	public static RestrictionProfil getRestrictionProfil(Champ champ) {
		if(champ.getRestrictions()!=null){
			for (Restriction r: champ.getRestrictions()) {
				if(r instanceof RestrictionProfil){
					return (RestrictionProfil) r;
				}
			}
		}
		return null;
	}
	/**
	 * A field without a profile restriction is editable by every profil.
	 */
	public static boolean peutModifierChamp(Profil p, Champ c) {
		RestrictionProfil r = getRestrictionProfil(c);
		if(r!=null){
			return r.accept(p);
		}
		return true;
	}
	/**
	 * Like getChamp, but it also descends into ValeurChampMultiple values. A nested miss throws,
	 * which is caught and turned into null so the scan carries on with the next sibling. An
	 * element that itself equals the name is returned before any descent. Example: for [A,
	 * Multiple{B, C}] and name C, A misses, the recursion returns C and the loop ends at index 1.
	 */
	public static ValeurChamp getValeurChamp (List<ValeurChamp> champs, String nomChamp) throws Exception{
		boolean trouve = false;
		boolean fin = false;
		ValeurChamp v = null;
		int i = -1;
		fin =  champs==null || champs.size()==0; 

		while(!trouve && !fin){
			i++;
			if(champs.get(i).equals(nomChamp)){
				v = champs.get(i);
			}else if(champs.get(i) instanceof ValeurChampMultiple){
				try{
					v = MetierCommun.getValeurChamp(((ValeurChampMultiple)champs.get(i)).getValeurs(), nomChamp);
				}catch(Exception e){
					v = null;
				}
			}
			trouve = v!=null;
			fin = i == champs.size()-1;
		}
		if(trouve){
			return v;
		}else{
			throw new Exception("ERREUR LE CHAMP "+nomChamp+" N'A PAS ETE TROUVE");
		}
	}
	public static Map<String, Champ> getChamps(Nature n) {
		return getChamps(n.getChamps());
	}
	/**
	 * Flattens the tree into a LinkedHashMap so each parent precedes its children in iteration
	 * order. A repeated name replaces the earlier field but keeps the earlier position.
	 * Restriction lookups elsewhere rely on every nested field being reachable by name here.
	 */
	public static Map<String, Champ> getChamps(List<Champ> listeChamps) {
		Map<String, Champ> champs = new LinkedHashMap<String, Champ>();
		for (Champ c: listeChamps) {
			champs.put(c.getNom(), c);
			if(c instanceof ChampMultiple){
				ChampMultiple ch = (ChampMultiple) c;
				champs.putAll(MetierCommun.getChamps(ch.getChamps()));
			}
		}
		return champs;
	}
	/**
	 * Hashes the password plus SALT, encoded as UTF-8, with SHA-1 and returns 40 lowercase hex
	 * digits.
	 */
	public String hashPassword(final String password)
	{
		final byte[] uniqueKey;
		try
		{
			uniqueKey = (password + SALT).getBytes("UTF-8");
		}
		catch (final UnsupportedEncodingException e1)
		{
			throw new RuntimeException(e1);
		}
		byte[] hash = null;
		try {
			hash = MessageDigest.getInstance("SHA-1").digest(uniqueKey);
		} catch (NoSuchAlgorithmException e) {
			throw new Error("no MD5 support in this VM");
		}catch (Exception e) {
			e.printStackTrace();
		}

		final StringBuffer hashString = new StringBuffer();
		// Integer.toHexString sign-extends negative bytes, so only the last two characters are
		// kept, and a single digit gets a leading zero. Example: byte 10 gives "a", written as
		// "0a"; byte -100 gives "ffffff9c", written as "9c".
		for (int i = 0; i < hash.length; ++i)
		{
			final String hex = Integer.toHexString(hash[i]);
			if (hex.length() == 1)
			{
				hashString.append('0');
				hashString.append(hex.charAt(hex.length() - 1));
			}
			else
			{
				hashString.append(hex.substring(hex.length() - 2));
			}
		}
		return hashString.toString();
	}
	/**
	 * Distinct tab names in order of first appearance; only top-level fields are examined, so tabs
	 * used only by nested fields are not listed.
	 */
	public List<String> getListeOnglets(Nature n) {
		List<String> onglets = new ArrayList<String>();
		for (Champ c : n.getChamps()) {
			if(!onglets.contains(c.getOnglet())){
				onglets.add(c.getOnglet());
			}
		}
		return onglets;
	}
	/**
	 * Writes the event's photos followed by a "fichier" entry holding the serialized event into a
	 * new temp file named evt*.evenement in cheminTemporaire. compresser picks fastest deflate or
	 * no compression; the method stays DEFLATED either way.
	 */
	public File zipEvenement(Evenement evt, String cheminTemporaire, String cheminPhotos, boolean compresser) throws IOException {
		File rep = new File(cheminTemporaire);
		File zipFile = File.createTempFile("evt", ".evenement", rep);
		FileOutputStream stream = new FileOutputStream(zipFile);
		BufferedOutputStream bstream = new BufferedOutputStream(stream, 32000);
		ZipOutputStream zip = new ZipOutputStream(bstream);
		try {
		if(compresser){
			zip.setLevel(Deflater.BEST_SPEED);
		}else{
			zip.setLevel(Deflater.NO_COMPRESSION);
		}
		zip.setMethod(ZipOutputStream.DEFLATED);

		// The listing result serves only as a check that the directory exists and can be listed;
		// photos are then taken from the event's own list.
		File[] photos = new File(cheminPhotos).listFiles();
		if(photos !=null){
			for (String nomPhoto : evt.getPhotos()) {
				// Plain concatenation, so cheminPhotos must end with a separator, as
				// getCheminPhotosEvenement paths do; photos absent from disk are skipped.
				String photo = cheminPhotos.concat(nomPhoto);
				if(new File(photo).exists()){
					ZipEntry entry = new ZipEntry(nomPhoto);
					zip.putNextEntry(entry);
					// Closed in the finally block so the file handle is released even if writing
					// into the archive fails.
					BufferedInputStream reader = new BufferedInputStream(new FileInputStream(photo),32000);        
					try {
					byte[] buffer = new byte[4096];
					int lu =reader.read(buffer,0,4096);
					while(lu!=-1){
						zip.write(buffer, 0, lu);
						lu =reader.read(buffer,0,4096);
					}
					} finally {
						reader.close();
					}
					zip.closeEntry();	
				}
			}
		}
		// The event is serialized into memory first, then copied into its entry; every object
		// reachable from it must be Serializable, or writeObject throws NotSerializableException.
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(arrayOutputStream);
		objectOutputStream.writeObject(evt);
		objectOutputStream.flush();
		objectOutputStream.close();
		ZipEntry entryfichier = new ZipEntry("fichier");
		zip.putNextEntry(entryfichier);
		arrayOutputStream.writeTo(zip);
		zip.closeEntry();


		// finish writes the zip central directory; the finally close releases the file even when
		// an earlier step throws.
		zip.finish();
		} finally {
			zip.close();
		}
		return zipFile;
	}
	/**
	 * Same archive layout as zipEvenement, but photo bytes come from business.getPhoto, and a null
	 * result skips that photo.
	 */
	public File zipEvenementPhotoDatabase(Evenement evt, String cheminTemporaire, IBusinessService business, boolean compresser) throws IOException {
		File rep = new File(cheminTemporaire);
		File zipFile = File.createTempFile("evt", ".evenement", rep);
		FileOutputStream stream = new FileOutputStream(zipFile);
		BufferedOutputStream bstream = new BufferedOutputStream(stream, 32000);
		ZipOutputStream zip = new ZipOutputStream(bstream);
		if(compresser){
			zip.setLevel(Deflater.BEST_SPEED);
		}else{
			zip.setLevel(Deflater.NO_COMPRESSION);
		}
		zip.setMethod(ZipOutputStream.DEFLATED);

		for (String nomPhoto : evt.getPhotos()) {

			byte[] imagedata = business.getPhoto(nomPhoto);
			if(imagedata!=null){
				ZipEntry entry = new ZipEntry(nomPhoto);
				zip.putNextEntry(entry);
				zip.write(imagedata, 0, imagedata.length);
				zip.closeEntry();	
			}
		}
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(arrayOutputStream);
		objectOutputStream.writeObject(evt);
		objectOutputStream.flush();
		objectOutputStream.close();
		ZipEntry entryfichier = new ZipEntry("fichier");
		zip.putNextEntry(entryfichier);
		arrayOutputStream.writeTo(zip);
		zip.closeEntry();


		zip.finish();
		zip.close();
		return zipFile;
	}
	/**
	 * Prefix "mci-" plus the first character of the user code, so code "jdupont" gives
	 * "mci-j-<millis>-<random>".
	 */
	public String  genereIdentifiantUniqueMainCourante(IUtilisateur utilisateur) {
		return genereIdentifiantUnique("mci-"+getPrefixeUtilisateur(utilisateur.getCode()));
	}
	public String  genereIdentifiantUniquePatrouille(Utilisateur utilisateur) {
		return genereIdentifiantUnique("pat-"+getPrefixeUtilisateur(utilisateur.getCode()));
	}
	public String  genereIdentifiantUniquePosition(String codeUtilisateur) {
		return genereIdentifiantUnique("pos-"+getPrefixeUtilisateur(codeUtilisateur));
	}
	/**
	 * Uses the whole user code, unlike the other generators, which keep only its first character.
	 */
	public String genereIdentifiantUnique(String prefixe, Utilisateur utilisateur) {
		return genereIdentifiantUnique(prefixe+"-"+utilisateur.getCode());
	}
	/**
	 * Returns the first character, or "" for a null or empty code, so the identifier then starts
	 * with "mci--" or "pat--".
	 */
	public String getPrefixeUtilisateur(String codeUtilisateur) {
		if(codeUtilisateur==null || codeUtilisateur.isEmpty())
		{
			return "";
		}
		return codeUtilisateur.substring(0, 1);
	}
	/**
	 * Result is prefixe-<current millis>-<n>, where nextInt(999) gives n from 0 to 998.
	 */
	public String genereIdentifiantUnique(String prefixe) {
		Random r = new Random();
		return prefixe+"-"+System.currentTimeMillis()+"-"+r.nextInt(999);
	}
	/**
	 * Each file is stored under its bare name, so two files with the same name from different
	 * folders make putNextEntry throw ZipException for a duplicate entry.
	 */
	public File zipFiles(List<File> fichiers, String dossierTemporaire) throws IOException {
		File rep = new File(dossierTemporaire);
		File zipFile = File.createTempFile("synchro", ".zip", rep);
		FileOutputStream stream = new FileOutputStream(zipFile);
		BufferedOutputStream bstream = new BufferedOutputStream(stream, 32000);
		ZipOutputStream zip = new ZipOutputStream(bstream);
		try {

	
			zip.setLevel(Deflater.BEST_SPEED);
		
		zip.setMethod(ZipOutputStream.DEFLATED);

		for (File fichier : fichiers) {

			ZipEntry entry = new ZipEntry(fichier.getName());
			zip.putNextEntry(entry);
			BufferedInputStream reader = new BufferedInputStream(new FileInputStream(fichier),32000);        
			try {
			byte[] buffer = new byte[4096];
			int lu =reader.read(buffer,0,4096);
			while(lu!=-1){
				zip.write(buffer, 0, lu);
				lu =reader.read(buffer,0,4096);
			}
			} finally {
				reader.close();
			}
			zip.closeEntry();	
		}

		zip.finish();
		} finally {
			zip.close();
		}
		return zipFile;
	}

	/**
	 * Joins the items with the separator and adds none after the last: ["a","b","c"] with ","
	 * gives "a,b,c"; a null or empty list gives "".
	 */
	public static String getString(List<String> liste, String separateur) {
		String valeur = "";
		if(liste!=null && liste.size()>0){
			for(int i = 0; i<liste.size()-1; i++){
				valeur += liste.get(i)+separateur;
			}
			valeur += liste.get(liste.size()-1);
		}
		return valeur;
	}

	/**
	 * Expects exactly "label count" split on single spaces: "x 3" gives 3. Any other number of
	 * parts gives 0, and a non-numeric count throws NumberFormatException.
	 */
	private static int getNbVehicule(String val) {
		int nbVehicule = 0;
		List<String> l = getListe(val, " ");
		if(l.size()==2){
			nbVehicule = Integer.valueOf(l.get(1));
		}
		return nbVehicule;
	}
	/**
	 * Sets hour and minute on today's calendar and prints HH:mm; an unchecked or incomplete value
	 * gives "".
	 */
	public static String getValeurDate(ValeurChampHeure v) {
		if(v.isChecked() && estDateRemplie(v)){
			Calendar cal = GregorianCalendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, v.getHeure());
			cal.set(Calendar.MINUTE, v.getMinute());

			synchronized(formatHeure){
				return formatHeure.format(cal.getTime());
			}
		}else{
			return "";
		}
	}
	/**
	 * The stored month goes straight into Calendar.MONTH, so it is zero-based, matching what
	 * getValeurChampDateHeure stores; stored month 0 prints as "01".
	 */
	public static String getValeurDate(ValeurChampDateHeure v) {
		if(v.isChecked() && estDateRemplie(v)){
			Calendar cal = GregorianCalendar.getInstance();
			cal.set(Calendar.YEAR, v.getAnnee());
			cal.set(Calendar.MONTH, v.getMois());
			cal.set(Calendar.DAY_OF_MONTH, v.getJour());
			cal.set(Calendar.HOUR_OF_DAY, v.getHeure());
			cal.set(Calendar.MINUTE, v.getMinute());

			synchronized(formatDate){
				return formatDate.format(cal.getTime());
			}
		}else{
			return "";
		}
	}
	/**
	 * Dispatches on the runtime type to the matching overload; null or any other ValeurChamp type
	 * throws RuntimeException.
	 */
	public static boolean estDateRemplie(ValeurChamp v) {
		if(v!=null){
			if(v instanceof ValeurChampDate){return estDateRemplie((ValeurChampDate)v);
			}else if(v instanceof ValeurChampDateHeure){return estDateRemplie((ValeurChampDateHeure)v);
			}else if(v instanceof ValeurChampHeure){return estDateRemplie((ValeurChampHeure)v);}
		}
		throw new RuntimeException("ERREUR VALEUR DATE");
	}
	/**
	 * -1 marks an unset part; any unset part makes the date count as not filled.
	 */
	public static boolean estDateRemplie(ValeurChampDate  v) {
		if(v.getAnnee()!=-1 && v.getMois()!=-1 && v.getJour()!=-1){
			return true;
		}else{
			return false;
		}
	}
	public static boolean estDateRemplie(ValeurChampDateHeure v) {
		if(v.getAnnee()!=-1 && v.getMois()!=-1 && v.getJour()!=-1
				&& v.getHeure()!=-1 && v.getMinute()!=-1){
			return true;
		}else{
			return false;
		}
	}
	public static boolean estDateRemplie(ValeurChampHeure v) {
		if(v.getHeure()!=-1 && v.getMinute()!=-1){
			return true;
		}else{
			return false;
		}
	}

	public static String getValeurDate(ValeurChampDate v) {
		if(v.isChecked() && estDateRemplie(v)){
			Calendar cal = GregorianCalendar.getInstance();
			cal.set(Calendar.YEAR, v.getAnnee());
			cal.set(Calendar.MONTH, v.getMois());
			cal.set(Calendar.DAY_OF_MONTH, v.getJour());

			synchronized(formatDateJour){
				return formatDateJour.format(cal.getTime());
			}
		}else{
			return "";
		}
	}
	/**
	 * True only when every character is a digit; "" therefore returns true and null returns false.
	 * Character.isDigit also accepts non-ASCII digits.
	 */
	public static boolean estNumerique(String str) {
		if(str!=null){
			for (char c : str.toCharArray())
			{
				if (!Character.isDigit(c)) return false;
			}
			return true;
		}
		return false;
	}
	/**
	 * Takes either text in "dd/MM/yyyy HH:mm" or an all-digit string read as epoch milliseconds.
	 * An unparseable text returns the value unchecked with its parts left as constructed. A digit
	 * string too long for a long throws NumberFormatException, outside the try. null or "" gives
	 * an unchecked value. Parts are read in the default time zone.
	 */
	public static ValeurChampDateHeure getValeurChampDateHeure(Champ champ, String d) {
		Calendar cal = GregorianCalendar.getInstance();
		ValeurChampDateHeure v = new ValeurChampDateHeure(champ.getNom());
		if(d!=null && !d.isEmpty()){
			if(!estNumerique(d)){
				try {
					synchronized(formatDate){
						cal.setTime(formatDate.parse(d));
					}
				} catch (Exception e) {
					e.printStackTrace();
					v.setChecked(false);
					return v;
				}
			}else{
				cal.setTimeInMillis(Long.parseLong(d));
			}
			v.setAnnee(cal.get(Calendar.YEAR));
			v.setMois(cal.get(Calendar.MONTH));
			v.setJour(cal.get(Calendar.DAY_OF_MONTH));
			v.setHeure(cal.get(Calendar.HOUR_OF_DAY));
			v.setMinute(cal.get(Calendar.MINUTE));
			v.setChecked(true);
		}else{
			v.setChecked(false);
		}

		return v;
	}
	/**
	 * A parsed "HH:mm" lands on the epoch day; only hour and minute are kept, so the date part
	 * does not matter.
	 */
	public static ValeurChampHeure getValeurChampHeure(Champ champ, String d) {
		Calendar cal = GregorianCalendar.getInstance();
		ValeurChampHeure v = new ValeurChampHeure(champ.getNom());
		if(d!=null && !d.isEmpty()){
			if(!estNumerique(d)){
				try {
					synchronized(formatHeure){
						cal.setTime(formatHeure.parse(d));
					}
				} catch (Exception e) {
					e.printStackTrace();
					v.setChecked(false);
					return v;
				}
			}else{
				cal.setTimeInMillis(Long.parseLong(d));
			}
			v.setHeure(cal.get(Calendar.HOUR_OF_DAY));
			v.setMinute(cal.get(Calendar.MINUTE));
			v.setChecked(true);
		}else{
			v.setChecked(false);
		}

		return v;
	}
	/**
	 * Same input rules as getValeurChampDateHeure, with the "dd/MM/yyyy" pattern, keeping year,
	 * zero-based month and day.
	 */
	public static ValeurChampDate getValeurChampDate(Champ champ, String d) {
		Calendar cal = GregorianCalendar.getInstance();
		ValeurChampDate v = new ValeurChampDate(champ.getNom());
		if(d!=null && !d.isEmpty()){
			if(!estNumerique(d)){
				try {
					synchronized(formatDateJour){
						cal.setTime(formatDateJour.parse(d));
					}
				} catch (Exception e) {
					e.printStackTrace();
					v.setChecked(false);
					return v;
				}
			}else{
				cal.setTimeInMillis(Long.parseLong(d));
			}
			v.setAnnee(cal.get(Calendar.YEAR));
			v.setMois(cal.get(Calendar.MONTH));
			v.setJour(cal.get(Calendar.DAY_OF_MONTH));
			v.setChecked(true);
		}else{
			v.setChecked(false);
		}

		return v;

	}
	/**
	 * Needs exactly six comma-separated "label count" parts; any other count leaves the value as
	 * constructed. Positions map in this order: 0 vl, 1 pl, 2 vtc, 3 velo, 4 tmd, 5 autres.
	 * Example: "a 2,b 0,c 1,d 0,e 0,f 4" gives vl 2, vtc 1 and autres 4.
	 */
	public static ValeurChampVehiculeEnCause getVehiculesEnCause(Champ champ, String v) {
		ValeurChampVehiculeEnCause val = new ValeurChampVehiculeEnCause(champ.getNom());             

		if(v!=null){
			String[] tV = v.split(",");
			if(tV.length==6){
				val.setVl(getNbVehicule(tV[0]));
				val.setPl(getNbVehicule(tV[1]));
				val.setAutres(getNbVehicule(tV[5]));
				val.setVelo(getNbVehicule(tV[3]));
				val.setTmd(getNbVehicule(tV[4]));
				val.setVtc(getNbVehicule(tV[2]));
			}
		}
		return val;
	}
	/**
	 * First module with the given code, or null when none matches or the list is null or empty.
	 */
	public static ModuleMetier getModuleMetier(List<ModuleMetier> liste, int code) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;
		fin =  liste==null || liste.size()==0; 

		while(!trouve && !fin){
			i++;
			if(liste.get(i).getCode() == code){
				trouve = true;
			}
			fin = i == liste.size()-1;
		}
		if(trouve){
			return liste.get(i);
		}else{
			return null;
		}
	}
	/**
	 * These four wrappers fix the looked-up code at 5, 0, 1 and 1000, all of which are also keys
	 * of actionsMM.
	 */
	public static ModuleMetier getModuleMetierIntervention(List<ModuleMetier> liste) {
		return getModuleMetier(liste, 5);
	}
	public static ModuleMetier getModuleMetierPatrouillage(List<ModuleMetier> liste) {
		return getModuleMetier(liste, 0);
	}
	public static ModuleMetier getModuleMetierVh(List<ModuleMetier> liste) {
		return getModuleMetier(liste, 1);
	}
	public static ModuleMetier getModuleMetierEsh(List<ModuleMetier> liste) {
		return getModuleMetier(liste, 1000);
	}
	/**
	 * Always returns a list, never null; each element's toString is used, so a null element throws
	 * NullPointerException.
	 */
	public static List<String> getListe(Object[] liste) {
		List<String> l = null;
		if(liste != null && liste.length>0){
			l = new ArrayList<String>(liste.length);
			for(int i =0; i<liste.length; i++){
				l.add(liste[i].toString());
			}
		}else{
			l = new ArrayList<String>(0);
		}
		return l;
	}

	public static List<String> getListe(String liste) {
		return getListe(liste, ";");
	}
	/**
	 * The separator is a regular expression, so "." or "|" must be escaped. Trailing empty parts
	 * are dropped: "a;;b;" with ";" gives ["a","","b"]. null or "" gives an empty list.
	 */
	public static List<String> getListe(String liste, String separateur) {
		List<String> l = null;
		if(liste != null && !liste.equals("")){
			String[] t = null;
			t = liste.split(separateur);
			l = new ArrayList<String>(t.length);
			for(int i =0; i<t.length; i++){
				l.add(t[i]);
			}
		}else{
			l = new ArrayList<String>(0);
		}
		return l;
	}
	public static String getCheminPhotosEvenement(String cheminStockagePhotos, Evenement e) {
		return getCheminPhotosEvenement(cheminStockagePhotos, e.getIdSituation(), e.getIdReference());
	}
	/**
	 * Relative form of the path built below, without the storage root, still ending with a
	 * separator.
	 */
	public static String getDossierPhotosEvenement(Evenement e) {
		return e.getIdSituation()+File.separatorChar+e.getIdReference()+File.separatorChar;
	}
	/**
	 * Builds root/situation/reference/ with a trailing separator so that a photo name can simply
	 * be appended.
	 */
	public static String getCheminPhotosEvenement(String cheminStockagePhotos, String idSituation, String idReference) {
		String cheminPhotos = cheminStockagePhotos+File.separatorChar+
		idSituation+File.separatorChar+
		idReference+File.separatorChar;
		return cheminPhotos;
	}
	/**
	 * dossier and nom are concatenated as they are, so dossier needs a trailing separator; an
	 * existing file is overwritten.
	 */
	public static void ecrirePhoto(byte[] bin, String dossier, String nom) throws Exception {
		File photo = new File(dossier+nom);
		FileOutputStream fostream = new FileOutputStream(photo);
		try{
			fostream.write(bin);
			fostream.flush();
		}finally{
			fostream.close();
		}
	}

	public static boolean estDedans(List<?> liste, Object valeur) {
		if(getIndiceObjetListe(liste, valeur) > -1){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Index of the first element whose own equals accepts valeur, so the element's class decides
	 * what matches; a null element throws NullPointerException. The result is -1 when nothing
	 * matches or the list is null or empty.
	 */
	public static int getIndiceObjetListe(List<?> liste, Object valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;
		fin =  liste==null || liste.size()==0; 

		while(!trouve && !fin){
			i++;
			if(liste.get(i).equals(valeur)){
				trouve = true;
			}
			fin = i == liste.size()-1;
		}
		if(trouve){
			return i;
		}else{
			return -1;
		}
	}
	/**
	 * First profil whose id equals the given id, or null.
	 */
	public static Profil getProfil(List<Profil> liste, long id) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;
		fin =  liste==null || liste.size()==0; 

		while(!trouve && !fin){
			i++;
			if(liste.get(i).getId()==id){
				trouve = true;
			}
			fin = i == liste.size()-1;
		}
		if(trouve){
			return liste.get(i);
		}else{
			return null;
		}
	}
	/**
	 * Array form of getIndiceObjetListe, with the same equals direction and the same -1 result.
	 */
	public static int getIndiceObjetListe(String[] liste, Object valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;
		fin =  liste==null || liste.length==0; 

		while(!trouve && !fin){
			i++;
			if(liste[i].equals(valeur)){
				trouve = true;
			}
			fin = i == liste.length-1;
		}
		if(trouve){
			return i;
		}else{
			return -1;
		}
	}
	/**
	 * null, "" and the literal "Aucune" all mean no delegation; unlike estVide, a whitespace-only
	 * string is not treated as empty.
	 */
	public static boolean estDelegationVide(String d) {
		if(d!=null && !d.equals("Aucune") && !d.equals("")){
			return false;
		}
		return true;
	}
	/**
	 * If either delegation is blank, no filtering applies and the result is true. Otherwise the
	 * delegations must match ignoring case, and then the centres match when either is blank or
	 * they are equal ignoring case. Example: "Nord"/"" against "nord"/"C1" gives true; "Nord"
	 * against "Sud" gives false.
	 */
	public static boolean filtreDelegationCentre(String delegationUtilisateur, String centreUtilisateur, String delegationSelectionnee, String centreSelectionnee) {
		boolean  valide = false;
		if(!estVide(delegationUtilisateur) && !estVide(delegationSelectionnee)){
			if(estEgal(delegationUtilisateur, delegationSelectionnee)){
				if(estVide(centreUtilisateur) || estVide(centreSelectionnee) || estEgal(centreUtilisateur, centreSelectionnee)){
					valide = true;
				}
			}
		}else{
			valide = true;
		}
		return valide;
	}

	/**
	 * Same rule as estDelegationVide, but with the literal "Aucun".
	 */
	public static boolean estCentreVide(String c) {
		if(c!=null && !c.equals("Aucun") && !c.equals("")){
			return false;
		}
		return true;
	}
	/**
	 * Case-insensitive equality in which any null, even two nulls, gives false.
	 */
	public static boolean estEgal(String chaine1, String chaine2) {
		if(chaine1!= null && chaine2!=null && chaine1.compareToIgnoreCase(chaine2)==0){
			return true;
		}
		return false;
	}
	public static <T> List<T>  trier(List<T> array){
		// Stable sort: elements with the same text keep their order.
		List<T> eltTrie = new ArrayList<T>(array);
		// Compares the toString texts in String order, which is case-sensitive, so "B" sorts
		// before "a"; a null element throws NullPointerException; the input list is left
		// untouched.
		eltTrie.sort(Comparator.comparing(Object::toString));
		return eltTrie;
	}
	public static void verifierCheminPhotosEvenements(String cheminStockagePhotos, String idSituation, String idReference) {
		verifierChemin(getCheminPhotosEvenement(cheminStockagePhotos,idSituation,idReference));
	}
	/**
	 * The mkdirs result is ignored, so an already existing directory and a failure to create one
	 * both pass silently.
	 */
	public static void verifierChemin(String chemin){
		new File(chemin).mkdirs();
	}
	/**
	 * Hashes with the platform default charset, so non-ASCII input can hash differently on
	 * different platforms. Output is 32 lowercase hex digits, zero-padded for bytes below 0x10. If
	 * MD5 is unavailable, the input is returned unchanged.
	 */
	public static String md5(String s){
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i=0; i<messageDigest.length; i++){
				if((0xFF & messageDigest[i]) < 0x10){
					hexString.append('0');
				}
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Takes only the top-level fields whose value restrictions pass and collects each [key, value]
	 * pair from valueOf; a later pair replaces an earlier one with the same key. A field that
	 * throws is skipped without affecting the others.
	 */
	public static HashMap<String,String> convertirAttributs(Nature n, Evenement e) {
		HashMap<String, String> mapValeurs = new HashMap<String, String>();
		List<Champ> champsFiltres = MetierCommun.getChampsFiltres(n);
		for(Champ c:champsFiltres){
			try{
				List<String[]> values=c.valueOf();
				if(values!=null){
					for(String[] value:values){
						mapValeurs.put(value[0],value[1]);
					}
				}
			}catch(Exception ex){

			}
		}
		return mapValeurs;
	}

	/**
	 * Splits the positions into parallel x and y arrays of equal length; an empty list gives
	 * zero-length arrays, and a null argument leaves v unchanged.
	 */
	public static void remplirPositionsLocalisation(ValeurChampLocalisation v, List<Position> positions) {
		if(v!=null && positions!=null){
			float[] x = new float[positions.size()];
			float[] y = new float[positions.size()];
			for(int i = 0; i<positions.size(); i++){
				Position p = positions.get(i);
				x[i] = p.getX();
				y[i] = p.getY();
			}
			v.setX(x);
			v.setY(y);
		}
	}
	/**
	 * Always returns a new list, empty when the field has no restrictions, so callers can iterate
	 * without a null check.
	 */
	public static List<Restriction> getRestrictionsValeurChamp(Champ c) {
		List<Restriction> restrictionsChamp = new ArrayList<Restriction>();
		if(c.getRestrictions()!=null){
			for (Restriction r : c.getRestrictions()) {
				if(estRestrictionValeurChamp(r)){
					restrictionsChamp.add(r);
				}
			}
			return restrictionsChamp;
		}else{
			return restrictionsChamp;
		}
	}
	/**
	 * A value restriction is non-null, names a target field and is not a profile restriction.
	 */
	public static boolean estRestrictionValeurChamp(Restriction r) {
		if(r!=null && r.getNomChamp()!=null && !(r instanceof RestrictionProfil)){
			return true;
		}
		return false;
	}
	/**
	 * Keeps a top-level field only if each of its value restrictions accepts the current value of
	 * the field it names, looked up in the flattened map. A name missing from the map throws
	 * NullPointerException. Views are stored by field name through an unchecked cast to T.
	 */
	public static<T> Map<String, T> getMapView(Nature n, IComposantFactory f) {
		Map<String, T> mapView = new HashMap<String, T>();
		Map<String, Champ> valeurMap = MetierCommun.getChamps(n);
		for(Champ c : n.getChamps()){
			boolean accept = true;
			if(c.getRestrictions()!=null){
				List<Restriction> restrictionsChamp = MetierCommun.getRestrictionsValeurChamp(c);
				for (Restriction restriction : restrictionsChamp) {
					if(!restriction.accept(valeurMap.get(restriction.getNomChamp()).getValeurChamp())){
						accept = false;
						break;
					}
				}
			}
			if(accept){
				mapView.put(c.getNom(), (T) c.getView(f));
			}
		}
		return mapView;
	}
	/**
	 * Filters the fields through the nested rules, skips the field named "description", and merges
	 * each remaining view, which must be a Map, into one ordered map; a later key replaces an
	 * earlier one.
	 */
	public static Map<String, String> getMapViewCommentaire(Nature n, IComposantFactory f) {
		Map<String, String> mapView = new LinkedHashMap<String, String>();
		for(Champ c : MetierCommun.getChampsFiltresTest(n)){
			if(!c.getNom().equals("description")){
				mapView.putAll((Map) c.getView(f));
			}
		}
		return mapView;
	}

	public static List<Champ> getChampsFiltres(Nature n) {
		return getChampsFiltres(n, n.getChamps());
	}
	/**
	 * Walks the nature's top-level fields and keeps each one whose value restrictions all accept
	 * the named field's current value; nested fields are not filtered.
	 */
	public static List<Champ> getChampsFiltres(Nature n, List<Champ> champs) {
		List<Champ> champsFiltres = new ArrayList<Champ>();
		Map<String, Champ> mapChamps = MetierCommun.getChamps(n);
		for(Champ c : n.getChamps()){
			boolean accept = true;
			if(c.getRestrictions()!=null){
				for (Restriction restriction : MetierCommun.getRestrictionsValeurChamp(c)) {
					if(!restriction.accept(mapChamps.get(restriction.getNomChamp()).getValeurChamp())){
						accept = false;
						break;
					}
				}
			}
			if(accept){
				champsFiltres.add(c);
			}
		}
		return champsFiltres;
	}
	
	public static List<Champ> getChampsFiltresTest(Nature n) {
		return getChampsFiltresTest(n.getChamps(), MetierCommun.getChamps(n.getChamps()));
	}	
	/**
	 * Applies the restriction test at every level. A ChampMultiple is deep-copied before its
	 * children are filtered, so the nature's own field tree is never modified. mapChamps covers
	 * the whole tree, so a nested field may depend on a field anywhere else.
	 */
	public static List<Champ> getChampsFiltresTest(List<Champ> champs, Map<String, Champ> mapChamps) {
		List<Champ> champsFiltres = new ArrayList<Champ>();
		
		for(Champ c : champs){
			boolean accept = true;
			if(c.getRestrictions()!=null){
				for (Restriction restriction : MetierCommun.getRestrictionsValeurChamp(c)) {
					if(!restriction.accept(mapChamps.get(restriction.getNomChamp()).getValeurChamp())){
						accept = false;
						break;
					}
				}
			}
			if(c instanceof ChampMultiple){
				// The copy is made even when the parent itself is rejected; only accepted fields
				// are added to the result.
				ChampMultiple copie = DeepCopy.copy((ChampMultiple)c);
				copie.setChamps(getChampsFiltresTest(copie.getChamps(), mapChamps));
				c = copie;
			}
			if(accept){
				champsFiltres.add(c);
			}
		}
		return champsFiltres;
	}


	/**
	 * Without an event, both the event id and the level default to -1.
	 */
	public static Commentaire genereCommentaire(String libelle) {
		return genereCommentaire(libelle, System.currentTimeMillis(), -1, -1);
	}
	public static Commentaire genereCommentaire(String libelle, long  idEvenement) {
		return genereCommentaire(libelle, System.currentTimeMillis(), idEvenement, -1);
	}
	public static int getTypeVoieLocalisation(Evenement evenement) {
		evenement.getMainCourante().getCodeModuleMetier();
		return 0;//TODO
	}
	/**
	 * The id comes from the singleton's generator, in the form com-<millis>-<random>.
	 */
	public static Commentaire genereCommentaire(String libelle, long date, long idEvenement, int niveau) {
		Commentaire c = new Commentaire();
		c.setId(MetierCommun.instanceOf().genereIdentifiantUnique("com"));
		c.setDate(date);
		c.setLibelle(libelle);
		c.setIdEvenement(idEvenement);
		c.setNiveau(niveau);
		return c;
	}
	/**
	 * A new placeholder each call, with id "0", so callers may modify it without affecting others.
	 */
	public static Circuit getAucunCircuit(){
		Circuit c = new Circuit();
		c.setId("0");
		c.setNom("Sans circuit");
		return c;
	}
	/**
	 * Only the exact string "1" is true, so "true" reads as false; a missing key returns defaut,
	 * and a key present with a null value throws NullPointerException.
	 */
	public static boolean getBoolean(Map<String, String> m, String k, boolean defaut) {
		boolean ret = false;
		if(m.containsKey(k)){
			if(m.get(k).equals("1")){
				ret = true;
			}else{
				ret = false;
			}
		}else{
			ret = defaut;
		}
		return ret;
	}
	/**
	 * Exact, case-sensitive match against the six bracketed tags listed.
	 */
	public static boolean estValeurSysteme(String definition) {
		if(definition!=null 
				&& (definition.equals("<circuit>")
						|| definition.equals("<vehicule>")
						|| definition.equals("<circuitvh>")
						|| definition.equals("<circuitesh>")
						|| definition.equals("<vehiculeesh>")
						|| definition.equals("<vehiculevh>")
						)){
			return true;
		}
		return false;
	}

	/**
	 * Only type 2 gives "bureau"; every other value gives "patrouille".
	 */
	public static String getLibelleTypePoste(int typePoste) {
		if(typePoste == 2){
			return "bureau";
		}else{
			return "patrouille";
		}
	}
	/**
	 * Both PR values must be set, that is not -1. The same PR and abscissa give a single point, as
	 * in "Au PR 3+50"; otherwise a range, as in "Du PR 3+50 au PR 4+0".
	 */
	public static String getLibellePr(ValeurChampLocalisation v) {
		if(v.getPrDebut()!=-1 && v.getPrFin()!=-1){
			if(v.getPrDebut() == v.getPrFin() &&
					v.getAbsPrDebut() == v.getAbsPrFin()){
				return "Au PR "+v.getPrDebut()+"+"+v.getAbsPrDebut();
			}else{
				return "Du PR "+v.getPrDebut()+"+"+v.getAbsPrDebut()+" au PR "+v.getPrFin()+"+"+v.getAbsPrFin();
			}
		}else{
			return "";
		}
	}
	/**
	 * Uses the nature's label, or falls back to the raw nature code when n is null, followed by
	 * the axis and the PR text, for example "label - D12 Au PR 3+50".
	 */
	public static String getDescriptionEvenement(Evenement e, Nature n) {
		StringBuffer s = new StringBuffer();
		s.append(n!=null?n.getLabel():e.getValeurNature().getCode());
		s.append(" - ");
		s.append(e.getLocalisation().getAxe());
		s.append(" ");
		s.append(getLibellePr(e.getLocalisation()));
		return s.toString();
	}
	/**
	 * Adds a second line with the nature description value and the commune of the nature's
	 * localisation.
	 */
	public static String getDescriptionDetailleeEvenement(Evenement e, Nature n) {
		StringBuffer s = new StringBuffer();
		s.append(getDescriptionEvenement(e, n));
		s.append("\n");
		s.append(e.getValeurNature().getDescription().getValeur());
		s.append(" - "+e.getValeurNature().getLocalisation().getCommune());
		return s.toString();
	}
	/**
	 * Reads a single serialized event; any failure, such as a missing file, an incompatible class
	 * or a wrong type, is printed and null is returned. The file stream is closed in finally
	 * whether or not reading succeeded.
	 */
	public static Evenement deserialize(String chemin) {
		FileInputStream fistream = null;
		try{
			fistream = new FileInputStream(chemin);
			ObjectInputStream oistream = new ObjectInputStream(fistream);
			Evenement evenement = (Evenement) oistream.readObject();
			oistream.close();
			oistream=null;
			System.out.println(evenement);
			return evenement;
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fistream!=null){
				try{
					fistream.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * Manual entry point that deserializes a fixed local file and prints the event.
	 */
	public static void main(String... args){
		Evenement e = MetierCommun.deserialize("d:/fichier0.ser");
		System.out.println(e);
	}
	/**
	 * Archive with a single "fichier" entry holding the serialized BarreauVH; the temp file suffix
	 * is "barreau", without a dot.
	 */
	public File zipBarreau(BarreauVH b, String cheminTemporaire, boolean compresser) throws IOException {
		File rep = new File(cheminTemporaire);
		File zipFile = File.createTempFile("barreau", "barreau", rep);
		FileOutputStream stream = new FileOutputStream(zipFile);
		BufferedOutputStream bstream = new BufferedOutputStream(stream, 32000);
		ZipOutputStream zip = new ZipOutputStream(bstream);
		if(compresser){
			zip.setLevel(Deflater.BEST_SPEED);
		}else{
			zip.setLevel(Deflater.NO_COMPRESSION);
		}
		zip.setMethod(ZipOutputStream.DEFLATED);

		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(arrayOutputStream);
		objectOutputStream.writeObject(b);
		objectOutputStream.flush();
		objectOutputStream.close();
		ZipEntry entryfichier = new ZipEntry("fichier");
		zip.putNextEntry(entryfichier);
		arrayOutputStream.writeTo(zip);
		zip.closeEntry();


		zip.finish();
		zip.close();
		return zipFile;
	}	
	/**
	 * The "photo.usedatabase" setting picks the source: Boolean.parseBoolean accepts "true" in any
	 * case and treats anything else as false. Both paths write without compression. The disk photo
	 * path is computed even when the database path is used.
	 */
	public File zipEvenement(Evenement evenement,IBusinessService business) throws Exception{

		String cheminImageEvenement = getCheminPhotosEvenement(ConfigurationFactory.getInstance().get("photo.repertoire"), evenement);
		try {
			if(Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"))){
				return zipEvenementPhotoDatabase(evenement, ConfigurationFactory.getInstance().get("dir.tmp"), business, false);
			}else{
				return zipEvenement(evenement,ConfigurationFactory.getInstance().get("dir.tmp"),cheminImageEvenement, false);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	public static String getRepertoireTemporaire(){
		return ConfigurationFactory.getInstance().get("dir.tmp", true);
	}
	/**
	 * Creates the zip in dir.tmp when that directory exists, otherwise in the system temp
	 * directory. Photos are grouped under a "code/" folder for each event code, and repPhotos
	 * ensures each folder entry is written once. In database mode the folder is added before
	 * knowing whether any photo exists, so empty folders can appear; in disk mode a folder appears
	 * only once a photo file is found.
	 */
	public File zipPhotos(List<Situation> situations , IBusinessService business) throws Exception {
		Map<String,String> repPhotos = new HashMap<String, String>();
		String repTmp = ConfigurationFactory.getInstance().get("dir.tmp",false);
		File zipFile=null;
		if(repTmp!=null && !repTmp.isEmpty() && new File(repTmp).exists()){
			File rep = new File(repTmp);
			 zipFile = File.createTempFile("photos", ".zip",rep);
			}else{
		     zipFile = File.createTempFile("photos", ".zip");
			}
		FileOutputStream stream = new FileOutputStream(
				zipFile);
		BufferedOutputStream bstream = new BufferedOutputStream(stream, 32000);
		ZipOutputStream zip = new ZipOutputStream(bstream);
	
			zip.setLevel(Deflater.NO_COMPRESSION);
		
		zip.setMethod(ZipOutputStream.DEFLATED);
		
		if(Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"))){
			for (Situation s : situations) {
				for(Evenement e : s.getEvenements()){
					for (String nomPhoto : e.getPhotos()) {
						String repertoire = e.getCodeEvenement()+"/";
						if(!repPhotos.containsKey(repertoire)){
							// The folder entry is left open; the next putNextEntry closes it
							// automatically.
							zip.putNextEntry(new ZipEntry(repertoire));
							repPhotos.put(repertoire,repertoire);
						}
						byte[] imagedata = business.getPhoto(nomPhoto);
						if(imagedata!=null){
							ZipEntry entry = new ZipEntry(repertoire+nomPhoto);
							zip.putNextEntry(entry);
							zip.write(imagedata, 0, imagedata.length);
							zip.closeEntry();	
						}
					}
				}
			}
		}else{
			for (Situation s : situations) {
				for(Evenement e : s.getEvenements()){
					String cheminImageEvenement=getCheminPhotosEvenement(ConfigurationFactory.getInstance().get("photo.repertoire"), e);
					if(new File(cheminImageEvenement).exists()){
						for (String nomPhoto : e.getPhotos()) {
							String photo = cheminImageEvenement.concat(nomPhoto);
							if(new File(photo).exists()){
								String repertoire = e.getCodeEvenement()+"/";
								if(!repPhotos.containsKey(repertoire)){
									zip.putNextEntry(new ZipEntry(repertoire));
									repPhotos.put(repertoire,repertoire);
								}
								ZipEntry entry = new ZipEntry(repertoire+nomPhoto);
								zip.putNextEntry(entry);

								BufferedInputStream reader = new BufferedInputStream(new FileInputStream(photo),32000);        
								byte[] buffer = new byte[4096];
								int lu =reader.read(buffer,0,4096);
								while(lu!=-1){
									zip.write(buffer, 0, lu);
									lu =reader.read(buffer,0,4096);
								}
								reader.close();
								zip.closeEntry();	
							}
						}
					}
				}
			}
		}
		// Closes whichever entry is still open, if any, before the central directory is written.
		zip.closeEntry();
		zip.finish();
		zip.close();
		return zipFile;

	}
	/**
	 * Compares each Centre with the String through Centre.equals, returning the name of the first
	 * delegation that contains a match, otherwise null.
	 */
	public static String getDelegationCentre(List<Delegation> l, String centre) {
		if(l!=null){
			for (Delegation d : l) {
				for (Centre c : d.getCentres()) {
					if(c.equals(centre)){
						return d.getNom();
					}
				}
			}
		}
		return null;
	}
	/**
	 * Looks only at the first two events: true when the first has module code 5 and the second
	 * module code 0. A nature missing from the map throws NullPointerException.
	 */
	public static boolean estInterventionAvecDegat(Situation s, Map<String, Nature> natures) {
		if(s!=null && s.getEvenements()!=null && s.getEvenements().size()>1){
			Nature n1 = natures.get(s.getEvenements().get(0).getValeurNature().getCode());
			Nature n2 = natures.get(s.getEvenements().get(1).getValeurNature().getCode());
			if(n1.getCodeMM()==5 && n2.getCodeMM() == 0){
				return true;
			}
		}
		return false;
	}
	/**
	 * Unlike estInterventionAvecDegat, order and position do not matter. The scan stops once both
	 * module codes 5 and 0 have been seen or the list ends. Example: codes [0, 3, 5] give true at
	 * i = 2. At least two events are required.
	 */
	public static boolean estDDP(Situation s, Map<String, Nature> natures) {
		if(s!=null && s.getEvenements()!=null && s.getEvenements().size()>1){
			boolean trouveIntervention = false;
			boolean trouveDegat = false;
			boolean fin = false;
			int i = 0;
			while(!fin){
				Nature n = natures.get(s.getEvenements().get(i).getValeurNature().getCode());
				if(!trouveIntervention){
					if(n.getCodeMM()==5){
						trouveIntervention = true;
					}
				}
				if(!trouveDegat){
					if(n.getCodeMM() == 0){
						trouveDegat = true;
					}
				}
				i++;
				fin = i == s.getEvenements().size() || (trouveIntervention && trouveDegat);
			}
			if(trouveIntervention && trouveDegat){
				return true;
			}
		}
		return false;
	}
	/**
	 * Row 0 holds x and row 1 holds y, and the length comes from row 0. Any exception, such as a
	 * missing or shorter row 1, is swallowed and the points built so far are returned: rows of 3
	 * and 2 give two positions.
	 */
	public static List<Position> getFloatToPositions(float[][] coordonnees) {
		List<Position> l = new ArrayList<Position>();
		if(coordonnees!=null){
			try{
				int taille = coordonnees[0].length;
				if(taille>0){
					for(int i = 0; i<taille; i++){
						Position p = new Position();
						p.setX(coordonnees[0][i]);
						p.setY(coordonnees[1][i]);
						l.add(p);
					}
				}
			}catch(Exception e){
				
			}
		}
		return l;
	}
	/**
	 * A negative module code returns the situation's own list object; otherwise a new list of
	 * events whose nature has that module code is returned.
	 */
	public static List<Evenement> getEvenements(Situation s, Map<String, Nature> natures, int codeModuleMetier) {
		List<Evenement> evenements = new ArrayList<Evenement>();
		if(codeModuleMetier>-1){
			for (Evenement e : s.getEvenements()) {
				Nature n = natures.get(e.getValeurNature().getCode());
				if(n.getCodeMM()==codeModuleMetier){
					evenements.add(e);
				}
			}
		}else{
			evenements = s.getEvenements();
		}
		return evenements;
	}
	/**
	 * Produces "categorie=<c>:trafic=<t>".
	 */
	public static String getCaracteristiquesLocalisation(ValeurChampLocalisation v) {
		StringBuffer s = new StringBuffer();
		s.append("categorie");
		s.append("=");
		s.append(v.getCategorie());
		s.append(":");
		s.append("trafic");
		s.append("=");
		s.append(v.getTrafic());
		return s.toString();
	}
	public static MapDescription getCaracteristiquesLocalisation(String v) {
		return MapDescription.parse(v);
	}
	/**
	 * The kept Delegation objects are modified in place: their centre lists are replaced by the
	 * active centres only. Archived delegations are dropped and left untouched.
	 */
	public static List<Delegation> getDelegationsActives(List<Delegation> delegations) {
		List<Delegation> delegationsActives = new ArrayList<Delegation>();
		for (Delegation d : delegations) {
			if(!d.isArchive()){
				d.setCentres(getCentresActifs(d.getCentres()));
				delegationsActives.add(d);
			}
		}
		return delegationsActives;
	}
	/**
	 * New list of the non-archived centres, in their original order.
	 */
	public static List<Centre> getCentresActifs(List<Centre> centres) {
		List<Centre> centresActifs = new ArrayList<Centre>();
		for (Centre c : centres) {
			if(!c.isArchive()){
				centresActifs.add(c);
			}
		}
		return centresActifs;
	}
	/**
	 * Builds a reversed copy by inserting each element at index 0; the input is not modified.
	 */
	public static List<Position> inverser(List<Position> l) {
		List<Position> li = new ArrayList<Position>(l.size());
		for (Position p : l) {
			li.add(0, p);
		}
		return li;
	}
	/**
	 * Case-insensitive test for "vd"; null throws NullPointerException.
	 */
	public static boolean estDebroussaillageVD(String releve) {
		return releve.toLowerCase().equals("vd");
	}

	/**
	 * Returns two rows, x then y, the layout getFloatToPositions reads. An empty list gives two
	 * zero-length rows, and null gives null.
	 */
	public static float[][] toFloat(List<Position> listePoints) {
		if(listePoints!=null){
			float[][] pts = new float[2][];
			if(listePoints.size()==1){// un seul point : il est duplique pour en former deux
				pts[0] = new float[2];
				pts[1] = new float[2];
				Position p = listePoints.get(0);
				for (int i = 0; i < 2; i++) {
					pts[0][i] = p.getX();
					pts[1][i] = p.getY();
				}
			}else{
				pts[0] = new float[listePoints.size()];
				pts[1] = new float[listePoints.size()];
				for(int i = 0; i<listePoints.size(); i++){
					Position p = listePoints.get(i);
					pts[0][i] = p.getX();
					pts[1][i] = p.getY();
				}
			}
			return pts;
		}else{
			return null;
		}
	}
	public static String verificationAxe(ValeurChampLocalisation v) {
		return verificationAxe(v.getAxe());
	}
	/**
	 * Normalises a road axis. A leading digit gets a "D" prefix ("12" gives "D12"). A leading d, a
	 * or n is upper-cased and the rest trimmed ("d 12" gives "D12"). A leading "rd" or "rn" drops
	 * the r ("rn7" gives "N7"). Anything else, or a blank axis, is returned unchanged.
	 */
	public static String verificationAxe(String axe){
		if(!estVide(axe) && axe.length()>0){
			if(estNumerique(String.valueOf(axe.charAt(0)))){
				axe = "D"+axe;
			}else if(axe.toLowerCase().charAt(0)=='d' || axe.toLowerCase().charAt(0)=='a'  || axe.toLowerCase().charAt(0)=='n'){
				axe = String.valueOf(axe.charAt(0)).toUpperCase()+axe.substring(1).trim();
			}else if(axe.length()>1){
				if(axe.toLowerCase().startsWith("rd") || axe.toLowerCase().startsWith("rn")){
					axe = String.valueOf(axe.charAt(1)).toUpperCase()+axe.substring(2).trim();
				}
			}
		}
		return axe;
	}
	/**
	 * True for codes starting with "#"; a null code throws NullPointerException.
	 */
	public static boolean estUtilisateurSysteme(String code) {
		return code.startsWith("#");
	}

}
