/*
 * Builds an export of road-network section records, either as a semicolon-separated CSV or as a
 * landscape A4 PDF, and returns it as an in-memory stream. A caller sets the delegation, centre,
 * dates and circuit-name map, then calls one of the export methods. Those methods store the
 * records and a parameters map on the instance, and the CSV, PDF and table builders read them from
 * there. The parameters map drives the layout: its "listeColumns" list chooses the columns and
 * their order, and each column key maps to its header label. Because of this shared state, one
 * instance should serve one export at a time.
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

/**
 * Export des tronçons du schéma routier (PDF, CSV).
 */
public class SchemaRoutierTronconExport {

	private IBusinessService service;

	/** Liste des objets à exporter. */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> schemaRoutierTronconHisto = null;
	private String delegation;
	private String centre;
	private Date dateDebut;
	private Date dateFin;
	private HashMap<String, String> mapNomsCircuits;
	
	/**
	 * Holds "listeColumns", one header label per column key, and optionally "dateHistorique" for
	 * the history PDF title; every export path reads it, so it must be set before building.
	 */
	private Map<String, Object> parameters;
	
	/** Polices. */
	private Font titleFont = new Font(Font.FontFamily.HELVETICA, 12,
			Font.BOLD);
	/**
	 * Normal and bold 10-point fonts for the criteria table of the PDF.
	 */
	private Font headerFont = new Font(Font.FontFamily.HELVETICA, 10,
			Font.NORMAL);
	private Font headerFontBold = new Font(Font.FontFamily.HELVETICA, 10,
			Font.BOLD);
	/**
	 * Six-point fonts for the data table: bold for column headers, normal for row cells.
	 */
	private Font commentFontNormal = new Font(Font.FontFamily.HELVETICA, 6,
			Font.NORMAL);
	private Font commentFontBold = new Font(Font.FontFamily.HELVETICA, 6,
			Font.BOLD);

	
	/** largeur de marge en entrée du document par rapport à l'edge. */
	private static float marginTop = 25;
	private static float marginBottom = 25;
	private static float marginLeft = 0;
	private static float marginRight = 0;

	/**
	 * The service is only stored here; the export methods work entirely from the data handed to
	 * them and the setters.
	 */
	public SchemaRoutierTronconExport(IBusinessService service) {
		this.service = service;
	}

	/**
	 * The dates and circuit map are not taken from this call; they keep whatever the setters last
	 * stored, so call setDateDebut, setDateFin and setMapNomsCircuits first if they should appear.
	 */
	public InputStream export(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon,
			String format,
			Map<String, Object> parameters,
			String delegation, String centre) {
		this.schemaRoutierTronconHisto = listTroncon;
		this.delegation=delegation;
		this.centre=centre;
		this.dateDebut=dateDebut;
		this.dateFin=dateFin;
		this.mapNomsCircuits=mapNomsCircuits;
		this.parameters=parameters;

		// PDF is checked before CSV; a format matching neither returns null rather than throwing.
		if (IExportService.FORMATS.estPDF(format)) {
			return exportPDF();
		}

		if (IExportService.FORMATS.estCSV(format)) {
			return exportCSV();
		}
		return null;
	}
	
	/**
	 * Always produces the history PDF (addContentHistorique), whose title is a date, not the
	 * criteria table; delegation, centre and dates are left as previously set.
	 */
	public InputStream export(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon,
			Map<String, Object> parameters) {
		this.schemaRoutierTronconHisto = listTroncon;
		this.parameters=parameters;

		return exportPDF(listTroncon);
	}

	/**
	 * Copies the format list into a new ArrayList so the caller can change it without touching the
	 * shared list.
	 */
	public List<String> getExportFormat() {
		List<String> formats = new ArrayList<String>();
		for (String format : IExportService.FORMATS.getListe(4)) {
			formats.add(format);
		}
		return formats;
	}

