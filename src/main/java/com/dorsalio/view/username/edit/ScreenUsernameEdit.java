/*
 * Lets the user type a new username and save it. Pressing save starts DialogProgressUsernameEdit
 * for a result, passing it the text of the username field. When that dialog returns RESULT_OK for
 * the save request code, onActivityResult updates the in-memory User, shows a toast and closes the
 * screen. A signed-in user whose email is unverified sees a prompt to confirm their email instead.
 * For that user the edit form is hidden and no save listener is attached.
 */
package com.dorsalio.view.username.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.domain.user.User;
import com.dorsalio.util.ContentValuesBuilder;
import com.dorsalio.view.common.menu.HasUp;

public class ScreenUsernameEdit extends RichActivity implements HasUp {
    /**
     * Passed as the request code to startActivityForResult and matched in onActivityResult.
     */
    private static final int RESULT_ASYNC_SAVE_USERNAME = 0;

    public static Intent intent() {
        Intent intent = new Intent(App.context(), ScreenUsernameEdit.class);
        // Reorder-to-front brings an already running instance forward rather than stacking a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.screen_username_edit, false);
        // The form is hidden only when a credential exists and the email is unverified; with no
        // credential the save button is still wired.
        if (Credential.getInstance().exists() && !User.getInstance().isEmailVerified()) {
            ((TextView) findViewById(R.id.label_nag_bar_intro)).setText(R.string.label_need_confirm_email);
            ((LinearLayout) findViewById(R.id.layout_username_edit)).setVisibility(View.GONE);
        } else {
            initSaveButton();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_ASYNC_SAVE_USERNAME:
                    // The username is read again from the field at this point, not from the value
                    // sent, so the in-memory User gets the field's current text.
                    User.update(ContentValuesBuilder.singleValue("username", getUsernameField()));
                    Toast.makeText(App.context(), R.string.toast_username_edit_succeed, Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    }

    @Override
    public Intent getUpIntent() {
        return null;
    }

    private void initSaveButton() {
        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(
                        DialogProgressUsernameEdit.intent(ScreenUsernameEdit.this, getUsernameField()),
                        RESULT_ASYNC_SAVE_USERNAME);
            }
        });
    }

    private String getUsernameField() {
        return ((EditText) findViewById(R.id.field_username)).getText().toString();
    }
}
