/*
 * Carries one timestamped reading that adds a list of x/y coordinates and a location timestamp to
 * the inherited reading fields. It renders the reading as an HTML fragment. addCoordonnees builds
 * the list point by point, and toHtml needs dateHeureLoc to be set before it is called.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.DonneesSaleuse;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalisationDonneesSaleuse extends DonneesSaleuse {
	private static final long serialVersionUID = -5191820811357434831L;
	
	private List<Coordonnees> coordonnees;
	private Timestamp dateHeureLoc;

	public Timestamp getDateHeureLoc() {
		return dateHeureLoc;
	}
	public void setDateHeureLoc(Timestamp dateHeureLoc) {
		this.dateHeureLoc = dateHeureLoc;
	}
	
	public List<Coordonnees> getCoordonnees() {
		return coordonnees;
	}
	public void setCoordonnees(List<Coordonnees> coordonnees) {
		this.coordonnees = coordonnees;
	}

	/**
	 * Creates the list on the first call, so getCoordonnees returns null until a point is added or
	 * a list is set. A list passed to setCoordonnees is appended to directly, not copied.
	 */
	public void addCoordonnees(double x, double y) {
		if(this.coordonnees == null){
			this.coordonnees = new ArrayList<Coordonnees>();
		}
		Coordonnees coord = new Coordonnees();
		coord.setX(x);
		coord.setY(y);
		this.coordonnees.add(coord);
	}
	
	/**
	 * Retourne une description du VH 
	 */
	public String toHtml() {
		String retour = "";

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		
		// dateHeureLoc must be set, because a null value fails at getTime(). The output always
		// starts with a bold line in day/month/year hour:minute form.
		retour += "<b>" + sdf.format(new Date(this.dateHeureLoc.getTime())) + "</b><br />";
		
		// -1000 marks an inherited value as absent. Each measured line below is written only when
		// its value differs from -1000, so an absent measure leaves no line at all.
		if(this.debitSel != -1000) {
			retour += "Débit Sel : " + debitSel + "g/m²<br />";
		} 
		if(this.debitSaumure != -1000)
			retour += "Débit Saumure : " + debitSaumure + "%<br />";
		if(this.largeurTravail != -1000)
			retour += "Largeur de travail : " + largeurTravail + "m<br />";
		// The blade line is always present: lameBaissee 1 gives Oui, and any other value gives
		// Non.
		if(this.lameBaissee == 1)
			retour += "Lame baissée : Oui<br />";
		else
			retour += "Lame baissée : Non<br />";
		if(this.temperatureAir != -1000)
			retour += "Température air : " + temperatureAir + "°C<br />";
		if(this.temperatureSol != -1000)
			retour += "Température sol : " + temperatureSol + "°C<br />";
		if(this.tauxHumidite != -1000)
			retour += "Taux humidité : " + tauxHumidite + "%<br />";
		if(this.temperaturePointRose != -1000)
			retour += "Température point de rosé : " + temperaturePointRose + "°C<br />";

		return retour;
	}
}
