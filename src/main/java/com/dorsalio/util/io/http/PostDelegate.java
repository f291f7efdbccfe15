/*
 * Sends a request whose parameters travel URL-encoded in the body instead of the URL, with the
 * real verb and the stored authenticity token added as parameters. Params.fromNullable turns a
 * null parameter set into an empty one, so makeConnection can always add to it.
 */
package com.dorsalio.util.io.http;

import com.dorsalio.domain.user.Credential;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Performs an HTTP request that sends its parameters in the request body
 */
final class PostDelegate extends HttpDelegate
{
	private static final long serialVersionUID = 1L;
	
	private Params params;
	private String method;

	PostDelegate(String url, ImmutableParams params, HttpHook hook, String method)
	{
		super(url, hook);
		this.method = method;
		this.params = Params.fromNullable(params);
	}

	protected String getMethod()
	{
		return method;
	}
	
	protected HttpURLConnection makeConnection() throws MalformedURLException, IOException
	{
		// Mask method
		params.put("_method", method);
		// Both entries go into the same map on every call, so a repeated makeConnection overwrites
		// them rather than adding duplicates.
		params.put("authenticity_token", Credential.getInstance().getAuthenticityToken());
		HttpURLConnection connection = (HttpURLConnection) new URL(getFullUrl()).openConnection();
		ConnectionPreparator.configureCharsetAndTimeouts(connection);
		connection.setDoOutput(true);
		byte[] data = params.toImmutable().asQueryString().getBytes("UTF-8");
		// The body is fully written and the stream closed before the connection is returned.
		try (OutputStream out = connection.getOutputStream()) {
			out.write(data);
		}
		return connection;
	}
	
	/**
	 * The bare URL is used because the parameters already go in the body.
	 */
	@Override
	protected String getFullUrl() {
		return getUrl();
	}
}
