/*
 * Wraps one Gson instance that reads primitive booleans leniently and turns every conversion
 * failure into a null result instead of an exception.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

public class JsonMapper
{
	private final Gson gson;
	
	public JsonMapper()
	{
		// boolean 값은 true/false, 숫자 1, 문자열 "Y"를 참으로 받아들인다.
		gson = new GsonBuilder().registerTypeAdapter( boolean.class, (JsonDeserializer<Boolean>) (jsonElement, t, context) ->
		{
			if( jsonElement.isJsonPrimitive() )
			{
				JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
				
				if( jsonPrimitive.isBoolean() )
					return jsonPrimitive.getAsBoolean();
				else if( jsonPrimitive.isNumber() )
					return jsonPrimitive.getAsInt() == 1;
				else if( jsonPrimitive.isString() )
					return "Y".equals( jsonPrimitive.getAsString() );
			}
			
			// Objects and arrays end here; fromJson below catches the exception and returns null.
			throw new JsonParseException( "Wrong boolean value :" + jsonElement.toString() );
		} ).create();
	}

	public String toJson( Object json )
	{
		try
		{
			return gson.toJson( json );
		}
		catch( Exception e )
		{
			// A serialization error yields null, so callers must check the result before using it.
			return null;
		}
	}

	public <T> T fromJson( String json, Class<T> cls )
	{
		// A null input and any parse failure, including a bad boolean, both give null, so callers
		// cannot tell them apart.
		if( json == null )
			return null;
		
		try
		{
			return  gson.fromJson( json, cls );
		}
		catch( Exception e )
		{
			return null;
		}
	}
}
