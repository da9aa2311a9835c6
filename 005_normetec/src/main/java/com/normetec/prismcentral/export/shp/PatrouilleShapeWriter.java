/*
 * Converts domain objects into ESRI shapefiles through GeoTools. Each public method defines a
 * feature type from a spec string, turns coordinate arrays into JTS geometries with a
 * GeometryFactory, fills attributes in declaration order with a SimpleFeatureBuilder and gathers
 * the features in a DefaultFeatureCollection. All four then pass the schema and collection to
 * writeFile, which creates the shapefile at the given path, records WGS84 as its coordinate system
 * and adds the features in one transaction. The boolean they return is writeFile's result, while
 * errors in the schema spec or in building geometry surface as exceptions instead.
 */
package com.normetec.prismcentral.export.shp;

import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.TronconFauchage;
import com.normetec.prismcentral.beans.Coordonnees;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.TronconSuivi;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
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
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.Point;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class PatrouilleShapeWriter {

	public boolean writeLocalisation(String shapefileName, List<Localisation> localisations) throws Exception {

		// The attribute order here is the order the featureBuilder.add calls must follow: the
		// geometry first, then the formatted date.
		final SimpleFeatureType TYPE = DataUtilities.createType("POINT", "the_geom:Point,Date:String");

		DefaultFeatureCollection collection = new DefaultFeatureCollection();
		GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);
		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);

		for (Localisation localisation : localisations) {
			List<Coordonnees> coordonnees = localisation.getCoordonnees();
			Coordinate coordinates = new Coordinate();
			// Only the first Coordonnees of each Localisation becomes the point; an empty list
			// makes get(0) throw IndexOutOfBoundsException, which aborts the whole export before
			// writeFile runs.
			coordinates = new Coordinate(coordonnees.get(0).getX(), coordonnees.get(0).getY());
			Point point = geometryFactory.createPoint(coordinates);

			featureBuilder.add(point);
			// The date is formatted in the JVM default time zone and stored as text, because the
			// schema declares Date as String.
			featureBuilder.add(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(localisation.getDateHeureLoc().getTime()));

			// buildFeature resets the builder, so the next iteration starts again at the geometry
			// attribute; a null id lets GeoTools generate one.
			SimpleFeature feature = featureBuilder.buildFeature(null);

			collection.add(feature);

		}
		return writeFile(shapefileName, TYPE, collection);
	}

	public boolean writeReleve(String shapefileName, Patrouille patrouille, Collection<TronconSuivi> tronconsSuivi)
			throws Exception {
		// Unlike writeTroncon, this schema gets a single feature per call: all tracked sections
		// are merged into one MultiLineString that carries the patrol's attributes.
		final SimpleFeatureType TYPE = DataUtilities.createType("LINE",
				"the_geom:MultiLineString,id_patoruille:String,id_mcig:String,debut:String,fin:String");

		DefaultFeatureCollection collection = new DefaultFeatureCollection();
		GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);
		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);
		ArrayList<LineString> linestrings = new ArrayList<LineString>();
		for (TronconSuivi tronconSuivi : tronconsSuivi) {
			// Sections without X coordinates are skipped; getY() must hold at least as many values
			// as getX(), or the index loop throws.
			if (tronconSuivi.getX() != null) {
				int nbCoord = tronconSuivi.getX().length;
				Coordinate[] coordinates = new Coordinate[nbCoord];
				for (int i = 0; i < nbCoord; i++) {
					coordinates[i] = new Coordinate(tronconSuivi.getX()[i], tronconSuivi.getY()[i]);
				}
				LineString linestring = geometryFactory.createLineString(coordinates);

				linestrings.add(linestring);
			}
		}
		// If no section has coordinates the array is empty and JTS builds an empty
		// MultiLineString, so the file still gets its one feature.
		MultiLineString multilinestring = geometryFactory.createMultiLineString(linestrings.toArray(new LineString[linestrings.size()]));
		featureBuilder.add(multilinestring);
		featureBuilder.add(patrouille.getId());
		featureBuilder.add(patrouille.getMcig());

		// new Date treats getDebut and getFin as epoch milliseconds; both timestamps use the same
		// pattern as writeLocalisation.
		featureBuilder.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(patrouille.getDebut())));
		featureBuilder.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(patrouille.getFin())));

		SimpleFeature feature = featureBuilder.buildFeature(null);

		collection.add(feature);

		return writeFile(shapefileName, TYPE, collection);
	}

	public boolean writeTroncon(String shapefileName, Collection<TronconSuivi> tronconsSuivi) throws Exception {
		// Writes one feature per section that has coordinates, each keeping its own patrol and
		// section identifiers.
		final SimpleFeatureType TYPE = DataUtilities.createType("LINE",
				"the_geom:LineString,id_patoruille:String,id_troncon:String");

		DefaultFeatureCollection collection = new DefaultFeatureCollection();
		GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);
		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);
		for (TronconSuivi tronconSuivi : tronconsSuivi) {
			if (tronconSuivi.getX() != null) {
				int nbCoord = tronconSuivi.getX().length;
				Coordinate[] coordinates = new Coordinate[nbCoord];
				for (int i = 0; i < nbCoord; i++) {
					coordinates[i] = new Coordinate(tronconSuivi.getX()[i], tronconSuivi.getY()[i]);
				}
				// JTS rejects a LineString of exactly one coordinate with
				// IllegalArgumentException, so a single-point section fails the whole call.
				LineString linestring = geometryFactory.createLineString(coordinates);
				featureBuilder.add(linestring);
				featureBuilder.add(tronconSuivi.getIdPatrouille());
				featureBuilder.add(tronconSuivi.getIdTronconSuivi());
				SimpleFeature feature = featureBuilder.buildFeature(null);
				collection.add(feature);
			}
		}

		return writeFile(shapefileName, TYPE, collection);

	}

	public boolean write(String shapefileName, List<TronconFauchage> tronconsFauchage) throws Exception {
		final SimpleFeatureType TYPE = DataUtilities.createType("LINE",
				"the_geom:LineString,id:Integer,prDebut:String,prFin:String,Axe:String,sens:Integer");

		DefaultFeatureCollection collection = new DefaultFeatureCollection();
		GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);
		SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);
		for (TronconFauchage tronconFauchage : tronconsFauchage) {
			// There is no null check here: every TronconFauchage must carry X and Y arrays,
			// otherwise getX() throws NullPointerException.
			int nbCoord = tronconFauchage.getX().length;
			Coordinate[] coordinates = new Coordinate[nbCoord];
			for (int i = 0; i < nbCoord; i++) {
				coordinates[i] = new Coordinate(tronconFauchage.getX()[i], tronconFauchage.getY()[i]);
			}
			LineString linestring = geometryFactory.createLineString(coordinates);
			featureBuilder.add(linestring);
			featureBuilder.add(tronconFauchage.getId());
			featureBuilder.add(tronconFauchage.getPrDebut());
			featureBuilder.add(tronconFauchage.getPrFin());
			featureBuilder.add(tronconFauchage.getAxe());
			// The sens column is declared Integer, so the numeric direction is stored rather than
			// a label.
			featureBuilder.add(tronconFauchage.getSensNumerique());
			SimpleFeature feature = featureBuilder.buildFeature(null);
			collection.add(feature);

		}
		return writeFile(shapefileName, TYPE, collection);
	}

	private boolean writeFile(String shapefileName, SimpleFeatureType TYPE, SimpleFeatureCollection collection)
			throws MalformedURLException, IOException {
		File newFile = new File(shapefileName);

		ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();

		Map<String, Serializable> params = new HashMap<String, Serializable>();
		// The URL tells the factory where to create the shapefile and its companion files; the
		// spatial index flag asks it to build an index file next to them.
		params.put("url", newFile.toURI().toURL());
		params.put("create spatial index", Boolean.TRUE);

		ShapefileDataStore newDataStore = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);

		// createSchema defines the attribute table from TYPE; forceSchemaCRS then records WGS84,
		// so X and Y are read as longitude and latitude in degrees.
		newDataStore.createSchema(TYPE);

		newDataStore.forceSchemaCRS(DefaultGeographicCRS.WGS84);

		Transaction transaction = new DefaultTransaction("create");

		// A shapefile data store exposes a single type name, so index 0 is the schema just
		// created.
		String typeName = newDataStore.getTypeNames()[0];
		ContentFeatureSource featureSource = newDataStore.getFeatureSource(typeName);

		if (featureSource instanceof SimpleFeatureStore) {
			SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
			featureStore.setTransaction(transaction);

			// On any failure the stack trace is printed, the transaction is rolled back and false
			// is returned; in both outcomes the finally block closes the transaction and disposes
			// the store before the method returns.
			try {
				featureStore.addFeatures(collection);
				transaction.commit();
			} catch (Exception problem) {
				problem.printStackTrace();
				transaction.rollback();
				return false;
			} finally {
				transaction.close();
				newDataStore.dispose();
			}
			return true;
		} else {
			// This branch is reached when the store is read-only: the store is disposed and the
			// caller gets false with no exception.
			System.out.println(typeName + " does not support read/write access");
			newDataStore.dispose();
			return false;
		}

	}

	/**
	 * Builds a point type named Location with a Name field 15 characters wide, and sets WGS84
	 * directly on the type rather than forcing it on a store afterwards.
	 */
	private static SimpleFeatureType createFeatureType() {

		SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
		builder.setName("Location");
		builder.setCRS(DefaultGeographicCRS.WGS84);

		// add attributes in order
		builder.add("Location", Point.class);
		builder.length(15).add("Name", String.class); // <- 15 chars width for
														// name field
		// build the type
		final SimpleFeatureType LOCATION = builder.buildFeatureType();

		return LOCATION;
	}
}
