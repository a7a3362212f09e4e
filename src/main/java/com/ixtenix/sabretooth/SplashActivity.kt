package com.ixtenix.sabretooth

import android.content.Intent
import com.ixtenix.felis.publisher.core.BaseSplashActivity

/** The launcher: the splash, then the game. */
class SplashActivity : BaseSplashActivity() {
    override fun createNextIntent(): Intent = Intent(this, MainActivity::class.java)
}
