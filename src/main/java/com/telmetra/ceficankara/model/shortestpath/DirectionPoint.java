/*
 * Mutable pair of integer x and y coordinates for a point.
 */
package com.telmetra.ceficankara.model.shortestpath;

public class DirectionPoint {

    public int x, y;

    public DirectionPoint(int x, int y) {
        this.y = y;
        this.x = x;
    }
}
