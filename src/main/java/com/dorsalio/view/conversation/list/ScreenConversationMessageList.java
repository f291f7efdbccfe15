/*
 * Single-panel activity that shows one conversation's messages. intent() builds its launch Intent
 * carrying the conversation and an auto-retrieve flag, and newFragment() puts the same two keys
 * into a fragment's arguments. On dual-panel layouts the activity closes itself at once; otherwise
 * it installs the message-list fragment under a toolbar and titles itself from the conversation's
 * participant.
 */
package com.dorsalio.view.conversation.list;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.conversation.view.DtoConversation;
import com.dorsalio.domain.user.Author;

public class ScreenConversationMessageList extends RichActivity {

	public static final String EXTRA_CONVERSATION = "conversation";
	public static final String EXTRA_ALLOW_AUTO_RETRIEVE = "allowAutoRetrieve";

	public static Intent intent(DtoConversation conversation, boolean allowAutoRetrieve) {
		Intent intent = new Intent(App.context(), ScreenConversationMessageList.class);
		// The conversation goes in as an extra under EXTRA_CONVERSATION, the key onCreate later
		// reads back through args().
		intent.putExtra(EXTRA_CONVERSATION, conversation);
		intent.putExtra(EXTRA_ALLOW_AUTO_RETRIEVE, allowAutoRetrieve);
		return intent;
	}

	public static FragmentConversationMessageList newFragment(DtoConversation dtoConversation, boolean allowAutoRetrieve) {
		FragmentConversationMessageList fragment = new FragmentConversationMessageList();
		Bundle arguments = new Bundle();
		// putSerializable requires DtoConversation to be Serializable, and the key matches the
		// Intent extra so the fragment can read either source with one name.
		arguments.putSerializable(EXTRA_CONVERSATION, dtoConversation);
		arguments.putBoolean(EXTRA_ALLOW_AUTO_RETRIEVE, allowAutoRetrieve);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the dual_panel resource is true this screen is not used and it finishes
		// immediately, so nothing below runs and no title is set.
		if (getResources().getBoolean(R.bool.dual_panel)) {
			finish();
		}
		else {
			setFragmentWithToolbar(new FragmentConversationMessageList(), false, savedInstanceState);

			// Relies on the conversation being present under EXTRA_CONVERSATION, as intent() puts
			// it; the username supplies the title and the full name the subtitle.
			Author participant = args().getDtoConversation(EXTRA_CONVERSATION).getParticipant();
			setTitle(participant.getNonNullUsername());
			setSubtitle(participant.getFullName());
		}
	}

}
