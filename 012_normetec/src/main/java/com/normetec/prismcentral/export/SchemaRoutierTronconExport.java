/*
 * Builds an export of a list of SyntheseTableauBordStatistiqueSchemaRoutierBean rows and returns
 * it as an in-memory stream. The output is either semicolon-separated CSV or a landscape A4 PDF.
 * The export methods store the rows, labels and parameters in fields, and the CSV and PDF builders
 * then read those fields. The parameters map drives the layout: its "listeColumns" entry gives the
 * ordered column keys, and each key maps to its header label. The start date, end date and
 * circuit-name map are filled only by the setters, so those setters must run before an export for
 * dates and circuit names to appear.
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
import java.io.ByteArrayOutputStream;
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

public class SchemaRoutierTronconExport {
	private IBusinessService					service;
	/**
	 * Rows read by every builder. When null, the CSV and the PDF still get their header parts but
	 * no data rows.
	 */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean>						schemaRoutierTronconHisto	= null;
	private String								delegation;
	private String								centre;
	private Date								dateDebut;
	private Date								dateFin;
	/**
	 * Maps a row's circuit value to the name shown in the circuit column. When this map is null,
	 * or the row's circuit is empty, that column is left blank.
	 */
	private HashMap<String, String>				mapNomsCircuits;
	/**
	 * Holds "listeColumns", one header label per column key, and optionally "dateHistorique". The
	 * CSV and table builders throw a NullPointerException if this map or its "listeColumns" entry
	 * is missing.
	 */
	private Map<String, Object>					parameters;

	/**
	 * Title cells use the 12-point bold font, the criteria table uses the 10-point fonts, and the
	 * data table uses the 6-point fonts (bold for headers, normal for values).
	 */
	private Font								titleFont			= new Font(FontFamily.HELVETICA, 12, Font.BOLD);
	private Font								headerFont			= new Font(FontFamily.HELVETICA, 10, Font.NORMAL);
	private Font								headerFontBold		= new Font(FontFamily.HELVETICA, 10, Font.BOLD);
	private Font								commentFontNormal	= new Font(FontFamily.HELVETICA, 6, Font.NORMAL);
	private Font								commentFontBold		= new Font(FontFamily.HELVETICA, 6, Font.BOLD);

	private static float						marginTop			= 25;
	private static float						marginBottom		= 25;
	private static float						marginLeft			= 0;
	private static float						marginRight			= 0;

	/**
	 * Consructeur
	 * 
	 * @param service services business
	 */
	public SchemaRoutierTronconExport(IBusinessService service) {
		this.service = service;
	}

	/**
	 * Exportation des données
	 * 
	 * @param listTroncon liste des tronçons
	 * @param format format d'export
	 * @return flux export
	 */
	public InputStream export(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon, String format, Map<String, Object> parameters,
			String delegation, String centre) {

		// Only the rows, the two labels and the parameters come from the arguments. The date and
		// circuit-map fields keep whatever the setters stored.
		this.schemaRoutierTronconHisto = listTroncon;
		this.delegation = delegation;
		this.centre = centre;
		this.dateDebut = dateDebut;
		this.dateFin = dateFin;
		this.mapNomsCircuits = mapNomsCircuits;
		this.parameters = parameters;
		// An unrecognised format returns null rather than throwing, so the caller gets no stream.
		if (IExportService.FORMATS.estPDF(format))
			return exportPDF();
		else if (IExportService.FORMATS.estCSV(format)) {
			return exportCSV();
		}

		return null;

	}

	/**
	 * Always produces the PDF variant titled with a generation date. It has no delegation, centre
	 * or date criteria, because that layout does not read those fields.
	 */
	public InputStream export(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon, Map<String, Object> parameters) {
		this.schemaRoutierTronconHisto = listTroncon;
		this.parameters = parameters;

		return exportPDF(listTroncon);
	}

	/**
	 * Formats d'export disponibles
	 * 
	 * @return liste des formats
	 */
	public List<String> getExportFormat() {

		List<String> formats = new ArrayList<String>();
		// Copies the shared format list into a new list, so the caller can change the result
		// freely.
		for (String format : IExportService.FORMATS.getListe(4)) {
			formats.add(format);
		}
		return formats;

	}

	/**
	 * Export du nom du fichier
	 * 
	 * @return nom du fichier
	 */
	public String getFileName(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon, String format) {
		// The name depends on dateDebut and the format's extension. It is "HistoriqueBarreauVH_",
		// then dateDebut as yyyyMMdd, a dot and the extension.
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfFile = new SimpleDateFormat("yyyyMMdd");

		final StringBuffer sbDate = new StringBuffer("HistoriqueBarreauVH");
		sbDate.append("_");
		sbDate.append(sdfFile.format(dateDebut));
		sbDate.append(".");
		sbDate.append(IExportService.FORMATS.getExtension(format));
		return sbDate.toString();
	}

	/**
	 * Exportation CSV
	 * 
	 * @return flux de l'export
	 */
	public InputStream exportCSV() {
		Boolean imprimer = true;
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbCriteresTitre = new StringBuffer();
		StringBuffer sbDetails = new StringBuffer();

		// This quote opens the first label field. The delegation label appended next has no
		// opening quote of its own.
		sbContenu.append("\"");

		/*
		 * centre etc..
		 */
		sbCriteresTitre.append(ReportI18n.getString("global.delegation"));
		// Each criterion line has the form "label";"value" followed by a newline. A null
		// delegation or centre is written as the text null.
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(";");
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(delegation);
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append("\n");

		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(ReportI18n.getString("global.centre"));
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(";");
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(centre);
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append("\n");

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		// Date lines appear only when the dates were set through the setters, formatted dd/MM/yyyy
		// HH:mm.
		if (dateDebut != null) {
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append(ReportI18n.getString("vh.historiqueCCH.datefiled.name.debut"));
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append(";");
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append(sdf.format(dateDebut));
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append("\n");

		}
		if (dateFin != null) {
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append(ReportI18n.getString("vh.historiqueCCH.datefiled.name.fin"));
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append(";");
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append(sdf.format(dateFin));
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append("\n");
		}

		sbContenu.append(sbCriteresTitre);
		// The two newlines leave a blank line between the criteria block and the column header
		// line.
		sbContenu.append("\n");
		sbContenu.append("\n");

		StringBuffer sbColumnsName = new StringBuffer();

		// parameters must map "listeColumns" to the ordered column keys. Each key the rows handle
		// must also map to its header label, otherwise the header cell reads "null".
		List<String> tableColumns = (List<String>) this.parameters.get("listeColumns");
		// Header cells are separated only between cells, so the header line has no trailing
		// semicolon, unlike the data lines.
		for (String tableColumn : tableColumns) {
			if (sbColumnsName.length() != 0) {
				sbColumnsName.append(";");
			}
			sbColumnsName.append("\"");
			// A key with no case of its own in the rows below writes the section's seven fields, so
			// the header names those seven in place of the key's label.
			sbColumnsName.append(Arrays.asList("tronconId", "libelle", "publie", "circuit").contains(tableColumn) ? this.parameters.get(tableColumn)
					: "Centre\";\"Délégation\";\"Tronçon\";\"Libellé\";\"PR début\";\"PR fin\";\"Dates de passage");
			sbColumnsName.append("\"");
		}
		sbContenu.append(sbColumnsName);
		sbContenu.append("\n");

		// Each bean becomes one line, with the fields of every key in listeColumns order.
		// rajoutChampsCSV appends ";" after each field, so each data line ends with a semicolon.
		if (schemaRoutierTronconHisto != null) {

			for (SyntheseTableauBordStatistiqueSchemaRoutierBean schemaRoutierTroncon : schemaRoutierTronconHisto) {

				for (String tableColumn : tableColumns) {
					switch (tableColumn) {
					case "tronconId":

						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getIdTroncon(), false);
						break;

					case "libelle":

						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getNomTroncon(), false);

						break;

					// The "publie" column is always written as an empty quoted field.
					case "publie":

						rajoutChampsCSV(sbContenu, "", false);
						break;
					case "circuit":

						// The circuit field is blank when the row has no circuit, when no map was
						// set, or when the map gives an empty name. Otherwise it holds the mapped
						// name.
						rajoutChampsCSV(sbContenu, (!GLS.estVide(schemaRoutierTroncon.getNomCircuit()) && this.mapNomsCircuits != null
								? (GLS.estVide(this.mapNomsCircuits.get(schemaRoutierTroncon.getNomCircuit())) ? ""
										: this.mapNomsCircuits.get(schemaRoutierTroncon.getNomCircuit()))
								: ""), false);
						break;

					// Any key not listed above writes a fixed group of seven fields, named one by one
					// in the header; the seventh is empty when "dates_passage" is absent.
					default:
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getCentre(), false);
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getDelegation(), false);
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getIdTroncon(), false);
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getNomTroncon(), false);
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getPrDebut(), false);
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getPrFin(), false);
						// The "dates_passage" value must be a Timestamp array, or this cast throws
						// ClassCastException.
						Timestamp[] datesPassage = (Timestamp[]) schemaRoutierTroncon.getParametres("dates_passage");

						if (datesPassage != null) {

							// All dates go into one quoted field, each formatted dd-MM-yyyy and
							// joined by commas. For example, two timestamps give two dates
							// separated by one comma.
							rajoutChampsCSV(sbContenu, Arrays.stream(datesPassage).map(d -> new SimpleDateFormat("dd-MM-yyyy").format(d))
									.collect(Collectors.joining(",")), false);
						}
						else rajoutChampsCSV(sbContenu, "", false);
						break;
					}

				}
				sbContenu.append("\n");

			}
		}

		// The content is encoded as windows-1252. Characters that charset cannot represent are
		// replaced by '?'.
		return new ByteArrayInputStream(sbContenu.toString().getBytes(Charset.forName("windows-1252")));
	}

	/**
	 * Writes one quoted field and doubles any inner quotes, so ab"c becomes "ab""c". A null value
	 * is written as null. dernierChamps true drops the trailing semicolon, but every call here
	 * passes false.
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
	 * Builds the PDF with the criteria header and the column table from addContent.
	 */
	public InputStream exportPDF() {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {

			Rectangle pageRect = PageSize.A4.rotate();
			pageRect.setBorder(Rectangle.NO_BORDER);

			Document document = new Document(pageRect);
			PdfWriter writer = PdfWriter.getInstance(document, os);

			HeaderFooter event = new HeaderFooter();
			writer.setPageEvent(event);

			// The document must be open before content is added. It is closed before the buffer is
			// read, so the returned bytes hold the finished file.
			document.open();

			addMetaData(document);
			addContent(document);

			document.close();

		}

		catch (Exception e) {
			// Any failure, including iText and image errors not handled lower down, is rethrown as
			// an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}

		return new ByteArrayInputStream(os.toByteArray());
	}

	/**
	 * Same page setup and stream handling as exportPDF(), but the content comes from
	 * addContentHistorique.
	 */
	public InputStream exportPDF(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> barreaux) {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {

			Rectangle pageRect = PageSize.A4.rotate();
			pageRect.setBorder(Rectangle.NO_BORDER);

			Document document = new Document(pageRect);
			PdfWriter writer = PdfWriter.getInstance(document, os);

			HeaderFooter event = new HeaderFooter();
			writer.setPageEvent(event);

			document.open();

			addMetaData(document);
			addContentHistorique(document);

			document.close();

		}

		catch (Exception e) {
			throw new IllegalStateException(e);
		}

		return new ByteArrayInputStream(os.toByteArray());
	}

	private void addMetaData(Document document) {

		document.addTitle("");
		document.addSubject("");
		document.addKeywords("");
		document.addAuthor("");
		document.addCreator("");

	}

	/**
	 * Redimentionnement de l'image
	 * 
	 * @param img source
	 * @param largeur largeur cible
	 * @param hauteur hauteur cible
	 */
	private void redimensionner(Image img, int largeur, int hauteur) {

		// Scales the image to keep its aspect ratio, with the longer side taking its target size.
		// For 400x200 with targets 100 and 100, the width becomes 100 and the height becomes
		// 100*200/400 = 50. A square or portrait image goes through the else branch, which fixes
		// the height instead.
		float width = img.getWidth();
		float height = img.getHeight();

		float newWidth = largeur;
		float newHeight = hauteur;

		if (width > height) {
			newHeight = (newWidth * height) / width;
			img.scaleAbsolute(newWidth, newHeight);
		}

		else {

			newWidth = (newHeight * width) / height;
			img.scaleAbsolute(newWidth, newHeight);
		}

	}

	/**
	 * Ajout du contenu
	 * 
	 * @param document
	 * @throws DocumentException
	 */
	private void addContent(Document document) throws DocumentException {

		// The header paragraph collects a blank line, the logo, the title table and the criteria
		// table, and is added to the document before the column table.
		Paragraph entete = new Paragraph();
		entete.setAlignment(Element.ALIGN_LEFT);

		addEmptyLine(entete, 1);
		String texte = "";

		try {

			// The logo is loaded from the configured "design.path" plus images/logo.jpg. If it
			// cannot be read, the stack trace is printed and the header continues without it.
			Image image = Image.getInstance(ConfigurationFactory.getInstance().get("design.path") + "images/logo.jpg");
			redimensionner(image, 100, 100);
			entete.add(image);
			addEmptyLine(entete, 1);

		}

		catch (MalformedURLException e) {
			e.printStackTrace();
		}

		catch (IOException e) {
			e.printStackTrace();
		}

		texte = ReportI18n.getString("report.historique_BarreauVH.title");

		PdfPTable tableTile = new PdfPTable(1);
		PdfPCell cellTile = new PdfPCell(new Phrase(texte, titleFont));
		cellTile.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableTile.addCell(cellTile);
		entete.add(tableTile);

		PdfPTable table = null;

		float[] colsWidth = new float[] {1f, 1f};
		// Two equal-width columns hold a criterion label and its value. The first row holds their
		// headings.
		table = new PdfPTable(colsWidth);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		/*
		 * titre des collones
		 */
		PdfPCell cell = new PdfPCell(new Phrase(ReportI18n.getString("global.critere"), headerFontBold));
		table.addCell(cell);
		table.addCell(new Phrase(ReportI18n.getString("global.valeur"), headerFontBold));

		cell = new PdfPCell(new Phrase(ReportI18n.getString("global.delegation"), headerFont));
		table.addCell(cell);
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

		/*
		 * Construction de la table
		 */
		Paragraph paragrapheTable = new Paragraph();

		paragrapheTable.add(table);
		addEmptyLine(entete, 1);
		entete.add(paragrapheTable);

		addEmptyLine(entete, 2);
		// The header is written to the document here, so anything it shows must be added to it
		// before this line.
		document.add(entete);

		addEmptyLine(entete, 2);

		/*
		 * tableau des tronçons
		 */
		Paragraph contenu = new Paragraph();
		contenu.setIndentationLeft(0);
		contenu.setAlignment(Element.ALIGN_LEFT);
		// Zero leading keeps the paragraph holding the table from adding line spacing around it.
		contenu.setLeading(0F);

		createTable(contenu);

		document.add(contenu);

	}

	/**
	 * Builds the historical layout: logo, then a title cell holding a date, then the column table,
	 * with no criteria table.
	 */
	private void addContentHistorique(Document document) throws DocumentException {

		Paragraph entete = new Paragraph();

		entete.setAlignment(Element.ALIGN_LEFT);

		addEmptyLine(entete, 1);
		String texte = "";

		try {
			Image image = Image.getInstance(ConfigurationFactory.getInstance().get("design.path") + "images/logo.jpg");
			redimensionner(image, 100, 100);
			entete.add(image);
			addEmptyLine(entete, 1);

		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy ? HH:mm");
		// "dateHistorique" must be a Date or Number, or DateFormat.format throws
		// IllegalArgumentException. When it is absent, the current time is used instead.
		String dateGeneration = parameters.get("dateHistorique") != null ? sdf.format(parameters.get("dateHistorique"))
				: sdf.format(GregorianCalendar.getInstance().getTime());

		texte = dateGeneration;

		PdfPTable tableTile = new PdfPTable(1);
		// The appended "\n " adds a blank line inside the title cell, below the date.
		PdfPCell cellTile = new PdfPCell(new Phrase(texte + "\n ", titleFont));
		cellTile.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableTile.addCell(cellTile);

		entete.add(tableTile);
		addEmptyLine(entete, 2);
		document.add(entete);

		addEmptyLine(entete, 2);

		/*
		 * tableau des barreaux
		 */
		Paragraph contenu = new Paragraph();
		contenu.setIndentationLeft(0);
		contenu.setAlignment(Element.ALIGN_LEFT);
		contenu.setLeading(0F);

		createTable(contenu);

		document.add(contenu);

	}

	/**
	 * Builds the column table from "listeColumns". Every key, including unknown ones, gets a
	 * header cell and reserves a width.
	 */
	private void createTable(Paragraph contenu) throws BadElementException {
		Paragraph paragrapheTable = new Paragraph();
		PdfPTable table = null;
		List<String> tableColumns = (List<String>) this.parameters.get("listeColumns");
		// The width array has one slot per key, and the loop fills each slot once.
		float[] colsWidthTotal = new float[tableColumns.size()];
		int colNumber = 0;

		List<PdfPCell> cells = new ArrayList<PdfPCell>();

		// Each key gets a relative width: 0.5 for tronconId, idGroupe and circuit, 0.7 for
		// majDate, and 1 for all others. Unlike the CSV header, an unlisted key here shows its own
		// label.
		for (String tableColumn : tableColumns) {
			PdfPCell cell = null;
			switch (tableColumn) {
			case "tronconId":
				// The label must be a String, or this cast throws ClassCastException.
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.5f;
				break;
			case "libelle":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 1f;
				break;

			case "majDate":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.7f;
				break;

			case "idGroupe":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.5f;
				break;
			case "circuit":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.5f;
				break;
			default:
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 1f;
				break;
			}

		}

		// After the loop, colNumber equals the number of keys, so this copy holds every width.
		float[] colsWidth = new float[colNumber];

		for (int i = 0; i < colNumber; i++) {
			colsWidth[i] = colsWidthTotal[i];
		}

		// Widths are relative and the table spans the full width. Keys [tronconId, libelle,
		// circuit] give 0.5, 1 and 0.5, which is 25%, 50% and 25% of the page.
		table = new PdfPTable(colsWidth);
		table.setWidthPercentage(100);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		for (PdfPCell cell : cells) {
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			table.addCell(cell);
		}
		// The first row, holding the labels, is repeated at the top of each page the table spans.
		table.setHeaderRows(1);

		if (schemaRoutierTronconHisto != null) {

			for (SyntheseTableauBordStatistiqueSchemaRoutierBean fauchageTroncoHisto : schemaRoutierTronconHisto) {

				// Every key adds exactly one cell per bean, which keeps each row aligned with the
				// header. Keys with no value source add an empty cell.
				for (String tableColumn : tableColumns) {
					switch (tableColumn) {
					case "tronconId":
						addCellCenter(table, new Phrase(fauchageTroncoHisto.getIdTroncon(), commentFontNormal));
						break;

					case "libelle":
						addCellCenter(table, new Phrase(fauchageTroncoHisto.getNomTroncon(), commentFontNormal));
						break;

					case "source":
						addCellCenter(table, new Phrase("", commentFontNormal));
						break;

					case "axe":
						addCellCenter(table, new Phrase("", commentFontNormal));
						break;

					case "majDate":
						// A missing update date leaves the cell empty. Otherwise the date is
						// formatted dd/MM/yyyy HH:mm.
						addCellCenter(table, new Phrase(fauchageTroncoHisto.getDateMaj() == null ? "" : sdf.format(fauchageTroncoHisto.getDateMaj()), commentFontNormal));
						break;

					case "dureeValidite":
						addCellCenter(table, new Phrase("", commentFontNormal));
						break;

					case "idGroupe":
						addCellCenter(table, new Phrase("", commentFontNormal));
						break;
					case "circuit":
						// Uses the same circuit rule as the CSV: blank unless the row has a
						// circuit, a map is set and the mapped name is not empty.
						addCellCenter(table, new Phrase((!GLS.estVide(fauchageTroncoHisto.getNomCircuit()) && this.mapNomsCircuits != null ? (GLS.estVide(this.mapNomsCircuits.get(fauchageTroncoHisto.getNomCircuit())) ? "" : this.mapNomsCircuits.get(fauchageTroncoHisto.getNomCircuit())) : ""), commentFontNormal));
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
	 * Adds a cell centred both horizontally and vertically, matching the header cells.
	 */
	private void addCellCenter(PdfPTable table, Phrase phrase) {
		PdfPCell cell = new PdfPCell(phrase);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);

	}

	/**
	 * Each added paragraph holding one space produces one empty line of vertical space.
	 */
	private void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * The page event is registered on each writer, but onEndPage draws nothing, so pages carry no
	 * header or footer.
	 */
	static class HeaderFooter extends PdfPageEventHelper {

		@Override
		public void onEndPage(PdfWriter writer, Document document) {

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
	 * Besides the criteria lines, dateDebut is required by getFileName, which formats it into the
	 * file name.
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
	 * Must be called before an export for circuit names to appear in the CSV and PDF circuit
	 * columns.
	 */
	public void setMapNomsCircuits(HashMap<String, String> mapNomsCircuits) {
		this.mapNomsCircuits = mapNomsCircuits;
	}
}
