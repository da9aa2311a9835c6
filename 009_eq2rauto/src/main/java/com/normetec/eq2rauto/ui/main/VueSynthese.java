/*
 * Builds a summary view that scores one or two geographic zones against every active EQ2R
 * criterion and shows the scores as a chart, with one reliability line per date and download
 * buttons for PDF, PNG and JPEG. refresh() drives the whole flow: it loads all road sections,
 * filters them per zone, and calls compute() once for the situation date and once more if a second
 * date is set. compute() fills two Notes maps and returns a Fiabilite. createChart() then turns
 * those maps into a dataset and stores the plot and chart in fields. displaychart(), writeAsPDF()
 * and the three export streams all draw from those shared fields, so createChart() must run before
 * any of them.
 */
package com.normetec.eq2rauto.ui.main;

import com.normetec.eq2r.TronconEq2r;
import com.normetec.eq2rauto.critereseq2r.Critere;
import com.normetec.eq2rauto.critereseq2r.CritereFactory;
import com.normetec.eq2rauto.ui.Eq2rAutoUI;
import com.normetec.eq2rauto.ui.I18n;
import com.normetec.eq2rauto.ui.dao.BusinessServiceFactory;
import com.normetec.eq2rauto.ui.dao.ComputationDataExtrator;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.Log;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.FileResource;
import com.vaadin.server.Page;
import com.vaadin.server.StreamResource;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;

public class VueSynthese extends AbstractVueResultat {

	private static final long serialVersionUID = 1L;

	// général
	private TYPE_ZONE_GEOGRAPHIQUE typeZone1;
	/**
	 * Zone 1 is always shown; zone 2 is left out of the reliability text when its type is AUCUNE.
	 */
	private TYPE_ZONE_GEOGRAPHIQUE typeZone2;
	private String libelleZone1;
	private String libelleZone2;
	private Date dateSituation;
	/**
	 * Optional comparison date; when non-null every score set, legend entry and reliability line
	 * is computed and shown a second time for it.
	 */
	private Date date2;
	/**
	 * Set by createChart() and read later by the on-screen image and every export, including
	 * downloads requested long after refresh().
	 */
	private JFreeChart currentChart;
	private MyPlot currentPlot;
	/**
	 * Pixel width of PNG and JPEG exports; their height is fixed at 650.
	 */
	private static final int EXPORTED_GRAPHICS_WIDTH = 800;
	/**
	 * Fifteen days in milliseconds (1,296,000,000); the long literal keeps the product from
	 * overflowing int.
	 */
	private static final long AGE_MAX_VISITE_TRONCON = 1000L * 3600L * 24L * 15L; // 15
																					// jours

	private DateFormat format;

	public VueSynthese(AbstractVueResultat.TYPE_ZONE_GEOGRAPHIQUE typeZone1, String libelleZone1,
			AbstractVueResultat.TYPE_ZONE_GEOGRAPHIQUE typeZone2, String libelleZone2, Date dateSituation, Date date2) {
		this.typeZone1 = typeZone1;
		this.libelleZone1 = libelleZone1;
		this.typeZone2 = typeZone2;
		this.libelleZone2 = libelleZone2;
		this.dateSituation = dateSituation;
		this.date2 = date2;
		// Medium date style in the browser's locale, used for legend and reliability labels;
		// UI.getCurrent() must be non-null, so the view has to be built on a UI request thread.
		this.format = DateFormat.getDateInstance(DateFormat.MEDIUM, UI.getCurrent().getLocale());
	}

