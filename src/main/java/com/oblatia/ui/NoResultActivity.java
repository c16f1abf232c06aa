package com.oblatia.ui;

import android.app.Activity;
import android.os.Bundle;

import com.oblatia.numi.R;

/**
 * Says that the search found nothing.
 */
public class NoResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_result);
    }
}
