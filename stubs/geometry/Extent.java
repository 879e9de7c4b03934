// Stand-in for a Kotlin pair of two values (first, second).
package geometry;

public class Extent {
    public final int first;
    public final int second;

    public Extent(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
