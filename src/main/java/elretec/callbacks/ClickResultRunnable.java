/*
 * Defers a click outcome to the wrapped presenter: kind 0 reports success through onClickSuccess,
 * and any other kind, such as the 1 used by ClickConsumer, reports failure through onClickFailure.
 */
package elretec.callbacks;

public final class ClickResultRunnable implements Runnable {
    public final int kind;

    public final PresenterWrapper wrapper;

    public ClickResultRunnable(PresenterWrapper presenterWrapper, int i) {
        this.kind = i;
        this.wrapper = presenterWrapper;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.wrapper.presenter.onClickSuccess();
                return;
            default:
                this.wrapper.presenter.onClickFailure();
                return;
        }
    }
}
