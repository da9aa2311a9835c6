/*
 * Request that carries one MainCourante object, held by reference and null until setMc is called.
 */
package com.normetec.prismandroid.model.echanges;

import com.normetec.prismandroid.model.MainCourante;

public class MainCouranteRequete implements PrismRequete {
    private static final long serialVersionUID = 2444832665651196568L;

    private MainCourante mc;

    public MainCourante getMc() {
        return mc;
    }

    public void setMc(MainCourante mc) {
        this.mc = mc;
    }
}
