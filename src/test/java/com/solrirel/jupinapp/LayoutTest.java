package com.solrirel.jupinapp;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.solrirel.zhongfubao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
    @Test
    public void startLayoutInflatesWithItsViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = View.inflate(activity, R.layout.start_layout, null);
        assertNotNull(root.findViewById(R.id.img_start));
        assertNotNull(root.findViewById(R.id.tv_version));
    }
}
