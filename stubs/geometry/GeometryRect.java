// Stand-in for the value made from an Extent by PlatformUtils.toRect: the same two values.
package geometry;

public class GeometryRect {
    public final int first;
    public final int second;

    public GeometryRect(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
