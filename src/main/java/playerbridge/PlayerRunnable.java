/*
 * Runs one lifecycle call on the holder's WebView when executed, chosen by action: 0 resumes it, 1
 * destroys it, and any other value pauses it.
 */
package playerbridge;

public final class PlayerRunnable implements Runnable {
    public final WebViewHolder target;
    public final int action;

    public PlayerRunnable(WebViewHolder webViewHolder, int action) {
        this.action = action;
        this.target = webViewHolder;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.target.webView.onResume();
                return;
            case 1:
                this.target.webView.destroy();
                return;
            // Negative or unexpected action values also land here and pause the view.
            default:
                this.target.webView.onPause();
                return;
        }
    }
}
