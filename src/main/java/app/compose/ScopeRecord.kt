package app.compose

import app.collection.ObjectIntTable

/** A recompose scope: the token of its current pass and the states it read, with their tokens. */
class ScopeRecord(
    var currentToken: Int = 0,
    var trackedInstances: ObjectIntTable? = null,
    var trackedDependencies: MutableMap<Any?, Any?>? = null,
)
