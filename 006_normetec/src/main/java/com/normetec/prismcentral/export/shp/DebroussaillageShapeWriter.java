package com.normetec.prismcentral.export.shp;

import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.TronconFauchage;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;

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
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.FeatureCollections;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.geometry.jts.JTSFactoryFinder;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Writes sections as line shapefiles, one feature per section. The .prj declares WGS84, so X and Y
 * must already be longitude/latitude in that system.
 */
public class DebroussaillageShapeWriter {

	/**
	 * Builds one LineString feature per Releve that has X coordinates. Entries with null X are
	 * skipped, so the file can hold fewer features than the list.
	 */
	public boolean writeReleve(String filename, List<Releve> tronconsReleve) throws Exception {

		/*
		 * We create a FeatureType that will be used to build feature
		 * instances. FeatureType contains meta information about the features,
		 * such as the geometry (LineString), the number of attributes, the
		 * name of the FeatureType, etc.
		 */
		final SimpleFeatureType TYPE = DataUtilities.createType("LINE",
			"centerline:LineString," + "voie:String," + "CommuneDeb:String,"
			+ "AxeDebut:String,"
			+ "prDebut:String," + "CommuneFin:String,"
			+ "AxeFin:String,"
			+ "prFin:String," + "Date:String," + "Arbre:String," + "Cloture:String,"
			+  "Dense:String,"
			+ "largeur4m:String,"
			+  "largeur20m:String,"
			+ "znc:String,"
			+ "zad:String,"
			+ "zd:String,"
			+ "longueur:Integer");
		final SimpleFeatureCollection collection = FeatureCollections.newCollection();
		final GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);
		final SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);
		for (int i = 0; i < tronconsReleve.size(); i++){
			Releve tronconReleve = tronconsReleve.get(i);
			
			if( tronconReleve.getX() != null){
				int nbCoord = tronconReleve.getX().length;
				Coordinate[] coordinates = new Coordinate[nbCoord];
				for (int j = 0; j<nbCoord;j++){
					// Y is read at the same index as X, so getY() must be at least as long as
					// getX().
					coordinates[j] = new Coordinate(tronconReleve.getX()[j] , tronconReleve.getY()[j]);
				}

				
				// JTS rejects a line of exactly one point, so a section needs zero or at least two
				// coordinates.
				LineString linestring = geometryFactory.createLineString(coordinates);
				// SimpleFeatureBuilder.add fills attributes by position, so the calls below must
				// follow the attribute order of TYPE exactly.
				featureBuilder.add(linestring);
				
				featureBuilder.add(tronconReleve.getVoie());
				featureBuilder.add(tronconReleve.getCommuneDebut());
				featureBuilder.add(tronconReleve.getAxeDebut());
				featureBuilder.add(tronconReleve.getPrDebut());
				featureBuilder.add(tronconReleve.getCommuneFin());
				featureBuilder.add(tronconReleve.getAxeFin());
				featureBuilder.add(tronconReleve.getPrFin());	
				// The date is stored as text because TYPE declares Date:String. getDate() must not
				// be null.
				featureBuilder.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(tronconReleve.getDate().getTime()));
				featureBuilder.add(tronconReleve.getArbre());
				featureBuilder.add(tronconReleve.getCloture());
				featureBuilder.add(tronconReleve.getDense());	
				featureBuilder.add(tronconReleve.getLargeur4m());
				featureBuilder.add(tronconReleve.getLargeur20m());
				featureBuilder.add(tronconReleve.getZnc());
				featureBuilder.add(tronconReleve.getZad());
				featureBuilder.add(tronconReleve.getZd());
				featureBuilder.add(tronconReleve.getLongueur());
				
				// A null id lets the builder generate one. buildFeature also resets the builder,
				// so the next section starts again at the geometry.
				SimpleFeature feature = featureBuilder.buildFeature(null);
				collection.add(feature);
			}
		}
		
		
		return writeFile(filename, TYPE, collection);
	}
	
	/**
	 * Same layout as writeReleve but with no null check. Every TronconFauchage must have X and Y
	 * arrays of matching length.
	 */
	public boolean write(String filename, List<TronconFauchage> tronconsFauchage) throws Exception {

		/*
		 * We create a FeatureType that will be used to build feature
		 * instances. FeatureType contains meta information about the features,
		 * such as the geometry (LineString), the number of attributes, the
		 * name of the FeatureType, etc.
		 */
		final SimpleFeatureType TYPE = DataUtilities.createType("LINE",
			"centerline:LineString," + "id:Integer,"
			+ "prDebut:String,"
			+ "prFin:String," + "Axe:String,sens:Integer");
		final SimpleFeatureCollection collection = FeatureCollections.newCollection();
		final GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);
		final SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);
		for (int i = 0; i < tronconsFauchage.size(); i++){
			TronconFauchage tronconFauchage = tronconsFauchage.get(i);
			int nbCoord = tronconFauchage.getX().length;
			Coordinate[] coordinates = new Coordinate[nbCoord];
			for (int j = 0; j<nbCoord;j++){
				coordinates[j] = new Coordinate(tronconFauchage.getX()[j] , tronconFauchage.getY()[j]);
			}

			
			LineString linestring = geometryFactory.createLineString(coordinates);
			featureBuilder.add(linestring);
			
			featureBuilder.add(tronconFauchage.getId());
			
			featureBuilder.add(tronconFauchage.getPrDebut());

			featureBuilder.add(tronconFauchage.getPrFin());	
			featureBuilder.add(tronconFauchage.getAxe());
			// The numeric form of the direction matches the sens:Integer attribute.
			featureBuilder.add(tronconFauchage.getSensNumerique());

			SimpleFeature feature = featureBuilder.buildFeature(null);
			collection.add(feature);
		}
		
		
		return writeFile(filename, TYPE, collection);
	}

	/**
	 * Creates the shapefile and writes the whole collection in one transaction. Returns false when
	 * the created store is not writable or the features could not be written.
	 */
	private boolean writeFile(String filename, final SimpleFeatureType TYPE, final SimpleFeatureCollection collection)
			throws MalformedURLException, IOException {
		/*
		 * Get an output file name and create the new shapefile
		 */
		File newFile = new File(filename);

		ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();

		Map<String, Serializable> params = new HashMap<String, Serializable>();
		params.put("url", newFile.toURI().toURL());
		// Asks the store to also build a spatial index file next to the .shp.
		params.put("create spatial index", Boolean.TRUE);

		ShapefileDataStore newDataStore = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);

		/*
		 * TYPE is used as a template to describe the file contents
		 */
		newDataStore.createSchema(TYPE);

		/*
		 * Write the features to the shapefile
		 */
		
		//add .prj file
		newDataStore.forceSchemaCRS(DefaultGeographicCRS.WGS84);
				
		Transaction transaction = new DefaultTransaction("create");

		// A shapefile store holds a single type, so the first name is the schema just created.
		String typeName = newDataStore.getTypeNames()[0];
		SimpleFeatureSource featureSource = newDataStore.getFeatureSource(typeName);
		
		if (featureSource instanceof SimpleFeatureStore) {
			SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;

			featureStore.setTransaction(transaction);
			try {
				featureStore.addFeatures(collection);
				// Features only reach the file on commit.
				transaction.commit();

			} catch (Exception problem) {
				problem.printStackTrace();
				transaction.rollback();
				return false;
			} finally {
				// Runs after commit or rollback, so the transaction and the store are always released.
				transaction.close();
				newDataStore.dispose();
			}
			return true; // we wrote the features!
		} else {
			System.out.println(typeName + " does not support read/write access");
			newDataStore.dispose();
			return false;
		}
	}

	/**
	 * Builds the schema with a SimpleFeatureTypeBuilder, which allows setting
	 * a Coordinate Reference System for the FeatureType and a maximum field
	 * length for the 'Name' field.
	 */
	private static SimpleFeatureType createFeatureType() {

		SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
		builder.setName("Location");
		builder.setCRS(DefaultGeographicCRS.WGS84); // <- Coordinate reference system

		// add attributes in order
		builder.add("Location", Point.class);
		builder.length(15).add("Name", String.class); // <- 15 chars width for name field

		// build the type
		final SimpleFeatureType LOCATION = builder.buildFeatureType();

		return LOCATION;
	}
}