	/**
	 * Order matters: createChart() sets currentChart and currentPlot, which displaychart() and the
	 * export buttons then read, and the labels and buttons are added below the image.
	 */
	@Override
	void refresh() {

		// Récupération des données nécessaires

		long tref = System.currentTimeMillis();

		Date dateCalcul;

		// A null situation date means scores are computed as of now.
		if (this.dateSituation == null) {
			// calcul à la date du jour
			dateCalcul = new Date();
		} else {
			// calcul à la date de situation spécifiée
			dateCalcul = this.dateSituation;
		}

		// Récupération des tronçons sur lesquels appliquer les critères
		List<TronconEq2r> troncons = BusinessServiceFactory.getBusinessService().getTronconsEq2r();

		Log.debug("CALCUL EQ2R - Récupération des troncons : " + (System.currentTimeMillis() - tref));
		tref = System.currentTimeMillis();

		// Both zones are cut from the same full list, while compute() still receives the full list
		// to look up visit dates.
		List<TronconEq2r> tronconsZone1 = filtrerTroncons(troncons, this.typeZone1, this.libelleZone1);
		List<TronconEq2r> tronconsZone2 = filtrerTroncons(troncons, this.typeZone2, this.libelleZone2);

		Log.debug("CALCUL EQ2R - Filtrage des troncons par zone : " + (System.currentTimeMillis() - tref) + "ms");
		tref = System.currentTimeMillis();

		// compute() fills these maps in place; a criterion with no recently visited section in a
		// zone gets no entry at all.
		Notes notes1 = new Notes(dateCalcul); // notes pour la zone 1
		Notes notes2 = new Notes(dateCalcul); // notes pour la zone 2
		Fiabilite fiabilite = compute(dateCalcul, troncons, tronconsZone1, tronconsZone2, notes1, notes2);
		Notes notes1Date2 = null;
		Notes notes2Date2 = null;
		Fiabilite fiabiliteDate2 = null;
		if (this.date2 != null) {
			notes1Date2 = new Notes(date2);
			notes2Date2 = new Notes(date2);
			fiabiliteDate2 = compute(date2, troncons, tronconsZone1, tronconsZone2, notes1Date2, notes2Date2);
		}

		Log.debug("CALCUL EQ2R - Calcul de la note finale : " + (System.currentTimeMillis() - tref) + "ms");
		tref = System.currentTimeMillis();

		// Génération du graphe
		createChart(notes1, notes2, notes1Date2, notes2Date2);

		// Affichage du graphe
		displaychart();

		// The second label is only added in comparison mode, matching the second series in the
		// chart.
		addReliabilityLabel(dateCalcul, fiabilite);

		if (this.date2 != null) {
			addReliabilityLabel(date2, fiabiliteDate2);
		}

		// Affichage des boutons d'export
		displayExportButtons();

	}

	private void addReliabilityLabel(Date date, Fiabilite fiabilite) {
		// affichage de la fiabilité
		String fiabiliteStr = generateReliabilityString(fiabilite, this.date2 == null ? null : date);
		Label fiabiliteLabel = new Label(fiabiliteStr);
		addComponent(fiabiliteLabel);
		fiabiliteLabel.setSizeUndefined();
		setComponentAlignment(fiabiliteLabel, Alignment.TOP_CENTER);

	}

	private String generateReliabilityString(Fiabilite f, Date d) {
		String fiabiliteStr = I18n.getString("export.fiabilite");
		if (d != null) {
			fiabiliteStr += " (" + format.format(d) + ") ";
		}
		// Reliability is a 0 to 1 fraction shown as a rounded percentage, e.g. 0.347 gives 35%.
		fiabiliteStr += getZoneName(typeZone1, libelleZone1) + " : " + Math.round(100 * f.indice1) + "%";
		if (this.typeZone2 != TYPE_ZONE_GEOGRAPHIQUE.AUCUNE) {
			fiabiliteStr += ", " + getZoneName(typeZone2, libelleZone2) + " : " + Math.round(100 * f.indice2) + "%";
		}
		return fiabiliteStr;
	}

