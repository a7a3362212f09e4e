/*
 * Wraps one RendererController for the activity that shows it. createView returns the view that
 * the controller's show builds for that activity, and release hands off to the controller's
 * cleanup. The one listener added at construction passes back presses, pause and resume straight
 * to the controller. Each renderer makes its own screenManager.
 */
package renderer;

import android.app.Activity;
import android.view.View;

import com.ixtenix.inventory.renderer.core.RendererController;

import java.util.ArrayList;
import java.util.List;

import lifecycle.ActivityLifecycleListener;
import screens.ScreenManager;

/**
 * The renderer of a creative shown in O7InventoryRendererActivity: its view is the controller's
 * view stack, and the activity's back, pause and resume go to the controller.
 */
public class DefaultInventoryRenderer implements InventoryRenderer {
    public final List<ActivityLifecycleListener> lifecycleListeners = new ArrayList<>();
    public final ScreenManager screenManager = new ScreenManager();
    private final RendererController rendererController;

    public DefaultInventoryRenderer(final RendererController rendererController) {
        this.rendererController = rendererController;
        // Registered in the constructor, so the list holds this forwarder from the start.
        lifecycleListeners.add(new ActivityLifecycleListener() {
            @Override
            public void onBackPressed() {
                rendererController.onBackButtonPressed();
            }

            @Override
            public void onPause() {
                rendererController.onPause();
            }

            @Override
            public void onResume() {
                rendererController.onResume();
            }
        });
    }

    public View createView(Activity activity) {
        return rendererController.show(activity);
    }

    public void release() {
        rendererController.cleanup();
    }
}
