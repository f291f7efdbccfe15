/*
 * On submit, tracks the chosen share channels and stores them comma-joined on the host's post DTO.
 * The host activity must be a ScreenAlsoPost.
 */
package com.dorsalio.view.post.edit;

import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.view.share.AbstractFragmentShare;

import java.util.Collection;

public class FragmentAlsoPost extends AbstractFragmentShare {

	@Override
	protected void onSubmit() {
		trackEvent(getChannelParams());
		PostEditDto post = ((ScreenAlsoPost) getActivity()).getExtraPostEditDto();
		// Channels x and y are stored as "x,y". getChannelParams is called twice, once for
		// tracking and once here.
		post.setShareTargets(StringUtils.join(getChannelParams(), ','));
	}

	@Override
	protected TrackingSpec getTrackingSpec() {
		return new TrackingSpec(false, new Event("DisplayAlsoPost"));
	}

	private void trackEvent(Collection<String> channelParams) {
		tracker.track(new Event("SendAlsoPost").withShareChannelParams(channelParams));
	}
}
