package com.dorsalio.view.imagecache;

import android.graphics.Bitmap;
import android.view.View;

import com.dorsalio.domain.image.cache.ImageGetRequest;
import com.dorsalio.domain.image.cache.RemoteImages;
import com.dorsalio.view.common.image.AvatarView;
import com.dorsalio.view.common.image.ThumbnailView;

/**
 * Binds remote images to views. The view tag holds the URL the view currently expects, so late
 * results for a view rebound to another URL are dropped.
 */
public class ImageBinderUtils {

    private static void setImageOf(final ThumbnailView imageView, final ImageGetRequest request,
                                   final int defaultIconResId) {
        // The tag is set before the request starts, so the callback compares against the newest
        // URL.
        imageView.setTag(request.getFullUrl());
        RemoteImages.manager()
                .asyncGet(request, new RemoteImages.ImageRetrievalListener() {
                    @Override
                    public void onRetrieveImageSuccess(Bitmap image) {
                        if (refersToTheSameUrl(imageView, request)) {
                            imageView.setImageBitmap(image);
                        }
                    }

                    // On failure, whatever the view already shows stays in place.
                    @Override
                    public void onRetrieveImageFailure() {
                    }
                });
    }

    /**
     * When the image is not loaded, the provided resId is used.
     *
     * @param origUrl The url of the original image, not specifically sized
     */
    public static void init(ThumbnailView imageView, String origUrl, int defaultIconResId) {
        // A null URL shows the default icon and starts no request.
        if (origUrl != null) {
            ImageGetRequest request = ImageGetRequest.forThumbnail(origUrl);
            // If the view already expects this URL, nothing is reset or fetched, so rebinding the
            // same item does not flash the default icon.
            if (!refersToTheSameUrl(imageView, request)) {
                imageView.setImageResource(defaultIconResId);
                setImageOf(imageView, request, defaultIconResId);
            }
        } else {
            // set the default image, and drop the old URL so that neither a late result nor a
            // later bind to that URL finds it
            imageView.setTag(null);
            imageView.setImageResource(defaultIconResId);
        }
    }

    private static boolean refersToTheSameUrl(View imageView, ImageGetRequest request) {
        // An untagged view gives null, which never matches.
        String prevFullUrl = (String) imageView.getTag();
        return (prevFullUrl != null) && prevFullUrl.equals(request.getFullUrl());
    }

    private static void setImageOf(final AvatarView imageView, final ImageGetRequest request,
                                   final int defaultIconResId) {
        imageView.setTag(request.getFullUrl());
        // Unlike the thumbnail path, the avatar variant sets the default icon itself before
        // fetching.
        imageView.setImageResource(defaultIconResId);
        RemoteImages.manager()
                .asyncGet(request, new RemoteImages.ImageRetrievalListener() {
                    @Override
                    public void onRetrieveImageSuccess(Bitmap image) {
                        if (refersToTheSameUrl(imageView, request)) {
                            imageView.setImageBitmap(image);
                        }
                    }

                    @Override
                    public void onRetrieveImageFailure() {
                    }
                });
    }

    /**
     * When the image is not loaded, the provided resId is used.
     *
     * @param origUrl The url of the original image, not specifically sized
     */
    public static void init(AvatarView imageView, String origUrl, int defaultIconResId) {
        if (origUrl == null) {
            imageView.setTag(null);
            imageView.setImageResource(defaultIconResId);
        } else {
            ImageGetRequest request = ImageGetRequest.forThumbnail(origUrl);
            if (!refersToTheSameUrl(imageView, request)) {
                setImageOf(imageView, request, defaultIconResId);
            }
        }
    }

}
