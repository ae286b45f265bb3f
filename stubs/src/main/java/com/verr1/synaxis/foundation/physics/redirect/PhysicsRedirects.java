// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.redirect.PhysicsRedirects: written from control_engineering's calls.
package com.verr1.synaxis.foundation.physics.redirect;

import com.verr1.synaxis.foundation.physics.BodyId;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/** Owners that follow their bodies across splits and merges. */
public final class PhysicsRedirects {
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

    public OwnerTrackSession open(Object owner, PhysicsRedirectListener listener) {
        Session session = new Session(Objects.requireNonNull(owner), Objects.requireNonNull(listener));
        sessions.add(session);
        return session;
    }

    /** Host: the contents of one body moved to another. */
    public void redirect(BodyId from, BodyId to) {
        for (Session session : sessions) {
            session.listener.onRedirect(from, to);
        }
    }

    private final class Session implements OwnerTrackSession {
        private final Object owner;
        private final PhysicsRedirectListener listener;

        private Session(Object owner, PhysicsRedirectListener listener) {
            this.owner = owner;
            this.listener = listener;
        }

        @Override
        public Object owner() {
            return owner;
        }

        @Override
        public boolean open() {
            return sessions.contains(this);
        }

        @Override
        public void close() {
            sessions.remove(this);
        }
    }
}
