/*
 * Activity that hosts the guild list. It fills its content with the screen_topic_list layout under
 * a toolbar, and intent() brings an existing instance to the front rather than starting another.
 */
package com.dorsalio.view.guild.list;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;

public class ScreenGuildList extends RichActivity {
    public static Intent intent() {
        Intent intent = new Intent(App.context(), ScreenGuildList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.screen_topic_list, true);
    }
}
