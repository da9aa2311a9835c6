/*
 * Minimal concrete localisation map. Its no-argument constructor asks the user for a folder and a
 * map name. Every hook is empty except localisationAt, which shows the localisation text in a
 * confirm dialog. getConfig returns a new FichierCONFIG built with no arguments.
 */
package gls.outils.ui.carto;

import gls.geometry.GeoPoint;
import gls.localisation.Localisation;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCONFIG;

import javax.swing.JOptionPane;

public class CartoLocalisationImpl extends CartoLocalisation
{
	private static final long serialVersionUID = 5246672016077707102L;

	public CartoLocalisationImpl() throws Exception
	{
		// If the name dialog is cancelled, showInputDialog returns null and path building throws a
		// NullPointerException.
		super(Fichier.choixDossier(), JOptionPane.showInputDialog("Nom de la carto"));
	}
	
	public CartoLocalisationImpl(String cheminParam, String carto) throws Exception
	{
		super(cheminParam, carto);
	}
	
	protected FichierCONFIG getConfig()
	{
		return new FichierCONFIG();
	}
	
	/**
	 * Does nothing, so a failed locate click is only logged by clicLocalisation.
	 */
	public void erreurLocalisation(Exception e)
	{
		
	}

	public void localisationAt(Localisation localisation)
	{
		JOptionPane.showConfirmDialog(this, localisation.toString());
	}

	protected void chargerThemes()
	{
		
	}
	
	public void clicOutilMetier(String outil)
	{
		
	}

	public void clic(GeoPoint point, String outilCourant)
	{
		
	}

	public void clicDroit(GeoPoint point, String outilCourant)
	{
		
	}
	
	/**
	 * Builds the panel only. Construction exceptions are printed to standard error.
	 */
	public static void main(String ... args)
	{
		try
		{
			new CartoLocalisationImpl();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
	}
}
