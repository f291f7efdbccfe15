/*
 * Static information screen whose intent reuses an existing instance instead of stacking a new
 * one.
 */
package com.dorsalio.view.post.view;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;

public class ScreenVoteInfo extends RichActivity
{

    public static Intent intent()
    {
        Intent intent = new Intent( App.context(), ScreenVoteInfo.class );
        // If this activity already runs in the task, it is moved to the front rather than started
        // again.
        intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );

        return intent;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.screen_vote_info );
    }

}