	/**
	 * The name is the fixed prefix, an underscore, the start date as yyyyMMdd digits, a dot and
	 * the format's extension; dateDebut must be set, since formatting a null Date throws. The list
	 * argument is not used.
	 */
	public String getFileName(
			List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon,
			String format) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		sdf = new SimpleDateFormat("yyyyMMdd");
		StringBuffer sbDate = new StringBuffer("HistoriqueBarreauVH");
		sbDate.append("_");
		sbDate.append(sdf.format(dateDebut));
		sbDate.append(".");
		sbDate.append(IExportService.FORMATS.getExtension(format));
		return sbDate.toString();
	}
	
	/**
	 * The output has three blocks: quoted criteria label/value pairs, two blank lines, then a
	 * header line and one line per record, encoded in windows-1252.
	 */
	public InputStream exportCSV() {

		Boolean isAdmin = true;
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbCriteresTitre = new StringBuffer();
		StringBuffer sbColumns = new StringBuffer();

		// This quote opens the first criteria label, because sbCriteresTitre starts with the label
		// text itself and only adds quotes around later fields.
		sbContenu.append("\"");
		/*
		 * Titre
		 */

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		sbCriteresTitre.append(ReportI18n.getString("global.delegation"));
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

		// Date rows are written only when the date is set; otherwise the criteria block has just
		// delegation and centre.
		if (dateDebut != null) {
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append(ReportI18n
					.getString("vh.historiqueCCH.datefiled.name.debut"));
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append(";");
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append(sdf.format(dateDebut));
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append("\n");

		}

		if (dateFin != null) {
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append(ReportI18n
					.getString("vh.historiqueCCH.datefiled.name.fin"));
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append(";");
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append(sdf.format(dateFin));
			sbCriteresTitre.append("\"");
			sbCriteresTitre.append("\n");
		}

		// Two newlines after the criteria block's last line leave one empty line before the column
		// header.
		sbContenu.append(sbCriteresTitre);
		sbContenu.append("\n");
		sbContenu.append("\n");

		StringBuffer sbColumnsName = new StringBuffer();
		// parameters must hold "listeColumns" as a List<String>. Each entry the rows handle is also
		// a key in parameters whose value is the column's header label. A missing list throws a
		// NullPointerException here.
		List<String> tableColumns = (List<String>) parameters.get("listeColumns");
		for (String tableColumn : tableColumns) {
			// The separator is added before every header entry except the first, so the header
			// line has no trailing semicolon, unlike the data lines.
			if (sbColumnsName.length() != 0)
				sbColumnsName.append(";");
			sbColumnsName.append("\"");
			// A key with no case of its own in the rows below writes the section's seven fields, so
			// the header names those seven in place of the key's label.
			sbColumnsName.append(Arrays.asList("tronconId", "libelle", "publie", "circuit").contains(tableColumn) ? parameters.get(tableColumn)
					: "Centre\";\"Délégation\";\"Tronçon\";\"Libellé\";\"PR début\";\"PR fin\";\"Dates de passage");
			sbColumnsName.append("\"");
		}
		sbContenu.append(sbColumnsName);
		sbContenu.append("\n");
		
		// With a null record list the output stops after the header line.
		if (schemaRoutierTronconHisto!= null) {
			for (SyntheseTableauBordStatistiqueSchemaRoutierBean schemaRoutierTroncon : schemaRoutierTronconHisto) {

				
				for (String tableColumn : tableColumns) {
					// Any column name not matched below falls to default. That branch writes
					// centre, delegation, id, name, PR start, PR end and the passage dates (empty
					// when absent): the seven cells that the header names for such an entry.
					switch (tableColumn) {
					case "tronconId":
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getIdTroncon(), false);
						break;
					case "libelle":
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getNomTroncon(), false);
						break;
					case "publie":
						rajoutChampsCSV(sbContenu, "", false);
						break;
					case "circuit":
						// The circuit cell shows the display name from mapNomsCircuits only when
						// the record has a non-empty circuit name, the map is set and it holds a
						// non-empty value for that name; otherwise the cell is empty.
						rajoutChampsCSV(sbContenu,
								!GLS.estVide(schemaRoutierTroncon.getNomCircuit()) && mapNomsCircuits!=null? 
										(GLS.estVide(mapNomsCircuits.get(schemaRoutierTroncon.getNomCircuit()))?""
										:mapNomsCircuits.get(schemaRoutierTroncon.getNomCircuit()))
										:"", 
										false);
						break;
							
					default:
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getCentre(), false);
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getDelegation(), false);
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getIdTroncon(), false);
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getNomTroncon(), false);
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getPrDebut(), false);
						rajoutChampsCSV(sbContenu, schemaRoutierTroncon.getPrFin(), false);
						
						// The value under "dates_passage" must be a Timestamp array or the cast
						// throws; its dates are joined with commas into one cell, so two dates
						// give "dd-MM-yyyy,dd-MM-yyyy".
						Timestamp[] datesPassage = (Timestamp[])schemaRoutierTroncon.getParametres("dates_passage");
						if (datesPassage != null)
							rajoutChampsCSV(sbContenu, 
									Arrays.stream(datesPassage)
									.map(d -> 
									new SimpleDateFormat("dd-MM-yyyy").format(d))
									.collect(Collectors.joining(","))
									, false);
						else rajoutChampsCSV(sbContenu, "", false);
						break;
					}
					
				}	
				// Every field call passes false, so each data line ends with a semicolon before
				// this newline.
				sbContenu.append("\n");
				
			}
		}
		
		// Characters that windows-1252 cannot encode are replaced by the charset's replacement
		// byte rather than causing an error.
		InputStream is = new ByteArrayInputStream(sbContenu.toString().getBytes(
				Charset.forName("windows-1252")));
		return is;
	}
	
	/**
	 * Wraps the value in quotes and doubles inner quotes, so a"b becomes "a""b"; a null value is
	 * written as the text null, and the semicolon is skipped only when dernierChamps is true.
	 */
	private void rajoutChampsCSV (StringBuffer sbContenu, String valeur, boolean dernierChamps) {
		sbContenu.append("\"");
		sbContenu.append(String.valueOf(valeur).replace("\"", "\"\""));
		sbContenu.append("\"");
		if (!dernierChamps) sbContenu.append(";");
	}

	/**
	 * Builds a landscape A4 PDF in memory. Any exception is thrown as an IllegalStateException.
	 */
	public InputStream exportPDF() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			Rectangle pageSize = PageSize.A4.rotate();
			pageSize.setBorder(Rectangle.NO_BORDER);
			// pdf document object
			Document document = new Document(pageSize);
			// The writer must be attached before document.open(), and document.close() must run
			// before os is read, otherwise the byte array holds an incomplete PDF.
			PdfWriter writer = PdfWriter.getInstance(document, os);
			// HeaderFooter does nothing at page end, so registering it adds no header or footer.
			HeaderFooter event = new HeaderFooter();
			writer.setPageEvent(event);
			document.open();
			addMetaData(document);
			addContent(document);
			document.close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return new ByteArrayInputStream(os.toByteArray());
	}

	public InputStream exportPDF(
			List<SyntheseTableauBordStatistiqueSchemaRoutierBean> barreaux) {
		// Same setup as exportPDF(); only the body differs. The argument is not read, since
		// createTable uses the stored list instead.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {

			Rectangle pageSize = PageSize.A4.rotate();
			pageSize.setBorder(Rectangle.NO_BORDER);

			// pdf document object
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
	 * Metadata fields are all set to empty strings.
	 */
	private void addMetaData(Document document) {

		document.addTitle("");
		document.addSubject("");
		document.addKeywords("");
		document.addAuthor("");
		document.addCreator("");

	}

	/**
	 * Redimentionner l'image avec une largeur et une hauteur désirées en
	 * gardant l'échelle
	 * 
	 * @param img
	 * @param largeur
	 * @param hauteur
	 */
	private void redimensionner(Image img, int largeur, int hauteur) {

		// Scales so the longer side equals the requested size and the other keeps the ratio:
		// 400x200 with 100x100 gives 100x50, and 200x400 gives 50x100. A square image takes the
		// else branch and becomes 100x100.
		final float width = img.getWidth();
		final float height = img.getHeight();

		float newWidth = largeur;
		float newHeight = hauteur;

		if (width > height) {
			newHeight = height * newWidth / width;
			img.scaleAbsolute(newWidth, newHeight);

		} else {
			newWidth = width * newHeight / height;
			img.scaleAbsolute(newWidth, newHeight);
		}
	}

	/**
	 * Header block order: an empty line, the logo, an empty line, the title table, an empty line,
	 * the criteria table, two empty lines; the data table follows in a separate paragraph.
	 */
	private void addContent(Document document) throws DocumentException {

		// ----------------------------------------------------------------------------------------------
		// Zone ENTETE
		Paragraph entete = new Paragraph();
		entete.setAlignment(Element.ALIGN_LEFT);

		addEmptyLine(entete, 1);

		String texte = "";

		// A missing logo file or bad path is printed and skipped, so the PDF is still built
		// without it; a BadElementException from Image.getInstance is not caught here and
		// propagates to exportPDF.
		try {
			/*
			 * Cellule logo
			 */
			Image image = Image
					.getInstance(ConfigurationFactory.getInstance().get(
							"design.path")
							+ "images/logo.jpg");
			redimensionner(image, 100, 100);
			entete.add(image);
			addEmptyLine(entete, 1);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		/*
		 * Titre tableau
		 */

		texte = ReportI18n.getString("report.historique_BarreauVH.title");
		PdfPTable tableTile = new PdfPTable(1);
		PdfPCell cellTile = new PdfPCell(new Phrase(texte, titleFont));
		cellTile.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableTile.addCell(cellTile);
		entete.add(tableTile);

		/*
		 * Tableau Critères
		 */

		PdfPTable table = null;

		float[] colsWidth = { 1F, 1F };
		table = new PdfPTable(colsWidth);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		PdfPCell cell = new PdfPCell(new Phrase(ReportI18n
				.getString("global.critere"), headerFontBold));
		table.addCell(cell);
		table.addCell(new Phrase(ReportI18n.getString("global.valeur"),
				headerFontBold));

		cell = new PdfPCell(new Phrase(
				ReportI18n.getString("global.delegation"), headerFont));
		table.addCell(cell);
		// This addCell(String) overload uses the table's default cell font, not headerFont as the
		// label does.
		table.addCell(delegation);

		cell = new PdfPCell(new Phrase(ReportI18n.getString("global.centre"),
				headerFont));
		table.addCell(cell);
		table.addCell(centre);

		// As in the CSV, date rows appear only when the dates are set.
		if (dateDebut != null) {
			cell = new PdfPCell(new Phrase(ReportI18n
					.getString("vh.historiqueCCH.datefiled.name.debut"),
					headerFont));
			table.addCell(cell);
			table.addCell(new Phrase(sdf.format(dateDebut), headerFont));

		}

		if (dateFin != null) {
			cell = new PdfPCell(new Phrase(ReportI18n
					.getString("vh.historiqueCCH.datefiled.name.fin"),
					headerFont));
			table.addCell(cell);
			table.addCell(new Phrase(sdf.format(dateFin), headerFont));
		}

		Paragraph paragrapheTable = new Paragraph();
		paragrapheTable.add(table);

		addEmptyLine(entete, 1);
		entete.add(paragrapheTable);

		addEmptyLine(entete, 2);

		// The header is added to the document here; the empty lines added to entete afterwards are
		// not part of what was added.
		document.add(entete);

		// TABLEAU DE DONNEES

		addEmptyLine(entete, 2);

		Paragraph contenu = new Paragraph();
		contenu.setIndentationLeft(0);
		contenu.setAlignment(Element.ALIGN_LEFT);
		// A leading of zero keeps the wrapper paragraph from adding line spacing above the table.
		contenu.setLeading(0);

		createTable(contenu);

		document.add(contenu);

	}

	private void addContentHistorique(Document document)
			throws DocumentException {

		// ----------------------------------------------------------------------------------------------
		// Zone ENTETE
		Paragraph entete = new Paragraph();
		entete.setAlignment(Element.ALIGN_LEFT);

		addEmptyLine(entete, 1);

		String texte = "";

		try {
			/*
			 * Cellule logo
			 */
			Image image = Image
					.getInstance(ConfigurationFactory.getInstance().get(
							"design.path")
							+ "images/logo.jpg");
			redimensionner(image, 100, 100);
			entete.add(image);
			addEmptyLine(entete, 1);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// DateFormat.format(Object) accepts a Date or a Number, so "dateHistorique" must hold one
		// of those or formatting throws IllegalArgumentException; when absent the current time is
		// used.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy ? HH:mm");
		String dateGeneration = parameters.get("dateHistorique")!=null ? 
				sdf.format(parameters.get("dateHistorique"))
				:sdf.format(GregorianCalendar.getInstance().getTime());

		/*
		 * Titre tableau
		 */
		texte = dateGeneration;
		PdfPTable tableTile = new PdfPTable(1);
		// The trailing newline and space add an extra blank line inside the title cell below the
		// date.
		PdfPCell cellTile = new PdfPCell(new Phrase(texte + "\n "
				, titleFont));
		cellTile.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableTile.addCell(cellTile);
		entete.add(tableTile);

		addEmptyLine(entete, 2);

		document.add(entete);

		// TABLEAU DE DONNEES

		addEmptyLine(entete, 2);

		Paragraph contenu = new Paragraph();
		contenu.setIndentationLeft(0);
		contenu.setAlignment(Element.ALIGN_LEFT);
		contenu.setLeading(0);

		createTable(contenu);

		document.add(contenu);

	}

	/**
	 * Relative widths per column: idGroupe, tronconId and circuit get 0.5, majDate gets 0.7, and
	 * libelle and any other name get 1. For [tronconId, libelle, majDate], the ratio is 0.5:1:0.7,
	 * so libelle takes about 45% of the width. Every column gets a header cell.
	 */
	private void createTable(Paragraph contenu) throws BadElementException {
		Paragraph paragrapheTable = new Paragraph();
		PdfPTable table = null;
		// The same "listeColumns" list as in the CSV; each header label must be a String or the
		// cast at the header cell throws.
		List<String> tableColumns = (List<String>) parameters.get("listeColumns");

		float[] colsWidthTotal = new float[tableColumns.size()];

		int colNumber = 0;
		List<PdfPCell> cells = new ArrayList<PdfPCell>();

		// Header cells are collected first because the widths must be known before the PdfPTable
		// can be created.
		for (String tableColumn : tableColumns) {

			cells.add(new PdfPCell(new Phrase((String)parameters.get(tableColumn), commentFontBold) ));
			switch (tableColumn) {
			case "idGroupe":
				colsWidthTotal[colNumber++] = 0.5F;
				break;
			case "tronconId":
				colsWidthTotal[colNumber++] = 0.5F;
				break;
			case "libelle":
				colsWidthTotal[colNumber++] = 1F;
				break;
			case "majDate":
				colsWidthTotal[colNumber++] = 0.7F;
				break;
			case "circuit":
				colsWidthTotal[colNumber++] = 0.5F;
				break;
			default:
				colsWidthTotal[colNumber++] = 1F;
				break;
			}
		}
		// Each switch branch increments colNumber once, so colNumber ends equal to the list size
		// and this copy holds the same widths.
		float[] colsWidth = new float[colNumber];
		for (int i=0;i<colNumber;i++) {
			colsWidth[i]=colsWidthTotal[i];
		}

		table = new PdfPTable(colsWidth);
		table.setWidthPercentage(100);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		/*
		 * Entete des colonnes
		 */
		for (PdfPCell cell: cells ) {
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			table.addCell(cell);
		}
		// Marking the first row as a header makes iText repeat it at the top of every page the
		// table spans.
		table.setHeaderRows(1);

		if (schemaRoutierTronconHisto!= null) {
			for (SyntheseTableauBordStatistiqueSchemaRoutierBean fauchageTroncoHisto : schemaRoutierTronconHisto) {

				// Each column writes exactly one cell per record, so rows stay aligned with the
				// header.
				for (String tableColumn : tableColumns) {
					switch (tableColumn) {
					case "idGroupe":
						addCellCenter(table, new Phrase("", commentFontNormal));
						break;
					case "tronconId":
						addCellCenter(table, new Phrase(fauchageTroncoHisto.getIdTroncon(), commentFontNormal));
						break;
					case "libelle":
						addCellCenter(table, new Phrase(fauchageTroncoHisto.getNomTroncon(), commentFontNormal));
						break;
					case "majDate":
						// A null update date gives an empty cell rather than a formatting error.
						addCellCenter(table, new Phrase(fauchageTroncoHisto.getDateMaj() == null ? "" : sdf.format(fauchageTroncoHisto.getDateMaj()), commentFontNormal));
						break;
					case "circuit":
						// The same circuit lookup as in the CSV: the mapped display name, or empty
						// when the name, map or mapped value is missing.
						addCellCenter(table, new Phrase((!GLS.estVide(fauchageTroncoHisto.getNomCircuit()) && mapNomsCircuits != null ? (GLS.estVide(mapNomsCircuits.get(fauchageTroncoHisto.getNomCircuit())) ? "" : mapNomsCircuits.get(fauchageTroncoHisto.getNomCircuit())) : ""), commentFontNormal));
						break;
					// "source", "axe" and "dureeValidite" have no body and fall through to
					// default, so they and any unknown column give an empty cell.
					case "source":
									
				
					case "axe":
								

					case "dureeValidite":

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
	 * Centres the phrase both horizontally and vertically, matching the header cells.
	 */
	private void addCellCenter(PdfPTable table, Phrase phrase) {
		PdfPCell cell = new PdfPCell(phrase);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);

	}

	/**
	 * Each empty line is a paragraph holding a single space, which still takes one line of height.
	 */
	private void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Registered on every writer, but onEndPage draws nothing, so pages carry no header or footer.
	 */
	static class HeaderFooter extends PdfPageEventHelper {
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
	 * The start date is read by the CSV criteria, the PDF criteria table and getFileName, which
	 * fails while it is null.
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
	 * Maps a record's circuit name to the label shown in "circuit" columns; while it is null those
	 * cells stay empty.
	 */
	public void setMapNomsCircuits(HashMap<String, String> mapNomsCircuits) {
		this.mapNomsCircuits = mapNomsCircuits;
	}

	


}
