/*
 * Map panel that locates events on the road network. Before layers load, it adds a temporary point
 * theme "tmp" to the project. After the map and tools exist, it sets up LocalisationInfo from a
 * config and a .alertc file. It keeps one current Localisation. A left click with the locate tool
 * builds one at the point, a right click adjusts its distance, and the PR and Alert-C methods
 * relocate it. Each change calls the abstract localisationAt, then dessinerLocalisation, which
 * replaces the contents of the tmp layer with the localisation points and redraws the map.
 */
package gls.outils.ui.carto;

import gls.geometry.GeoPoint;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.OutilsSymeLin;
import gls.outils.fichier.FichierCONFIG;

import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class CartoLocalisation extends Carto implements ConstantesCartoLocalisation
{
	private static final Logger LOG = Logger.getLogger(CartoLocalisation.class);
	
	protected Localisation localisationCourante;
	
	public CartoLocalisation(String cheminParametres, String nomCarto) throws Exception
	{
		super(cheminParametres, nomCarto);
	}

	protected void initialisation() throws Exception
	{
		// Runs the parent first, because LocalisationInfo.initialiser receives carte, which is
		// created there.
		super.initialisation();
		
		initialisationLocalisationInfo();
	}
	
	public Localisation getLocalisationCourante() throws Exception
	{
		return getLocalisationCourante(false);
	}

	/**
	 * Returns the current localisation if one exists. Otherwise it creates one when the flag is
	 * true and throws when the flag is false.
	 */
	public Localisation getLocalisationCourante(boolean nouvelleLocalisationSiNulle) throws Exception
	{
		if(localisationCourante != null) return localisationCourante;
		
		if(nouvelleLocalisationSiNulle)
		{
			localisationCourante = null;
			localisationCourante = getNouvelleLocalisation();
			
			return localisationCourante;
		}
		else throw new Exception("ERREUR LA LOCATION EST NULLE");
	}
	
	public void activerDoubleSens(boolean doubleSens) throws Exception
	{
		// Throws if there is no current localisation, because it uses the no-argument getter.
		getLocalisationCourante().getSens().setDoubleSens(doubleSens);
		
		getLocalisationCourante().relocaliser();
		
		localisationAt(localisationCourante);
		dessinerLocalisation(localisationCourante);
	}
	
	public void changerSens() throws Exception
	{
		// Toggles direction between 1 and 2; any value other than 1 becomes 1.
		if(localisationCourante.getSens().getSensEvenement() == 1) localisationCourante.getSens().verifier(2);
		else localisationCourante.getSens().verifier(1);
		
		localisationCourante.relocaliser();
		
		localisationAt(localisationCourante);
		dessinerLocalisation(localisationCourante);
	}
	
	public void localisationPR(String prDebut, String prFin, String route) throws Exception
	{
		localisationPR(new LocalisantPr(prDebut), new LocalisantPr(prFin), route);
	}
	
	public void localisationPR(LocalisantPr prDebut, LocalisantPr prFin, String route) throws Exception
	{
		// Creates a localisation if none exists, so PR entry works before any click.
		getLocalisationCourante(true).relocaliser(prDebut, prFin, route, true);
		
		localisationAt(localisationCourante);
		dessinerLocalisation(localisationCourante);
	}
	
	public void localisationAlertc(String alertcDebut, String distanceDebut, String alertcFin, String distanceFin, String sens) throws Exception
	{
		localisationAlertc(new LocalisantAlertc(alertcDebut, distanceDebut), new LocalisantAlertc(alertcFin, distanceFin), sens);
	}
	
	public void localisationAlertc(LocalisantAlertc alertcDebut, LocalisantAlertc alertcFin, String sens) throws Exception
	{
		getLocalisationCourante(true).relocaliser(alertcDebut, alertcFin, -1.0, sens);
		
		localisationAt(localisationCourante);
		dessinerLocalisation(localisationCourante);
	}

	/**
	 * Adds the theme to the project and records it as a point layer at index getNbdon() - 1, which
	 * is the last theme. For example, 5 themes after the addition gives index 4. On failure the
	 * error is logged and loading goes on without the tmp layer.
	 */
	protected void chargerThemeTmp()
	{
		try
		{
			OutilsSymeLin.ajoutTheme(fichierProjet, COUCHE_TMP);
			couchesPonctuelles.put(fichierProjet.getNbdon() - 1, COUCHE_TMP);
		}
		catch(Exception e)
		{
			LOG.error(e.getMessage(), e);
		}
	}
	
	protected void clicDroit(GeoPoint point)
	{}

	protected void chargerCouches()
	{
		// Must come before the parent's loading so the tmp layer exists when dessinerLocalisation
		// looks it up.
		chargerThemeTmp();
		
		super.chargerCouches();
	}

	protected abstract FichierCONFIG getConfig();
	
	protected void initialisationLocalisationInfo()
	{
		LocalisationInfo.initialiser(getConfig(), carte);
		// For map "nord" this reads ".../nord/config/nord.alertc".
		LocalisationInfo.initialiserAlertc(cheminConfigCarto.concat(nomCarto).concat(".alertc"));
	}

	protected void clicLocalisation(GeoPoint point)
	{
		try
		{
			// Replaces the current localisation only on success. On failure it is cleared and
			// erreurLocalisation is called.
			localisationCourante = getLocalisationAtPoint(point);

			localisationAt(localisationCourante);
			dessinerLocalisation(localisationCourante);
		}
		catch(Exception e)
		{
			LOG.error("ERREUR CARTO_LOCALISATION #", e);
			localisationCourante = null;

			erreurLocalisation(e);
		}
	}
	
	public abstract void erreurLocalisation(Exception erreur);
	
	public abstract void localisationAt(Localisation localisation);
	
	public void dessinerLocalisation(Localisation localisation)
	{
		try
		{
			// Empties the tmp layer and then adds a single object with attribute "null" carrying
			// the localisation points. Any exception is logged and not passed on.
			OutilsSymeLin.supprimerEntitesCouche(carte, COUCHE_TMP);
			OutilsSymeLin.ajoutObjetCouche(carte.getCouche(COUCHE_TMP), new String[] {"null"}, localisation.getPoints());
			
			carte.dessineCarte();
		}
		catch(Exception e)
		{
			LOG.error("", e);
		}
	}
	
	public void activerOutilLocalisation(boolean etat) throws Exception
  {
    activerOutil(OUTIL_LOCALISER, etat);
  }
	
	protected void clic(MouseEvent m)
	{
		GeoPoint point = getPoint(m);
		
		// The locate tool takes left clicks for itself; other tools go to the subclass.
		if(outilCourant.equals(OUTIL_LOCALISER)) clicLocalisation(point);
		else clic(point, outilCourant);
	}
	
	protected void clicDroit(MouseEvent m)
	{
		GeoPoint point = getPoint(m);
		
		if(outilCourant.equals(OUTIL_LOCALISER)) clicDistance(point);
		else clicDroit(point, outilCourant);
	}
	
	public void clicDistance(GeoPoint point)
	{
		// Acts only on a positioned localisation, and relocates only when distanceAtPoint returns
		// true.
		if(localisationCourante != null && localisationCourante.estPositionnee())
		{
			try
			{
				if(localisationCourante.distanceAtPoint(point))
				{
					localisationCourante.relocaliser();

					localisationAt(localisationCourante);
					dessinerLocalisation(localisationCourante);
				}
			}
			catch(Exception e)
			{
				LOG.error(e.getMessage(), e);
			}
		}
	}
	
	protected String[] genererMesOutils()
	{
		// The four navigation tools followed by the locate tool, which sets the button order.
		return GLS.concat(OUTILS_DEFAUT, OUTILS_LOCALISATION);
	}
	
	protected Localisation getNouvelleLocalisation()
	{
		return new Localisation(true, true, true, false);
	}

	/**
	 * Builds and positions a new localisation without making it current; it throws if positioning
	 * fails.
	 */
	public Localisation getLocalisationAtPoint(GeoPoint point) throws Exception
	{
		Localisation localisation = getNouvelleLocalisation();
		localisation.initialiser(point);
		localisation.relocaliser();

		if(localisation.estPositionnee()) return localisation;
		else throw new Exception("LA LOCALISATION NE S'EST PAS PASSEE CORRECTEMENT");
	}

	public String[] getListeCommune()
	{
		String[] communes = LocalisationInfo.getListeNomsCommunes();

		for(int i = 0; i < communes.length; i++)
		{
			if(LocalisationInfo.estCommuneAvecDepartement(communes[i]))
			{
				// An entry with a department prefix is rewritten: "59Lille" becomes "Lille (59)".
				// The array returned by LocalisationInfo is changed in place.
				communes[i] = communes[i].substring(2).concat(" (").concat(communes[i].substring(0, 2)).concat(")");
			}
		}

		return communes;
	}

	public Vector getListeAxe()
	{
		Vector<String> routes = LocalisationInfo.getListeRoutes();
		return LocalisationInfo.sortRD(routes);
	}

	public Double[] getCommuneBounds(String commune)
	{
		return LocalisationInfo.getCommuneBounds(commune);
	}

	public Vector getListePR(String axe)
	{
		return LocalisationInfo.getListePr(axe);
	}

	public Double[] getAdresseBounds(String commune, String adresse)
	{
		return LocalisationInfo.getAdresseBounds(commune, adresse);
	}

	public Double[] getBoundsNumero(String commune, String adresse, String numero)
	{
		return LocalisationInfo.getNumeroBounds(commune, adresse, numero);
	}

	public Vector<String> getListeNumero(String commune, String adresse)
	{
		return LocalisationInfo.getListeNumero(commune, adresse);
	}

	public Vector<String> getListeAdresse(String commune)
	{
		return LocalisationInfo.getListeAdresse(commune);
	}

	public Double[] getPrBounds(String axe, String pr)
	{
		return LocalisationInfo.getPrBounds(axe, pr);
	}

	public void setLocalisationCourante(Localisation localisationCourante)
	{
		this.localisationCourante = localisationCourante;
	}
}
