/*
 * Wraps a fixed array of JObject elements, built either directly or by converting every entry of
 * an org.json JSONArray at construction. It iterates read-only over those elements, and ungroup
 * flattens each element's nested "lst" array into one new JArray.
 */
package com.dorsalio.util.io;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JArray implements Iterable<JObject>
{
	private JObject[] elements;
	
	public JArray( JObject element ) throws JSONException
	{
		this( new JObject[] { element } );
	}
	
	public JArray( JObject[] elements ) throws JSONException
	{
		this.elements = elements;
	}
	
	/**
	 * Converts every entry up front; getJSONObject throws JSONException if an entry is not a JSON
	 * object.
	 */
	public JArray( JSONArray backend ) throws JSONException
	{
		elements = new JObject[ backend.length() ];
		
		for ( int i = 0; i < elements.length; i++ )
			elements[i] = new JObject( backend.getJSONObject(i) );
	}
	
	public int size()
	{
		return elements.length;
	}
	
	public boolean isEmpty()
	{
		return elements.length == 0;
	}
	
	public Iterator<JObject> iterator()
	{
		return new Iterator<JObject>()
		{
			private int index = 0;

			// Removal is rejected because the backing array has a fixed length.
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
			
			public JObject next()
			{
				return elements[ index++ ];
			}
			
			public boolean hasNext()
			{
				return index < elements.length;
			}
		};
	}
	
	/**
	 * Concatenates every element's "lst" array in order, e.g. two elements holding 2 and 3 objects
	 * give a JArray of 5.
	 */
	public JArray ungroup() throws JSONException
	{
		List<JObject> objects = new LinkedList<JObject>();
		
		for ( JObject object : this )
		{
			JArray arr = object.getArray( "lst" );
			
			for ( JObject obj : arr )
				objects.add( obj );
		}
		
		return new JArray( objects.toArray( new JObject[ objects.size() ] ) );
	}
}
