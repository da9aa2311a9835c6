package prism.commun.donnees.metier.zonerattachement;

import gls.comparator.CollatorFactory;

import java.text.Collator;

public class ZoneRattachementStructure {

    String commune;
    String codeInsee;
    String zoneRattachement;

    public ZoneRattachementStructure(String commune, String codeInsee, String zoneRattachement) {
        this.commune = commune;
        this.codeInsee = codeInsee;
        this.zoneRattachement = zoneRattachement;
    }

    /**
     * Equality is decided by the collator from CollatorFactory rather than String.equals.
     * A codeInsee given on both sides must match as well.
     */
    public boolean contient(String commune, String codeInsee) {
        Collator c = CollatorFactory.create();
        if (c.compare(this.commune, commune) == 0
                && (codeInsee == null || this.codeInsee == null || this.codeInsee.equals(codeInsee))) {
            return true;
        }
        return false;
    }

    public String getZoneRattachement() {
        return zoneRattachement;
    }

}
