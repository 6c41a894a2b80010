/*
 * Holds a mutable integer x, y point in public fields.
 */
package com.dralavia.cool.men.jacket.star.photo.editor.model;

public class Point2 {
    public int x, y;
    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
