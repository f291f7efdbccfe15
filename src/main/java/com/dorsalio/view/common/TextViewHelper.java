/*
 * Fluent wrapper around a single TextView: most setters return the helper so calls chain.
 * setLinkifiedText shortens absolute links to the API domain into post, guild and user tokens. It
 * then turns those tokens into clickable links with custom schemes.
 */
package com.dorsalio.view.common;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalio.app.App;
import com.dorsalio.app.build.Build;
import com.dorsalio.view.interlink.AbstractPathMatcher;

import java.util.regex.Pattern;

public class TextViewHelper {


    /**
     * Matches http or https followed by the API domain from the build configuration;
     * setLinkifiedText joins it with the path regexes.
     */
    private static final String LINK_PREFIX_PATTERN = "(http|https)://" + Build.INSTANCE.getApiDomain();

    /**
     * Same shape as the vanity part of the guild and user patterns below: a letter followed by
     * letters or digits.
     */
    private static final String VANITY_PATH_PATTERN = "[a-zA-Z][a-zA-Z0-9]*";

    private TextView textView;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
    }


    /**
     * Each replaceAll is anchored with $, so only a link at the very end of the value is
     * rewritten, to the second capture group of the matching AbstractPathMatcher regex. Steps run
     * in order: set the text, linkify web URLs, then add the post, guild and user spans.
     */
    public TextViewHelper setLinkifiedText(String value){
        // Rewrite absolute links to the API domain into short post, guild and user forms

        String newMessageBody = value.replaceAll(
                LINK_PREFIX_PATTERN + AbstractPathMatcher.POST_CANONICAL_EXTRACT_REGEX + "$","/posts/$2")
            .replaceAll(
                    LINK_PREFIX_PATTERN + AbstractPathMatcher.GUILD_ID_EXTRACT_REGEX + "$","~$2")
            .replaceAll(
                    LINK_PREFIX_PATTERN + AbstractPathMatcher.USER_ID_EXTRACT_REGEX + "$","@$2");

        textView.setText(newMessageBody);

        Linkify.addLinks(textView, Linkify.WEB_URLS);

        Pattern postToCrowdVoicePathMatcher = Pattern.compile("/posts/[\\da-zA-Z.-/-#-._~:/?\\[\\]\\@\\!\\$\\&\\'\\(\\)\\*\\+\\;\\=]+");
        Linkify.addLinks(textView, postToCrowdVoicePathMatcher, "cv_post://");

        Pattern guildPathWithVanityMatcher = Pattern.compile("\\B~[a-zA-Z][a-zA-Z0-9]*");
        Linkify.addLinks(textView, guildPathWithVanityMatcher, "cv_guild:///");

        // The same \B rule keeps the @ inside an address such as x@y from being linked as a user.
        Pattern userPathWithVanityMatcher = Pattern.compile("\\B@[a-zA-Z][a-zA-Z0-9]*");
        Linkify.addLinks(textView, userPathWithVanityMatcher, "cv_user:///");

        return this;
    }

    public TextViewHelper setStyle(int resId){
        textView.setTextAppearance(this.textView.getContext(), resId);
        return this;
    }

    public TextViewHelper setText(int stringId, Object ...params ) {
        textView.setText(App.str(stringId, params));
        return this;

    }

    public TextViewHelper setText(String text ) {
        textView.setText(text);
        return this;

    }

    public TextViewHelper setOnClickListener(View.OnClickListener listener) {
        textView.setOnClickListener(listener);
        return this;
    }

    public TextViewHelper setPaddings(int left, int top, int right, int bottom){
        textView.setPadding(left, top, right, bottom);
        return this;
    }

    public TextViewHelper setPaddings(int padding) {
        textView.setPadding(padding, padding, padding, padding);
        return this;
    }

    public void show() {
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * GONE frees the view's layout space, unlike invisible(), which keeps it.
     */
    public void hide() {
        textView.setVisibility(View.GONE);
    }

    public void invisible() {
        textView.setVisibility(View.INVISIBLE);
    }


    public TextView getView() {
        return textView;
    }


    /**
     * The new TextView has wrap-content size and no parent; the caller must add getView() to a
     * layout.
     */
    public static TextViewHelper create(Context context, String text){
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        return new TextViewHelper(textView);
    }
}
