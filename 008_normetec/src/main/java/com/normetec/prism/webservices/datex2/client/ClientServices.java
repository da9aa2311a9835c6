/*
 * Holds one client's record and an inverse DATEX II converter taken from Datex2V2Factory. The
 * converter is tagged with the client's identifier when it is built. initialisationConvertisseur
 * then loads the DATEX II to PRISM correspondence map into that converter.
 */
package com.normetec.prism.webservices.datex2.client;

import com.normetec.prism.webservices.datex2.ConvertisseurDatex2V2Inverse;
import com.normetec.prism.webservices.datex2.Datex2V2Factory;
import com.normetec.prism.webservices.datex2.exception.ClientPullException;
import com.normetec.prismcentral.beans.ClientVO;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;

import java.util.Map;

/**
 * Client DATEX II (pull) : convertit les modèles reçus d'un client en événements PRISM.
 */
public class ClientServices {

	private final ClientVO client;
	private final ConvertisseurDatex2V2Inverse convertisseurDatex2V2Inverse;

	public ClientServices(ClientVO clientVO) throws ClientPullException {
		client = clientVO;
		// Any failure while creating or tagging the converter, including a null client, becomes a
		// ClientPullException, so no instance exists without a converter.
		try {
			convertisseurDatex2V2Inverse = Datex2V2Factory.getConvertisseurDatex2V2Inverse();
			convertisseurDatex2V2Inverse.setNationalIdentifier(client.getIdentifiant());
		} catch (Exception e) {
			throw new ClientPullException("Erreur génération Datex2", e); // NOGLS
		}
	}

	public void initialisationConvertisseur(Map<String, CorrespondanceDatex2> mapDatex2Prism) {
		// Passes the caller's map straight to the converter.
		convertisseurDatex2V2Inverse.initMapDatex2(mapDatex2Prism);
	}
}
