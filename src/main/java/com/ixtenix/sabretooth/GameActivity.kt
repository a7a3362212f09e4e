package com.ixtenix.sabretooth

/** This app's game activity: the Felis engine host. */
open class GameActivity : com.ixtenix.felis.MainActivity()
