/*
 * Puts a plain string on the system clipboard, choosing the clipboard API by the running platform
 * level.
 */
package com.dorsalio.compat;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;

import com.dorsalio.app.App;

/**
 * Compatibility methods for clipboard usage.
 */
public class CrossVersionClipboard {

    @SuppressWarnings("deprecation")
    public static void addText(String newText) {
        // Devices below Honeycomb lack ClipData, so the older text-only clipboard manager is used
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) App.context().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(newText);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) App.context().getSystemService(Context.CLIPBOARD_SERVICE);
            // The same string serves as both the clip's label and its text.
            clipboard.setPrimaryClip(ClipData.newPlainText(newText, newText));
        }
    }
}
