package device

/** Which pushes remote config blocks: none, the app's local ones, the backend's, or all. */
enum class ObstructionMode { None, Local, Backend, All }
