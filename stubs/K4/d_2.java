// Stand-in for the chart library's per-series renderer: line colour t and point style u.
package K4;

public class d_2 {
    public int t = 0xFF0000FF;
    public a_2 u = a_2.x;
}
