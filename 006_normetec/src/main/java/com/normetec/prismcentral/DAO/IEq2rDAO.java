/*
 * Declares storage operations for TronconEq2r records and DefinitionCritere definitions, plus a
 * refresh call and a lookup of Date values per Integer key.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2r.TronconEq2r;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IEq2rDAO {

    List<TronconEq2r> getTronconsEq2r();

    void ajouterTronconEq2r(TronconEq2r troncon);

    void updateTronconEq2r(TronconEq2r troncon);

    void deleteTronconEq2r(TronconEq2r troncon);

    void refresh();

    /**
     * Keys are Integer and values java.util.Date, computed for the troncons passed in
     * tronconsAffiches and the date debutAnnee.
     */
    Map<Integer, Date> getDatesVisiteTronconsEq2r(Date debutAnnee, List<TronconEq2r> tronconsAffiches);

    List<DefinitionCritere> getDefinitionsCriteresEq2r();

    List<Integer> getCriteresEq2rDesactives();

    /**
     * Criteria are removed or toggled by int id, but added and updated through a whole
     * DefinitionCritere.
     */
    void supprimerCritereEq2r(int id);

    void activerCritereEq2r(int id, boolean actif);

    void ajouterCritereEq2r(DefinitionCritere definition);

    void updateCritereEq2r(DefinitionCritere definition);
}
