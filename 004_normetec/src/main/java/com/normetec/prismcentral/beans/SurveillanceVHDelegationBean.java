/*
 * Second level under SurveillanceVHBean: a named delegation that owns its centres. ordonneCentres
 * sorts the centres by name, ignoring case, and then asks each one to sort its own circuits, so a
 * single call orders the whole subtree.
 */
package com.normetec.prismcentral.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@EqualsAndHashCode @Getter @Setter
public class SurveillanceVHDelegationBean implements Comparable<SurveillanceVHDelegationBean>{
    private String nomDelegation;
    private List<SurveillanceVHCentreBean> surveillanceVHBeanCentreList = new ArrayList<>();
    
    public SurveillanceVHDelegationBean(String nomDelegation) {
        this.nomDelegation = nomDelegation;
    }
    
    @Override
    public String toString() {
        return "SurveillanceVHDelegationBean{nomDelegation='" + nomDelegation + "', surveillanceVHBeanCentreList="
                + surveillanceVHBeanCentreList + "}";
    }
    
    @Override
    public int compareTo(SurveillanceVHDelegationBean o) {
        // For example, "nord" and "Nord" compare as 0, and "Est" sorts before "nord" whatever the
        // case.
        return nomDelegation.compareToIgnoreCase(o.nomDelegation);
    }
    
    public void ordonneCentres(){
        Collections.sort(surveillanceVHBeanCentreList);
        for(SurveillanceVHCentreBean centre : surveillanceVHBeanCentreList){
            centre.ordonneCircuits();
        }
    }
}
