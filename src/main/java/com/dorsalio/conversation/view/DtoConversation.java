/*
 * Carries a conversation's id and its other participant as a Serializable value whose identity
 * rests on the id alone.
 */
package com.dorsalio.conversation.view;

import com.dorsalio.domain.user.Author;

import java.io.Serializable;

public class DtoConversation implements Serializable {
    private long id;
    private Author participant;

    public DtoConversation(long id, Author participant) {
        this.id = id;
        this.participant = participant;
    }

    public long getId() {
        return id;
    }

    public Author getParticipant() {
        return participant;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals, so two instances with the same id but different
        // participants land together in a HashSet.
        return Long.valueOf(id).hashCode();
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        // A null argument fails instanceof, so equals(null) returns false.
        if (other instanceof DtoConversation) {
            DtoConversation that = ((DtoConversation)other);
            result = (this.id == that.id);
        }

        return result;
    }
}
