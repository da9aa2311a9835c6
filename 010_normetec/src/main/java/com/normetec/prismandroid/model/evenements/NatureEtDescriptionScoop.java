/*
 * Adds an event identifier to a nature and description pair. Equality still rests on the two codes
 * read through the parent getters, and hashCode is inherited. Two instances with different
 * idEventScoop values are therefore equal.
 */
package com.normetec.prismandroid.model.evenements;

public class NatureEtDescriptionScoop extends NatureEtDescription {

    private String codeNature;
    private String codeDescription;
    private String idEventScoop;

    public NatureEtDescriptionScoop() {
    }

    /**
     * Delegates with a null event id, which setIdEventScoop can fill afterwards.
     */
    public NatureEtDescriptionScoop(String codeNature, String codeDescription) {
        this(null, codeNature, codeDescription);
    }

    public NatureEtDescriptionScoop(String idEvent, String codeNature,
            String codeDescription) {
        super(codeNature, codeDescription);
        this.idEventScoop = idEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NatureEtDescriptionScoop) {
            // the codes are held by the parent class, the local fields stay unset
            return getCodeNature().equals(((NatureEtDescriptionScoop) o).getCodeNature())
                    && getCodeDescription()
                            .equals(((NatureEtDescriptionScoop) o).getCodeDescription());
        }
        return false;
    }

    public String getIdEventScoop() {
        return idEventScoop;
    }

    public void setIdEventScoop(String idEvent) {
        this.idEventScoop = idEvent;
    }

}
