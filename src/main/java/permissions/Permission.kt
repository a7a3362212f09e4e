package permissions

/** The run-time permissions, as the permission screens name them. */
typealias Permission = com.ixtenix.felis.permissions.Permission
