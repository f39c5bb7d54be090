/*
 * Holds one line segment's two integer endpoints, (x1, y1) and (x2, y2), in public mutable fields.
 */
package com.telmetra.ceficankara.model.shortestpath;

public class DirectionLine {

    public int x1, y1, x2, y2;

    public DirectionLine(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
