package com.dorsalio.user.view.naming;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.iconify.widget.IconTextView;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.view.username.edit.ScreenUsernameEdit;

/**
 * Label for current user
 */
public class CurrentUsernameLabel extends IconTextView implements UsernameLabel {

    /** The label's own colours, kept while it shows the link colour of the username-less state. */
    private ColorStateList usernameTextColors;

    public CurrentUsernameLabel(Context context) {
        super(context);
    }

    public CurrentUsernameLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void update(String username) {
        // With a username the label shows "@name" and drops any click listener and link colour left
        // by an earlier update that had no username.
        if (StringUtils.hasText(username)) {
            setText("@" + username);
            if (usernameTextColors != null) setTextColor(usernameTextColors);
            setOnClickListener(null);
        } else {
            if (usernameTextColors == null) usernameTextColors = getTextColors();
            setText(R.string.label_current_user_is_username_less);
            setTextColor(App.resources().getColorStateList(R.color.clickable_link));
            // Without a username, tapping the label opens the username edit screen.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(ScreenUsernameEdit.intent());
                }
            });
        }
    }
}
