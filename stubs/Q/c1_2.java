// Stand-in for an R8-merged internal of Compose runtime (the recomposer's states).
package Q;

public enum c1_2 {
    ShutDown,
    ShuttingDown,
    Inactive,
    InactivePendingWork,
    Idle,
    PendingWork
}
