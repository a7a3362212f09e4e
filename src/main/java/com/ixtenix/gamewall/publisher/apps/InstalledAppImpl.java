/*
 * Pairs an icon, a display name and a Callable that launches a minigame into an InstalledApp that
 * has no icon URL. create resolves the icon and name from Android resource ids, and start runs the
 * Callable.
 */
package com.ixtenix.gamewall.publisher.apps;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.ixtenix.funnetworks.util.Logger;

import java.net.URL;
import java.util.concurrent.Callable;

public class InstalledAppImpl implements InstalledApp {
    private Drawable icon;
    private String name;
    private Callable<Boolean> runMinigame;

    public InstalledAppImpl(Drawable icon, String name, Callable<Boolean> runMinigame) {
        super();
        this.icon = icon;
        this.name = name;
        this.runMinigame = runMinigame;
    }
    static public InstalledApp create(Resources r, int drawable, int string, Callable<Boolean> runMinigame) {
        return new InstalledAppImpl(r.getDrawable(drawable), r.getString(string), runMinigame);
    }
    @Override public Drawable getIcon() {
        return icon;
    }
    @Override public URL getIconURL() {
        return null;
    }
    @Override public String getName() {
        return name;
    }
    @Override public boolean start() {
        // Returns whatever the Callable returns. Any exception it throws is logged and turned into
        // false, so false can mean either a refusal or a failure.
        try {
            return runMinigame.call();

        } catch (Exception e) {
            Logger.error("Can't start minigame '"+name+"' because: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }
}
