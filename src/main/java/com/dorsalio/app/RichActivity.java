package com.dorsalio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.analytics.Tracker;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.common.model.DtoBundle;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.view.common.ProgressIndicator;
import com.dorsalio.view.common.menu.HasUp;
import com.dorsalio.web.Turbolinks;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of the app's activities. Screens with a toolbar put their body into a ScreenView; top-level
 * screens also get its navigation drawer.
 */
public abstract class RichActivity extends AppCompatActivity implements RichContainer {

    protected Tracker tracker = new Tracker();

    private ScreenView screenView;
    private boolean isTopLevel;
    private ScreenView.NudgeUpdater nudgeUpdater;
    private ScreenView.UserInfoUpdater userInfoUpdater;
    private ProgressBar toolbarProgress;
    private boolean trackedSinceCreate;
    private List<Turbolinks> turbolinksToRestore = new LinkedList<>();

    @Override
    public RichActivity getRichActivity() {
        return this;
    }

    /**
     * Inflates the layout into the screen body, under the toolbar. Top-level screens get the
     * drawer, the others an up button.
     */
    protected void setContentWithToolbar(int layoutResId, boolean isTopLevel) {
        this.isTopLevel = isTopLevel;
        screenView = new ScreenView(this);
        screenView.setBody(layoutResId);
        setContentView(screenView);
        setSupportActionBar(screenView.getToolbar());
        screenView.initNavigation(isTopLevel, getSupportActionBar());

        // Built here, on the UI thread, because their handlers bind to the calling thread.
        nudgeUpdater = screenView.new NudgeUpdater();
        userInfoUpdater = screenView.new UserInfoUpdater();
        DbUtils.registerObserver(DataProvider.KeyValue.URIS, nudgeUpdater);
        DbUtils.registerObserver(DataProvider.User.URIS, userInfoUpdater);
    }

    /**
     * Like setContentWithToolbar, with the fragment as the body. The fragment is added only on a
     * fresh start (a restored activity gets its fragment back from the fragment manager), and its
     * arguments are the intent extras.
     */
    protected void setFragmentWithToolbar(RichFragment fragment, boolean isTopLevel, Bundle savedInstanceState) {
        setContentWithToolbar(R.layout.screen_fragment, isTopLevel);
        if (savedInstanceState == null) {
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.screen_fragment, fragment).commit();
        }
    }

    /**
     * For activities shown as dialogs: no toolbar and no drawer.
     */
    protected void setContentForDialog(int layoutResId) {
        setContentView(layoutResId);
    }

    /**
     * The fragment that onNewIntent puts in place of the current one. Null keeps the current
     * fragment.
     */
    protected RichFragment createNewIntentFragment() {
        return null;
    }

    /**
     * A reused screen (REORDER_TO_FRONT, SINGLE_TOP) shows the new intent with a new fragment.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        RichFragment fragment = createNewIntentFragment();
        if (fragment != null) {
            fragment.setArguments(intent.getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.screen_fragment, fragment).commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (Turbolinks turbolinks : turbolinksToRestore)
            turbolinks.restore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.track(getTrackingSpec(), trackedSinceCreate);
        trackedSinceCreate = true;
    }

    @Override
    protected void onDestroy() {
        App.nullSafeUnregisterContentObserver(nudgeUpdater);
        App.nullSafeUnregisterContentObserver(userInfoUpdater);
        super.onDestroy();
    }

    /**
     * Home opens the drawer of a top-level screen. Elsewhere it goes to the up intent of a HasUp
     * screen, or else acts as back (so dirty forms still ask first).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);

        Intent upIntent;
        if (isTopLevel)
            screenView.openDrawer();
        else if (this instanceof HasUp && (upIntent = getUpIntent()) != null) {
            startActivity(upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else
            onBackPressed();
        return true;
    }

    /**
     * The parent activity declared in the manifest, or null.
     */
    public Intent getUpIntent() {
        return NavUtils.getParentActivityIntent(this);
    }

    protected TrackingSpec getTrackingSpec() {
        return null;
    }

    /**
     * An indeterminate spinner at the end of the toolbar. Screens without a toolbar use the
     * window's progress feature, which shows only where the screen requested it.
     */
    public ProgressIndicator getGenericProgressIndicator() {
        return new ProgressIndicator() {
            @Override
            public void showProgress() {
                setGenericProgressVisible(true);
            }

            @Override
            public void hideProgress() {
                setGenericProgressVisible(false);
            }
        };
    }

    private void setGenericProgressVisible(boolean visible) {
        if (screenView == null) {
            setProgressBarIndeterminateVisibility(visible);
            return;
        }
        if (toolbarProgress == null) {
            toolbarProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
            screenView.getToolbar().addView(toolbarProgress,
                    new Toolbar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
        }
        toolbarProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The Turbolinks views of this screen reload their page when the screen comes back.
     */
    public void registerTurbolinksRestore(Turbolinks turbolinks) {
        turbolinksToRestore.add(turbolinks);
    }

    /**
     * Finishes after the work is done, as opposed to a cancel. Public for HttpCallback.Rest,
     * which closes progress dialogs this way.
     */
    public void finishDueToCompletion() {
        finish();
    }

    protected void setSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    protected DtoBundle args() {
        return new DtoBundle(getIntent());
    }

    protected int getIntParam(String key, int defaultValue) {
        return getIntent().getIntExtra(key, defaultValue);
    }

    protected Serializable getSerializableParam(String key) {
        return getIntent().getSerializableExtra(key);
    }

    protected String getStringParam(String key) {
        return getIntent().getStringExtra(key);
    }

    protected TextView getLabel(int id) {
        return (TextView) findViewById(id);
    }

    protected Button getButton(int id) {
        return (Button) findViewById(id);
    }
}
