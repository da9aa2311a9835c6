/*
 * Callback through which decoded DonneesSaleuse readings are delivered.
 */
package com.normetec.prismandroid.service.saleuse;

import com.normetec.prismandroid.model.DonneesSaleuse;

public interface SaleuseListener {
public void onDonneeSaleuseReceived(DonneesSaleuse donneesSaleuse);
}
