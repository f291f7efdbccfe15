/*
 * Supplies a fixed row for the conversation message list: it inflates one layout into the parent
 * view and binds no data, so the row looks the same whatever the adapter state.
 */
package com.dorsalio.conversation.view;

import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.controller.conversation.list.ConversationMessageListController;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;

public class ConversationMessageListHeaderHolder extends DbCursorRecyclerAdapter.GenericBindingHolder {
    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
    private ConversationMessageListController controller;

    public ConversationMessageListHeaderHolder(ViewGroup parent, ConversationMessageListController controller) {
        super(inflate(parent, R.layout.listfooter_conversation_message_list), false);
    }


    /**
     * Left empty because nothing in the inflated layout depends on the cursor or the adapter
     * state.
     */
    @Override
    protected void update(DbCursorRecyclerAdapter.State state) {
    }
}
