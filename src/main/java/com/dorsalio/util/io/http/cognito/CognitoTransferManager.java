/*
 * Holds process-wide AWS state for S3 transfers: a Cognito caching credentials provider, an S3
 * client built on it, and the TransferUtility that wraps that client. Only init fills these static
 * fields, so updateForCurrentUser must run before getTransferUtility or getCachedIdentityId. Each
 * call to updateForCurrentUser rebuilds all of them. It then either adds the signed-in user's id
 * as a login for the developer provider or clears the cached identity and credentials.
 */
package com.dorsalio.util.io.http.cognito;

import android.content.Context;

import com.amazonaws.auth.AWSAbstractCognitoIdentityProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.dorsalio.app.App;
import com.dorsalio.domain.user.Credential;

import java.util.HashMap;
import java.util.Map;

public class CognitoTransferManager {

	private static CognitoCachingCredentialsProvider credentialsProvider;
	private static AWSAbstractCognitoIdentityProvider developerIdentityProvider;
	private static final String IDENTITY_POOL_ID = "";
	private static final Regions REGION = Regions.AP_NORTHEAST_1;
	/**
	 * When true, init routes identity through DeveloperAuthenticationProvider, which gets its id
	 * and token from the app backend; otherwise the pool id alone is used.
	 */
	private static boolean useDeveloperAuthenticatedIdentities = true;
	private static TransferUtility transferUtility;
	
	private static void init() {
		Context c = App.context();
		if (useDeveloperAuthenticatedIdentities) {
			developerIdentityProvider = new DeveloperAuthenticationProvider(null, IDENTITY_POOL_ID, REGION);
			credentialsProvider = new CognitoCachingCredentialsProvider(c, developerIdentityProvider, REGION);
		} else {
			credentialsProvider = new CognitoCachingCredentialsProvider(c, IDENTITY_POOL_ID, REGION);
		}
		AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
		// The S3 client is given its own region, separate from the REGION used for Cognito.
		s3.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
		transferUtility = new TransferUtility(s3, c.getApplicationContext());
	}
	
	//To support developer authenticated identities
	private static void addLogins(String key, String value) {
		// Merges into any logins already set, so entries under other keys are kept and an entry
		// under the same key is replaced.
		Map<String, String> logins = credentialsProvider.getLogins();
		if (logins == null) {
			logins = new HashMap<String, String>();
		}
		logins.put(key, value);
		credentialsProvider.setLogins(logins);
	}
	
	public static TransferUtility getTransferUtility() {
		return transferUtility;
	}
	
	static String getCachedIdentityId() {
		return credentialsProvider.getCachedIdentityId();
	}

	public static void updateForCurrentUser() {
		init();
		Long uid = Credential.getInstance().getId();
		if (uid != null) {
			// The provider name is the login key that DeveloperAuthenticationProvider checks for
			// before it calls the backend.
			addLogins(developerIdentityProvider.getProviderName(), String.valueOf(uid));
		} else {
			credentialsProvider.clear();
			credentialsProvider.clearCredentials();
		}
	}
}
