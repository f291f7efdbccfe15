/*
 * Activity that hosts the conversation list layout under a toolbar, with primary navigation tied
 * to its create, resume and destroy steps. intent() brings an existing instance to the front. A
 * new intent that reaches a running instance finishes it and starts that intent again, so the
 * screen is built afresh. Up navigation goes to the post list.
 */
package com.dorsalio.view.conversation.list;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.view.common.actionbar.PrimaryNavigation;
import com.dorsalio.view.common.menu.HasUp;
import com.dorsalio.view.post.list.ScreenPostList;

public class ScreenConversationList extends RichActivity implements HasUp
{
    private PrimaryNavigation primaryNavigation;

    public static Intent intent()
    {
        Intent intent = new Intent(App.context(), ScreenConversationList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    public static Intent intentForTurbolinksRedirection()
    {
        Intent intent = intent();
        // Adds CLEAR_TOP to the reorder flag, so screens stacked above an existing instance are
        // closed when this intent is used.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.screen_conversation_list, true);
        primaryNavigation = new PrimaryNavigation().onCreate(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        primaryNavigation.onResume(this);
    }

    @Override
    protected void onDestroy()
    {
        primaryNavigation.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // The old instance is finished and the new intent starts a fresh one, which reads the
        // intent in onCreate rather than here.
        finish();
        startActivity(intent);
    }

    @Override
    public Intent getUpIntent()
    {
        return ScreenPostList.intent();
    }
}
