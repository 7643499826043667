/*
 * Stand-in for the PhotoView library's PhotoViewAttacher (not served by the registry): holds the
 * zoom of a PhotoView and applies it as the view's image matrix, scaled about the view's centre.
 */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.widget.ImageView;

public class PhotoViewAttacher {

    private final ImageView imageView;
    private float scale = 1f;

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        imageView.setImageMatrix(matrix);
    }
}
