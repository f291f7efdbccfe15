package com.dorsalio.view.common;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.RichContainer;

public class ToastUtils {


    public static void showToastInCenter(Context context, int rstr) {
        Toast toast = Toast.makeText(context, rstr, Toast.LENGTH_SHORT);

        int height=context.getResources().getDisplayMetrics().heightPixels;
        toast.setGravity (Gravity.TOP, 0, height/2);
        toast.show();
    }

    /**
     *
     * Similar to {@link ToastUtils#showNormal(java.lang.String)} but shows the toast on the UI thread of the container's activity; does nothing if there is no activity.
     */
    public static void showNormal(RichContainer richContainer, final int resId) {
        showNormal(richContainer,App.str(resId));
    }

    /**
     *
     * Similar to {@link ToastUtils#showNormal(java.lang.String)} but shows the toast on the UI thread of the container's activity; does nothing if there is no activity.
     */
    public static void showNormal(RichContainer richContainer, final String text){
        final RichActivity activity = richContainer.getRichActivity();
        if ( activity != null ) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     *
     * Similar to {@link ToastUtils#showGenericSuccess()} but shows the toast on the UI thread of the container's activity.
     */
    public static void showGenericSuccess(RichContainer richContainer) {
        showNormal(richContainer,R.string.dialog_success);
    }


    public static void showNormal(String text) {
        Handler mainHandler = new Handler(App.context().getMainLooper());
        final String finalText = text;
        Runnable myRunnable = new Runnable() {
            @Override public void run() {
                Toast.makeText(App.context(), finalText, Toast.LENGTH_SHORT).show();
            }
        };
        mainHandler.post(myRunnable);

    }

    public static void showNormal(int rstr) {
        showNormal(App.str(rstr));
    }

    /**
     * Shows the generic success message as a toast.
     */
    public static void showGenericSuccess() {
        showNormal(R.string.dialog_success);
    }

    public static void showToastInCenter(int rstr) {
        Toast toast = Toast.makeText(App.context(), rstr, Toast.LENGTH_SHORT);

        int height=App.resources().getDisplayMetrics().heightPixels;
        toast.setGravity (Gravity.TOP, 0, height/2);
        toast.show();
    }


}
