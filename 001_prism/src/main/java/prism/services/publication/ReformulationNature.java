package prism.services.publication;

/**
 * Three families of five numbered fields (reformulationChamp, composantAReformuler,
 * champsEvenement) with suffixes 1 to 5; there is no collection, so a sixth entry needs new fields
 * and accessors.
 */
public class ReformulationNature {

    /**
     * Every field starts as an empty string, so a fresh instance never returns null.
     */
    private String codeNature             = "";
    private String codeDescriptionNature  = "";
    private String zoneRoutiere           = "";
    /**
     * The numbered fields are kept non-null by their setters, which turn null into "".
     */
    private String reformulationChamp1    = "";
    private String reformulationChamp2    = "";
    private String reformulationChamp3    = "";
    private String reformulationChamp4    = "";
    private String reformulationChamp5    = "";
    private String composantAReformuler1  = "";
    private String composantAReformuler2  = "";
    private String composantAReformuler3  = "";
    private String composantAReformuler4  = "";
    private String composantAReformuler5  = "";
    private String champsEvenement1       = "";
    private String champsEvenement2       = "";
    private String champsEvenement3       = "";
    private String champsEvenement4       = "";
    private String champsEvenement5       = "";


    /**
     * @return the champsEvenement1
     */
    public String getChampsEvenement1() {
        return champsEvenement1;
    }

    /**
     * @param champsEvenement1 the champsEvenement1 to set
     */
    public void setChampsEvenement1(String champsEvenement1) {
        // A null argument is stored as "", so callers can compare or concatenate the result
        // without a null check.
        if (champsEvenement1 != null) {
            this.champsEvenement1 = champsEvenement1;
        } else {
            this.champsEvenement1 = "";
        }
    }

    /**
     * @return the champsEvenement2
     */
    public String getChampsEvenement2() {
        return champsEvenement2;
    }

    /**
     * @param champsEvenement2 the champsEvenement2 to set
     */
    public void setChampsEvenement2(String champsEvenement2) {
        // Same null-to-"" rule as setChampsEvenement1; a null and an empty argument cannot be told
        // apart afterwards.
        if (champsEvenement2 != null) {
            this.champsEvenement2 = champsEvenement2;
        } else {
            this.champsEvenement2 = "";
        }
    }

    /**
     * @return the champsEvenement3
     */
    public String getChampsEvenement3() {
        return champsEvenement3;
    }

    /**
     * @param champsEvenement3 the champsEvenement3 to set
     */
    public void setChampsEvenement3(String champsEvenement3) {
        if (champsEvenement3 != null) {
            this.champsEvenement3 = champsEvenement3;
        } else {
            this.champsEvenement3 = "";
        }
    }

    /**
     * @return the champsEvenement4
     */
    public String getChampsEvenement4() {
        return champsEvenement4;
    }

    /**
     * @param champsEvenement4 the champsEvenement4 to set
     */
    public void setChampsEvenement4(String champsEvenement4) {
        if (champsEvenement4 != null) {
            this.champsEvenement4 = champsEvenement4;
        } else {
            this.champsEvenement4 = "";
        }
    }

    /**
     * @return the champsEvenement5
     */
    public String getChampsEvenement5() {
        return champsEvenement5;
    }

    /**
     * @param champsEvenement5 the champsEvenement5 to set
     */
    public void setChampsEvenement5(String champsEvenement5) {
        if (champsEvenement5 != null) {
            this.champsEvenement5 = champsEvenement5;
        } else {
            this.champsEvenement5 = "";
        }
    }

    /**
     * @return the codeNature
     */
    public String getCodeNature() {
        return codeNature;
    }

    /**
     * @param codeNature the codeNature to set
     */
    public void setCodeNature(String codeNature) {
        // No null guard here, unlike the numbered setters: after setCodeNature(null) the getter
        // returns null.
        this.codeNature = codeNature;
    }

    /**
     * @return the codeDescriptionNature
     */
    public String getCodeDescriptionNature() {
        return codeDescriptionNature;
    }

    /**
     * @param codeDescriptionNature the codeDescriptionNature to set
     */
    public void setCodeDescriptionNature(String codeDescriptionNature) {
        // As with setCodeNature, null is stored unchanged.
        this.codeDescriptionNature = codeDescriptionNature;
    }

    /**
     * @return the zoneRoutiere
     */
    public String getZoneRoutiere() {
        return zoneRoutiere;
    }

    /**
     * @param zoneRoutiere the zoneRoutiere to set
     */
    public void setZoneRoutiere(String zoneRoutiere) {
        // Null is stored unchanged, so getZoneRoutiere() can return null even though the field
        // starts as "".
        this.zoneRoutiere = zoneRoutiere;
    }

