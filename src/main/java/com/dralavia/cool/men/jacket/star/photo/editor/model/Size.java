/*
 * Holds a mutable integer width and height in public fields.
 */
package com.dralavia.cool.men.jacket.star.photo.editor.model;

public class Size {
    public int width, height;
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
