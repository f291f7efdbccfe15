/*
 * Shows a progress dialog while the edited profile fields are sent to the server in one
 * authenticated PUT. The fields arrive as intent extras and are turned into user[...] parameters
 * in onCreate. After the server accepts them, ProfileSaver reads the same extras again so the
 * local User record gets the same values. Cancelling the dialog cancels the request held in
 * httpRequest.
 */
package com.dorsalio.view.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.domain.user.User;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.common.dialog.DialogProgress;

import org.json.JSONException;

public class DialogProgressProfileEdit extends DialogProgress
{
    private static final String EXTRA_PHOTO     = "photo";
    private static final String EXTRA_FULL_NAME = "fullName";
    private static final String EXTRA_LOCATION  = "location";
    private static final String EXTRA_BIO       = "bio";
    private static final String EXTRA_GENDER    = "gender";
    private static final String EXTRA_DOB       = "dob";

    /**
     * Assigned in onCreate and used by onCancel, so cancelling relies on onCreate having run.
     */
    private HttpAsyncPost httpRequest;

    public static Intent intent( FragmentActivity activity, Image photo, String fullName, String location, String bio,
                                 String gender, String dob )
    {
        Intent intent = new Intent( activity, DialogProgressProfileEdit.class );
        intent.putExtra( EXTRA_PHOTO, photo );
        intent.putExtra( EXTRA_FULL_NAME, fullName );
        intent.putExtra( EXTRA_LOCATION, location );
        intent.putExtra( EXTRA_BIO, bio );
        intent.putExtra( EXTRA_GENDER, gender );
        intent.putExtra( EXTRA_DOB, dob );
        return intent;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Params.authentication() starts the parameter set, and each profile field is nested under
        // a user[...] key.
        Params params = Params.authentication().put( "user[full_name]", getExtraFullName() )
                .put( "user[location]", getExtraLocation() ).put( "user[bio]", getExtraBio() )
                .put( "user[gender]", getExtraGender() ).put( "user[dob]", getExtraDob() );

        Image photo = getExtraPhoto();
        // The photo goes under the array-style key user[photo][keys][].
        params = params.put( "user[photo][keys][]", photo );
        // The params carry the authentication, so only the photo is logged
        CvLog.t( getClass(), "------- PHOTO2 " + photo );

        httpRequest = AsyncAuthedRequests.profilePut( params, new ProfileSaver() );
        httpRequest.execute();
    }

    @Override
    protected void onCancel()
    {
        httpRequest.cancel();
    }

    @Override
    protected String text()
    {
        return App.str( R.string.dialog_saving_profile );
    }

    // Getters ------------------------------------------------------

    private Image getExtraPhoto()
    {
        // Unlike the string fields, the photo is read through args().getImage instead of
        // getIntent.
        return args().getImage( EXTRA_PHOTO );
    }

    private String getExtraFullName()
    {
        return getIntent().getStringExtra( EXTRA_FULL_NAME );
    }

    private String getExtraLocation()
    {
        return getIntent().getStringExtra( EXTRA_LOCATION );
    }

    private String getExtraBio()
    {
        return getIntent().getStringExtra( EXTRA_BIO );
    }

    private String getExtraGender()
    {
        return getIntent().getStringExtra( EXTRA_GENDER );
    }

    private String getExtraDob()
    {
        return getIntent().getStringExtra( EXTRA_DOB );
    }

    // Sub-classes --------------------------------------------------

    private final class ProfileSaver extends HttpCallback.Rest
    {
        ProfileSaver()
        {
            super( DialogProgressProfileEdit.this );
        }

        /**
         * Runs only on a successful REST response, and the local data is updated from the extras
         * that were sent, not from the response body.
         */
        protected void onRestSuccess( RestResponse r ) throws JSONException
        {
            // These keys are plain names, without the user[...] wrapping used for the request.
            DbRow data = new DbRow();
            data.put( "photo", getExtraPhoto() );
            data.put( "full_name", getExtraFullName() );
            data.put( "location", getExtraLocation() );
            data.put( "bio", getExtraBio() );
            data.put( "gender", getExtraGender() );
            data.put( "dob", getExtraDob() );
            User.update( data );

            setResult( RESULT_OK );
        }
    }
}
