package com.ixtenix.funnetworks.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Shows HTML5 video full screen inside the owning web view and switches the activity window
 * between landscape full screen and portrait.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private VideoEnabledWebView webView;

    private ImageView closeWebViewHtmlImage;

    private boolean isVideoFullscreen; // Indicates if the video is being displayed using a custom view (typically full-screen)
    private FrameLayout videoViewContainer;
    private CustomViewCallback videoViewCallback;

    private Activity activity;

    /**
     * Builds a video enabled WebChromeClient.
     * @param webView The owner VideoEnabledWebView.
     * @param activity Current activity whose window and orientation are changed for full screen
     * @param closeWebViewHtmlImage Close button hidden while the video is full screen
     */
    VideoEnabledWebChromeClient(VideoEnabledWebView webView, Activity activity, ImageView closeWebViewHtmlImage){
        this.webView = webView;
        this.isVideoFullscreen = false;
        this.activity = activity;
        this.closeWebViewHtmlImage = closeWebViewHtmlImage;
    }

    /**
     * FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON are added for full screen and cleared otherwise.
     * The window flags, the orientation, the system UI visibility and the close button depend on the argument.
     */
    private void toggledFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        if (fullscreen) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }

        if (fullscreen) {
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        activity.getWindow().setAttributes(layoutParams);

        if (fullscreen) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            // The orientation is set both in the window attributes and through the activity
            // request.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        if(fullscreen){
            closeWebViewHtmlImage.setVisibility(View.INVISIBLE);
        } else {
            closeWebViewHtmlImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Indicates if the video is being displayed using a custom view (typically full-screen)
     * @return true it the video is being displayed using a custom view (typically full-screen)
     */
    boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    /**
     * To be called on {@link android.app.Activity#onBackPressed()} from the {@link android.app.Activity} holding the WebView.
     * @return True if the event was handled by the client,<br>
     * False if the event was not handled by the client, in which case you should call your super's implementation.
     */
    boolean onBackPressed(){
        // Leaving full screen takes priority over web history, so Back first restores portrait
        // before it navigates back.
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        else if(webView.canGoBack()){
            webView.goBack();
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Because it returns false, a playback error also ends in onCompletion, which restores the
        // portrait window.
        return false; //this means onCompletion will be called...
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onHideCustomView() {
        // The guard makes repeated calls no-ops, because all video state is cleared below.
        if (isVideoFullscreen) {

            webView.removeView(videoViewContainer);

            // Chromium callbacks are not notified
            if (videoViewCallback != null && !videoViewCallback.getClass().getName().contains(".chromium.")) {
                videoViewCallback.onCustomViewHidden();
            }

            isVideoFullscreen = false;
            videoViewCallback = null;
            videoViewContainer = null;

            toggledFullscreen(false);
        }

    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored, because full screen always uses sensor landscape.
        onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        // Only FrameLayout custom views are handled. Any other view is neither shown nor reported
        // through the callback.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();

            // Save video related variables
            this.isVideoFullscreen = true;
            this.videoViewContainer = frameLayout;
            this.videoViewCallback = callback;

            // Attach the custom view to the webView
            webView.addView(frameLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            webView.setVisibility(View.VISIBLE);

            // A VideoView reports its end natively. Otherwise the page is asked to report it
            // through JavaScript.
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView) focusedChild;

                // Hook it's completion and error events
                videoView.setOnCompletionListener(VideoEnabledWebChromeClient.this);
                videoView.setOnErrorListener(VideoEnabledWebChromeClient.this);

            } else {
                // Notify the web view when the HTML5 video ends
                if (webView != null && webView.getSettings().getJavaScriptEnabled() && focusedChild instanceof SurfaceView) {
                    // The script remembers the last video element, so the ended listener is added
                    // only once per element. It calls notifyVideoEnd on the object exposed to the
                    // page as _VideoEnabledWebView.
                    String js = "javascript:" +
                            "var _ytrp_html5_video_last;" +
                            "var _ytrp_html5_video = document.getElementsByTagName('video')[0];" +
                            "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {" +
                            "_ytrp_html5_video_last = _ytrp_html5_video;" +
                            "function _ytrp_html5_video_ended() {" +
                            "_VideoEnabledWebView.notifyVideoEnd();" +
                            "}" +
                            "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);" +
                            "}";

                    webView.loadUrl(js);
                }
            }

            toggledFullscreen(true);
        }
    }
}
