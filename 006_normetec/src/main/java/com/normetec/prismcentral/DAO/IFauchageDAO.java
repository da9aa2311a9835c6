/*
 * Declares access to TronconFauchage and Releve data: queries filtered by Delegation, Centre or a
 * Calendar range, an unfiltered troncon query, and an insert that takes a DonneesSynchro with a
 * Releve.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.TronconFauchage;

import java.util.Calendar;
import java.util.List;

public interface IFauchageDAO {

    List<TronconFauchage> getTronconFauchage(Delegation delegation, Centre centre, Calendar dateDebut, Calendar dateFin);

    void insertionReleveDebroussaillage(DonneesSynchro donnees, Releve releve);

    List<TronconFauchage> getTronconDebroussaillage();
    
    List<Releve> getReleveDebroussaillage(Calendar dateDebut, Calendar dateFin);
}
