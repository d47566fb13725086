package com.zallebex.android.application.activity.camera;

import java.io.Serializable;

/**
 * The crop rectangle of a taken photo, in pixels: its left x, top y, width and height. Passed to
 * ShowCropperedActivity as the extra "cropperImage".
 */
public class CropperImage implements Serializable {
    private float x;
    private float y;
    private float width;
    private float height;

    public CropperImage(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
