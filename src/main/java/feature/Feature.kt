package feature

/** A Felis feature (speech recognition is one), set up with its argument; its users only name it. */
interface Feature<T>
