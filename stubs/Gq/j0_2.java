// Stand-in for an R8-merged internal of kotlinx.serialization (a serializer whose descriptor has
// no elements); LambdaDispatcher's kind 10 only casts to it.
package Gq;

public final class j0_2 {
}
