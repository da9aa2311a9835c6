/*
 * Carries the result of a distance computation: an integer length, a direction code and the
 * polyline of points that were walked. The Distance methods build it by adding partial lengths,
 * troncon lengths and point lists in travel order. A distance of -1 serves as the "no result"
 * marker that estNulle tests.
 */
package gls.localisation.distance;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPoints;
import gls.localisation.InfoTroncon;

public class DistanceInfo
{
	/**
	 * Kept as an int, so each double added is truncated toward zero before it is summed.
	 */
	private int distance;
	private String positionnement;
	private GeoPoints points;

	public DistanceInfo()
	{
		// The no-argument form yields -1, which makes estNulle true; DistanceInfo(0) is the
		// starting point for sums.
		this( -1, null, new GeoPoints() );
	}

	public DistanceInfo( int distance )
	{
		this( distance, null, new GeoPoints() );
	}

	public DistanceInfo( int distance, String positionnement )
	{
		this( distance, positionnement, new GeoPoints() );
	}

	public DistanceInfo( int distance, String positionnement, GeoPoints points )
	{
		this.distance = distance;
		this.positionnement = positionnement;
		this.points = points;
	}

	public void setDistance( int distance )
	{
		this.distance = distance;
	}

	public void setDistance( double distance )
	{
		// The cast truncates toward zero, e.g. 75.9 gives 75, and the division by 1 leaves the
		// value unchanged.
		this.distance = ((int) distance) / (1);
	}

	public void setPositionnement( String positionnement )
	{
		this.positionnement = positionnement;
	}

	public int getDistance()
	{
		return this.distance;
	}

	public String getPositionnement()
	{
		return this.positionnement;
	}

	public GeoPoints getPoints()
	{
		return this.points;
	}

	public void setPoints( GeoPoints geoPoints )
	{
		this.points = geoPoints;
	}

	public void ajouterDistance( double distance )
	{
		// Truncation happens on each call, so adding 12.7 and then 3.6 gives 15, while adding
		// their sum of 16.3 once gives 16.
		ajouterDistance( (int) distance );
	}

	public void ajouterDistance( int distance )
	{
		this.distance += distance;
	}

	public void enleverDistance( int distance )
	{
		this.distance -= distance;
	}

	/**
	 * Merges another result: its distance and points are appended, while the positionnement code
	 * here is left unchanged.
	 */
	public void ajouterDistance( DistanceInfo distance )
	{
		this.distance += distance.getDistance();
		ajouterPoints( distance.getPoints() );
	}

	/**
	 * Used when a troncon is walked against its point order, so its points are appended reversed
	 * to keep the polyline continuous.
	 */
	public void ajouterTronconInverse( InfoTroncon troncon )
	{
		ajouterDistance( troncon.getLongueur() );
		ajouterPointsInverse( troncon.getPoints() );
	}

	public void ajouterTroncon( InfoTroncon troncon )
	{
		ajouterDistance( troncon.getLongueur() );
		ajouterPoints( troncon.getPoints() );
	}

	public void ajouterPoint( Object point )
	{
		this.points.ajouter( point );
	}

	public void ajouterPoint( GeoPoint point )
	{
		this.points.ajouter( point );
	}

	public void ajouterPoints( GeoPoints points )
	{
		this.points.ajouter( points );
	}

	public void ajouterPointsInverse( GeoPoints points )
	{
		this.points.ajouterInverse( points );
	}

	public boolean estNulle()
	{
		// Only the exact -1 marker counts as null. A distance of 0 or any other negative value
		// does not.
		if( distance == -1 )
		{
			return true;
		}

		return false;
	}
}
