/*
 * Builds GET requests by appending the params as a query string to the URL, and opens connections
 * through a static helper that applies charset and timeout settings.
 */
package com.dorsalio.util.io.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class GetDelegate extends HttpDelegate
{
	private static final long serialVersionUID = 1L;
	
	private Params params;

	GetDelegate( String nakedUrl, ImmutableParams params, HttpHook hook )
	{
		super( nakedUrl, hook );
		
		this.params = Params.fromNullable( params );
	}
	
	Object getParam( String key )
	{
		return params.get( key ); 
	}
	
	@Override
	protected String getMethod()
	{
		return "GET";
	}
	
	@Override
	protected HttpURLConnection makeConnection() throws MalformedURLException, IOException
	{
		return makeConnection( getFullUrl() );
	}
	
	@Override
	protected String getFullUrl()
	{
		// E.g. a URL "/a" with one param gives "/a?" followed by the query string; with no params
		// no "?" is added.
		if ( params.size() > 0 )
			return getUrl() + "?" + params.toImmutable().asQueryString();
		else
			return getUrl();
	}
	
	/**
	 * Static, so a connection can be opened for any URL without a delegate instance.
	 */
	static HttpURLConnection makeConnection( String url ) throws MalformedURLException, IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL( url ).openConnection();
		
		ConnectionPreparator.configureCharsetAndTimeouts( connection );
		
		return connection;
	}
}
