package com.ixtenix.inventory.bridge;

/** Pauses the game engine while a full-page ad shows and resumes it afterwards. */
public interface GameEngineLifecycleController {
    void pauseGameEngine();

    void resumeGameEngine();
}
