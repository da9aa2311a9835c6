/*
 * Declares the mapping lookups that callers use to place a localisation and to fill selection
 * lists. The set, invert and localisation methods change the given ValeurChampLocalisation and
 * report failures through LocalisationException. The list and bounds methods return axes, PR,
 * communes, streets, numbers and boundary arrays.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.LocalisationPr;

import java.util.ArrayList;
import java.util.Vector;

public interface ICartoService {
	/**
	 * Carries a key kept apart from the exception message, readable through getErreurI18n.
	 */
	static class LocalisationException extends Exception{

		private static final long serialVersionUID = 1L;
		private String erreurI18n;
		
		/**
		 * The message comes from Exception(Throwable), which uses the cause's toString when the
		 * cause is not null, while the key is kept separately.
		 */
		public LocalisationException(Throwable cause, String erreurI18n) {
			super(cause);
			this.erreurI18n = erreurI18n;
		}

		/**
		 * Here the key also serves as the exception message, so getMessage and getErreurI18n
		 * return the same text.
		 */
		public LocalisationException(String erreurI18n) {
			super(erreurI18n);
			this.erreurI18n = erreurI18n;
		}

		/**
		 * Leaves both the message and erreurI18n null unless setErreurI18n is called later.
		 */
		public LocalisationException() {
			super();
		}

		public String getErreurI18n() {
			return erreurI18n;
		}

		public void setErreurI18n(String erreurI18n) {
			this.erreurI18n = erreurI18n;
		}
		
	}
	
	public void setDebut(ValeurChampLocalisation localisation, double distance, double direction) throws LocalisationException;

	public void setFin(ValeurChampLocalisation localisation, double distance, double direction) throws LocalisationException;

	public void inverserSens(ValeurChampLocalisation localisation) throws LocalisationException;

	public void setPrDebut(ValeurChampLocalisation localisation, LocalisationPr loc) throws LocalisationException;

	public void setPrFin(ValeurChampLocalisation localisation, LocalisationPr loc) throws LocalisationException;

	void localisation(ValeurChampLocalisation localisation) throws LocalisationException;

	public Vector<String> getListeAxe();

	public Vector<String> getListePR(String axeDebut);

	public Vector<String> getListeAdresse(String ville);

	public String[] getListeCommune();

	public Double[] getCommuneBounds(String selectedCommune);

	public Double[] getAdresseBounds(String codeInsee, String selectedAdresse);
	
	public Double[] geBoundsNumero(String commune, String rue, String numero);

	public Vector<String> getListeNumero(String commune, String rue);
	
	public Double[] getNumeroBounds(String commune, String rue,String numero);
	
	public Double[] getPrBounds(String axeSelected, String valeur);
	
	public ArrayList<Commune> getCommunes();
	
}
