package com.braratra.cloudtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braratra.cloudtool.bean.CaptainDevice;
import com.braratra.cloudtool.swiftp.FsService;
import com.braratra.cloudtool.testing.FakeDevice;
import com.braratra.cloudtool.ui.device.utils.EmailSend;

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
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;
import stubs.device.DeviceServer;
import stubs.device.MailServer;

/**
 * Starts the app as Android would, under Robolectric, with the stand-ins of stubs/ on this machine: the cloud at
 * server.xml's addresses, the on-board device at -Ddevice.ip (default 127.0.0.1, set on each CaptainDevice in place
 * of its fixed address) on the app's port 18888, and the mail server that EmailSend is pointed at. Then App and the
 * manifest's launcher activity; the splash delay runs and the screens it starts are followed. With -Duser and
 * -Dpassword the user agrees to the terms and logs in on the login screen; with -Ddevice (a model) the user opens
 * 队长配置, picks that model and connects. Prints each screen reached and saves a picture of the last to
 * app/target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private Activity activity;

    @Test
    public void start() throws Exception {
        CloudServer cloud = CloudServer.start(new File("../stubs/cloud/cloud.json"), 8080, 8081, 2221);
        String deviceIp = System.getProperty("device.ip", "127.0.0.1");
        for (CaptainDevice model : CaptainDevice.values()) {
            model.setIpAddress(deviceIp);
        }
        DeviceServer device = DeviceServer.start(new File("../stubs/device/device.json"), deviceIp, 18888, FsService.PORT);
        MailServer mail = MailServer.start(0, new File("target/mail"));
        mail.trustIt();
        EmailSend._HOST = "localhost";
        EmailSend._PORT = String.valueOf(mail.port());
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(intent);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            follow();
            String user = System.getProperty("user");
            if (user != null) {
                if (dialog() != null) { // the terms, on a first start
                    dialog().findViewById(R.id.tv_confirm).performClick();
                    follow();
                }
                ((EditText) activity.findViewById(R.id.edt_user_name)).setText(user);
                ((EditText) activity.findViewById(R.id.edt_password)).setText(System.getProperty("password", ""));
                ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
                activity.findViewById(R.id.login_first_login_button).performClick();
                await(() -> shadowOf(activity).peekNextStartedActivity() != null, "login");
                follow();
                RecyclerView menus = activity.findViewById(R.id.rvContent);
                await(() -> menus.getAdapter() != null && menus.getAdapter().getItemCount() > 0, "the menus");
                System.out.println("Menus: " + FakeDevice.texts(menus));
            }
            String model = System.getProperty("device");
            if (model != null) {
                tap(activity.findViewById(R.id.rvContent), activity.getString(R.string.captain_setting), R.id.llItem);
                follow();
                tap(activity.findViewById(R.id.recyclerView), model, R.id.llItem);
                activity.findViewById(R.id.btConnectting).performClick();
                await(() -> shadowOf(activity).peekNextStartedActivity() != null, "the device's login");
                follow();
                TextView core = activity.findViewById(R.id.tvCoreVersion);
                await(() -> core.getText().length() > 0, "the device's status");
                System.out.println("Device: " + FakeDevice.texts(activity.findViewById(android.R.id.content)));
            }
            picture();
        } finally {
            device.stop();
            mail.stop();
            cloud.stop();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Opens each screen the current one starts, in turn; prints the screen reached. */
    private void follow() throws ClassNotFoundException {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            open(next);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        System.out.println("Screen reached: " + activity.getClass().getSimpleName() + (dialog() != null ? " with a dialog" : ""));
    }

    /** The dialog the current screen shows, or null. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog != null && dialog.isShowing() ? dialog.getContext() : null;
        while (owner instanceof ContextWrapper && owner != activity) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == activity ? dialog : null;
    }

    /** Runs the main looper until the condition holds, 20 s at most, while the stand-ins answer. */
    private static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer: " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Taps the row of the list that shows this text, on its clickable view. */
    private static void tap(RecyclerView list, String text, int clickable) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (FakeDevice.texts(row).contains(text)) {
                row.findViewById(clickable).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private void picture() throws Exception {
        View window = (dialog() != null ? dialog().getWindow() : activity.getWindow()).getDecorView();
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
