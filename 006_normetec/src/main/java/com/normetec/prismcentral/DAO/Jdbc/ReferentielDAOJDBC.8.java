/*
 * Each public method takes its own connection from the factory, prepares one SQL statement, binds
 * values in the same order the placeholders appear, maps any rows to beans, and closes everything
 * in a finally block, turning SQLException into DAOException. Writes to nature descriptions and
 * components take the road zone from the "zoneroutiere" configuration key rather than from the
 * bean, so they only touch rows of the configured zone. The two exploitation queries assemble
 * optional filters that recur in both UNION branches, which is why their binding indices are
 * offset. The publication methods pass one shared connection through a private helper for a whole
 * list.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.NiveauExploitation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.DescriptionNatureBean;
import com.normetec.prismcentral.beans.FiltreDescriptionNatureBean;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes the reference data (nature descriptions, components, publication of
 * road sections, exploitation levels and circuits) through JDBC.
 */
public class ReferentielDAOJDBC implements IReferentielDAO
{
	/**
	 * Source of connections; every public method opens one from it and hands it to DAOUtil.close
	 * before returning.
	 */
	private DAOFactory daoFactory;

	/**
	 * Base query with no WHERE clause, so getListDescriptionsNature can append WHERE or AND
	 * conditions to it.
	 */
	private String SQL_LISTE_DESCRIPTIONS_NATURE = "SELECT * FROM description_nature_perso";

