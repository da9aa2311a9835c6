package com.normetec.eq2rauto.critereseq2r;

import com.normetec.eq2rauto.critereseq2r.filtre.Filtre;
import com.normetec.prismandroid.model.evenements.Nature;

import java.util.ArrayList;
import java.util.List;

/**Classe {@link CritereLineaire} de type Dynamique*/
public class CritereLineaireDynamique extends CritereLineaire {
    /*coefficient*/
    private int coef;
    /*nature*/
    private Nature nature;

    /**
     * Constructeur de la classe {@link CritereLineaireDynamique}
     * @param idCritere Id du critère
     * @param nom Nom du critère
     * @param nature Nature du critère
     * @param filtres les filtres du critère
     * @param coef Coefficient du critère
     * */
    public CritereLineaireDynamique(int idCritere, String nom, Nature nature, List<Filtre> filtres, int coef) {
        super(idCritere, nom, filtres);
        this.coef = coef;
        this.nature = nature;
    }

    /**
     * Constructeur de la classe {@link CritereLineaireDynamique}
     * */
    public CritereLineaireDynamique() {
        // Leaves coef at 0 and nature null, with an empty filter list.
        super(0, null, new ArrayList<Filtre>());
    }

    public List<Filtre> getFiltres(){
        return filtres;
    }

    /**
     * Unlike the fixed criteria, the coefficient comes from the constructor rather than a
     * constant, and the method is made public here.
     */
    @Override
    public int getCooefLineaire(){
        return coef;
    }

    public Nature getNature() {
        // Null when built with the no-argument constructor.
        return nature;
    }
}
