/*
 * Holds a list of sessions, created empty, and release looks at its last entry.
 */
package app.ids;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

final class SessionTracker {

    private final ArrayList sessions;

    public SessionTracker() {
        this.sessions = new ArrayList();
    }

    public final void release() {
        // getLastIndex gives -1 for an empty list, so the branch runs only when a session is held.
        int fromIndex = CollectionsKt.getLastIndex(this.sessions);
        if (-1 < fromIndex) {
            java.util.Objects.requireNonNull(this.sessions.get(fromIndex));
            throw null;
        }
    }

}
