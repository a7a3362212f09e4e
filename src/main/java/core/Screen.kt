package core

/** A Felis screen (the loading screen is one), set up with its argument; its users only name it. */
interface Screen<T>
