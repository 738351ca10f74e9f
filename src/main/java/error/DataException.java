/*
 * Checked exception that only wraps another throwable as its cause.
 */
package error;

public final class DataException extends Exception
{
	public DataException( Throwable e )
	{
		super( e );
	}
}