	/**
	 * For each active criterion, a zone score is the length-weighted mean of the criterion's
	 * per-section scores, counting only sections visited less than 15 days before dateCalcul. With
	 * sections of 300 and 700 scored 8 and 4, both recent, the score is (8*300 + 4*700) / 1000 =
	 * 5.2. Reliability is then the visited length over the zone's total length.
	 */
	private Fiabilite compute(Date dateCalcul, List<TronconEq2r> troncons, List<TronconEq2r> tronconsZone1,
			List<TronconEq2r> tronconsZone2, Notes notes1, Notes notes2) {

		// calcul de la note pour chaque critère
		// Récupération des dates des visites (enregistrements de kilométrage)
		Map<Integer, Date> datesVisite = BusinessServiceFactory.getBusinessService()
				.getDatesVisiteTronconsEq2r(dateCalcul, troncons);

		// récupération des evénements
		List<Evenement> evenements = ComputationDataExtrator.getEvenements(dateCalcul);
		Log.debug("Nombre d'événements trouvés : " + evenements.size());

		// application des différents critères
		for (Critere critere : CritereFactory.getInstance().getCriteresActifs()) {

			// calcul de la note du critère pour la zone 1
			float totalNote = 0;
			int totalDistance = 0;

			for (TronconEq2r t : tronconsZone1) {

				// date de la dernière visite
				Date dateVisite = datesVisite.get(t.getId());
				long tsVisite = 0;
				if (dateVisite != null) {
					tsVisite = dateVisite.getTime();
				}
				// A section with no visit date keeps timestamp 0, so its age is the whole epoch
				// time of dateCalcul, far above 15 days, and it is left out.
				long ageVisite = dateCalcul.getTime() - tsVisite;

				if (ageVisite < AGE_MAX_VISITE_TRONCON) {
					// on récupère la note du critère pour ce tronçon
					float note = critere.compute(t, evenements);

					// la note est pondérée par la longueur
					totalNote += note * t.getLongueur();
					totalDistance += t.getLongueur();
				}
			}

			// note pour le critère (tronçons visités récemment)
			if (totalDistance != 0) {
				// Written only when at least one recent section had length, so no division by zero
				// happens and the criterion is then skipped in the chart.
				notes1.put(critere, totalNote / totalDistance);
			}

			// calcul de la note du critère pour la zone 2
			totalNote = 0;
			totalDistance = 0;
			for (TronconEq2r t : tronconsZone2) {
				// date de la dernière visite
				Date dateVisite = datesVisite.get(t.getId());
				long tsVisite = 0;
				if (dateVisite != null) {
					tsVisite = dateVisite.getTime();
				}
				long ageVisite = dateCalcul.getTime() - tsVisite;

				if (ageVisite < AGE_MAX_VISITE_TRONCON) {
					// on récupère la note du critère pour ce tronçon
					float note = critere.compute(t, evenements);
					// la note est pondérée par la longeur
					totalNote += note * t.getLongueur();
					totalDistance += t.getLongueur();
				}
			}

			if (totalDistance != 0) {
				notes2.put(critere, totalNote / totalDistance);
			}

		}

		// calcul de l'indice de fiabilité pour la zone 1
		int totalLength = 0;
		int visitedLength = 0;
		for (TronconEq2r t : tronconsZone1) {
			// date de la dernière visite
			Date dateVisite = datesVisite.get(t.getId());
			long tsVisite = 0;
			if (dateVisite != null) {
				tsVisite = dateVisite.getTime();
			}
			long ageVisite = dateCalcul.getTime() - tsVisite;
			totalLength += t.getLongueur();
			if (ageVisite < AGE_MAX_VISITE_TRONCON) {
				visitedLength += t.getLongueur();
			}
		}
		// Float division; with only the 300 of 1000 recently visited the index is 0.3. An empty
		// zone gives 0f/0, which is NaN.
		float indice1 = 1f * visitedLength / totalLength;

		// calcul de l'indice de fiabilité pour la zone 2
		totalLength = 0;
		visitedLength = 0;
		for (TronconEq2r t : tronconsZone2) {
			// date de la dernière visite
			Date dateVisite = datesVisite.get(t.getId());
			long tsVisite = 0;
			if (dateVisite != null) {
				tsVisite = dateVisite.getTime();
			}
			long ageVisite = dateCalcul.getTime() - tsVisite;
			totalLength += t.getLongueur();
			if (ageVisite < AGE_MAX_VISITE_TRONCON) {
				visitedLength += t.getLongueur();
			}
		}
		float indice2 = 1f * visitedLength / totalLength;
		Log.debug("indice de fiabilité = " + indice1 + "/" + indice2);

		return new Fiabilite(indice1, indice2);

	}

	/**
	 * Each button gets a StreamResource whose content is built only when the user clicks, from
	 * whatever chart is current at that moment.
	 */
	private void displayExportButtons() {
		HorizontalLayout exportBar = new HorizontalLayout();
		Label lbl = new Label(I18n.getString("export.title"));
		exportBar.addComponent(lbl);
		exportBar.setComponentAlignment(lbl, Alignment.MIDDLE_CENTER);

		// Taken once when the buttons are built and placed in each file name; it uses a fixed
		// French date-time format, unlike the locale-based format field.
		String date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.FRANCE)
				.format(new Date());

		// export PDF
		Button downloadButtonPdf = new Button();
		downloadButtonPdf.setIcon(new ThemeResource("file_extension_pdf.png"));
		downloadButtonPdf.setStyleName("link");

