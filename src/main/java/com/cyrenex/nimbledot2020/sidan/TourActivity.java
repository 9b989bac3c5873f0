/*
 * Shows one full-screen tour image, chosen by an integer type passed in the launching intent,
 * under a toolbar whose navigation button closes the screen. Callers build the intent with
 * makeIntent, which stores the type under the "type" extra that onCreate reads back to pick the
 * drawable.
 */
package com.cyrenex.nimbledot2020.sidan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyrenex.nimbledot2020.R;

public class TourActivity extends AppCompatActivity {

    /**
     * The three type codes that makeIntent accepts; in onCreate, each one selects a single
     * drawable for the tour image.
     */
    public static final int TYPE_GAME_LEVEL = 1;
    public static final int TYPE_AD_IMAGE = 2;
    public static final int TYPE_WHOLE_PAGE = 3;

    public static Intent makeIntent(Context context, int type) {
        return new Intent(context, TourActivity.class).putExtra("type", type);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView tourImage = findViewById(R.id.tour_image);
        // A missing extra reads as 0. Any value other than 1, 2 or 3 matches no case, so the image
        // view keeps whatever the layout gives it.
        switch (getIntent().getIntExtra("type", 0)) {
            case TYPE_GAME_LEVEL: {
                tourImage.setImageResource(R.drawable.game_level_tour);
                break;
            }
            case TYPE_AD_IMAGE: {
                tourImage.setImageResource(R.drawable.ad_image_tour);
                break;
            }
            case TYPE_WHOLE_PAGE: {
                tourImage.setImageResource(R.drawable.whole_page_tour);
                break;
            }
        }
    }
}
