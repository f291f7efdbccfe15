/*
 * Uploads an image from a content Uri in two stages. First the decoded, size-capped image is
 * written to a temp file and sent to the S3 bucket through the TransferUtility. When that transfer
 * completes, an authenticated request tells the server the S3 key, size, type and position. The
 * server's reply goes through InternalImageUploadCallback, which caches the full image and a
 * thumbnail under the returned URL before calling the client, and releases the image on every
 * outcome. The fields hold the latest upload's state, which both the transfer listener and the
 * internal callback read.
 */
package com.dorsalio.util.io.http;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.Ui;
import com.dorsalio.app.build.Build;
import com.dorsalio.app.constant.AsyncAuthedRequests;
import com.dorsalio.app.constant.ResponseCodes;
import com.dorsalio.domain.image.cache.ImageGetRequest;
import com.dorsalio.domain.image.cache.RemoteImages;
import com.dorsalio.domain.user.User;
import com.dorsalio.util.ImageNotLoadableException;
import com.dorsalio.util.image.ImageFormat;
import com.dorsalio.util.image.ImageResult;
import com.dorsalio.util.io.http.cognito.CognitoTransferManager;
import com.dorsalio.util.system.CvLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class ImageUploader {

    public static final String PURPOSE_POST = "post_image";
    public static final String PURPOSE_PROFILE = "user_photo";

    /**
     * Server request started after the S3 transfer completes; it is null until then, and cancel
     * stops it.
     */
    private HttpAsync request;

    // The transfer of the image to S3; cancel stops it as it stops the request that follows it
    private TransferObserver observer;

    // Image being uploaded; cached once the server confirms, then recycled
    private UploadableImage uploadedData;

    /**
     * An undecodable Uri throws ImageNotLoadableException at once, while a temp-file failure is
     * reported through onImageUploadFailure and nothing is uploaded. Later outcomes arrive on the
     * transfer listener: an error calls onImageUploadFailure, and COMPLETED starts the server
     * request. Holding the monitor keeps cancel from running while the fields are being set.
     */
    public void async(final String purpose, final Context context, Uri imageUri, final int position, final ImageUploadCallback callback)
            throws ImageNotLoadableException {
        synchronized (this) {
            uploadedData = createUploadable(context, imageUri);
            final File tempImage;
            try {
                tempImage = uploadedData.saveToTempFile(context);
            } catch (IOException e) {
                callback.onImageUploadFailure(e.getMessage());
                return;
            }
            // Upload key built from the current time
            final String fileName = String.format(User.getInstance().getImageUploadKeyTemplate(), System.currentTimeMillis());

            TransferUtility transferUtility = CognitoTransferManager.getTransferUtility();
            // PublicRead makes the stored object readable without credentials. The returned
            // observer is kept so cancel can find the transfer by its id.
            observer = transferUtility.upload(Build.INSTANCE.s3BucketName(), fileName, tempImage, CannedAccessControlList.PublicRead);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onProgressChanged(int id, long progressCurrent, long progressTotal) {
                    CvLog.i(App.class, "Uploading progress: " + progressCurrent);
                }
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Other states are ignored here, so the temp file is deleted only in this
                    // branch or in onError.
                    if (state == TransferState.COMPLETED) {
                        // Now we'll update our server about the uploaded file
                        Params params = Params.create()
                                .put("purpose", purpose)
                                .put("filepath", fileName)
                                .put("filesize", uploadedData.getData().length)
                                .put("filetype", uploadedData.getMimeType())
                                .put("position", position);

                        // Internal HTTP callback is needed so we can cache the uploaded image
                        request = AsyncAuthedRequests.imagePost(params, new InternalImageUploadCallback(callback, position)).execute();
                        // The params hold only the key, size, type and position, so the file is no
                        // longer needed once the request is started.
                        tempImage.delete();
                    }
                }
                @Override
                public void onError(int id, Exception e) {
                    callback.onImageUploadFailure(e.getMessage());
                    tempImage.delete();
                }
            });
        }
    }

    public void cancel() {
        synchronized (this) {
            // The transfer stops if it still can; one that has ended is taken no further.
            if (observer != null) {
                // Clearing the listener before cancelling means no later state change or error
                // from this transfer reaches the client or starts the server request.
                observer.cleanTransferListener();
                CognitoTransferManager.getTransferUtility().cancel(observer.getId());
            }
            if (request != null) {
                request.cancel();
            }
        }
    }

    /**
     * Decodes the Uri's stream, which also fills options with the source mime type. The longer
     * side is then capped at the max_edited_image value. Running out of memory or getting no
     * bitmap becomes ImageNotLoadableException with a user-readable message.
     */
    private Bitmap getBitmap(Context context, Uri imageUri, BitmapFactory.Options options)
            throws ImageNotLoadableException, IOException {
        Bitmap bitmap;
        // Here, we assume the image content is a Uri
        ContentResolver cr = context.getContentResolver();
        try (InputStream in = cr.openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (OutOfMemoryError e) {
            throw new ImageNotLoadableException(Ui.str(R.string.error_image_too_big));
        }

        if (bitmap == null) {
            throw new ImageNotLoadableException(Ui.str(R.string.error_failed_loading_picture));
        }

        return scaleDownIfNecessary(bitmap, App.integer(R.integer.max_edited_image));
    }

    /**
     * options is passed through getBitmap so that its outMimeType, set during decoding, picks the
     * output format. The Uri's last path segment becomes the upload file name.
     */
    private UploadableImage createUploadable(Context context, Uri src) throws ImageNotLoadableException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            Bitmap bitmap = getBitmap(context, src, options);
            // The decoded mime-type selects the output format
            ImageFormat.Outputer outputer = ImageFormat.Outputer.fromMimeType(options.outMimeType);
            ImageResult image = new ImageResult(bitmap, outputer);
            return new UploadableImage(src.getLastPathSegment(), outputer.getMimeType(), image);
        } catch (IOException e) {
            throw new ImageNotLoadableException(e);
        } catch (ImageResult.InvalidImageException e) {
            throw new ImageNotLoadableException(e);
        }
    }


    /**
     * Divides both sides by the same ratio to keep the aspect ratio. For example, a 4000x3000
     * bitmap with expectedLength 1000 gives ratio 4.0 and becomes 1000x750. A bitmap whose longer
     * side is already within the limit is returned unchanged.
     */
    private static Bitmap scaleDownIfNecessary(Bitmap bitmap, int expectedLength) {
        // Longer side of the bitmap
        final int width = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        if (width > expectedLength) {
            // Scale
            final float ratio = (float) width / (float)expectedLength;
            final int modifiedWidth = (int)((float)bitmap.getWidth() / ratio);
            final int modifiedHeight = (int)((float)bitmap.getHeight() / ratio);
            bitmap = scaleBitmap(bitmap, modifiedWidth, modifiedHeight);
        }
        return bitmap;
    }

    /**
     * Recycles the source only when createScaledBitmap returned a new object, since for equal
     * dimensions it can return the same bitmap, which must stay usable.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap source = bitmap;
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        CvLog.d(ImageUploader.class, "Image scaled to: " + width + ", " + height + " -> " + bitmap.getWidth() + ", " + bitmap.getHeight());
        if (source != bitmap) {
            source.recycle();
        }
        return bitmap;
    }

    /**
     * Keeps the ImageResult alongside the encoded bytes handed to Uploadable so the image can be
     * cached after the upload. After recycleForPreHoneyComb, getImage throws rather than hand out
     * a released image.
     */
    private static class UploadableImage extends HttpAsyncMultipart.Uploadable {

        private ImageResult image;

        UploadableImage(String fileName, String mimeType, ImageResult image) {
            super(fileName, mimeType, image.getData());
            this.image = image;
        }

        ImageResult getImage() {
            if (image == null) {
                throw new IllegalStateException(getClass().getName() + " should not be used after recycling");
            } else {
                return image;
            }
        }

        void recycleForPreHoneyComb() {
            image.recycleForPreHoneyComb();
            image = null;
        }

        File saveToTempFile(Context context) throws IOException {
            // Saving to temporary file for transfer over AWS
            File tempImage = File.createTempFile("prefix", "extension", context.getCacheDir());
            image.writeToFile(tempImage);
            return tempImage;
        }

    }

    /**
     * Failure comes in two forms: an HttpError from the server request, or a plain message for
     * local, S3 or server-worded errors.
     */
    public interface ImageUploadCallback {
        void onImageUploadSuccess(String imageUrl, String imageKey, int position);
        void onImageUploadFailure(HttpError error);
        void onImageUploadFailure(String message);
    }

    /**
     * Non-static so it can read the enclosing uploadedData, which must still hold the uploaded
     * image when the server reply arrives.
     */
    private final class InternalImageUploadCallback implements HttpCallback {

        private ImageUploadCallback clientCallback;
        private int position;

        InternalImageUploadCallback(ImageUploadCallback clientCallback, int position) {
            this.clientCallback = clientCallback;
            this.position = position;
        }

        /**
         * Scales the source to the thumbnail size and caches it in the upload's format under the
         * thumbnail request. A failed encode is only logged, and the thumbnail is recycled either
         * way.
         */
        private void cacheThumbnailOf(Bitmap source, String imageUrl) {
            ImageFormat.Outputer outputer = ImageFormat.Outputer.fromMimeType(uploadedData.getMimeType());
            Bitmap thumbnail = scaleDownIfNecessary(source, ImageGetRequest.thumbnailSize());
            try {
                RemoteImages.manager().cache(ImageGetRequest.forThumbnail(imageUrl), new ImageResult(thumbnail, outputer));
            } catch (ImageResult.InvalidImageException e) {
                CvLog.w(getClass(), "Failed caching thumbnailInDp for: " + imageUrl, e);
            } finally {
                // Recycling the thumbnail, we don't need it anymore
                thumbnail.recycle();
            }
        }

        /**
         * Only an all-OK reply caches anything: the server's "urk" key becomes the image URL, the
         * full image and a thumbnail are cached under it, and then the client gets the URL, key
         * and position. ERROR_WITH_MESSAGE passes the server text on, other codes get a generated
         * message and are reported, and a JSON error is marked on the response's error. The
         * finally block releases the image on every path, after any caching.
         */
        @Override
        public void onHttpSuccess(HttpResponse response) {
            try {
                RestResponse restResponse = response.asRestResponse();
                if (restResponse.isAllOk()) {
                    String imageKey = restResponse.getObject().getString("urk");
                    String imageUrl = ImageGetRequest.toImageUrl(imageKey);
                    RemoteImages.manager().cache(ImageGetRequest.forNormal(imageUrl), uploadedData.getImage());
                    // If successful, we get the bitmap to create a thumbnail for caching.
                    Bitmap bitmap = uploadedData.getImage().getBitmap();
                    cacheThumbnailOf(bitmap, imageUrl);
                    clientCallback.onImageUploadSuccess(imageUrl, imageKey, position);
                } else if (restResponse.getFirstJsonCode() == ResponseCodes.ERROR_WITH_MESSAGE) {
                    clientCallback.onImageUploadFailure(restResponse.getJsonResult().getString("msg"));
                } else {
                    clientCallback.onImageUploadFailure(HttpUtils.generateMessageForSingleCodeError(response));
                }
            } catch (JSONException e) {
                clientCallback.onImageUploadFailure(response.getError().markForJson(e));
            } finally {
                uploadedData.recycleForPreHoneyComb();
            }
        }

        /**
         * The server request failed, so the error goes to the client unchanged and the image is
         * released.
         */
        @Override
        public void onHttpFailure(HttpError error) {
            clientCallback.onImageUploadFailure(error);
            uploadedData.recycleForPreHoneyComb();
        }

    }

}
