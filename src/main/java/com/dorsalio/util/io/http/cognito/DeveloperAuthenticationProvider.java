/*
 * Supplies Cognito identity ids and tokens for developer-authenticated identities by asking the
 * app's own backend. Both refresh and getIdentityId first check whether loginsMap holds an entry
 * under this provider's name. Only then do they run a GET through CognitoIdentityRetriever and
 * pass the returned id and token to update. Without that login, getIdentityId falls back to the
 * base SDK behaviour, and refresh returns null after that lookup. getIdentityId first takes the id
 * cached by CognitoTransferManager's credentials provider, so the backend is asked only when
 * nothing is cached.
 */
package com.dorsalio.util.io.http.cognito;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;
import com.dorsalio.app.constant.RestPaths;
import com.dorsalio.util.io.JObject;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.HttpHook;
import com.dorsalio.util.io.http.HttpSyncGet;
import com.dorsalio.util.io.http.RestResponse;

import org.json.JSONException;

public class DeveloperAuthenticationProvider extends AWSAbstractCognitoDeveloperIdentityProvider {

	/**
	 * Must equal the key under which CognitoTransferManager stores the user id; it does, because
	 * that class reads it through getProviderName.
	 */
	private final static String PROVIDER_NAME = "ANYTHING";
	
	public DeveloperAuthenticationProvider(String accountId, String identityPoolId, Regions region) {
		super(accountId, identityPoolId, region);
	}

	@Override
	public String refresh() {
		//Clear the token before calling refresh
		setToken(null);
		String refreshToken = null;
		
		//Use the developer backend only when logins for this provider have been set
		if (getProviderName() == null || loginsMap.isEmpty()
				|| (! loginsMap.containsKey(getProviderName()))) {
			getIdentityId();
		} else { //Call developer backend to get tokens
			CognitoIdentityRetriever getTokenResponse = new CognitoIdentityRetriever().run();
			update(getTokenResponse.getIdentityId(), getTokenResponse.getToken());
			// The backend token is both stored through update and returned to the caller.
			refreshToken = getTokenResponse.getToken();
		}
		return refreshToken;//After update the provider has region/id/token 
	}
	
	@Override
	public String getIdentityId() {
		// Overwrites the identityId field with the cached id on every call, so a cached value wins
		// over one set earlier by update.
		identityId = CognitoTransferManager.getCachedIdentityId();
		if (identityId == null) {
			// check for providerName/loginsMap
			if (getProviderName() == null || loginsMap.isEmpty()
					|| (!loginsMap.containsKey(getProviderName()))) {
				return super.getIdentityId();
			} else {
				// Call developer backend to get tokens
				CognitoIdentityRetriever getTokenResponse = new CognitoIdentityRetriever().run();
				update(getTokenResponse.getIdentityId(), getTokenResponse.getToken());
				return getTokenResponse.getIdentityId();
			}
		}
		return identityId;
	}

	@Override
	public String getProviderName() {
		return PROVIDER_NAME;
	}
	
	class CognitoIdentityRetriever {
		private String identityId;
		private String token;
		
		/**
		 * The fields are assigned only in onRestSuccess, so if the call does not succeed, both
		 * getters return null and update receives nulls.
		 */
		CognitoIdentityRetriever run() {
			new HttpSyncGet(RestPaths.BASE + "/cognito/identity.json", null, HttpHook.AUTH_REST).execute(new HttpCallback.SyncSilentRest() {
				@Override
				protected void onRestSuccess(RestResponse r) throws JSONException {
					JObject result = r.getJResult();
					CognitoIdentityRetriever.this.identityId = result.getString("idi");
					CognitoIdentityRetriever.this.token = result.getString("tkn");
				}
			});
			return this;
		}

		String getIdentityId() {
			return identityId;
		}

		String getToken() {
			return token;
		}
	}
}