	@Override
	public List<DescriptionNatureBean> getListDescriptionsNature(FiltreDescriptionNatureBean filtre)
	{
		List<DescriptionNatureBean> liste = new ArrayList<DescriptionNatureBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try
		{
			connection = daoFactory.getConnection();
			// The filter must not be null, since its getters are called directly. The flag "and"
			// records whether a condition has already been written, so the first one gets WHERE
			// and the rest get AND.
			StringBuffer req = new StringBuffer();
			req.append(SQL_LISTE_DESCRIPTIONS_NATURE);
			boolean and = false;
			if (filtre.getCode() != null)
			{
				if (and)
				{
					req.append(" AND ");
				}
				else
				{
					req.append(" WHERE ");
				}
				and = true;
				req.append("code = ? ");

			}
			if (filtre.getNature() != null)
			{
				if (and)
				{
					req.append(" AND ");
				}
				else
				{
					req.append(" WHERE ");
				}
				and = true;
				req.append("nature = ? ");

			}
			if (filtre.getZoneRoutiere() != null)
			{
				if (and)
				{
					req.append(" AND ");
				}
				else
				{
					req.append(" WHERE ");
				}
				and = true;
				req.append("zone_routiere = ? ");
			}
			// With no filter values the query returns every row, ordered by indice.
			req.append(" ORDER BY indice");
			pstm = connection.prepareStatement(req.toString());
			// Values must be bound in the same order the conditions were appended. For example,
			// with only nature and zone set, the text is " WHERE nature = ? AND zone_routiere =
			// ?", and they bind to indices 1 and 2.
			int i = 1;
			if (filtre.getCode() != null)
			{
				pstm.setString(i++, filtre.getCode());
			}
			if (filtre.getNature() != null)
			{
				pstm.setString(i++, filtre.getNature());
			}
			if (filtre.getZoneRoutiere() != null)
			{
				pstm.setString(i++, filtre.getZoneRoutiere());
			}
			rs = pstm.executeQuery();
			while (rs.next())
			{
				DescriptionNatureBean n = new DescriptionNatureBean();
				n.setZoneRoutiere(rs.getString("zone_routiere"));
				n.setCode(rs.getString("code"));
				n.setLibelle(rs.getString("libelle"));
				n.setNature(rs.getString("nature"));
				n.setIndice(rs.getInt("indice"));
				liste.add(n);
			}
			return liste;
		}
		catch (SQLException e)
		{
			// The trace is printed here before wrapping; the other methods only wrap.
			e.printStackTrace();
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public boolean createDescriptionNature(DescriptionNatureBean d)
	{
		boolean ret = false;
		// The RETURNING clause makes the insert produce a result set, so executeQuery is used and
		// a returned row means the insert took place.
		String requete = "INSERT INTO description_nature_perso (zone_routiere, code, libelle, nature, indice) VALUES (?,?,?,?,?) RETURNING code";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet res = null;
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// The zone is read from configuration, and the bean's own zone is ignored.
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, d.getCode());
			pstm.setString(3, d.getLibelle());
			pstm.setString(4, d.getNature());
			pstm.setInt(5, d.getIndice());

			res = pstm.executeQuery();
			if (res.next())
			{
				ret = true;
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(connection, pstm, res);
		}
		return ret;
	}

	@Override
	public boolean updateDescriptionNature(DescriptionNatureBean d)
	{
		boolean ret = false;
		// Rows are matched on configured zone, code and nature, so only libelle and indice can be
		// changed this way.
		String requete = "UPDATE description_nature_perso SET libelle=?,indice=? WHERE zone_routiere=? AND code=? AND nature=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, d.getLibelle());
			pstm.setInt(2, d.getIndice());
			pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(4, d.getCode());
			pstm.setString(5, d.getNature());
			pstm.execute();
			// True whenever execute completes without an exception, whatever number of rows
			// matched.
			ret = true;
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}

	@Override
	public boolean deleteDescriptionNature(DescriptionNatureBean d)
	{
		boolean ret = false;
		String requete = "DELETE FROM description_nature_perso WHERE zone_routiere=? AND code=? AND nature=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, d.getCode());
			pstm.setString(3, d.getNature());
			pstm.execute();
			// As with the update, true only means no SQLException was raised; zero deleted rows
			// still returns true.
			ret = true;
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}


	@Override
	public boolean creerComposantBean(ComposantBean c)
	{
		boolean ret = false;
		// RETURNING nom yields a row on success, so the result comes from whether res.next() finds
		// one.
		String requete = "INSERT INTO composant (nom, libelle, definition, type, parent, hauteur, zone_routiere, style, indice, defaut, restrictions) VALUES (?,?,?,?,?,?,?,?,?,?,?) RETURNING nom";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet res = null;
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, c.getNom());
			// Optional text columns get an explicit SQL NULL of type CHAR when the bean value is
			// null.
			if (c.getLibelle() != null)
			{
				pstm.setString(2, c.getLibelle());
			}
			else
			{
				pstm.setNull(2, Types.CHAR);
			}
			if (c.getDefinition() != null)
			{
				pstm.setString(3, c.getDefinition());
			}
			else
			{
				pstm.setNull(3, Types.CHAR);
			}
			pstm.setString(4, c.getType());
			// The parent also becomes NULL when it is an empty string, not only when it is null.
			if (!Util.isNullOrEmpty(c.getParent()))
			{
				pstm.setString(5, c.getParent());
			}
			else
			{
				pstm.setNull(5, Types.CHAR);
			}
			// Hauteur is bound without a null check, unlike style and indice, which are tested
			// against null and sent as INTEGER NULL.
			pstm.setInt(6, c.getHauteur());
			pstm.setString(7, ConfigurationFactory.getInstance().get("zoneroutiere"));
			if (c.getStyle() != null)
			{
				pstm.setInt(8, c.getStyle());
			}
			else
			{
				pstm.setNull(8, Types.INTEGER);
			}
			if (c.getIndice() != null)
			{
				pstm.setInt(9, c.getIndice());
			}
			else
			{
				pstm.setNull(9, Types.INTEGER);
			}
			if (c.getDefaut() != null)
			{
				pstm.setString(10, c.getDefaut());
			}
			else
			{
				pstm.setNull(10, Types.CHAR);
			}
			if (c.getRestrictions() != null)
			{
				pstm.setString(11, c.getRestrictions());
			}
			else
			{
				pstm.setNull(11, Types.CHAR);
			}

			res = pstm.executeQuery();
			if (res.next())
			{
				ret = true;
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(connection, pstm, res);
		}
		return ret;
	}

