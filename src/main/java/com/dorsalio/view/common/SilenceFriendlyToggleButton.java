/*
 * Toggle button whose toggleSilently() flips the state without notifying the caller's listener.
 * Every listener set on it is wrapped in an inner listener that reads a flag shared with the
 * button. toggleSilently raises that flag before toggling, and the wrapper swallows the resulting
 * checked-change event and then clears the flag.
 */
package com.dorsalio.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class SilenceFriendlyToggleButton extends ToggleButton {
    /**
     * Set only by toggleSilently and cleared by the wrapper after every callback, so only the
     * event from that one toggle is suppressed.
     */
    private boolean ignoreNextEvent = false;

    public SilenceFriendlyToggleButton(Context context) {
        super(context);
    }

    public SilenceFriendlyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SilenceFriendlyToggleButton(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // A null listener is still wrapped, so the wrapper keeps clearing the flag even when there
        // is nothing to forward to.
        super.setOnCheckedChangeListener(new SilenceFriendlyListener(listener));
    }


    public void toggleSilently() {
        ignoreNextEvent = true;
        super.toggle();
    }


    private final class SilenceFriendlyListener implements OnCheckedChangeListener {
        private OnCheckedChangeListener originalListener;


        private SilenceFriendlyListener(OnCheckedChangeListener originalListener) {
            this.originalListener = originalListener;
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The flag is cleared whether or not the event was forwarded, so a silent toggle never
            // swallows a later event.
            if (!ignoreNextEvent && originalListener != null)
                originalListener.onCheckedChanged(buttonView, isChecked);
            ignoreNextEvent = false;
        }
    }
}
