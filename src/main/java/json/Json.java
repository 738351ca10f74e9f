/*
 * Holds one shared JsonMapper, created when the class loads, for every caller.
 */
package json;

public abstract class Json
{
	private final static JsonMapper instance = new JsonMapper();
	
	public static JsonMapper getInstance()
	{
		return instance;
	}
}
