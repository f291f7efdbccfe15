package com.dorsalio.util.io.http;

import android.content.Context;

import com.dorsalio.app.RichFragment;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.view.common.ProgressIndicator;
import com.dorsalio.view.common.dialog.DialogProgress;

import org.json.JSONException;

/**
 * Receives the outcome of a request, on the UI thread for asynchronous requests.
 */
public interface HttpCallback {

    /**
     * A response came back, whatever its REST codes.
     */
    void onHttpSuccess(HttpResponse response);

    /**
     * No usable response: network, HTTP status or soft login failure.
     */
    void onHttpFailure(HttpError error);

    /**
     * The usual REST handling with UI: shows progress while the request runs, passes an all-ok
     * response to onRestSuccess and alerts the user about anything else (then calls onError).
     * Every outcome ends in doFinally.
     */
    abstract class Rest implements HttpCallback {

        private final Context context;
        private final ProgressIndicator progressIndicator;
        private final DialogProgress dialogProgress;
        private boolean responded;

        public Rest(Context context, ProgressIndicator progressIndicator) {
            this(context, progressIndicator, null);
        }

        /**
         * The dialog is the progress; doFinally closes it: as completed when a response came,
         * else (failure) as a plain finish.
         */
        public Rest(DialogProgress dialogProgress) {
            this(dialogProgress, ProgressIndicator.NULL, dialogProgress);
        }

        /**
         * Uses the fragment's own progress.
         */
        public Rest(final RichFragment fragment) {
            this(fragment.getContext(), new ProgressIndicator() {
                @Override
                public void showProgress() {
                    fragment.showProgress();
                }

                @Override
                public void hideProgress() {
                    fragment.hideProgress();
                }
            }, null);
        }

        private Rest(Context context, ProgressIndicator progressIndicator, DialogProgress dialogProgress) {
            this.context = context;
            this.progressIndicator = progressIndicator;
            this.dialogProgress = dialogProgress;
        }

        protected abstract void onRestSuccess(RestResponse r) throws JSONException;

        /**
         * Called after the user was told about a failure or a REST error.
         */
        protected void onError() {
        }

        /**
         * Called last on every outcome; overrides must call super.doFinally().
         */
        protected void doFinally() {
            progressIndicator.hideProgress();
            if (dialogProgress != null) {
                if (responded) {
                    dialogProgress.finishDueToCompletion();
                } else {
                    dialogProgress.finish();
                }
            }
        }

        protected Context getContext() {
            return context;
        }

        /**
         * Called by AsyncHttpTask when the request starts.
         */
        void showProgress() {
            progressIndicator.showProgress();
        }

        @Override
        public void onHttpSuccess(HttpResponse response) {
            responded = true;
            RestResponse r = response.asRestResponse();
            try {
                if (r.isAllOk()) {
                    onRestSuccess(r);
                } else {
                    HttpUtils.alertCommonError(context, response);
                    onError();
                }
            } catch (JSONException e) {
                HttpUtils.alertJsonError(context, r, e);
                onError();
            } finally {
                doFinally();
            }
        }

        @Override
        public void onHttpFailure(HttpError error) {
            try {
                error.handleDefault(context);
                onError();
            } finally {
                doFinally();
            }
        }
    }

    /**
     * REST handling without UI, for synchronous requests run in the background: errors are only
     * logged or reported.
     */
    abstract class SyncSilentRest implements HttpCallback {

        protected abstract void onRestSuccess(RestResponse r) throws JSONException;

        @Override
        public void onHttpSuccess(HttpResponse response) {
            RestResponse r = response.asRestResponse();
            try {
                if (r.isAllOk()) {
                    onRestSuccess(r);
                } else {
                    HttpUtils.reportCodeError(response);
                }
            } catch (JSONException e) {
                HttpUtils.reportJsonError(r, e);
            }
        }

        @Override
        public void onHttpFailure(HttpError error) {
            CvLog.e(getClass(), "Failed " + error.getMessage());
        }
    }
}
