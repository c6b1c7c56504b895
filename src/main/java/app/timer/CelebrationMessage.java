/*
 * Immutable value pairing an icon string with a message string, compared, hashed and printed by
 * those two fields.
 */
package app.timer;

import kotlin.jvm.internal.Intrinsics;

public final class CelebrationMessage {
    public final String icon;
    public final String message;

    public CelebrationMessage(String icon, String message) {
        this.icon = icon;
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof CelebrationMessage) {
            CelebrationMessage celebrationMessage = (CelebrationMessage) other;
            return Intrinsics.areEqual(this.icon, celebrationMessage.icon) &&
                    Intrinsics.areEqual(this.message, celebrationMessage.message);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computed as 31 times the icon hash plus the message hash; both fields must be non-null
        // here, while equals compares them null-tolerantly.
        return this.message.hashCode() + this.icon.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "CelebrationMessage(icon=" + this.icon + ", message=" + this.message + ")";
    }
}
