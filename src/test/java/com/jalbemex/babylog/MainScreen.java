package com.jalbemex.babylog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app as the launcher would (not a test of a job): builds ActivityMain at phone size, prints what the
 * screen shows and writes a screenshot to target/screens/main.png. Run: mvn -q test -Dtest=MainScreen
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreen {
    @Test
    public void show() throws Exception {
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ActivityMain a = c.get();
        Toolbar bar = a.findViewById(R.id.toolbar);
        System.out.println("title:    " + bar.getTitle());
        System.out.println("subtitle: " + bar.getSubtitle());
        System.out.println("day:      " + ((TextView) a.findViewById(R.id.dayTitle)).getText());
        View root = a.getWindow().getDecorView();
        // Only the day page the pager shows; its neighbours are built too but off screen.
        DayDetailFragment page = (DayDetailFragment) a.pagerAdapter.getItem(a.mPager.getCurrentItem());
        ListView list = page.getView().findViewById(R.id.listTasks);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("row:      " + ScreenUtil.texts(list.getChildAt(i)));
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
