/*
 * Stand-in for i2.application.banco.db.RequeteurSQLException (proprietary "banco" library, not on
 * Maven Central): the checked exception RequeteurSQL throws when a connection or a query fails.
 * It is an SQLException: callers catch it as one around prepareStatement.
 */
package i2.application.banco.db;

import java.sql.SQLException;

public class RequeteurSQLException extends SQLException
{
	private static final long serialVersionUID = 1L;

	public RequeteurSQLException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
