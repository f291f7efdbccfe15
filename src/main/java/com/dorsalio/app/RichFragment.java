package com.dorsalio.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dorsalio.R;
import com.dorsalio.app.analytics.Tracker;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.common.model.DtoBundle;

/**
 * Base of the app's fragments. A fragment that names a refresh string gets a refresh menu item;
 * one placed by RichActivity.setFragmentWithToolbar can also be refreshed by pulling it down.
 */
public abstract class RichFragment extends Fragment implements RichContainer {

    protected Tracker tracker = new Tracker();

    private MenuItem refreshItem;
    private boolean trackedSinceCreate;

    @Override
    public RichActivity getRichActivity() {
        return (RichActivity) getActivity();
    }

    protected DtoBundle args() {
        return new DtoBundle(getArguments() == null ? new Bundle() : getArguments());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SwipeRefreshLayout pull = getRefreshPull();
        if (pull != null) {
            pull.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    RichFragment.this.onRefresh();
                }
            });
            // The fragment's own layout does not scroll, its list does: pull only at the list's top.
            pull.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
                @Override
                public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                    View list = child.findViewById(R.id.list_common);
                    return list != null && list.canScrollVertically(-1);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.track(getTrackingSpec(), trackedSinceCreate);
        trackedSinceCreate = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        refreshItem = getRefreshStringId() == 0 ? null
                : menu.add(Menu.NONE, Menu.NONE, Menu.CATEGORY_SECONDARY, getRefreshStringId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != refreshItem)
            return super.onOptionsItemSelected(item);
        onRefresh();
        return true;
    }

    /**
     * Reloads the content; fired by the refresh menu item and the pull gesture.
     */
    protected void onRefresh() {
    }

    /**
     * The title of the refresh menu item; 0 for none.
     */
    protected int getRefreshStringId() {
        return 0;
    }

    protected void disableRefreshPull() {
        SwipeRefreshLayout pull = getRefreshPull();
        if (pull != null)
            pull.setEnabled(false);
    }

    public void showProgress() {
        setProgressVisible(true);
    }

    public void hideProgress() {
        setProgressVisible(false);
    }

    /**
     * The pull spinner where there is one, else the activity's progress.
     */
    private void setProgressVisible(boolean visible) {
        SwipeRefreshLayout pull = getRefreshPull();
        if (pull != null)
            pull.setRefreshing(visible);
        else if (getRichActivity() != null) {
            if (visible)
                getRichActivity().getGenericProgressIndicator().showProgress();
            else
                getRichActivity().getGenericProgressIndicator().hideProgress();
        }
    }

    /**
     * The SwipeRefreshLayout that setFragmentWithToolbar puts around the fragment, or null.
     */
    private SwipeRefreshLayout getRefreshPull() {
        View view = getView();
        return view != null && view.getParent() instanceof SwipeRefreshLayout
                ? (SwipeRefreshLayout) view.getParent() : null;
    }

    protected TrackingSpec getTrackingSpec() {
        return null;
    }
}
