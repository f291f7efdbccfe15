/*
 * Collects a non-empty comment for a post. On submit, it opens DialogProgressPostReject with the
 * post view context, the post id and the comment text. When that dialog returns RESULT_OK, this
 * screen returns RESULT_OK to its caller and finishes. Back presses go through the current
 * DirtyState, which the dirtiable text field updates through setDirtyState.
 */
package com.dorsalio.view.post.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.view.common.dirtiable.DirtiableContainer;
import com.dorsalio.view.common.dirtiable.DirtiableEditText;
import com.dorsalio.view.common.dirtiable.DirtyState;
import com.dorsalio.view.common.menu.HasUp;
import com.dorsalio.view.common.validation.NotEmptyValidation;
import com.dorsalio.view.common.validation.ValidationRegisterer;
import com.dorsalio.view.post.edit.DtoGuild;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ScreenPostChangeTopic extends RichActivity implements HasUp, DirtiableContainer {

    private static final String EXTRA_POST_VIEW_CONTEXT = "postViewContext";
    private static final String EXTRA_POST_ID = "postId";

    private static final String BUNDLE_DIRTY_STATE = "dirtyState";
    private static final String BUNDLE_TOPICS = "topics";

    /**
     * postId is unboxed, so it must not be null. The id is stored as a primitive long, and the
     * context goes in as a Serializable.
     */
    public static Intent intent(PostViewContext postViewContext, Long postId) {
        Intent i = new Intent(App.context(), ScreenPostChangeTopic.class);
        i.putExtra(EXTRA_POST_VIEW_CONTEXT, postViewContext);
        i.putExtra(EXTRA_POST_ID, postId.longValue());
        return i;
    }

    private DirtyState dirtyState;

    /**
     * The comment is read when the button is clicked, so the dialog gets the text as it stands
     * then.
     */
    private final class DialogProgressPostChangeTopicDisplayer implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivityForResult(DialogProgressPostReject.intent(getExtraPostViewContext(), getExtraPostId(), ScreenPostChangeTopic.this.getCommentTextField().getText().toString()), REQUEST_PROCEED);
        }
    }

    /**
     * The only request code this screen sends; other results are ignored.
     */
    private static final int REQUEST_PROCEED = 1;

    private List<DtoGuild> topics;

    /**
     * Starts clean with an empty topics list. That list is Serializable, which the cast in
     * onSaveInstanceState relies on.
     */
    public ScreenPostChangeTopic() {
        this.dirtyState = DirtyState.CLEAN;
        this.topics = Collections.emptyList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.screen_post_change_topic);

        this.initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {

            switch (requestCode) {
            case REQUEST_PROCEED:
                // Passes the success on, so the caller's reject handling closes the post.
                this.setResult(Activity.RESULT_OK);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(BUNDLE_DIRTY_STATE, this.dirtyState);
        outState.putSerializable(BUNDLE_TOPICS, (Serializable) this.topics);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // DirtyState decides what Back does; when it goes ahead, it calls superOnBackPressed for
        // the normal behaviour.
        this.dirtyState.onBackPressed(this, this);
    }

    @Override
    public void setDirtyState(DirtyState dirtyState) {
        this.dirtyState = dirtyState;
    }

    @Override
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public Intent getUpIntent() {
        return null;
    }

    private void initViews() {
        this.initCommentTextField("");
        this.initSubmitButton();
    }

    private void initViewsOnReorientation(Bundle savedInstanceState) {
        this.dirtyState = (DirtyState) savedInstanceState.getSerializable(BUNDLE_DIRTY_STATE);

        this.initCommentTextField(this.getCommentTextField().getText().toString());
        this.initSubmitButton();
    }

    /**
     * Converts the text field (which has initial content) into a dirtiable one.
     */
    private void initCommentTextField(String initialText) {
        DirtiableEditText textField = this.getCommentTextField();
        // Makes this activity the container that receives dirty-state changes, with the given text
        // as the clean baseline.
        textField.initDirtiable(this, initialText);

        // Register validation
        ValidationRegisterer.register(textField, new NotEmptyValidation(textField) {
            @Override
            public void postRunHook() {
                ScreenPostChangeTopic.this.updateSubmitButtonEnabledness();
            }
        });
    }

    private DirtiableEditText getCommentTextField() {
        return (DirtiableEditText) this.findViewById(R.id.field_comment_text);
    }

    private void initSubmitButton() {
        this.getSubmitButton().setOnClickListener(new DialogProgressPostChangeTopicDisplayer());
    }

    private Button getSubmitButton() {
        return (Button) this.findViewById(R.id.button_submit);
    }

    private void updateSubmitButtonEnabledness() {
        // Enable according to the comment text field
        this.getSubmitButton().setEnabled(StringUtils.hasText(this.getCommentTextField().getText().toString()));
    }

    private PostViewContext getExtraPostViewContext() {
        return (PostViewContext) this.getIntent().getSerializableExtra(EXTRA_POST_VIEW_CONTEXT);
    }

    private Long getExtraPostId() {
        // Returns null when the extra is absent. The 0 default is never returned, because hasExtra
        // is checked first; intent() always sets this extra.
        return this.getIntent().hasExtra(EXTRA_POST_ID) ? this.getIntent().getLongExtra(EXTRA_POST_ID, 0) : null;
    }
}
