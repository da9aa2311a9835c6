/*
 * Declares export operations that turn lists of MCIG, mowing, survey or situation records into an
 * InputStream in a named format. The nested FORMATS class builds the format labels shown to users,
 * groups them into one list per export kind and tests a label's type by its text.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismandroid.IFiltreFauchage;
import com.normetec.prismandroid.IFiltreReleve;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.PrismCentralUser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IExportService {
	/**
	 * Line separator used in exported text, fixed to a single line feed whatever the platform.
	 */
	public static final String SAUTDELIGNE_FICHIER_EXPORT = "\n";

	public InputStream exportMCIG(List<MCIG> liste, String format);

	public InputStream exportFauchage(List<IFiltreFauchage> liste, String format);

	public InputStream exportReleve(List<IFiltreReleve> liste, String format);

	public List<String> getMCIGExportFormat();

	public List<String> getFauchageExportFormat();
	
	/**
	 * Labels take the form name, " - ", short format; the short format is what the est* tests and
	 * getExtension read back.
	 */
	static class FORMATS {
		public static final int FORMATS_DEBROUSSAILLAGE = 3;
		public static final int FORMATS_EVENEMENTS = 0;
		public static final int FORMATS_FAUCHAGE = 1;
		public static final int FORMATS_MAINCOURANTE = 2;
		public static final int FORMATS_DEFAUT = -1;

		public static final String ODT = "ODT";
		public static final String PDF = "PDF";
		public static final String XLS = "XLS";
		public static final String DOC = "DOC";
		public static final String ZIP = "ZIP";
		public static final String CSV = "CSV";
		public static final String SHP = "SHP";

		
		public static final String FICHE_EVT = "Fiche détaillée";
		public static final String FICHE_TRAVAIL = "Fiche travail";
		public static final String FICHIER_PLAT = "Fichier à plat";
		public static final String FICHIER_PDF = "Fichier PDF";
		public static final String FICHIER_SHP = "Fichier Shape";
		
		/**
		 * Static fields initialize in textual order, and these labels are not compile-time
		 * constants, so they must stay above the lists that use them or those lists would receive
		 * null. Example: FICHIER_CSV becomes "Fichier à plat - CSV".
		 */
		public static final String FICHIER_CSV = getLibelle(FICHIER_PLAT, CSV);
		public static final String FICHE_PDF = getLibelle(FICHIER_PDF, PDF);
		public static final String FICHE_EVT_ODT = getLibelle(FICHE_EVT, ODT);
		public static final String FICHE_EVT_PDF = getLibelle(FICHE_EVT, PDF);
		public static final String FICHE_TRAVAIL_ODT = getLibelle(FICHE_TRAVAIL, ODT);
		public static final String FICHE_TRAVAIL_PDF = getLibelle(FICHE_TRAVAIL, PDF);
		public static final String FICHE_TRAVAIL_DOC = getLibelle(FICHE_TRAVAIL, DOC);
		public static final String FICHIER_SHAPE = getLibelle(FICHIER_SHP, ZIP);
		
		
		public static final String PHOTOS = "PHOTOS - ZIP";

		
		/**
		 * Throws NullPointerException if nom or format is null.
		 */
		private static String getLibelle(String nom, String format) {
			return nom.concat(" - ").concat(format);
		}

		/**
		 * Tests by substring, so any label containing "Fiche travail" matches, for example all
		 * three of ODT, PDF and DOC.
		 */
		public static boolean estFicheTravail(String typeImpression) {
			return typeImpression.contains(FICHE_TRAVAIL);
		}

		public static boolean estFicheDetaillee(String typeImpression) {
			return typeImpression.contains(FICHE_EVT);
		}

		/**
		 * Takes the last three characters in lower case: "Fiche détaillée - PDF" gives "pdf" and
		 * "PHOTOS - ZIP" gives "zip". A string shorter than three characters throws
		 * StringIndexOutOfBoundsException.
		 */
		public static String getExtension(String format) {
			return format.substring(format.length()-3).toLowerCase();
		}

		/**
		 * These tests read only the suffix: FICHIER_SHAPE ("Fichier Shape - ZIP") passes estZIP
		 * but fails estSHP.
		 */
		public static boolean estPDF(String format) {
			return format.endsWith(PDF);
		}
		
		public static boolean estODT(String format) {
			return format.endsWith(ODT);
		}

		public static boolean estSHP(String format) {
			return format.endsWith(SHP);
		}

		public static boolean estCSV(String format) {
			return format.endsWith(CSV);
		}

		public static boolean estZIP(String format) {
			return format.endsWith(ZIP);
		}

		public static boolean estXLS(String format) {
			return format.endsWith(XLS);
		}

		/**
		 * Each list is an anonymous ArrayList subclass filled in its instance initializer, and
		 * getListe returns these shared mutable instances, so a caller that changes one changes it
		 * for every later caller.
		 */
		private static List<String> evenement = new ArrayList<String>(){
		{
			add(FORMATS.FICHE_EVT_ODT);
			add(FORMATS.FICHE_EVT_PDF);
			add(FORMATS.FICHE_TRAVAIL_ODT);
			add(FORMATS.FICHE_TRAVAIL_DOC);
			add(FORMATS.FICHE_TRAVAIL_PDF);
			add(FORMATS.FICHIER_CSV);
			add(FORMATS.PHOTOS);

		}};

		private static List<String> defaut = new ArrayList<String>(){
		{
			add(FORMATS.FICHE_PDF);
			add(FORMATS.FICHIER_CSV);
		}};

		private static List<String> fauchage = new ArrayList<String>() {
		{
			add(FORMATS.FICHIER_CSV);
			add(FORMATS.FICHE_PDF);
		}};
		
		private static List<String> debroussaillage = new ArrayList<String>() {
		{
			add(FORMATS.FICHIER_SHAPE);
			add(FORMATS.FICHIER_CSV);
		}};
		private static List<String> maincourante = new ArrayList<String>() {
		{
			add(FORMATS.FICHIER_CSV);
			add(FORMATS.FICHE_PDF);
		}};

		public static List<String> getListeFormatsEvenements() {
			return getListe(FORMATS_EVENEMENTS);
		}

		/**
		 * Any type outside the known constants falls back to the same default list as
		 * FORMATS_DEFAUT.
		 */
		public static List<String> getListe(int type) {
			switch (type) {
			case FORMATS_DEFAUT:
				return defaut;
			case FORMATS_EVENEMENTS:
				return evenement;
			case FORMATS_FAUCHAGE:
				return fauchage;
			case FORMATS_MAINCOURANTE:
				return maincourante;
			case FORMATS_DEBROUSSAILLAGE:
				return debroussaillage;
			default:
				return defaut;
			}
		}
	}

	public InputStream exportSituation(List<Situation> si, String format, PrismCentralUser user,
			List<String[]> colonnes, String titre, Map<String, Object> parametres, String template,
			Object commentaireUtilisateur);
		
}
