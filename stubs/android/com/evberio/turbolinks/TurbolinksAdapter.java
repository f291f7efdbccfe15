// Stand-in for the turbolinks-android library (com.evberio.turbolinks fork): the callbacks a session reports a visit through.
package com.evberio.turbolinks;

public interface TurbolinksAdapter {
    void onPageFinished();

    void onReceivedError(int errorCode);

    void pageInvalidated();

    void requestFailedWithStatusCode(int statusCode);

    void visitCompleted();

    void visitProposedToLocationWithAction(String location, String action);
}
