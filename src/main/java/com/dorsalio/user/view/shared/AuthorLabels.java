/*
 * Lays out authors' display names as styled text views in a PredicateLayout, separated by comma
 * views. setAuthor and setAuthors first clear all children, and addAuthor appends. A separator is
 * inserted only when the layout already has a child, so the first name never gets a leading comma.
 */
package com.dorsalio.user.view.shared;

import android.content.Context;
import android.util.AttributeSet;

import com.dorsalio.R;
import com.dorsalio.domain.user.Author;
import com.dorsalio.domain.user.Authors;
import com.dorsalio.view.common.PredicateLayout;
import com.dorsalio.view.common.TextViewHelper;

public class AuthorLabels extends PredicateLayout {
    public AuthorLabels(Context context) {
        super(context);
    }

    public AuthorLabels(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAuthor(Author author) {
        removeAllViews();
        addAuthor(author);
    }

    public void setAuthors(Authors authors) {
        removeAllViews();
        if (authors.size() > 0) {
            for (Author author : authors) {
                addAuthor(author);
            }
        } else {
            // An empty author list shows a single dash placeholder instead of leaving the layout
            // blank.
            addView(TextViewHelper.create(getContext(), "-").getView());
        }
    }

    public void addAuthor(Author author) {
        if (getChildCount() > 0) {
            addView(TextViewHelper.create(getContext(), ", ").setPaddings(5, 0, 0, 0).getView());
        }
        // Authors with a username get the normal small style; those without get the subtle
        // variant.
        int styleId = author.hasUsername() ? R.style.SmallText : R.style.SmallText_Subtle;
        TextViewHelper textView = TextViewHelper.create(getContext(), author.getDisplayName());
        textView.setStyle(styleId);
        addView(textView.getView());
    }

}
