/*
 * Lets the caller supply both the save request for an image and the action to take after success.
 * It is Serializable so it can travel through Intent extras.
 */
package com.dorsalio.common.image.view;

import android.content.Context;

import com.dorsalio.common.image.model.Image;
import com.dorsalio.util.io.http.HttpAsyncPost;
import com.dorsalio.util.io.http.HttpCallback;

import java.io.Serializable;

public interface ImageEditCallback extends Serializable {

	public void onSuccess(Image image, Context context);

	HttpAsyncPost buildRequest(Image image, HttpCallback.Rest callback);
	
}
