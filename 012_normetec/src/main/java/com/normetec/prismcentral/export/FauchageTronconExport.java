/*
 * Turns a list of SyntheseTableauBordStatistiqueSchemaRoutierBean rows into an in-memory CSV or
 * landscape A4 PDF stream. A caller first sets the dates and the circuit-name map through the
 * setters, then calls an export method. That method stores the rows, parameters and criteria in
 * fields, which the CSV and PDF builders read. The parameters map drives the layout: its
 * "listeColumns" entry gives the column keys in order, and each key also maps to its header label.
 * The CSV path writes criteria lines, a header line and one quoted, semicolon-separated line per
 * row. The PDF path writes a logo, a title, and then a column table whose header row iText repeats
 * when the table spans pages.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import gls.outils.GLS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Keeps every export input in fields. Each export call therefore replaces the previous rows and
 * parameters, but reuses the dates and circuit names left there by the setters.
 */
public class FauchageTronconExport {

	private IBusinessService service;
	/**
	 * Rows to write. When null, both formats produce their header part with no data rows.
	 */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> fauchageTronconHisto = null;
	private String delegation;
	private String centre;
	private Date dateDebut;
	private Date dateFin;
	/**
	 * Maps a row's circuit name to the text printed in "circuit" columns. When null, those columns
	 * stay empty.
	 */
	private HashMap<String, String> mapNomsCircuits;
	/**
	 * Only addContent reads this, adding a criteria line when it is non-null. CSV rows take their
	 * passe from each row instead.
	 */
	private String passe;
	/**
	 * Holds "listeColumns", one header label per column key, and, for the historique PDF, an
	 * optional "dateHistorique".
	 */
	private Map<String, Object> parameters;

	/**
	 * The title uses 12 pt bold, the criteria use 10 pt, and the column table uses 6 pt bold for
	 * headers and 6 pt normal for cells.
	 */
	private Font titleFont = new Font(FontFamily.HELVETICA, 12, Font.BOLD);
	private Font headerFont = new Font(FontFamily.HELVETICA, 10, Font.NORMAL);
	private Font headerFontBold = new Font(FontFamily.HELVETICA, 10, Font.BOLD);
	private Font commentFontNormal = new Font(FontFamily.HELVETICA, 6, Font.NORMAL);
	private Font commentFontBold = new Font(FontFamily.HELVETICA, 6, Font.BOLD);

	private static float marginTop = 25;
	private static float marginBottom = 25;
	private static float marginLeft = 0;
	private static float marginRight = 0;

	/**
	 * The service is only used by the CSV path, to read configuration and the list of passe types.
	 */
	public FauchageTronconExport(IBusinessService service) {
		this.service = service;
	}
	
	/**
	 * Stores the criteria and rows, then dispatches on the format: a PDF with criteria, a CSV, or
	 * null when IExportService recognises neither format.
	 */
	public InputStream export(final java.util.List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon, final String format, final Map<String, Object> parameters,
			final String delegation, final String centre, final String passe) {

		this.fauchageTronconHisto = listTroncon;
		this.delegation = delegation;
		this.centre = centre;
		// No parameter here is named dateDebut, dateFin or mapNomsCircuits, so these three
		// assignments leave the fields holding whatever the setters last set.
		this.dateDebut = dateDebut;
		this.dateFin = dateFin;
		this.mapNomsCircuits = mapNomsCircuits;
		this.passe = passe;
		this.parameters = parameters;

		if (IExportService.FORMATS.estPDF(format)) {
			return exportPDF();
		} else if (IExportService.FORMATS.estCSV(format)) {
			return exportCSV();
		}

		return null;

	}

	
	/**
	 * Produces the dated historique PDF, with no criteria table, from the rows and parameters
	 * given.
	 */
	public InputStream export(final java.util.List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon, final Map<String, Object> parameters) {

		this.fauchageTronconHisto = listTroncon;
		this.parameters = parameters;

			// exportPDF reads the rows from the field set just above; the PDF layout comes from
			// addContentHistorique.
			return exportPDF(listTroncon);
		
	}


