/*
 * Lays out nested comment rows and draws their indentation guides. The left padding grows with the
 * nesting level, so content shifts right. onDraw paints one thin vertical line per level, from the
 * current level down to 0, over an optional highlight background. setLevelAndInvalidate sets the
 * level, highlight flag and adapter together, then redraws.
 */
package com.dorsalio.view.post.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorsalio.R;
import com.dorsalio.app.Ui;
import com.dorsalio.controller.post.view.PostViewController;

public class LevelIndicatingRelativeLayout extends RelativeLayout {

	/**
	 * Width in dp; inDp converts it to pixels.
	 */
	private static final int VERTICAL_LINE_WIDTH = 1;
	
	// indentation level
	private int level;

	private Paint paint;

	// left padding needs to accommodate vertical lines depending on indent level
	private int leftPaddingAlwaysRequired;
	/**
	 * The horizontal step between level lines. For example, with a 2px line and a 32px large
	 * padding, the step is 34, so level 2 draws lines at x = 0, 34 and 68.
	 */
	private int leftPaddingAdditionalLevel;
	private int rightPadding;
	private int topPadding;
	private int bottomPadding;
	
	private boolean doHighlight;
	
	private PostViewController.CommentListAdapter adapter;
	
	public LevelIndicatingRelativeLayout(Context context) {
		super(context);
		init();
	}
	
	public LevelIndicatingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * onDraw reads the adapter only when highlighting, so a highlighted row must receive its
	 * adapter through this call.
	 */
	public void setLevelAndInvalidate(int level, boolean doHighlight, PostViewController.CommentListAdapter adapter) {
		this.adapter = adapter;
		
		setLevel(level);
		setDoHighlight(doHighlight);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) { 
		// The highlight starts at the current level's line, leaving ancestor lines to the left on
		// the plain background. The line loop then draws over its left edge.
		if (doHighlight) {
			if (adapter.shouldEmphasizeUnread()) {
				paint.setColor(Ui.color(R.color.emphasized_background_green));
			} else {
				paint.setColor(Ui.color(R.color.highlight_background_green));
			}
			float left = level * leftPaddingAdditionalLevel;
			float right = getWidth();
			float top = topPadding;
			float bottom = getHeight();
			canvas.drawRect(left, top, right, bottom, paint);
		}
		
		// Ancestor lines run the full row height, so they join across consecutive rows. Only the
		// current level's line starts at topPadding.
		for (int i = level; i >= 0; i--) {
			paint.setColor(getColorGiven(i));
			
			float left = i * leftPaddingAdditionalLevel;
			float right = left + inDp(VERTICAL_LINE_WIDTH);
			float top = i == level ? topPadding : 0;
			float bottom = getHeight();
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}

	private void init() {
		// ViewGroups skip onDraw by default, so without this no lines would be drawn.
		setWillNotDraw(false);
		setLevel(0);
		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.leftPaddingAlwaysRequired = inDp(VERTICAL_LINE_WIDTH) + 
				(int) getResources().getDimension(R.dimen.padding_micro);
		this.leftPaddingAdditionalLevel = inDp(VERTICAL_LINE_WIDTH) + 
				(int) getResources().getDimension(R.dimen.padding_large);
		rightPadding = 0;
		topPadding = (int) getResources().getDimension(R.dimen.padding_small);
		bottomPadding = 0;
	}
	
	private void setLevel(int level) {
		this.level = level;
		setPadding(calculatePaddingLeft(), calculatePaddingTop(), 
				calculatePaddingRight(), calculatePaddingBottom());
	}
	
	private void setDoHighlight(boolean doHighlight) {
		this.doHighlight = doHighlight;
	}
	
	private int calculatePaddingLeft() {
		return leftPaddingAlwaysRequired + (leftPaddingAdditionalLevel * level);
	}
	
	private int calculatePaddingRight() {
		return rightPadding;
	}
	
	private int calculatePaddingTop() {
		// Nested rows get double top padding. For example, an 8px small padding gives 8 at level 0
		// and 16 at level 1 or deeper.
		return (level == 0) ? topPadding : topPadding * 2;
	}	
	private int calculatePaddingBottom() {
		return bottomPadding;
	}
	
	private int inDp(int dpValue) {
		// The conversion truncates. For example, at density 1.5, 1 dp becomes 1 px.
		return (int) (dpValue * getResources().getDisplayMetrics().density);
	}
	
	private int getColorGiven(int level) {
		// Any level not listed, including levels above 2, falls through the default into the
		// level-2 color.
		switch (level) {
		default:
		case 2:
			return getResources().getColor(R.color.comment_2_green);
		case 1:
			return getResources().getColor(R.color.comment_1_green);
		case 0:
			return getResources().getColor(R.color.comment_0_green);
		}
	}
}
