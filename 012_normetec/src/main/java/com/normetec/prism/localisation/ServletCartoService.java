/*
 * Fetches a road localisation for a point from an HTTP servlet and turns the reply into a
 * LocalisationPr; the other members are the ICartoServiceData overrides. localisationPr reads the
 * vehicle code, road zone and servlet base URL from ConfigurationFactory, then sends x and y as a
 * GET query. It reads a single reply line, splits it on '$' into key=value fields and copies axe,
 * pr and abscissepr into the result. A missing route, a reply other than ok or a negative PR ends
 * the call with a RuntimeException.
 */
package com.normetec.prism.localisation;

import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.LocalisationPr;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.data.ICartoService.LocalisationException;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.localisation.Localisation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class ServletCartoService implements ICartoServiceData {

	/**
	 * Throws RuntimeException for fewer than three reply fields, a retour other than ok, or a
	 * negative pr; a non-numeric pr or abscissepr raises NumberFormatException from parseInt.
	 */
	private LocalisationPr localisationPr(double x, double y)throws Exception {
		// The capacity of 5 matches the five parameters added below.
		List<NameValuePair> params = new ArrayList<NameValuePair>(5);
		params.add(new BasicNameValuePair("type", "localisation"));
		params.add(new BasicNameValuePair("codevehicule", ConfigurationFactory
				.getInstance().get("cartoservice.servlet.vehicule")));
		params.add(new BasicNameValuePair("zoneroutiere", ConfigurationFactory
				.getInstance().get("cartoservice.servlet.zr")));
		// Concatenation uses Double.toString, so 2.5 is sent as "2.5" and values of 1e7 or more
		// are sent in exponent form such as "1.0E7".
		params.add(new BasicNameValuePair("x", x + ""));
		params.add(new BasicNameValuePair("y", y + ""));
		// Gives form-urlencoded pairs joined by '&', for example
		// type=localisation&codevehicule=...&x=2.5&y=...
		String paramString = URLEncodedUtils.format(params, "utf-8");
		// The configured base URL is used as is, with "?" and the query appended, so it is
		// expected to have no query of its own.
		String url = ConfigurationFactory.getInstance().get(
				"cartoservice.servlet.url")
				+ "?" + paramString;
		Log.debug("url localisation : " + url);

		URL connectURL = new URL(url);
		HttpURLConnection conn;
		conn = (HttpURLConnection) connectURL.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(false);
		conn.setUseCaches(false);
		conn.setRequestMethod("GET");
		conn.connect();

		String ligne;
		// Only the first line of the body is read, and anything after it is ignored.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				conn.getInputStream()))) {
			ligne = reader.readLine();
		} finally {
			conn.disconnect();
		}

		// An empty body gives a null line, which becomes "" and splits into one element, so it
		// fails the check below; "retour=ok$axe=A1$pr=12$abscissepr=350" splits into four fields.
		String[] reponse = (ligne == null ? "" : ligne).split("\\$");
		// Only the field count is checked here, so a reply of three or more fields that has no
		// retour key is still parsed.
		if (reponse.length < 3) {
			throw new RuntimeException("pas de route trouvé");
		}
		LocalisationPr retour = new LocalisationPr();
		for (String element : reponse) {
			// With the -1 limit, trailing empty strings are kept, so "axe=" gives ["axe", ""] and
			// sets an empty axe.
			String[] clevaleur = element.split("=", -1);
			if (clevaleur[0].equals("retour")) {
				// The comparison is exact and case-sensitive, and it throws wherever retour
				// appears, even after other fields have been copied.
				if (!"ok".equals(clevaleur[1])) {
					throw new RuntimeException("pas de route trouvé");
				}
			} else if (clevaleur[0].equals("commune")) {
				// ignoré
			} else if (clevaleur[0].equals("axe")) {
				retour.setAxe(clevaleur[1]);
			} else if (clevaleur[0].equals("departementpr")) {
				// ignoré
			} else if (clevaleur[0].equals("pr")) {
				// "pr=12" gives 12; zero is accepted, and only negative values are rejected.
				int pr = Integer.parseInt(clevaleur[1]);
				if (pr < 0) {
					throw new RuntimeException("PR invalide");
				}
				retour.setPr(pr);

			} else if (clevaleur[0].equals("abscissepr")) {
				// Unlike pr, abscissepr has no sign check.
				retour.setAbscisse(Integer.parseInt(clevaleur[1]));
			}
		}

		// Any field missing from the reply keeps the default value of LocalisationPr.
		return retour;
	}
	
	@Override
	public void setDebut(ValeurChampLocalisation localisation, double lat,
			double lon) throws LocalisationException {

	}

	@Override
	public void setFin(ValeurChampLocalisation localisation, double lat,
			double lon) throws LocalisationException {

	}

	@Override
	public void inverserSens(ValeurChampLocalisation localisation)
			throws LocalisationException {

	}

	@Override
	public void setPrDebut(ValeurChampLocalisation localisation,
			LocalisationPr prDebut) throws LocalisationException {

	}

	@Override
	public void setPrFin(ValeurChampLocalisation localisation,
			LocalisationPr prFin) throws LocalisationException {

	}

	@Override
	public CartoLocalisationVH getCarto() {
		return null;
	}

	@Override
	public Localisation getLocalisationAtPoint(double x, double y,
			boolean convertirUtm) throws Exception {
		return null;
	}

	@Override
	public void localisation(ValeurChampLocalisation localisation)
			throws LocalisationException {

	}

	@Override
	public LocalisationPr getLocalisation(double lat, double lon)
			throws Exception {
		return null;
	}

	@Override
	public Vector<String> getListeDepartement() {
		return null;
	}

	@Override
	public Vector getListeAxe() {
		return null;
	}

	@Override
	public Vector getListePR(String axe) {
		return null;
	}

	@Override
	public Double[] getPrBounds(String axe, String pr) {
		return null;
	}

	@Override
	public Vector getListeAdresse(String commune) {
		return null;
	}

	@Override
	public String[] getListeCommune() {
		return null;
	}

	@Override
	public Double[] getCommuneBounds(String commune) {
		return null;
	}

	@Override
	public Double[] getAdresseBounds(String commune, String adresse) {
		return null;
	}

	@Override
	public Double[] geBoundsNumero(String commune, String adresse,
			String numero) {
		return null;
	}

	@Override
	public Vector<String> getListeNumero(String commune,String adresse) {
		return null;
	}

	@Override
	public Double[] getNumeroBounds(String commune, String adresse,
			String numero) {
		return null;
	}

	@Override
	public Double[] getPrBounds(String dpt, String axe,
			String pr) {
		return null;
	}

	@Override
	public Vector getListePR(String commune, String axe) {
		return null;
	}
	@Override
	public ValeurChampLocalisation localisation(Troncon t, boolean forcePr)throws LocalisationException {
		return null;
		
	}

	@Override
	public ValeurChampLocalisation localisation(Troncon t) throws LocalisationException{
		return null;
	}

	@Override
	public void setDebut(PrESVHBean prESVH, double lat, double lon)throws LocalisationException {
		
	}

	@Override
	public void setFin(PrESVHBean prESVH, double lat, double lon)
			throws LocalisationException {
		
	}

	@Override
	public void localisation(PrESVHBean prESVH)throws LocalisationException {
		
	}

	@Override
	public List<List<double[]>> localisation(String axe,
			String dptd, String prd, double abd,
			String dptf, String prf, double abf) {
		return null;
	}

	@Override
	public ArrayList<Commune> getCommunes() {
		return null;
	}
}
