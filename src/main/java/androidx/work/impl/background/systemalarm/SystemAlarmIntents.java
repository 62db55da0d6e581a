/*
 * Sits in WorkManager's package only so it can reach the package-private CommandHandler; it adds
 * no behaviour of its own.
 */
package androidx.work.impl.background.systemalarm;

import android.content.Context;
import android.content.Intent;

import androidx.work.impl.model.WorkGenerationalId;

/**
 * Hands out WorkManager's own delay-met intent (package-private in CommandHandler) to alarm code
 * outside this package, so that its PendingIntents match the ones WorkManager builds.
 */
public final class SystemAlarmIntents {
    /**
     * Private constructor, since the class is used only through its static method.
     */
    private SystemAlarmIntents() {
    }

    public static Intent createDelayMetIntent(Context context, WorkGenerationalId id) {
        // Returns the intent CommandHandler builds for this generational id, unchanged.
        return CommandHandler.createDelayMetIntent(context, id);
    }
}
