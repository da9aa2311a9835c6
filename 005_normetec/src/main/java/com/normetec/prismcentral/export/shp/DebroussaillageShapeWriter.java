package com.normetec.prismcentral.export.shp;

import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.TronconFauchage;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.data.store.ContentFeatureSource;
import org.geotools.feature.DefaultFeatureCollection;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.geometry.jts.JTSFactoryFinder;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Writes releves and troncons de fauchage as LineString shapefiles declared in WGS84.
 */
public class DebroussaillageShapeWriter {

	/**
	 * Writes the releves as LineString features into a shapefile. Releves without coordinates are skipped.
	 * 
	 * @param shapefileName
	 * @param tronconsReleve
	 * @return true if the features could be written
	 * @throws Exception
	 */
	public boolean writeReleve(String shapefileName, List<Releve> tronconsReleve) throws Exception {

		// Values are added positionally below, so their order must match this attribute order
		// exactly.
		final SimpleFeatureType TYPE = DataUtilities.createType("LINE",
				"the_geom:LineString," + "voie:String," + "CommuneDeb:String," + "AxeDebut:String," + "prDebut:String,"
						+ "CommuneFin:String," + "AxeFin:String," + "prFin:String," + "Date:String," + "Arbre:String,"
						+ "Cloture:String," + "Dense:String," + "largeur4m:String," + "largeur20m:String,"
						+ "znc:String," + "zad:String," + "zd:String," + "longueur:Integer");

		// add the features into the feature collection
		DefaultFeatureCollection collection = new DefaultFeatureCollection();
		GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);

		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);

		for (Releve tronconReleve : tronconsReleve) {
			if (tronconReleve.getX() != null) {

				// Y is read at the same indices as X, so it must be at least as long as X.
				int nbCoord = tronconReleve.getX().length;

				// JTS accepts a LineString with zero points or with two or more; a single
				// coordinate makes createLineString throw.
				Coordinate[] coordinates = new Coordinate[nbCoord];
				for (int i = 0; i < nbCoord; i++) {
					coordinates[i] = new Coordinate(tronconReleve.getX()[i], tronconReleve.getY()[i]);
				}

				// create the LINESTRING
				LineString linestring = geometryFactory.createLineString(coordinates);
				featureBuilder.add(linestring);

				featureBuilder.add(tronconReleve.getVoie());
				featureBuilder.add(tronconReleve.getCommuneDebut());
				featureBuilder.add(tronconReleve.getAxeDebut());
				featureBuilder.add(tronconReleve.getPrDebut());
				featureBuilder.add(tronconReleve.getCommuneFin());
				featureBuilder.add(tronconReleve.getAxeFin());
				featureBuilder.add(tronconReleve.getPrFin());
				// Stored as text in the pattern yyyy-MM-dd HH:mm:ss, in the JVM default time zone.
				featureBuilder
						.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(tronconReleve.getDate().getTime()));
				featureBuilder.add(tronconReleve.getArbre());
				featureBuilder.add(tronconReleve.getCloture());
				featureBuilder.add(tronconReleve.getDense());
				featureBuilder.add(tronconReleve.getLargeur4m());
				featureBuilder.add(tronconReleve.getLargeur20m());
				featureBuilder.add(tronconReleve.getZnc());
				featureBuilder.add(tronconReleve.getZad());
				featureBuilder.add(tronconReleve.getZd());
				featureBuilder.add(tronconReleve.getLongueur());
				// buildFeature resets the builder, so the next troncon starts again at the first
				// attribute; a null id lets GeoTools generate one.
				SimpleFeature feature = featureBuilder.buildFeature(null);
				collection.add(feature);
			}
		}
		return writeFile(shapefileName, TYPE, collection);
	}

	/**
	 * Writes the troncons de fauchage as LineString features into a shapefile.
	 * 
	 * @param shapefileName
	 * @param tronconsFauchage
	 * @return true if the features could be written
	 * @throws Exception
	 */
	public boolean write(String shapefileName, List<TronconFauchage> tronconsFauchage) throws Exception {

		// The values added below must follow this attribute order.
		final SimpleFeatureType TYPE = DataUtilities.createType("LINE",
				"centerline:LineString," + "id:Integer," + "prDebut:String," + "prFin:String," + "Axe:String,"
						+ "sens:Integer");

		// add the features into the feature collection
		DefaultFeatureCollection collection = new DefaultFeatureCollection();
		GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);

		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);

		for (TronconFauchage tronconFauchage : tronconsFauchage) {

			int nbCoord = tronconFauchage.getX().length;

			Coordinate[] coordinates = new Coordinate[nbCoord];
			for (int i = 0; i < nbCoord; i++) {
				coordinates[i] = new Coordinate(tronconFauchage.getX()[i], tronconFauchage.getY()[i]);
			}

			// create the LINESTRING
			LineString linestring = geometryFactory.createLineString(coordinates);
			featureBuilder.add(linestring);

			featureBuilder.add(tronconFauchage.getId());
			featureBuilder.add(tronconFauchage.getPrDebut());
			featureBuilder.add(tronconFauchage.getPrFin());
			featureBuilder.add(tronconFauchage.getAxe());
			featureBuilder.add(tronconFauchage.getSensNumerique());

			SimpleFeature feature = featureBuilder.buildFeature(null);
			collection.add(feature);
		}

		return writeFile(shapefileName, TYPE, collection);
	}

	/**
	 * Creates the .shp with a spatial index, declares WGS84 and writes all features in one
	 * transaction. Returns false when the store is not writable or when a write error occurs; a write
	 * error is printed and rolled back.
	 */
	private boolean writeFile(String shapefileName, SimpleFeatureType TYPE, SimpleFeatureCollection collection)
			throws MalformedURLException, IOException {

		File newFile = new File(shapefileName);

		ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();

		Map<String, Serializable> params = new HashMap<>();
		params.put("url", newFile.toURI().toURL());
		params.put("create spatial index", Boolean.TRUE);

		ShapefileDataStore newDataStore = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
		newDataStore.createSchema(TYPE);
		// The WGS84 declaration means X must hold longitude and Y latitude.
		newDataStore.forceSchemaCRS(DefaultGeographicCRS.WGS84);

		/*
		 * Write all features at once in a single transaction; on failure the transaction is rolled back.
		 */

		Transaction transaction = new DefaultTransaction("create");

		// A shapefile store holds a single type, so the first name is the schema just created.
		String typeName = newDataStore.getTypeNames()[0];
		ContentFeatureSource featureSource = newDataStore.getFeatureSource(typeName);
		if (featureSource instanceof SimpleFeatureStore) {
			SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;

			featureStore.setTransaction(transaction);
			boolean written = true;
			try {
				featureStore.addFeatures(collection);
				transaction.commit();

			} catch (Exception problem) {
				problem.printStackTrace();
				written = false;
				transaction.rollback();

			} finally {
				transaction.close();
			}
			// Releases the store's files once the transaction has been closed.
			newDataStore.dispose();
			return written;
		} else {
			System.out.println(typeName + " does not support read/write access");
			newDataStore.dispose();
			return false;
		}
	}

	/**
	 * Builds a point feature type "Location" with a "Name" attribute, using SimpleFeatureTypeBuilder.
	 *
	 * @return
	 */
	private static SimpleFeatureType createFeatureType() {

		SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
		builder.setName("Location");
		builder.setCRS(DefaultGeographicCRS.WGS84); // <- Coordinate reference system

		builder.add("Location", Point.class);

		/*
		 * Add a String attribute called "Name" of 15 characters length.
		 */
		builder.length(15).add("Name", String.class);

		// build the type
		final SimpleFeatureType LOCATION = builder.buildFeatureType();

		return LOCATION;
	}

}
