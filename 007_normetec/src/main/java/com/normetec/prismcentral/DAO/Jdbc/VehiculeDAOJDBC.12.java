/*
 * Builds a visa summary of patrols over a period from one SQL query, with optional delegation,
 * centre and type filters. Rows come back ordered so that rows sharing a date, vehicle, patroller
 * name and type are consecutive, and the loop merges each such run into one patrol bean whose
 * duration and length add up across its rows. As each group closes, its values go into
 * de-duplicating lists and running totals, and the last open group is flushed the same way after
 * the loop. The patrol list is then sorted, and a cumul bean gets distinct counts, totals and the
 * visa count with its percentage.
 */
package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismbirtbean.SyntheseViseeBeanCumul;
import com.normetec.prismbirtbean.SyntheseViseeBeanPatrouille;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import gls.outils.GLS;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VehiculeDAOJDBC implements IVehiculeDAO
{
	/**
	 * Source of the connection opened on each call; the summary method closes that connection in
	 * its finally block.
	 */
	private DAOFactory daoFactory;

    /**
     * Construit le bean visé contenant les infos sur les patrouilles et leur cumul
     * @param debut : date demande
     * @param fin : date fin
     * @param typePatrouille : liste des types de patrouilles
     * @param delegation : trigramme de la délégation
     * @param centre : trigramme du centre
     * @return le bean contenant la synthese visée des patrouilles
     */
	@SuppressWarnings("resource")
	@Override
	public SyntheseViseeBean getSynthesePatrouilleBean(
			Timestamp debut, Timestamp fin, List<Integer> typePatrouille,
			String delegation, String centre)
	{
	    // Declared before the try so the finally block can close whichever of the three resources
	    // were actually opened.
	    Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        SyntheseViseeBean syntheseViseeBean = new SyntheseViseeBean();
        ArrayList<SyntheseViseeBeanPatrouille> patrouilleBeanList = new ArrayList<SyntheseViseeBeanPatrouille>();

        // Left joins keep patrols that have no visa user or no vehicle row, while mcig and the
        // patrolling user are inner joined through the WHERE clause.
        String req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, v.immatriculation, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa "
                    + "FROM prism.patrouille p LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa "
        				+ "LEFT JOIN prism.vehicule v on p.code_vehicule = v.code, "
        				+ "prism.mcig m, "
        				+ "prism.utilisateur u "
        				+ "WHERE u.id_utilisateur = m.id_utilisateur ";

        // Filters are appended in the same order as the parameters are bound below, so both
        // sequences must change together.
        if (delegation != null)
            req += " AND u.delegation = ?";
        if (centre != null)
            req += " AND u.centre = ?";

        // The subquery keeps any patrol that shares user, vehicle and day with a patrol starting
        // in the period, so same-day patrols of that team are also returned.
        req += " AND m.mcig_id = p.mcig_id AND p.id IN"
                +"\t( SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2"
                +"\tWHERE p1.debut ";

        // With an end date the range is inclusive at both ends; without one, only patrols starting
        // strictly after debut match.
        if (fin != null)
            req += "BETWEEN ? AND ?";
        else
            req += " > ?";

        req += " AND p1.mcig_id = m1.mcig_id"
                +" AND p2.mcig_id = m2.mcig_id"
                +" AND m1.id_utilisateur = m2.id_utilisateur"
                +" AND p1.code_vehicule = p2.code_vehicule"
                +" AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut)) ";

        // The PostgreSQL ANY operator compares the type against an array bound as a single
        // parameter.
        if (typePatrouille.size() > 0)
            req += " AND p.type = ANY(?) ";

        // The loop's group-break test relies on this ordering to place one group's rows next to
        // each other, in start-time order.
        req += "ORDER BY p.type, u.id_utilisateur ASC, p.code_vehicule ASC, p.debut ASC";

        // sdfDate gives both the displayed date and the day key used to detect a group change.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfDateCompare = new SimpleDateFormat("yyyyMMddMM");
        SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

        // Each list holds distinct values, checked with contains before adding, and only its size
        // is used in the cumul.
        List<String> dates = new ArrayList<String>();
        List<String> cerd = new ArrayList<String>();
        List<String> delegationList = new ArrayList<String>();
        List<String> vehicules = new ArrayList<String>();
        List<String> patrouilleurs = new ArrayList<String>();
        double dureeTotale = 0;
        long longueurTotale = 0;
        // Counts closed groups whose visa string is not empty.
        int nbVisa = 0;

        try
        {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(req);

            // Parameter positions follow the placeholders: delegation, centre, debut, fin, then
            // the type array.
            int index = 1;

            if (delegation != null)
                pstm.setString(index++, delegation);
            if (centre != null)
                pstm.setString(index++, centre);

            pstm.setTimestamp(index++, debut);

            if (fin != null)
                pstm.setTimestamp(index++, fin);

            if (!GLS.estVide(typePatrouille))
            {
                // Builds a SQL int array so the whole type list binds to the single ANY
                // placeholder.
                Array typeArray = connection.createArrayOf("int", typePatrouille.toArray());
                pstm.setArray(index++, typeArray);
            }

            Log.debug("requette synthese visee : " + pstm);
            rs = pstm.executeQuery();

            // True while the current bean is a fresh group that still needs its date fields.
            boolean first = true;
            double duree = 0;
            // The Prec values carry the group's running total, e.g. rows of 30 and 20 minutes give
            // 30 after the first row and 50 after the second.
            double dureePrec = 0;
            long longueur = 0;
            long longueurPrec = 0;
            SyntheseViseeBeanPatrouille patrouilleBean = new SyntheseViseeBeanPatrouille();
            Log.debug("requette synthese debut recup\u00e9ration");
            while (rs.next())
            {
                duree = 0;
                longueur = 0;
                Timestamp dateDebut = rs.getTimestamp("debut");

                // Si la date, le véhicule, le patrouilleur ou le type change
                // par rapport à la ligne précédente, la patrouille en cours est terminée
                if (!first
                        && (!sdfDate.format(new Date(dateDebut.getTime())).equals(patrouilleBean.getDate())
                                || ((rs.getString("immatriculation") != null) && !rs.getString("immatriculation").equals(patrouilleBean.getVehicule()))
                                || ((rs.getString("immatriculation") == null) && !rs.getString("code_vehicule").equals(patrouilleBean.getVehicule()))
                                || !rs.getString("nom").equals(patrouilleBean.getPatrouilleur())
                                || rs.getInt("type") != patrouilleBean.getTypePatrouille())
                )
                {
                	// Reached when any key differs from the current group, vehicle included; the
                	// vehicle key uses the registration when present, otherwise code_vehicule, as
                	// the setter below does.
                	patrouilleBeanList.add(patrouilleBean);

                	//dates contient toutes les dates de debut de patrouilles
	                if (!dates.contains(patrouilleBean.getDate()))
	                    dates.add(patrouilleBean.getDate());
	                //delegationList contient toutes delegations unique de touts les patrouilles
	                if (!delegationList.contains(patrouilleBean.getDelegation()))
	                    delegationList.add(patrouilleBean.getDelegation());
                	//cerd contient toutes les cerds unique de toutes les patrouilles
	                if (!cerd.contains(patrouilleBean.getCerd()))
	                    cerd.add(patrouilleBean.getCerd());

	                //vehicules contient tous les immatriculation de toutes les patrouilles
	                if (!vehicules.contains(patrouilleBean.getVehicule()))
	                    vehicules.add(patrouilleBean.getVehicule());
	                //patrouilleurs contient tous les noms de tous les patrouilleurs
	                if (!patrouilleurs.contains(patrouilleBean.getPatrouilleur()))
	                    patrouilleurs.add(patrouilleBean.getPatrouilleur());

	                //cumul de la duree de tous les patrouilles differentes entre elles
	                dureeTotale += dureePrec;
	                // Totals take the group's final accumulated values before the carries reset
	                // for the next group.
	                longueurTotale += longueurPrec;
	                dureePrec = 0;
	                longueurPrec = 0;
	                if (!patrouilleBean.getVisa().equals(""))
	                    ++nbVisa;
	                // A fresh bean with first set to true makes the block below fill its date and
	                // start hour from the current row.
	                patrouilleBean = new SyntheseViseeBeanPatrouille();
                	first = true;
                }
                if (first)
                {
                	// Only a group's first row sets the date fields, so the start hour is that of
                	// the earliest row.
                	if (dateDebut != null)
                	{
	                	patrouilleBean.setDate(sdfDate.format(new Date(dateDebut.getTime())));
	                	patrouilleBean.setDateCompare(sdfDateCompare.format(new Date(dateDebut.getTime())));
	                	patrouilleBean.setHeureDebut(sdfHeure.format(new Date(dateDebut.getTime())));
                	}
                }

                Timestamp dateFin = rs.getTimestamp("fin");
                // Duration is the difference in milliseconds between end and start.
                if (dateFin != null)
                	duree = dateFin.getTime() - dateDebut.getTime();
                else //si la date de fin n'est pas mise c'est que la patrouille n'est pas terminée ou rate.
                	duree = -1; //-1 veut dire pas de duree

                //si la duree est mise par rapport dateDebut et dateFin
                if(duree != -1)
                {
                	// A previous -1 is not added, so a row with an end after an unfinished row
                	// restarts from its own duration.
                	if(dureePrec!=-1)
                		duree += dureePrec;
                	patrouilleBean.setDuree(duree);
                	patrouilleBean.setDuree(duree); //la duree de chaque patrouille dans le bean
                }
                else //sans duree, pas de duree
                	patrouilleBean.setDuree(-1);

                // Without a joined vehicle, the raw vehicle code serves as the label.
                if (rs.getString("immatriculation") != null)
                    patrouilleBean.setVehicule(rs.getString("immatriculation"));
                else
                    patrouilleBean.setVehicule(rs.getString("code_vehicule"));
                patrouilleBean.setPatrouilleur(rs.getString("nom"));
                // A null centre or delegation becomes an empty string, which then counts as one
                // distinct value in the cumul.
                if(rs.getString("centre")==null)
                	patrouilleBean.setCerd("");
                else
                	patrouilleBean.setCerd(rs.getString("centre"));
                if(rs.getString("delegation")==null)
                	patrouilleBean.setDelegation("");
                else
                	patrouilleBean.setDelegation(rs.getString("delegation"));
                patrouilleBean.setTypePatrouille(rs.getInt("type"));

                //longueur calculé selon le parcours de la patrouille
                longueur = getLongueurPatrouille(connection, rs.getString("id"));
                longueur += longueurPrec;

                // Stored as a string holding the group's running sum.
                patrouilleBean.setLongueur("" + longueur); //la longueur de chaque patouille dans le bean

                // Each row that has a visa date overwrites the visa, so the last such row of the
                // group wins.
                if (rs.getTimestamp("date_visa") != null)
                	patrouilleBean.setVisa(sdfDate.format(new Date(rs.getTimestamp("date_visa").getTime())));

                dureePrec = duree;
                longueurPrec = longueur;
                first = false;
            }
            Log.debug("requette synthese fin recup\u00e9ration");

            // If at least one row was read, the last group is still open and needs the same flush
            // as inside the loop; with no rows nothing is added.
            if (!first)
            {
            	patrouilleBeanList.add(patrouilleBean);

	            if (!dates.contains(patrouilleBean.getDate()))
	                dates.add(patrouilleBean.getDate());
	            if (!cerd.contains(patrouilleBean.getCerd()))
	                cerd.add(patrouilleBean.getCerd());
                if (!delegationList.contains(patrouilleBean.getDelegation()))
                    delegationList.add(patrouilleBean.getDelegation());
	            if (!vehicules.contains(patrouilleBean.getVehicule()))
	                vehicules.add(patrouilleBean.getVehicule());
	            if (!patrouilleurs.contains(patrouilleBean.getPatrouilleur()))
	                patrouilleurs.add(patrouilleBean.getPatrouilleur());

	            dureeTotale += dureePrec;
	            longueurTotale += longueurPrec;
	            dureePrec = 0;
	            longueurPrec = 0;
	            if (!patrouilleBean.getVisa().equals(""))
	                ++nbVisa;
            }

            syntheseViseeBean.setPatrouilles(patrouilleBeanList);
        }
        catch (SQLException e)
        {
            // Every SQL failure, including one in the length lookup, reaches callers as a
            // DAOException.
            throw new DAOException(e);
        }
        finally
        {
            // Runs on success and on failure, closing all three resources.
            DAOUtil.close(connection, pstm, rs);
        }

        ArrayList<SyntheseViseeBeanPatrouille> patrouilles = syntheseViseeBean.getPatrouilles();
        // Sorting by the beans' natural ordering replaces the SQL order in the returned list.
        Collections.sort(patrouilles);
        syntheseViseeBean.setPatrouilles(patrouilles);

        SyntheseViseeBeanCumul cumul = new SyntheseViseeBeanCumul();
        // Counts are stored as strings of the distinct-list sizes.
        cumul.setDate("" + dates.size());
        cumul.setCerd(""+cerd.size());
        cumul.setDelegation(""+delegationList.size());
        cumul.setVehicule("" + vehicules.size());
        cumul.setPatrouilleur("" + patrouilleurs.size());
        //si double duree = 0 alors aucune patrouille n'a de duree
        if (dureeTotale > 0)
            cumul.setDuree(dureeTotale);
        else
            cumul.setDuree(-1);

        // A zero length total is shown as "-".
        if (longueurTotale > 0)
            cumul.setLongueur("" + longueurTotale);
        else
            cumul.setLongueur("-");

        // Guards the percentage against division by zero when no patrol was found.
        if (patrouilles.size() > 0)
        {
            // Integer division truncates, e.g. 2 visas out of 3 patrols gives 200 / 3 = 66, shown
            // as "2 (66%)".
            int pourcentage = (nbVisa * 100) / patrouilles.size();
            cumul.setVisa(nbVisa + " (" + pourcentage + "%)");
        }
        else
            cumul.setVisa("-");

        syntheseViseeBean.setCumul(cumul);
		return syntheseViseeBean;
	}
}
