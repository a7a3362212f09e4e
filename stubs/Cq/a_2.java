// Stand-in for an R8-merged internal of kotlinx.serialization (a serializer whose descriptor has
// no elements); LambdaDispatcher's kind 2 only casts to it.
package Cq;

public final class a_2 {
}
