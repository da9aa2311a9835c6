package com.normetec.prism.localisation;

import com.normetec.prismcentral.data.ICartoService;

import gls.localisation.Localisation;

/**
 * Service de cartographie côté serveur : les opérations de ICartoService plus l'accès au moteur de
 * localisation.
 */
public interface ICartoServiceData extends ICartoService {

	/**
	 * Moteur de localisation VH chargé par le service, ou null s'il n'en a pas.
	 */
	CartoLocalisationVH getCarto();

	/**
	 * Localisation routière du point donné ; convertir indique si le point est à convertir avant
	 * la recherche.
	 */
	Localisation getLocalisationAtPoint(double x, double y, boolean convertir) throws Exception;
}
