package com.dorsalio;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code. Robolectric's ShadowTabHost keeps the tabs in a
 * list of its own and adds their indicators to the host itself, so no tab reaches the TabWidget
 * and no tab content is shown. robolectric.properties names both for every test.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
