/*
 * Holds a mutable pair of integer x and y offsets in public fields.
 */
package com.dralavia.cool.men.jacket.star.photo.editor.model;

public class Offset {
    public int x, y;
    public Offset(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