	/**
	 * Returns a fresh, modifiable copy of the format list that IExportService.FORMATS gives for 4.
	 */
	public List<String> getExportFormat() {

		List<String> formats = new ArrayList<String>();

		for (String format : IExportService.FORMATS.getListe(4)) {
			formats.add(format);
		}

		return formats;

	}

	/**
	 * Builds "HistoriqueBarreauVH_" plus dateDebut as yyyyMMdd, a dot and the format's extension.
	 * Neither the list nor the dd/MM/yyyy formatter affects the name.
	 */
	public String getFileName(final List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon, final String format) {

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfFile = new SimpleDateFormat("yyyyMMdd");

		StringBuffer sbDate = new StringBuffer("HistoriqueBarreauVH");
		sbDate.append("_");

		// dateDebut must already be set through setDateDebut, since formatting a null Date fails.
		sbDate.append(sdfFile.format(dateDebut));

		sbDate.append(".");
		sbDate.append(IExportService.FORMATS.getExtension(format));
		return sbDate.toString();

	}

	/**
	 * The whole file is built in one StringBuffer and then encoded once. Characters that
	 * windows-1252 cannot hold are replaced during that encoding.
	 */
	public InputStream exportCSV() {

		Boolean exportOk = true;

		StringBuffer sbContenu = new StringBuffer();

		StringBuffer sbCriteresTitre = new StringBuffer();
		StringBuffer sbCriteresSeuil = new StringBuffer();
		// traitement des filtres pour l'entete
		sbContenu.append("\"");

		// Rajout du titre dans le cvs
		sbCriteresTitre.append(ReportI18n.getString("global.delegation"));
		// The opening quote of this first label was written straight into sbContenu above, so the
		// finished line reads "label";"delegation".
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(";\"");
		sbCriteresTitre.append(delegation);
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append("\n");

		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(ReportI18n.getString("global.centre"));
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(";\"");
		sbCriteresTitre.append(centre);
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append("\n");

		// Start and end dates are written as dd/MM/yyyy HH:mm lines only when they are set, so a
		// missing date removes its line entirely.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		/******************************** Rajout des dates du filtre ******************************************************/

		if (dateDebut != null) {

			sbCriteresTitre.append("\"" + ReportI18n.getString("vh.historiqueCCH.datefiled.name.debut") + "\"");
			sbCriteresTitre.append(";\"" + sdf.format(dateDebut) + "\"");
			sbCriteresTitre.append("\n");
		}

		if (dateFin != null) {

			sbCriteresTitre.append("\"" + ReportI18n.getString("vh.historiqueCCH.datefiled.name.fin") + "\"");
			sbCriteresTitre.append(";\"" + sdf.format(dateFin) + "\"");
			sbCriteresTitre.append("\n");
		}
		

		sbContenu.append(sbCriteresTitre);
		// This newline and the next one leave two blank lines between the criteria block and the
		// column header.
		sbContenu.append("\n");

		/*********************************************
		 * fin de création du criterea
		 *******************************************************************/

		// 2ereligne de l'export CSV
		sbContenu.append("\n");

		/***************************
		 * Génération du nom des colonnes de l'export
		 *******************************************/
		StringBuffer sbColumnsName = new StringBuffer();
		// parameters must hold "listeColumns" as a List<String>, or this line throws. Each key the
		// rows handle also maps, in parameters, to the label printed in the header.
		List<String> tableColumns = (List<String>) parameters.get("listeColumns");

		// Puts a ";" before every header field except the first. The header line therefore has no
		// trailing separator, unlike the data rows.
		for (String tableColumn : tableColumns) {
			
			if (sbColumnsName.length() != 0) {
				sbColumnsName.append(";");
			}
			sbColumnsName.append("\"");
			// A key with no case of its own in the rows below writes the section's nine fields, so
			// the header names those nine in place of the key's label.
			sbColumnsName.append(Arrays.asList("tronconId", "libelle", "circuit", "publie").contains(tableColumn) ? parameters.get(tableColumn)
					: "Centre\";\"Délégation\";\"Tronçon\";\"Libellé\";\"PR début\";\"PR fin\";\"Longueur cumulée\";\"Dates de passage\";\"Passe");
			sbColumnsName.append("\"");

		}

		sbContenu.append(sbColumnsName);
		sbContenu.append("\n");
		/*******************************************************************************************************/

		if (fauchageTronconHisto != null) {
			// Reads how the passe field is resolved: 2 means looking up a passe type by id, and
			// any other value, including the default 0, means taking the row's own label.
			int typeGestionPasse = service.getConfiguration().getInt("fauchage.type.gestion.passe", 0);
			for (SyntheseTableauBordStatistiqueSchemaRoutierBean fauchageTroncon : fauchageTronconHisto) {

				// Fields are written in the same key order as the header. For the five handled
				// kinds of key, each row lines up with the header names.
				for (String tableColumn : tableColumns) {
					String columnKey = tableColumn;

				switch (columnKey) {
				
				case "tronconId":
					rajoutChampsCSV(sbContenu, fauchageTroncon.getIdTroncon()	, false);
					break;
					
				case "libelle":
					rajoutChampsCSV(sbContenu, fauchageTroncon.getNomTroncon(),false);
					break;
					
				case "circuit":
						// Writes an empty field when the row has no circuit name, when no map was
						// set, or when the map has no non-empty entry for that name. Otherwise it
						// writes the mapped name.
						rajoutChampsCSV(sbContenu, (GLS.estVide(fauchageTroncon.getNomCircuit())||mapNomsCircuits == null) ? "" : GLS.estVide(mapNomsCircuits.get(fauchageTroncon.getNomCircuit())) ? "" : mapNomsCircuits.get(fauchageTroncon.getNomCircuit()),false);							
						break;	
						
				case "publie":
					// Writes an empty quoted field for this key, keeping the column present in
					// every row.
					rajoutChampsCSV(sbContenu, "",false);
					break;
						
				// This branch writes nine fields for a single column key, which the header names
				// one by one. Every field ends with ";" because
				// dernierChamps is always false here, so rows end with a trailing separator before
				// the newline.
				default:
					rajoutChampsCSV(sbContenu, fauchageTroncon.getCentre(), false);
					rajoutChampsCSV(sbContenu, fauchageTroncon.getDelegation(), false);
					rajoutChampsCSV(sbContenu, fauchageTroncon.getIdTroncon(), false);
					rajoutChampsCSV(sbContenu, fauchageTroncon.getNomTroncon(), false);
					rajoutChampsCSV(sbContenu, fauchageTroncon.getPrDebut(), false);
					rajoutChampsCSV(sbContenu, fauchageTroncon.getPrFin(), false);	
					// The parameter must be stored as an Integer: a null value, or another type,
					// throws here.
					int longueurCumulle = (int)fauchageTroncon.getParametres("distance_cumulee");
					rajoutChampsCSV(sbContenu, String.valueOf(longueurCumulle), false);
					Timestamp[] datesPassage = (Timestamp[])fauchageTroncon.getParametres("dates_passage");
					// Each timestamp becomes dd-MM-yyyy, and the values are joined by commas
					// inside one quoted field. An empty array gives "", and a missing array
					// throws.
					rajoutChampsCSV(sbContenu, Arrays.stream(datesPassage).map(d -> new SimpleDateFormat("dd-MM-yyyy").format(d)).collect(Collectors.joining(",")), false);
						
					// typeGestionPasse was read once before the loop, so every row in one export
					// uses the same rule.
					if (typeGestionPasse != 2) {
						String passe = (String)fauchageTroncon.getParametres("passe_libelle");
						rajoutChampsCSV(sbContenu, passe, false);
					}
					else {
						Integer passeTypeId= (Integer)fauchageTroncon.getParametres("passe_type_id");
						String passeTypeLibelle = null;
						if(passeTypeId != null) {
							// Takes the first passe type whose id matches. If none matches, get()
							// throws NoSuchElementException and the whole export fails.
							passeTypeLibelle = service.listeTypePasse().stream().filter(passe -> (passe.getTypeId()==passeTypeId)).findFirst().get().getLibelle();
						}
						// A row without passe_type_id passes null, which rajoutChampsCSV writes as
						// the text null.
						rajoutChampsCSV(sbContenu, passeTypeLibelle, false);
					}
				}
				}
				// Ends the row after all keys are written, so each row occupies exactly one line.
				sbContenu.append("\n");
				
			}
		}

		/*
		 * Nous transformons le contenu du buffer dans un flux afin de le
		 * desencapuler en CSV
		 */

		return new ByteArrayInputStream(sbContenu.toString().getBytes(Charset.forName("windows-1252")));

	}

