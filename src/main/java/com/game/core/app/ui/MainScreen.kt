package com.game.core.app.ui

/** Marks the activity that hosts the game, the one the screen setup applies to. */
interface MainScreen
