/*
 * Shows a progress dialog while the image at the intent's data URI is uploaded with ImageUploader.
 * On success it returns RESULT_OK with an Image built from the returned blob key under
 * EXTRA_IMAGE. An HTTP failure, an error message or an unreadable image each show an error and
 * finish with RESULT_CANCELED. Cancelling the dialog cancels the upload started in onCreate.
 */
package com.dorsalio.view.profile.edit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.util.ImageNotLoadableException;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.ImageUploader;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.common.dialog.DialogProgress;

public class DialogProgressImageUpload extends DialogProgress
{
    public static final String EXTRA_IMAGE = "image";

    /**
     * Kept so that onCancel can stop the upload started in onCreate.
     */
    private ImageUploader      imageUploader;

    public static Intent intent( FragmentActivity activity, Uri imagePath )
    {
        Intent intent = new Intent( activity, DialogProgressImageUpload.class );
        // The URI travels as the intent data rather than as an extra, and onCreate reads it back
        // with getData.
        intent.setData( imagePath );
        return intent;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        Uri path = getIntent().getData();
        imageUploader = new ImageUploader();
        try
        {
            imageUploader.async( "user_photo", this, path, 0, new ImageUploader.ImageUploadCallback()
            {
                public void onImageUploadSuccess( String imageUrl, String imageBlobKey, int position )
                {
                    Intent extras = new Intent();
                    // Only the blob key is returned to the caller; imageUrl is not used.
                    extras.putExtra( EXTRA_IMAGE, Image.fromKey( imageBlobKey ) );
                    setResult( RESULT_OK, extras );
                    finishDueToCompletion();
                }

                public void onImageUploadFailure( HttpError httpError )
                {
                    // The shared default handling reports the HTTP error before the dialog closes.
                    httpError.handleDefault( DialogProgressImageUpload.this );
                    setResult( RESULT_CANCELED );
                    finish();
                }

                public void onImageUploadFailure( String localizedMessage )
                {
                    Alert.display( DialogProgressImageUpload.this, localizedMessage );
                    setResult( RESULT_CANCELED );
                    finish();
                }
            } );
        }
        catch ( ImageNotLoadableException e )
        {
            // Reached when the image at the path cannot be read, before any upload callback can
            // fire.
            CvLog.w( getClass(), "Failed reading image: " + path, e );
            Alert.display( DialogProgressImageUpload.this, R.string.error_failed_loading_picture );
            setResult( RESULT_CANCELED );
            finish();
        }
    }

    @Override
    protected void onCancel()
    {
        imageUploader.cancel();
    }

    @Override
    protected String text()
    {
        return App.str( R.string.dialog_uploading_picture );
    }
}
