/*
 * Rasterises a segment with Bresenham's integer algorithm and returns its points as a flat x,y,x,y
 * list. The list is one static ArrayList that each call clears and refills, so callers must copy
 * the results before calling again. The scale factor traces the line on a coarser or finer grid
 * and maps each point back.
 */
package com.galratec.sandbox.tools;

import java.util.ArrayList;

public abstract class LinePoints {
    private static final ArrayList points = new ArrayList<>();

    public static ArrayList computeLine(int x0, int y0, int x1, int y1, float scaleCoordinates) {
        points.clear();
        int err = 0;

        float scaleBack = 1 / scaleCoordinates;
        // Example: scale 0.5 from (0,0) to (8,0) traces (0,0) to (4,0) and returns the x values 0,
        // 2, 4, 6 and 8.
        if (scaleCoordinates != 1f) {
            x0 = (int) (scaleCoordinates * x0);
            y0 = (int) (scaleCoordinates * y0);
            x1 = (int) (scaleCoordinates * x1);
            y1 = (int) (scaleCoordinates * y1);
        }
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);

        int dx2 = 2 * dx; // slope scaling factors to // avoid floating
        int dy2 = 2 * dy; // point

        int ix = x0 < x1 ? 1 : -1; // increment direction
        int iy = y0 < y1 ? 1 : -1;

        // Steps along the longer axis; err gathers twice the minor delta and moves the minor axis
        // once it passes the major delta. From (0,0) to (4,2) this yields (0,0), (1,0), (2,1),
        // (3,1), (4,2).
        if (dx >= dy) {
            while (true) {
                points.add((int) (x0 * scaleBack));
                points.add((int) (y0 * scaleBack));
                if (x0 == x1) break;
                x0 += ix;
                err += dy2;
                if (err > dx) {
                    y0 += iy;
                    err -= dx2;
                }
            }
        } else {
            while (true) {
                points.add((int) (x0 * scaleBack));
                points.add((int) (y0 * scaleBack));
                if (y0 == y1) break;
                y0 += iy;
                err += dx2;
                if (err > dy) {
                    x0 += ix;
                    err -= dy2;
                }
            }
        }

        return points;
    }
}
