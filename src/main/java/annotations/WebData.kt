package annotations

/**
 * Marks an engine-binding overload that the engine's web build calls, with numeric ids in place
 * of the store's names.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class WebData
