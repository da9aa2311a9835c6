/*
 * Keeps a Vector of road zones in which no two share a name: adding goes through a lookup by name,
 * and a zone is added only if that lookup finds no match.
 */
package prism.commun;

import java.util.Vector;

/**
 * Définir une liste cohérente de Zones Routières du réseau.
 */
public class ZonesRoutieres extends Vector<ZoneRoutiere> {

    public ZonesRoutieres() {
    }

    /**
     * Elements go through ajouter, so nulls and repeated names in the source vector are dropped.
     */
    public ZonesRoutieres(Vector vector) {
        if (vector != null) {
            for (ZoneRoutiere zone : (Vector<ZoneRoutiere>) vector) {
                ajouter(zone);
            }
        }
    }

    public void ajouter(ZoneRoutiere zoneRoutiere) {
        // The null check comes first because existe reads the zone's name.
        if (! (zoneRoutiere == null || existe(zoneRoutiere)) ) {
            add(zoneRoutiere);
        }
    }

    public boolean existe(ZoneRoutiere zoneRoutiere) {
        if (getZoneRoutiere(zoneRoutiere) != -1) {
            return true;
        } else {
            return false;
        }
    }

    public int getZoneRoutiere(ZoneRoutiere zoneRoutiere) {
        return getZoneRoutiere(zoneRoutiere.getNom());
    }

    public int getZoneRoutiere(String nom) {
        boolean trouve = false;
        boolean fin = (size() == 0);
        int i = -1;

        while ((!fin) && (!trouve)) {
            i++;

            // The String argument selects ZoneRoutiere.equals(String), which compares names.
            if (get(i).equals(nom)) {
                trouve = true;
            }


            // The loop stops after the last index, so an empty list returns -1 without reading any
            // element.
            fin = (i == size() - 1);
        }

        if (trouve) {
            return i;
        } else {
            return -1;
        }
    }
}
