/*
 * Declares map localisation operations on a ValeurChampLocalisation or a PrESVHBean: setting a
 * start or an end from map coordinates or a LocalisationPr, reversing direction, and resolving a
 * Troncon or a point. It also lists axes, PRs, communes, addresses and numbers, and returns
 * Double[] bounds for them. Localisation failures come through the nested checked
 * LocalisationException, which carries an i18n message key.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.LocalisationPr;
import com.normetec.prismcentral.beans.PrESVHBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public interface ICartoService {

	/**
	 * The no-argument constructor leaves erreurI18n null, so callers reading getErreurI18n must
	 * allow for null.
	 */
	public static class LocalisationException extends Exception {

		private static final long serialVersionUID = 1L;
		/** Cle i18n du message d'erreur de localisation */
		private String erreurI18n;

		/**
		 * Keeps the cause; the message is built from the cause by Throwable(Throwable), not from
		 * the key.
		 */
		public LocalisationException(Throwable throwable, String erreurI18n) {
			super(throwable);
			this.erreurI18n = erreurI18n;
		}

		/**
		 * Also passes the key to super as the message, so getMessage returns the same string as
		 * getErreurI18n.
		 */
		public LocalisationException(String erreurI18n) {
			super(erreurI18n);
			this.erreurI18n = erreurI18n;
		}

		public LocalisationException() {
			super();
		}

		/**
		 * @return the erreurI18n
		 */
		public String getErreurI18n() {
			return erreurI18n;
		}

		/**
		 * @param erreurI18n
		 *            the erreurI18n to set
		 */
		public void setErreurI18n(String erreurI18n) {
			this.erreurI18n = erreurI18n;
		}

	}

	void setDebut(ValeurChampLocalisation valeurChamp, double x, double y) throws LocalisationException;

	void setFin(ValeurChampLocalisation valeurChamp, double x, double y) throws LocalisationException;

	void inverserSens(ValeurChampLocalisation valeurChamp) throws LocalisationException;

	void setDebut(PrESVHBean prESVH, double mouseMapCoordX, double mouseMapCoordY) throws LocalisationException;

	void setFin(PrESVHBean prESVH, double mouseMapCoordX, double mouseMapCoordY) throws LocalisationException;

	void setPrDebut(ValeurChampLocalisation valeurChamp, LocalisationPr localisationAbscPr) throws LocalisationException;

	void setPrFin(ValeurChampLocalisation valeurChamp, LocalisationPr localisationAbscPr) throws LocalisationException;

	void localisation(ValeurChampLocalisation valeurChamp) throws LocalisationException;

	ValeurChampLocalisation localisation(Troncon troncon, boolean virtuelle) throws LocalisationException;

	void localisation(PrESVHBean bean) throws LocalisationException;
	
	Vector<String> getListeAxe();

	Vector<String> getListePR(String axe);

	Vector<String> getListeAdresse(String commune);

	String[] getListeCommune();

	Double[] getCommuneBounds(String commune);

	Double[] getAdresseBounds(final String commune, final String codeAdresse);

	Double[] geBoundsNumero(final String commune, final String codeAdresse, final String numero);

	Vector<String> getListeNumero(String commune, String adresse);

	Double[] getNumeroBounds(final String commune, final String codeAdresse, final String numero);

	Double[] getPrBounds(String axe, String pr);

	Double[] getPrBounds(String axe, String prDebut, String prFin);

	ArrayList<Commune> getCommunes();
	
	ValeurChampLocalisation localisation(Troncon troncon) throws ICartoService.LocalisationException;

	/**
	 * Declares both LocalisationException and plain Exception, so callers must handle any checked
	 * exception, not only localisation failures.
	 */
	LocalisationPr getLocalisation(double x, double y) throws ICartoService.LocalisationException, Exception;

    public Vector<String> getListeDepartement();

	List<List<double[]>> localisation(String axe, String pr, String pr2, double decDebut, String communeCode, String codePostal,double decFin) throws LocalisationException;

	/**
	 * Overload with a department code placed before the axe; it returns a raw Vector, so the
	 * element type is not checked at compile time.
	 */
	Vector getListePR(String depCode, String axe);
}
