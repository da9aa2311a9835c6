/*
 * Declares export operations that turn lists of MCIG, fauchage and relevé items, situations and
 * history beans into an InputStream in a requested format. The nested FORMATS class holds format
 * codes, export type names and labels. It builds labels such as "Fiche détaillée - PDF" from a
 * name and a code, and maps a label back to a file extension or a format test. It also returns the
 * list of labels for each kind of export.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismandroid.IFiltreFauchage;
import com.normetec.prismandroid.IFiltreReleve;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.PrismCentralUser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IExportService {

	InputStream exportMCIG(List<MCIG> evenements, String typeDocument);

	InputStream exportFauchage(List<IFiltreFauchage> evenements, String typeDocument);

	InputStream exportReleve(List<IFiltreReleve> evenements, String typeDocument);

	List<String> getMCIGExportFormat();

	List<String> getFauchageExportFormat();

	InputStream exportSituation(Object situation, String format, PrismCentralUser user, List<String[]> listePartenaires,
			String typePartenaire, Map<String, Object> parametres, String titre);

	InputStream exportBarreauVHHisto(List<BarreauVHHisto> list, String typeDocument, Map<String, Object> parameters, String delegation, String centre, Date dateDebut, Date dateFin, HashMap<String, String> mapNomsCircuits);

	InputStream exportFauchageHisto(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> lBean, String typeExport,
			Map<String, Object> parameters, String delegation, String centre, String passe);

	public InputStream exportSchemaRoutierHisto(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> lBean, String format, Map<String, Object> parameters, String delegation, String centre);

	/* Le retour à la ligne incorporé dans le contenu du fichier */
	public static final String SAUTDELIGNE_FICHIER_EXPORT = "\n";

	/** Différentes formats d'export */
	public static class FORMATS {

		public static final String TOUTE_NATURE = "*";

		/**
		 * Integer keys accepted by getListe; FORMATS_BARREAU_VH has no case there and falls
		 * through to the default list.
		 */
		public static final int FORMATS_DEBROUSSAILLAGE = 3;
		public static final int FORMATS_EVENEMENTS = 0;
		public static final int FORMATS_FAUCHAGE = 1;
		public static final int FORMATS_MAINCOURANTE = 2;
		public static final int FORMATS_DEFAUT = -1;
		public static final int FORMATS_BARREAU_VH = 4;
		public static final String ODT = "ODT";
		public static final String PDF = "PDF";
		public static final String XLS = "XLS";
		public static final String DOC = "DOC";
		public static final String ZIP = "ZIP";
		public static final String CSV = "CSV";
		public static final String SHP = "SHP";
		public static final String XLSX = "XLSX";

		/**
		 * Type des beans d'export
		 */
		public static final String TYPE_PHOTOS = "photos";
		public static final String TYPE_BIRT = "birt";
		public static final String TYPE_BIRT_TABLEAU = "birt-tableau";
		public static final String TYPE_BIRT_TABLEAU_IMAGE = "birt-tableau-image";
		public static final String TYPE_BIRT_HISTORIQUE = "birt-historique";
		public static final String TYPE_CSV = "csv";
		public static final String TYPE_ODT = "odt";
		public static final String TYPE_APACHE_POI = "apache-poi";
		public static final String TYPE_APACHE_POI_TEST = "apache-poi-test";
		public static final Object TYPE_RAPPORT_CONSTAT = "rapport-constat";
		public static final String TYPE_CARTOGRAPHIE = "cartographie";
		

		/**
		 * Libellé des formats
		 */
		public static final String FICHE_EVT = "Fiche détaillée";
		public static final String FICHE_TRAVAIL = "Fiche travail";
		public static final String FICHIER_PLAT = "Fichier à plat";
		public static final String FICHIER_PDF = "Fichier PDF";
		public static final String FICHIER_SHP = "Fichier Shape";

		public static final String DOCUMENT_FICHE_EVT_DEFAUT = "fiche_evt.odt";
		public static final String DOCUMENT_FICHE_TRAVAIL_DEFAUT = "fiche_travail.rptdesign";

		public static final String CODE_FICHE_TRAVAIL = "ficheTravail";
		public static final String CODE_FICHE_DETAILLEE = "ficheDetaillee";

		public static final String LIBELLE_FICHE = "libelle";

		/**
		 * These labels are computed when the class initializes, not at compile time, so they are
		 * set in textual order. The lists below must stay after them, or they would collect null
		 * entries.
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
		 * Each list is an anonymous ArrayList subclass filled in its instance initializer, and
		 * getListe returns the labels in the order they are added.
		 */
		private static List<String> evenement = new ArrayList<String>() {
			{
				add(FICHE_EVT_PDF);
				add(FICHE_EVT_ODT);
				add(FICHE_TRAVAIL_ODT);
				add(FICHE_TRAVAIL_DOC);
				add(FICHE_TRAVAIL_PDF);
				add(FICHIER_CSV);
				add(PHOTOS);
			}
		};

		private static List<String> defaut = new ArrayList<String>() {
			{
				add(FICHE_PDF);
				add(FICHIER_CSV);
			}
		};

		private static List<String> fauchage = new ArrayList<String>() {
			{
				add(FICHIER_CSV);
				add(FICHE_PDF);
			}
		};
		private static List<String> debroussaillage = new ArrayList<String>() {
			{
				add(FICHIER_SHAPE);
				add(FICHIER_CSV);
			}
		};

		private static List<String> maincourante = new ArrayList<String>() {
			{
				add(FICHIER_CSV);
				add(FICHE_PDF);
			}
		};

		public FORMATS() {

		}

		/**
		 * Joins the name and code with " - "; for example, FICHE_TRAVAIL and DOC give "Fiche
		 * travail - DOC", whose last three characters getExtension turns into "doc".
		 */
		private static String getLibelle(String nom, String format) {
			return nom.concat(" - ").concat(format);
		}

		/**
		 * Reads the extension from the end of the label. If the last four characters, lowercased,
		 * are "xlsx", it returns "xlsx"; otherwise it returns the last three characters
		 * lowercased, so "Fichier à plat - CSV" gives "csv" and "PHOTOS - ZIP" gives "zip". A
		 * string shorter than three characters makes substring throw
		 * StringIndexOutOfBoundsException, and a null format throws NullPointerException.
		 */
		public static String getExtension(String format) {
			if(format.length()>3 && format.substring(format.length()-4).toLowerCase().equals("xlsx"))return format.substring(format.length()-4).toLowerCase();
			return format.substring(format.length()-3).toLowerCase();
		}

		/**
		 * Each est test is a case-sensitive endsWith on the upper-case code, so "fiche - pdf" does
		 * not count as PDF, and a label ending in XLSX counts as XLSX but not as XLS.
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

		public static boolean estXLSX(String format) {
			return format.endsWith(XLSX);
		}

		/**
		 * Shortcut for getListe(FORMATS_EVENEMENTS), which returns the seven event labels from
		 * FICHE_EVT_PDF through PHOTOS.
		 */
		public static List<String> getListeFormatsEvenements() {
			return getListe(FORMATS_EVENEMENTS);
		}

		/**
		 * Returns the shared static list itself, not a copy, so a caller that adds or removes
		 * entries changes what every later call gets. Unknown keys such as FORMATS_BARREAU_VH (4)
		 * return the same default list that FORMATS_DEFAUT (-1) gives.
		 */
		public static List<String> getListe(int typeDeFormat) {
			switch (typeDeFormat) {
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
}
