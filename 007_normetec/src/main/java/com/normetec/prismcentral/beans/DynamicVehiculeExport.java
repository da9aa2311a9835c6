/*
 * Flattens one vehicle in intervention into a keyed export record, for both a generic vehicle
 * export and Waze-style feeds. convert creates the record from the field selection and then fills
 * it in a fixed order: position and vehicle fields, the date, then Waze fields whose id, type and
 * status depend on the export kind and configuration, and last any free parameters carried by the
 * vehicle. The same hashed vehicle code serves as the anonymised id and as the suffix of the Waze
 * id.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.MapDescription;

import gls.outils.GLS;
import gls.outils.GLSDate;

import java.util.Date;

public class DynamicVehiculeExport extends DynamicExport {

	public static final String	X		= "x";
	public static final String	Y		= "y";
	public static final String	AXE		= "axe";
	public static final String	DATE	= "date";

	public static final String	CODE_VEHICULE	= "codeVehicule";
	public static final String	VEHICULE_ANONYMISE	= "vehiculeAnonymise";
	public static final String	IMMAT_VEHICULE	= "immatVehicule";

	public static final String	SAL		= "sel";
	public static final String	DEN		= "den";
	public static final String	CCH		= "cch";
	public static final String	TRACE	= "trace";
	public static final String	MM	= "mm";
	public static final String	CAP	= "cap";
	public static final String	VITESSE	= "vitesse";

	public static final String	ID_WAZE		= "id";
	public static final String	LOCATION_WAZE	= "location";
	public static final String	STATUS_WAZE	= "status";
	public static final String	HEADING_WAZE	= "heading";
	public static final String	SPEED_WAZE		= "speed_kmh";
	public static final String	TYPE_WAZE	= "type";
	public static final String	SUBTYPE_WAZE	= "subtype";
	public static final String	POLYLINE_WAZE		= "polyline";
	public static final String	DIRECTION_WAZE		= "direction";
	public static final String STREET_WAZE = "street";
	public static final String STARTTIME_WAZE = "starttime";
	public static final String ENDTIME_WAZE = "endtime";
	public static final String DESCRIPTION_WAZE = "description";
	
	
	
	/**
	 * Default selection of field keys; TRACE, VITESSE, CAP, the anonymised id, the registration
	 * and all Waze keys are left out.
	 */
	public static final String [] CHAMPS_DEFAUT={X, Y,AXE, CODE_VEHICULE, DATE, CCH, SAL,DEN, MM};


	public DynamicVehiculeExport(final MapDescription champsAExporter) {
		super(champsAExporter);
	}

	/**
	 * Shorthand for the four-argument form with no export kind, which yields the bare hash as id
	 * and the type SNOW.
	 */
	public static DynamicVehiculeExport convert(final MapDescription champsAExporter, final VehiculeEnIntervention v, Extension configuration) {
		return convert(champsAExporter, v, configuration, null);
	}
	public static DynamicVehiculeExport convert(final MapDescription champsAExporter, final VehiculeEnIntervention v, Extension configuration, String typeExportWaze) {
		DynamicVehiculeExport d = new DynamicVehiculeExport(champsAExporter);

		d.ajouter(X, v.getX());
		d.ajouter(Y, v.getY());

		d.ajouter(CODE_VEHICULE, v.getCode());
		// A negative hash code is negated, so -1234 is published as 1234; the vehicle code must be
		// non-null or hashCode throws.
		int hash = v.getCode().hashCode();
		if (hash < 0){
			hash = hash * -1;
		}
		d.ajouter(VEHICULE_ANONYMISE, hash);
		d.ajouter(IMMAT_VEHICULE, v.getImmatriculation());
		d.ajouter(CCH, v.getCch());
		d.ajouter(SAL, v.getDebitSel());
		d.ajouter(DEN, v.getLameBaissee());
		d.ajouter(AXE, v.getAxe());
		d.ajouter(MM, v.getModuleMetier());

		  Date dateTmp = GLS.getDate();
		  GLS.getDate();
		  dateTmp = GLSDate.toDate(v.getDatePosition());

        // Only the converted position date reaches the DATE field.
        d.ajouter(DATE, GLSDate.toDateComplete(dateTmp));
        d.ajouter(VITESSE, v.getVitesse());
        d.ajouter(CAP, v.getCap());
        // only for Waze
        if(typeExportWaze != null && "typeExportWazeIncidents".equals(typeExportWaze) && v.getDateArriveeSite() != null) {
        	try {
        		d.ajouter(ID_WAZE, GLSDate.formatDateDatexComplete.format(v.getDateArriveeSite().getTime()) + "_"+ hash);
        	} catch(Exception e) {
        		d.ajouter(ID_WAZE, ""+hash);
        	}
        } else if (typeExportWaze != null && "typeExportWazeESH".equals(typeExportWaze)) {
        	try {
        		// ESH feeds use the patrol start, read as epoch milliseconds, in place of the
        		// arrival date.
        		d.ajouter(ID_WAZE, GLSDate.formatDateDatexComplete.format(new Date(v.getDebutPatrouille())) + "_"+ hash);
        	} catch(Exception e) {
        		d.ajouter(ID_WAZE, ""+hash);
        	}
        } else {
        	d.ajouter(ID_WAZE, ""+hash);
        }
        d.ajouter(SPEED_WAZE, ""+v.getVitesse());
        d.ajouter(HEADING_WAZE, ""+Math.round(v.getCap()));
        // Y is written before X, each narrowed to float and separated by a space.
        d.ajouter(LOCATION_WAZE, (float) v.getY() + " " + (float) v.getX());

        // only for Waze
        if(typeExportWaze != null && "typeExportWazeIncidents".equals(typeExportWaze)) {
        	d.ajouter(TYPE_WAZE, "HAZARD");
        } else {
        	d.ajouter(TYPE_WAZE, "SNOW");
        }
        // Without configuration, or with the working/not-working flag off, every vehicle is
        // reported WORKING. With the flag on, only a lowered blade or a positive salt rate counts
        // as working.
        if (configuration == null || !configuration.getBoolean("publication.waze.esh.workingnotworking", false)) {
        	d.ajouter(STATUS_WAZE, "WORKING");
        } else if(v.getLameBaissee() > 0 || v.getDebitSel() > 0) {
        d.ajouter(STATUS_WAZE, "WORKING");
        } else {
        	d.ajouter(STATUS_WAZE, "NOT_WORKING");
        }
        d.ajouter(SUBTYPE_WAZE, "HAZARD_ON_ROAD_EMERGENCY_VEHICLE");
        StringBuffer sb = new StringBuffer();
        sb.append((float) v.getY());
    	sb.append(" ");
    	sb.append((float) v.getX());
        // The previous point is appended only when XOld exceeds -1000, giving a two-point line "Y
        // X YOld XOld"; otherwise the polyline holds the current point alone.
        if (v.getXOld() > -1000){
        	sb.append(" ");
        	sb.append((float) v.getYOld());
        	sb.append(" ");
        	sb.append((float) v.getXOld());
        }
        d.ajouter(POLYLINE_WAZE, sb.toString());
        d.ajouter(DIRECTION_WAZE, "ONE_DIRECTION");
        if (GLS.estVide(v.getAxe())){
        	 d.ajouter(STREET_WAZE, "Route inconnue");
        } else {
        	d.ajouter(STREET_WAZE, v.getAxe());
        }
  	// The description is looked up per business module with a default text, and is left out
  	// entirely when no configuration is given.
  	if (configuration != null){
        	d.ajouter(DESCRIPTION_WAZE, configuration.getString("publication.waze.description."+v.getModuleMetier(), "V\u00e9hicule d\u2019urgence en intervention"));
        }

		// Free parameters are added last, each under its own key, with an empty string for a
		// missing value.
		if (v.getParametres() != null){
			for (String k : v.getParametres().getCles()){
				d.ajouter(k, v.getParametres().getString(k,""));
			}
		}
		return d;
	}
}
