/*
 * Pairs a nature code with a description code, plus a display label for the description. Equality
 * and hashing use only the two codes. Entries that differ only by libelleDescription are therefore
 * equal and share a hash.
 */
package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;

public class NatureEtDescription implements Serializable {
    private static final long serialVersionUID = 3601376981005311341L;

    private String codeNature;
    private String codeDescription;
    private String libelleDescription;

    public NatureEtDescription() {
    }

    /**
     * Leaves libelleDescription null; only its setter fills it.
     */
    public NatureEtDescription(String codeNature, String codeDescription) {
        this.codeNature = codeNature;
        this.codeDescription = codeDescription;
    }


    public String getCodeNature() {
        return codeNature;
    }

    public void setCodeNature(String codeNature) {
        this.codeNature = codeNature;
    }

    public String getCodeDescription() {
        return codeDescription;
    }

    public void setCodeDescription(String codeDescription) {
        this.codeDescription = codeDescription;
    }

    public String getLibelleDescription() {
        return libelleDescription;
    }

    public void setLibelleDescription(String libelleDescription) {
        this.libelleDescription = libelleDescription;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NatureEtDescription) {
            return codeNature.equals(((NatureEtDescription) o).codeNature)
                    && this.codeDescription
                    .equals(((NatureEtDescription) o).codeDescription);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the two codes with the usual factor 31, counting a null code as 0; for codes
        // "A" and "B" the result is 31*65+66 = 2081.
        int result = codeNature == null ? 0 : codeNature.hashCode();
        result = 31 * result
                 + (codeDescription == null ? 0 : codeDescription.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "NatureEtDescription{"
               + "codeNature='" + codeNature + '\''
               + ", codeDescription='" + codeDescription + '\''
               + ", libelleDescription='" + libelleDescription + '\''
               + '}';
    }
}
