/*
 * Holds a timestamp and a list of coordinate pairs; the list stays null until setCoordonnees or
 * the first addCoordonnees call.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class Localisation {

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
		 * Creates the list on the first call, so a fresh instance returns null from
		 * getCoordonnees. Each call appends one new point and keeps duplicates.
		 */
		public void addCoordonnees(double x, double y) {
        	if(this.coordonnees == null){
        		this.coordonnees = new ArrayList<>();
        	}
        	Coordonnees coord = new Coordonnees();
    		coord.setX(x);
    		coord.setY(y);
    		this.coordonnees.add(coord);
		}
}
