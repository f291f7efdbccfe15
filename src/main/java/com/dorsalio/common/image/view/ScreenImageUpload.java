/*
 * A screen for picking, uploading and saving one image. The change button opens the gallery. A
 * picked image goes to DialogProgressImageUpload, and the uploaded result becomes picture, is
 * shown in the thumbnail and marks the screen dirty. The save button passes picture and the
 * ImageEditCallback from the launching Intent to DialogProgressImageEdit, and the screen finishes
 * when that returns RESULT_OK. dirtyState and picture are kept across recreation, and the back
 * button is routed through dirtyState.
 */
package com.dorsalio.common.image.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.common.model.DtoBundle;
import com.dorsalio.view.common.dirtiable.DirtiableContainer;
import com.dorsalio.view.common.dirtiable.DirtyState;
import com.dorsalio.view.common.image.AvatarView;
import com.dorsalio.view.common.image.BuiltInGallery;
import com.dorsalio.view.profile.edit.DialogProgressImageUpload;

public class ScreenImageUpload extends RichActivity implements DirtiableContainer {

	private static final String ARG_CALLBACK = "callback";
	
	private static final String ARG_INITIAL_IMAGE = "initialImage";
	
	/**
	 * These three RESULT_ constants are request codes that tell apart the activities started for a
	 * result.
	 */
	private static final int RESULT_SELECT_PICTURE = 0;
	
	private static final int RESULT_UPLOAD_PICTURE = 1;
	
	private static final int RESULT_ASYNC_SAVE = 2;

	private static final String BUNDLE_DIRTY_STATE = "dirtyState";
	
	private static final String BUNDLE_PICTURE = "picture";

	private DirtyState dirtyState;
	
	private Image picture;
	
	
	public static Intent intent(ImageEditCallback callback, Image initialImage) {
		Intent intent = new Intent(App.context(), ScreenImageUpload.class);
		// Brings an existing instance of the screen to the front instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(ARG_CALLBACK, callback);
		intent.putExtra(ARG_INITIAL_IMAGE, initialImage);
		return intent;
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithToolbar(R.layout.screen_image_upload, false);
		// A fresh start uses the initial image and a clean state. A recreated activity restores
		// both from the bundle written by onSaveInstanceState.
		if (savedInstanceState == null) {
			dirtyState = DirtyState.CLEAN;
			picture = args().getImage(ARG_INITIAL_IMAGE);
		} else {
			DtoBundle bundle = new DtoBundle(savedInstanceState);
			dirtyState = (DirtyState) bundle.getSerializable(BUNDLE_DIRTY_STATE);
			picture = bundle.getImage(BUNDLE_PICTURE);
		}
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled pick, upload or save leaves
		// the screen as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_SELECT_PICTURE:
				// The gallery's content URI is handed on for upload, and the upload's result comes
				// back under RESULT_UPLOAD_PICTURE.
				startActivityForResult(
						DialogProgressImageUpload.intent(this, data.getData()), RESULT_UPLOAD_PICTURE);
				break;
			case RESULT_UPLOAD_PICTURE:
				DtoBundle bundle = new DtoBundle(data);
				// Reads the "image" extra set by the upload dialog. This updates picture as well,
				// so a later save sends the uploaded image.
				initAvatarThumbnail(bundle.getImage("image"));
				setDirtyState(DirtyState.DIRTY);
				break;
			case RESULT_ASYNC_SAVE:
				// The save succeeded, so the screen closes.
				finish();
				break;
			}
		}
	}
		
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(BUNDLE_DIRTY_STATE, dirtyState);
		outState.putSerializable(BUNDLE_PICTURE, picture);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// dirtyState decides what Back does, and it can call superOnBackPressed to really leave
		// the screen.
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

	private void initViews() {
		initAvatarThumbnail();
		initChangeImageButton();
		initSaveButton();
	}
	
	private void initAvatarThumbnail() {
		initAvatarThumbnail(picture);
	}

	private void initAvatarThumbnail(Image initialImage) {
		// Assigns picture before displaying it, which keeps the field and the shown thumbnail in
		// step.
		picture = initialImage;
		AvatarView avatarView = getAvatarThumbnail();
		// ic_topic_default is passed as a fallback drawable.
		avatarView.setImage(initialImage, R.drawable.ic_topic_default);
	}
	
	private void initChangeImageButton() {
		findViewById(R.id.button_change_profile_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(
								BuiltInGallery.intentForSingleImagePicking(),
								RESULT_SELECT_PICTURE
						);
					}
				});
	}
	
	private void initSaveButton() {
		findViewById(R.id.button_save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(
								DialogProgressImageEdit.intent(
										(ImageEditCallback) args().getSerializable(ARG_CALLBACK),
										picture),
								RESULT_ASYNC_SAVE
						);
					}
				});
	}
	
	private AvatarView getAvatarThumbnail() {
		return (AvatarView) findViewById(R.id.image_profile);
	}

}
