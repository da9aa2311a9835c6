/*
 * Turns a list of BarreauVHHisto history rows into a report and returns it as an in-memory
 * InputStream. The report is either a semicolon-separated CSV or a landscape A4 PDF. An export
 * call first stores its inputs (rows, criteria, circuit-name map, parameters) in instance fields,
 * and the private builders read those fields rather than arguments, so calls on one instance must
 * not overlap. The parameters map drives the layout: its "listeColumns" entry gives the ordered
 * column keys, and each key also maps to its header label. The CSV path writes a criteria block, a
 * header row and one line per record. The PDF paths add a logo and a title, optionally a criteria
 * table, then the record table built by createTable.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentral.beans.BarreauVHHisto;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarreauVHExport {
	/**
	 * Rows shared by exportCSV, addContentHistorique and createTable; the export methods set it
	 * before building anything.
	 */
	private List<BarreauVHHisto> barreauxVHHisto = null;
	private String delegation;
	private String centre;
	private Date dateDebut;
	private Date dateFin;
	/**
	 * Maps a circuit code to the name shown in the circuit column; it may be null, which blanks
	 * that column.
	 */
	private HashMap<String, String> mapNomsCircuits; 
	/**
	 * Holds "listeColumns" (ordered column keys), one header label per key, the "patrouilleur" and
	 * "fixe" icon paths and the optional "dateHistorique".
	 */
	private Map<String, Object> parameters;	
	/**
	 * The title box uses 12 pt bold, the criteria table 10 pt, and the record table 6 pt (bold
	 * header, normal cells).
	 */
	private Font titleFont = new Font(FontFamily.HELVETICA, 12, Font.BOLD);
	private Font headerFont = new Font(FontFamily.HELVETICA, 10, Font.NORMAL);
	private Font headerFontBold = new Font(FontFamily.HELVETICA, 10, Font.BOLD);
	private Font commentFontNormal = new Font(FontFamily.HELVETICA, 6,  Font.NORMAL);
	private Font commentFontBold = new Font(FontFamily.HELVETICA, 6, Font.BOLD);
	private static float marginTop = 25.0F;
	private static float marginBottom = 25.0F;
	private static float marginLeft = 0;
	private static float marginRight = 0;

	/**
	 * Full export: stores every argument in the fields read by exportCSV, exportPDF and
	 * getFileName, then dispatches on format. A format that is neither PDF nor CSV yields null
	 * rather than an empty stream.
	 */
	public InputStream export(List<BarreauVHHisto> listBarreauVH, String format, Map<String, Object> parameters, String delegation, String centre, Date dateDebut, Date dateFin, HashMap<String, String> mapNomsCircuits) {
		this.barreauxVHHisto = listBarreauVH;
		this.delegation = delegation;
		this.centre = centre;
		this.dateDebut = dateDebut;
		this.dateFin = dateFin;
		this.mapNomsCircuits = mapNomsCircuits;
		this.parameters = parameters;
		if (IExportService.FORMATS.estPDF(format)) {
			return exportPDF();
		} else if (IExportService.FORMATS.estCSV(format)) {
			return exportCSV();
		}
		return null;
	}

	/**
	 * Single-day history export. Only the rows and parameters are stored, so delegation, centre
	 * and the dates keep their previous values. It always produces a PDF through
	 * addContentHistorique, whose title reads the first row, so the list needs at least one
	 * element.
	 */
	public InputStream export(List<BarreauVHHisto> listBarreauVH, Map<String, Object> parameters) {
		this.barreauxVHHisto = listBarreauVH;
		this.parameters = parameters;
		return exportPDF(listBarreauVH);
	}

	/**
	 * Returns a new ArrayList filled from IExportService.FORMATS.getListe(4), so adding or
	 * removing entries in the result does not alter what getListe returned.
	 */
	public List<String> getExportFormat() {
		List<String> formats = new ArrayList<>();
		/* création des différents formats d'export */
		for (String format : IExportService.FORMATS.getListe(4)) {
			formats.add(format);
		}
		return formats;
	}

	/**
	 * Builds the name from the stored dateDebut, not from the list argument: HistoriqueBarreauVH,
	 * an underscore, the eight-digit yyyyMMdd start date, a dot, then the extension for format.
	 * dateDebut must already be set by the full export or setDateDebut.
	 */
	public String getFileName(List<BarreauVHHisto> listBarreauVH, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfFile = new SimpleDateFormat("yyyyMMdd");
		/* Création du nom du fichier à partir de la date de début */
		StringBuffer sbDate = new StringBuffer("HistoriqueBarreauVH");
		sbDate.append("_");
		sbDate.append(sdfFile.format(this.dateDebut));
		sbDate.append(".");
		sbDate.append(IExportService.FORMATS.getExtension(format));
		return sbDate.toString();
	}

	/**
	 * Writes four criterion lines ("label";"value"), two empty lines, a header row of labels, then
	 * one line per record. Values are quoted and separated by semicolons.
	 */
	public InputStream exportCSV() {
		Boolean isFirst = true;
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbCriteresTitre = new StringBuffer();
		StringBuffer sbColumnsName = new StringBuffer();
		// Opening quote of the first criterion label: sbCriteresTitre starts with the bare label,
		// so the delegation line gets its quote here while later lines add their own.
		sbContenu.append("\"");
		// Critères pour le titre
		sbCriteresTitre.append(ReportI18n.getString("global.delegation"));
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(";");
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(this.delegation);
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append("\n");
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(ReportI18n.getString("global.centre"));
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(";");
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(this.centre);
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append("\n");
		// Shared pattern for the two criterion dates and every majDate value in the rows.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(ReportI18n.getString("vh.historiqueCCH.datefiled.name.debut"));
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(";");
		sbCriteresTitre.append("\"");		
		sbCriteresTitre.append(sdf.format(this.dateDebut));
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append("\n");
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(ReportI18n.getString("vh.historiqueCCH.datefiled.name.fin"));
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(";");
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append(sdf.format(this.dateFin));
		sbCriteresTitre.append("\"");
		sbCriteresTitre.append("\n");
		sbContenu.append(sbCriteresTitre);
		// Together with the newline that ends the last criterion, these leave two empty lines
		// before the header row.
		sbContenu.append("\n");
		sbContenu.append("\n");
		@SuppressWarnings("unchecked")
		List<String> tableColumns =  (List<String>) this.parameters.get("listeColumns");
		for (String tableColumn : tableColumns) {
			// The separator goes before every label except the first, so the header row has no
			// trailing semicolon, unlike the data lines.
			if (sbColumnsName.length() != 0) {
				sbColumnsName.append(";");
			}
			sbColumnsName.append("\"");
			// The label is looked up under the column key itself; a key with no label is written
			// as the text null. Labels are not quote-escaped.
			sbColumnsName.append(this.parameters.get(tableColumn));
			sbColumnsName.append("\"");
		} 
		sbContenu.append(sbColumnsName);
		sbContenu.append("\n");
		// A null list still yields the criteria block and the header row.
		if (this.barreauxVHHisto != null) {
			for (BarreauVHHisto barreauVHHisto : this.barreauxVHHisto) {
				for (String tableColumn : tableColumns) {
					switch (tableColumn) {
					// publie is always exported as an empty field.
					case "publie":
						rajoutChampsCSV(sbContenu, "", false);
						break;
					case "circuit":
						// Translates the circuit code through mapNomsCircuits. A code rejected by
						// GLS.estVide, a null map or a mapped name rejected by GLS.estVide all
						// give an empty field.
						rajoutChampsCSV(sbContenu, (!GLS.estVide(barreauVHHisto.getCircuit()) && this.mapNomsCircuits != null ? (GLS.estVide(this.mapNomsCircuits.get(barreauVHHisto.getCircuit())) ? "" : this.mapNomsCircuits.get(barreauVHHisto.getCircuit())) : ""), false);
						break;
					case "idGroupe":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getIdGroupe(), false);
						break;
					case "tronconId":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getId(), false);
						break;
					case "libelle":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getDescription(), false);
						break;
					case "cch":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getCch(), false);
						break;
					case "cch2":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getCch2(), false);
						break;
					case "tendanceCC":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getTendanceCC(), false);
						break;
					case "meteo":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getMeteo(), false);
						break;
					case "temperature":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getTemperature(), false);
						break;
					case "vent":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getVent(), false);
						break;
					case "etatChaussee":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getEtatChaussee(), false);
						break;
					case "equipements":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getEquipements(), false);
						break;
					case "traitement":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getTraitement(), false);
						break;
					case "commentaireInterne":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getCommentaireInterne(), false);
						break;
					case "commentaire":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getCommentaire(), false);
						break;
					case "majDate":
						rajoutChampsCSV(sbContenu, sdf.format(barreauVHHisto.getMajDate()), false);
						break;
					case "auteur":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getUtilisateur(), false);
						break;
					case "source":
						// typePoste 1 prints Embarqué and any other value prints Fixe; the PDF
						// uses the same labels when its icon cannot be loaded.
						rajoutChampsCSV(sbContenu, (barreauVHHisto.getTypePoste() == 1 ? "Embarqué" : "Fixe"), false);
						break;
					case "axe":
						rajoutChampsCSV(sbContenu, barreauVHHisto.getAxe(), false);
						break;
					}
				}
				// Every value was written with dernierChamps false, so each record line ends with
				// a semicolon before the newline, as in "a";"b";.
				sbContenu.append("\n");
			}
		}
		// Encoded as windows-1252; characters outside that charset are replaced by the charset's
		// replacement byte.
		return new ByteArrayInputStream(sbContenu.toString().getBytes(
				Charset.forName("windows-1252")));
	}
	/**
	 * Appends one quoted field and doubles inner quotes: He said "ok" becomes "He said ""ok""". A
	 * null value is written as null, because String.valueOf turns null into that text. The
	 * semicolon is left out only when dernierChamps is true, which no caller here passes.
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
	 * Builds the criteria-plus-table PDF in memory. Any exception is only printed, and the stream
	 * then holds whatever bytes the writer had produced, possibly none, so the return value alone
	 * does not show success.
	 */
	public InputStream exportPDF() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// A4 is rotated to landscape to give the wide record table room.
			Rectangle pageSize = PageSize.A4.rotate();
			pageSize.setBorder(Rectangle.NO_BORDER);

			Document document = new Document(pageSize);

			// The writer is bound to the document and the page event is registered before open(),
			// because iText starts writing when the document opens.
			PdfWriter writer = PdfWriter.getInstance(document, os);
			
			HeaderFooter event = new HeaderFooter();
			writer.setPageEvent(event);
			document.open();
			addMetaData(document);

			addContent(document);
			// close() writes the end of the PDF; until it runs, os does not hold a complete file.
			document.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ByteArrayInputStream(os.toByteArray());
	}
	/**
	 * Same setup and error handling as exportPDF(), but the body comes from addContentHistorique,
	 * which takes its rows from the barreauxVHHisto field.
	 */
	public InputStream exportPDF(List<BarreauVHHisto> barreaux) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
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
			e.printStackTrace();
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
	 * Scales the longer side to its target and the other side in proportion, keeping the ratio.
	 * Boxed at 100x100, a 400x200 logo becomes 100x50 and a 150x300 one becomes 50x100. With a
	 * non-square box the shorter side can exceed its own target.
	 */
	private void redimensionner(Image img, int largeur, int hauteur) {
		float width = img.getWidth();
		float height = img.getHeight();
		float newWidth = largeur;
		float newHeight = hauteur;
		// Square images take the else branch and are sized by height.
		if (width > height) {
			// height / width = newHeight / newWidth;
			newHeight = (height * newWidth) / width;
			img.scaleAbsolute(newWidth, newHeight);
		} else {
			// width / height = newWidth / newHeight;
			newWidth = (width * newHeight) / height;
			img.scaleAbsolute(newWidth, newHeight);
		}
	}	
	/**
	 * Body of the full PDF: a header paragraph (logo, title box, criteria table) followed by the
	 * record table from createTable.
	 */
	private void addContent(Document document) throws DocumentException {
		Paragraph entete = new Paragraph();
		entete.setAlignment(Element.ALIGN_LEFT);
		addEmptyLine(entete, 1);
		String texte = "";
		try {
			// The logo path is the design.path configuration value plus images/logo.jpg. On
			// MalformedURLException or IOException the error is printed and the header continues
			// without the logo. A BadElementException is not caught here: it propagates to
			// exportPDF and stops the document.
			Image image = Image.getInstance(ConfigurationFactory.getInstance().get("design.path") + "images/logo.jpg");
			redimensionner(image, 100, 100);
			entete.add(image);
			addEmptyLine(entete, 1);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		texte = ReportI18n.getString("report.historique_BarreauVH.title");
		// A one-column table serves as a bordered, centred title box.
		PdfPTable tableTile = new PdfPTable(1);
		PdfPCell cellTile = new PdfPCell(new Phrase(texte, titleFont));
		cellTile.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableTile.addCell(cellTile);
		entete.add(tableTile);
		PdfPTable table = null;
		float[] colsWidth = {1.0f, 1.0f};
		// Two equal-width columns: criterion label and value.
		table = new PdfPTable(colsWidth);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		PdfPCell cell = new PdfPCell(new Phrase(ReportI18n.getString("global.critere"), headerFontBold));
		table.addCell(cell);
		table.addCell(new Phrase(ReportI18n.getString("global.valeur"), headerFontBold));
		cell = new PdfPCell(new Phrase(ReportI18n.getString("global.delegation"), headerFont));
		table.addCell(cell);
		// Values added as plain strings use the table's default font rather than headerFont.
		table.addCell(this.delegation);
		cell = new PdfPCell(new Phrase(ReportI18n.getString("global.centre"), headerFont));
		table.addCell(cell);
		table.addCell(this.centre);
		cell = new PdfPCell(new Phrase(ReportI18n.getString("vh.historiqueCCH.datefiled.name.debut"), headerFont));
		table.addCell(cell);
		table.addCell(new Phrase(sdf.format(this.dateDebut), headerFont));
		cell = new PdfPCell(new Phrase(ReportI18n.getString("vh.historiqueCCH.datefiled.name.fin"), headerFont));
		table.addCell(cell);
		table.addCell(new Phrase(sdf.format(this.dateFin), headerFont));
		Paragraph paragrapheTable = new Paragraph();		
		paragrapheTable.add(table);
		addEmptyLine(entete, 1);
		entete.add(paragrapheTable);
		addEmptyLine(entete, 2);		
		document.add(entete);
		addEmptyLine(entete, 2);
		Paragraph contenu = new Paragraph();
		contenu.setIndentationLeft(0);
		contenu.setAlignment(Element.ALIGN_LEFT);
		// Zero leading stops the wrapping paragraph from adding line spacing around the table.
		contenu.setLeading(0);
		createTable(contenu);
		document.add(contenu);
	}
	/**
	 * Body of the single-day PDF: the logo, then a title naming the first row's libelle and the
	 * history date, then the same record table as the full export, with no criteria table.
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
		// 'à' is not an ASCII letter, so SimpleDateFormat copies it literally between the date and
		// the time.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy à HH:mm");
		// Uses the parameters' dateHistorique when present and the current time otherwise; the
		// stored value must be something SimpleDateFormat can format, such as a Date.
		String dateGeneration = this.parameters.get("dateHistorique") != null ? sdf.format(this.parameters.get("dateHistorique")) : sdf.format(GregorianCalendar.getInstance().getTime());
		// get(0) throws IndexOutOfBoundsException on an empty list, and exportPDF(List) only
		// prints that exception.
		texte = ReportI18n.getString("report.historique_BarreauVH.journee.title") + this.barreauxVHHisto.get(0).getLibelle() + " - " + dateGeneration;
		PdfPTable tableTile = new PdfPTable(1);
		// The trailing newline and space add a blank line inside the title cell.
		PdfPCell cellTile = new PdfPCell(new Phrase(texte + "\n ", titleFont));
		cellTile.setHorizontalAlignment(Element.ALIGN_CENTER);
		tableTile.addCell(cellTile);
		entete.add(tableTile);
		addEmptyLine(entete, 2);		
		document.add(entete);
		addEmptyLine(entete, 2);
		Paragraph contenu = new Paragraph();
		contenu.setIndentationLeft(0);
		contenu.setAlignment(Element.ALIGN_LEFT);
		contenu.setLeading(0);
		createTable(contenu);
		document.add(contenu);
	}
	
	// Création de la table
	private void createTable(Paragraph contenu) throws BadElementException {
		// Makes two passes over listeColumns. The first builds a bold header cell and a width
		// weight for each known key. The second adds one normal cell per known key for each
		// record, in the same order, so every row has as many cells as the header.
		Paragraph paragrapheTable = new Paragraph();		
		PdfPTable table = null;
		PdfPCell cell;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		@SuppressWarnings("unchecked")
		List<String> tableColumns =  (List<String>) this.parameters.get("listeColumns");
		// Sized for every listed key, but only recognised keys fill it; colNumber counts those
		// keys.
		float[] colsWidthTotal = new float[tableColumns.size()];
		int colNumber = 0;
		List<PdfPCell> cells = new ArrayList<>();		
		for (String tableColumn : tableColumns) {
			cell = null;
			switch (tableColumn) {
			// Widths are relative weights. With libelle (1), cch (0.4) and commentaire (1.5) the
			// total is 2.9, so libelle takes 1/2.9, about 34%, of the table width.
			case "publie":
				// The header label is read from parameters under the column key and cast to
				// String, so a label of another type throws ClassCastException.
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.4f;
				break;
			case "circuit":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.5f;
				break;
			case "idGroupe":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.5f;
				break;
			case "tronconId":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.5f;
				break;
			case "libelle":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 1f;
				break;
			case "cch":
				cell = new PdfPCell(new Phrase( (String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.4f;
				break;
			case "cch2":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.4f;
				break;
			case "tendanceCC":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.2f;
				break;
			case "meteo":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.8f;
				break;
			case "temperature":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.3f;
				break;
			case "vent":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.8f;
				break;
			case "etatChaussee":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.8f;
				break;
			case "equipements":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.8f;
				break;
			case "traitement":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 1f;
				break;
			case "commentaireInterne":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 1.5f;
				break;
			case "commentaire":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 1.5f;
				break;
			case "majDate":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.7f;
				break;
			case "auteur":
				cell = new PdfPCell(new Phrase((String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 1f;
				break;
			case "source":
				cell = new PdfPCell(new Phrase( (String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.4f;
				break;
			case "axe":
				cell = new PdfPCell(new Phrase( (String) this.parameters.get(tableColumn), commentFontBold));
				cells.add(cell);
				colsWidthTotal[colNumber++] = 0.5f;
				break;
			}
		} 
		// Copies only the recognised columns, so keys outside the switch produce no empty column
		// and the width count matches the cells per row.
		float[] colsWidth = new float[colNumber];
		for (int i = 0; i < colNumber; i++) {
		  colsWidth[i] = colsWidthTotal[i];
		}
		table = new PdfPTable(colsWidth);
		// The table spans the full width between margins, shared in the ratio of the weights.
		table.setWidthPercentage(100.0f);
		for (PdfPCell c : cells) {
			c.setHorizontalAlignment(Element.ALIGN_CENTER);
			c.setVerticalAlignment(Element.ALIGN_MIDDLE);
			table.addCell(c);
		}
		// The label row repeats at the top of every page the table runs onto.
		table.setHeaderRows(1);

		// A null list leaves a table with only the header row.
		if (this.barreauxVHHisto != null) {
			for (BarreauVHHisto barreauVHHisto : this.barreauxVHHisto) {
				for (String tableColumn : tableColumns) {
					switch (tableColumn) {
					case "publie":
						addCellCenter(table, new Phrase("", commentFontNormal));
						break;
					case "circuit":
						// Unlike the CSV, this does not test the mapped name with GLS.estVide
						// before using it.
						addCellCenter(table, new Phrase((!GLS.estVide(barreauVHHisto.getCircuit()) && this.mapNomsCircuits != null ? this.mapNomsCircuits.get(barreauVHHisto.getCircuit()) : ""), commentFontNormal));
						break;
					case "idGroupe":
						addCellCenter(table, new Phrase(barreauVHHisto.getIdGroupe(), commentFontNormal));
						break;
					case "tronconId":
						addCellCenter(table, new Phrase(barreauVHHisto.getId(), commentFontNormal));
						break;
					case "libelle":
						addCellCenter(table, new Phrase(barreauVHHisto.getDescription(), commentFontNormal));
						break;
					case "cch":
						addCellCenter(table, new Phrase(barreauVHHisto.getCch(), commentFontNormal));
						break;
					case "cch2":
						addCellCenter(table, new Phrase(barreauVHHisto.getCch2(), commentFontNormal));
						break;
					case "tendanceCC":
						addCellCenter(table, new Phrase(barreauVHHisto.getTendanceCC(), commentFontNormal));
						break;
					case "meteo":
						addCellCenter(table, new Phrase(barreauVHHisto.getMeteo(), commentFontNormal));
						break;
					case "temperature":
						addCellCenter(table, new Phrase(barreauVHHisto.getTemperature(), commentFontNormal));
						break;
					case "vent":
						addCellCenter(table, new Phrase(barreauVHHisto.getVent(), commentFontNormal));
						break;
					case "etatChaussee":
						addCellCenter(table, new Phrase(barreauVHHisto.getEtatChaussee(), commentFontNormal));
						break;
					case "equipements":
						addCellCenter(table, new Phrase(barreauVHHisto.getEquipements(), commentFontNormal));
						break;
					case "traitement":
						addCellCenter(table, new Phrase(barreauVHHisto.getTraitement(), commentFontNormal));
						break;
					case "commentaireInterne":
						addCellCenter(table, new Phrase(barreauVHHisto.getCommentaireInterne(), commentFontNormal));
						break;
					case "commentaire":
						addCellCenter(table, new Phrase(barreauVHHisto.getCommentaire(), commentFontNormal));
						break;
					case "majDate":
						// majDate uses the same dd/MM/yyyy HH:mm pattern as the CSV.
						addCellCenter(table, new Phrase(sdf.format(barreauVHHisto.getMajDate()), commentFontNormal));
						break;
					case "auteur":
						addCellCenter(table, new Phrase(barreauVHHisto.getUtilisateur(), commentFontNormal));
						break;
					case "source":
						// on met l'image de la source (embarquée ou fixe), sinon son libellé
						try {
							// The icon path comes from parameters: patrouilleur for typePoste 1,
							// fixe otherwise. The icon is then scaled to a fixed 10x10.
							Image image = Image.getInstance(barreauVHHisto.getTypePoste() == 1 ? (String) this.parameters.get("patrouilleur") : (String) this.parameters.get("fixe"));
							float newWidth = 10;
							float newHeight = 10;
							image.scaleAbsolute(newWidth, newHeight);

							cell = new PdfPCell(image);
							cell.setHorizontalAlignment(Element.ALIGN_CENTER);
							cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
							table.addCell(cell);
						} catch (Exception e) {
							addCellCenter(table, new Phrase((barreauVHHisto.getTypePoste() == 1 ? "Embarqué" : "Fixe"), commentFontNormal));
						}
						break;
					case "axe":
						addCellCenter(table, new Phrase(barreauVHHisto.getAxe(), commentFontNormal));
						break;
					}
				}
			}
		} 
		paragrapheTable.add(table);
		contenu.add(paragrapheTable);
	}
	
	
	/**
	 * Wraps a phrase in a cell centred both horizontally and vertically; every data cell except a
	 * loaded source icon is added through here.
	 */
	private void addCellCenter(PdfPTable table, Phrase phrase) {
		PdfPCell cell = new PdfPCell(phrase);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(cell);
	}
	
	/**
	 * Appends number paragraphs that each hold a single space; zero or a negative number adds
	 * nothing.
	 */
	private void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Page event registered by both PDF exports; its onEndPage override has an empty body, so it
	 * draws nothing on the pages.
	 */
	static class HeaderFooter extends PdfPageEventHelper {

		
		public void onEndPage(PdfWriter writer, Document document) {}
	}

	/**
	 * Accessors for the report criteria. getFileName reads dateDebut, so setDateDebut or the full
	 * export must run before it.
	 */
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

	public void setDateDebut(Date dateDebut) {
		this.dateDebut = dateDebut;
	}

	public Date getDateFin() {
		return dateFin;
	}

	public void setDateFin(Date dateFin) {
		this.dateFin = dateFin;
	}
}
