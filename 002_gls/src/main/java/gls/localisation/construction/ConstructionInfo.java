/*
 * Holds what is known about one localised construction: its point geometry, the AlertC and PR
 * localisants at its start and end, its length, and a string-keyed map of other values. Fields
 * that have their own member (points, localisants, length) are set and read directly. The other
 * values go through setValeur/getValeur, and the CHAMP_ constants are the keys. The setInfo
 * methods fill two related keys at once from an Enregistrement record. A null record clears both
 * keys.
 */
package gls.localisation.construction;

import symelin.Enregistrement;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.pr.LocalisantPr;

import java.util.HashMap;
import java.util.Vector;

public class ConstructionInfo
{
    // Champs des valeurs de la construction
    public static final String CHAMP_DERNIER_POSITIONNEMENT = "dernierPositionnement";
    /**
     * Keys ending in 2 hold the same kind of value as their primary key, but they are filled from
     * a second commune record.
     */
    public static final String CHAMP_COMMUNE_PRIMAIRE = "commune";
    public static final String CHAMP_COMMUNE_SECONDAIRE = "commune2";
    public static final String CHAMP_DEPARTEMENT_PRIMAIRE = "departement";
    public static final String CHAMP_DEPARTEMENT_SECONDAIRE = "departement2";
    public static final String CHAMP_POSITIONNEMENT_PR_DEBUT = "positionPrDebut";
    public static final String CHAMP_POSITIONNEMENT_PR_FIN = "positionPrFin";
    public static final String CHAMP_POSITIONNEMENT_ALERTC_DEBUT = "positionAlertcDebut";
    public static final String CHAMP_POSITIONNEMENT_ALERTC_FIN = "positionAlertcFin";
    public static final String CHAMP_CEI = "cei";
    public static final String CHAMP_DISTRICT = "district";
	/**
	 * Only some keys have typed accessors in this class, the address keys among those without.
	 * Values under keys without accessors are read and written only through getValeur/setValeur.
	 */
	public static final String CHAMP_ADRESSE_DEBUT = "adresseDebut";
	public static final String CHAMP_ADRESSE_FIN = "adresseFin";

	// Propriete de la construction
    private Vector<GeoPoint> listePoints;

    /**
     * The start and end localisants are independent pairs; nothing here checks that a start is set
     * together with its end.
     */
    private LocalisantAlertc alertcDebut;
    private LocalisantAlertc alertcFin;

    private LocalisantPr prDebut;
    private LocalisantPr prFin;
    
    /**
     * Stays at 0.0 until setLongueur is called; nothing in this class derives it from listePoints.
     */
    private double longueur;

    // Proprietes d'ordre general
    private HashMap<String, Object> valeurs = new HashMap<String, Object>();

    public ConstructionInfo()
    {}

    /**
     * Keeps the caller's Vector itself, so later changes the caller makes to it show through
     * getListePoints.
     */
    public void setListePoints( Vector<GeoPoint> vecteurPoints )
    {
        this.listePoints = vecteurPoints;
    }

    public void setAlertcDebut( LocalisantAlertc alertc )
    {
        this.alertcDebut = alertc;
    }

    public void setAlertcFin( LocalisantAlertc alertc )
    {
        this.alertcFin = alertc;
    }

    public void setPrDebut( LocalisantPr prDebut )
    {
        this.prDebut = prDebut;
    }

    public void setPrFin( LocalisantPr prFin )
    {
        this.prFin = prFin;
    }

    public Vector<GeoPoint> getListePoints()
    {
        return this.listePoints;
    }

    public LocalisantAlertc getAlertcDebut()
    {
        return this.alertcDebut;
    }

    public LocalisantAlertc getAlertcFin()
    {
        return this.alertcFin;
    }

    public LocalisantPr getPrDebut()
    {
        return this.prDebut;
    }

    public LocalisantPr getPrFin()
    {
        return this.prFin;
    }

    /**
     * The last positioning is kept in the value map under CHAMP_DERNIER_POSITIONNEMENT rather than
     * in a field. A non-GeoPositionnement stored there with setValeur makes this cast throw.
     */
    public GeoPositionnement getDernierPositionnement()
    {
        return (GeoPositionnement) getValeur( CHAMP_DERNIER_POSITIONNEMENT );
    }

    public void setDernierPositionnement( GeoPositionnement dernierPositionnement )
    {
        setValeur( CHAMP_DERNIER_POSITIONNEMENT, dernierPositionnement );
    }

    public double getLongueur() {
		return longueur;
	}

	public void setLongueur(double longueur) {
		this.longueur = longueur;
	}

	/**
	 * Returns null both for a key never set and for a key explicitly set to null, so callers
	 * cannot tell the two apart.
	 */
	public Object getValeur( String champ )
    {
        return valeurs.get( champ );
    }

    /**
     * A key that is set again replaces its earlier value, and HashMap also accepts a null value.
     */
    public void setValeur( String champ, Object valeur )
    {
        valeurs.put( champ, valeur );
    }

    public void setDistrict( String district )
    {
        setValeur( CHAMP_DISTRICT, district );
    }

    public void setCei( String cei )
    {
        setValeur( CHAMP_CEI, cei );
    }

    public void setCommune( String commune )
    {
        setValeur( CHAMP_COMMUNE_PRIMAIRE, commune );
    }

    /**
     * Takes the commune from column 0 of the record and the department from column 3, so both keys
     * always change together.
     */
    public void setInfoCommune( Enregistrement commune )
    {
        if( commune != null )
        {
            setValeur( CHAMP_COMMUNE_PRIMAIRE, commune.getValeur( 0 ) );
            setValeur( CHAMP_DEPARTEMENT_PRIMAIRE, commune.getValeur( 3 ) );
        }
        else
        {
            // Explicit nulls clear any values left by an earlier call, so a missing commune record
            // never leaves a stale department behind.
            setValeur( CHAMP_COMMUNE_PRIMAIRE, null );
            setValeur( CHAMP_DEPARTEMENT_PRIMAIRE, null );

        }
    }

    public void setInfoCommuneSecondaire( Enregistrement commune )
    {
        if( commune != null )
        {
            setValeur( CHAMP_COMMUNE_SECONDAIRE, commune.getValeur( 0 ) );
            setValeur( CHAMP_DEPARTEMENT_SECONDAIRE, commune.getValeur( 3 ) );
        }
        else
        {
            setValeur( CHAMP_COMMUNE_SECONDAIRE, null );
            setValeur( CHAMP_DEPARTEMENT_SECONDAIRE, null );

        }
    }

    /**
     * Here the column order is swapped relative to the constant names: column 1 fills the cei and
     * column 0 fills the district.
     */
    public void setInfoDIR( Enregistrement tronconDIR )
    {
        if( tronconDIR != null )
        {
            setValeur( CHAMP_CEI, tronconDIR.getValeur( 1 ) );
            setValeur( CHAMP_DISTRICT, tronconDIR.getValeur( 0 ) );
        }
        else
        {
            setValeur( CHAMP_CEI, null );
            setValeur( CHAMP_DISTRICT, null );
        }
    }

    /**
     * Like the other typed getters, this casts to String. It fails if a different type was put
     * under the same key through setValeur.
     */
    public String getCommune()
    {
        return (String) getValeur( CHAMP_COMMUNE_PRIMAIRE );
    }

    public String getCei()
    {
        return (String) getValeur( CHAMP_CEI );
    }

    public String getDistrict()
    {
        return (String) getValeur( CHAMP_DISTRICT );
    }
}
