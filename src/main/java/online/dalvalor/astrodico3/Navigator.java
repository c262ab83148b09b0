package online.dalvalor.astrodico3;

/**
 * Navigation between the screens.
 */
public final class Navigator {

    /** A screen was closed: the state that it may have changed is read again. */
    public static void close() {
        DicoApplication.refreshState();
    }
}
