/*
 * Concrete share fragment: on submit with at least one selected channel, it takes the post id from
 * the host ScreenShare, tracks a SendShare event and starts DialogProgressShare for a
 * REQUEST_SHARE result. An empty selection does nothing.
 */
package com.dorsalio.view.share;

import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;

import java.util.Collection;

public class FragmentShare extends AbstractFragmentShare {

    @Override
    protected void onSubmit() {
        Collection<String> channelParams = getChannelParams();
        if (channelParams.size() > 0) {
            // The cast requires the fragment to be hosted by ScreenShare.
            Long postId = ((ScreenShare) getActivity()).getExtraPostId();
            trackEvent(postId, channelParams);
            startActivityForResult(DialogProgressShare.intent(postId, channelParams), REQUEST_SHARE);
        }
    }
    
    @Override
    protected TrackingSpec getTrackingSpec() {
        return new TrackingSpec(false, new Event("DisplayShare"));
    }
    
    private void trackEvent(Long postId, Collection<String> channelParams) {
        Event event = new Event("SendShare")
            .withParam("PostId", postId)
            .withShareChannelParams(channelParams);
        this.tracker.track(event);
    }
}
