/*
 * Builds a VH structure from a ';'-separated CSV file: one Dir with the given name, holding one
 * district per distinct "District name" value, each with the events from that district's rows.
 * importStructureVH opens the file, and getStructureDistricts reads every row once. For each
 * district name not yet seen, it rescans all rows through getStructureEvenements. Districts and
 * their events follow the order in which rows appear in the file.
 */
package prism.commun.vh;

import gls.outils.GLS;
import gls.outils.fichier.FichierCSV;

import java.util.Vector;

import prism.commun.DistrictAdmin;
import prism.commun.EvenementVH;

public class MetiersVHCSV implements ConstantesVH {

    /**
     * Importe la structure VH d'un fichier CSV séparé par des ';'
     *
     * @param fichier
     * @param nomDir
     * @return
     * @throws Exception
     */
    public static VH importStructureVH(String fichier, String nomDir) throws Exception {
        FichierCSV fichierCSV = new FichierCSV(fichier, ';');
        fichierCSV.initialiser();
        Vector<Dir> dirs = new Vector<Dir>();
        Dir dir = new Dir();
        dir.setNom(nomDir);
        dir.setDistricts(getStructureDistricts(fichierCSV, nomDir));
        dirs.add(dir);
        VH vh = new VH();
        vh.setDirs(dirs);
        return vh;
    }

    public static Vector<DistrictAdmin> getStructureDistricts(FichierCSV fichier, String nomDir) throws Exception {
        Vector<DistrictAdmin> districts = new Vector<DistrictAdmin>();
        Vector<String[]> donnees = fichier.lireTout();
        for (String[] ligne : donnees) {
            // Linear check against districts already built, so each district is created only at
            // its first row. Rows A, B, A give district A with 2 events and district B with 1.
            boolean traite = false;
            for (DistrictAdmin districtTraite : districts) {
                if (GLS.egal(districtTraite.getLibelle(), ligne[fichier.getIndiceChamp("District name")])) {
                    traite = true;
                }
            }
            if (!traite) {
                DistrictAdmin district = new DistrictAdmin();
                district.setLibelle(ligne[fichier.getIndiceChamp("District name")]);
                district.setZoneRoutiere(nomDir);
                // Passes the rows already read, so the events are collected without reading the
                // file again.
                district.setEvenementsVh(getStructureEvenements(fichier, donnees, ligne[fichier.getIndiceChamp("District name")], nomDir));
                districts.add(district);
            }
        }
        return districts;
    }

    private static Vector<EvenementVH> getStructureEvenements(FichierCSV fichier, Vector<String[]> donnees, String nomDistrict, String nomDir) throws Exception {
        Vector<EvenementVH> evenements = new Vector<EvenementVH>();
        for (String[] ligne : donnees) {
            // Each matching row becomes one event, in file order.
            if (GLS.egal(ligne[fichier.getIndiceChamp("District name")], nomDistrict)) {
                EvenementVH evenement = new EvenementVH();
                evenement.setId(ligne[fichier.getIndiceChamp("Itineraire id")]);
                evenement.setAxe(ligne[fichier.getIndiceChamp("Axe")]);
                evenement.setDescription(ligne[fichier.getIndiceChamp("Description")]);
                evenement.setDepartementPrDebut(ligne[fichier.getIndiceChamp("DepartementPrDebut")]);
                // The PR is stored as "<PRDebut>+<AbscisseDebut>": for example, "12" and "350"
                // give "12+350". The end PR below is built the same way.
                evenement.setPrDebut(ligne[fichier.getIndiceChamp("PRDebut")].concat("+").concat(ligne[fichier.getIndiceChamp("AbscisseDebut")]));
                evenement.setDepartementPrFin(ligne[fichier.getIndiceChamp("DepartementPrFin")]);
                evenement.setPrFin(ligne[fichier.getIndiceChamp("PRFin")].concat("+").concat(ligne[fichier.getIndiceChamp("AbscisseFin")]));
                evenement.setDistrict(ligne[fichier.getIndiceChamp("District name")]);
                evenement.setZoneRoutiere(nomDir);
                evenements.add(evenement);
            }
        }
        return evenements;
    }
}
