package com.normetec.eq2rauto.ui.dao;

import com.normetec.prism.localisation.BouchonCartoService;
import com.normetec.prism.localisation.SymelinCartoService;
import com.normetec.prism.localisation.ICartoServiceData;
import com.normetec.prism.localisation.ServletCartoService;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.service.Eq2rBusinessServiceDAO;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.PrismConfigurationError;

import java.util.HashMap;

/**
 * Cette classe fournit les instances de services à la couche UI
 */
public class BusinessServiceFactory
{
	/** Une instance du service métier */
	private static IBusinessService businessInstance;

	/** Une instance du service de cartographie */
	private static ICartoServiceData cartoInstance;

	private static final String CARTO_TYPE_BOUCHON = "bouchon";
	private static final String CARTO_TYPE_SERVLET = "servlet";
	private static final String CARTO_TYPE_SYMELIN = "symelin";

	/**
	 * Permet d'obtenir la référence du service métier
	 * 
	 * @return une instance de service
	 */
	public static synchronized IBusinessService getBusinessService()
	{
		// Created on the first call and reused by every later call, including the carto factory
		// below.
		if (businessInstance == null)
		{
			businessInstance = new Eq2rBusinessServiceDAO();
		}
		return businessInstance;
	}

	/**
	 * Permet d'obtenir la référence du service de cartographie
	 * 
	 * @return une instance de service
	 */
	public static synchronized ICartoServiceData getCartoService()
	{
		if (cartoInstance == null)
		{
			String type = ConfigurationFactory.getInstance().get("cartoservice.type");
			// Switching on a String throws NullPointerException if the configuration returns null
			// for this key, before any case is tried.
			switch (type)
			{
			case CARTO_TYPE_BOUCHON:
				cartoInstance = new BouchonCartoService();
				break;
			case CARTO_TYPE_SERVLET:
				cartoInstance = new ServletCartoService();
				break;
			case CARTO_TYPE_SYMELIN:
				// The symelin variant reads the business service configuration, so choosing it also
				// forces the business service to be created.
				cartoInstance = new SymelinCartoService(getBusinessService().getConfiguration(), new HashMap<>());
				break;
			default:
				// On an unknown type cartoInstance stays null, so every later call reads the
				// configuration again and throws again.
				throw new PrismConfigurationError("Type de business service inconnu : " + type);
			}
		}
		return cartoInstance;
	}

}
