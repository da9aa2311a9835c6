/*
 * Represents one named centre and its circuits. A parent delegation sorts its centres by name,
 * ignoring case, and then calls ordonneCircuits on each one so that the level below is ordered
 * too. Lombok generates getters, setters, equals and hashCode over both fields.
 */
package com.normetec.prismcentral.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@EqualsAndHashCode @Getter @Setter
public class SurveillanceVHCentreBean implements Comparable<SurveillanceVHCentreBean>{
    private String nomCentre;
    private List<SurveillanceVHCircuitBean> surveillanceVHBeanCircuitList = new ArrayList<>();
    
    public SurveillanceVHCentreBean(String nomCentre) {
        this.nomCentre = nomCentre;
    }
    
    @Override
    public String toString() {
        return "SurveillanceVHCentreBean{nomCentre='" + nomCentre + "', surveillanceVHBeanCircuitList="
                + surveillanceVHBeanCircuitList + "}";
    }
    
    @Override
    public int compareTo(SurveillanceVHCentreBean o) {
        // Names that differ only in case compare as 0, although the generated equals, being
        // case-sensitive, still tells them apart.
        return nomCentre.compareToIgnoreCase(o.nomCentre);
    }
    
    public void ordonneCircuits(){
        Collections.sort(surveillanceVHBeanCircuitList);
        for(SurveillanceVHCircuitBean circuit : surveillanceVHBeanCircuitList){
            circuit.ordonnePoints();
        }
    }
}
