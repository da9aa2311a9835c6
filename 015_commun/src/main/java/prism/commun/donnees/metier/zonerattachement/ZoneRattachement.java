/*
 * Loads a CSV whose rows give an INSEE code, a commune name and a zone, and indexes it two ways:
 * by commune name for zone lookup, and by zone for listing its communes. The constructor builds
 * both maps in one pass, and every query afterwards only reads them. Lookup finds the candidate
 * rows by exact name, then lets ZoneRattachementStructure confirm the match.
 */
package prism.commun.donnees.metier.zonerattachement;

import gls.csv.lecteur.CSVLecteur;
import gls.outils.GLS;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class ZoneRattachement {

    private static final String        ZONE_RATTACHEMENT_DEFAUT = "";

    /**
     * Keyed by the exact commune string from column 1; a name appearing on several rows keeps one
     * entry per row, in file order.
     */
    HashMap<String, Vector<ZoneRattachementStructure>> map       = new HashMap<String, Vector<ZoneRattachementStructure>>();
    /**
     * Zone to commune names in file order; a commune listed twice for the same zone appears twice.
     */
    HashMap<String, Vector<String>>    communesParZone          = new HashMap<String, Vector<String>>();

    public ZoneRattachement(String nomFichier) throws Exception {
        CSVLecteur cvsLecteur = new CSVLecteur(nomFichier);
        int nbLigne = cvsLecteur.compterNombreLignes();
        cvsLecteur.getEntete();
        for (int i = 0; i < nbLigne; i++) {
            Vector<String> ligne = cvsLecteur.lireLigne();
            String codeInsee = ligne.get(0);
            String commune = ligne.get(1);
            String zoneRattachement = ligne.get(2);
            ZoneRattachementStructure niveau = new ZoneRattachementStructure(commune, codeInsee, zoneRattachement);
            Vector<ZoneRattachementStructure> v = map.get(commune);
            if (v == null) {
                v = new Vector<ZoneRattachementStructure>();
            }
            v.add(niveau);
            map.put(commune, v);

            // Initialisation de la liste des communes par zones
            Vector<String> vCommunes = communesParZone.get(zoneRattachement);
            if (vCommunes == null) {
                vCommunes = new Vector<String>();
            }
            vCommunes.add(commune);
            communesParZone.put(zoneRattachement, vCommunes);
        }
    }

    /**
     * Only entries stored under exactly this spelling reach contient; the first one it accepts
     * wins, a null codeInsee accepts any code, and no match yields the empty default.
     */
    public String getZoneRattachement(String commune, String codeInsee) {
        Vector<ZoneRattachementStructure> vNiveauExploitation = map.get(commune);
        if (vNiveauExploitation != null) {
            Iterator iterator = vNiveauExploitation.iterator();
            while (iterator.hasNext()) {
                ZoneRattachementStructure niveau = (ZoneRattachementStructure) iterator.next();
                if (niveau.contient(commune, codeInsee)) {
                    return niveau.getZoneRattachement();
                }
            }
        }
        return ZONE_RATTACHEMENT_DEFAUT;
    }

    public Vector<String> getCommunesAppartenantZone(String nomZone) {
        // Returns null for a zone absent from the file.
        return communesParZone.get(nomZone);
    }

    public Set<String> getToutesZones() {
        // The key set is a live view of the map, not a copy.
        return communesParZone.keySet();
    }

    public Vector<String> getZones() {
        return GLS.getVector(communesParZone.keySet().iterator());
    }
}
