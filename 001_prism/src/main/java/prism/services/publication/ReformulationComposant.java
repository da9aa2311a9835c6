package prism.services.publication;

/**
 * Every field starts as an empty string rather than null.
 */
public class ReformulationComposant {

    private String nomComposant         = "";
    private String definition             = "";
    private String zoneRoutiere         = "";
    private String Reformulation         = "";

    /**
     * @return the nomComposant
     */
    public String getNomComposant() {
        return nomComposant;
    }

    /**
     * @param nomComposant the nomComposant to set
     */
    public void setNomComposant(String nomComposant) {
        // Unlike the numbered setters of ReformulationNature, these setters store null as given,
        // so a getter may return null after a null set.
        this.nomComposant = nomComposant;
    }

    /**
     * @return the definition
     */
    public String getDefinition() {
        return definition;
    }

    /**
     * @param definition the definition to set
     */
    public void setDefinition(String definition) {
        this.definition = definition;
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
        this.zoneRoutiere = zoneRoutiere;
    }

    /**
     * @return the Reformulation
     */
    public String getReformulation() {
        return Reformulation;
    }

    /**
     * @param Reformulation the Reformulation to set
     */
    public void setReformulation(String Reformulation) {
        this.Reformulation = Reformulation;
    }
}
