// Stand-in for an R8-merged internal of AndroidX Paging (a page event for the producer).
package f3;

public final class l0_2 {
    public final Object value;

    public l0_2(Object value) {
        this.value = value;
    }
}
