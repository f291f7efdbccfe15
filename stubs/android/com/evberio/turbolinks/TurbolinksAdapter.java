// Stand-in for the turbolinks-android library (com.evberio.turbolinks fork): the callbacks a session reports a visit through.
package com.evberio.turbolinks;

public interface TurbolinksAdapter {
    void onReceivedError(int errorCode);

    void requestFailedWithStatusCode(int statusCode);

    void visitProposedToLocationWithAction(String location, String action);
}
