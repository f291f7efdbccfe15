package com.dorsalio.app.build;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of this build, read from build.properties next to this class on the class path.
 * Needs no Context, so static initializers may use INSTANCE.
 */
public final class Build {

    public static final Build INSTANCE = new Build("build.properties");

    private final Properties settings = new Properties();

    private Build(String resource) {
        try (InputStream in = Build.class.getResourceAsStream(resource)) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable build settings: " + resource, e);
        }
    }

    /** "http" or "https". */
    public String getProtocol() {
        return settings.getProperty("protocol");
    }

    /** Host (and port) of the REST server, with no scheme; also the domain of the app's cookies. */
    public String getApiDomain() {
        return settings.getProperty("api.domain");
    }

    public String getWebDomain() {
        return settings.getProperty("web.domain");
    }

    public String getMobileDomain() {
        return settings.getProperty("mobile.domain");
    }

    /** Scheme and web domain, with no trailing "/". */
    public String getWebPrefix() {
        return getProtocol() + "://" + getWebDomain();
    }

    /** The bucket that takes uploaded images; also the host images are read from. */
    public String s3BucketName() {
        return settings.getProperty("s3.bucket");
    }

    public String getAppCodeName() {
        return settings.getProperty("app.code.name");
    }

    public String getSignupTimestamp() {
        return settings.getProperty("signup.timestamp");
    }

    public Platform getPlatform() {
        return Platform.valueOf(settings.getProperty("platform"));
    }

    public boolean shouldReportErrors() {
        return Boolean.parseBoolean(settings.getProperty("report.errors"));
    }

    public boolean shouldShowTestFeatures() {
        return Boolean.parseBoolean(settings.getProperty("show.test.features"));
    }

    public boolean testingEnabled() {
        return Boolean.parseBoolean(settings.getProperty("testing.enabled"));
    }
}
