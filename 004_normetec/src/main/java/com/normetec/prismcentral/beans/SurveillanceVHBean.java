/*
 * Holds a dated tree of delegations, and ordonneDelegations sorts every level of it in place: the
 * delegations, then each delegation's centres, their circuits and finally their points. Lombok
 * generates the accessors, equals and hashCode.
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
public class SurveillanceVHBean {
    private Timestamp date;
    private List<SurveillanceVHDelegationBean> surveillanceVHBeanDelegationList = new ArrayList<>();
    
    @Override
    public String toString() {
        return "SurveillanceVHBean{surveillanceVHBeanDelegationList=" + surveillanceVHBeanDelegationList + "}";
    }
    
    /**
     * Names are compared ignoring case at each level, and a null name in any compared entry throws
     * a NullPointerException.
     */
    public void ordonneDelegations(){
        Collections.sort(surveillanceVHBeanDelegationList);
        for(SurveillanceVHDelegationBean delegation : surveillanceVHBeanDelegationList){
            delegation.ordonneCentres();
        }
    }
    
}
