/*
 * Declares the DATEX II exchange operations on D2LogicalModel. Push and keep-alive send a model
 * holder to a URL with a timeout and credentials. Pull fetches a model by SOAP or by HTTP GET. Two
 * analyse methods inspect a received model, and pushDatex2Data handles an incoming holder. Each
 * direction reports failure through its own checked exception: ClientPushException,
 * ClientPullException or ServerPushException.
 */
package com.normetec.prism.webservices.datex2;

import com.normetec.prism.webservices.datex2.exception.ClientPullException;
import com.normetec.prism.webservices.datex2.exception.ClientPushException;
import com.normetec.prism.webservices.datex2.exception.ServerPushException;
import eu.datex2.schema._2._2_0.D2LogicalModel;
import eu.datex2.schema._2._2_0.holders.D2LogicalModelHolder;

/**
 * Echanges DATEX II : push, pull, keep-alive et réception d'un push.
 */
public interface D2LogicalModelServices {

	boolean analyseReponse(D2LogicalModel modele);

	boolean analyseKeepAlive(D2LogicalModel modele);

	void envoiKeepAlive(D2LogicalModelHolder localModelHolder, String urlDatex2, int timeOut, String user, String password) throws ClientPushException;

	/**
	 * Push signatures put the timeout before user and password, while the pull signatures put it
	 * last; watch the argument order when calling.
	 */
	void appelRealTimeDatex2Data(D2LogicalModelHolder localModelHolder, String urlDatex2, int timeOut, String user, String password) throws ClientPushException;

	/**
	 * Same push as above, but also names the WSDD service to use.
	 */
	void appelRealTimeDatex2Data(D2LogicalModelHolder localHolder, String urlDatex2, String WSDDServiceName, int timeOut, String user, String password) throws ClientPushException;

	D2LogicalModel clientPullSoapEndPointGetDatex2Data(String identifiantFIcheConfigurationDatex2, String urlDatex2, String user, String password, int timeout) throws ClientPullException;

	/**
	 * SOAP pull that also names the WSDD service to use.
	 */
	D2LogicalModel clientPullSoapEndPointGetDatex2Data(String identifiantFIcheConfigurationDatex2, String urlDatex2, String WSDDServiceName, String user, String password, int timeout) throws ClientPullException;

	/**
	 * Plain HTTP GET pull, with no service name.
	 */
	D2LogicalModel clientHttpGetDatex2Data(String identifiantFIcheConfigurationDatex2, String urlDatex2, String user, String password, int timeout) throws ClientPullException;

	void pushDatex2Data(D2LogicalModelHolder modele) throws ServerPushException;
}
