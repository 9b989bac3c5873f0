/*
 * Callbacks for the stages of a wheel spin; rotateEnd receives the final slot and its label.
 */
package com.cyrenex.nimbledot2020.widget.luckydraw;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface RotateListener {

    void rotateBefore(ImageView goView);

    void rotateEnd(int position, String des);

    void rotating(ValueAnimator anim);

}
