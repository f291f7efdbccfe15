package com.dorsalio.view.common.image;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens the device's gallery to pick one image. The result's data is the content Uri of the
 * picked image.
 */
public class BuiltInGallery {

	public static Intent intentForSingleImagePicking() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}
}
