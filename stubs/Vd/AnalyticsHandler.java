// Stand-in for an R8-merged internal of the analytics of a DI generation not in the tree (the
// volume tracking takes it and calls nothing on it).
package Vd;

public interface AnalyticsHandler {
}
