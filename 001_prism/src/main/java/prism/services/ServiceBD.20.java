/*
 * Reads and edits business reference tables: operating levels, VH levels, main traffic
 * classification, route lists, circuits with their troncons, VH troncon ids, attachment zones, and
 * the centres and zones that communes belong to. Each call gets its own RequeteurSQL from
 * getRequeteur, using either the MyConfiguration singleton or the configuration passed in, and
 * binds its values into a PreparedStatement. Write methods run their statement and then call a
 * ServiceBDPrism date-update method for the table they touched. Read methods fill a Vector or
 * TreeMap, can put an empty first entry for combo boxes, and on failure log the error and return
 * what they have so far.
 */
package prism.services;
import i2.application.banco.db.RequeteurSQL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import prism.commun.Circuit;
import prism.commun.Troncon;
import prism.commun.Zone;

public class ServiceBD {

    /**
     * Updates the niveau_exploitation row with this id. The description and department arguments
     * are overwritten before binding, so the row always gets "no-use" and two empty strings. An id
     * that matches no row still returns true. The method returns false only on SQLException. Any
     * other exception, such as one from the date update, is logged and the method still returns
     * true.
     */
    public boolean modifierNiveauExploitation(int id, String description, String departementPrDebut, String axe, String departementPrFin, int prDebut, int prFin, int abscissePrDebut, int abscissePrFin, String niveau) throws MyException {
        String requete = "UPDATE donnees_metier.niveau_exploitation "
                + "SET description=?,departementprdebut=?,axe=?,departementprfin=?,abscisseprdebut=?,prdebut=?,prfin=?,abscisseprfin=?,niveau=? WHERE id=?";
        // These reassignments happen before the values are bound, so what the caller passed for
        // these three fields never reaches the database.
        departementPrDebut = "";
        departementPrFin = "";
        description = "no-use";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setString(1, description);
            pstm.setString(2, departementPrDebut);
            pstm.setString(3, axe);
            pstm.setString(4, departementPrFin);
            pstm.setInt(5, abscissePrDebut);
            pstm.setInt(6, prDebut);
            pstm.setInt(7, prFin);
            pstm.setInt(8, abscissePrFin);
            pstm.setString(9, niveau);
            pstm.setInt(10, id);
            pstm.executeUpdate();
            // The modification date is recorded only after executeUpdate has returned. If this
            // call throws a non-SQL exception, the second catch logs it and the method does not
            // return early.
            ServiceBDPrism.miseAJourDateDonneesMetiersNiveauExploitation(myConfig);
        } catch (SQLException e) {
            // Closing here before returning false means the close after the try block runs only on
            // the paths that do not return early.
            req.close();
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        req.close();
        return true;
    }

