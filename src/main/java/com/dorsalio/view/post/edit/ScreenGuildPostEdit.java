/*
 * Activity where the user writes a new post for a guild or edits an existing post, with a title,
 * an optional URL, text and image slots. intentForAddingPost puts a guild extra and
 * intentForEditingPost puts a post id extra, and which one is present decides the screen title,
 * the posting-guide panel and what the next button does. Clicking an empty slot opens the gallery,
 * and the chosen image is uploaded asynchronously into the slot recorded in currentIndex; clicking
 * a filled slot offers to delete it. Field validators and an upload-in-progress message together
 * enable or disable the next button, which launches DialogProgressPostEdit. The screen finishes
 * when that dialog returns RESULT_OK.
 */
package com.dorsalio.view.post.edit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.post.DtoPost;
import com.dorsalio.util.ImageNotLoadableException;
import com.dorsalio.util.io.http.HttpError;
import com.dorsalio.util.io.http.ImageUploader;
import com.dorsalio.util.io.http.UrlUtils;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.common.PanelView;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.common.dialog.DialogFragmentConfirm;
import com.dorsalio.view.common.dirtiable.DirtiableContainer;
import com.dorsalio.view.common.dirtiable.DirtiableEditText;
import com.dorsalio.view.common.dirtiable.DirtyState;
import com.dorsalio.view.common.image.BuiltInGallery;
import com.dorsalio.view.common.image.ImageDto;
import com.dorsalio.view.common.image.ThumbnailView;
import com.dorsalio.view.common.menu.HasUp;
import com.dorsalio.view.common.validation.NotEmptyValidation;
import com.dorsalio.view.common.validation.ValidationRegisterer;
import com.dorsalio.view.imagecache.ImageBinderUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreenGuildPostEdit extends RichActivity implements HasUp, DirtiableContainer {

  private static final String BUNDLE_DIRTY_STATE = "dirtyState";
  private static final String BUNDLE_IMAGES = "images";
  private static final String BUNDLE_CURRENT_INDEX = "currentIndex";

  /**
   * Present only in adding mode. EXTRA_POST_ID is present only in editing mode.
   */
  private static final String EXTRA_GUILD = "guild";
  private static final String EXTRA_POST_ID = "postId";
  private static final String EXTRA_POST_EDIT_DTO = "postEditDto";

  /**
   * These are request codes for startActivityForResult, despite the names, and onActivityResult
   * compares them against requestCode.
   */
  private static final int RESULT_ADD_IMAGE = 1;
  private static final int RESULT_PROCEED = 2;

  /**
   * onBackPressed hands the back action to the current value. Gallery clicks set it to DIRTY, and
   * the init*Field calls register this screen as the dirtiable container.
   */
  private DirtyState dirtyState = DirtyState.CLEAN;

  /**
   * Holds one entry per thumbnail slot, where null means an empty slot. initImagesLayout replaces
   * it with a padded copy, so once the views are built it holds at least 3 entries.
   */
  private List<ImageDto> images = Collections.emptyList();

  /**
   * The slot chosen by the last gallery click. The next upload lands there. It is saved across
   * recreation, as the gallery may still be open then.
   */
  private int currentIndex;

  private static Intent coreIntent(PostEditDto postEditDto) {
    Intent intent = new Intent(App.context(), ScreenGuildPostEdit.class);
    intent.putExtra(EXTRA_POST_EDIT_DTO, postEditDto);
    return intent;
  }

  public static Intent intentForAddingPost(DtoGuild guild) {
    Intent intent = coreIntent(new PostEditDto());
    intent.putExtra(EXTRA_GUILD, guild);
    return intent;
  }

  public static Intent intentForEditingPost(DtoPost post) {
    Intent intent = coreIntent(PostEditDto.fromPost(post));
    intent.putExtra(EXTRA_POST_ID, post.getId());
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentWithToolbar(R.layout.screen_post_edit, false);

    ScrollView scrollView = (ScrollView) findViewById(R.id.view_scroll);
    // The scroll view is made focusable ahead of its children, and each touch makes it request
    // focus, which pulls focus off an edit field. Returning false lets the ScrollView still handle
    // the touch and scroll.
    scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    scrollView.setFocusable(true);
    scrollView.setFocusableInTouchMode(true);
    scrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        v.requestFocusFromTouch();
        return false;
      }
    });

    // On first creation the screen is built from the intent's DTO; on recreation it is built from
    // the saved bundle.
    if (savedInstanceState == null) {
      initViews(getExtraPostEditDto());
    } else {
      initViewsOnReorientation(savedInstanceState);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results other than RESULT_OK are ignored. A cancelled gallery pick therefore leaves the
    // slots unchanged, although the gallery click already marked the screen dirty.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case RESULT_ADD_IMAGE:
          // The Uri of the picked image is uploaded into the slot stored in currentIndex.
          new PostImageUploader().asyncUpload(data.getData());
          break;

        case RESULT_PROCEED:
          // The progress dialog or follow-up screen reported success, so this editor closes.
          finish();
          break;
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putSerializable(BUNDLE_DIRTY_STATE, dirtyState);
    // After initImagesLayout this is an ArrayList; before that it is the empty-list default. Both
    // can be written as Serializable.
    outState.putSerializable(BUNDLE_IMAGES, (Serializable) images);
    outState.putInt(BUNDLE_CURRENT_INDEX, currentIndex);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onBackPressed() {
    dirtyState.onBackPressed(this, this);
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

  @Override
  protected TrackingSpec getTrackingSpec() {
    return new TrackingSpec(false, new Event("DisplayPostEdit"));
  }

  /**
   * The false argument skips the next-button update while the text fields are not yet initialised;
   * their validators call updateNextButtonEnabledness themselves.
   */
  public void initViews(PostEditDto postEditDto) {
    DtoGuild guild = getExtraGuild();
    setTitle(guild != null ? App.str(R.string.title_post_add, guild.getName())
        : App.str(R.string.title_post_edit));
    initGuildPanel();
    initImagesLayout(postEditDto.getImages(), false);
    initAddImageLabel();
    initTitleField(postEditDto.getTitle());
    initUrlField(postEditDto.getUrl());
    initTextField(postEditDto.getText());
    initNextButton();
  }

  /**
   * Restores the dirty state, the target slot and the image slots from the bundle, so images added
   * or deleted before recreation are kept. Each text field is re-initialised with the text its
   * view currently holds.
   */
  private void initViewsOnReorientation(Bundle savedInstanceState) {
    dirtyState = (DirtyState) savedInstanceState.getSerializable(BUNDLE_DIRTY_STATE);
    currentIndex = savedInstanceState.getInt(BUNDLE_CURRENT_INDEX);
    DtoGuild guild = getExtraGuild();
    setTitle(guild != null ? App.str(R.string.title_post_add, guild.getName())
        : App.str(R.string.title_post_edit));
    initGuildPanel();
    initImagesLayout((List<ImageDto>) savedInstanceState.getSerializable(BUNDLE_IMAGES), false);
    initAddImageLabel();
    initTitleField(getTitleField().getText().toString());
    initUrlField(getUrlField().getText().toString());
    initTextField(getTextField().getText().toString());
    initNextButton();
  }

  private void initGuildPanel() {
    // Guild is only present when adding a new post
    PanelView postingGuidePanel = (PanelView) findViewById(R.id.panel_posting_guide);
    DtoGuild guild = getExtraGuild();
    if (guild != null) {
      postingGuidePanel.setTitle(App.str(R.string.label_read_post_rules, guild.getName()));
      TextView postingGuideLabel = (TextView) postingGuidePanel.findViewById(R.id.label_posting_guide);
      postingGuideLabel.setText(guild.getPostingGuide());
      postingGuidePanel.showBody();
    } else {
      postingGuidePanel.hide();
    }
  }

  private void initImagesLayout(List<ImageDto> origImages, boolean alsoUpdateNextButton) {
    // Copies the list so that padding never changes the caller's list, which may be the DTO's list
    // or the field itself.
    images = new ArrayList<ImageDto>(origImages);

    ViewGroup thumbnailLayout = getThumbnailLayout();
    // Rebuilding from scratch keeps each child's index equal to its index in images, and
    // getThumbnail depends on that.
    thumbnailLayout.removeAllViews();

    // Clearing the uploading message here removes one of the conditions that disable the next
    // button.
    getImagesError().setText(null);

    // Pad with empty slots so there are always at least 3 thumbnails
    for (int i = images.size(); i < 3; i++) {
      images.add(null);
    }

    for (int i = 0, size = images.size(); i < size; i++) {
      ThumbnailView imageThumbnail = (ThumbnailView) LayoutInflater.from(this)
          .inflate(R.layout.post_image_thumbnail, thumbnailLayout, false);
      thumbnailLayout.addView(imageThumbnail);

      ImageDto image = images.get(i);
      if (image == null) {
        imageThumbnail.setImageResource(R.drawable.ic_image_placeholder);
        // The click handler captures the slot index, so a later gallery result is placed back in
        // this slot.
        imageThumbnail.setOnClickListener(new GalleryDisplayer(i));
      } else {
        ImageBinderUtils.init(imageThumbnail, image.getUrl(), R.drawable.ic_image_placeholder);
        imageThumbnail.setOnClickListener(new ImageDeleteConfirmationDisplayer(i));
      }
    }

    // True after an upload or a deletion, when the fields are already set up and the button must
    // reflect the new message state.
    if (alsoUpdateNextButton) {
      updateNextButtonEnabledness();
    }
  }

  private void initAddImageLabel() {
    TextView addImageLabel = getAddImageLink();
    addImageLabel.setText(App.str(R.string.label_add_image));
  }

  private void initTitleField(String title) {
    final DirtiableEditText titleField = getTitleField();
    titleField.initDirtiable(this, title);
    // postRunHook runs after the not-empty check, so the button's state follows every change in
    // the title's error.
    ValidationRegisterer.register(titleField, new NotEmptyValidation(titleField) {
      @Override
      public void postRunHook() {
        updateNextButtonEnabledness();
      }
    });
  }

  private void initUrlField(String url) {
    final DirtiableEditText urlField = getUrlField();
    urlField.initDirtiable(this, url);
    ValidationRegisterer.register(urlField, new Runnable() {
      @Override
      public void run() {
        String urlStr = urlField.getText().toString();
        // The URL is optional: an empty value clears the error, and only non-empty text must pass
        // UrlUtils.isValid.
        if (StringUtils.hasText(urlStr)
            && !UrlUtils.isValid(urlStr)) {
          urlField.setError(ScreenGuildPostEdit.this.getString(R.string.error_invalid_format));
        } else {
          urlField.setError(null);
        }
        updateNextButtonEnabledness();
      }
    });
  }

  private void initTextField(String text) {
    final DirtiableEditText textField = getTextField();
    textField.initDirtiable(this, text);
    ValidationRegisterer.register(textField, new NotEmptyValidation(textField) {
      @Override
      public void postRunHook() {
        updateNextButtonEnabledness();
      }
    });
  }

  private void initNextButton() {
    Button nextButton = getNextButton();
    // With no post id the screen is adding a post, so the button proceeds to the add flow;
    // otherwise it submits the edit.
    if (getExtraPostId() == null) {
      nextButton.setText(R.string.button_next);
      nextButton.setOnClickListener(new DialogProgressPostAddDisplayer());
    } else {
      nextButton.setText(R.string.button_submit);
      nextButton.setOnClickListener(new DialogProgressPostEditDisplayer());
    }
  }

  private TextView getImagesError() {
    return (TextView) findViewById(R.id.label_images_error);
  }

  private TextView getAddImageLink() {
    return (TextView) findViewById(R.id.label_add_image);
  }

  private DirtiableEditText getTitleField() {
    return (DirtiableEditText) findViewById(R.id.field_title);
  }

  private DirtiableEditText getUrlField() {
    return (DirtiableEditText) findViewById(R.id.field_url);
  }

  private DirtiableEditText getTextField() {
    return (DirtiableEditText) findViewById(R.id.field_text);
  }

  private Button getNextButton() {
    return (Button) findViewById(R.id.button_next);
  }

  private ViewGroup getThumbnailLayout() {
    return (ViewGroup) findViewById(R.id.layout_image_thumbnails);
  }

  /**
   * Relies on the child order that initImagesLayout builds, one child per entry in images.
   */
  private ThumbnailView getThumbnail(int position) {
    return (ThumbnailView) getThumbnailLayout().getChildAt(position);
  }

  /**
   * The non-empty images message disables the next button for as long as the upload runs.
   */
  private void updateImagesLayoutOnUploadStart(int position) {
    getThumbnail(position).startIndicator();
    getImagesError().setText(R.string.label_uploading_post_image);
    updateNextButtonEnabledness();
  }

  /**
   * On failure the callers pass null and slot 0, so images is kept as it was. The full rebuild
   * then clears the uploading message and the indicators.
   */
  private void updateImagesLayoutOnUploadEnd(ImageDto uploadedImage, int position) {
    getThumbnail(position).stopIndicator();
    List<ImageDto> newImages = new ArrayList<ImageDto>(images);
    if (uploadedImage != null) {
      newImages.set(position, uploadedImage);
    }
    initImagesLayout(newImages, true);
  }

  /**
   * The button is enabled only when no field shows an error and no images message is shown, which
   * covers both upload status and upload errors.
   */
  private void updateNextButtonEnabledness() {
    getNextButton().setEnabled(
        getTitleField().getError() == null
            && !StringUtils.hasText(getImagesError().getText())
            && getUrlField().getError() == null
            && getTextField().getError() == null);
  }

  private PostEditDto getExtraPostEditDto() {
    return (PostEditDto) getIntent().getSerializableExtra(EXTRA_POST_EDIT_DTO);
  }

  private DtoGuild getExtraGuild() {
    return (DtoGuild) getIntent().getSerializableExtra(EXTRA_GUILD);
  }

  /**
   * Returns null when the extra is absent. The 0 default is never returned, because hasExtra is
   * checked first.
   */
  private Long getExtraPostId() {
    return getIntent().hasExtra(EXTRA_POST_ID) ? getIntent().getLongExtra(EXTRA_POST_ID, 0)
        : null;
  }

  /**
   * Example: slots [a, null, b] become [a, b], so gaps close while the order stays the same.
   */
  private PostEditDto buildPostEditDtoToSubmit() {
    // Drop empty image slots
    List<ImageDto> nonNullImages = new ArrayList<ImageDto>();
    for (ImageDto image : images) {
      if (image != null) {
        nonNullImages.add(image);
      }
    }

    // Logs the number of filled slots against the total number of slots.
    CvLog.t(getClass(), "IMAGES " + nonNullImages.size() + " -- " + images.size());

    return new PostEditDto(nonNullImages, getTitleField().getText().toString(), getUrlField()
        .getText().toString(), getTextField().getText().toString());
  }

  private final class PostImageUploader extends ImageUploader {
    /**
     * currentIndex is read when the upload starts. The success callback then uses the position it
     * receives rather than whatever currentIndex holds by then.
     */
    private void asyncUpload(Uri imagePath) {
      try {
        updateImagesLayoutOnUploadStart(currentIndex);
        async("post_image", ScreenGuildPostEdit.this, imagePath, currentIndex,
            new ImageUploadCallback() {
              @Override
              public void onImageUploadSuccess(String imageUrl, String imageBlobKey, int position) {
                updateImagesLayoutOnUploadEnd(new ImageDto(imageBlobKey, imageUrl), position);
              }

              @Override
              public void onImageUploadFailure(HttpError httpError) {
                // Default HTTP error handling runs before the layout is restored.
                httpError.handleDefault(ScreenGuildPostEdit.this);
                updateImagesLayoutOnUploadEnd(null, 0);
              }

              @Override
              public void onImageUploadFailure(String imageError) {
                Alert.display(ScreenGuildPostEdit.this, imageError);
                updateImagesLayoutOnUploadEnd(null, 0);
              }
            });
      } catch (ImageNotLoadableException e) {
        Alert.display(ScreenGuildPostEdit.this, e.getMessage());
        updateImagesLayoutOnUploadEnd(null, 0);
      }
    }
  }

  private final class GalleryDisplayer implements View.OnClickListener {

    private int index;

    GalleryDisplayer(int index) {
      this.index = index;
    }

    @Override
    public void onClick(View v) {
      // Stored on the activity rather than passed to the gallery, so onActivityResult and the
      // uploader read the target slot from here.
      currentIndex = index;
      startActivityForResult(BuiltInGallery.intentForSingleImagePicking(), RESULT_ADD_IMAGE);

      // Assume the user picks an image
      dirtyState = DirtyState.DIRTY;
    }
  }

  private final class ImageDeleteConfirmationDisplayer implements View.OnClickListener {

    private int index;

    private ImageDeleteConfirmationDisplayer(int index) {
      this.index = index;
    }

    @Override
    public void onClick(View v) {
      Runnable positiveButtonLogic = new Runnable() {
        @Override
        public void run() {
          // Only the slot is emptied and the list keeps its length, so the remaining images stay
          // at their positions.
          images.set(index, null);
          initImagesLayout(images, true);
        }
      };
      DialogFragmentConfirm.create(positiveButtonLogic,
          App.str(R.string.dialog_confirm_image_deletion, index + 1)).show(
          getSupportFragmentManager(), DialogFragmentConfirm.TAG);
    }
  }

  private final class ScreenAlsoPostDisplayer implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    private void displayMeaninglessPostWarning() {
      // Opens ScreenAlsoPost only after the user confirms the warning.
      Runnable positiveButtonLogic = new Runnable() {
        @Override
        public void run() {
          displayScreenAlsoPost();
        }
      };
      DialogFragmentConfirm.create(positiveButtonLogic,
          App.str(R.string.dialog_warn_meaningless_post)).show(getSupportFragmentManager(),
          DialogFragmentConfirm.TAG);
    }

    private void displayScreenAlsoPost() {
      // Uses the RESULT_PROCEED request code, so an OK result from ScreenAlsoPost also finishes
      // this editor.
      startActivityForResult(ScreenAlsoPost.intent(buildPostEditDtoToSubmit()), RESULT_PROCEED);
    }
  }

  private final class DialogProgressPostAddDisplayer implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      // Attached only when there is no post id extra, which is the intent from intentForAddingPost
      // that carries the guild.
      startActivityForResult(
          DialogProgressPostEdit.intent(buildPostEditDtoToSubmit(), getExtraGuild().toVo()),
          RESULT_PROCEED);
    }
  }

  private final class DialogProgressPostEditDisplayer implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      // Attached only when the post id extra exists, so longValue is never called on null.
      startActivityForResult(
          DialogProgressPostEdit.intent(buildPostEditDtoToSubmit(), getExtraPostId().longValue()),
          RESULT_PROCEED);
    }
  }
}
