/*
 * Holds the user a view controller shows, and subclasses may swap it through the final setUser.
 */
package com.dorsalio.user.controller;

import com.dorsalio.user.view.DtoUser;

public class AbstractUserViewController {

    private DtoUser user;

    public AbstractUserViewController(DtoUser user) {
        this.user = user;
    }

    public DtoUser getUser() {
        return this.user;
    }

    protected final void setUser(DtoUser user) {
        this.user = user;
    }
}
