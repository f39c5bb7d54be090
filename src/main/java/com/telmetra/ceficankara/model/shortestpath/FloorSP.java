/*
 * Builds one floor's part of a path from a JSON object: the floor number, a validity flag and,
 * only when valid, optional points and line segments, each guarded by its own boolean flag key.
 * The constructor reads keys in a fixed order and stops at the first missing or mistyped key. It
 * prints the stack trace instead of throwing, so the caller still gets an object, partly filled,
 * with later fields left at their defaults. ShortestPath collects these objects in a list.
 */
package com.telmetra.ceficankara.model.shortestpath;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorSP {


    public int floor_no;
    /**
     * Boxed flag; stays null when the no or is_valid key could not be read.
     */
    public Boolean isValid;
    /**
     * Each point is set only when its matching has flag is true; otherwise it stays null.
     */
    public DirectionPoint startPoint, endPoint, escalatorStartPoint, escalatorEndPoint, escalatorJustPoint;
    /**
     * These stay null when isValid is false, because none of their keys is read in that case.
     */
    public Boolean hasStartPoint, hasEndPoint, hasLines, hasStartEscalator, hasEndEscalator, hasJustEscalator;
    /**
     * Starts empty and gains entries only when has_lines is true, in the same order as the JSON
     * array.
     */
    public ArrayList<DirectionLine> linesArray = new ArrayList<DirectionLine>();

    /**
     * Leaves every field at its default: numbers zero, flags and points null, linesArray empty.
     */
    public FloorSP() {

    }

    public FloorSP(JSONObject obj) {
        try {
            this.floor_no = obj.getInt(JSONConstants.NO);
            this.isValid = obj.getBoolean(JSONConstants.IS_VALID);
            // Everything below is read only for valid floors; an invalid floor carries just its
            // number and flag.
            if(this.isValid) {
                this.hasJustEscalator = obj.getBoolean(JSONConstants.HAS_JUST_ESCALATOR);
                if(this.hasJustEscalator) {
                    JSONObject just_escalator_point = obj.getJSONObject(JSONConstants.ESCALATOR_JUST_POINT);
                    this.escalatorJustPoint = new DirectionPoint(just_escalator_point.getInt(JSONConstants.X), just_escalator_point.getInt(JSONConstants.Y));
                }
                this.hasStartPoint = obj.getBoolean(JSONConstants.HAS_START_POINT);
                if(this.hasStartPoint) {
                    JSONObject start_point = obj.getJSONObject(JSONConstants.START_POINT);
                    this.startPoint = new DirectionPoint(start_point.getInt(JSONConstants.X), start_point.getInt(JSONConstants.Y));
                }
                this.hasEndPoint = obj.getBoolean(JSONConstants.HAS_END_POINT);
                if(this.hasEndPoint) {
                    JSONObject end_point = obj.getJSONObject(JSONConstants.END_POINT);
                    this.endPoint = new DirectionPoint(end_point.getInt(JSONConstants.X), end_point.getInt(JSONConstants.Y));
                }
                this.hasStartEscalator = obj.getBoolean(JSONConstants.HAS_START_ESCALATOR);
                if(this.hasStartEscalator) {
                    JSONObject escalator_start_point = obj.getJSONObject(JSONConstants.ESCALATOR_START_POINT);
                    this.escalatorStartPoint = new DirectionPoint(escalator_start_point.getInt(JSONConstants.X), escalator_start_point.getInt(JSONConstants.Y));
                }
                this.hasEndEscalator = obj.getBoolean(JSONConstants.HAS_END_ESCALATOR);
                if(this.hasEndEscalator) {
                    JSONObject escalator_end_point = obj.getJSONObject(JSONConstants.ESCALATOR_END_POINT);
                    this.escalatorEndPoint = new DirectionPoint(escalator_end_point.getInt(JSONConstants.X), escalator_end_point.getInt(JSONConstants.Y));
                }
                this.hasLines = obj.getBoolean(JSONConstants.HAS_LINES);
                if(this.hasLines){
                    JSONArray lines = obj.getJSONArray(JSONConstants.LINES);
                    // Each element must hold x1, y1, x2 and y2; for example
                    // {"x1":0,"y1":0,"x2":5,"y2":3} adds DirectionLine(0, 0, 5, 3), and a bad
                    // element stops the loop with earlier lines kept.
                    for (int i = 0; i < lines.length(); i++) {
                        JSONObject line = lines.getJSONObject(i);
                        this.linesArray.add(new DirectionLine(line.getInt(JSONConstants.X1), line.getInt(JSONConstants.Y1), line.getInt(JSONConstants.X2), line.getInt(JSONConstants.Y2)));
                    }
                }
            }

        } catch (JSONException e) {
            // Because the exception is swallowed here, the constructor always returns, and fields
            // read before the failing key keep their values.
            e.printStackTrace();
        }
    }

    /**
     * Key names expected in the JSON; X and Y are shared by every nested point object.
     */
    private class JSONConstants {
        public static final String NO = "no";
        public static final String IS_VALID = "is_valid";
        public static final String HAS_START_POINT = "has_start_point";
        public static final String HAS_END_POINT = "has_end_point";
        public static final String HAS_START_ESCALATOR = "has_start_escalator";
        public static final String HAS_END_ESCALATOR = "has_end_escalator";
        public static final String HAS_LINES = "has_lines";
        public static final String HAS_JUST_ESCALATOR = "has_just_escalator";
        public static final String LINES = "lines";
        public static final String START_POINT = "start_point";
        public static final String END_POINT = "end_point";
        public static final String ESCALATOR_START_POINT = "escalator_start_point";
        public static final String ESCALATOR_END_POINT = "escalator_end_point";
        public static final String ESCALATOR_JUST_POINT = "escalator_just_point";

        public static final String X = "x";
        public static final String Y = "y";
        public static final String X1 = "x1";
        public static final String Y1 = "y1";
        public static final String X2 = "x2";
        public static final String Y2 = "y2";
    }
}
