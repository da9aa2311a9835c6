/*
 * Turns a list of road-section statistic beans into a downloadable CSV or PDF stream. A caller
 * fills the instance first: the setters supply the dates and the circuit-name map, and the export
 * arguments supply the rows, labels, delegation, centre and pass. The generation methods then read
 * those fields rather than their own arguments. The six-argument export picks CSV or the
 * criteria-headed PDF by format, while the two-argument export always builds the PDF headed by a
 * generation date. Both outputs take their column order and labels from the "listeColumns" entry
 * of the parameters map, and both PDF paths build their body through createTable.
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
 * Fields carry the state of the latest export and setter calls between methods, so values from an
 * earlier call stay in place until they are overwritten.
 */
public class FauchageTronconExport  {
  private IBusinessService service;

  /**
   * Left null, both formats write only their header part, with no data rows.
   */
  private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> fauchageTronconHisto=null;
  private String delegation;
  private String centre;
  private Date   dateDebut;
  private Date   dateFin;
  /**
   * Keys are the circuit names read from each bean; values are what the circuit column shows.
   */
  private HashMap<String,String>  mapNomsCircuits;
  /**
   * Printed as a criteria row in the PDF only when non-null; the CSV does not write it.
   */
  private String passe;
  /**
   * Holds "listeColumns" and one label per column key; both formats cast these entries without
   * checking them.
   */
  private Map<String, Object> parameters;


