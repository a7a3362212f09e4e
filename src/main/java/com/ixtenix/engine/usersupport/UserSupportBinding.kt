package com.ixtenix.engine.usersupport

/** User support: the help screen and its pending-message flag. */
interface UserSupportBinding
