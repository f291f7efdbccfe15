/*
 * Entry activity that receives a link and checks that its path is exactly
 * /pm/conversation/list.html. It shows an error toast when the path does not match, and in either
 * case it opens the conversation list and finishes itself.
 */
package com.dorsalio.view.conversation.list;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dorsalio.R;
import com.dorsalio.app.RichActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScreenConversationMatcher extends RichActivity
{
    private static Pattern CONVERSATION_EXTRACT_PATTERN =
            Pattern.compile("^/pm/conversation/list.html$");

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Uri triggerUrl = getIntent().getData();

        if (!matchesConversationPage(triggerUrl))
        {
            Toast.makeText(
                    this,
                    R.string.error_conversation_url_unrecognized,
                    Toast.LENGTH_LONG
            ).show();
        }

        startActivity(ScreenConversationList.intent());
        finish();
    }

    private boolean matchesConversationPage(Uri triggerUrl)
    {
        String path = triggerUrl.getPath();
        // Only the path is tested, so a query or fragment does not affect the result. matches()
        // needs the whole path to fit, so a trailing slash, as in /pm/conversation/list.html/,
        // fails.
        Matcher matcher = CONVERSATION_EXTRACT_PATTERN.matcher(path);
        return matcher.matches();
    }
}
