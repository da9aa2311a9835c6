/*
 * Stand-in for i2.application.banco.db.DataSetException (proprietary "banco" library, not on
 * Maven Central): the checked exception DataSet throws for an unknown column, a read outside the
 * rows or a value that does not convert.
 */
package i2.application.banco.db;

public class DataSetException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DataSetException(String message)
	{
		super(message);
	}

	public DataSetException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
