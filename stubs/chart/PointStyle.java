// Stand-in for the chart library's point style: the marker drawn at each point of a line
// (x a cross, y a circle, z a triangle).
package chart;

public enum PointStyle {
    x, y, z
}