    /**
     * @return the reformulationChamp1
     */
    public String getReformulationChamp1() {
        return reformulationChamp1;
    }

    /**
     * @param reformulationChamp1 the reformulationChamp1 to set
     */
    public void setReformulationChamp1(String reformulationChamp1) {
        // Null becomes "", matching the champsEvenement setters.
        if (reformulationChamp1 != null) {
            this.reformulationChamp1 = reformulationChamp1;
        } else {
            this.reformulationChamp1 = "";
        }
    }

    /**
     * @return the composantAReformuler1
     */
    public String getComposantAReformuler1() {
        return composantAReformuler1;
    }

    /**
     * @param composantAReformuler1 the composantAReformuler1 to set
     */
    public void setComposantAReformuler1(String composantAReformuler1) {
        // Null is normalised to "" like the other numbered setters.
        if (composantAReformuler1 != null) {
            this.composantAReformuler1 = composantAReformuler1;
        } else {
            this.composantAReformuler1 = "";
        }
    }

    /**
     * @return the reformulationChamp2
     */
    public String getReformulationChamp2() {
        return reformulationChamp2;
    }

    /**
     * @param reformulationChamp2 the reformulationChamp2 to set
     */
    public void setReformulationChamp2(String reformulationChamp2) {
        if (reformulationChamp2 != null) {
            this.reformulationChamp2 = reformulationChamp2;
        } else {
            this.reformulationChamp2 = "";
        }
    }

    /**
     * @return the composantAReformuler2
     */
    public String getComposantAReformuler2() {
        return composantAReformuler2;
    }

    /**
     * @param composantAReformuler2 the composantAReformuler2 to set
     */
    public void setComposantAReformuler2(String composantAReformuler2) {
        if (composantAReformuler2 != null) {
            this.composantAReformuler2 = composantAReformuler2;
        } else {
            this.composantAReformuler2 = "";
        }
    }

    /**
     * @return the reformulationChamp3
     */
    public String getReformulationChamp3() {
        return reformulationChamp3;
    }

    /**
     * @param reformulationChamp3 the reformulationChamp3 to set
     */
    public void setReformulationChamp3(String reformulationChamp3) {
        if (reformulationChamp3 != null) {
            this.reformulationChamp3 = reformulationChamp3;
        } else {
            this.reformulationChamp3 = "";
        }
    }

    /**
     * @return the composantAReformuler3
     */
    public String getComposantAReformuler3() {
        return composantAReformuler3;
    }

    /**
     * @param composantAReformuler3 the composantAReformuler3 to set
     */
    public void setComposantAReformuler3(String composantAReformuler3) {
        if (composantAReformuler3 != null) {
            this.composantAReformuler3 = composantAReformuler3;
        } else {
            this.composantAReformuler3 = "";
        }
    }

    /**
     * @return the reformulationChamp4
     */
    public String getReformulationChamp4() {
        return reformulationChamp4;
    }

    /**
     * @param reformulationChamp4 the reformulationChamp4 to set
     */
    public void setReformulationChamp4(String reformulationChamp4) {
        if (reformulationChamp4 != null) {
            this.reformulationChamp4 = reformulationChamp4;
        } else {
            this.reformulationChamp4 = "";
        }
    }

    /**
     * @return the composantAReformuler4
     */
    public String getComposantAReformuler4() {
        return composantAReformuler4;
    }

    /**
     * @param composantAReformuler4 the composantAReformuler4 to set
     */
    public void setComposantAReformuler4(String composantAReformuler4) {
        if (composantAReformuler4 != null) {
            this.composantAReformuler4 = composantAReformuler4;
        } else {
            this.composantAReformuler4 = "";
        }
    }

    /**
     * @return the reformulationChamp5
     */
    public String getReformulationChamp5() {
        return reformulationChamp5;
    }

    /**
     * @param reformulationChamp5 the reformulationChamp5 to set
     */
    public void setReformulationChamp5(String reformulationChamp5) {
        if (reformulationChamp5 != null) {
            this.reformulationChamp5 = reformulationChamp5;
        } else {
            this.reformulationChamp5 = "";
        }
    }

    /**
     * @return the composantAReformuler5
     */
    public String getComposantAReformuler5() {
        return composantAReformuler5;
    }

    /**
     * @param composantAReformuler5 the composantAReformuler5 to set
     */
    public void setComposantAReformuler5(String composantAReformuler5) {
        // Last numbered slot; it follows the same null-to-"" rule as slots 1 to 4.
        if (composantAReformuler5 != null) {
            this.composantAReformuler5 = composantAReformuler5;
        } else {
            this.composantAReformuler5 = "";
        }
    }
}
