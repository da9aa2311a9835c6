package com.normetec.eq2rauto.ui.main;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.data.category.CategoryDataset;

/**
 * Graphique radar des notes : la toile de SpiderWebPlot complétée de graduations (polygones
 * concentriques de 0 à la valeur max, avec leur valeur sur le premier axe).
 */
public class MyPlot extends org.jfree.chart.plot.SpiderWebPlot {

	private static final long serialVersionUID = 1L;

	/** Nombre de graduations, aucune par défaut. */
	private int ticks;

	public MyPlot(CategoryDataset dataset) {
		super(dataset);
	}

	public void setTicks(int ticks) {
		this.ticks = ticks;
	}

	/**
	 * SpiderWebPlot dessine le libellé de chaque catégorie avant les séries : les graduations sont
	 * tracées au premier libellé, donc sous les polygones des séries.
	 */
	@Override
	protected void drawLabel(Graphics2D g2, Rectangle2D plotArea, double value, int cat, double startAngle,
			double extent) {
		if (cat == 0 && ticks > 0) {
			drawTicks(g2, plotArea, (int) Math.round(360.0 / extent));
		}
		super.drawLabel(g2, plotArea, value, cat, startAngle, extent);
	}

	private void drawTicks(Graphics2D g2, Rectangle2D plotArea, int catCount) {
		g2.setPaint(getAxisLinePaint());
		g2.setStroke(getAxisLineStroke());
		g2.setFont(getLabelFont().deriveFont(getLabelFont().getSize2D() * 0.8f));
		for (int t = 1; t <= ticks; t++) {
			double length = (double) t / ticks;
			GeneralPath poly = new GeneralPath();
			for (int cat = 0; cat < catCount; cat++) {
				double angle = getStartAngle() + (getDirection().getFactor() * cat * 360 / catCount);
				Point2D p = getWebPoint(plotArea, angle, length);
				if (cat == 0) {
					poly.moveTo((float) p.getX(), (float) p.getY());
				} else {
					poly.lineTo((float) p.getX(), (float) p.getY());
				}
			}
			poly.closePath();
			g2.draw(poly);
			Point2D p = getWebPoint(plotArea, getStartAngle(), length);
			g2.setPaint(Color.GRAY);
			g2.drawString(formatTick(getMaxValue() * length), (float) p.getX() + 3, (float) p.getY() - 2);
			g2.setPaint(getAxisLinePaint());
		}
	}

	private static String formatTick(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
	}

}
