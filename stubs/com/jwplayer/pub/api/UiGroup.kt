// Stand-in for JW Player's UiGroup (the JW Player SDK is not served by any registry): the groups of
// the player's own controls.
package com.jwplayer.pub.api

enum class UiGroup { CONTROLBAR }
