package com.dorsalio.app.build;

/**
 * The store or device family a build is made for.
 */
public enum Platform {

    GOOGLE_PLAY(true),
    AMAZON(false);

    private final boolean googleServices;

    Platform(boolean googleServices) {
        this.googleServices = googleServices;
    }

    public boolean supportsGoogleServices() {
        return googleServices;
    }
}
