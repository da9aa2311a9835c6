package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import gls.outils.sql.SQL;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class EvenementsDAOJDBC implements IEvenementsDAO {

    private IReferentielDAO referentiel;
    /**
     * Builds the WHERE tail as a chain of " AND ..." clauses, so an all-default filter yields an
     * empty string. The text uses the aliases evt, u, u2, c1 and n, which the enclosing query has
     * to define. Clauses without "?" need no bind: termines, annules, programme, previsionnels,
     * traite, photos, the end date and the on-call rules. Every clause with "?" has a matching
     * bind in miseAJourPreparedStatement at the same position.
     */
    private String getFiltreEvenement(IBusinessService.EvenementFiltre filtreSql) {
        String requete = "";
        String tableEvenement = "";
        String tableNature = "";
        if (filtreSql.idEvenement != null) {
            requete += " AND k_eventid=ANY(?)";
        }
        // -1 means no filter for etat and idUtilisateur. For termines, annules, programme,
        // previsionnels and traite, only 0 and 1 add a clause. Any other value leaves that column
        // unfiltered.
        if (filtreSql.etat != -1) {
            requete += " AND etat=?";
        }
        if (filtreSql.termines == 0) {
            requete += " AND fin IS NULL";
        }
        if (filtreSql.termines == 1) {
            requete += " AND fin='Y'";
        }
        if (filtreSql.annules == 1) {
            requete += " AND can='Y'";
        }
        if (filtreSql.annules == 0) {
            requete += " AND can='N'";
        }
        if (filtreSql.idUtilisateur != -1) {
            requete += " AND u.id_utilisateur=?";
        }
        if (filtreSql.idPatrouille != null) {
            // With vnmMax, matches every event sharing an snm with any event of the patrol, not
            // only the rows tied to it. Either way this adds a single marker.
            if (filtreSql.vnmMax) {
                requete += " AND evt.snm in (select evt2.snm from evenement evt2 WHERE id_patrouille = ?)";
            } else {
                requete += " AND id_patrouille=?";
            }
            // Adds two more markers, both bound to the same patrol id. This is only reached when
            // idPatrouille is set.
            if (filtreSql.creeParPatrouille == true) {
                requete += " AND sta BETWEEN (SELECT debut FROM patrouille WHERE id = ?) AND (SELECT fin FROM patrouille WHERE id = ?)";
            }
        }
        // exclusion nature et module metier
        if (filtreSql.exclureModuleMetierEtNature) {
            if (filtreSql.nature != null) {
                requete += " AND " + tableEvenement + "nature!=ANY(?)";
            }
            if (filtreSql.descriptions != null) {
                requete += " AND " + tableEvenement + "phr!=ANY(?)";
            }
            if (!MetierCommun.estVide(filtreSql.codeModuleMetier)) {
                requete += " AND " + tableNature + "code_module_metier!=ANY(?)";
            }
        } else {
            if (filtreSql.nature != null) {
                requete += " AND " + tableEvenement + "nature=ANY(?)";
            }
            if (filtreSql.descriptions != null) {
                requete += " AND " + tableEvenement + "phr=ANY(?)";
            }
            if (!MetierCommun.estVide(filtreSql.codeModuleMetier)) {
                requete += " AND " + tableNature + "code_module_metier=ANY(?)";
            }
        }
        if (filtreSql.route != null) {
            requete += " AND UPPER(route)=UPPER(?)";
        }
        if (filtreSql.sid != null) {
            requete += " AND snm=?";
        }
        requete += getFiltreCei(filtreSql);
        if (filtreSql.erf != null) {
            requete += " AND erf=?";
        }

        // filtre date (si pas d'etat et dateAu filtre sur sta / sto)
        if (filtreSql.filtreSurDateSta && filtreSql.etat == -1) {
            if (filtreSql.dateMin != null)  {
                requete += " AND sta >= ?";
            }
            if (filtreSql.dateMax != null) {
                requete += " AND sta <= ?";
            }
        } else if (filtreSql.etat == -1
                &&  filtreSql.dateMin != null && filtreSql.dateMax != null) {
            // For each erf, keeps only the highest vnm among versions whose [sta, sto] interval
            // overlaps [dateMin, dateMax]. The first marker is compared with sta and so takes
            // dateMax. The second is compared with sto and takes dateMin.
            requete += " AND (evt.erf, evt.vnm) IN (" +
                    "SELECT evt2.erf, MAX(evt2.vnm) FROM evenement evt2 " +
                            "WHERE (NOT((evt2.sta > ?) OR (evt2.sto < ?))) " +
                        "GROUP BY evt2.erf" +
                    ")";
        }
        else {
            if (filtreSql.dateMin != null)  {
                requete += " AND sta >= ?";
            }
            if (filtreSql.dateMax != null) {
                requete += " AND sta <= ?";
            }
        }

        if (filtreSql.dateInsertion != null) {
            requete += " AND mst >= ?";
        }

        if (filtreSql.dateMaj != null) {
            requete += " AND inp >= ?";
        }

        // A vnm of 0 or less disables the version filter.
        if (filtreSql.vnm > 0) {
            requete += " AND vnm = ?";
        }
        if (filtreSql.programme == 1) {
            requete += " AND programme = '1'";
        } else if (filtreSql.programme == 0) {
            requete += " AND programme <> '1'";
        }
        if (filtreSql.idSituations != null) {
            requete += " AND snm=ANY(?)";
        }
        if (filtreSql.idCircuit != null) {
            requete += " AND (not id_patrouille is null and id_patrouille in (select p.id from patrouille p where p.id = id_patrouille and id_circuit = ?)) ";
        }
        // Both coordinates must be non-zero, so a point with x or y at 0 disables the distance
        // filter. The same test guards the bind in miseAJourPreparedStatement, and the two
        // conditions must stay identical. The value of bdd.projection is written as the SRID text,
        // and the distance is measured in that projection's units.
        if (filtreSql.distance > 0 && filtreSql.point != null
                && filtreSql.point.getX() != 0 && filtreSql.point.getY() != 0) {
            requete += " AND st_distance(coordonnees, st_GeomfromText(?,"
                    + ConfigurationFactory.getInstance().get("bdd.projection") + "))" + " < ? ";
        }

        if (filtreSql.type > 0) {
            requete += " and typeevenement = ? ";
        }

        if (!GLS.estVide(filtreSql.code)) {
            requete += " and code_evenement = ANY(?) ";
        }

        if (!GLS.estVide(filtreSql.mcigId)) {
            requete += " AND mcig_id=ANY(?)";
        }

        if (!GLS.estVide(filtreSql.exclureMcigId)) {
            requete += " AND mcig_id!=ANY(?)";
        }

        if (filtreSql.previsionnels == 0) {
            requete += " AND forevent='N'";
        } else if (filtreSql.previsionnels == 1) {
            requete += " AND forevent='Y'";
        }

        if (!GLS.estVide(filtreSql.agents)) {
            // Returns every version of an erf as soon as one of its versions belongs to one of the
            // listed agents.
            requete += " AND evt.erf IN (SELECT evt2.erf FROM evenement evt2 WHERE evt2.id_utilisateur = ANY(?))";
        }

        if (filtreSql.traite == 1) {
            requete += " AND evt.valope = 1 ";
        } else if (filtreSql.traite == 0) {
            requete += " AND evt.valope = 0 ";
        }

        // The on-call rules are written into the SQL as text, not bound, so they add no
        // placeholder. In periode.hors.astreinte, rules are separated by "|" and each one reads
        // "days]windows". Days are ";"-separated ISO weekdays, 1 for Monday to 7 for Sunday, and
        // windows are ";"-separated "start-end" hours. A rule without "]" or a window without "-"
        // throws ArrayIndexOutOfBoundsException.
        if (filtreSql.astreinteSeulement) {
            // on recupere les regles definies
            String periode = referentiel.getConfiguration().getString("periode.hors.astreinte");
            // une ou plusieurs regles
            String regles[] = periode.split("\\|");

            for (String regle: regles) {
                // on separe les jours de la semaine et la periode dans la journee
                String[] parties = regle.split("]");
                String jours = parties[0];
                String[] heures = parties[1].split(";");

                // An event is dropped only when it starts and ends on the same listed weekday and
                // inside one window. With the rule "6;7]8-18", a Saturday event from 9h to 17h is
                // excluded. An event from Saturday 9h to Sunday 10h is kept, and so is one from
                // Saturday 17h to 19h. Only the weekday is compared, so an event running from one
                // Saturday to the next counts as a single day. Each rule adds its own AND, so an
                // event must escape every rule to be returned.
                requete += " AND (EXTRACT(ISODOW FROM sta) != EXTRACT(ISODOW FROM sto) OR";
                requete += " EXTRACT(ISODOW FROM sta) != ALL (ARRAY[" + jours.replace(";", ",") + "])"; // au moins un jour non concerne
                requete += " OR EXTRACT(ISODOW FROM sto) != ALL (ARRAY[" + jours.replace(";", ",") + "])"; // au moins un jour non concerne
                requete += " OR NOT (";

                boolean first = true;
                for (String heure: heures) {
                    if (!first) {
                        requete += " OR ";
                    } else {
                        first = false;
                    }
                    requete += " (EXTRACT(HOUR FROM sta) >= " + heure.split("-")[0];
                    requete += " AND EXTRACT (HOUR FROM sto) < " + heure.split("-")[1] + ") ";
                }
                requete += "))";
            }
        }

        if (!GLS.estVide(filtreSql.contexteCreation)) {
            requete += " AND cfi = ANY(?) ";
        }

        if (!GLS.estVide(filtreSql.categorieNature)) {
            requete += " AND n.code_categorie = ANY(?) ";
        }

        if (!GLS.estVide(filtreSql.activites)) {
            requete += " AND dob=ANY(?)";
        }

        if (filtreSql.avecPhotos != null) {
            if (filtreSql.avecPhotos) {
                requete += " AND cardinality(photos) > 0 ";
            } else {
                requete += " AND cardinality(photos) = 0 ";
            }
        }

        if (filtreSql.dateFinDepassee) {
            requete += " AND sto < now() ";
        }

        Log.debug("Filtre Evenement : " + filtreSql);
        Log.debug("Requete Evenement : " + requete);
        return requete;
    }

    /**
     * Retourne vrai si la gestion des centres est dynamique.<br>
     * Delegue a IReferentielDAO#isDynamicUA() pour simplifier les appels
     */
    private boolean isDynamicUA() {
        return referentiel.isDynamicUA();
    }

    private String getFiltreCei(IBusinessService.EvenementFiltre filtreSql) {
        String requete = "";
        // isDynamicUA is read again while binding. Both reads must give the same answer, or the
        // number of markers and the number of binds diverge.
        if (isDynamicUA()) {
            if (filtreSql.statistiques) {
                // requete plus simple pour les stats
                if (filtreSql.delegation != null) {
                    requete += " AND (district=?)";
                }
                if (filtreSql.centre != null) {
                    requete += " AND (c1.path like ? OR (cei is null AND (c1.path like ? OR not district is null)))";
                }
            } else {
                if (filtreSql.delegation != null) {
                    requete += " AND (district=? OR district is null OR u.delegation=?)";
                }
                if (filtreSql.centre != null) {
                    requete += " AND (c1.path like ? OR cei is null OR c1.path like ?)";
                }
            }
        } else {
            // si c'est une requete sur les stats
            if (filtreSql.statistiques) {
                // requete plus simple pour les stats
                if (filtreSql.delegation != null) {
                    requete += " AND (district=?) ";
                }
                if (filtreSql.centre != null) {
                    requete += " AND (cei=?) ";
                }
            } else {
                // filtre gestion des evenements suivant les utilisateurs / centres / districts
                if (filtreSql.delegation != null) {
                    requete += " AND (district=? OR district is null OR u.delegation=? OR u2.delegation=?";
                    // on accepte les evenements termines avec un district a null sur l'intervention
                    if (filtreSql.dateInsertion != null && filtreSql.termines == -1) {
                        requete += " OR (u2.delegation is null and fin='Y'))";
                    } else {
                        requete += ")";
                    }
                }
                if (filtreSql.centre != null) {
                    requete += " AND (cei=? OR cei is null OR u.centre=? OR u2.centre=?";
                    // on accepte les evenements termines avec un centre a null sur l'intervention
                    if (filtreSql.dateInsertion != null && filtreSql.termines == -1) {
                        requete += " OR (u2.centre is null and fin='Y'))";
                    } else {
                        requete += ")";
                    }
                }
            }
        }
        // en cas d'exclusion de la localisation d'intervention, les evenements du module metier 5 ne sont pas filtres par district / centre
        if (filtreSql.exclureLocalisationIntervention) {
            // Wrapping keeps the placeholders in the same count and order, so binding does not
            // depend on this flag. Events of module 5 pass whatever district or centre is asked
            // for.
            requete = " AND (n.code_module_metier = 5 OR (n.code_module_metier <> 5 " + requete + "))";
        }
        return requete;
    }
    /**
     * Remplace les parametres dans le preparedstatement.
     */
    private void miseAJourPreparedStatement(Connection connection, PreparedStatement pstm, IBusinessService.EvenementFiltre filtreSql) throws SQLException {
        /* Remplacement des valeurs dans le préparedstatement */
        String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
        // Index 1 is reserved for the road zone, so binding of the filter starts at 2. The
        // enclosing query must hold exactly one placeholder before the fragment. From here on,
        // every bind must follow the order in which getFiltreEvenement emits its "?" markers. A
        // condition with a placeholder added on one side only shifts every later parameter.
        pstm.setString(1, zr);
        int indexParam = 2;

        if (filtreSql.idEvenement != null) {
            // Array element types must match the column types. "int" is used for event ids, module
            // codes, agents and creation contexts, and "text" for the others.
            Array array = connection.createArrayOf("int", filtreSql.idEvenement.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }
        if (filtreSql.etat != -1) {
            pstm.setInt(indexParam, filtreSql.etat);
            indexParam++;
        }
        if (filtreSql.idUtilisateur != -1) {
            pstm.setInt(indexParam, filtreSql.idUtilisateur);
            indexParam++;
        }
        if (filtreSql.idPatrouille != null) {
            pstm.setString(indexParam, filtreSql.idPatrouille);
            indexParam++;
            if (filtreSql.creeParPatrouille == true) {
                pstm.setString(indexParam, filtreSql.idPatrouille);
                indexParam++;
                pstm.setString(indexParam, filtreSql.idPatrouille);
                indexParam++;
            }
        }
        // Bound whether or not exclureModuleMetierEtNature is set, since both branches emit the
        // same markers in the same order.
        if (filtreSql.nature != null) {
            Array array = connection.createArrayOf("text", filtreSql.nature.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }
        if (filtreSql.descriptions != null) {
            Array array = connection.createArrayOf("text", filtreSql.descriptions.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }
        if (!MetierCommun.estVide(filtreSql.codeModuleMetier)) {
            Array array = connection.createArrayOf("int", filtreSql.codeModuleMetier.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }
        if (filtreSql.route != null) {
            pstm.setString(indexParam, filtreSql.route);
            indexParam++;
        }
        if (filtreSql.sid != null) {
            pstm.setString(indexParam, filtreSql.sid);
            indexParam++;
        }

        // Gestion des evenements par rapport aux districts / centres / utilisateurs
        // 4 cas geres, suivant que la requete concerne les statistiques ou la liste (gestion, exploitation)
        // et suivant qu'on utilise la gestion dynamique ou non
        // en mode dynamique, le centre sera recherche dans le path et non plus directement
        boolean notStatAndNotDynamicUA = !filtreSql.statistiques && !isDynamicUA();
        // Must mirror the placeholder count of getFiltreCei. That count is 1 for statistics, 2 for
        // the list in dynamic mode and 3 for the list in static mode.
        if (filtreSql.delegation != null) {
            pstm.setString(indexParam, filtreSql.delegation);
            indexParam++;
            // pas besoin de ce parametre si c'est une requete sur les stats
            if (!filtreSql.statistiques) {
                pstm.setString(indexParam, filtreSql.delegation);
                indexParam++;
            }
            // une derniere fois si non stats et non dynamic
            if (notStatAndNotDynamicUA) {
                pstm.setString(indexParam, filtreSql.delegation);
                indexParam++;
            }
        }
        // Mirrors getFiltreCei. For statistics there is 1 placeholder in static mode and 2 in
        // dynamic mode. For the list there are 2 in dynamic mode and 3 in static mode.
        if (filtreSql.centre != null) {
            // en mode de gestion dynamique, la valeur est adaptee au LIKE sur le path
            String cei = filtreSql.centre;
            if (isDynamicUA()) {
                cei = DAOUtil.getValeurFiltreCeiDynamique(filtreSql.centre);
            }
            pstm.setString(indexParam, cei);
            indexParam++;
            // deuxieme parametre hors stats, et aussi pour les stats en mode dynamique
            if (!filtreSql.statistiques || isDynamicUA()) {
                pstm.setString(indexParam, cei);
                indexParam++;
            }
            // une derniere fois si non stats et non dynamic
            if (notStatAndNotDynamicUA) {
                pstm.setString(indexParam, cei);
                indexParam++;
            }
        }
        if (filtreSql.erf != null) {
            pstm.setString(indexParam, filtreSql.erf);
            indexParam++;
        }

        // filtre date
        if (filtreSql.filtreSurDateSta && filtreSql.etat == -1) {
            if (filtreSql.dateMin != null) {
                pstm.setTimestamp(indexParam, filtreSql.dateMin);
                indexParam++;
            }

            if (filtreSql.dateMax != null) {
                pstm.setTimestamp(indexParam, filtreSql.dateMax);
                indexParam++;
            }
        } else if (filtreSql.etat == -1
                &&  filtreSql.dateMin != null
                && filtreSql.dateMax != null) {
            // The order is reversed to match the overlap subquery, where "sta > ?" comes first and
            // "sto < ?" second.
            pstm.setTimestamp(indexParam, filtreSql.dateMax);
            indexParam++;
            pstm.setTimestamp(indexParam, filtreSql.dateMin);
            indexParam++;
        }
        else {
            if (filtreSql.dateMin != null)  {
                pstm.setTimestamp(indexParam, filtreSql.dateMin);
                indexParam++;
            }
            if (filtreSql.dateMax != null) {
                pstm.setTimestamp(indexParam, filtreSql.dateMax);
                indexParam++;
            }
        }
        if (filtreSql.dateInsertion != null) {
            pstm.setTimestamp(indexParam, filtreSql.dateInsertion);
            indexParam++;
        }
        // pas de borne max, pour retourner tous les evenements a jour depuis une certaine date
        if (filtreSql.dateMaj != null) {
            pstm.setTimestamp(indexParam, filtreSql.dateMaj);
            indexParam++;
        }
        if (filtreSql.vnm > 0) {
            pstm.setInt(indexParam, filtreSql.vnm);
            indexParam++;
        }
        if (filtreSql.idSituations != null) {
            Array array = connection.createArrayOf("text", filtreSql.idSituations.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }
        if (filtreSql.idCircuit != null) {
            pstm.setInt(indexParam, GLS.getInt(filtreSql.idCircuit));
            indexParam++;
        }
        // Same guard as the distance clause in getFiltreEvenement; the point comes first, then the
        // distance.
        if (filtreSql.distance > 0 && filtreSql.point != null
                && filtreSql.point.getX() != 0
                && filtreSql.point.getY() != 0) {
            pstm.setString(indexParam++, SQL.getGeometryPointUTM(filtreSql.point.getX(), filtreSql.point.getY()));
            pstm.setInt(indexParam++, filtreSql.distance);
        }
        if (filtreSql.type > 0) {
            pstm.setInt(indexParam++, filtreSql.type);
        }

        if (!GLS.estVide(filtreSql.code)) {
            Array array = connection.createArrayOf("text", filtreSql.code.toArray());
            pstm.setArray(indexParam++, array);
        }

        if (!GLS.estVide(filtreSql.mcigId)) {
            Array array = connection.createArrayOf("text", filtreSql.mcigId.toArray());
            pstm.setArray(indexParam++, array);
        }

        if (!GLS.estVide(filtreSql.exclureMcigId)) {
            Array array = connection.createArrayOf("text", filtreSql.exclureMcigId.toArray());
            pstm.setArray(indexParam++, array);
        }

        if (!GLS.estVide(filtreSql.agents)) {
            Array array = connection.createArrayOf("int", filtreSql.agents.toArray());
            pstm.setArray(indexParam++, array);
        }

        if (!GLS.estVide(filtreSql.contexteCreation)) {
            Array array = connection.createArrayOf("int", filtreSql.contexteCreation.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }

        if (!GLS.estVide(filtreSql.categorieNature)) {
            Array array = connection.createArrayOf("text", filtreSql.categorieNature.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }

        if (!GLS.estVide(filtreSql.activites)) {
            Array array = connection.createArrayOf("text", filtreSql.activites.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }
    }


}
