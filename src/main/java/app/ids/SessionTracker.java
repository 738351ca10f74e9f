package app.ids;

import java.util.ArrayList;

import l3.n_2;

final class SessionTracker {

    private final ArrayList sessions;

    public SessionTracker() {
        this.sessions = new ArrayList();
    }

    public final void release() {
        int fromIndex = n_2.k(this.sessions);
        // An index below zero skips the body, so release() then does nothing.
        if (-1 < fromIndex) {
            android.support.v4.media.session.b_2.a(this.sessions.get(fromIndex));
            throw null;
        }
    }

}
