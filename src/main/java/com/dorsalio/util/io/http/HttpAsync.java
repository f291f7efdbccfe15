package com.dorsalio.util.io.http;

public interface HttpAsync
{
	/**
	 * Cancels the asynchronous request.
	 */
	void cancel();
	
	/**
	 * Returns an HttpAsync so a call can be started and kept in one expression, as in
	 * authPost(...).execute().
	 */
	HttpAsync execute();
	
	String getUrl();
}
