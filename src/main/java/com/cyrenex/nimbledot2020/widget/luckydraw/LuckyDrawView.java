/*
 * A frame layout that inflates layout_lucky_draw and opens a new JLuckyDrawDialog each time its
 * Lottie view is tapped. It passes on whatever ActionResolver it was built with, and onStop
 * dismisses the last dialog it opened.
 */
package com.cyrenex.nimbledot2020.widget.luckydraw;

import MainGame.ActionResolver;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.cyrenex.nimbledot2020.R;

/*
 *   自定义布局
 * */
public class LuckyDrawView extends FrameLayout {

  private LottieAnimationView mLottie;
  /**
   * Static, so every instance shares it, and each init call loads it again from the "Nimble Dot"
   * preferences.
   */
  private static Preferences prefs;
  private JLuckyDrawDialog dialog;

  public LuckyDrawView(@NonNull Context context) {
    this(context, (AttributeSet) null);
  }

  public LuckyDrawView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LuckyDrawView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.layout_lucky_draw, this);
    // Every constructor chain reaches this call with a null resolver. Dialogs opened from such a
    // view show no ad when the spin button is pressed.
    init(context, null);
  }

  public LuckyDrawView(Context context, ActionResolver resolver) {
    this(context);
    // init runs a second time here and replaces the click listener with one that captures the real
    // resolver.
    init(context, resolver);
  }

  private void init(Context context, ActionResolver resolver) {
    prefs = Gdx.app.getPreferences("Nimble Dot");
    mLottie = findViewById(R.id.mLuckyDraw);
    mLottie.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Each tap replaces the field, so onStop can reach only the most recent dialog.
            dialog = new JLuckyDrawDialog(context, resolver);
            dialog.show();
          }
        });
  }

  public void onStop() {
    if (dialog != null) dialog.dismiss();
  }
}
