/*
 * Mutable integer coordinate triple with public x, y and z fields.
 */
package com.telmetra.ceficankara.model.shortestpath;

public class NodePoint {

    public int x, y , z ;

    public NodePoint(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;

    }
}
