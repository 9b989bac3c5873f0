/*
 * Each handler starts its screen with an explicit intent and leaves this one on the back stack.
 * Returning from the quiz, the tasks menu or the records therefore lands here again. The back view
 * pops this screen itself.
 */
package com.cyrenex.nimbledot2020;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyrenex.nimbledot2020.sidan.OfferRecordActivity;
import com.cyrenex.nimbledot2020.sidan.SiDanActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * Offers hub reached from the launcher's task entry once logged in: leads to the quiz, the tasks
 * menu and the offer records. The public handlers take a View so they can be bound as click
 * handlers.
 */
public class OfferActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);

        // The translucent status bar lets the layout draw beneath it, and light mode switches the
        // status icons to dark ones that suit a light background.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onQuizz(View view) {
        startActivity(new Intent(this, QuizzActivity.class));
    }

    public void onTasks(View view) {
        startActivity(new Intent(this, SiDanActivity.class));
    }

    public void onOfferRecord(View view) {
        startActivity(new Intent(this, OfferRecordActivity.class));
    }
}
