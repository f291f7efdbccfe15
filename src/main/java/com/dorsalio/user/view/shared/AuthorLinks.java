/*
 * Shows authors as clickable TextLink views in a PredicateLayout, comma-separated, with a dash
 * when the list is empty. Each link holds its author and a generator that builds the profile HTTP
 * request from the author's vanity name. The request object is created only when TextLink calls
 * createRequest, not when the link is added.
 */
package com.dorsalio.user.view.shared;

import android.content.Context;
import android.util.AttributeSet;

import com.dorsalio.common.view.TextLink;
import com.dorsalio.domain.user.Author;
import com.dorsalio.domain.user.Authors;
import com.dorsalio.user.controller.shared.UserShowing;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.view.common.PredicateLayout;
import com.dorsalio.view.common.TextViewHelper;

public class AuthorLinks extends PredicateLayout {
    public AuthorLinks(Context context) {
        super(context);
    }

    public AuthorLinks(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAuthor(final Author author) {
        removeAllViews();
        addAuthor(author);
    }

    public void setAuthors(final Authors authors) {
        removeAllViews();
        if (authors.size() > 0) {
            for (final Author author : authors) {
                addAuthor(author);
            }
        } else {
            addView(TextViewHelper.create(getContext(), "-").getView());
        }
    }

    public void addAuthor(final Author author) {
        if (getChildCount() > 0) {
            // Separators are plain text views with five units of left padding, added only between
            // entries.
            addView(TextViewHelper.create(getContext(), ", ").setPaddings(5, 0, 0, 0).getView());
        }
        final TextLink textLink = TextLink.create(getContext(), author.getDisplayName());
        textLink.setData(author, new TextLink.HttpRequestGenerator() {
            @Override
            public HttpAsyncGet createRequest() {
                // textLink is final so the anonymous generator can capture it, and the link view
                // is handed to UserShowing along with the vanity name.
                return UserShowing.createRequest(author.getVanityName(), textLink);
            }
        });
        addView(textLink);
    }


}
