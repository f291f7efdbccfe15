/*
 * Full-screen viewer for a list of image URLs carried in the launching intent. At creation each
 * URL is loaded twice, once at thumbnail size and once at zoom size, into two parallel arrays. A
 * ViewPager shows the zoomable images and a Gallery strip shows the thumbnails, and a change in
 * either moves the other to the same index. The arrays and both adapters therefore share one
 * length and order. The bitmaps are recycled when the activity is destroyed.
 */
package com.dorsalio.view.common.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.domain.image.cache.ImageGetRequest;
import com.dorsalio.domain.image.cache.ImageRetrievalException;
import com.dorsalio.domain.image.cache.RemoteImages;
import com.dorsalio.util.system.CvLog;

public class ScreenImageViewer extends RichActivity implements OnItemSelectedListener {

	private static final String EXTRA_IMAGE_URLS = "imageUrls";

	private FallbackableBitmap[] thumbnails, images;

	/**
	 * The URL array is the only input, read back through getImageUrls, and its order sets both
	 * page and thumbnail order.
	 */
	public static Intent intent(String[] imageUrls) {
		Intent i = new Intent(App.context(), ScreenImageViewer.class);
		i.putExtra(EXTRA_IMAGE_URLS, imageUrls);
		return i;
	}

	public String[] getImageUrls() {
		return getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithToolbar(R.layout.screen_image_viewer, false);
		// initImages must run before the adapters are set, since both read the arrays it fills and
		// a null array would fail in getCount.
		initImages();
		initPager();
		initGallery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The URL count equals both array lengths because initImages sized them from the same
		// extra.
		for (int i = 0, l = getImageUrls().length; i < l; i++) {
			thumbnails[i].recycleForPreHoneyComb();
			images[i].recycleForPreHoneyComb();
		}
	}

	@Override
	protected TrackingSpec getTrackingSpec() {
		return new TrackingSpec(true, new Event("DisplayImageViewer"));
	}

	private ViewPager getViewPager() {
		return (ViewPager) findViewById(R.id.pager);
	}

	private Gallery getGallery() {
		return (Gallery) findViewById(R.id.gallery);
	}

	private void initImages() {
		String[] urls = getImageUrls();
		thumbnails = new FallbackableBitmap[urls.length];
		images = new FallbackableBitmap[urls.length];
		// Index i of both arrays always refers to urls[i], so a pager page and a gallery item with
		// the same position show the same picture.
		for (int i = 0; i < urls.length; i++) {
			thumbnails[i] = new FallbackableBitmap(ImageGetRequest.forThumbnail(urls[i]));
			images[i] = new FallbackableBitmap(ImageGetRequest.forZooming(urls[i]));
		}
	}

	private void initPager() {
		ViewPager vp = getViewPager();
		vp.setAdapter(new ImagePagerAdapter());
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Mirrors a swipe onto the thumbnail strip so both show the same index.
				getGallery().setSelection(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initGallery() {
		Gallery g = getGallery();
		g.setAdapter(new GalleryAdapter());
		g.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// getChildAt counts visible children, not adapter positions, so the loop runs to the item
		// count and skips the nulls past the visible range. This clears every highlight before the
		// chosen one is marked.
		for (int i = 0; i < thumbnails.length; i++) {
			View iv = parent.getChildAt(i);
			if (iv != null)
				iv.setBackgroundDrawable(null);
		}
		if (v != null)
			v.setBackgroundResource(R.drawable.background_border_thumbnail);
		// Picking a thumbnail moves the pager to the matching page.
		getViewPager().setCurrentItem(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Holds a bitmap that may be absent: a failed load leaves it null and populate shows a
	 * placeholder, so callers never handle the missing case.
	 */
	private static class FallbackableBitmap implements Parcelable {

		public static final Parcelable.Creator<FallbackableBitmap> CREATOR = new Parcelable.Creator<FallbackableBitmap>() {

			@Override
			public FallbackableBitmap createFromParcel(Parcel source) {
				return new FallbackableBitmap(source);
			}

			@Override
			public FallbackableBitmap[] newArray(int size) {
				return new FallbackableBitmap[size];
			}
		};

		private Bitmap bitmap;

		/**
		 * A swallowed ImageRetrievalException leaves bitmap null, which populate turns into the
		 * placeholder.
		 */
		FallbackableBitmap(ImageGetRequest request) {
			try {
				this.bitmap = RemoteImages.manager().syncLoad(request);
			} catch (ImageRetrievalException e) {
			}
		}

		void populate(ImageView view) {
			if (bitmap == null)
				view.setImageResource(R.drawable.ic_image_placeholder);
			else
				view.setImageBitmap(bitmap);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The parcel carries only the bitmap, and the private Parcel constructor reads that
			// single field back.
			dest.writeParcelable(bitmap, flags);
		}

		private FallbackableBitmap(Parcel p) {
			this.bitmap = p.readParcelable(null);
		}

		/**
		 * Freeing the pixels and dropping the reference means a later populate shows the
		 * placeholder. Because of the null check, a second call only logs.
		 */
		void recycleForPreHoneyComb() {
			CvLog.d(getClass(), "Recycling image ...");
			if (bitmap != null)
				bitmap.recycle();
			bitmap = null;
		}
	}

	private class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return thumbnails.length;
		}

		@Override
		public Object getItem(int position) {
			return thumbnails[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call and convertView is not reused. Wrap-content
			// bounds with adjustViewBounds keep each thumbnail's aspect ratio.
			ImageView i = new ImageView(ScreenImageViewer.this);
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			thumbnails[position].populate(i);
			return i;
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a fresh ImageZoomView that is added to the container and returned as
			// its own key, so isViewFromObject compares by identity and destroyItem removes that
			// same view.
			ImageZoomView zoomView = new ImageZoomView(ScreenImageViewer.this);
			zoomView.setMaxZoom(4f); // Max zoom is 4x original size
			zoomView.setBackgroundColor(Color.BLACK);
			images[position].populate(zoomView);
			container.addView(zoomView);
			return zoomView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ImageZoomView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
