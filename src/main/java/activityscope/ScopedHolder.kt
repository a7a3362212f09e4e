package activityscope

/** A value that lives as long as the activity it is registered for. */
class ScopedHolder<T>(val value: T)
