/*
 * Queries a remote cartography servlet over HTTP GET to turn an x/y point into a road localisation
 * (axis, PR and abscissa) by parsing a one-line key=value reply. The query parameters combine the
 * fixed type "localisation", a vehicle code and road zone read from configuration, and the
 * coordinates. The servlet base URL also comes from configuration. The interface methods below
 * have empty bodies or return null, so none of them reaches the servlet.
 */
package com.normetec.prism.localisation;

import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.LocalisationPr;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.data.ICartoService;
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
	 * Builds the request, reads only the first response line and fills a LocalisationPr from it.
	 * Any parse or validation problem reaches the caller as an exception, and the connection is
	 * closed on every path.
	 */
	private LocalisationPr localisationPr(double x, double y) throws Exception {

			// creation des paramètres de l'url
			List<NameValuePair> params = new ArrayList<NameValuePair>(5);
			params.add(new BasicNameValuePair("type", "localisation"));
			params.add(new BasicNameValuePair("codevehicule", ConfigurationFactory.getInstance().get("cartoservice.servlet.vehicule")));
			params.add(new BasicNameValuePair("zoneroutiere", ConfigurationFactory.getInstance().get("cartoservice.servlet.zr")));
			// Concatenation uses Double.toString, so 2.5 becomes "2.5" but 1.0E7 is sent in
			// scientific notation as "1.0E7".
			params.add(new BasicNameValuePair("x", ""+x));
			params.add(new BasicNameValuePair("y", ""+y));

			// transformation de la liste de paramètre en une chaine string qui sera utilisée dans l'url
			String p = URLEncodedUtils.format(params, "utf-8");
			// URLEncodedUtils.format has already percent-encoded each name and value as form data,
			// so only the "?" separator is added to the configured base URL.
			String finalUrl = ConfigurationFactory.getInstance().get("cartoservice.servlet.url") + "?" + p;
			Log.debug("url localisation : " + finalUrl);
			URL connectURL = new URL(finalUrl); 

		    // The cast holds for http and https URLs, and GET with caching disabled asks for a
		    // fresh reply on each call.
		    HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();
		    
		    // configuration de l'url
		    conn.setDoInput(true);
		    conn.setDoOutput(false);
		    conn.setUseCaches(false);
		    conn.setRequestMethod("GET");
		    conn.connect();
		    // Declared outside the try so the finally block can close it; it stays null when
		    // getInputStream throws, for example on an HTTP error status.
		    BufferedReader br = null;
		    try {
		    
		    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		    
		    // récupération de la réponse
		    String ligne = br.readLine();
		    // A null first line (an empty body) becomes "", which splits into one element and so
		    // fails the length check below.
		    String[] reponse = (ligne == null ? "" : ligne).split("\\$");
		    
		    // si la réponse contient trop peu d'élément, on considère qu'il y a une erreur
		    if(reponse.length < 3)
		    	throw new RuntimeException("pas de route trouvé");
		    
		    // décomposition de la réponse
		    LocalisationPr retour = new LocalisationPr();
		    
		    // Entries are handled in reply order, e.g. "retour=ok$axe=A1$pr=12$abscissepr=350"
		    // yields axe "A1", PR 12 and abscissa 350. Keys not listed here are skipped.
		    for(String str: reponse){
		    	// récupération de la clef et de la valeur
		    	String[] clevaleur = str.split("="); 
		    	
		    	// The status entry is checked wherever it appears, so a non-ok status throws even
		    	// if axis or PR fields were already stored.
		    	if(clevaleur[0].equals("retour")){
		    		// status de retour
		    		if(!"ok".equals(clevaleur[1]))
		    			throw new RuntimeException("pas de route trouvé");
		    		
		    	}else if(clevaleur[0].equals("commune")){
		    		// code insee, non utilisé
		    	}else if(clevaleur[0].equals("axe")){
		    		// axe
		    		retour.setAxe(clevaleur[1]);
		    	}else if(clevaleur[0].equals("departementpr")){
		    		// code département, non utilisé
		    	}else if(clevaleur[0].equals("pr")){
		    		// PR
		    		int pr = Integer.parseInt(clevaleur[1]);
		    		
		    		// A non-numeric PR throws NumberFormatException from parseInt before this
		    		// range check, and zero is accepted.
		    		if(pr < 0)
		    			throw new RuntimeException("PR invalide");
		    		
		    		retour.setPr(Integer.parseInt(clevaleur[1]));
		    	}else if(clevaleur[0].equals("abscissepr")){
		    		// abscisse du PR
		    		retour.setAbscisse(Integer.parseInt(clevaleur[1]));
		    	}
		    	
		    }

		return retour;
		    } finally {
		    	// Runs after a successful return as well as after any exception, releasing the
		    	// connection before the reader.
		    	conn.disconnect();
		    	if(br != null)
		    		br.close();
		    }
	}
	@Override
	public void setDebut(ValeurChampLocalisation localisation, double x, double y) throws ICartoService.LocalisationException {

	}

	@Override
	public void setFin(ValeurChampLocalisation localisation, double x, double y) throws ICartoService.LocalisationException {

	}

	@Override
	public void inverserSens(ValeurChampLocalisation localisation) throws ICartoService.LocalisationException {

	}

	@Override
	public void setPrDebut(ValeurChampLocalisation localisation, LocalisationPr localisationAsList)
			throws ICartoService.LocalisationException {

	}

	@Override
	public void setPrFin(ValeurChampLocalisation localisation, LocalisationPr localisationAsList)
			throws ICartoService.LocalisationException {

	}

	@Override
	public CartoLocalisationVH getCarto() {
		return null;
	}

	/**
	 * Returns null whatever the point and coordinate system.
	 */
	@Override
	public Localisation getLocalisationAtPoint(double x, double y, boolean isWGS84) throws Exception {
		return null;
	}

	@Override
	public void localisation(ValeurChampLocalisation localisation) throws ICartoService.LocalisationException {

	}

	@Override
	public Vector getListeAxe() {
		return null;
	}

	@Override
	public Vector getListePR(String tronconnage) {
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
	public Double[] geBoundsNumero(String commune, String adresse, String numero) {
		return null;
	}

	@Override
	public Vector<String> getListeNumero(String commune, String adresse) {
		return null;
	}

	@Override
	public Double[] getNumeroBounds(String commune, String adresse, String numero) {
		return null;
	}

	@Override
	public Double[] getPrBounds(String tronçon, String pr) {
		return null;
	}

	@Override
	public ArrayList<Commune> getCommunes() {
		return null;
	}

	@Override
	public ValeurChampLocalisation localisation(Troncon troncon) throws ICartoService.LocalisationException {
		return null;
	}

	@Override
	public void setDebut(PrESVHBean prESVH, double lat, double longitude) throws ICartoService.LocalisationException {

	}

	@Override
	public void setFin(PrESVHBean prESVH, double lat, double longitude) throws ICartoService.LocalisationException {

	}

	@Override
	public void localisation(PrESVHBean prESVH) throws ICartoService.LocalisationException {

	}

	@Override
	public LocalisationPr getLocalisation(double x, double y) throws Exception {
		return null;
	}
	@Override
	public Vector<String> getListeDepartement() {
		
		return null;
	}

	@Override
	public Double[] getPrBounds(String dpt, String tronçon, String pr) {
		
		return null;
	}

	/**
	 * Returns null for any start and end PR arguments.
	 */
	@Override
	public List<List<double[]>> localisation(String tronconDebut, String departementPrDebut, String prDebut,
			double abscisseDebut, String departementPrFin, String prFin, double abscisseFin) {
		
		return null;
	}
	@Override
	public Vector getListePR(String commune, String axe) {
		
		return null;
	}
	@Override
	public ValeurChampLocalisation localisation(Troncon troncon, boolean b) throws ICartoService.LocalisationException {
		return null;
	}
}
