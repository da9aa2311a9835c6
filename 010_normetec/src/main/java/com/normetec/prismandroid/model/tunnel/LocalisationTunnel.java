/*
 * Groups a point, a tunnel and a tube into one location and renders it as text once all three are
 * set with usable ids.
 */
package com.normetec.prismandroid.model.tunnel;

public class LocalisationTunnel {

	private PointParticulier point;
	private Tunnel tunnel;
	private Tube tube;
	public static final String LOC_DEFAUT_TUNNEL="tunnel";

	public PointParticulier getPoint() {
		return point;
	}

	public void setPoint(final PointParticulier point) {
		this.point = point;
	}

	public Tunnel getTunnel() {
		return tunnel;
	}

	public void setTunnel(final Tunnel tunnel) {
		this.tunnel = tunnel;
	}

	public Tube getTube() {
		return tube;
	}

	public void setTube(final Tube tube) {
		this.tube = tube;
	}

	/**
	 * False if any part is null or has id -1, so all three must be present with ids other than -1.
	 */
	public boolean estValide(){
		if (point==null||tunnel==null||tube==null) return false;
		if (point.getId()==-1|| tunnel.getId()==-1||tube.getId()==-1 ) return false;
		return true;
	}
	
	@Override
	public String toString() {
		// When valid, gives the tunnel, tube and point labels joined by single spaces; otherwise
		// the text "tunnel".
		if( this.estValide()){
			return tunnel.getLibelle()+" "+tube.getLibelle()+" "+point.getLibelle();
		}else{
			return LOC_DEFAUT_TUNNEL;
		}
		
	}

}
