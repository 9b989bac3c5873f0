/*
 * Shared by the banner stand-ins of the ad SDKs (Google Mobile Ads, Audience Network, Mintegral):
 * a plain light-grey View, as wide as its parent allows and as high as the banner size says.
 */
package adstandin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public abstract class StandInBanner extends View {

    protected StandInBanner(Context context) {
        super(context);
    }

    /** The banner's height in dp, from the size the SDK was given. */
    protected abstract int heightDp();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(heightDp() * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
    }
}
