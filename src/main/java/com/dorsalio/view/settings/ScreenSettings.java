/*
 * Lists settings entries and sends each tap to the matching screen. getMenuEntries builds rows
 * that depend on the platform and the sign-in state, and IconTextAdapter renders them.
 * SettingsHandler dispatches on the row id and then closes this screen for any tap.
 */
package com.dorsalio.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.app.build.Build;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.view.common.list.IconText;
import com.dorsalio.view.common.list.IconTextAdapter;
import com.dorsalio.view.signout.DialogProgressSignout;

import java.util.LinkedList;
import java.util.List;

public class ScreenSettings extends RichActivity {

    private static final int ITEM_ID_NOTIF_SETUP = 2;
    private final static int ITEM_ID_RATE_APP = 3;

    private static final int ITEM_ID_SIGNOUT = 4;

    private final class SettingsHandler implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            // Dispatch compares the row id, not the position, because rows are conditional; with
            // only sign-out present it sits at position 0 yet keeps id 4.
            if (id == ITEM_ID_RATE_APP) {
                // "Rate app"
                startActivity(ScreenRatingReminder.intent());
            } else if (id == ITEM_ID_SIGNOUT) {
                // "Sign out"
                startActivity(DialogProgressSignout.intent(ScreenSettings.this));
            }

            // Runs for every tap, including ids with no branch, so settings closes whether or not
            // another screen was started.
            finish();
        }

    }


    public static Intent intent() {
        Intent i = new Intent(App.context(), ScreenSettings.class);
        // bring an existing instance to the front
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return i;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_settings);

        initListView();
    }


    @Override
    protected TrackingSpec getTrackingSpec() {
        return new TrackingSpec(false, new Event("DisplaySettings"));
    }


    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.list_settings);
        listView.setAdapter(new IconTextAdapter(this, getMenuEntries()));
        listView.setOnItemClickListener(new SettingsHandler());
    }


    /**
     * The list can be empty when the platform lacks Google services and no credential exists. The
     * rate entry carries NUDGE_PATH, tying it to the nudge that ScreenRatingReminder removes;
     * sign-out carries no nudge.
     */
    public static List<IconText> getMenuEntries() {
        List<IconText> items = new LinkedList<IconText>();
      
        if (Build.INSTANCE.getPlatform().supportsGoogleServices())
            items.add(new IconText(ITEM_ID_RATE_APP, CvIcon.cv_account.color(R.color.warning),
                    R.string.item_rate_app, ScreenRatingReminder.NUDGE_PATH));

        if (Credential.getInstance().exists())
            items.add(new IconText(ITEM_ID_SIGNOUT,
                    CvIcon.cv_logout.color(R.color.gray_saturated), R.string.item_signout, null));

        return items;
    }
}
