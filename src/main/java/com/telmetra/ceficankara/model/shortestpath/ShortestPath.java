/*
 * Holds two floor numbers set directly by callers and a list of FloorSP entries kept in addFloor
 * call order.
 */
package com.telmetra.ceficankara.model.shortestpath;

import java.util.ArrayList;

public class ShortestPath {

    public int initial_floor_number, end_floor_number;

    public ArrayList<FloorSP> floorSPArray = new ArrayList<FloorSP>();

    public void addFloor(FloorSP floorSP) {
        floorSPArray.add(floorSP);
    }
}