	/**
	 * Wraps the value in quotes and doubles inner quotes: a"b becomes "a""b"; when dernierChamps
	 * is false. Because String.valueOf is used, a null value is written as "null".
	 */
	private void rajoutChampsCSV(StringBuffer sbContenu, String valeur, boolean dernierChamps) {
		sbContenu.append("\"");
		sbContenu.append(String.valueOf(valeur).replace("\"", "\"\""));
		sbContenu.append("\"");
		if (!dernierChamps) {
			sbContenu.append(";");
		}
	}

	/**
	 * Renders the criteria-style PDF into memory and returns it as a stream. Any failure,
	 * including a missing "listeColumns", surfaces as an IllegalStateException.
	 */
	public InputStream exportPDF() {

		java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
		try {

			Rectangle pageSize = PageSize.A4.rotate();
			pageSize.setBorder(Rectangle.NO_BORDER);

			Document document = new Document(pageSize);

			PdfWriter writer = PdfWriter.getInstance(document, os);

			HeaderFooter event = new HeaderFooter();

			writer.setPageEvent(event);
			document.open();
			addMetaData(document);
			addContent(document);
			// The document must be closed before os is read, because closing is what writes the
			// final PDF structure into the buffer.
			document.close();

		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		return new ByteArrayInputStream(os.toByteArray());
	}
	
	/**
	 * Same pipeline as exportPDF(), but the content comes from addContentHistorique, and the rows
	 * come from the fauchageTronconHisto field.
	 */
	public InputStream exportPDF(final List<SyntheseTableauBordStatistiqueSchemaRoutierBean> barreaux) {

		java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
		try {

			Rectangle pageSize = PageSize.A4.rotate();
			pageSize.setBorder(Rectangle.NO_BORDER);

			Document document = new Document(pageSize);

			PdfWriter writer = PdfWriter.getInstance(document, os);

			HeaderFooter event = new HeaderFooter();

			writer.setPageEvent(event);
			document.open();
			addMetaData(document);
			addContentHistorique(document);
			document.close();

		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		return new ByteArrayInputStream(os.toByteArray());
	}

	/**
	 * Sets the title, subject, keywords, author and creator metadata to empty strings.
	 */
	private void addMetaData(Document document) {

		document.addTitle("");
		document.addSubject("");
		document.addKeywords("");
		document.addAuthor("");
		document.addCreator("");

	}
	
	/**
	 * Scales the image so that its longer side equals the target size, keeping its proportions.
	 * With a target of 100 by 100, a 400x200 image becomes 100x50. Square images take the else
	 * branch and come out as 100x100.
	 */
	private void redimensionner(final Image img, final int largeur, final int hauteur) {
		
		float width = img.getWidth();
		float height = img.getHeight();

		float newWidth = largeur;
		float newHeight = hauteur;

		if (width > height) {
			newHeight = (height * newWidth) / width;
			img.scaleAbsolute(newWidth, newHeight);
		} else {
			newWidth = (width * newHeight) / height;
			img.scaleAbsolute(newWidth, newHeight);
		}

	}

	/**
	 * Header paragraph first (logo, title, criteria table), then the column table, each added to
	 * the document in that order.
	 */
	private void addContent(Document document) throws DocumentException {

		Paragraph entete = new Paragraph();
		entete.setAlignment(Paragraph.ALIGN_LEFT);
		addEmptyLine(entete, 1);

		String texte = "";

		try {
			// The logo is read from the configured design.path. If it cannot be loaded, the trace
			// is printed and the header continues without it.
			Image image = Image.getInstance(ConfigurationFactory.getInstance().get("design.path") + "images/logo.jpg");
			redimensionner(image, 100, 100);
			entete.add(image);
			addEmptyLine(entete, 1);
		} catch (final MalformedURLException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		
		texte = ReportI18n.getString("report.historique_BarreauVH.title");
		PdfPTable tableTile = new PdfPTable(1);
		PdfPCell cellTile = new PdfPCell(new Phrase(texte, titleFont));
		cellTile.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableTile.addCell(cellTile);
		entete.add(tableTile);

		PdfPTable table = null;

		float[] colsWidth = { 1f, 1f };
		// Two equal-width columns: criterion label and value. Each if-block below adds one full
		// row of two cells.
		table = new PdfPTable(colsWidth);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		/****************** Generar le criterea du PDF **********************/

		PdfPCell cell = new PdfPCell(new Phrase(ReportI18n.getString("global.critere"), headerFontBold));
		table.addCell(cell);
		table.addCell(new Phrase(ReportI18n.getString("global.valeur"), headerFontBold));

		cell = new PdfPCell(new Phrase(ReportI18n.getString("global.delegation"), headerFont));
		table.addCell(cell);
		// addCell(String) uses the table's default font, unlike the labels in headerFont. A null
		// delegation or centre still adds a cell, keeping the row complete.
		table.addCell(delegation);

		cell = new PdfPCell(new Phrase(ReportI18n.getString("global.centre"), headerFont));
		table.addCell(cell);
		table.addCell(centre);

		
		if (dateDebut != null) {

			cell = new PdfPCell(new Phrase(ReportI18n.getString("vh.historiqueCCH.datefiled.name.debut"), headerFont));
			table.addCell(cell);
			table.addCell(new Phrase(sdf.format(dateDebut), headerFont));
		}

		if (dateFin != null) {

			cell = new PdfPCell(new Phrase(ReportI18n.getString("vh.historiqueCCH.datefiled.name.fin"), headerFont));
			table.addCell(cell);
			table.addCell(new Phrase(sdf.format(dateFin), headerFont));
		}
		
		if (passe != null) {
			cell = new PdfPCell(new Phrase(ReportI18n.getString("fauchage.passe"), headerFont));
			table.addCell(cell);
			table.addCell(passe);
		}

		Paragraph paragrapheTable = new Paragraph();
		paragrapheTable.add(table);

		/*********************** fin de création du criterea **************************************/

		addEmptyLine(entete, 1);
		entete.add(paragrapheTable);
		addEmptyLine(entete, 2);

		// Once the header is in the document, only the column table is added after it.
		document.add(entete);

		addEmptyLine(entete, 2);

		Paragraph contenu = new Paragraph();
		contenu.setIndentationLeft(0.0f);
		contenu.setAlignment(Element.ALIGN_LEFT);
		contenu.setLeading(0.0f);

		createTable(contenu);

		document.add(contenu);
	}
	
	/**
	 * Like addContent, but the title is a date and there is no criteria table.
	 */
	private void addContentHistorique(Document document) throws DocumentException {

		Paragraph entete = new Paragraph();
		entete.setAlignment(Paragraph.ALIGN_LEFT);
		addEmptyLine(entete, 1);

		String texte = "";

		try {
			Image image = Image.getInstance(ConfigurationFactory.getInstance().get("design.path") + "images/logo.jpg");
			redimensionner(image, 100, 100);
			entete.add(image);
			addEmptyLine(entete, 1);
		} catch (final MalformedURLException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// dateHistorique must hold a Date or a Number, because DateFormat.format(Object) throws
		// IllegalArgumentException for other types. When it is absent, the current time is shown.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy ? HH:mm");
		// Sans date d'historique on prend la date du jour
		String dateGeneration = parameters.get("dateHistorique") != null ? sdf.format(parameters.get("dateHistorique")) : sdf.format(GregorianCalendar.getInstance().getTime());
		texte = dateGeneration;

		PdfPTable tableTile = new PdfPTable(1);
		// The trailing newline and space add a blank line under the date inside the title cell.
		PdfPCell cellTile = new PdfPCell(new Phrase(texte + "\n ", titleFont));
		cellTile.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableTile.addCell(cellTile);

		entete.add(tableTile);

		addEmptyLine(entete, 2);

		document.add(entete);

		addEmptyLine(entete, 2);

		Paragraph contenu = new Paragraph();
		contenu.setIndentationLeft(0.0f);
		contenu.setAlignment(Element.ALIGN_LEFT);
		contenu.setLeading(0.0f);

		createTable(contenu);

		document.add(contenu);
	}

	/**
	 * Builds the header row and the row cells from the same "listeColumns" list, so header and
	 * data keep the same column count and order.
	 */
	private void createTable(Paragraph contenu) throws BadElementException {

		Paragraph paragrapheTable = new Paragraph();
		PdfPTable table = null;
		List<String> tableColumns = (List<String>) parameters.get("listeColumns");
		// Every key advances colNumber, so colNumber ends equal to the list size. Keys outside
		// these five get a header cell and a width.
		float[] colsWidthTotal = new float[tableColumns.size()];

		int colNumber = 0;
		List<PdfPCell> cells = new ArrayList<>();

		// Generation du nombre et du nom des colonnes du PDF
		for (String tableColumn : tableColumns) {
			PdfPCell cell = null;
			String columnKey = tableColumn ;

			switch (columnKey) {
			case "idGroupe" :
				cell = new PdfPCell(new Phrase((String) parameters.get(tableColumn), commentFontBold));					
				cells.add(cell);
				colsWidthTotal [colNumber++] = 0.5f;
				break;
			
			case "tronconId" :
				cell = new PdfPCell(new Phrase((String) parameters.get(tableColumn), commentFontBold));					
				cells.add(cell);
				colsWidthTotal [colNumber++] = 0.5f;
				break;

			case "libelle" :
				cell = new PdfPCell(new Phrase((String) parameters.get(tableColumn), commentFontBold));					
				cells.add(cell);
				colsWidthTotal [colNumber++] = 1f;
				break;
			
			case "circuit":
				cell = new PdfPCell(new Phrase((String) parameters.get(tableColumn), commentFontBold));					
				cells.add(cell);
				colsWidthTotal [colNumber++] = 0.5f;				
				break;
			
			case "majDate" :
				cell = new PdfPCell(new Phrase((String) parameters.get(tableColumn), commentFontBold));					
				cells.add(cell);
				colsWidthTotal [colNumber++] = 0.7f;
				break;
			
			default:
				cell = new PdfPCell(new Phrase((String) parameters.get(tableColumn), commentFontBold));					
				cells.add(cell);
				colsWidthTotal [colNumber++] = 1f;
				break;
			}	
		}
		
		// creation de la table est renseigner les cell du headers
		float[] colsWidth = new float[colNumber];
		for (int i = 0; i < colNumber; i++) {
			colsWidth[i] = colsWidthTotal[i];
		}
		// Widths are relative. For tronconId, libelle and circuit, the widths 0.5, 1 and 0.5 total
		// 2, which gives 25%, 50% and 25% of the page width at 100%.
		table = new PdfPTable(colsWidth);
		table.setWidthPercentage(100f);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		for (PdfPCell cell :cells) {
					
			// entete
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			table.addCell(cell);	
		}

		// Marks the first row as the header, so iText repeats it on each page the table spills
		// onto.
		table.setHeaderRows(1);

		// With no rows, the table holds only its header row.
		if (fauchageTronconHisto != null) {
			for (SyntheseTableauBordStatistiqueSchemaRoutierBean fauchageTroncoHisto : fauchageTronconHisto ) {

			
				// Each key adds exactly one cell per row, which keeps the grid aligned. Unlike the
				// CSV default branch, any key not handled below gets a single empty cell.
				for (String tableColumn : tableColumns) {
					String columnKey = tableColumn;
					
				switch (columnKey) {
					
				case "libelle":
					addCellCenter(table, new Phrase(fauchageTroncoHisto.getNomTroncon(), commentFontNormal));
					break;
					
				case "tronconId":
					addCellCenter(table, new Phrase(fauchageTroncoHisto.getIdTroncon(), commentFontNormal));
					break;
					
				case "circuit":
					// Applies the same empty-or-mapped rule as the CSV circuit field.
					addCellCenter(table, new Phrase((GLS.estVide(fauchageTroncoHisto.getNomCircuit()) || mapNomsCircuits == null) ? "" : GLS.estVide(mapNomsCircuits.get(fauchageTroncoHisto.getNomCircuit())) ? "" : mapNomsCircuits.get(fauchageTroncoHisto.getNomCircuit()), commentFontNormal));
					break;
					
				case "idGroupe":
					addCellCenter(table, new Phrase("", commentFontNormal));
					break;
					
				case "majDate":
					// A missing update date gives an empty cell; otherwise it is shown as
					// dd/MM/yyyy HH:mm.
					addCellCenter(table, new Phrase(fauchageTroncoHisto.getDateMaj() == null ? "" : sdf.format(fauchageTroncoHisto.getDateMaj()), commentFontNormal));
					break;
					
				case "dureeValidite":
					addCellCenter(table, new Phrase("", commentFontNormal));
					break;
					
				case "source":
					addCellCenter(table, new Phrase("", commentFontNormal));
					break;
						
				default:
					addCellCenter(table, new Phrase("", commentFontNormal));
					break;
				}
					
				} 
			}
		}

		paragrapheTable.add(table);

		contenu.add(paragrapheTable);
	}

	/**
	 * Wraps the phrase in a cell centred both horizontally and vertically, then appends it to the
	 * next free position in the table.
	 */
	private void addCellCenter(PdfPTable table, Phrase phrase) {
		PdfPCell cell = new PdfPCell(phrase);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);
	}

	/**
	 * Each call adds number paragraphs holding a single space, each producing one blank line.
	 */
	private void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Registered as the page event by both PDF exports, but its page-end hook draws nothing.
	 */
	static class HeaderFooter extends PdfPageEventHelper {
		public void onEndPage(final PdfWriter writer, final Document document) {
			
		}
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public Date getDateDebut() {
		return dateDebut;
	}

	/**
	 * Must be called before getFileName, and before an export that should show a start date.
	 */
	public void setDateDebut(Date dateDebut) {
		this.dateDebut = dateDebut;
	}

	public Date getDateFin() {
		return dateFin;
	}

	public void setDateFin(Date dateFin) {
		this.dateFin = dateFin;
	}

	/**
	 * Must be set before exporting for "circuit" columns to show names. The export methods do not
	 * set it themselves.
	 */
	public void setMapNomsCircuits(HashMap<String, String> mapNomsCircuits) {
		this.mapNomsCircuits = mapNomsCircuits;
	}
}
