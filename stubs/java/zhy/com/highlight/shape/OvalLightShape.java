/*
 * Stand-in for the highlight-guide library's oval highlight shape.
 */
package zhy.com.highlight.shape;

public class OvalLightShape {

    public OvalLightShape(int dx, int dy, int blurRadius) {
    }
}
