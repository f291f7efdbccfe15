/*
 * Fetches a guild by vanity name through GuildShowing's request and executes it at once; the base
 * class keeps the executed request so that a cancel can stop it.
 */
package com.dorsalio.view.interlink;

import com.dorsalio.common.model.VanityName;
import com.dorsalio.guild.controller.shared.GuildShowing;
import com.dorsalio.util.io.http.HttpAsyncGet;

public class DialogProgressGuildInterlink extends AbstractInterlinkDialogProgress<VanityName> {

    @Override
    protected HttpAsyncGet retrieve(VanityName id, boolean internal) {
        return GuildShowing.createRequest(id, internal, this).execute();
    }
}
