/*
 * Menu screen with a back button that finishes it, and four handlers that each start one screen.
 * onFirstDay opens FirstDayActivity and onOtherDay opens OtherDaysActivity. onOldRecord and
 * onRecord both open TaskRecordActivity through its open factory. Each handler is public, returns
 * void and takes a View, the shape Android requires for android:onClick handlers named in a
 * layout.
 */
package com.cyrenex.nimbledot2020.sidan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.task.activity.TaskRecordActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class SiDanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sidan);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onFirstDay(View view) {
        Intent intent = new Intent(this, FirstDayActivity.class);
        startActivity(intent);
    }

    public void onOldRecord(View view) {
        // Passes true here, while onRecord passes false to the same factory.
        Intent intent = TaskRecordActivity.open(this, true);
        startActivity(intent);
    }

    public void onOtherDay(View view) {
        Intent intent = new Intent(this, OtherDaysActivity.class);
        startActivity(intent);
    }

    public void onRecord(View view) {
        Intent intent = TaskRecordActivity.open(this, false);
        startActivity(intent);
    }
}