		StreamResource pdfResource = new StreamResource(new StreamResource.StreamSource() {

			private static final long serialVersionUID = 1L;

			@Override
			public InputStream getStream() {

				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					writeAsPDF(currentChart, bos);
					return new ByteArrayInputStream(bos.toByteArray());
				} catch (Exception e) {
					Log.error("erreur", e);
				}
				// On any failure the error is logged and null is handed back to the downloader
				// instead of a stream.
				return null;
			}
		}, I18n.getString("type.synthese") + "-" + date + ".pdf");

		FileDownloader pdfFileDownloader = new FileDownloader(pdfResource);
		pdfFileDownloader.extend(downloadButtonPdf);
		exportBar.addComponent(downloadButtonPdf);
		addComponent(exportBar);

		// export PNG
		Button downloadButtonPng = new Button();
		downloadButtonPng.setIcon(new ThemeResource("file_extension_png.png"));
		downloadButtonPng.setStyleName("link");

		StreamResource pngResource = new StreamResource(new StreamResource.StreamSource() {

			private static final long serialVersionUID = 1L;

			@Override
			public InputStream getStream() {

				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					// writeAsPDF() shrinks the shared plot's label font to 7, so the image exports
					// put it back to 12 before drawing.
					currentPlot.setLabelFont(currentPlot.getLabelFont().deriveFont(12f));
					ChartUtilities.writeChartAsPNG(bos, currentChart, EXPORTED_GRAPHICS_WIDTH, 650);
					return new ByteArrayInputStream(bos.toByteArray());
				} catch (Exception e) {
					Log.error("erreur", e);
				}
				return null;
			}
		}, I18n.getString("type.synthese") + "-" + date + ".png");

		FileDownloader pngFileDownloader = new FileDownloader(pngResource);
		pngFileDownloader.extend(downloadButtonPng);
		exportBar.addComponent(downloadButtonPng);
		addComponent(exportBar);

		// export JPEG
		Button downloadButtonJpg = new Button();
		downloadButtonJpg.setIcon(new ThemeResource("file_extension_jpg.png"));
		downloadButtonJpg.setStyleName("link");

		StreamResource jpgResource = new StreamResource(new StreamResource.StreamSource() {

			private static final long serialVersionUID = 1L;

			@Override
			public InputStream getStream() {

				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Same font reset as the PNG export, since the PDF export may have run just
					// before on the same plot.
					currentPlot.setLabelFont(currentPlot.getLabelFont().deriveFont(12f));
					ChartUtilities.writeChartAsJPEG(bos, currentChart, EXPORTED_GRAPHICS_WIDTH, 650);
					return new ByteArrayInputStream(bos.toByteArray());
				} catch (Exception e) {
					Log.error("erreur", e);
				}
				return null;
			}
		}, I18n.getString("type.synthese") + "-" + date + ".jpg");

		FileDownloader jpgFileDownloader = new FileDownloader(jpgResource);
		jpgFileDownloader.extend(downloadButtonJpg);
		exportBar.addComponent(downloadButtonJpg);
		exportBar.addStyleName("export-bar");
		addComponent(exportBar);
		setComponentAlignment(exportBar, Alignment.TOP_RIGHT);
	}

	/**
	 * Series keys are zone names, suffixed with their date in comparison mode so the four series
	 * stay distinct; categories are criterion names.
	 */
	private void createChart(Notes notes1, Notes notes2, Notes notes1Date2, Notes notes2Date2) {

		// création du graphe
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		String zone1 = getZoneName(typeZone1, libelleZone1);
		String zone2 = getZoneName(typeZone2, libelleZone2);
		if (date2 != null) {
			zone1 += " (" + format.format(notes1.getDateCalcul()) + ")";
			zone2 += " (" + format.format(notes2.getDateCalcul()) + ")";
		}

		// Criteria with no score for a zone add nothing, so that zone's series has a gap for them.
		for (Critere c : CritereFactory.getInstance().getCriteresActifs()) {

			// critères de la première zone géographique
			Float noteCritere1 = notes1.get(c);
			if (noteCritere1 != null) {
				dataset.addValue(noteCritere1, zone1, c.getName());
			}

			// critères de la deuxième zone géogragique
			Float noteCritere2 = notes2.get(c);
			if (noteCritere2 != null) {
				dataset.addValue(noteCritere2, zone2, c.getName());
			}

		}

		// notes1Date2 and notes2Date2 are non-null exactly when date2 is, because refresh()
		// creates them under the same test.
		if (date2 != null) {

			String zone1Date2 = getZoneName(typeZone1, libelleZone1) + " ("
					+ format.format(notes1Date2.getDateCalcul()) + ")";
			String zone2Date2 = getZoneName(typeZone2, libelleZone2) + " ("
					+ format.format(notes2Date2.getDateCalcul()) + ")";

			for (Critere c : CritereFactory.getInstance().getCriteresActifs()) {

				// critères de la première zone géographique
				Float noteCritere1 = notes1Date2.get(c);
				if (noteCritere1 != null) {
					dataset.addValue(noteCritere1, zone1Date2, c.getName());
				}

				// critères de la deuxième zone géogragique
				Float noteCritere2 = notes2Date2.get(c);
				if (noteCritere2 != null) {
					dataset.addValue(noteCritere2, zone2Date2, c.getName());
				}
			}

		}

		// Kept in a field so the exports can change its label font later.
		this.currentPlot = new MyPlot(dataset);

		// The plot gets 4 ticks and a maximum of 10.
		currentPlot.setTicks(4);
		currentPlot.setMaxValue(10);
		currentPlot.setLabelFont(currentPlot.getLabelFont().deriveFont(12f));

		this.currentChart = new JFreeChart(currentPlot);
		currentChart.setAntiAlias(true);
		currentChart.setBorderVisible(false);
	}

	private void displaychart() {
		currentPlot.setLabelFont(currentPlot.getLabelFont().deriveFont(12f));
		// Size is fitted to the browser window: if width minus pane minus 50 is 1000, height is
		// 850; if the window height minus menu and 100 allows only 600, the image becomes 750 by
		// 600.
		int width = Page.getCurrent().getBrowserWindowWidth() - Home.LEFTPANE_WIDTH - 50;
		int height = width - 150;
		if (height > (Page.getCurrent().getBrowserWindowHeight() - Eq2rAutoUI.MENU_HEIGHT - 100)) {
			height = Page.getCurrent().getBrowserWindowHeight() - Eq2rAutoUI.MENU_HEIGHT - 100;
			width = height + 150;
		}

		try {
			// On l'enregistre en graphique
			File f = File.createTempFile("chart-synthese-eq2r", ".png");
			FileOutputStream stream = new FileOutputStream(f);
			ChartUtilities.writeChartAsPNG(stream, currentChart, width, height);
			stream.close();
			
			// The file cannot be deleted here, because the Image resource reads it when the
			// browser requests it. It is removed when the view is detached.
			
			Log.debug("graph généré dans " + f.getAbsolutePath());
			// If writing fails, fichierImage keeps what it held before and the Image below is
			// still built from it.
			fichierImage = f;
		} catch (Exception e) {
			Log.error("Erreur sauvegarde image", e);
		}
		Image img = new Image(null, new FileResource(fichierImage));
		addComponent(img);
		setComponentAlignment(img, Alignment.MIDDLE_CENTER);
	}

	/**
	 * Maps each criterion to its averaged score for one zone, tagged with the date it was computed
	 * for, which createChart() puts in the legend.
	 */
	static class Notes extends HashMap<Critere, Float> {
		private Date dateCalcul;

		public Date getDateCalcul() {
			return dateCalcul;
		}

		public void setDateCalcul(Date dateCalcul) {
			this.dateCalcul = dateCalcul;
		}

		public Notes(Date dateCalcul) {
			super();
			this.dateCalcul = dateCalcul;
		}
	}

	/**
	 * Holds the reliability fractions, 0 to 1, for zone 1 and zone 2 at one date.
	 */
	static class Fiabilite {
		float indice1;
		float indice2;

		public Fiabilite(float indice1, float indice2) {
			super();
			this.indice1 = indice1;
			this.indice2 = indice2;
		}

	}

	/**
	 * Renders the chart as vector graphics on a single custom-sized PDF page; any exception is
	 * logged and not rethrown, so the stream may be left partly written.
	 */
	public void writeAsPDF(JFreeChart chart, OutputStream out) {

		try {
			// The page is smaller than the on-screen image, so labels drop to 7 points; this font
			// stays on the shared plot until something sets it back to 12.
			currentPlot.setLabelFont(currentPlot.getLabelFont().deriveFont(7f));

			// The page is the A4 width minus 10 points wide and 150 points less than that tall.
			float width = PageSize.A4.getWidth() - 10;
			float height = width - 150;
			com.lowagie.text.Document document = new com.lowagie.text.Document(
					new com.lowagie.text.Rectangle(width, height));
			PdfWriter writer = PdfWriter.getInstance(document, out);
			document.open();
			PdfContentByte cb = writer.getDirectContent();
			PdfTemplate tp = cb.createTemplate(width, height);
			Graphics2D g2 = tp.createGraphics(width, height, new DefaultFontMapper());

			Rectangle2D r2D = new Rectangle2D.Double(0, 0, width, height);
			// The chart is drawn into a template through iText's Graphics2D bridge, and the
			// template is then placed at the page origin.
			chart.draw(g2, r2D);
			g2.dispose();
			cb.addTemplate(tp, 0, 0);

			document.close();
		} catch (Exception e) {
			Log.error("error generating pdf", e);
		}
	}

}
