// Stand-in for an R8-merged internal of Compose foundation (an interaction that starts: a press,
// a focus or a hover, which DispatchingCollector's kind 5 adds to the list).
package E;

public final class a_2 implements e_2 {
}
