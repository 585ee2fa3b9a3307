/*
 * Builds a static int table indexed by RemoveTimerAvatar.Type ordinal, giving SOS the value 1 and
 * SHARE_POSTION_LINK the value 2; any other constant keeps the default 0.
 */
package com.app.wayo.activities;

import com.app.wayo.listeners.RemoveTimerAvatar;

// Maps RemoveTimerAvatar.Type ordinals to switch case labels
class HomeActivity$42 {
    static final int[] $SwitchMap$com$app$wayo$listeners$RemoveTimerAvatar$Type = new int[RemoveTimerAvatar.Type.values().length];

    static {
        // Each slot is filled in its own try block, so a NoSuchFieldError for one constant leaves
        // that slot 0 without stopping the other.
        try {
            $SwitchMap$com$app$wayo$listeners$RemoveTimerAvatar$Type[RemoveTimerAvatar.Type.SOS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$app$wayo$listeners$RemoveTimerAvatar$Type[RemoveTimerAvatar.Type.SHARE_POSTION_LINK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
