package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismbirtbean.PatrouilleSemaineBean;
import com.normetec.prismbirtbean.PatrouilleSemaineCentreBean;
import com.normetec.prismbirtbean.PatrouilleSemaineDelegationBean;
import com.normetec.prismbirtbean.PatrouilleSemaineList;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JDBC implementation of the event statistics queries. Each method takes its own connection from
 * daoFactory and closes it in finally, so nothing is shared between calls. An SQLException is
 * rethrown as DAOException.
 */
public class EvenementsDAOJDBC implements IEvenementsDAO {

    private DAOFactory daoFactory;

    public Map<String, Integer> getNbAccidentsMortelsCorporelsParAxe(
	    IBusinessService.EvenementFiltre filtre, String type) {
	Map<String, Integer> retour = new HashMap<String, Integer>();
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    String natureAccident;
	    try {
		// Any failure reading this setting, including a missing key, falls back to "acc".
		natureAccident = ConfigurationFactory.getInstance().get(
			"synthese.accidentologie.champ.natureaccident");
	    } catch (Exception e) {
		natureAccident = "acc";
	    }
	    connection = daoFactory.getConnection();
	    String requete = "SELECT count(valeur) as nb, route FROM attribut_evenement ae, evenement e2 ";
	    // The user join is added only when a delegation or centre filter needs u; otherwise the
	    // query never refers to it.
	    if (filtre.delegation != null || filtre.centre != null) {
		requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
	    }
	    // The subquery keeps only the highest version (vnm) of each event (snm, erf) that is not
	    // cancelled and starts in the date range, so each event is counted once.
	    requete += " WHERE ae.champ = ? AND ae.valeur like ? AND e2.k_eventid = ae.k_eventid "
		    + "AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where "
		    + "nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'"
		    + " GROUP BY e.snm, e.erf) ";
	    if (filtre.delegation != null) {
		requete += " AND (district=? OR u.delegation=?)";
	    }
	    if (filtre.centre != null) {
		requete += " AND (cei=? OR u.centre=?)";
	    }
	    requete += " GROUP BY route ORDER BY route ASC";
	    pstm = connection.prepareStatement(requete);
	    // Placeholders are bound in the order they were appended. Delegation and centre each
	    // appear twice in their clause (event column or user column), so each is bound twice.
	    int index = 1;
	    pstm.setString(index++, natureAccident);
	    // The type is wrapped in wildcards for a substring match, so "mort" matches any value
	    // containing it.
	    pstm.setString(index++, "%" + type + "%");
	    pstm.setInt(index++, 5);
	    pstm.setTimestamp(index++, filtre.dateMin);
	    pstm.setTimestamp(index++, filtre.dateMax);
	    if (filtre.delegation != null) {
		pstm.setString(index++, filtre.delegation);
		pstm.setString(index++, filtre.delegation);
	    }
	    if (filtre.centre != null) {
		pstm.setString(index++, filtre.centre);
		pstm.setString(index++, filtre.centre);
	    }
	    ResultSet rs = pstm.executeQuery();
	    while (rs.next()) {
		int nb = rs.getInt("nb");
		String route = rs.getString("route");
		// Rows without a route are grouped under the empty-string key.
		if (route == null) {
		    route = "";
		}
		retour.put(route, nb);
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return retour;
    }

    public Map<String, Map<Integer, Integer>> getNbAppels(IBusinessService.EvenementFiltre filtre) {
	Map<String, Map<Integer, Integer>> retour = new HashMap<String, Map<Integer, Integer>>();
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    String requete = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 "
		    + "WHERE (ae.champ = 'emetteur' OR ae.champ = 'declenchementIntervention') AND e2.k_eventid = ae.k_eventid "
		    + "AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where "
		    + "nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'";
	    // These filters are appended before the subquery is closed on the line below, so they
	    // restrict the events, not the outer grouping.
	    if (filtre.delegation != null) {
		requete += " AND district=?";
	    }
	    if (filtre.centre != null) {
		requete += " AND cei=?";
	    }
	    requete += " GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC";
	    pstm = connection.prepareStatement(requete);
	    pstm.setInt(1, 5);
	    pstm.setTimestamp(2, filtre.dateMin);
	    pstm.setTimestamp(3, filtre.dateMax);
	    int indexParam = 4;
	    if (filtre.delegation != null) {
		pstm.setString(indexParam, filtre.delegation);
		indexParam++;
	    }
	    if (filtre.centre != null) {
		pstm.setString(indexParam, filtre.centre);
		indexParam++;
	    }
	    ResultSet rs = pstm.executeQuery();
	    while (rs.next()) {
		String valeur = rs.getString("valeur");
		int nb = rs.getInt("nb");
		// date_part returns 1 to 12; a March row becomes key 2.
		int mois = rs.getInt("mois") - 1; // mois de 0 à 11
		// A multi-valued attribute such as "a;b" is split, and each part is credited with the
		// row's count for that month.
		if (valeur.contains(";")) {
		    String valeurs[] = valeur.split(";");
		    for (String val : valeurs) {
			Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
			if (retour.containsKey(val)) {
			    mapMois = retour.get(val);
			}
			mapMois.put(mois, nb);
			retour.put(val, mapMois);
		    }
		} else {
		    Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
		    if (retour.containsKey(valeur)) {
			mapMois = retour.get(valeur);
		    }
		    mapMois.put(mois, nb);
		    retour.put(valeur, mapMois);
		}
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return retour;
    }

    public Map<String, Map<Integer, Integer>> getNbArretes(int annee) {
	Map<String, Map<Integer, Integer>> retour = new HashMap<String, Map<Integer, Integer>>();
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    // Unlike getNbAppels, only 'emetteur' is counted, and the period is a whole calendar year
	    // instead of a date range.
	    String requete = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 "
		    + "WHERE ae.champ = 'emetteur' AND e2.k_eventid = ae.k_eventid "
		    + "AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where "
		    + "nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND date_part('year',e.sta) = ? AND e.can <> 'Y'"
		    + " GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC";
	    pstm = connection.prepareStatement(requete);
	    pstm.setInt(1, 5);
	    pstm.setInt(2, annee);
	    ResultSet rs = pstm.executeQuery();
	    while (rs.next()) {
		String valeur = rs.getString("valeur");
		int nb = rs.getInt("nb");
		int mois = rs.getInt("mois") - 1; // mois de 0 à 11
		if (valeur.contains(";")) {
		    String valeurs[] = valeur.split(";");
		    for (String val : valeurs) {
			Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
			if (retour.containsKey(val)) {
			    mapMois = retour.get(val);
			}
			mapMois.put(mois, nb);
			retour.put(val, mapMois);
		    }
		} else {
		    Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
		    if (retour.containsKey(valeur)) {
			mapMois = retour.get(valeur);
		    }
		    mapMois.put(mois, nb);
		    retour.put(valeur, mapMois);
		}
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return retour;
    }

    public Map<String, Map<Integer, Integer>> getNbManifestations(int annee) {
	Map<String, Map<Integer, Integer>> retour = new HashMap<String, Map<Integer, Integer>>();
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    String requete = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 "
		    + "WHERE ae.champ = 'emetteur' AND e2.k_eventid = ae.k_eventid "
		    + "AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where "
		    + "nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND date_part('year',e.sta) = ? AND e.can <> 'Y'"
		    + " GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC";
	    pstm = connection.prepareStatement(requete);
	    pstm.setInt(1, 5);
	    pstm.setInt(2, annee);
	    ResultSet rs = pstm.executeQuery();
	    while (rs.next()) {
		String valeur = rs.getString("valeur");
		int nb = rs.getInt("nb");
		int mois = rs.getInt("mois") - 1; // mois de 0 à 11
		if (valeur.contains(";")) {
		    String valeurs[] = valeur.split(";");
		    for (String val : valeurs) {
			Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
			if (retour.containsKey(val)) {
			    mapMois = retour.get(val);
			}
			mapMois.put(mois, nb);
			retour.put(val, mapMois);
		    }
		} else {
		    Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
		    if (retour.containsKey(valeur)) {
			mapMois = retour.get(valeur);
		    }
		    mapMois.put(mois, nb);
		    retour.put(valeur, mapMois);
		}
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return retour;
    }

    @Override
    public List<String> verificationEtatEvenementPrevisionnel() {
	Connection connection = null;
	PreparedStatement pstm = null;
	List<String> ret = new ArrayList<String>();
	try {
	    connection = daoFactory.getConnection();
	    // RETURNING makes the UPDATE yield a result set, which is why execute() and getResultSet()
	    // are used. The erf of every forecast event whose start has passed and that was switched
	    // to current is returned. The list is empty when no row changed.
	    pstm = connection
		    .prepareStatement("UPDATE prism.evenement SET forevent='N',mst=now(),lu='0' WHERE etat=1 and forevent='Y' and sta < now()"
			    + " returning erf");
	    pstm.execute();
	    ResultSet rs = pstm.getResultSet();
	    if (rs != null) {
		while (rs.next()) {
		    ret.add(rs.getString("erf"));
		}
		return ret;
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return ret;

    }

    @Override
    public PatrouilleSemaineList getPatrouilleSemaineBean(Timestamp debut, Timestamp fin) {
	Connection connection = null;
	PreparedStatement pstm = null;
	PatrouilleSemaineList retour = new PatrouilleSemaineList();
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection
		    .prepareStatement("SELECT EXTRACT(ISOYEAR FROM p.debut) as annee,"
			    + " EXTRACT(WEEK FROM p.debut) numSemaine,"
			    + " COUNT(DISTINCT(p.id)) nbPatrouille,"
			    + " u.centre,"
			    + " u.delegation"
			    + " FROM mcig m, utilisateur u, vh.evenement_vh vh , patrouille p"
			    + " WHERE p.type = 0"
			    + " AND p.mcig_id = m.mcig_id"
			    + " AND m.id_utilisateur = u.id_utilisateur"
			    + " AND debut BETWEEN ? AND ?"
			    + " AND (p.fin - p.debut) > INTERVAL '10 minutes'"
			    + " AND vh.id_patrouille = p.id"
			    + " AND u.centre != 'null' AND u.delegation != 'null'"
			    + " AND vh.etat = 1"
			    + " AND vh.longueur >= 1000"
			    + " GROUP BY annee, numSemaine, u.centre, u.delegation"
			    + " ORDER BY annee ASC, numSemaine ASC, u.delegation ASC, u.centre ASC");
	    pstm.setTimestamp(1, debut);
	    pstm.setTimestamp(2, fin);
	    ResultSet rs = pstm.executeQuery();
	    Log.debug(pstm);
	    // Rows arrive sorted by year, week, delegation, then centre. The loop relies on that
	    // order: a week or delegation bean is flushed into its parent only when the key changes,
	    // and the last open beans are flushed after the loop.
	    if (rs != null) {
		int annee = -1;
		int semaine = -1;
		String delegation = "";
		PatrouilleSemaineBean patrouilleSemaineBean = null;
		PatrouilleSemaineDelegationBean delegationBean = null;
		while (rs.next()) {
		    // The delegation and centre lists are filled from every row, independently of the week
		    // grouping.
		    if (!retour.getDelegations().contains(rs.getString("delegation"))) {
			retour.addDelegation(rs.getString("delegation"));
			retour.initCentre(rs.getString("delegation"));
		    }
		    if (!retour.getCentres().get(rs.getString("delegation")).contains(rs.getString("centre"))) {
			retour.addCentre(rs.getString("delegation"), rs.getString("centre"));
		    }
		    // Same week as the previous row: a new delegation bean is started only when the
		    // delegation differs, with null handled on either side.
		    if (annee == rs.getInt("annee") && semaine == rs.getInt("numsemaine")) {
			if ((rs.getString("delegation") != null && delegation == null)
				|| (delegation != null && (rs.getString("delegation") == null || !delegation
					.equals(rs.getString("delegation"))))) {
			    if (delegationBean != null) {
				patrouilleSemaineBean.addDelegationBean(delegationBean);
			    }
			    delegationBean = new PatrouilleSemaineDelegationBean();
			    delegationBean.setNomDelegation(rs.getString("delegation"));
			    delegation = rs.getString("delegation");
			}
		    } else {
			if (delegationBean != null) {
			    patrouilleSemaineBean.addDelegationBean(delegationBean);
			}
			if (patrouilleSemaineBean != null) {
			    retour.addPatrouilleSemaineBean(patrouilleSemaineBean);
			}
			patrouilleSemaineBean = new PatrouilleSemaineBean();
			patrouilleSemaineBean.setAnnee(rs.getInt("annee"));
			patrouilleSemaineBean.setNumSemaine(rs.getInt("numsemaine"));
			annee = rs.getInt("annee");
			semaine = rs.getInt("numsemaine");
			delegation = rs.getString("delegation");
			delegationBean = new PatrouilleSemaineDelegationBean();
			delegationBean.setNomDelegation(rs.getString("delegation"));
			delegation = rs.getString("delegation");
		    }
		    // Only the patrol count is known here. Created and closed counts start at 0 and are
		    // filled by the calls after the loop.
		    PatrouilleSemaineCentreBean centreBean = new PatrouilleSemaineCentreBean(
			    rs.getString("centre"), rs.getInt("nbpatrouille"), 0, 0);
		    delegationBean.addCentre(centreBean);
		}
		if (delegationBean != null) {
		    patrouilleSemaineBean.addDelegationBean(delegationBean);
		}
		if (patrouilleSemaineBean != null) {
		    retour.addPatrouilleSemaineBean(patrouilleSemaineBean);
		}
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	Log.debug(retour.toString());
	// The created and closed counts are merged into the same list, in this order, after the
	// connection above is closed.
	retour = getEvenenementSemaineCrees(retour, debut, fin);
	retour = getEvenenementSemaineClotures(retour, debut, fin);
	return retour;
    }

    /**
     * Merges the number of events created per week, delegation and centre into an existing list.
     * Missing week, delegation or centre beans are added, with a patrol count of 0.
     */
    public PatrouilleSemaineList getEvenenementSemaineCrees(PatrouilleSemaineList retour, Timestamp debut, Timestamp fin) {
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection
		    .prepareStatement("SELECT EXTRACT(ISOYEAR FROM e.sta) as annee,"
			    + " EXTRACT(WEEK FROM e.sta) numSemaine,"
			    + " COUNT(DISTINCT(e.snm,e.erf)) nb_evt_crees,"
			    + " e.cei as centre,"
			    + " e.district as delegation"
			    + " FROM evenement e"
			    + " WHERE  e.vnm = 1"
			    + " AND e.can != 'Y'"
			    + " AND e.sta BETWEEN ? AND ?"
			    + " AND e.cei != 'null' AND e.district != 'null'"
			    + " AND e.dob IN (SELECT code FROM nature_perso WHERE code_module_metier = 0 OR code_module_metier = 5)"
			    + " GROUP BY annee, numSemaine, e.cei, e.district"
			    + " ORDER BY annee ASC, numSemaine ASC, e.district ASC, e.cei ASC");
	    pstm.setTimestamp(1, debut);
	    pstm.setTimestamp(2, fin);
	    ResultSet rs = pstm.executeQuery();
	    Log.debug(pstm);
	    if (rs != null) {
		int annee = -1;
		int semaine = -1;
		String delegation = "";
		PatrouilleSemaineBean patrouilleSemaineBean = null;
		while (rs.next()) {
		    PatrouilleSemaineDelegationBean delegationBean = null;
		    if (!retour.getDelegations().contains(rs.getString("delegation"))) {
			retour.addDelegation(rs.getString("delegation"));
			retour.initCentre(rs.getString("delegation"));
		    }
		    if (!retour.getCentres().get(rs.getString("delegation")).contains(rs.getString("centre"))) {
			retour.addCentre(rs.getString("delegation"), rs.getString("centre"));
		    }
		    if (annee == rs.getInt("annee") && semaine == rs.getInt("numsemaine")) {
			continue;
		    }
		    // Look up the bean of this row's week; a new one is created when none exists yet
		    patrouilleSemaineBean = null;
		    // A week that has events but no patrols gets a new bean appended at the end of the
		    // list, after the weeks already present.
		    for (PatrouilleSemaineBean bean : retour.getPatrouilleSemaineBeanList()) {
			if (bean.getAnnee() == rs.getInt("annee")
				&& bean.getNumSemaine() == rs.getInt("numsemaine")) {
			    patrouilleSemaineBean = bean;
			}
		    }
		    if (patrouilleSemaineBean == null) {
			patrouilleSemaineBean = new PatrouilleSemaineBean();
			patrouilleSemaineBean.setAnnee(rs.getInt("annee"));
			patrouilleSemaineBean.setNumSemaine(rs.getInt("numsemaine"));
			retour.addPatrouilleSemaineBean(patrouilleSemaineBean);
		    }
		    for (PatrouilleSemaineDelegationBean bean : patrouilleSemaineBean.getDelegationsBean()) {
			if (bean.getNomDelegation().equals(rs.getString("delegation"))) {
			    delegationBean = bean;
			}
		    }
		    if (delegationBean == null) {
			delegationBean = new PatrouilleSemaineDelegationBean();
			delegationBean.setNomDelegation(rs.getString("delegation"));
			patrouilleSemaineBean.addDelegationBean(delegationBean);
		    }
		    PatrouilleSemaineCentreBean centreBean = null;
		    for (PatrouilleSemaineCentreBean bean : delegationBean.getCentres()) {
			if (bean.getNomCentre().equals(rs.getString("centre"))) {
			    centreBean = bean;
			}
		    }
		    // An existing centre keeps its patrol count and only receives the created count.
		    if (centreBean != null) {
			centreBean.setNbEvtsCrees(rs.getInt("nb_evt_crees"));
		    } else {
			centreBean = new PatrouilleSemaineCentreBean(rs.getString("centre"), 0,
				rs.getInt("nb_evt_crees"), 0);
			delegationBean.addCentre(centreBean);
		    }
		}
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	Log.debug(retour.toString());
	return retour;
    }

}