	@Override
	public boolean updateComposantBean(ComposantBean c)
	{
		boolean ret = false;
		// The key is the configured zone plus nom, so nom and zone cannot be changed here; every
		// other column is overwritten, null values included.
		String requete = "UPDATE composant SET libelle=?,definition=?,type=?,parent=?,hauteur=?,style=?,indice=?,defaut=?,restrictions=? WHERE zone_routiere=? AND nom=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			if (c.getLibelle() != null)
			{
				pstm.setString(1, c.getLibelle());
			}
			else
			{
				pstm.setNull(1, Types.CHAR);
			}
			if (c.getDefinition() != null)
			{
				pstm.setString(2, c.getDefinition());
			}
			else
			{
				pstm.setNull(2, Types.CHAR);
			}
			pstm.setString(3, c.getType());
			if (!Util.isNullOrEmpty(c.getParent()))
			{
				pstm.setString(4, c.getParent());
			}
			else
			{
				pstm.setNull(4, Types.CHAR);
			}
			pstm.setInt(5, c.getHauteur());
			if (c.getStyle() != null)
			{
				pstm.setInt(6, c.getStyle());
			}
			else
			{
				pstm.setNull(6, Types.INTEGER);
			}
			if (c.getIndice() != null)
			{
				pstm.setInt(7, c.getIndice());
			}
			else
			{
				pstm.setNull(7, Types.INTEGER);
			}
			if (c.getDefaut() != null)
			{
				pstm.setString(8, c.getDefaut());
			}
			else
			{
				pstm.setNull(8, Types.CHAR);
			}
			if (c.getRestrictions() != null)
			{
				pstm.setString(9, c.getRestrictions());
			}
			else
			{
				pstm.setNull(9, Types.CHAR);
			}
			// Indices 10 and 11 are the WHERE keys, which come after the nine SET values.
			pstm.setString(10, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(11, c.getNom());
			pstm.execute();
			ret = true;
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}

	@Override
	public void publierBarreauxVH(List<BarreauVH> barreaux)
	{
		Connection connection = null;
		try
		{
			// One connection serves the whole list. Each element is updated through its own
			// statement, and an exception stops the loop at that element.
			connection = daoFactory.getConnection();
			for (BarreauVH barreau : barreaux)
			{
				publierBarreauVH(connection, barreau, true);
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(connection);
		}

	}

	@Override
	public void depublierBarreauxVH(List<BarreauVH> barreaux)
	{
		Connection connection = null;
		try
		{
			connection = daoFactory.getConnection();
			for (BarreauVH barreau : barreaux)
			{
				// Unpublishing reuses the same helper with publie set to false.
				publierBarreauVH(connection, barreau, false);
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(connection);
		}
	}

	/**
	 * Closes only its statement, passing null for the connection, so the caller's shared
	 * connection stays open for the next element.
	 */
	private void publierBarreauVH(Connection connection, BarreauVH barreau, boolean publie)
	{
		String requeteVH = "UPDATE vh.donnees_vh_troncon SET publie=? WHERE id=?";
		PreparedStatement pstm = null;
		try
		{
			pstm = connection.prepareStatement(requeteVH);
			int i = 1;
			pstm.setBoolean(i++, publie);
			// The bean id is converted with Integer.valueOf before binding to the integer id
			// column.
			pstm.setInt(i++, Integer.valueOf(barreau.getId()));
			pstm.execute();
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(null, pstm);
		}

	}

	@Override
	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtresJava) throws DAOException
	{
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<NiveauExploitation> niveauxExploitation = new ArrayList<NiveauExploitation>();
		// Each filter adds " AND <field> = ?", with the field name taken from getChampNom. The
		// same text is appended at the end of both UNION branches.
		String filtre = "";

		for (FiltreJava f : filtresJava)
		{
			filtre += " AND " + f.getChampNom() + " = ?";
		}
		// The first branch keeps levels whose range on the same axe covers at least one
		// localisation, with their latest passage time and a computed indicator. The second keeps
		// levels with no such localisation, giving a null date and indicator 2.
		String SQL_NIVEAU_EXPLOITATION = "SELECT n.*, max(date_heure_loc) as date_dernier_passage, donnees_metier.generate_indicator(niveau,  max(date_heure_loc)) as indicateur FROM donnees_metier.niveau_exploitation n, prism.localisation l WHERE n.axe = l.axe AND n.prdebut <= l.pr::integer AND n.abscisseprdebut <= l.abscisse_pr AND n.prfin >= l.pr::integer AND n.abscisseprfin >= l.abscisse_pr "+filtre+" GROUP BY n.id" + 
		 " UNION "+
				 "SELECT n1.*, null, 2 as indicateur  from donnees_metier.niveau_exploitation n1 WHERE n1.id not IN (SELECT n.id FROM donnees_metier.niveau_exploitation n, prism.localisation l\t"
				 +"WHERE n.axe = l.axe AND n.prdebut <= l.pr::integer AND n.abscisseprdebut <= l.abscisse_pr AND n.prfin >= l.pr::integer AND n.abscisseprfin >= l.abscisse_pr  GROUP BY n.id) "+filtre;


		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_NIVEAU_EXPLOITATION);
			// The filter text occurs twice, so value i binds at i+1 and again at i+1+size. For
			// example, two filters bind to 1 and 3, then 2 and 4. Values are sent as their
			// toString().
			for (int i = 0; i < filtresJava.size(); i++)
			{
				pstm.setString(i + 1, filtresJava.get(i).getValeur().toString());
				pstm.setString(i + 1 + filtresJava.size(), filtresJava.get(i).getValeur().toString());
			}

			rs = pstm.executeQuery();
			while (rs.next())
			{

				NiveauExploitation niveauExploitation = new NiveauExploitation();
				niveauExploitation.setCode(rs.getString("id"));
				niveauExploitation.setDescription(rs.getString("description"));
				niveauExploitation.setAxe(rs.getString("axe"));
				niveauExploitation.setPrDeb(rs.getString("prdebut"));
				niveauExploitation.setPrFin(rs.getString("prfin"));
				niveauExploitation.setAbscisseDeb(rs.getInt("abscisseprdebut"));
				niveauExploitation.setAbscisseFin(rs.getInt("abscisseprfin"));
				niveauExploitation.setNiveau(rs.getString("niveau"));
				// The date is set only when a passage exists; second-branch rows leave it unset.
				if (rs.getTimestamp("date_dernier_passage") != null)
				{
					niveauExploitation.setDate(rs.getTimestamp("date_dernier_passage").getTime());
				}
				// Centre and delegation are not read from the result and are always set to empty
				// strings.
				niveauExploitation.setCentre("");
				niveauExploitation.setDelegation("");
				niveauExploitation.setIndicateur(rs.getInt("indicateur"));

				niveauxExploitation.add(niveauExploitation);
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return niveauxExploitation;
	}

	@Override
	public List<CircuitExploitation> getCircuitExploitation(String d, String c, Date debut, Date fin)
			throws DAOException
	{
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		String filtre = "";
		String filtre2 = "";
		String filtre3 = "";
		// params holds the values for filtre, with dates stored as epoch milliseconds. params2
		// holds the values for filtre3. Delegation and centre are added to both lists in the same
		// order, so params2 always matches the first entries of params.
		List params = new ArrayList();
		List params2 = new ArrayList();
		if (d != null)
		{
			filtre += " AND delegation = ?";
			params.add(d);
			filtre3 += " AND delegation = ?";
			params2.add(d);
		}
		if (c != null)
		{
			filtre += " AND centre = ?";
			params.add(c);
			filtre3 += " AND centre = ?";
			params2.add(c);
		}
		if (debut != null)
		{
			filtre += " AND debut >= ?";
			params.add(debut.getTime());

		}
		if (fin != null)
		{
			filtre += " AND debut <= ?";
			params.add(fin.getTime());
		}
		// The reference date is always bound as the first parameter (the end date or now)
		filtre2 += ", ?";
		List<CircuitExploitation> circuitsExploitation = new ArrayList<CircuitExploitation>();
		String SQL_CIRCUIT_EXPLOITATION = "SELECT c.*, p.fin as date_realisation, donnees_metier.generate_indicator(c.niveau, fin $2) as indicateur, (SELECT valeur::int from prism.configuration where champ = ('niveau_exploitation_'||niveau)) as frequence FROM prism.circuit c, prism.patrouille p where (id_circuit, fin) in (select id_circuit, max(fin) FROM prism.patrouille WHERE type = 0 $1 group by id_circuit) and p.id_circuit = c.id and c.systeme = 0 ";
		SQL_CIRCUIT_EXPLOITATION += " UNION SELECT c.*, null as date_realisation, 0 as indicateur, (SELECT valeur::int from prism.configuration where champ = ('niveau_exploitation_'||niveau)) as frequence FROM prism.circuit c where (c.id) not in (select id_circuit FROM prism.patrouille WHERE type = 0 $1) and c.systeme = 0 and c.type = 0 $3";
		// filtre replaces both $1 markers, one in each UNION branch, so its values are bound
		// twice. filtre3 only constrains the second branch.
		SQL_CIRCUIT_EXPLOITATION = SQL_CIRCUIT_EXPLOITATION.replace("$1", filtre);
		SQL_CIRCUIT_EXPLOITATION = SQL_CIRCUIT_EXPLOITATION.replace("$2", filtre2);
		SQL_CIRCUIT_EXPLOITATION = SQL_CIRCUIT_EXPLOITATION.replace("$3", filtre3);
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_CIRCUIT_EXPLOITATION);
			// Index 1 is the reference date: the end date if one is given, otherwise the current
			// time.
			if (fin != null)
			{
				pstm.setDate(1, new java.sql.Date(fin.getTime()));
			}
			else
			{
				pstm.setDate(1, new java.sql.Date(new Date().getTime()));
			}
			// Entry i binds at i+1 in the first branch and at i+1+params.size() in the second.
			// Non-string entries are the stored milliseconds, turned back into java.sql.Date. For
			// example, with d and debut given, d binds at 2 and 4, and debut binds at 3 and 5.
			for (int i = 1; i < params.size() + 1; i++)
			{
				Object o = params.get(i - 1);
				if (o instanceof String)
				{
					pstm.setString(i + 1, o.toString());
					pstm.setString(i + 1 + params.size(), o.toString());
				}
				else
				{
					pstm.setDate(i + 1, new java.sql.Date(Long.valueOf(o.toString())));
					pstm.setDate(i + 1 + params.size(), new java.sql.Date(Long.valueOf(o.toString())));
				}
			}
			// These indices follow both copies of filtre. Reading params.get(i) gives the same
			// values as params2, because params2 matches the leading entries of params. In the
			// example above, d binds at 6.
			for (int i = 0; i < params2.size(); i++)
			{
				pstm.setString(i + 2 + params.size() * 2, params.get(i).toString());
			}

			rs = pstm.executeQuery();
			Log.info(pstm);
			while (rs.next())
			{

				CircuitExploitation circuitExploitation = new CircuitExploitation();
				// A circuit with no patrol comes from the second branch with a null date and is
				// marked with -1.
				if (rs.getDate("date_realisation") != null)
				{
					circuitExploitation.setDateDernierPassage(rs.getDate("date_realisation").getTime());
				}
				else
				{
					circuitExploitation.setDateDernierPassage(-1L);
				}
				circuitExploitation.setNiveau(rs.getString("niveau"));
				circuitExploitation.setIndicateur(rs.getInt("indicateur"));
				circuitExploitation.setFrequence(rs.getInt("frequence"));

				Circuit circuit = new Circuit();
				circuit.setId(String.valueOf(rs.getInt("id")));
				circuit.setCentre(rs.getString("centre"));
				circuit.setDelegation(rs.getString("delegation"));
				circuit.setNom(rs.getString("nom"));
				circuit.setType(String.valueOf(rs.getString("type")));
				// Any nonzero archive value counts as archived.
				circuit.setArchive(rs.getInt("archive") != 0 ? true : false);
				circuitExploitation.setCircuit(circuit);

				circuitsExploitation.add(circuitExploitation);
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return circuitsExploitation;
	}
}
