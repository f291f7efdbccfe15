/*
 * Offers a choice between signing in and signing up, with a header text chosen by the
 * SigninOptionContext passed in the intent. That context also adds a parameter to the display
 * tracking event. Tapping either row opens the matching screen and closes this one.
 */
package com.dorsalio.view.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.view.common.list.IconText;
import com.dorsalio.view.common.list.IconTextAdapter;
import com.dorsalio.view.signup.ScreenSignup;

import java.util.Arrays;
import java.util.List;

public class ScreenUnlockViaSignin extends RichActivity {

    private static final String EXTRA_SIGNIN_OPTION_CONTEXT = "signinOptionContext";

    /**
     * Row ids given to each IconText. The click handler matches on these ids rather than on list
     * positions.
     */
    private static final int ITEM_ID_SIGNIN = 0;
    private static final int ITEM_ID_SIGNUP = 1;

    public static Intent intent(SigninOptionContext signinOptionContext) {
        Intent intent = new Intent(App.context(), ScreenUnlockViaSignin.class);
        intent.putExtra(EXTRA_SIGNIN_OPTION_CONTEXT, signinOptionContext);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_unlock_via_signin);

        initListView();
    }

    @Override
    protected TrackingSpec getTrackingSpec() {
        // Assumes the intent was built with intent(...): without the extra this returns null and
        // the call below fails, as does the header in inflateHeaderView.
        SigninOptionContext signinOptionContext = getExtraSigninOptionContext();
        return new TrackingSpec(false, signinOptionContext.decorateTrackingEvent(
                new Event("DisplaySigninOption")));
    }

    private void initListView() {
        List<IconText> entries = Arrays.asList(
                new IconText(ITEM_ID_SIGNIN, R.drawable.ic_signin, R.string.item_signin),
                new IconText(ITEM_ID_SIGNUP, R.drawable.ic_signup, R.string.item_signup));
        ListView listView = (ListView) findViewById(R.id.list_unlock_options);
        // The header is added as not selectable, so taps on it never reach UnlockHandler. It is
        // added before setAdapter, which older platform versions require for header views.
        listView.addHeaderView(inflateHeaderView(), null, false);
        listView.setAdapter(new IconTextAdapter(this, entries));
        listView.setOnItemClickListener(new UnlockHandler());
    }

    private View inflateHeaderView() {
        View layout = getLayoutInflater().inflate(R.layout.listheader_unlock_via_signin, null);
        TextView label = (TextView) layout.findViewById(R.id.label_info);
        label.setText(getExtraSigninOptionContext().getLabelResId());
        return layout;
    }

    private SigninOptionContext getExtraSigninOptionContext() {
        return (SigninOptionContext) getIntent().getSerializableExtra(
                EXTRA_SIGNIN_OPTION_CONTEXT);
    }

    private class UnlockHandler implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Compares the row id, not the position, because the header shifts positions by one:
            // the sign-in row sits at position 1 but has id 0. Any other id simply finishes the
            // screen.
            if (id == ITEM_ID_SIGNIN) {
                startActivity(ScreenSignin.intent());
            } else if (id == ITEM_ID_SIGNUP) {
                startActivity(ScreenSignup.intent());
            }
            finish();
        }

    }

}
