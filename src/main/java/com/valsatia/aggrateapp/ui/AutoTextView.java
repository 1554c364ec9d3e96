/*
 * Switches single-line text with a 3D flip: the old line turns out and the new one turns in around
 * the X axis while sliding vertically. init registers the view as its own ViewFactory and builds
 * four Rotate3dAnimation objects once. next and previous only swap which pair the TextSwitcher
 * uses, so one of them is called before the text changes to pick the direction. Each animation
 * takes its pivot from the switcher's own size.
 */
package com.valsatia.aggrateapp.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory{

    private float mHeight;
    private Context mContext;
    private Rotate3dAnimation mInUp, mOutUp, mInDown, mOutDown; // 动画Animation

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AutoTextView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Sets the factory first so the switcher can build its text views. The upward pair is the
     * starting direction.
     */
    private void init() {
        setFactory(this);
        mInUp = createAnim(-90, 0, true, true);
        mOutUp = createAnim(0, 90, false, true);
        mInDown = createAnim(90, 0, true, false);
        mOutDown = createAnim(0, -90, false, false);
        setInAnimation(mInUp);
        setOutAnimation(mOutUp);
    }

    // 3D动画效果
    private Rotate3dAnimation createAnim(float start, float end, boolean turnIn, boolean turnUp) {
        // fillAfter is false, so a finished view drops the transform. AccelerateInterpolator makes
        // the turn speed up toward its end.
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, turnIn, turnUp);
        rotation.setDuration(300);          // 0.3秒翻转
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    /**
     * Reference checks skip re-setting an animation that is already in place. The choice takes
     * effect on the next text change.
     */
    public void previous() {
        if (getInAnimation() != mInDown)
            setInAnimation(mInDown);
        if (getOutAnimation() != mOutDown)
            setOutAnimation(mOutDown);
    }

    public void next() {
        if(getInAnimation() != mInUp)
            setInAnimation(mInUp);
        if (getOutAnimation() != mOutUp)
            setOutAnimation(mOutUp);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.LEFT);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setSingleLine(true);
        return tv;
    }

    class Rotate3dAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private final boolean mTurnUp;
        private final boolean mTurnIn;
        private float mCenterX;
        private float mCenterY;
        private Camera mCamera;

        /**
         * Rotates around the X axis from fromDegrees to toDegrees while sliding
         * vertically by half the view height.
         *
         * @param fromDegrees the start angle of the 3D rotation
         * @param toDegrees   the end angle of the 3D rotation
         * @param turnIn      true if the text slides in, false if it slides out
         * @param turnUp      true to move upwards, false to move downwards
         */
        public Rotate3dAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean turnUp) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mTurnIn = turnIn;
            mTurnUp = turnUp;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            mCenterY = getHeight() / 2;
            mCenterX = getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = mFromDegrees;
            final float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;

            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;
            int dir = mTurnUp ? 1 : -1;

            final Matrix matrix = t.getMatrix();

            camera.save();
            if (mTurnIn) {
                camera.translate(0, dir * mCenterY * (interpolatedTime - 1), 0);
            } else {
                camera.translate(0, dir * mCenterY * (interpolatedTime), 0);
            }
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
