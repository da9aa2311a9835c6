/*
 * Fetches a map image for one event or a list of events from a WMS server, framed around the
 * events' trace points. Each method finds the bounding box of the trace coordinates, pads it by a
 * margin, turns it into a bounding box and pixel size for the request, then passes the event ids
 * as the "eventid" variable. Both read the projection, image format, server URL, map and layers
 * from the shared configuration. The single-event and multi-event requests use different layer
 * keys.
 */
package com.normetec.prismcentraldata.util;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

import gls.geometry.Geometry;
import gls.wms.RequestParameterImp;
import gls.wms.WMSClient;

import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.stream.Collectors;

public class ImageEvenement {

	/**
	 * Holds the image from the most recent call to either method and is overwritten each time.
	 */
	private Image wmsImage;

	public Image getImage(Evenement e, double delta, int imageWidth, int imageHeight) throws Exception {

		final IConfiguration c = ConfigurationFactory.getInstance();

		// An event without a localisation has no trace to frame, so it is reported as an error
		// instead of producing an empty map.
		if (e.getLocalisation() == null)
			throw new Exception("ERREUR AUCUN TRACE A AFFICHER");

		float[] xs = e.getLocalisation().getX();
		float[] ys = e.getLocalisation().getY();

		Double maxX = null, minX = null, maxY = null, minY = null;

		for (int i = 0; i < xs.length; i++) {
			// The first point seeds all four bounds, so the comparisons below always have a value
			// to test against.
			if (maxX == null) {
				maxX = (double) xs[i];
				minX = (double) xs[i];
				maxY = (double) ys[i];
				minY = (double) ys[i];
			}
			if (xs[i] > maxX)
				maxX = (double) xs[i];
			if (xs[i] < minX)
				minX = (double) xs[i];
			if (ys[i] > maxY)
				maxY = (double) ys[i];
			if (ys[i] < minY)
				minY = (double) ys[i];

		}

		// The two corners are the top-left and bottom-right of the padded box, and getBounds2D
		// turns them into a rectangle; for x 10..12, y 5..6 and delta 1 the box is x 9..13, y
		// 4..7.
		Line2D line = new Line2D.Double(new Point2D.Double(minX - delta, maxY + delta), new Point2D.Double(maxX + delta, minY - delta));

		// Obtention du rectangle (Rectangle2D) à partir
		// de la ligne en utilisant getBounds2D()
		Rectangle2D r = line.getBounds2D();

		if (r != null) {
			RequestParameterImp requestParameter = new RequestParameterImp();
			requestParameter.setSrs(c.get("rapport.evt.carto.projection"));
			// Set Boundingbox
			requestParameter.setBoundingbox((float) r.getMinX(), (float) r.getMinY(), (float) r.getMaxX(), (float) r.getMaxY());
			double scale = Geometry.getEchelle(r.getHeight(), r.getWidth(), imageWidth, imageHeight);
			requestParameter.setImageFormat(c.get("carto.formatImage"));
			// The pixel size is the box size divided by the scale from Geometry.getEchelle, so the
			// requested image keeps the box's width-to-height ratio.
			requestParameter.setImageWidth((int) (r.getWidth() / scale));
			requestParameter.setImageHeight((int) (r.getHeight() / scale));

			requestParameter.setVariable("eventid", String.valueOf(e.getkEventid()));

			// Get Image
			WMSClient wms = new WMSClient("ImageEvenementExport", c.get("carto.mci.url"), c.get("carto.mci.map"),
					c.get("carto.mci.evt.layers"));

			// The request must be sent before getImageLayer is read, since the layer comes from
			// this call.
			wms.getImage(requestParameter);
			wmsImage = wms.getImageLayer();
			return wmsImage;
		}

		else
			throw new Exception("ERREUR AUCUN TRACE A AFFICHER");
	}

	public Image getImage(List<Evenement> evenements, double delta, int imageWidth, int imageHeight) throws Exception {

		final IConfiguration c = ConfigurationFactory.getInstance();

		// These stay null until the first point is read. With no points at all, no trace is
		// reported.
		Double maxX = null, minX = null, maxY = null, minY = null;

		for (Evenement e : evenements) {
			// Events without a localisation add no points, but their ids are still sent in the
			// eventid list below.
			if (e.getLocalisation() != null) {
				float[] xs = e.getLocalisation().getX();
				float[] ys = e.getLocalisation().getY();

				for (int i = 0; i < xs.length; i++) {
					if (maxX == null) {
						maxX = (double) xs[i];
						minX = (double) xs[i];
						maxY = (double) ys[i];
						minY = (double) ys[i];
					}
					if (xs[i] > maxX)
						maxX = (double) xs[i];
					if (xs[i] < minX)
						minX = (double) xs[i];
					if (ys[i] > maxY)
						maxY = (double) ys[i];
					if (ys[i] < minY)
						minY = (double) ys[i];

				}
			}

		}

		if (maxX == null)
			throw new Exception("ERREUR AUCUN TRACE A AFFICHER");

		if (delta == 0) {
			// A zero delta becomes 10% of the larger extent; x spanning 0.5 and y spanning 0.2
			// gives a delta of 0.05.
			delta = Math.max(Math.abs(maxX - minX) * 0.1, Math.abs(maxY - minY) * 0.1);
		}

		// With a single point, or all points the same, both extents are zero, so a fixed margin of
		// 0.002 keeps the box from having no area.
		if (delta == 0) {
			delta = 0.002;
		}

		Line2D line = new Line2D.Double(new Point2D.Double(minX - delta, maxY + delta), new Point2D.Double(maxX + delta, minY - delta));

		// Obtention du rectangle (Rectangle2D) à partir
		// de la ligne en utilisant getBounds2D()
		Rectangle2D r = line.getBounds2D();

		if (r != null) {
			RequestParameterImp requestParameter = new RequestParameterImp();
			requestParameter.setSrs(c.get("rapport.evt.carto.projection"));
			// Set Boundingbox
			requestParameter.setBoundingbox((float) r.getMinX(), (float) r.getMinY(), (float) r.getMaxX(), (float) r.getMaxY());
			double scale = Geometry.getEchelle(r.getHeight(), r.getWidth(), imageWidth, imageHeight);
			requestParameter.setImageFormat(c.get("carto.formatImage"));
			requestParameter.setImageWidth((int) (r.getWidth() / scale));
			requestParameter.setImageHeight((int) (r.getHeight() / scale));
			// Ids are joined with "%2C", the URL-encoded comma, so events 3 and 7 give "3%2C7".
			String evenementsId = evenements.stream().map(e -> String.valueOf(e.getkEventid())).collect(Collectors.joining("%2C"));
			requestParameter.setVariable("eventid", evenementsId);
			// Get Image
			WMSClient wms = new WMSClient("ImageEvenementExport", c.get("carto.mci.url"), c.get("carto.mci.map"),
					c.get("carto.mci.evts.layers"));

			wms.getImage(requestParameter);
			wmsImage = wms.getImageLayer();
			return wmsImage;
		}

		else
			throw new Exception("ERREUR AUCUN TRACE A AFFICHER");
	}

}
