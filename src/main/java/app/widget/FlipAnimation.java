/*
 * Mirrors a view about a horizontal axis through a chosen pivot: each frame applies a fixed
 * 180-degree X rotation, or none when reversed, whatever the interpolated time.
 */
package app.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    public Camera camera = new Camera();
    public final float pivotX;
    public final float pivotY;
    public boolean reversed = false;

    public FlipAnimation(float pivotX, float pivotY, boolean reversed) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.reversed = reversed;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();
        // Saving and restoring the shared Camera keeps one frame's rotation from piling onto the
        // next.
        camera.save();
        if (!reversed) {
            //翻转
            camera.rotateX(180);
        } else {
            //翻转回来
            camera.rotateX(0);
        }
        //将该变换应用到Matrix中
        camera.getMatrix(matrix);
        camera.restore();//恢復 camera 初始狀態
        //修改Matrix，将变换中心移到 (pivotX, pivotY)
        matrix.preTranslate(-pivotX, -pivotY);
        // Moving the pivot to the origin before the rotation and back after it makes the flip turn
        // around (pivotX, pivotY) rather than the view's top-left corner.
        matrix.postTranslate(pivotX, pivotY);
    }
}
