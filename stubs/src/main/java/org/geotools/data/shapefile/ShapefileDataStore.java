// Stand-in for GeoTools org.geotools.data.shapefile.ShapefileDataStore (not on Maven Central):
// writes a small ESRI shapefile (.shp, .shx, .dbf and .prj) of Point, LineString or
// MultiLineString features; the other attributes go to dBase III columns (C or N).
package org.geotools.data.shapefile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.data.store.ContentFeatureSource;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class ShapefileDataStore {

	private final File shp;
	private final String base;
	private SimpleFeatureType schema;

	ShapefileDataStore(File shp) {
		this.shp = shp;
		String nom = shp.getPath();
		this.base = nom.toLowerCase().endsWith(".shp") ? nom.substring(0, nom.length() - 4) : nom;
	}

	public void createSchema(SimpleFeatureType type) {
		this.schema = type;
	}

	public void forceSchemaCRS(DefaultGeographicCRS crs) throws IOException {
		Files.write(new File(base + ".prj").toPath(), crs.toWKT().getBytes(StandardCharsets.ISO_8859_1));
	}

	public String[] getTypeNames() {
		return new String[] { new File(base).getName() };
	}

	public ContentFeatureSource getFeatureSource(String typeName) {
		return new Store();
	}

	public void dispose() {
	}

	private class Store extends ContentFeatureSource implements SimpleFeatureStore {

		/**
		 * The transaction is ignored here: addFeatures writes the files at once, whereas GeoTools
		 * holds the changes until the transaction commits.
		 */
		@Override
		public void setTransaction(Transaction transaction) {
		}

		@Override
		public void addFeatures(SimpleFeatureCollection collection) throws IOException {
			List<SimpleFeature> features = new ArrayList<>();
			collection.forEach(features::add);
			ecrire(features);
		}
	}

	private void ecrire(List<SimpleFeature> features) throws IOException {
		int geom = -1;
		for (int i = 0; i < schema.getAttributeCount() && geom < 0; i++)
			if (Geometry.class.isAssignableFrom(schema.getType(i)))
				geom = i;
		// Only the first geometry attribute is written, as Point (type 1) or else as PolyLine
		// (type 3); GeoTools also writes polygon and multipoint shapes.
		int typeShape = geom >= 0 && Point.class.isAssignableFrom(schema.getType(geom)) ? 1 : 3;

		List<byte[]> contenus = new ArrayList<>();
		double[] boite = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (SimpleFeature f : features) {
			Geometry g = geom >= 0 ? (Geometry) f.getAttribute(geom) : null;
			contenus.add(contenuShape(g, typeShape, boite));
		}
		if (contenus.isEmpty() || boite[0] == Double.MAX_VALUE)
			boite = new double[4];

		ByteArrayOutputStream shpOut = new ByteArrayOutputStream();
		ByteArrayOutputStream shxOut = new ByteArrayOutputStream();
		int longueurShp = 100;
		for (byte[] c : contenus)
			longueurShp += 8 + c.length;
		shpOut.write(entete(longueurShp, typeShape, boite));
		shxOut.write(entete(100 + 8 * contenus.size(), typeShape, boite));
		int position = 100;
		for (int i = 0; i < contenus.size(); i++) {
			byte[] c = contenus.get(i);
			ByteBuffer rec = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(c.length / 2);
			shpOut.write(rec.array());
			shpOut.write(c);
			shxOut.write(ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putInt(position / 2).putInt(c.length / 2).array());
			position += 8 + c.length;
		}
		Files.write(shp.toPath(), shpOut.toByteArray());
		Files.write(new File(base + ".shx").toPath(), shxOut.toByteArray());
		Files.write(new File(base + ".dbf").toPath(), dbf(features, geom));
	}

	private static byte[] entete(int longueurOctets, int typeShape, double[] boite) {
		ByteBuffer b = ByteBuffer.allocate(100);
		b.order(ByteOrder.BIG_ENDIAN).putInt(9994).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(longueurOctets / 2);
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(typeShape);
		for (double d : boite)
			b.putDouble(d);
		return b.array();
	}

	private static byte[] contenuShape(Geometry g, int typeShape, double[] boite) {
		if (g == null || g.isEmpty())
			return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();
		boite[0] = Math.min(boite[0], g.getEnvelopeInternal().getMinX());
		boite[1] = Math.min(boite[1], g.getEnvelopeInternal().getMinY());
		boite[2] = Math.max(boite[2], g.getEnvelopeInternal().getMaxX());
		boite[3] = Math.max(boite[3], g.getEnvelopeInternal().getMaxY());
		if (typeShape == 1) {
			Point p = (Point) g;
			return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(p.getX()).putDouble(p.getY()).array();
		}
		int nbParties = g.getNumGeometries();
		int nbPoints = g.getNumPoints();
		ByteBuffer b = ByteBuffer.allocate(44 + 4 * nbParties + 16 * nbPoints).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(3).putDouble(g.getEnvelopeInternal().getMinX()).putDouble(g.getEnvelopeInternal().getMinY())
				.putDouble(g.getEnvelopeInternal().getMaxX()).putDouble(g.getEnvelopeInternal().getMaxY());
		b.putInt(nbParties).putInt(nbPoints);
		int debut = 0;
		for (int i = 0; i < nbParties; i++) {
			b.putInt(debut);
			debut += g.getGeometryN(i).getNumPoints();
		}
		for (int i = 0; i < nbParties; i++)
			for (org.locationtech.jts.geom.Coordinate c : ((LineString) g.getGeometryN(i)).getCoordinates())
				b.putDouble(c.x).putDouble(c.y);
		return b.array();
	}

	private byte[] dbf(List<SimpleFeature> features, int geom) {
		List<Integer> colonnes = new ArrayList<>();
		for (int i = 0; i < schema.getAttributeCount(); i++)
			if (i != geom)
				colonnes.add(i);
		int[] longueurs = new int[colonnes.size()];
		char[] types = new char[colonnes.size()];
		int longueurEnregistrement = 1;
		for (int k = 0; k < colonnes.size(); k++) {
			Class<?> t = schema.getType(colonnes.get(k));
			boolean numerique = Number.class.isAssignableFrom(t);
			// Only numbers become N columns, with no decimal places; dates and booleans go to C
			// text columns here, where GeoTools writes D and L columns and gives floating values
			// decimals.
			types[k] = numerique ? 'N' : 'C';
			longueurs[k] = numerique ? (Integer.class.equals(t) ? 9 : 19) : Math.min(254, schema.getLongueur(colonnes.get(k)));
			longueurEnregistrement += longueurs[k];
		}
		int longueurEntete = 32 + 32 * colonnes.size() + 1;
		ByteBuffer b = ByteBuffer.allocate(longueurEntete + longueurEnregistrement * features.size() + 1).order(ByteOrder.LITTLE_ENDIAN);
		Calendar c = Calendar.getInstance();
		b.put((byte) 3).put((byte) (c.get(Calendar.YEAR) - 1900)).put((byte) (c.get(Calendar.MONTH) + 1)).put((byte) c.get(Calendar.DAY_OF_MONTH));
		b.putInt(features.size()).putShort((short) longueurEntete).putShort((short) longueurEnregistrement);
		b.put(new byte[20]);
		for (int k = 0; k < colonnes.size(); k++) {
			byte[] nom = new byte[11];
			byte[] n = schema.getNom(colonnes.get(k)).getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(n, 0, nom, 0, Math.min(10, n.length));
			b.put(nom).put((byte) types[k]).put(new byte[4]).put((byte) longueurs[k]).put((byte) 0).put(new byte[14]);
		}
		b.put((byte) 0x0D);
		for (SimpleFeature f : features) {
			b.put((byte) ' ');
			for (int k = 0; k < colonnes.size(); k++) {
				Object v = f.getAttribute(colonnes.get(k));
				String texte = v == null ? "" : String.valueOf(v);
				if (texte.length() > longueurs[k])
					texte = texte.substring(0, longueurs[k]);
				String cellule = types[k] == 'N' ? String.format("%" + longueurs[k] + "s", texte) : String.format("%-" + longueurs[k] + "s", texte);
				byte[] octets = cellule.getBytes(StandardCharsets.ISO_8859_1);
				b.put(octets, 0, longueurs[k]);
			}
		}
		b.put((byte) 0x1A);
		return b.array();
	}
}
