/*
 * Horizontal row of thumbnails above a small gray text label; a tap downloads every image before
 * opening ScreenImageViewer. setImageUrls copies the URLs and builds one
 * AutoBottomPadThumbnailView per URL. A tap on any thumbnail, if no spinner is showing, shows one
 * and walks a copy of the URL list in order, fetching each thumbnail and then its zoom version
 * through RemoteImages; each success starts the next fetch. When the list runs out the spinner is
 * removed and the viewer opens with all URLs. Any failure removes the spinner and shows an alert,
 * ending the chain.
 */
package com.dorsalio.view.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.common.image.model.Images;
import com.dorsalio.domain.image.cache.ImageGetRequest;
import com.dorsalio.domain.image.cache.RemoteImages;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.imagecache.ImageBinderUtils;

import java.util.Arrays;
import java.util.LinkedList;

public class ImageGroupView extends LinearLayout {
    /**
     * Never null; it starts empty so a click listener always has an array to copy.
     */
    private String[] imageUrls;
    private LinearLayout imageLayout;
    /**
     * RelativeLayout wrapping the image row so the spinner can be centred over it.
     */
    private RelativeLayout progressLayout;
    /**
     * Non-null exactly while a download chain runs; it is the busy flag checked by isAnimating.
     */
    private ProgressBar progressBar;

    public ImageGroupView(Context context) {
        super(context);
        init();
    }

    public ImageGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private LinearLayout createImageLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        return layout;
    }

    private TextView createZoomBanana() {
        TextView banana = new TextView(getContext());
        banana.setText(R.string.label_image_zoom_banana);
        banana.setGravity(Gravity.CENTER_HORIZONTAL);
        banana.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
        banana.setTextColor(getResources().getColor(R.color.subtle_gray));
        return banana;
    }

    private void init() {
        progressLayout = new RelativeLayout(getContext());
        imageLayout = createImageLayout();
        imageUrls = new String[0];
        setOrientation(VERTICAL);
        addView(progressLayout);
        addView(createZoomBanana());
        // The image row fills the wrapper's width, so the row's centre gravity centres the
        // thumbnails across the view.
        progressLayout.addView(imageLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.background_border_fade_topbottom);
    }

    public void setImageUrls(Images images) {
        imageUrls = new String[images.size()];
        int count = 0;
        for (Image image : images) {
            imageUrls[count] = image.getUrl();
            count++;
        }

        imageLayout.removeAllViews();
        for (String url : imageUrls) {
            ThumbnailView imageView = new AutoBottomPadThumbnailView(getContext());
            ImageBinderUtils.init(imageView, url, R.drawable.ic_image_placeholder);
            attachListener(imageView);
            imageLayout.addView(imageView);
        }
        // An empty Images hides the whole view, label included.
        setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void attachListener(final ThumbnailView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring taps while the spinner shows keeps two chains from running and adding a
                // second spinner whose reference would overwrite the first.
                if (!isAnimating()) {
                    startIndicator();
                    LinkedList<String> urls = new LinkedList<String>();
                    // A copy is consumed, so imageUrls stays whole for the viewer intent.
                    urls.addAll(Arrays.asList(imageUrls));
                    retrieveImagesForNextUrlIn(urls);
                }
            }
        });
    }

    private synchronized void startIndicator() {
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar = new ProgressBar(getContext(), null);
        progressLayout.addView(progressBar, relativeParams);
    }

    protected synchronized void stopIndicatorIfExists() {
        if (progressBar != null) {
            progressLayout.removeView(progressBar);
            progressBar = null;
        }
    }

    protected synchronized boolean isAnimating() {
        return progressBar != null;
    }

    private void retrieveImagesForNextUrlIn(LinkedList<String> urlStack) {
        // Each call removes one URL; with three URLs there are three thumbnail-and-zoom rounds
        // before the viewer opens.
        if (!urlStack.isEmpty())
            retrieveThumbnailFirst(urlStack, urlStack.removeFirst());
        else {
            stopIndicatorIfExists();
            getContext().startActivity(ScreenImageViewer.intent(imageUrls));
        }
    }

    private void retrieveThumbnailFirst(final LinkedList<String> urlStack, final String url) {
        RemoteImages.manager().asyncGet(ImageGetRequest.forThumbnail(url), new RemoteImages.ImageRetrievalListener() {
            @Override
            public void onRetrieveImageSuccess(Bitmap image) {
                // The zoom image is fetched only after its thumbnail succeeds; the bitmap itself
                // is not used here.
                retrieveZoomImageNext(urlStack, url);
            }

            @Override
            public void onRetrieveImageFailure() {
                // Stopping the spinner lets a later tap start the chain again from the first URL.
                stopIndicatorIfExists();
                Alert.display(getContext(), R.string.error_image_retrieval_failed);
            }
        });
    }

    private void retrieveZoomImageNext(final LinkedList<String> urlStack, final String url) {
        RemoteImages.manager().asyncGet(ImageGetRequest.forZooming(url), new RemoteImages.ImageRetrievalListener() {
            @Override
            public void onRetrieveImageSuccess(Bitmap image) {
                // Loops back to the next URL, so fetches run one at a time in list order.
                retrieveImagesForNextUrlIn(urlStack);
            }

            @Override
            public void onRetrieveImageFailure() {
                stopIndicatorIfExists();
                Alert.display(getContext(), R.string.error_image_retrieval_failed);
            }
        });
    }

}
