// Stand-in for an R8-merged internal of OkHttp (a cache editor or exchange): k marks that it
// failed with an I/O error.
package Tq;

public final class n_2 {
    public boolean k;
}
