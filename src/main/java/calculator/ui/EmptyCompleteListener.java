package calculator.ui;

/**
 * Shared no-op completion listener. The single stateless instance serves every task.
 */
public final class EmptyCompleteListener implements j5.a_2{
    public static final EmptyCompleteListener INSTANCE;

    @Override
    public final void b(j5.n task) {
        // Nothing to do once the review flow has finished.
    }

    static {
        EmptyCompleteListener listener = new EmptyCompleteListener();
        INSTANCE = listener;
    }
}
