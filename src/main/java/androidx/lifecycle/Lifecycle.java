/*
 * Models a component's lifecycle as ordered states and the events that move between them, with
 * abstract hooks for reading the current state and registering observers. Event.upFrom and
 * Event.downFrom pick the event one step above or below a state, and getTargetState gives the
 * state that event leads to, so chaining them walks the ladder one rung at a time.
 */
package androidx.lifecycle;

import java.util.concurrent.atomic.AtomicReference;

public abstract class Lifecycle {
    AtomicReference mInternalScopeRef = new AtomicReference();

    public enum Event {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,
        ON_ANY;

        /**
         * Example: RESUMED gives ON_PAUSE, whose target state is STARTED. DESTROYED and
         * INITIALIZED have no lower step, so they return null.
         */
        public static Event downFrom(State state) {
            switch (state) {
                case CREATED:
                    return ON_DESTROY;
                case STARTED:
                    return ON_STOP;
                case RESUMED:
                    return ON_PAUSE;
                default:
                    return null;
            }
        }

        /**
         * INITIALIZED gives ON_CREATE; RESUMED and DESTROYED have no higher step and return null.
         */
        public static Event upFrom(State state) {
            switch (state) {
                case CREATED:
                    return ON_START;
                case STARTED:
                    return ON_RESUME;
                case INITIALIZED:
                    return ON_CREATE;
                default:
                    return null;
            }
        }

        public State getTargetState() {
            switch (this) {
                case ON_CREATE:
                case ON_STOP:
                    return State.CREATED;
                case ON_START:
                case ON_PAUSE:
                    return State.STARTED;
                case ON_RESUME:
                    return State.RESUMED;
                case ON_DESTROY:
                    return State.DESTROYED;
                // Only ON_ANY reaches this branch.
                default:
                    throw new IllegalArgumentException(this + " has no target state");
            }
        }
    }

    /**
     * Declaration order matters: isAtLeast compares ordinals, so DESTROYED ranks lowest and
     * RESUMED highest.
     */
    public enum State {
        DESTROYED,
        INITIALIZED,
        CREATED,
        STARTED,
        RESUMED;

        /**
         * For example, RESUMED.isAtLeast(STARTED) is true and CREATED.isAtLeast(STARTED) is false.
         */
        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    public abstract State getCurrentState();

    public abstract void addObserver(LifecycleObserver observer);

    public abstract void removeObserver(LifecycleObserver observer);
}
