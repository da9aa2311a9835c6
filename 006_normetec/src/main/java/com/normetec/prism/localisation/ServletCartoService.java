/*
 * Asks a mapping servlet to place a point on the road network. localisationPr builds a GET query
 * from two configured values (vehicle code and road zone) plus the coordinates, and sends it to a
 * configured servlet URL. It reads the first line of the reply, splits it into key=value fields
 * separated by '$', and copies the axis, PR and abscissa into a LocalisationPr. A reply that is
 * too short, does not say ok, or gives a negative PR ends in a RuntimeException.
 */
package com.normetec.prism.localisation;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.LocalisationPr;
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

    private LocalisationPr localisationPr(final double x, final double y) throws Exception {

        // The capacity of 5 matches the five parameters added below.
        final List<NameValuePair> params = new ArrayList<>(5);

        params.add(new BasicNameValuePair("type", "localisation"));
        params.add(new BasicNameValuePair("codevehicule", ConfigurationFactory.getInstance().get(
                "cartoservice.servlet.vehicule")));
        params.add(new BasicNameValuePair("zoneroutiere", ConfigurationFactory.getInstance().get(
                "cartoservice.servlet.zr")));

        // StringBuilder.append(double) uses the Double.toString form, so 652000.0 is sent as
        // "652000.0" and very large or small values come out in E notation.
        params.add(new BasicNameValuePair("x", new StringBuilder().append(x).toString()));
        params.add(new BasicNameValuePair("y", new StringBuilder().append(y).toString()));

        // Joins the pairs with '&' and percent-encodes them as UTF-8, giving for example
        // type=localisation&codevehicule=...&zoneroutiere=...&x=652000.0&y=6862000.0.
        final String paramString = URLEncodedUtils.format(params, "utf-8");

        // The query is added after a '?' with no check, so the configured base URL must not
        // already carry a query string.
        final String finalUrl = new StringBuilder(String.valueOf(ConfigurationFactory.getInstance().get(
                "cartoservice.servlet.url"))).append("?").append(paramString).toString();

        Log.debug(new StringBuilder("url localisation : ").append(finalUrl).toString());
        final URL connectURL = new URL(finalUrl);
        final HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setUseCaches(false);
        conn.setRequestMethod("GET");

        conn.connect();

        final String ligne;
        // Only the first line of the body is read. Try-with-resources closes the reader, and the
        // finally block disconnects even when reading throws; HttpURLConnection throws an
        // IOException here for an error status.
        try (final BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            ligne = reader.readLine();
        } finally {
            conn.disconnect();
        }

        // A body with no line becomes "", which splits into one field and is then rejected by the
        // length check. For example, "retour=ok$axe=N12$pr=14$abscissepr=250" splits into four
        // fields.
        final String[] reponse = (ligne == null ? "" : ligne).split("\\$");

        if (reponse.length < 3) {
            throw new RuntimeException("pas de route trouvé");
        }

        final LocalisationPr retour = new LocalisationPr();
        String[] clevaleur;

        for (final String str : reponse) {
            // The limit of -1 keeps an empty value, so "axe=" gives ["axe", ""]. A recognised key
            // with no '=' yields a single element, and reading index 1 then throws
            // ArrayIndexOutOfBoundsException.
            clevaleur = str.split("=", -1);

            // Fields are read in order, so values set before a non-ok retour field are dropped
            // along with the object when the exception is thrown.
            if (clevaleur[0].equals("retour")) {
                if (!"ok".equals(clevaleur[1])) {
                    throw new RuntimeException("pas de route trouvé");
                }
            } else if (clevaleur[0].equals("commune")) {

            } else if (clevaleur[0].equals("axe")) {
                retour.setAxe(clevaleur[1]);
            } else if (clevaleur[0].equals("departementpr")) {

            } else if (clevaleur[0].equals("pr")) {
                // A value that is not an integer throws NumberFormatException. Zero is accepted
                // and only negative PRs are refused.
                final int pr = Integer.parseInt(clevaleur[1]);
                if (pr < 0) {
                    throw new RuntimeException("PR invalide");
                }
                retour.setPr(pr);
            } else if (clevaleur[0].equals("abscissepr")) {
                // The abscissa is parsed without any range check.
                retour.setAbscisse(Integer.parseInt(clevaleur[1]));
            }

        }

        // Keys missing from the reply leave the matching fields at their defaults. Unknown keys
        // are ignored, and so are commune and departementpr.
        return retour;
    }

    public void setDebut(final ValeurChampLocalisation localisation, final double lat, final double lon)
            throws ICartoService.LocalisationException {

    }

    public void setFin(final ValeurChampLocalisation localisation, final double lat, final double lon)
            throws ICartoService.LocalisationException {

    }

    public void inverserSens(final ValeurChampLocalisation localisation) throws ICartoService.LocalisationException {

    }

    public void setPrDebut(final ValeurChampLocalisation localisation, final LocalisationPr prDebut)
            throws ICartoService.LocalisationException {

    }

    public void setPrFin(final ValeurChampLocalisation localisation, final LocalisationPr prFin)
            throws ICartoService.LocalisationException {

    }

    @Override
    public CartoLocalisationVH getCarto() {
        return null;
    }

    public Localisation getLocalisationAtPoint(final double x, final double y, final boolean convertirUtm)
            throws Exception {
        return null;
    }

    public void localisation(final ValeurChampLocalisation localisation) throws ICartoService.LocalisationException {

    }

    public Vector getListeAxe() {
        return null;
    }

    public Vector getListePR(final String axe) {
        return null;
    }

    public Vector getListeAdresse(final String commune) {
        return null;
    }

    public String[] getListeCommune() {
        return null;
    }

    public Double[] getCommuneBounds(final String commune) {
        return null;
    }

    public Double[] getAdresseBounds(final String commune, final String adresse) {
        return null;
    }

    public Double[] geBoundsNumero(final String commune, final String adresse, final String numero) {
        return null;
    }

    public Vector<String> getListeNumero(final String commune, final String adresse) {
        return null;
    }

    public Double[] getNumeroBounds(final String commune, final String adresse, final String numero) {
        return null;
    }

    public Double[] getPrBounds(final String axe, final String pr) {
        return null;
    }

    public ArrayList<Commune> getCommunes() {
        return null;
    }

}
