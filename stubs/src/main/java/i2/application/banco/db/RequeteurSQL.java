/*
 * Stand-in for i2.application.banco.db.RequeteurSQL (proprietary "banco" library, not on Maven
 * Central): runs SQL text over JDBC. The constructors only keep the connection settings.
 * executeSelect and executeUpdate open a connection, run the text and close it again, unless a
 * connection is already held by prepareStatement; prepareStatement keeps its connection open
 * until close(). The PostGIS types geometry and box2d are registered on every connection, so
 * getObject gives org.postgis.PGgeometry / PGbox2d.
 */
package i2.application.banco.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RequeteurSQL
{
	private final String url;
	private final String utilisateur;
	private final String motDePasse;
	private final String classeDriver;
	/** Connexion ouverte par prepareStatement, fermée par close() */
	private Connection connexion;

	/** Une seule chaîne de connexion JDBC (utilisateur et mot de passe compris) */
	public RequeteurSQL(String url)
	{
		this(null, url, null, null);
	}

	public RequeteurSQL(String classeDriver, String url, String utilisateur, String motDePasse)
	{
		this.classeDriver = classeDriver;
		this.url = url;
		this.utilisateur = utilisateur;
		this.motDePasse = motDePasse;
	}

	private Connection ouvre() throws SQLException
	{
		if (classeDriver != null && !classeDriver.isEmpty())
		{
			try
			{
				Class.forName(classeDriver);
			}
			catch (ClassNotFoundException e)
			{
				throw new SQLException("Driver introuvable : " + classeDriver, e);
			}
		}
		Connection c = utilisateur == null ? DriverManager.getConnection(url) : DriverManager.getConnection(url, utilisateur, motDePasse);
		if (c.isWrapperFor(org.postgresql.PGConnection.class))
		{
			org.postgresql.PGConnection pg = c.unwrap(org.postgresql.PGConnection.class);
			pg.addDataType("geometry", org.postgis.PGgeometry.class);
			pg.addDataType("box2d", org.postgis.PGbox2d.class);
		}
		return c;
	}

	/** Lance une requête de lecture ; les lignes sont lues en entier avant le retour */
	public DataSet executeSelect(String requete) throws RequeteurSQLException
	{
		Connection c = null;
		try
		{
			c = connexion != null ? connexion : ouvre();
			try (Statement st = c.createStatement())
			{
				return st.execute(requete) ? new DataSet(st.getResultSet()) : new DataSet(null);
			}
		}
		catch (SQLException e)
		{
			throw new RequeteurSQLException(e.getMessage() + " : " + requete, e);
		}
		finally
		{
			fermeTemporaire(c);
		}
	}

	/** Lance une requête de mise à jour, rend le nombre de lignes touchées */
	public int executeUpdate(String requete) throws RequeteurSQLException
	{
		Connection c = null;
		try
		{
			c = connexion != null ? connexion : ouvre();
			try (Statement st = c.createStatement())
			{
				st.execute(requete);
				return Math.max(st.getUpdateCount(), 0);
			}
		}
		catch (SQLException e)
		{
			throw new RequeteurSQLException(e.getMessage() + " : " + requete, e);
		}
		finally
		{
			fermeTemporaire(c);
		}
	}

	public PreparedStatement prepareStatement(String requete) throws RequeteurSQLException
	{
		return prepareStatement(requete, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public PreparedStatement prepareStatement(String requete, int type, int concurrence) throws RequeteurSQLException
	{
		try
		{
			if (connexion == null || connexion.isClosed())
				connexion = ouvre();
			return connexion.prepareStatement(requete, type, concurrence);
		}
		catch (SQLException e)
		{
			throw new RequeteurSQLException(e.getMessage() + " : " + requete, e);
		}
	}

	private void fermeTemporaire(Connection c)
	{
		if (c != null && c != connexion)
		{
			try
			{
				c.close();
			}
			catch (SQLException e)
			{
				// connexion déjà perdue
			}
		}
	}

	/** Ferme la connexion ouverte par prepareStatement */
	public void close()
	{
		if (connexion != null)
		{
			try
			{
				connexion.close();
			}
			catch (SQLException e)
			{
				// connexion déjà perdue
			}
			connexion = null;
		}
	}
}
