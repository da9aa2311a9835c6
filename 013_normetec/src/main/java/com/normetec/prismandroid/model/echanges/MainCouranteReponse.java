/*
 * Response that carries a list of entries, each a long date and a string value; the list is stored
 * as given, not copied.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;
import java.util.List;

public class MainCouranteReponse implements PrismReponse {

    /**
     * Non-static inner class: creating an entry needs an outer response instance, and serializing
     * an entry also serializes that enclosing response.
     */
    public class EntreeDeMainCourante implements Serializable {
        private static final long serialVersionUID = -1296812512736115714L;
        public long date;
        public String valeur;
    }

    private static final long serialVersionUID = 256891325977749909L;

    private List<EntreeDeMainCourante> valeurs;

    public List<EntreeDeMainCourante> getValeurs() {
        return valeurs;
    }

    public void setValeurs(List<EntreeDeMainCourante> valeurs) {
        this.valeurs = valeurs;
    }
}
