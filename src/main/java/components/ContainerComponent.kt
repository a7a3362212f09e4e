package components

/** A component made from the app container that [container] is. */
class ContainerComponent(val container: Any)