  private Font titleFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD);
  private Font headerFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);
  private Font headerFontBold = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
  private Font commentFontNormal = new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL);
  private Font commentFontBold = new Font(Font.FontFamily.HELVETICA, 6, Font.BOLD);

  /**
   * Only marginLeft is read, as the left indent of the PDF body.
   */
  private static float marginTop = 25;
  private static float marginBottom = 25;
  private static float marginLeft = 0;
  private static float marginRight = 0;
  public FauchageTronconExport(IBusinessService service) {
    this.service = service;
  }

  /**
   * dateDebut, dateFin and mapNomsCircuits are not arguments, so those three assignments keep
   * whatever the setters stored. A format that is neither PDF nor CSV returns null rather than
   * throwing.
   */
  public InputStream export(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon, String format, Map<String, Object> parameters,String delegation,String centre,String passe) {
    this.fauchageTronconHisto = listTroncon;
    this.delegation=delegation;
    this.centre=centre;
    this.dateDebut=dateDebut;
    this.dateFin=dateFin;
    this.mapNomsCircuits=mapNomsCircuits;
    this.passe=passe;
    this.parameters=parameters;
    if (IExportService.FORMATS.estPDF(format)) {
      return exportPDF();
    } else if (IExportService.FORMATS.estCSV(format)) {
      return exportCSV();
    }
	return null;
  }
  
  /**
   * Only rows and parameters are replaced; delegation, centre and pass keep their earlier values,
   * which this PDF variant does not print anyway.
   */
  public InputStream export(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon, Map<String, Object> parameters) {
    this.fauchageTronconHisto = listTroncon;
    this.parameters=parameters;
      // The rows are read from the field set just above, not from the argument passed here.
      return exportPDF(listTroncon);
  }

  /**
   * Returns a new list, so a caller can change it without touching the list from
   * IExportService.FORMATS.
   */
  public List<String> getExportFormat() {
    List<String> formats = new ArrayList<String>();
    for (String format : IExportService.FORMATS.getListe(4)) {
      formats.add(format);
    }
    return formats;
  }

  /**
   * The name is HistoriqueBarreauVH_, then the start date as yyyyMMdd, a dot and the format's
   * extension. dateDebut must have been set through setDateDebut first, since the export calls do
   * not set it.
   */
  public String getFileName(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon, String format) {
    @SuppressWarnings("unused")
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat sdfFile = new SimpleDateFormat("yyyyMMdd");
    StringBuffer sbDate = new StringBuffer("HistoriqueBarreauVH");
    sbDate.append("_");
    sbDate.append(sdfFile.format(dateDebut));
    sbDate.append(".");
    sbDate.append(IExportService.FORMATS.getExtension(format));
    return sbDate.toString();
  }

  /**
   * Builds the whole file in memory: a block of "label";"value" criteria lines, two empty lines,
   * one header row, then one row per bean.
   */
  @SuppressWarnings("unused")
  public InputStream exportCSV() {
    Boolean estStandard=true;
    StringBuffer sbContenu = new StringBuffer();
    StringBuffer sbCriteresTitre = new StringBuffer();
    StringBuffer sbCriteres = new StringBuffer();

    // This quote opens the first criteria field, since the delegation label that follows is
    // appended without one.
    sbContenu.append("\"");
    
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
    
    // Dates here carry hours and minutes, unlike the dd-MM-yyyy dates in the rows; the start and
    // end lines are written only when set.
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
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
    sbContenu.append("\n");
    sbContenu.append("\n");
    StringBuffer sbColumnsName = new StringBuffer();
	// parameters must map "listeColumns" to the ordered column keys, and each key the rows handle
	// to its header label. A key without a label prints as "null".
	@SuppressWarnings("unchecked")
	List<String> tableColumns = (List<String>) parameters.get("listeColumns");

    // The header row gets no trailing ";", while each data row ends with one from rajoutChampsCSV.
    for (String tableColumn : tableColumns) {
        if (sbColumnsName.length() != 0) {
            sbColumnsName.append(";");
          }
          sbColumnsName.append("\"");
          // A key with no case of its own in the rows below writes the section's nine fields, so
          // the header names those nine in place of the key's label.
          sbColumnsName.append(Arrays.asList("circuit", "libelle", "tronconId", "publie").contains(tableColumn) ? parameters.get(tableColumn)
              : "Centre\";\"Délégation\";\"Tronçon\";\"Libellé\";\"PR début\";\"PR fin\";\"Longueur cumulée\";\"Dates de passage\";\"Passe");
          sbColumnsName.append("\"");    	
    }
    sbContenu.append(sbColumnsName);
  
    sbContenu.append("\n");
    if (fauchageTronconHisto != null) {
    	// Read once per export; with the default 0 the stored pass label is written rather than a
    	// looked-up one.
    	int typeGestionPasse = service.getConfiguration().getInt("fauchage.type.gestion.passe", 0);
    			// Declared outside the loops but overwritten in each default block before use, so
    			// no value carries from one row to the next.
    			int longueurCumulle = 0;
    			for (SyntheseTableauBordStatistiqueSchemaRoutierBean fauchageTroncon : fauchageTronconHisto) {
      // Inside this switch, continue moves on to the next column key. Any key not listed below
      // writes the whole fixed block of nine fields, named one by one in the header, so each such
      // key in listeColumns repeats that block on the row.
      for (String tableColumn : tableColumns) {
      	switch(tableColumn){
          case "circuit" :   
          	// The circuit cell stays empty unless GLS.estVide passes the bean's circuit name, the
          	// map is set and the map's entry for that name also passes GLS.estVide.
          	rajoutChampsCSV(sbContenu, (!GLS.estVide(fauchageTroncon.getNomCircuit())) && mapNomsCircuits != null ? (GLS.estVide(mapNomsCircuits.get(fauchageTroncon.getNomCircuit())) ? "" : mapNomsCircuits.get(fauchageTroncon.getNomCircuit())): "" , false); 
          	continue;
          case "libelle" :      	
          	rajoutChampsCSV(sbContenu, fauchageTroncon.getNomTroncon(), false);
            continue;        
          case "tronconId" : 
          	rajoutChampsCSV(sbContenu, fauchageTroncon.getIdTroncon(), false); 
            continue; 	
          case "publie" : 
          	rajoutChampsCSV(sbContenu, "", false); 
            continue;   
          default :
          	rajoutChampsCSV(sbContenu, fauchageTroncon.getCentre(), false);
            rajoutChampsCSV(sbContenu, fauchageTroncon.getDelegation(), false);
            rajoutChampsCSV(sbContenu, fauchageTroncon.getIdTroncon(), false);
          	rajoutChampsCSV(sbContenu, fauchageTroncon.getNomTroncon(), false);
          	rajoutChampsCSV(sbContenu, fauchageTroncon.getPrDebut(), false);
          	rajoutChampsCSV(sbContenu, fauchageTroncon.getPrFin(), false);
          	// The cast unboxes, so "distance_cumulee" must hold an Integer; a null or another
          	// number type throws.
          	longueurCumulle =(int)fauchageTroncon.getParametres("distance_cumulee");
          	rajoutChampsCSV(sbContenu, String.valueOf(longueurCumulle), false); 
          	Timestamp[] datesPassage=(Timestamp[])fauchageTroncon.getParametres("dates_passage");
          	// Each timestamp is formatted on its own and joined with commas, so two dates give
          	// "dd-MM-yyyy,dd-MM-yyyy" in one field. An empty array gives an empty field, and a
          	// null array throws.
          	rajoutChampsCSV(sbContenu, Arrays.stream(datesPassage).map(d-> new SimpleDateFormat("dd-MM-yyyy").format(d)).collect(Collectors.joining(",")), false);
          	
          	// In mode 2 the pass label is resolved from the pass type list
          	if (typeGestionPasse != 2) {
          		// A missing label is written as the text "null".
          		rajoutChampsCSV(sbContenu, (String)fauchageTroncon.getParametres("passe_libelle"), false);
          	} else {
          		Integer passeTypeId=(Integer)fauchageTroncon.getParametres("passe_type_id");
          		String passeLibelle = null;
          		if (passeTypeId!=null) {
          			// The pass type list is fetched again for each row in this mode. An id with no
          			// matching type makes get() throw NoSuchElementException and ends the export,
          			// while a null id leaves the label null, written as "null".
          			passeLibelle = service.listeTypePasse().stream().filter(passe -> passe.getTypeId() == passeTypeId.intValue()).findFirst().get().getLibelle();
          		};
          		rajoutChampsCSV(sbContenu, passeLibelle, false);
          	}
          }
      }
      sbContenu.append("\n");
    }
    }
    // Encoded as windows-1252, one byte per character; characters outside that set are replaced
    // during getBytes.
    return   new ByteArrayInputStream(sbContenu.toString().getBytes(Charset.forName("windows-1252")));
  }

  /**
   * Quotes inside valeur are doubled. A null valeur is written as
   * the text "null". Every call passes false, so each line ends with a trailing ";".
   */
  private void rajoutChampsCSV(StringBuffer sbContenu, String valeur, boolean dernierChamps) {
    sbContenu.append("\"");
    sbContenu.append(String.valueOf(valeur).replace("\"", "\"\""));
    sbContenu.append("\"");
    if (! dernierChamps) {
      sbContenu.append(";");
    }
  }

  /**
   * A4 landscape without a border. Any failure is thrown as an IllegalStateException. close() must
   * run before toByteArray() so the PDF is complete.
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
      document.open();
      // Title, subject, keywords, author and creator are all set to empty strings.
      addMetaData(document);
      addContent(document);
      document.close();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return new ByteArrayInputStream(os.toByteArray());
  }
 
  /**
   * Same document setup as exportPDF(), but the header is a generation date instead of the
   * criteria table; rows come from fauchageTronconHisto, so export(list, parameters) must have set
   * it.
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
	    } catch (Exception e) {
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
   * Scales against the longer side only: a landscape image takes largeur as its width, any other
   * takes hauteur as its height, and the other side follows the ratio. With 100 and 100, a 400 by
   * 200 image becomes 100 by 50, and a 200 by 400 one becomes 50 by 100.
   */
  private void redimensionner(Image img, int largeur, int hauteur) {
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
   * Page header: logo, title cell, then a two-column criteria table, followed by the data table
   * from createTable.
   */
  private void addContent(Document document) throws DocumentException {
    Paragraph entete = new Paragraph();
    entete.setAlignment(Element.ALIGN_LEFT);
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    addEmptyLine(entete, 1);
    String texte = "";
    try {
      // A bad path or an unreadable file is only printed to the error stream, and the report goes
      // on without the logo.
      Image image = Image.getInstance(ConfigurationFactory.getInstance().get("design.path") + "images/logo.jpg");
      redimensionner(image, 100, 100);
      entete.add(image);
      addEmptyLine(entete, 1);
    } catch (MalformedURLException exception) {
      exception.printStackTrace();
    } catch (IOException exception) {
      exception.printStackTrace();
    }

    texte = ReportI18n.getString("report.historique_BarreauVH.title");

    PdfPTable tableTile = new PdfPTable(1);
    PdfPCell cellTile = new PdfPCell(new Phrase(texte, titleFont));
    cellTile.setHorizontalAlignment(Element.ALIGN_CENTER);
    tableTile.addCell(cellTile);
    entete.add(tableTile);
    
    PdfPTable table = null;
    float[] colsWidth = {1f,1f};
    table = new PdfPTable(colsWidth);
    // The first row holds the column headings; delegation and centre rows always follow, and dates
    // and pass only when set.
    PdfPCell cell = new PdfPCell(new Phrase(ReportI18n.getString("global.critere"), headerFontBold));
    table.addCell(cell);
    table.addCell(new Phrase(ReportI18n.getString("global.valeur"), headerFontBold));
    
    cell = new PdfPCell(new Phrase(ReportI18n.getString("global.delegation"), headerFont));
    table.addCell(cell);
    // addCell with a plain string uses the table's default font, not headerFont.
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


    addEmptyLine(entete, 1);
    entete.add(paragrapheTable);
    addEmptyLine(entete, 2);

    document.add(entete);

    addEmptyLine(entete, 2);

    Paragraph contenu = new Paragraph();
    contenu.setIndentationLeft(marginLeft);
    contenu.setAlignment(Element.ALIGN_LEFT);
    contenu.setLeading(0);

    createTable(contenu);

    document.add(contenu);
  }

  /**
   * Same logo and layout as addContent, but the title cell shows a date and there is no criteria
   * table.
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
	    } catch (MalformedURLException exception) {
	      exception.printStackTrace();
	    } catch (IOException exception) {
	      exception.printStackTrace();
	    }
	    // The ? is not a pattern letter, so it is printed as it is between the date and the time.
	    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy ? HH:mm");
	    // DateFormat.format accepts a Date or a Number here; any other type stored under
	    // "dateHistorique" throws IllegalArgumentException. Without that entry the current time is
	    // shown.
	    String dateGeneration=parameters.get("dateHistorique")!= null ? sdf.format(parameters.get("dateHistorique")) : sdf.format(GregorianCalendar.getInstance().getTime());
	    texte = dateGeneration;

	    PdfPTable tableTile = new PdfPTable(1);
	    // The "\n " adds a second, blank line inside the title cell.
	    PdfPCell cellTile = new PdfPCell(new Phrase(texte+"\n ", titleFont));
	    cellTile.setHorizontalAlignment(Element.ALIGN_CENTER);
	    tableTile.addCell(cellTile);
	    entete.add(tableTile);
	   
	    addEmptyLine(entete, 2);

	    document.add(entete);

	    addEmptyLine(entete, 2);

	    Paragraph contenu = new Paragraph();
	    contenu.setIndentationLeft(marginLeft);
	    contenu.setAlignment(Element.ALIGN_LEFT);
	    contenu.setLeading(0);

	    createTable(contenu);

	    document.add(contenu);
	  }
  
  /**
   * Header cells, widths and data cells all follow listeColumns order with one cell per key, so
   * each bean fills exactly one table row. A null list throws at size().
   */
  private void createTable(Paragraph contenu) throws BadElementException {
    Paragraph paragrapheTable = new Paragraph();
    PdfPTable table = null;
    
    @SuppressWarnings("unchecked")
	List<String> tableColumns = (List<String>) parameters.get("listeColumns");

    
    float[] colsWidthTotal = new float[tableColumns.size()];
    int colNumber = 0 ;
    List<PdfPCell> cells = new ArrayList<>();
    for (String tableColumn:tableColumns) {
    	// A label that is not a String throws ClassCastException.
    	cells.add(new PdfPCell(new Phrase((String) parameters.get(tableColumn), commentFontBold)));
    	// Widths are relative: keys circuit, libelle and majDate give 0.5, 1 and 0.7, so circuit
    	// takes 0.5 of 2.2, about 23% of the page width.
    	switch (tableColumn) {
    	case "circuit" :
            colsWidthTotal[colNumber++]=0.5f;    		
            break;
    	case "idGroupe" :
            colsWidthTotal[colNumber++]=0.5f;        
            break;
    	case "tronconId" : 
            colsWidthTotal[colNumber++]=0.5f;   
            break;
    	case "libelle" :      		
            colsWidthTotal[colNumber++]=1f;        
            break;	    	
    	case "majDate" :      		
            colsWidthTotal[colNumber++]=0.7f;        
            break;	
    	// Keys without a case get a header cell and a width slot.
    	default :
    		colsWidthTotal[colNumber++]=1f;    		 
    	}
    }
    // Each key fills exactly one slot, so colNumber equals the list size and this copy matches
    // colsWidthTotal.
    float[] colsWidth = new float[colNumber];

    for(int i=0;i< colNumber;i++){
      colsWidth[i] = colsWidthTotal[i];
    }
    table=new PdfPTable(colsWidth);
    table.setWidthPercentage(100);
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    for (PdfPCell cell:cells) {
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setVerticalAlignment(Element.ALIGN_MIDDLE);      
      table.addCell(cell);
    }
    // The heading row repeats at the top of each page.
    table.setHeaderRows(1);

    if (fauchageTronconHisto != null) {

      for (SyntheseTableauBordStatistiqueSchemaRoutierBean fauchageTroncoHisto : fauchageTronconHisto) {
    	  
    	  
      for (String tableColumn:tableColumns) {
    	  
    	  // Unlike the CSV, an unknown key here yields one empty cell, which keeps rows aligned
    	  // with its single header cell.
    	  switch (tableColumn){
    	  case "circuit":
    		  addCellCenter(table, new Phrase((!GLS.estVide(fauchageTroncoHisto.getNomCircuit())) && mapNomsCircuits != null ? (GLS.estVide(mapNomsCircuits.get(fauchageTroncoHisto.getNomCircuit())) ? "" : mapNomsCircuits.get(fauchageTroncoHisto.getNomCircuit())) : "", commentFontNormal));
    		  break;
    	  case "idGroupe" :
    		  addCellCenter(table, new Phrase("", commentFontNormal));
    		  break;
    	  case "tronconId" :
    		  addCellCenter(table, new Phrase(fauchageTroncoHisto.getIdTroncon(), commentFontNormal));
    		  break;
    	  case "libelle" :
    		  addCellCenter(table, new Phrase(fauchageTroncoHisto.getNomTroncon(), commentFontNormal));
    		  break;
    	  case "majDate" :
    		  // A null update date shows as an empty cell.
    		  addCellCenter(table, new Phrase(fauchageTroncoHisto.getDateMaj() == null ? "" : sdf.format(fauchageTroncoHisto.getDateMaj()), commentFontNormal));
    		  break;
    	  case "source" :
    	  case "axe" :
    	  case "dureeValidite" :
    	  default :
    		  addCellCenter(table, new Phrase("", commentFontNormal));
    		  break;
      }
      }
     

    }
    }

    paragrapheTable.add(table);

    contenu.add(paragrapheTable);
  }


  private void addCellCenter(PdfPTable table, Phrase phrase) {
    PdfPCell cell = new PdfPCell(phrase);
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
    table.addCell(cell);
  }

  /**
   * Each call adds the given number of paragraphs holding a single space, used as vertical
   * spacers.
   */
  private void addEmptyLine(Paragraph paragraph, int number) {
    for (int i = 0; i < number; i++) {
      paragraph.add(new Paragraph(" "));
    }
  }

  /**
   * Registered as the page event in both PDF paths; onEndPage does nothing, so pages carry no
   * header or footer.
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
 * The start date also feeds getFileName and the start-date criteria row in both formats.
 */
public void setDateDebut(Date dateDebut) {
	this.dateDebut = dateDebut;
}

public Date getDateFin() {
	return dateFin;
}

/**
 * The end date is printed only when non-null.
 */
public void setDateFin(Date dateFin) {
	this.dateFin = dateFin;
}

/**
 * Without a map, the circuit column stays empty in both formats.
 */
public void setMapNomsCircuits(HashMap<String,String> mapNomsCircuits) {
	this.mapNomsCircuits = mapNomsCircuits;
}


}
