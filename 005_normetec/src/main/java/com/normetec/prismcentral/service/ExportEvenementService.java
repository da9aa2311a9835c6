/*
 * Sends events to a partner's web service. exportWSJson builds an http or https URL from the
 * partner's server, port and path, posts a small JSON body carrying the partner login, and reports
 * success only for a 2xx reply. The constructor wires the DAOs from DAOFactory in dependency order
 * and loads the configuration.
 */
package com.normetec.prismcentral.service;

import com.normetec.prism.localisation.ICartoServiceData;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IImportEvenementDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportEvenementService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ExportEvenementService implements IExportEvenementService
{
	protected IReferentielDAO referentielDal;
	protected IImportEvenementDAO importEvenementDal;
	protected IBusinessService service = new BusinessServiceDAO();
	protected Extension config;
	private static ICartoServiceData cartoInstance;
	/**
	 * Set before the constructor body runs, which needs it for getReferentielDAO.
	 */
	IIconDAO iconDal = DAOFactory.getInstance().getIconDAO();

	IEvenementsDAO evtsDAO;
	
	private IUserDAO userDAO;
	
	private IVehiculeDAO vehiculeDAO;
	
	private IMcigDAO mcigDAO;

	/**
	 * Each DAO is built from ones created on earlier lines: referentiel from icon, user from
	 * referentiel, mcig from referentiel and vehicule, evenements from referentiel, user and mcig,
	 * and import from referentiel and evenements. Reordering these lines would hand a factory a
	 * null.
	 */
	public ExportEvenementService()
	{
		referentielDal = DAOFactory.getInstance().getReferentielDAO(iconDal);
		userDAO = DAOFactory.getInstance().getUserDAO(referentielDal);
		vehiculeDAO = DAOFactory.getInstance().getVehiculeDAO(service);
		mcigDAO = DAOFactory.getInstance().getMcigDAO(referentielDal, vehiculeDAO);
		evtsDAO = DAOFactory.getInstance().getEvenementsDAO(referentielDal, userDAO,mcigDAO);
		importEvenementDal = DAOFactory.getInstance().getImportEvenementDAO(referentielDal,evtsDAO);
		config = service.getConfiguration();
	}

	@Override
	public boolean exportation(List<Partenaire> partenairesATraiter)
	{
		return false;
	}

	@Override
	public String[] getZonesRoutiere()
	{
		return null;
	}

	@Override
	public boolean estZoneValide(String zone)
	{
		return false;
	}

	/**
	 * Every failure, including a null login, is logged and returns false, and the connection is
	 * closed in finally on every path.
	 */
	@Override
	public boolean exportWSJson(Partenaire partenaire, List<Evenement> liste) {

		HttpURLConnection httpCon = null;
		try {
			
			StringBuffer sb = new StringBuffer();
			// Only port 443 selects https. A set port other than 80 and 443 goes into the URL,
			// e.g. 8080 gives "http://host:8080".
			if(partenaire.getPortServeur() ==  443){
				sb.append("https://");
			}else{
				sb.append("http://");
			}
			sb.append(partenaire.getNomServeur());
			if(partenaire.getPortServeur() > 0 && partenaire.getPortServeur() != 80 && partenaire.getPortServeur() != 443){
				sb.append(":").append(partenaire.getPortServeur());
			}
			// The path is appended as is, so it must bring its own leading "/".
			sb.append(partenaire.getCheminServeur());
			Log.debug(sb.toString());
			
			URL url = new URL(sb.toString());
			httpCon = (HttpURLConnection) url.openConnection();

			httpCon.setDoOutput(true);
			httpCon.setRequestProperty("Content-Type", "application/json");
			httpCon.setRequestMethod("POST");
     
			// "testid" is a placeholder replaced below; the code and value fields stay fixed.
			String postData = "{\"client_id\": \"testid\",\"code\": \"troncon1\", \"value\": \"CCH\"}"; 
			// Literal replacement, login escaped for a JSON string
			postData = postData.replace("testid", partenaire.getLogin().replace("\\", "\\\\").replace("\"", "\\\""));

			Log.debug("postData=" + postData);
     
			// Content-Length counts UTF-8 bytes rather than characters, so an "é" in the login
			// adds two bytes.
			byte[] postDataBytes = postData.getBytes("UTF-8");
			httpCon.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
			// getOutputStream connects implicitly, so the later connect() call has no effect.
			OutputStream os = httpCon.getOutputStream();
			try {
				os.write(postDataBytes);
			} finally {
				os.close();
			}
		
			httpCon.connect();
			// Only a 2xx status counts as sent; any other status returns false.
			int statusCode = httpCon.getResponseCode();
        
			Log.debug("StatusCode = " +statusCode);
			Log.debug(httpCon.getResponseMessage());
			// For example, 201 returns true while 404 returns false.
			if (statusCode < 200 || statusCode >= 300) {
				Log.error("Erreur envoi, StatusCode = " + statusCode);
				return false;
			}
    
			return true;
		}
		catch (MalformedURLException e)
		{
			Log.error("Erreur envoi", e);
			return false;
		}
		catch (IOException e)
		{
			Log.error("Erreur envoi", e);
			return false;
		}
		catch (Exception e)
		{
			Log.error("Erreur envoi", e);
			return false;
		}
		finally
		{
			// httpCon stays null only if building the URL or opening the connection failed, so
			// disconnect runs whenever a connection object exists.
			if (httpCon != null) {
				httpCon.disconnect();
			}
		}
	}

}
