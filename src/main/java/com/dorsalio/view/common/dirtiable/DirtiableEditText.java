package com.dorsalio.view.common.dirtiable;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An {@link EditText} which marks its container dirty when its text changes.
 */
public class DirtiableEditText extends EditText {

	public DirtiableEditText(Context context) {
		super(context);
	}
	
    public DirtiableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public DirtiableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Initialises this {@code DirtiableEditText} with the given text such that if any of its text is
     * changed afterwards, it will set the container dirty.
     */
    public DirtiableEditText initDirtiable(final DirtiableContainer container, String initialText) {
    	// Text is set before the watcher is attached, so the initial text does not mark the form
    	// dirty; swapping the order would start every form dirty.
    	setText(initialText);
    	
    	addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any later change, including a programmatic setText, marks dirty; nothing here
				// resets it to clean. Each call adds another watcher.
				container.setDirtyState(DirtyState.DIRTY);
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
    	
    	return this;
    }
}
