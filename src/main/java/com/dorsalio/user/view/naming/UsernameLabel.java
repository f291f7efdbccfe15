package com.dorsalio.user.view.naming;

/**
 * Interface for a label displaying a username of a user.
 */
public interface UsernameLabel {
    /**
     * Implementations must accept a username without text and show a fallback instead.
     */
    public void update(String username);
}
