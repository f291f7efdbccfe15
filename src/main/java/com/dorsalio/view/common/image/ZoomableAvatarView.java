/*
 * Avatar that opens the author's full picture on click. The handler shows progress, fetches the
 * thumbnail-size copy, then the zoom-size copy, and only after both succeed launches
 * ScreenImageViewer with that single URL. A null URL or either failed fetch hides the progress and
 * shows an error alert instead. The progress state also blocks repeated clicks while fetches are
 * pending.
 */
package com.dorsalio.view.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.dorsalio.R;
import com.dorsalio.domain.image.cache.ImageGetRequest;
import com.dorsalio.domain.image.cache.RemoteImages;
import com.dorsalio.domain.user.Author;
import com.dorsalio.view.common.dialog.Alert;

import de.hdodenhof.circleimageview.CircleImageView;

public class ZoomableAvatarView extends AvatarView {

	private CircleImageView imageView;

	public ZoomableAvatarView(Context context) {
		super(context);
	}

	public ZoomableAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initListener(Author targetAuthor) {
		// The picture URL is captured when the author is bound, not at click time.
		setOnClickListener(new FullSizeImageDisplayer(this, targetAuthor.getPictureUrl()));
	}

	public class FullSizeImageDisplayer implements OnClickListener {

		private AvatarView thumbnailView;
		private String fullSizeUrl;

		public FullSizeImageDisplayer(AvatarView thumbnailView, String largeUrl) {
			this.thumbnailView = thumbnailView;
			this.fullSizeUrl = largeUrl;
		}

		@Override
		public void onClick(View v) {
			// Disallow user input during tricky image prep
			if (!thumbnailView.isShowingProgress()) {
				// Progress is shown before any fetch starts because isShowingProgress is what
				// rejects further clicks until a callback hides it.
				thumbnailView.showProgress();
				retrieveThumbnailFirst(thumbnailView, fullSizeUrl);
			}
		}

		private void retrieveThumbnailFirst(final AvatarView thumbnailView, final String url) {
			if (url == null) {
				thumbnailView.hideProgress();
				Alert.display(thumbnailView.getContext(), R.string.error_image_not_exist);
			} else {
				// The fetched bitmap is not used here; success only moves on to the zoom-size
				// request.
				RemoteImages.manager().asyncGet(ImageGetRequest.forThumbnail(url),
						new RemoteImages.ImageRetrievalListener() {

							@Override
							public void onRetrieveImageSuccess(Bitmap image) {
								retrieveZoomImageNext(thumbnailView, url);
							}

							@Override
							public void onRetrieveImageFailure() {
								thumbnailView.hideProgress();
								Alert.display(thumbnailView.getContext(), R.string.error_image_retrieval_failed);
							}
						});
			}
		}

		private void retrieveZoomImageNext(final AvatarView thumbnailView, final String url) {
			RemoteImages.manager().asyncGet(ImageGetRequest.forZooming(url), new RemoteImages.ImageRetrievalListener() {

				@Override
				public void onRetrieveImageSuccess(Bitmap image) {
					thumbnailView.hideProgress();
					// The viewer gets just this URL and loads it again itself, so it opens with a
					// single page.
					thumbnailView.getContext().startActivity(ScreenImageViewer.intent(new String[] { url }));
				}

				@Override
				public void onRetrieveImageFailure() {
					thumbnailView.hideProgress();
					Alert.display(thumbnailView.getContext(), R.string.error_image_retrieval_failed);
				}
			});
		}

	}
}
