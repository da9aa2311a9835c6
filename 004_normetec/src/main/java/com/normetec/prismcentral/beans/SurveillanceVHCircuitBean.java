/*
 * Describes one circuit with its agent, phone number, departure time and list of points. Circuits
 * sort among themselves by name, ignoring case. ordonnePoints sorts the points by the natural
 * order that SurveillanceVHPointBean defines, as the last step of the nested sort started from
 * SurveillanceVHCentreBean.ordonneCircuits.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@EqualsAndHashCode @Getter @Setter
public class SurveillanceVHCircuitBean implements Comparable<SurveillanceVHCircuitBean>{
    private String nomCircuit;
    private String nomAgent;
    private String telAgent;
    private Timestamp heureDepart;
    private List<SurveillanceVHPointBean> surveillanceVHPointBeanList = new ArrayList<>();
    
    public SurveillanceVHCircuitBean(String nomCircuit, String nomAgent, String telAgent, Timestamp heureDepart) {
        this.nomCircuit = nomCircuit;
        this.nomAgent = nomAgent;
        this.telAgent = telAgent;
        this.heureDepart = heureDepart;
    }
    
    @Override
    public String toString() {
        return "SurveillanceVHCircuitBean{nomCircuit='" + nomCircuit + "', nomAgent='" + nomAgent + "', telAgent='"
                + telAgent + "', heureDepart=" + heureDepart + ", surveillanceVHPointBeanList="
                + surveillanceVHPointBeanList + "}";
    }
    
    public void ordonnePoints(){
        Collections.sort(surveillanceVHPointBeanList);
    }

    @Override
    public int compareTo(SurveillanceVHCircuitBean o) {
        // Only the name is compared, so two circuits with the same name but different agents or
        // start times keep their existing relative order, because Collections.sort is stable.
        return nomCircuit.compareToIgnoreCase(o.nomCircuit);
    }
}
