/*
 * Shows another user's name prefixed with "@", or, when the name is empty or blank, a fixed intro
 * string in smaller text.
 */
package com.dorsalio.user.view.naming;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.joanzapata.iconify.widget.IconTextView;
import com.dorsalio.R;
import com.dorsalio.app.Ui;
import com.dorsalio.util.string.StringUtils;

/**
 * Label for other users
 */
public class OtherUsernameLabel extends IconTextView implements UsernameLabel {

    public OtherUsernameLabel(Context context) {
        super(context);
    }

    public OtherUsernameLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void update(String username) {
        if (StringUtils.hasText(username)) {
            setText("@" + username);
        } else {
            // The size is given in raw pixels, so the value from Ui.dimen is applied with no
            // further scaling.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Ui.dimen(R.dimen.text_small));
            setText(R.string.label_usernameless_intro);
        }
    }

}
