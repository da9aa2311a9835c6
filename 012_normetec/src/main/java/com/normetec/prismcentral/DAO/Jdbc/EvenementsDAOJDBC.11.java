package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.champs.ChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;
import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismbirtbean.SyntheseAccidentologieLineBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import org.postgis.LineString;
import org.postgis.PGgeometry;

/**
 * Builds the accident summaries (monthly counts by vehicle type and by accident nature, and
 * first-point coordinates by nature) from the latest version of each event.
 */
public class EvenementsDAOJDBC implements IEvenementsDAO {

    private DAOFactory daoFactory;

    /**
     * Fills one row per vehicle type into retour's vehicle list. The connection belongs to the
     * caller and is never closed here. With annuel each row has 12 monthly slots, otherwise a
     * single slot for the whole period.
     */
    private void getAccidentologieNbVehiculesImpliques(Connection connection, SyntheseAccidentologieBean retour, IBusinessService.EvenementFiltre filtre, boolean annuel) {
        PreparedStatement pstm = null;
        try {
            String natureAccident = "acc";
            try {
                // If the configuration lookup throws, the default nature code "acc" stays in use.
                // The same applies to each configuration lookup below.
                natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
            } catch (Exception exception) {
            }
            String champVehiculesImpliques = "typeVehicule";
            try {
                champVehiculesImpliques = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.vehiculesimpliques");
            } catch (Exception exception) {
            }
            String[] ordreVehiculesImpliques = new String[]{};
            ResultSet rs = null;
            try {
                pstm = connection.prepareStatement("SELECT * FROM prism.composant WHERE nom = ?");
                pstm.setString(1, champVehiculesImpliques);
                rs = pstm.executeQuery();
                // The row order comes from the component's ";"-separated definition. If several
                // rows match, the last one read wins. If none match, the array stays empty and no
                // vehicle rows are created.
                while (rs.next()) {
                    ordreVehiculesImpliques = rs.getString("definition").split(";");
                }
            } catch (SQLException e1) {
                // default order of the vehicle types when the component definition cannot be read
                ordreVehiculesImpliques = new String[16];
                ordreVehiculesImpliques[0] = "vl";
                ordreVehiculesImpliques[1] = "pl";
                ordreVehiculesImpliques[2] = "tc";
                ordreVehiculesImpliques[3] = "campingCar";
                ordreVehiculesImpliques[4] = "velo";
                ordreVehiculesImpliques[5] = "moto";
                ordreVehiculesImpliques[6] = "pietonCycle";
                ordreVehiculesImpliques[7] = "tmd";
                ordreVehiculesImpliques[8] = "autres";
                ordreVehiculesImpliques[9] = "deuxRoues";
                ordreVehiculesImpliques[10] = "caravane";
                ordreVehiculesImpliques[11] = "train";
                ordreVehiculesImpliques[12] = "tramway";
                ordreVehiculesImpliques[13] = "enginAgricole";
                ordreVehiculesImpliques[14] = "animaux";
                ordreVehiculesImpliques[15] = "autres";
            } finally {
                DAOUtil.close(null, pstm, rs);
            }

            String requete = "SELECT count(e2.vnm) as nb, ae.valeur as valeur, date_part('month',e2.sta) as mois ";
            requete += "FROM attribut_evenement ae, evenement e2 ";
            // The join is added only when a delegation or centre filter is set, because only those
            // conditions refer to u. The join and the conditions must change together.
            if (filtre.delegation != null || filtre.centre != null) {
                requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
            }
            // The subquery keeps only the highest vnm for each (snm, erf) pair, so each event is
            // counted once in its latest version. Cancelled events (can = 'Y') are excluded, and
            // BETWEEN includes both date bounds. Null and empty values are excluded here, but not
            // in the nature query.
            requete += "WHERE ae.champ = ? AND ae.valeur is not null AND ae.valeur <> '' AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
            if (filtre.delegation != null) {
                // Matches either the event's district or the delegation of the user linked to the
                // event.
                requete += " AND (district=? OR u.delegation=?)";
            }
            if (filtre.centre != null) {
                requete += " AND (cei=? OR u.centre=?)";
            }
            requete += " GROUP BY mois, valeur ORDER BY mois ASC";
            pstm = connection.prepareStatement(requete);
            // Values must be bound in placeholder order: field name, nature, dateMin, dateMax,
            // then each filter value twice, delegation before centre.
            int indexParam = 1;
            pstm.setString(indexParam++, champVehiculesImpliques);
            pstm.setString(indexParam++, natureAccident);
            pstm.setTimestamp(indexParam++, filtre.dateMin);
            pstm.setTimestamp(indexParam++, filtre.dateMax);
            if (filtre.delegation != null) {
                pstm.setString(indexParam++, filtre.delegation);
                pstm.setString(indexParam++, filtre.delegation);
            }
            if (filtre.centre != null) {
                pstm.setString(indexParam++, filtre.centre);
                pstm.setString(indexParam++, filtre.centre);
            }
            rs = pstm.executeQuery();
            // In annual mode all 12 month indexes are listed even when a month has no data.
            // Otherwise only the months found in the results are added below.
            if (annuel == true) {
                for (int i = 0; i < 12; i++) {
                    retour.getMois().add(i);
                }
            }

            SyntheseAccidentologieLineBean line = null;

            // LinkedHashMap keeps the rows in definition order when they are added to retour.
            LinkedHashMap<String, SyntheseAccidentologieLineBean> lignes = new LinkedHashMap<String, SyntheseAccidentologieLineBean>();
            if (ordreVehiculesImpliques != null && ordreVehiculesImpliques.length > 0) {
                for (String ordre : ordreVehiculesImpliques) {
                    line = new SyntheseAccidentologieLineBean();
                    line.setNom(ordre);
                    if (annuel == true) {
                        line.setNbMois(new Integer[12]);
                        for (int i = 0; i < 12; i++) {
                            line.getNbMois()[i] = 0;
                        }
                    } else {
                        line.setNbMois(new Integer[1]);
                        line.getNbMois()[0] = 0;
                    }
                    lignes.put(ordre, line);
                }
            }

            while (rs.next()) {
                // date_part returns 1 to 12, so this gives a 0-based index; for example, March (3)
                // becomes index 2 in nbMois.
                int mois = rs.getInt("mois") - 1;
                if (!retour.getMois().contains(mois)) {
                    retour.getMois().add(mois);
                }
                int nb = rs.getInt("nb");
                String valeur = rs.getString("valeur");
                // Each grouped value is parsed into per-type vehicle counts; nb is the number of
                // events that share that exact value in that month.
                ChampVehiculeEnCause chVehicule = new ChampVehiculeEnCause(valeur);
                ValeurChampVehiculeEnCause ch = (ValeurChampVehiculeEnCause) chVehicule.parseValeur(valeur);
                remplirVehiculeImplique(lignes.get("vl"), annuel, mois, nb, ch.getVl());
                remplirVehiculeImplique(lignes.get("pl"), annuel, mois, nb, ch.getPl());
                remplirVehiculeImplique(lignes.get("tc"), annuel, mois, nb, ch.getVtc());
                remplirVehiculeImplique(lignes.get("campingCar"), annuel, mois, nb, ch.getCampingCar());
                remplirVehiculeImplique(lignes.get("velo"), annuel, mois, nb, ch.getVelo());
                remplirVehiculeImplique(lignes.get("moto"), annuel, mois, nb, ch.getMoto());
                remplirVehiculeImplique(lignes.get("pietonCycle"), annuel, mois, nb, ch.getPietonCycle());
                remplirVehiculeImplique(lignes.get("tmd"), annuel, mois, nb, ch.getTmd());
                remplirVehiculeImplique(lignes.get("autres"), annuel, mois, nb, ch.getAutres());
                remplirVehiculeImplique(lignes.get("deuxRoues"), annuel, mois, nb, ch.getDeuxRoues());
                remplirVehiculeImplique(lignes.get("caravane"), annuel, mois, nb, ch.getCaravane());
                remplirVehiculeImplique(lignes.get("train"), annuel, mois, nb, ch.getTrain());
                remplirVehiculeImplique(lignes.get("tramway"), annuel, mois, nb, ch.getTramway());
                remplirVehiculeImplique(lignes.get("enginAgricole"), annuel, mois, nb, ch.getEnginAgricole());
                remplirVehiculeImplique(lignes.get("animaux"), annuel, mois, nb, ch.getAnimaux());
                remplirVehiculeImplique(lignes.get("autres"), annuel, mois, nb, ch.getAutres());
            }
            DAOUtil.close(null, pstm);
            retour.getSyntheseVehiculesImpliquesLineBean().addAll(lignes.values());
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm);
        }

    }

    /**
     * Fills retour's accident list. The first row is a total named after the accident nature code,
     * followed by one row per nature. The connection belongs to the caller and is not closed here.
     */
    private void getAccidentologieNbAccidents(Connection connection, SyntheseAccidentologieBean retour, IBusinessService.EvenementFiltre filtre, boolean annuel) {
        PreparedStatement pstm = null;
        try {
            String natureAccident = "acc";
            try {
                natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
            } catch (Exception exception) {
            }
            String champNatureAccident = "natureAccident";
            try {
                champNatureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident");
            } catch (Exception exception) {
            }
            String[] ordreNatureAccident = new String[]{};
            ResultSet rs = null;
            try {
                pstm = connection.prepareStatement("SELECT * FROM prism.composant WHERE nom = ?");
                pstm.setString(1, champNatureAccident);
                rs = pstm.executeQuery();
                while (rs.next()) {
                    ordreNatureAccident = rs.getString("definition").split(";");
                }
            } catch (SQLException e1) {
                // Here a failed definition lookup aborts the whole summary instead of falling back
                // to a default order.
                throw new DAOException(e1);
            } finally {
                DAOUtil.close(null, pstm, rs);
            }

            String requete = "SELECT count(e2.vnm) as nb, ae.valeur as nature, date_part('month',e2.sta) as mois ";
            requete += "FROM attribut_evenement ae, evenement e2 ";
            if (filtre.delegation != null || filtre.centre != null) {
                requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
            }
            requete += "WHERE ae.champ = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
            if (filtre.delegation != null) {
                requete += " AND (district=? OR u.delegation=?)";
            }
            if (filtre.centre != null) {
                requete += " AND (cei=? OR u.centre=?)";
            }
            requete += " GROUP BY mois, valeur ORDER BY mois ASC";
            pstm = connection.prepareStatement(requete);
            int indexParam = 1;
            pstm.setString(indexParam++, champNatureAccident);
            pstm.setString(indexParam++, natureAccident);
            pstm.setTimestamp(indexParam++, filtre.dateMin);
            pstm.setTimestamp(indexParam++, filtre.dateMax);
            if (filtre.delegation != null) {
                pstm.setString(indexParam++, filtre.delegation);
                pstm.setString(indexParam++, filtre.delegation);
            }
            if (filtre.centre != null) {
                pstm.setString(indexParam++, filtre.centre);
                pstm.setString(indexParam++, filtre.centre);
            }
            rs = pstm.executeQuery();
            if (annuel == true) {
                for (int i = 0; i < 12; i++) {
                    retour.getMois().add(i);
                }
            }

            // The total row counts each grouped value once. A value such as "a;b" adds nb to the
            // total once, but adds nb to both a and b, so per-nature rows can add up to more than
            // the total.
            SyntheseAccidentologieLineBean lineTotal = new SyntheseAccidentologieLineBean();
            if (annuel == true) {
                lineTotal.setNbMois(new Integer[12]);
                for (int i = 0; i < 12; i++) {
                    lineTotal.getNbMois()[i] = 0;
                }
            } else {
                lineTotal.setNbMois(new Integer[1]);
                lineTotal.getNbMois()[0] = 0;
            }
            lineTotal.setNom(natureAccident);
            retour.getSyntheseAccidentsLineBean().add(lineTotal);

            SyntheseAccidentologieLineBean line = null;

            HashMap<String, SyntheseAccidentologieLineBean> lignes = new HashMap<String, SyntheseAccidentologieLineBean>();

            String natureOld = null;
            while (rs.next()) {
                int mois = rs.getInt("mois") - 1;
                if (!retour.getMois().contains(mois)) {
                    retour.getMois().add(mois);
                }
                int nb = rs.getInt("nb");
                String[] natures;
                // Rows with no nature are counted under the empty-string name.
                if (GLS.estVide(rs.getString("nature"))) {
                    natures = new String[1];
                    natures[0] = "";
                } else {
                    natures = rs.getString("nature").split(";");
                }
                for (String nature : natures) {
                    if (nature != natureOld) {
                        line = lignes.get(nature);
                        if (line == null) {
                            line = new SyntheseAccidentologieLineBean();
                            line.setNom(nature);
                            if (annuel == true) {
                                line.setNbMois(new Integer[12]);
                                for (int i = 0; i < 12; i++) {
                                    line.getNbMois()[i] = 0;
                                }
                            } else {
                                line.setNbMois(new Integer[1]);
                                line.getNbMois()[0] = 0;
                            }
                            lignes.put(nature, line);
                        }
                    }
                    if (annuel == true) {
                        line.getNbMois()[mois] = line.getNbMois()[mois] + nb;
                    } else {
                        line.getNbMois()[0] = line.getNbMois()[0] + nb;
                    }
                    line.setTotal(line.getTotal() + nb);
                }
                if (annuel == true) {
                    lineTotal.getNbMois()[mois] = lineTotal.getNbMois()[mois] + nb;
                } else {
                    lineTotal.getNbMois()[0] = lineTotal.getNbMois()[0] + nb;
                }
                lineTotal.setTotal(lineTotal.getTotal() + nb);
            }
            DAOUtil.close(null, pstm);
            // When a definition exists, only the natures it lists are output, in its order, with
            // zero rows for natures that never occurred. Natures missing from the definition are
            // dropped from the list, though they still count in the total row. Without a
            // definition, HashMap order is unspecified.
            if (ordreNatureAccident != null && ordreNatureAccident.length > 0) {
                for (String ordre : ordreNatureAccident) {
                    if (lignes.get(ordre) != null) {
                        retour.getSyntheseAccidentsLineBean().add(lignes.get(ordre));
                    } else {
                        line = new SyntheseAccidentologieLineBean();
                        line.setNom(ordre);
                        if (annuel == true) {
                            line.setNbMois(new Integer[12]);
                            for (int i = 0; i < 12; i++) {
                                line.getNbMois()[i] = 0;
                            }
                        } else {
                            line.setNbMois(new Integer[1]);
                            line.getNbMois()[0] = 0;
                        }
                        retour.getSyntheseAccidentsLineBean().add(line);
                    }
                }
            } else {
                retour.getSyntheseAccidentsLineBean().addAll(lignes.values());
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm);
        }

    }

    @Override
    public LinkedHashMap<String, List<Position>> getAccidentologieCoordonneesAccidents(IBusinessService.EvenementFiltre filtre) {
        Connection connection = null;
        PreparedStatement pstm = null;
        LinkedHashMap<String, List<Position>> retour = new LinkedHashMap<String, List<Position>>();
        try {
            connection = daoFactory.getConnection();
            String natureAccident = "acc";
            try {
                natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
            } catch (Exception exception) {
            }
            String champNatureAccident = "natureAccident";
            try {
                champNatureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident");
            } catch (Exception exception) {
            }
            String[] ordreNatureAccident = new String[]{};
            ResultSet rs = null;
            try {
                pstm = connection.prepareStatement("SELECT * FROM prism.composant WHERE nom = ?");
                pstm.setString(1, champNatureAccident);
                rs = pstm.executeQuery();
                while (rs.next()) {
                    ordreNatureAccident = rs.getString("definition").split(";");
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            } finally {
                DAOUtil.close(null, pstm, rs);
            }

            // Coordinates are converted to SRID 4326, so X is longitude and Y is latitude.
            String requete = "SELECT ST_Transform(e2.listecoordonnees,4326) as geom, ae.valeur as nature ";
            requete += "FROM attribut_evenement ae, evenement e2 ";
            if (filtre.delegation != null || filtre.centre != null) {
                requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
            }
            requete += "WHERE ae.champ = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
            if (filtre.delegation != null) {
                requete += " AND (district=? OR u.delegation=?)";
            }
            if (filtre.centre != null) {
                requete += " AND (cei=? OR u.centre=?)";
            }
            requete += " ORDER BY nature ASC";
            pstm = connection.prepareStatement(requete);
            int indexParam = 1;
            pstm.setString(indexParam++, champNatureAccident);
            pstm.setString(indexParam++, natureAccident);
            pstm.setTimestamp(indexParam++, filtre.dateMin);
            pstm.setTimestamp(indexParam++, filtre.dateMax);
            if (filtre.delegation != null) {
                pstm.setString(indexParam++, filtre.delegation);
                pstm.setString(indexParam++, filtre.delegation);
            }
            if (filtre.centre != null) {
                pstm.setString(indexParam++, filtre.centre);
                pstm.setString(indexParam++, filtre.centre);
            }
            rs = pstm.executeQuery();

            HashMap<String, List<Position>> lignes = new HashMap<String, List<Position>>();

            String natureOld = null;
            while (rs.next()) {
                String nature = rs.getString("nature");
                PGgeometry geom = null;
                PGgeometry point = null;
                if (getValueFromResultSet(rs, "geom", null) != null) {
                    geom = (PGgeometry) rs.getObject("geom");
                }
                if (geom != null) {
                    // The stored geometry is expected to be a LineString. Only its first point is
                    // kept, narrowed to float.
                    LineString ls = (LineString) geom.getGeometry();
                    if (ls.getFirstPoint()!=null) {
                        Position p = new Position();
                        p.setX((float) ls.getFirstPoint().getX());
                        p.setY((float) ls.getFirstPoint().getY());
                        List<Position> positionsNature = lignes.get(nature);
                        if (positionsNature == null) {
                            positionsNature = new ArrayList<Position>();
                        }
                        positionsNature.add(p);
                        lignes.put(nature, positionsNature);
                    }
                }
            }
            DAOUtil.close(null, pstm);
            // The same ordering rule as in the counts applies. Listed natures with no points get
            // an empty list, and natures not in the definition are dropped.
            if (ordreNatureAccident != null && ordreNatureAccident.length > 0) {
                for (String ordre : ordreNatureAccident) {
                    if (lignes.get(ordre) != null) {
                        retour.put(ordre, lignes.get(ordre));
                    } else {
                        retour.put(ordre, new ArrayList<Position>());
                    }
                }
            } else {
                retour.putAll(lignes);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        return retour;
    }

}
