package androidx.lifecycle;

import java.util.concurrent.atomic.AtomicReference;

public abstract class j_2 {
    AtomicReference a_5 = new AtomicReference();

    public enum b_2 {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,
        ON_ANY;

        /**
         * Gives the event that moves down out of a state: RESUMED→ON_PAUSE, STARTED→ON_STOP,
         * CREATED→ON_DESTROY. Any other state gives null.
         */
        public static b_2 a(c_2 state) {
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
         * Gives the event that moves up from a state: INITIALIZED→ON_CREATE, CREATED→ON_START,
         * STARTED→ON_RESUME. Any other state gives null.
         */
        public static b_2 g(c_2 state) {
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

        /**
         * Gives the state reached after this event. ON_ANY has no target state and throws.
         */
        public c_2 e() {
            switch (this) {
                case ON_CREATE:
                case ON_STOP:
                    return c_2.CREATED;
                case ON_START:
                case ON_PAUSE:
                    return c_2.STARTED;
                case ON_RESUME:
                    return c_2.RESUMED;
                case ON_DESTROY:
                    return c_2.DESTROYED;
                default:
                    throw new IllegalArgumentException(this + " has no target state");
            }
        }
    }

    /**
     * Declaration order sets compareTo, so DESTROYED is the lowest state and RESUMED the highest.
     */
    public enum c_2 {
        DESTROYED,
        INITIALIZED,
        CREATED,
        STARTED,
        RESUMED;

        /**
         * For example, RESUMED.a(STARTED) is true and CREATED.a(STARTED) is false.
         */
        public boolean a(c_2 state) {
            return compareTo(state) >= 0;
        }
    }

    public abstract c_2 b();

    public abstract void a(m_2 v);

    public abstract void c(m_2 v);
}
