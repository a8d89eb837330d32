package com.priritro.radio.graphics.render;

import android.content.Context;

import com.priritro.radio.licensing.EntitlementChecker;

/** Whether premium rendering (station logos on the widgets) may be used; set up by RadioApplication. */
public final class RenderCapability {
    public static volatile RenderCapability instance;
    public static Context appContext;

    public final EntitlementChecker checker;
    public final int flags;

    public RenderCapability(EntitlementChecker checker, int flags) {
        this.checker = checker;
        this.flags = flags;
    }

    public static boolean isSupported() {
        RenderCapability capability = instance;
        return capability != null && capability.checker.isPremiumCachedBlocking();
    }
}
