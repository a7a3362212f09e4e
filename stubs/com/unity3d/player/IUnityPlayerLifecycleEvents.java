// Stand-in for the Unity engine's player interface (the engine is not in this repository): the
// two callbacks that UnityPlayerActivity implements.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
