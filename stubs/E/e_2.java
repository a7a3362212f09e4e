// Stand-in for an R8-merged internal of Compose foundation (an interaction).
package E;

public interface e_2 {
}
