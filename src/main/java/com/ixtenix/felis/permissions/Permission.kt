package com.ixtenix.felis.permissions

/** The permissions that the app asks for at run time, with the system's name of each. */
enum class Permission(val systemName: String) {
    NOTIFICATIONS("android.permission.POST_NOTIFICATIONS"),
    MICROPHONE("android.permission.RECORD_AUDIO"),
    CAMERA("android.permission.CAMERA"),
    ;

    companion object {
        /** The permission of a system name. */
        fun parse(systemName: String): Permission = entries.first { it.systemName == systemName }
    }
}
