/*
 * Opens a screen that shows the product list for a given location type. launch passes the type as
 * an Intent extra, and onCreate reads it back and hands it to the ShopListView inflated from the
 * layout.
 */
package com.ralvifen.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xq.tele.R;

import androidx.appcompat.app.AppCompatActivity;

/**
 *  入口
 */
public class CpsActivity extends AppCompatActivity {

    /**
     * The extra key "locatType" must match the key that onCreate reads exactly, or the screen
     * falls back to type 1.
     */
    public static void launch(Activity activity, int locatType) {
        Intent intent = new Intent(activity, CpsActivity.class);
        intent.putExtra("locatType", locatType);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cps_activity_shoplist);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If the extra is absent, this defaults to 1. That is the same default ShopListView uses
        // for its locateType attribute.
        int locatType = getIntent().getIntExtra("locatType", 1);
        ShopListView shopListView = findViewById(R.id.shop_list);
        shopListView.setLocateType(locatType);
    }
}
