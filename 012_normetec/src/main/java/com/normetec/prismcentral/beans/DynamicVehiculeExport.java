/*
 * Builds one export record for a vehicle on intervention as a set of keyed values. The record
 * holds internal fields such as position, axis, code, salt and blade values and date, plus the
 * keys whose constants end in WAZE. The static convert method creates the record from the given
 * field description and adds each value through the inherited ajouter method. An optional export
 * type chooses how the id and type are built. An optional configuration controls the status rule
 * and the description text.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.MapDescription;

import gls.outils.GLS;
import gls.outils.GLSDate;

import java.util.Date;

public class DynamicVehiculeExport extends DynamicExport {

	public static final String X = "x";
	public static final String Y = "y";
	public static final String AXE = "axe";
	public static final String DATE = "date";
	public static final String CODE_VEHICULE = "codeVehicule";
	public static final String VEHICULE_ANONYMISE = "vehiculeAnonymise";
	public static final String IMMAT_VEHICULE = "immatVehicule";
	public static final String SAL = "sel";
	public static final String DEN = "den";
	public static final String CCH = "cch";
	public static final String TRACE = "trace";
	public static final String MM = "mm";
	public static final String CAP = "cap";
	public static final String VITESSE = "vitesse";
	
	public static final String ID_WAZE = "id";
	public static final String LOCATION_WAZE = "location";
	public static final String STATUS_WAZE = "status";
	public static final String HEADING_WAZE = "heading";
	public static final String SPEED_WAZE = "speed_kmh";
	public static final String TYPE_WAZE = "type";
	public static final String SUBTYPE_WAZE = "subtype";
	public static final String POLYLINE_WAZE = "polyline";
	public static final String DIRECTION_WAZE = "direction";
	public static final String STREET_WAZE = "street";
	public static final String STARTTIME_WAZE = "starttime";
	public static final String ENDTIME_WAZE = "endtime";
	public static final String DESCRIPTION_WAZE = "description";
	
	
	/**
	 * Default selection of nine keys; it leaves out the anonymised code, registration, speed,
	 * heading and every key ending in WAZE.
	 */
	public static final String[] CHAMPS_DEFAUT = { X, Y, AXE, CODE_VEHICULE,
			DATE, CCH, SAL, DEN, MM };

	public DynamicVehiculeExport(MapDescription champsAExporter) {
		super(champsAExporter);
	}

	public static DynamicVehiculeExport convert(
			MapDescription champsAExporter, VehiculeEnIntervention vehicule, Extension configuration) {
		// Passing a null export type means the id is the bare anonymised number and the type is
		// SNOW.
		return convert(champsAExporter, vehicule, configuration, null);
	}
	public static DynamicVehiculeExport convert(
			MapDescription champsAExporter, VehiculeEnIntervention vehicule, Extension configuration, String typeExport) {
		DynamicVehiculeExport dve = new DynamicVehiculeExport(champsAExporter);
		dve.ajouter(X, vehicule.getX());
		dve.ajouter(Y, vehicule.getY());
		dve.ajouter(CODE_VEHICULE, vehicule.getCode());
		// The anonymised value is the code's hash, with its sign flipped when negative, so one
		// code always maps to the same number.
		int codeParcArt = vehicule.getCode().hashCode();
		if (codeParcArt < 0)
			codeParcArt = codeParcArt * -1;
		dve.ajouter(VEHICULE_ANONYMISE, codeParcArt);
		dve.ajouter(IMMAT_VEHICULE, vehicule.getImmatriculation());		
		dve.ajouter(CCH, vehicule.getCch());
		dve.ajouter(SAL, vehicule.getDebitSel());
		dve.ajouter(DEN, vehicule.getLameBaissee());
		dve.ajouter(AXE, vehicule.getAxe());
		dve.ajouter(MM, vehicule.getModuleMetier());
		GLS.getDate();
		GLS.getDate();
		dve.ajouter(DATE, GLSDate.toDateComplete(GLSDate.toDate(vehicule
				.getDatePosition())));
		
		dve.ajouter(VITESSE, vehicule.getVitesse());
		dve.ajouter(CAP, vehicule.getCap());
		
		// The id is the formatted arrival-on-site time plus "_" plus the anonymised number for the
		// incidents type when that date exists, or the formatted patrol start for the ESH type. If
		// formatting throws, or for any other type, the id is the number alone.
		if(typeExport != null && "typeExportWazeIncidents".equals(typeExport) && vehicule.getDateArriveeSite() != null) {
			try {
				dve.ajouter(ID_WAZE, GLSDate.formatDateDatexComplete.format(vehicule.getDateArriveeSite().getTime())+"_"+codeParcArt);
			} catch (Exception e) {
				dve.ajouter(ID_WAZE, ""+codeParcArt);
			}
		} else if (typeExport != null && "typeExportWazeESH".equals(typeExport)){
			try {
				dve.ajouter(ID_WAZE, GLSDate.formatDateDatexComplete.format(new Date(vehicule.getDebutPatrouille()))+"_"+codeParcArt);
			} catch (Exception e) {
				dve.ajouter(ID_WAZE, ""+codeParcArt);
			}
		} else {
			dve.ajouter(ID_WAZE, ""+codeParcArt);
		}
		
		dve.ajouter(SPEED_WAZE, ""+vehicule.getVitesse());
		dve.ajouter(HEADING_WAZE, ""+Math.round(vehicule.getCap()));
		// Latitude-style Y comes before X, as floats; y=45.5 and x=4.8 give "45.5 4.8".
		dve.ajouter(LOCATION_WAZE, ""+((float)vehicule.getY()+" "+(float)vehicule.getX()));

		if(typeExport != null && "typeExportWazeIncidents".equals(typeExport)) {
			dve.ajouter(TYPE_WAZE, "HAZARD");
		} else {
			dve.ajouter(TYPE_WAZE, "SNOW");
		}
		
		// With the flag on, NOT_WORKING is set only when both blade and salt are at or below zero;
		// blade 0 and salt 12 still give WORKING. Without a configuration, or with the flag off,
		// the status is always WORKING.
		if(configuration != null && configuration.getBoolean("publication.waze.esh.workingnotworking", false)) {
			if(vehicule.getLameBaissee()<=0 && vehicule.getDebitSel() <=0) {
				dve.ajouter(STATUS_WAZE, "NOT_WORKING");
			} else {
				dve.ajouter(STATUS_WAZE, "WORKING");
			}
		} else {
			dve.ajouter(STATUS_WAZE, "WORKING");
		}
		
		
		dve.ajouter(SUBTYPE_WAZE, "HAZARD_ON_ROAD_EMERGENCY_VEHICLE");
		StringBuffer polyline = new StringBuffer();
		polyline.append(+(float)vehicule.getY());
		polyline.append(" ");
		polyline.append((float)vehicule.getX());
		// A previous X above -1000 marks a known earlier point, which is appended after the
		// current one, for example "45.5 4.8 45.49 4.79"; otherwise the polyline holds only the
		// current point.
		if(vehicule.getXOld()>-1000) {
			polyline.append(" ");
			polyline.append((float)vehicule.getYOld());
			polyline.append(" ");
			polyline.append((float)vehicule.getXOld());
		}
		dve.ajouter(POLYLINE_WAZE, polyline.toString());
		dve.ajouter(DIRECTION_WAZE, "ONE_DIRECTION");
		
		if(GLS.estVide(vehicule.getAxe())) {
			dve.ajouter(STREET_WAZE, "Route inconnue");
		} else {
			dve.ajouter(STREET_WAZE, vehicule.getAxe());
		}
		
		if(configuration != null) {
			// The text is looked up under a key ending with the vehicle's business module, with a
			// fixed default; without a configuration, no description is added.
			dve.ajouter(DESCRIPTION_WAZE, configuration.getString("publication.waze.description."+vehicule.getModuleMetier(), "Véhicule d’urgence en intervention"));
		}
		
		// Extra vehicle parameters are added last, each under its own key with "" as the default
		// value, after all the fixed fields.
		if(vehicule.getParametres() != null) {
			for(String cle : vehicule.getParametres().getCles()) {
				dve.ajouter(cle, vehicule.getParametres().getString(cle, ""));
			}
		}
		return dve;
	}
	
}