    /**
     * Deletes one niveau_exploitation row and records the date change. Deleting an id that does
     * not exist is not an error and returns true. It returns false only on SQLException.
     */
    public boolean supprimerNiveauExploitation(int id) throws MyException {
        String requete = "DELETE FROM donnees_metier.niveau_exploitation WHERE id=?";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, id);
            pstm.execute();
            ServiceBDPrism.miseAJourDateDonneesMetiersNiveauExploitation(myConfig);
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        req.close();
        return true;
    }

    /**
     * With a route, only rows for that axe are returned, with no ORDER BY. Without one, every row
     * is returned, sorted by axe. When pourComboBox is set, a blank Troncon comes first, so 3
     * matching rows give 4 elements. On SQLException the error is logged at debug level and the
     * rows read so far are returned.
     */
    public Vector<Troncon> getGrandeCirculation(boolean pourComboBox, String route) throws MyException {
        Vector<Troncon> liste = new Vector<Troncon>();
        if (pourComboBox) {
            liste.add(new Troncon());
        }
        String requete;
        if (route != null) {
            requete = "SELECT * FROM donnees_metier.classement_gc WHERE axe=?";
        } else {
            requete = "SELECT * FROM donnees_metier.classement_gc ORDER BY axe";
        }
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            // Only the filtered query has a placeholder, so the parameter is bound under the same
            // condition that chose the query text.
            if (route != null) {
                pstm.setString(1, route);
            }
            ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                Troncon zone = new Troncon();
                zone.setId(rs.getString("id"));
                zone.setDepartementPrDebut(rs.getString("departementprdebut"));
                zone.setAxe(rs.getString("axe"));
                zone.setDepartementPrFin(rs.getString("departementprfin"));
                zone.setDescription(rs.getString("description"));
                zone.setPrDebut(rs.getInt("prdebut"));
                zone.setPrFin(rs.getInt("prfin"));
                zone.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                zone.setAbscissePrFin(rs.getInt("abscisseprfin"));
                zone.setLongueur(rs.getInt("longueur"));
                // The classification comes from the classement_gc column. getNiveauVH fills the
                // same field from the niveau column.
                zone.setClassification(rs.getString("classement_gc"));
                liste.add(zone);
            }
        } catch (SQLException e) {
            myConfig.getLogs().debug(e);
        }
        req.close();
        return liste;
    }

    /**
     * Deletes one classement_gc row and records the date change for the main traffic data. Here an
     * SQL failure is logged at debug level rather than error, and the method returns false. Other
     * exceptions are logged and it returns true.
     */
    public boolean supprimerGrandeCirculation(int id) throws MyException {
        String requete = "DELETE FROM donnees_metier.classement_gc WHERE id=?";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, id);
            pstm.execute();
            ServiceBDPrism.miseAJourDateDonneesMetiersRGC(myConfig);
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().debug(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        req.close();
        return true;
    }

    /**
     * Works like getGrandeCirculation but reads niveau_vh. Both branches sort by axe and then
     * prdebut, so the rows for one axe come out in order of their starting PR.
     */
    public Vector<Troncon> getNiveauVH(boolean pourComboBox, String route) throws MyException {
        Vector<Troncon> liste = new Vector<Troncon>();
        if (pourComboBox) {
            liste.add(new Troncon());
        }
        String requete;
        if (route != null) {
            requete = "SELECT * FROM donnees_metier.niveau_vh WHERE axe=? ORDER BY axe,prdebut ";
        } else {
            requete = "SELECT * FROM donnees_metier.niveau_vh ORDER BY axe,prdebut";
        }
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            if (route != null) {
                pstm.setString(1, route);
            }
            ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                Troncon zone = new Troncon();
                zone.setId(rs.getString("id"));
                zone.setDepartementPrDebut(rs.getString("departementprdebut"));
                zone.setAxe(rs.getString("axe"));
                zone.setDepartementPrFin(rs.getString("departementprfin"));
                zone.setDescription(rs.getString("description"));
                zone.setPrDebut(rs.getInt("prdebut"));
                zone.setPrFin(rs.getInt("prfin"));
                zone.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                zone.setAbscissePrFin(rs.getInt("abscisseprfin"));
                zone.setClassification(rs.getString("niveau"));
                zone.setLongueur(rs.getInt("longueur"));
                liste.add(zone);
            }
        } catch (SQLException e) {
            myConfig.getLogs().debug(e);
        }
        req.close();
        return liste;
    }

    /**
     * Inserts a niveau_vh row. As in the update methods, description and the two departments are
     * replaced by fixed values, and longueur is always stored as 0. The statement lists no id
     * column. It returns false only on SQLException, and true otherwise, even if the date update
     * fails.
     */
    public boolean ajouterNiveauVH(String description, String departementPrDebut, String axe, String departementPrFin, int prDebut, int prFin, int abscissePrDebut, int abscissePrFin, String niveau) throws MyException {
        departementPrDebut = "";
        departementPrFin = "";
        description = "no-use";
        int longueur = 0;
        String requete = "INSERT INTO donnees_metier.niveau_vh "
                + "(description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,longueur,niveau) "
                + "VALUES "
                + "(?,?,?,?,?,?,?,?,?,?)";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setString(1, description);
            pstm.setString(2, departementPrDebut);
            pstm.setString(3, axe);
            pstm.setString(4, departementPrFin);
            pstm.setInt(5, abscissePrDebut);
            pstm.setInt(6, prDebut);
            pstm.setInt(7, prFin);
            pstm.setInt(8, abscissePrFin);
            // longueur is never computed here; it is the constant 0 set at the top of the method.
            pstm.setInt(9, longueur);
            pstm.setString(10, niveau);
            pstm.executeUpdate();
            ServiceBDPrism.miseAJourDateDonneesMetiersNiveauVH(myConfig);
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        req.close();
        return true;
    }

    /**
     * Same rules as modifierNiveauExploitation, applied to niveau_vh with the VH date update.
     * longueur is not in the SET list, so this update leaves it unchanged.
     */
    public boolean modifierNiveauVH(int id, String description, String departementPrDebut, String axe, String departementPrFin, int prDebut, int prFin, int abscissePrDebut, int abscissePrFin, String niveau) throws MyException {
        String requete = "UPDATE donnees_metier.niveau_vh "
                + "SET description=?,departementprdebut=?,axe=?,departementprfin=?,abscisseprdebut=?,prdebut=?,prfin=?,abscisseprfin=?,niveau=? WHERE id=?";
        departementPrDebut = "";
        departementPrFin = "";
        description = "no-use";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setString(1, description);
            pstm.setString(2, departementPrDebut);
            pstm.setString(3, axe);
            pstm.setString(4, departementPrFin);
            pstm.setInt(5, abscissePrDebut);
            pstm.setInt(6, prDebut);
            pstm.setInt(7, prFin);
            pstm.setInt(8, abscissePrFin);
            pstm.setString(9, niveau);
            pstm.setInt(10, id);
            pstm.executeUpdate();
            ServiceBDPrism.miseAJourDateDonneesMetiersNiveauVH(myConfig);
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        req.close();
        return true;
    }

    /**
     * Deletes one niveau_vh row and records the VH date change. It returns false only on
     * SQLException; a missing id still returns true.
     */
    public boolean supprimerNiveauVH(int id) throws MyException {
        String requete = "DELETE FROM donnees_metier.niveau_vh WHERE id=?";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, id);
            pstm.execute();
            ServiceBDPrism.miseAJourDateDonneesMetiersNiveauVH(myConfig);
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        req.close();
        return true;
    }

    /**
     * Returns the libelle of every route_departement row for this department, with no ORDER BY.
     * When pourComboBox is set, an empty string comes first. On SQLException the error is logged
     * at debug level and the labels read so far are returned.
     */
    public Vector<String> getRoutesDepartement(String departement, boolean pourComboBox) throws MyException {
        Vector<String> liste = new Vector<String>();
        if (pourComboBox) {
            liste.add("");
        }
        String requete = "SELECT * FROM donnees_metier.route_departement WHERE departement=?";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setString(1, departement);
            ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                liste.add(rs.getString("libelle"));
            }
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().debug(e);
        }
        req.close();
        return liste;
    }

    /**
     * Reads the troncons first and then the circuit, and attaches the troncon list to the circuit
     * object that getCircuitSpiral returns.
     */
    public Circuit getCircuitAvecTroncon(String idCircuit) throws MyException {
        Vector<Troncon> troncons = getTronconsParCircuit(idCircuit,false);
        Circuit circuit = getCircuitSpiral(idCircuit);
        circuit.setTroncons(troncons);
        return circuit;
    }

    /**
     * For each circuit, two more lookups run, one for troncons and one for points de passage. For
     * 5 circuits that makes 1 + 2×5 = 11 calls. The pourComboBox flag is false in both lookups, so
     * no blank entries are mixed into the lists.
     */
    public Vector<Circuit> getCircuitsAvecTroncon(String zoneRoutiere) throws MyException {
        Vector<Circuit> circuits = getCircuits(false, zoneRoutiere);
        for (Circuit circuit : circuits) {
            Vector<Troncon> troncons = getTronconsParCircuit(circuit.getId(),false);
            Vector<prism.commun.PointPassage> pointsPassage = getPointsPassageParCircuitPrism(circuit.getId());
            circuit.setPointsPassage(pointsPassage);
            circuit.setTroncons(troncons);
        }
        return circuits;
    }

    /**
     * Inserts a row holding only the id into vh.donnees_vh_troncon. Any SQLException, such as a
     * constraint violation, is logged at debug level and swallowed. Since the method returns
     * nothing, the caller cannot tell whether the insert worked.
     */
    public void ajoutTronconVH(int id) throws MyException {
        String requete = "INSERT INTO vh.donnees_vh_troncon (id) VALUES (?)";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, id);
            pstm.execute();
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().debug(e);
        }
        req.close();
    }

    /**
     * Deletes the VH troncon row with this id. It returns false on SQLException and true
     * otherwise, including when no row matched. Unlike the other deletions here, it records no
     * date update.
     */
    public boolean supprimerTronconVH(int id) throws MyException {
        String requete = "DELETE FROM vh.donnees_vh_troncon WHERE id=?";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, id);
            pstm.execute();
        } catch (SQLException e) {
            myConfig.getLogs().debug(e);
            return false;
        }
        return true;
    }

    /**
     * The query filters on idcircuit using the given id and sorts by id. Each row overwrites the
     * same Troncon, so the result holds the values of the row with the highest id. With no rows,
     * or after any exception, the blank or partly filled Troncon is returned.
     */
    public Troncon getTronconParId(int id) throws MyException {
        Troncon troncon = new Troncon();
        String requete = "SELECT * FROM donnees_metier.troncon_circuit WHERE idcircuit = ? ORDER BY id";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, id);
            ResultSet rs = pstm.executeQuery();
            // The loop reuses a single object, so only the last row survives. longueur and
            // classification are not read here.
            while (rs.next()) {
                troncon.setId(rs.getString("id"));
                troncon.setCircuit(rs.getString("idcircuit"));
                troncon.setDepartementPrDebut(rs.getString("departementprdebut"));
                troncon.setAxe(rs.getString("axe"));
                troncon.setDepartementPrFin(rs.getString("departementprfin"));
                troncon.setDescription(rs.getString("description"));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
            }
        } catch (Exception e) {

            req.close();
            myConfig.getLogs().debug(e);
        }
        return troncon;

    }

    // Adds to vh.donnees_vh_troncon the troncons of type 1 circuits that are not there yet
    public void miseAjourDonneesVhTroncon() throws MyException {
        // The first query joins troncon_circuit to circuit with no join condition, and only tc.id
        // and c.type are read from it.
        String requete1 = "SELECT tc.id, c.type FROM donnees_metier.troncon_circuit tc, circuit c WHERE c.type =1";
        String requete2 = "SELECT id FROM vh.donnees_vh_troncon";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            // Keying by troncon id merges repeated ids into one entry, and TreeMap order makes the
            // inserts run in ascending id order.
            TreeMap<Integer, Integer> tmapListe = new TreeMap<Integer, Integer>();
            pstm = req.prepareStatement(requete1);
            ResultSet rs1 = pstm.executeQuery();
            while (rs1.next()) {
                tmapListe.put(rs1.getInt("id"), rs1.getInt("type"));
            }

            pstm = req.prepareStatement(requete2);
            ResultSet rs2 = pstm.executeQuery();
            while (rs2.next()) {
                // Ids already in the VH table are removed. For example, if the first query gives
                // 3, 5 and 8 and the table holds 5, then only 3 and 8 are inserted.
                tmapListe.remove(rs2.getInt("id"));
            }
            for (Map.Entry<Integer, Integer> entree : tmapListe.entrySet()) {
                // Each insert goes through ajoutTronconVH with its own requeteur. Its SQL failures
                // are logged there, so one failed insert does not stop the loop.
                ajoutTronconVH(entree.getKey());
            }
        } catch (SQLException e) {

            myConfig.getLogs().error(e);
        }

    }

    /**
     * Returns the attachment zones sorted by nom_zone_rattachement. Each Zone has only its name
     * set. A blank Zone comes first when pourComboBox is set. The configuration is passed in
     * rather than taken from the singleton.
     */
    public Vector<Zone> getZones(MyConfiguration myConfig, boolean pourComboBox) {
        Vector<Zone> lesZones = new Vector<Zone>();
        if (pourComboBox) {
            lesZones.add(new Zone());
        }
        String requete = "SELECT * FROM donnees_metier.zone_rattachement ORDER BY nom_zone_rattachement";
        myConfig.getLogs().debug("getZoneRattachement: " + requete);
        RequeteurSQL req = getRequeteur(myConfig);

        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                Zone zone = new Zone();
                zone.setNom(rs.getString("nom_zone_rattachement"));
                lesZones.add(zone);
            }
            pstm.close();
            rs.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
        }
        return lesZones;
    }

    /**
     * Maps each centre name (nom) to its delegation for the given delegation. Because it is a
     * TreeMap, the result is sorted by name whatever the ORDER BY says, and a repeated name keeps
     * the last row's delegation. The " " placeholder sorts before any letter or digit, so it stays
     * first.
     */
    public TreeMap<String, String> getCIDeDelegation(MyConfiguration myConfig, String delegation, boolean pourComBox) {
        String requete = "SELECT * FROM  centre_rattachement WHERE delegation= ? ORDER BY nom ";
        TreeMap<String, String> tmap = new TreeMap<String, String>();
        if (pourComBox) {
            tmap.put(" ", " ");
        }
        myConfig.getLogs().debug(requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, delegation);
            ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                tmap.put(rs.getString("nom"), rs.getString("delegation"));
            }
            pstm.close();
            rs.close();
            req.close();
        } catch (Exception e) {
            myConfig.getLogs().debug(e);
        }
        // "Aucun" is the value enleverCommuneACI writes to mean "no centre", so it is removed from
        // the choices after the query.
        tmap.remove("Aucun");
        return tmap;
    }

    /**
     * Returns {centre, delegation} for the commune, taken from the first matching row only. If no
     * row matches, rs.next() returns false and getString throws. That exception is logged at debug
     * level, and the array then holds two nulls.
     */
    public String[] getCIDeCommune(MyConfiguration myConfig, String commune) {
        String requete = "SELECT * FROM  communes co, centre_rattachement ce  WHERE ce.nom = co.centre AND commune = ?";
        String centre = null;
        String delegation = null;
        myConfig.getLogs().debug(requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, commune);
            ResultSet rs = pstm.executeQuery();

            rs.next();
            centre = rs.getString("centre");
            delegation = rs.getString("delegation");

            pstm.close();
            rs.close();
            req.close();
        } catch (Exception e) {
            myConfig.getLogs().debug(e);
        }
        String[] CI_DEL = {centre, delegation};
        return CI_DEL;
    }

    /**
     * The complement of getCIDeDelegation: centres whose delegation differs from the one given.
     * Under SQL comparison rules, rows with a NULL delegation match neither query. The placeholder
     * and the "Aucun" removal work the same way.
     */
    public TreeMap<String, String> getCISaufDelegation(MyConfiguration myConfig, String delegation, boolean pourComBox) {
        String requete = "SELECT * FROM  centre_rattachement WHERE delegation != ?  ORDER BY nom";
        TreeMap<String, String> tmap = new TreeMap<String, String>();
        if (pourComBox) {
            tmap.put(" ", " ");
        }
        myConfig.getLogs().debug(requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, delegation);
            ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                tmap.put(rs.getString("nom"), rs.getString("delegation"));
            }
            pstm.close();
            rs.close();
            req.close();
        } catch (Exception e) {
            myConfig.getLogs().debug(e);
        }
        tmap.remove("Aucun");
        return tmap;
    }

    /**
     * Assigns the commune to a zone and sets attribution to 1. The insee code is parsed with
     * Integer.valueOf, so "01004" is bound as 1004. A non-numeric code throws
     * NumberFormatException, which the second catch turns into false. Any failure returns false.
     */
    public boolean ajoutCommuneAZone(MyConfiguration myConfig, String insee, String zone) {
        String requete = "UPDATE donnees_metier.commune_zone_rattachement SET zone_rattachement=?, attribution = 1  WHERE insee_comm = ? ";
        myConfig.getLogs().debug(requete);
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, zone);
            pstm.setInt(2, Integer.valueOf(insee));
            pstm.executeUpdate();
            pstm.close();
            req.close();
            // The date update runs only after the update and the closes succeed. A failure here is
            // also reported as false.
            ServiceBDPrism.miseAJourDateDonneesMetiers(myConfig, "zone_rattachement");
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
            return false;
        }
        return true;
    }

    /**
     * Sets the commune's centre. Unlike the zone methods, insee is bound as a string here. The
     * date change is recorded under the same "zone_rattachement" key as the zone methods. Any
     * exception returns false.
     */
    public boolean ajoutCommuneACI(MyConfiguration myConfig, String insee, String CI) {
        String requete = "UPDATE communes SET centre=?  WHERE insee = ? ";
        myConfig.getLogs().debug(requete);
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);

            pstm.setString(1, CI);
            pstm.setString(2, insee);
            pstm.executeUpdate();
            pstm.close();
            req.close();
            ServiceBDPrism.miseAJourDateDonneesMetiers(myConfig, "zone_rattachement");
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
            return false;
        }
        return true;
    }

    /**
     * Writes the given zone and sets attribution to 0. Removal is marked by attribution 0, not by
     * clearing zone_rattachement. The insee parsing and failure handling are the same as in
     * ajoutCommuneAZone.
     */
    public boolean enleverCommuneAZone(MyConfiguration myConfig, String insee, String zone) {
        String requete = "UPDATE donnees_metier.commune_zone_rattachement SET zone_rattachement=?, attribution=0 WHERE insee_comm = ? ";
        myConfig.getLogs().debug(requete);
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, zone);
            pstm.setInt(2, Integer.valueOf(insee));
            pstm.executeUpdate();
            pstm.close();
            req.close();
            ServiceBDPrism.miseAJourDateDonneesMetiers(myConfig, "zone_rattachement");
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
            return false;
        }
        return true;
    }

    /**
     * Detaching sets the centre to the literal 'Aucun' rather than NULL. Both getCI... map methods
     * then drop that value. Any exception returns false.
     */
    public boolean enleverCommuneACI(MyConfiguration myConfig, String insee) {
        String requete = "UPDATE communes SET centre='Aucun'  WHERE insee = ? ";
        myConfig.getLogs().debug(requete);
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, insee);
            pstm.executeUpdate();
            pstm.close();
            req.close();
            ServiceBDPrism.miseAJourDateDonneesMetiers(myConfig, "zone_rattachement");
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
            return false;
        }
        return true;
    }

}
