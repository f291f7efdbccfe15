/*
 * Base fragment for picking share channels for a post. Each time the list is built it creates one
 * Twitter and one Facebook entry, each with a ShareEntryState that controls how its row looks.
 * channelParams holds the parameter values ("tw", "fb") of the selected channels: it starts with
 * the linked ones, checkbox changes add or remove values, and subclasses read it in onSubmit. A
 * ContentObserver on the user URI rebuilds the list, and with it the selection, whenever user data
 * changes. A successful REQUEST_SHARE result closes the host activity with RESULT_OK.
 */
package com.dorsalio.view.share;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichFragment;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.user.User;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.common.list.IconText;
import com.dorsalio.view.share.setup.ScreenTwitterSetup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class AbstractFragmentShare extends RichFragment {
    /**
     * Row ids that ShareListAdapter.getItemId returns; here they are 0 and 1.
     */
    private final static int ITEM_ID_TWITTER = 0x0;
    private final static int ITEM_ID_FACEBOOK = 0x1;

    /**
     * Request code that subclasses pass to startActivityForResult; onActivityResult acts on it.
     */
    protected final static int REQUEST_SHARE = 0x0;

    /**
     * Selected channel values; created in onCreateView, so it must run before any list or submit
     * code touches it.
     */
    private Collection<String> channelParams;
    private ViewUpdater viewUpdater;

    /**
     * Each constant sets the row's look. LINKED shows the include checkbox and hides the label,
     * while UNLINKED and EXPIRED hide the checkbox and show a setup or relink hint.
     */
    private enum ShareEntryState {
        LINKED {
            @Override
            int getCheckboxVisibleStatus() {
                return View.VISIBLE;
            }

            @Override
            int getLabelVisibleStatus() {
                return View.GONE;
            }

            @Override
            String getLabelText() {
                // Also used as the checkbox text, so a linked row's checkbox carries no text.
                return "";
            }
        },
        UNLINKED {
            @Override
            int getCheckboxVisibleStatus() {
                return View.GONE;
            }

            @Override
            int getLabelVisibleStatus() {
                return View.VISIBLE;
            }

            @Override
            String getLabelText() {
                return App.str(R.string.label_share_setup);
            }
        },
        EXPIRED {
            @Override
            int getCheckboxVisibleStatus() {
                return View.GONE;
            }

            @Override
            int getLabelVisibleStatus() {
                return View.VISIBLE;
            }

            @Override
            String getLabelText() {
                return App.str(R.string.label_share_relink);
            }
        };

        /**
         * Gives LINKED when the user has Twitter sharing enabled and UNLINKED otherwise; neither
         * factory ever gives EXPIRED.
         */
        static ShareEntryState twitter() {
            return User.getInstance().isTwitterShareEnabled()
                    ? LINKED
                    : UNLINKED;
        }

        /**
         * Facebook is always UNLINKED, so it starts unselected and its row shows the setup hint.
         */
        static ShareEntryState facebook() {
            return UNLINKED;
        }
        
        abstract String getLabelText();
        abstract int getLabelVisibleStatus();
        abstract int getCheckboxVisibleStatus();
    }

    /**
     * Adds to IconText row data the entry's state and the value sent to the server, and each entry
     * supplies its own setup action.
     */
    private static abstract class ShareListEntry extends IconText {
        private ShareEntryState state;
        private String paramValue;

        ShareListEntry(int itemId, int iconResId, int titleResId, String paramValue, ShareEntryState state) {
            super(itemId, iconResId, titleResId);
            this.state = state;
            this.paramValue = paramValue;
        }

        ShareEntryState getState() {
            return state;
        }

        String getParamValue() {
            return this.paramValue;
        }

        abstract void openSetupScreen();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share, null);
        // channelParams and viewUpdater are created before initListView, which fills
        // channelParams, and before onActivityCreated registers viewUpdater.
        channelParams = new ArrayList<String>();
        viewUpdater = new ViewUpdater();
        
        // init views and other ui
        initListView(v);
        initSubmitButton(v);
      
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Watches the user collection URI and its descendants, so any user change rebuilds the
        // list. This registration is paired with the unregister in onDestroyView.
        getActivity().getContentResolver()
            .registerContentObserver(DataProvider.User.URIS.getCollectionContentUri(), true, viewUpdater);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated, so no rebuild reaches a destroyed
        // view.
        getActivity().getContentResolver().unregisterContentObserver(viewUpdater);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_SHARE acts: the host activity passes OK on to its caller and
        // closes, and other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_SHARE:
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            default:
                break;
            }
        }
    }
    
    protected abstract void onSubmit();
    
    /**
     * Returns the live list, so later checkbox changes show up in a reference already handed out.
     */
    public Collection<String> getChannelParams() {
        return channelParams;
    }

    private ListView getListView(View parent) {
        return (ListView) parent.findViewById(R.id.list_share_channels);
    }
    
    private Button getSubmitButton(View parent) {
        return (Button) parent.findViewById(R.id.button_share_submit);
    }
    
    private void initListView(View parent) {
        // Entries are built again on every call, so each state reflects the current User data.
        List<ShareListEntry> entries = Arrays.asList(new ShareListEntry[] {
                new ShareListEntry(ITEM_ID_TWITTER, R.drawable.ic_setup_twitter,
                        R.string.label_share_twitter, "tw", ShareEntryState.twitter()) {
                    
                    @Override
                    void openSetupScreen() {
                        startActivity(ScreenTwitterSetup.intent(ScreenTwitterSetup.ResultHandler.SHARE));
                    }
                },
                new ShareListEntry(ITEM_ID_FACEBOOK, R.drawable.ic_setup_facebook,
                        R.string.label_share_facebook, "fb", ShareEntryState.facebook()) {

                    @Override
                    void openSetupScreen() {
                        // no setup screen for Facebook
                    }
                }});

        // Sets the adapter before the selection is reset below; the adapter's getView reads
        // channelParams later, when rows are drawn.
        getListView(parent).setAdapter(new ShareListAdapter(entries));
        getListView(parent).setOnItemClickListener(new ShareSetupDisplayer(entries));
        // Resets the selection to the linked channels only, so a rebuild drops manual changes;
        // with Twitter linked the result is ["tw"].
        initChannelParams(entries);
    }

    /**
     * Adding appends without a duplicate check, and removing drops one matching value.
     */
    private void updateChannelParams(ShareListEntry channel, boolean add) {
        if (add) {
            channelParams.add(channel.getParamValue());
        } else {
            channelParams.remove(channel.getParamValue());
        }
    }

    private void initChannelParams(List<ShareListEntry> entries) {
        // Clearing first keeps repeated rebuilds from piling up values.
        channelParams.clear();
        for (ShareListEntry entry : entries)
            updateChannelParams(entry, entry.getState() == ShareEntryState.LINKED);
    }

    private void initSubmitButton(View parent) {
        getSubmitButton(parent).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Logs the selection comma-joined, e.g. "tw".
                CvLog.d(getClass(), "Sharing post to: " + StringUtils.join(channelParams, ','));
                onSubmit();
            }
        });
    }

    private class ShareListAdapter extends BaseAdapter {
        private List<ShareListEntry> entries;

        public ShareListAdapter(List<ShareListEntry> entries) {
            this.entries = entries;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return entries.get(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ShareListEntry entry = entries.get(position);

            // initialize the view - update all the text and UI elements here!

            View v = convertView;
            // Recycled rows keep the previous entry's text, visibility and checkbox state, so all
            // three init calls below reset them for this entry.
            if (v == null)
                v = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_share_channel, parent, false);

            initTitleLabel(v, entry);
            initSetupLabel(v, entry);
            initIncludeCheckBox(v, entry);

            return v;
        }

        private void initTitleLabel(View v, ShareListEntry entry) {
            TextView title = (TextView) v.findViewById(R.id.label_title);
            title.setCompoundDrawablesWithIntrinsicBounds(entry.getDrawable(), null, null, null);
            title.setText(entry.getTitle());
        }
        
        private void initSetupLabel(View v, ShareListEntry entry) {
            TextView label = (TextView) v.findViewById(R.id.label_share_setup);
            label.setText(entry.getState().getLabelText());
            label.setVisibility(entry.getState().getLabelVisibleStatus());
        }
        
        private void initIncludeCheckBox(View v, final ShareListEntry entry) {
            CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox_share_enabled);
            checkbox.setVisibility(entry.getState().getCheckboxVisibleStatus());
            checkbox.setText(entry.getState().getLabelText());
            // Shows whether the token is selected, with no listener, so showing it changes nothing.
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(channelParams.contains(entry.getParamValue()));
            // The listener is bound after setChecked and holds this row's entry; a recycled
            // checkbox would otherwise still update the entry it showed before.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateChannelParams(entry, isChecked);
                }
            });
        }
    }

    private final class ShareSetupDisplayer implements AdapterView.OnItemClickListener {
        
        private List<ShareListEntry> entries;

        ShareSetupDisplayer(List<ShareListEntry> entries) { this.entries = entries; }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShareListEntry entry = entries.get(position);
            // A linked row toggles its checkbox, which fires the listener and updates
            // channelParams; any other row opens its setup action, which for Facebook does
            // nothing.
            if (entry.getState() == ShareEntryState.LINKED)
                ((CheckBox) view.findViewById(R.id.checkbox_share_enabled)).toggle();
            else entry.openSetupScreen();            
        }
    }
    
    private class ViewUpdater extends ContentObserver {

        private ViewUpdater() {
            // The no-argument Handler uses the creating thread's Looper, so onChange runs there
            // and can touch the views.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Rebuilds adapter, click handler and selection from getView(), the fragment's root
            // view.
            initListView(getView());
        }
    }
}
