/*
 * Builds the detail result view for one geographic zone. refresh loads every TronconEq2r from the
 * business service and keeps those of the zone. It scores each one visited within the last 15
 * days, using the average of all active criteria or only the chosen criterion. It then computes a
 * reliability ratio by visited length. It fills a tab sheet with a map tab and a table tab, adds a
 * reliability label and adds an export bar. The map drawn by displayMap is cached in
 * bufferedImageMap, and the PNG and JPEG download streams re-encode it only when a download is
 * requested.
 */
package com.normetec.eq2rauto.ui.main;

import com.normetec.eq2r.TronconEq2r;
import com.normetec.eq2rauto.carto.CartoDrawer;
import com.normetec.eq2rauto.critereseq2r.Critere;
import com.normetec.eq2rauto.critereseq2r.CritereFactory;
import com.normetec.eq2rauto.ui.Eq2rAutoUI;
import com.normetec.eq2rauto.ui.I18n;
import com.normetec.eq2rauto.ui.NoteTroncon;
import com.normetec.eq2rauto.ui.dao.BusinessServiceFactory;
import com.normetec.eq2rauto.ui.dao.ComputationDataExtrator;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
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
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.Table;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class VueDetail extends AbstractVueResultat {

	private static final long serialVersionUID = 1L;

	private TYPE_ZONE_GEOGRAPHIQUE typeZone;
	private String libelleZone;
	private Date dateSituation;
	private Critere critere;
	private CartoDrawer cartoDrawer;

	/**
	 * Maximum age of a visit for a section to be scored: 15 days in milliseconds, 1,296,000,000.
	 */
	private static final long AGE_MAX_VISITE_TRONCON = 15l * 24l * 3600l * 1000l;
	// largeur de la carte selon le type de territoire
	private static final double SCALE_TERRITOIRE = 0.013;
	private static final double SCALE_DELEGATION = 0.025;
	private static final double SCALE_COMMUNE = 0.050;

	/**
	 * Share of the zone's total section length whose last visit is recent enough, between 0 and 1;
	 * set by refresh and shown as a percentage.
	 */
	private float indiceFiab;

	/**
	 * image en cache
	 */
	private BufferedImage bufferedImageMap;

	/**
	 * A null critere selects the average of all active criteria, and a null dateSituation makes
	 * refresh compute at the current time.
	 */
	public VueDetail(TYPE_ZONE_GEOGRAPHIQUE typeZone, String libelleZone, Critere critere, Date dateSituation) {
		this.typeZone = typeZone;
		this.libelleZone = libelleZone;
		this.dateSituation = dateSituation;
		this.critere = critere;
		cartoDrawer = new CartoDrawer();
	}

	void refresh() {
		// Each step below is timed and its duration logged; tref is reset before every step.
		long tref = System.currentTimeMillis();
		Date dateCalcul;
		// The reference date drives both the visit dates fetched and the events used for scoring,
		// and it is the instant that visit ages are measured from.
		if (dateSituation == null) {
			dateCalcul = new Date();
		} else {
			dateCalcul = dateSituation;
		}

		List<TronconEq2r> tousLesTroncons = BusinessServiceFactory.getBusinessService().getTronconsEq2r();
		Log.debug("CALCUL EQ2R - Récupération des troncons : " + (System.currentTimeMillis() - tref));

		tref = System.currentTimeMillis();
		List<TronconEq2r> troncons = filtrerTroncons(tousLesTroncons, typeZone, libelleZone);
		Log.debug("CALCUL EQ2R - Filtrage des troncons par zone : " + (System.currentTimeMillis() - tref) + "ms");

		tref = System.currentTimeMillis();
		Map<Integer, Date> datesVisite = BusinessServiceFactory.getBusinessService().getDatesVisiteTronconsEq2r(
				dateCalcul, troncons);
		Log.debug("CALCUL EQ2R - Récupération des dates de visite des troncons : " + (System.currentTimeMillis() - tref)
				+ "ms");

		tref = System.currentTimeMillis();
		List<Evenement> evenements = ComputationDataExtrator.getEvenements(dateCalcul);
		Log.debug("Nombre d'événements trouvés : " + evenements.size());
		Log.debug("CALCUL EQ2R - Récupération des événements : " + (System.currentTimeMillis() - tref) + "ms");

		// Calcul des notes des tronçons
		tref = System.currentTimeMillis();
		// One NoteTroncon is kept per filtered section, in the same order, even when unvisited;
		// its note then stays unset and the table shows the "pasdenote" text.
		List<NoteTroncon> notes = new ArrayList<NoteTroncon>(troncons.size());
		for (TronconEq2r t : troncons) {
			NoteTroncon result = new NoteTroncon();
			result.troncon = t;
			// de quand date la dernière visite
			Date dateVisite = datesVisite.get(t.getId());
			// A section with no known visit gets timestamp 0, so its age equals the reference date
			// in epoch milliseconds, far beyond 15 days, and it is treated as unvisited.
			long tsVisite = 0;
			if (dateVisite != null) {
				tsVisite = dateVisite.getTime();
			}
			long ageVisite = dateCalcul.getTime() - tsVisite;
			// si la visite est suffisamment récente ..
			if (ageVisite < AGE_MAX_VISITE_TRONCON) {
				// .. et qu'aucun critère particulier n'a été choisi
				if (critere == null) {
					float notesum = 0;
					result.sousNotes = new HashMap<Critere, Float>();
					// .. on doit faire la moyenne de tous les critères actifs
					List<Critere> criteres = CritereFactory.getInstance().getCriteresActifs();
					for (Critere crit : criteres) {
						float note = crit.compute(t, evenements);
						notesum += note;
						result.sousNotes.put(crit, note);
					}
					// Example: three active criteria returning 2, 3 and 4 give a sum of 9 and a
					// note of 3.0.
					result.note = notesum / criteres.size();
				} else {
					// .. sinon on calcule uniquement le critère choisi
					result.note = critere.compute(t, evenements);
				}
			}
			notes.add(result);
		}
		Log.debug("CALCUL EQ2R - Calcul des notes : " + (System.currentTimeMillis() - tref) + "ms");

		// The visit age is recomputed here with the same rule as the scoring loop, so the sections
		// counted as visited are exactly those that received a note.
		int totalLength = 0;
		int visitedLength = 0;
		for (TronconEq2r t : troncons) {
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

		// Example: sections of length 300 and 700 where only the second was visited recently give
		// 700 / 1000 = 0.7.
		indiceFiab = ((float) visitedLength) * 1.0f / ((float) totalLength);
		Log.debug("indice de fiabilité = " + indiceFiab);

		TabSheet tabSheet = new TabSheet();
		tabSheet.setWidth(100, Unit.PERCENTAGE);
		// The tab sheet fills the browser height minus the menu height and a further 150 pixels
		// for the label and export bar below it.
		tabSheet.setHeight(Page.getCurrent().getBrowserWindowHeight() - Eq2rAutoUI.MENU_HEIGHT - 150,
				Unit.PIXELS);
		// Tabs appear in insertion order, so the map tab comes before the table tab.
		displayMap(tabSheet, notes);
		displayTab(tabSheet, notes);
		addComponent(tabSheet);

		// Example: indiceFiab 0.7 gives Math.round(70.0) = 70, shown as 70%.
		String fiabiliteStr = I18n.getString("export.fiabilite") + " : " + Math.round(100 * indiceFiab) + "%";
		Label fiabiliteLabel = new Label(fiabiliteStr);
		addComponent(fiabiliteLabel); 
		fiabiliteLabel.setSizeUndefined();
		setComponentAlignment(fiabiliteLabel, Alignment.TOP_CENTER); 

		displayExportButtons();

	}

	/**
	 * The table has a name column and then one score column. With no chosen criterion, that column
	 * holds the average and is followed by one column per active criterion. Otherwise it is the
	 * chosen criterion's column alone.
	 */
	private void displayTab(TabSheet tabSheet, List<NoteTroncon> notes) {
		Table t = new Table(); 
		t.addContainerProperty(I18n.getString("troncon.name"), String.class, null);
		if (critere == null) {
			t.addContainerProperty(I18n.getString("critere.avg"), String.class, null);
			for (Critere crit : CritereFactory.getInstance().getCriteresActifs()) {
				t.addContainerProperty(crit.getName(), String.class, null);
			}
		} else {
			t.addContainerProperty(critere.getName(), String.class, null);
		}

		for (NoteTroncon noteTroncon : notes) {
			List<String> entries = new ArrayList<String>();
			entries.add(noteTroncon.troncon.getNom());
			// The second cell matches the second column: the average or the chosen criterion's
			// note.
			entries.add(noteTroncon.note == null ? I18n.getString("pasdenote") : noteToString(noteTroncon.note));
			if (critere == null) {
				for (Critere crit : CritereFactory.getInstance().getCriteresActifs()) {
					Float note = null;
					// sousNotes is filled only when no criterion was chosen and the section was
					// visited recently, so other rows show "pasdenote" in every criterion column.
					if (noteTroncon.sousNotes != null) {
						note = noteTroncon.sousNotes.get(crit);
					}
					entries.add(note == null ? I18n.getString("pasdenote") : noteToString(note));
				}
			}
			// The tronçon name is the row id; a second tronçon with the same name gets an id from the table.
			if (t.addItem(entries.toArray(), noteTroncon.troncon.getNom()) == null) {
				t.addItem(entries.toArray(), null);
			}
		}

		HorizontalLayout lay = new HorizontalLayout();
		lay.setSizeFull();
		tabSheet.addTab(lay, I18n.getString("tab.tab"));
		lay.addComponent(t);
		lay.setComponentAlignment(t, Alignment.TOP_CENTER);
	}

	/**
	 * Rounds to one decimal: 3.47 gives Math.round(34.7) = 35, then 3.5.
	 */
	private String noteToString(double note) {
		double n = 1.0 * (double) (Math.round(note * 10)) / 10.0;
		return String.valueOf(n);
	}

	/**
	 * The drawing scale grows as the zone type narrows, from territory to delegation to commune.
	 */
	private void displayMap(TabSheet tabSheet, List<NoteTroncon> notes) {
		try {

			double scale = 0;
			switch (typeZone) {
			case AUCUNE:
				// This RuntimeException is not caught by the IOException handler below, so it
				// leaves refresh.
				throw new RuntimeException("impossible de dessiner aucune zone !");
			case TERRITOIRE:
				scale = SCALE_TERRITOIRE;
				break;
			case DELEGATION:
				scale = SCALE_DELEGATION;
				break;
			case COMMUNE:
				scale = SCALE_COMMUNE;
				break;
			}

			Bounds b = getBounds();
			Log.debug("Bounds : " + b);
			// The drawn image is kept in the field so that the export streams can encode it later
			// without redrawing.
			bufferedImageMap = cartoDrawer.draw(scale, b, notes);

			// A new temporary file is created at every refresh; it is deleted when the view is detached.
			File filePngMap = File.createTempFile("map-detail-eq2r", ".png");
			fichierImage = filePngMap;
			Log.debug("fichier temporaire map : " + filePngMap);
			ImageIO.write(bufferedImageMap, "png", filePngMap);

			Image img = new Image(null, new FileResource(filePngMap));
			HorizontalLayout lay = new HorizontalLayout();

			tabSheet.addTab(lay, I18n.getString("tab.carto"));  
			lay.addComponent(img);
			lay.setComponentAlignment(img, Alignment.MIDDLE_CENTER);
			lay.setSizeFull();

		} catch (IOException e) {
			Log.error("Erreur création map : " + e.getMessage(), e);
		}
	}

	/**
	 * The territory covers the bounds of all communes. A delegation covers the communes whose
	 * delegation equals libelleZone. A commune uses that commune's own bounds.
	 */
	private Bounds getBounds() { 
		Bounds b = new Bounds();
		IBusinessService serv = BusinessServiceFactory.getBusinessService();
		switch (typeZone) {
		case AUCUNE:
			throw new RuntimeException("impossible de dessiner aucune zone !");
		case TERRITOIRE:
			for (String comm : serv.getListeCommunes()) {
				b.extend(serv.getBoundsCommune(comm));
			}
			break;
		case DELEGATION:
			for (String comm : serv.getListeCommunes()) {
				// The delegation of each commune is fetched from the service and compared with the
				// zone label.
				if (serv.getDelegationCommune(comm).equals(libelleZone)) {
					b.extend(serv.getBoundsCommune(comm));
				}
			}
			break;
		case COMMUNE:
			b = serv.getBoundsCommune(libelleZone);
			break;
		}

		return b;
	}

	/**
	 * Both buttons are wired through FileDownloader, so the image is encoded only when the user
	 * clicks.
	 */
	private void displayExportButtons() {
		HorizontalLayout exportBar = new HorizontalLayout();
		Label lbl = new Label(I18n.getString("export.title"));
		exportBar.addComponent(lbl);
		exportBar.setComponentAlignment(lbl, Alignment.MIDDLE_CENTER);

		// The timestamp is taken once, when the buttons are built, and goes into both file names
		// in French medium format.
		String date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.FRANCE).format(new Date());
		
		Button downloadButtonPng = new Button();
		downloadButtonPng.setIcon(new ThemeResource("file_extension_png.png"));
		downloadButtonPng.setStyleName("link");
		// PNG export writes the cached map as-is into memory and returns it as a byte stream.
		StreamResource pngResource = new StreamResource(new StreamResource.StreamSource() {
			private static final long serialVersionUID = 1L;

			@Override
			public InputStream getStream() {
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					ImageIO.write(bufferedImageMap, "png", bos);
					return new ByteArrayInputStream(bos.toByteArray());
				} catch (Exception e) {
					Log.error("erreur", e);
				}
				// Reached only after an exception has been logged; the stream then has no content
				// to serve.
				return null;
			}

		}, I18n.getString("type.detail") + "-" + date + ".png");
		FileDownloader pngFileDownloader = new FileDownloader(pngResource);
		pngFileDownloader.extend(downloadButtonPng);
		exportBar.addComponent(downloadButtonPng);
		addComponent(exportBar);

		Button downloadButtonJpg = new Button();
		downloadButtonJpg.setIcon(new ThemeResource("file_extension_jpg.png"));
		downloadButtonJpg.setStyleName("link");
		StreamResource jpgResource = new StreamResource(new StreamResource.StreamSource() {
			private static final long serialVersionUID = 1L;

			@Override
			public InputStream getStream() {
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					// JPEG has no alpha channel, so the map is copied onto an opaque TYPE_INT_BGR
					// image of the same size.
					BufferedImage imgJpg = new BufferedImage(bufferedImageMap.getWidth(), bufferedImageMap.getHeight(),
							BufferedImage.TYPE_INT_BGR);
					Graphics2D graphics = imgJpg.createGraphics();
					// The whole area is painted with the graphics' current colour before the map
					// is drawn, so transparent map pixels become that solid colour instead of
					// undefined values.
					graphics.fillRect(0, 0, bufferedImageMap.getWidth(), bufferedImageMap.getHeight()); 
					graphics.drawImage(bufferedImageMap, 0, 0, null);
					ImageIO.write(imgJpg, "jpeg", bos);

					return new ByteArrayInputStream(bos.toByteArray());
				} catch (Exception e) {
					Log.error("erreur", e);
				}
				return null;
			}

		}, I18n.getString("type.detail") + "-" + date + ".jpg");
		FileDownloader jpgFileDownloader = new FileDownloader(jpgResource);
		jpgFileDownloader.extend(downloadButtonJpg);
		exportBar.addComponent(downloadButtonJpg);

		exportBar.addStyleName("export-bar");

		addComponent(exportBar);
		setComponentAlignment(exportBar, Alignment.TOP_RIGHT);
	}

}
