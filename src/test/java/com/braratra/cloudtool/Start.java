package com.braratra.cloudtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, under Robolectric: App, then the manifest's launcher activity; lets the
 * splash delay run, follows the screens it starts, prints the screen reached and saves a picture of it
 * to app/target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        System.out.println("Screen reached: " + activity.getClass().getSimpleName()
                + (window == activity.getWindow().getDecorView() ? "" : " with a dialog"));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
