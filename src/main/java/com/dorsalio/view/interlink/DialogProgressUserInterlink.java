/*
 * Fetches a user by vanity name through UserShowing's request and executes it at once; the base
 * class keeps the executed request so that a cancel can stop it.
 */
package com.dorsalio.view.interlink;

import com.dorsalio.common.model.VanityName;
import com.dorsalio.user.controller.shared.UserShowing;
import com.dorsalio.util.io.http.HttpAsyncGet;

public class DialogProgressUserInterlink extends AbstractInterlinkDialogProgress<VanityName> {

    @Override
    protected HttpAsyncGet retrieve(VanityName id, boolean internal) {
        return UserShowing.createRequest(id, this, internal).execute();
    }
}
