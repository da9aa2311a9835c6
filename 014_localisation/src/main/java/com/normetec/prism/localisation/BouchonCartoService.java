/*
 * Fills localisation values with fixed road references and fixed coordinates, whatever latitude
 * and longitude are passed in. setDebut writes a start on axis D1 at PR 1 and absolute position
 * 10, with a one-point geometry, and resets the end fields. setFin then writes the same PR and
 * position as the end, with a three-point geometry. Calling setDebut and then setFin on the same
 * value therefore always yields the same short segment. Every other method does nothing or returns
 * null.
 */
package com.normetec.prism.localisation;

import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.LocalisationPr;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.data.ICartoService;

import gls.localisation.Localisation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The warnings are suppressed because several list methods return raw Vector types.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class BouchonCartoService implements ICartoServiceData {
	private static final String AXE = "D1";
	private static final int PR = 1;
	private static final int ABS = 220;
	// Three-point geometry that setFin gives to the value; its first point matches the single
	// point in xp and yp.
	float[] x = new float[] { -0.5f, 0.1f, 0.5f };
	float[] y = new float[] { (float) 44.8, (float) 45.5, (float) 44.3 };
	// One-point geometry that setDebut gives to the value, so a value with only a start has a
	// single point.
	float[] xp = new float[] { -0.5f };
	float[] yp = new float[] { (float) 44.8 };

	// Both coordinates are ignored, and the values written are the same on every call.
	public void setDebut(ValeurChampLocalisation valeur, double lat, double lon)
			throws ICartoService.LocalisationException {
		valeur.setAxe(AXE);
		valeur.setDeptDebut(null);
		valeur.setPrDebut(PR);
		valeur.setAbsPrDebut(10);
		valeur.setDeptFin(null);
		// The value -1 for the end PR and its position leaves the end unset until setFin is
		// called.
		valeur.setPrFin(-1);
		valeur.setAbsPrFin(-1);
		valeur.setX(xp);
		valeur.setY(yp);
	}

	// Axis and start fields are left untouched, so a value that never went through setDebut keeps
	// whatever axis it already had.
	public void setFin(ValeurChampLocalisation valeur, double lat, double lon)
			throws ICartoService.LocalisationException {
		valeur.setDeptFin(null);
		valeur.setPrFin(PR);
		valeur.setAbsPrFin(10);
		valeur.setX(x);
		valeur.setY(y);
	}

	// These methods accept the value and change nothing.
	public void inverserSens(ValeurChampLocalisation valeur) throws ICartoService.LocalisationException {
	}

	public void setPrDebut(ValeurChampLocalisation valeur, LocalisationPr loc)
			throws ICartoService.LocalisationException {
	}

	public void setPrFin(ValeurChampLocalisation valeur, LocalisationPr loc)
			throws ICartoService.LocalisationException {
	}

	// Callers get null here, so any code that uses the result must check for it.
	@Override
	public CartoLocalisationVH getCarto() {
		return null;
	}

	@Override
	public Localisation getLocalisationAtPoint(double xg, double yg, boolean convertUtm) {
		return null;
	}

	public void localisation(ValeurChampLocalisation valeur) throws ICartoService.LocalisationException {
	}

	// The list and bounds queries below return null rather than empty collections, so a caller
	// that iterates over them needs a null check.
	public Vector getListeAxe() {
		return null;
	}

	public Vector getListePR(String axe) {
		return null;
	}

	public Vector getListeAdresse(String codeInsee) {
		return null;
	}

	public String[] getListeCommune() {
		return null;
	}

	public Double[] getCommuneBounds(String codeInsee) {
		return null;
	}

	public Double[] getAdresseBounds(String codeInsee, String nomAdresse) {
		return null;
	}

	public Double[] geBoundsNumero(String codeInsee, String nomAdresse, String numero) {
		return null;
	}

	public Vector<String> getListeNumero(String codeInsee, String nomAdresse) {
		return null;
	}

	public Double[] getNumeroBounds(String codeInsee, String nomAdresse, String numero) {
		return null;
	}

	public Double[] getPrBounds(String axe, String pr) {
		return null;
	}

	public ArrayList<Commune> getCommunes() {
		return null;
	}

	// Every localisation overload that returns a result gives null, even when forcePr is passed.
	public ValeurChampLocalisation localisation(Troncon troncon) throws ICartoService.LocalisationException {
		return null;
	}

	public void setDebut(PrESVHBean prDTO, double lat, double lon) throws ICartoService.LocalisationException {
	}

	public void setFin(PrESVHBean prDTO, double lat, double lon) throws ICartoService.LocalisationException {
	}

	public void localisation(PrESVHBean prDTO) throws ICartoService.LocalisationException {
	}

	public LocalisationPr getLocalisation(double lat, double lon) throws ICartoService.LocalisationException, Exception {
		return null;
	}

	public Vector<String> getListeDepartement() {
		return null;
	}

	public Double[] getPrBounds(String dept, String axe, String pr) {
		return null;
	}

	public List<List<double[]>> localisation(String axe, String dept1, String pr1, double abs1, String dept2, String pr2,
			double abs2) throws ICartoService.LocalisationException {
		return null;
	}

	public Vector getListePR(String commune, String axe) {
		return null;
	}

	public ValeurChampLocalisation localisation(Troncon troncon, boolean forcePr)
			throws ICartoService.LocalisationException {
		return null;
	}
}
