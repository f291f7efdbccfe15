/*
 * Runs each async request in two phases, putting a soft login in front of the second phase when
 * the last login is over 12 hours old. A request that needs login is parked in the pending list,
 * and only one auth post is started while one is in flight. On success, every parked request runs
 * its second phase, the list is cleared and the login time refreshed. On failure, every parked
 * request is notified of the error. The pending list doubles as the lock for lastLogin,
 * authRequest and the list itself.
 */
package com.dorsalio.util.io.http;

import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.domain.common.Prefetcher;
import com.dorsalio.util.system.CvLog;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/** 
 * A central class that serves as queue for async requests, as well as responsible
 * for soft-authentication/login.
 */
public class AsyncHttpQueuer
{
	public interface HttpAuthFailureCallback
	{
		public void onHttpAuthFailure( HttpError error );
	}
	
	/**
	 * 12 * 60 = 720 minutes, so a login stays fresh for 12 hours.
	 */
	private static final int VALIDITY_DURATION_IN_MINUTES = 12 * 60;
	/**
	 * Used for automatic soft logins, where only the parked requests need to hear of a failure.
	 */
	private static final HttpAuthFailureCallback DUMMY_CALLBACK = new HttpAuthFailureCallback()
	{
		@Override
		public void onHttpAuthFailure( HttpError error )
		{
			// Do nothing here
		}
	};
	
	private static final AsyncHttpQueuer INSTANCE = new AsyncHttpQueuer();
	
	public static AsyncHttpQueuer getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Starts at the epoch so the first queued request always finds the login outdated.
	 */
	private Calendar lastLogin = beginningOfTime();
	/**
	 * Non-null while an auth post is in flight; reset sets it back to null.
	 */
	private HttpAsyncPost authRequest;
	private List<AsyncHttpTask> pendingAsyncRequests = new LinkedList<AsyncHttpTask>();
	
	private AsyncHttpQueuer()
	{
	}
	
	private Calendar beginningOfTime()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis( 0 );
		return calendar;
	}
	
	/**
	 * E.g. at 20:00 the threshold is 08:00, so a last login at 07:59 counts as outdated.
	 */
	private boolean lastLoginOutdated()
	{
		Calendar threshold = Calendar.getInstance();
		threshold.add( Calendar.MINUTE, -VALIDITY_DURATION_IN_MINUTES );
		return threshold.after( lastLogin );
	}
	
	public void queueAsync( AsyncHttpTask request )
	{
		// Performs the first-phase of request execution,
		// to make it distinct from the second-phase, in 
		// which that request may have to be re-executed
		// again after a soft-authentication
		
		synchronized ( pendingAsyncRequests )
		{
			request.firstPhaseExecute();
			
			if ( lastLoginOutdated() )
			{
				softLoginBeforeExecuting( request );
			}
			else
			{
				// Each request run without login moves lastLogin forward, so the 12 hours count
				// from the latest such request.
				lastLogin = Calendar.getInstance();
				
				request.secondPhaseExecute();
			}
		}
	}
	
	private boolean isCheckingAuth()
	{
		return authRequest != null;
	}
	
	private void softLoginBeforeExecuting( AsyncHttpTask request )
	{
		CvLog.d( getClass(), "Soft-logging in: " + request.getUrl() );
		pendingAsyncRequests.add( request );
		
		// Later requests only join the list while the first auth post is pending.
		if ( !isCheckingAuth() )
			internalSoftLogin( DUMMY_CALLBACK );
	}
	
	public void markLoginDone()
	{
		synchronized ( pendingAsyncRequests )
		{
			lastLogin = Calendar.getInstance();
		}
		
		// Prefetch after soft-login.
		new Prefetcher().onSoftLoginDone();
	}
	
	private void reset()
	{
		authRequest = null;
		pendingAsyncRequests.clear();
	}
	
	private void succeedChecking()
	{
		CvLog.d( getClass(), "Auth checking done" );

		synchronized ( pendingAsyncRequests )
		{
			for ( AsyncHttpTask request : pendingAsyncRequests )
			{
				CvLog.d( getClass(), "Executing pending async request: " + request.getUrl() + " -- is canceled: " + request.isCancelled() );

				request.secondPhaseExecute();
			}
			
			// markLoginDone locks the same list again, which works because Java monitors are
			// reentrant.
			reset();
			
			markLoginDone();
		}
	}
	
	private void failedChecking( HttpError error, HttpAuthFailureCallback failureCallback )
	{
		// Runs before the lock is taken, ahead of notifying the parked requests.
		failureCallback.onHttpAuthFailure( error );
		
		synchronized ( pendingAsyncRequests )
		{
			for ( AsyncHttpTask request : pendingAsyncRequests )
				request.notifyFailure( error );
			
			reset();
		}
	}
	
	private void internalSoftLogin( final HttpAuthFailureCallback failureCallback )
	{
		Params params = Params.credential();
		
		if ( params != null )
		{
			CvLog.d( getClass(), "Checking auth session ..." );
			
			HttpCallback signInListener = new HttpCallback()
			{
				@Override
				public void onHttpSuccess( HttpResponse response )
				{
					processResponse( response, failureCallback );
				}

				@Override
				public void onHttpFailure( HttpError error )
				{
					failedChecking( error, failureCallback );
				}
			};
			
			params.put( "session[if]", "not_signed_in" );
			
			authRequest = AsyncUnauthedRequests.authPost( params, signInListener ).execute();
		}
		else
		{
			// With no stored credential no post is sent, and all parked requests fail at once.
			failedChecking
			(
				new HttpError( AsyncUnauthedRequests.AUTH )
				.markForAuth( "Credential does not exist" ), 
				
				failureCallback 
			);
		}
	}

	private void processResponse( HttpResponse response, HttpAuthFailureCallback failureCallback )
	{
		try
		{
			if ( response.asRestResponse().isAuthenticationRejected() )
				failedChecking( response.getError().markForAuth( "Authentication rejected" ), failureCallback );
			else
				succeedChecking();
		}
		catch ( JSONException e )
		{
			// A response that cannot be parsed is handled like a rejected login.
			failedChecking( response.getError().markForJson( e ), failureCallback );
		}
	}
}
