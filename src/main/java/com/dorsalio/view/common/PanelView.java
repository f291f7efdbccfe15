/*
 * Wraps its own children in a collapsible body below a clickable heading, and starts collapsed.
 * init inflates the panel layout into this view and then captures the body. From then on addView
 * routes every child into the body, including children declared in XML. The outer view is always
 * vertical, while any orientation set on it is kept and applied to the body.
 */
package com.dorsalio.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.common.view.CvIcon;

/**
 * A container view with a header that can be toggled to show or hide the
 * children panel.
 * 
 */
public class PanelView extends LinearLayout {

	public PanelView(Context context) {
		super(context);
		init();
	}

	public PanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOrientation(LinearLayout.VERTICAL);
		layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				R.layout.view_panel, this);
		iconImage = (IconTextView) layout.findViewById(R.id.image_icon);
		body = (LinearLayout) layout.findViewById(R.id.layout_body);
		indicator = (IconTextView) layout.findViewById(R.id.label_indicator);
		shown = false;
		// The super constructor may call setOrientation from XML attributes before body exists, so
		// the stored value is applied here.
		if (orientation != null) {
			body.setOrientation(orientation);
		}
		updateVisibility();
		// Each tap on the heading flips the body between shown and hidden.
		layout.findViewById(R.id.layout_heading).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						setBodyVisibility(!shown);
					}

				});
	}

	private IconTextView indicator;

	private void updateVisibility() {
		// Shown points the indicator left and hidden points it right; GONE also frees the body's
		// layout space.
		indicator.setText(shown ? "{cv-menu-left}" : "{cv-menu-right}");
		body.setVisibility(shown ? VISIBLE : GONE);
	}

	private void setBodyVisibility(boolean shown) {
		this.shown = shown;
		updateVisibility();
	}

	public void showBody() {
		setBodyVisibility(true);
	}

	public void hideBody() {
		setBodyVisibility(false);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void setIcon(CvIcon icon) {
		iconImage.setText(icon.text());
	}

	public void setTitle(int titleResId) {
		setTitle(App.str(titleResId));
	}

	public void setTitle(String titleText) {
		TextView titleLabel = (TextView) layout.findViewById(R.id.label_title);
		titleLabel.setText(titleText);
	}

	private IconTextView iconImage;
	private ViewGroup layout;
	private LinearLayout body;
	private boolean shown;
	private Integer orientation;

	@Override
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		if (body != null) {
			body.setOrientation(orientation);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// While the panel layout itself is being inflated, body is still null, so its views go to
		// this container.
		if (body == null) {
			super.addView(child, index, params);
		} else {
			body.addView(child, index, params);
		}
	}

	public void setBodyColor(int colorRes) {
		body.setBackgroundColor(colorRes);
	}

}
