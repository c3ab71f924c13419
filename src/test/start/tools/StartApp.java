/*
 * A single Robolectric test that works as a launcher. It picks an activity, carries it through the
 * full lifecycle and lets the main looper run queued work for about three seconds. It then reports
 * the visible texts and the activities the app asked to start, and writes a PNG of the activity
 * window with any showing dialog drawn over it. Native graphics mode makes drawing on a Canvas
 * fill the bitmap with real pixels. The qualifiers fix the locale and a 360x640dp xhdpi screen.
 */
package tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as Android would: the manifest's Application, then its launcher activity
 * (or the activity named by -Dactivity=CLASS), with the stand-in server answering the backend
 * hosts. Prints the screen's visible texts and writes the
 * screen to target/screens/NAME.png. Left out of the default test run.
 * A TabActivity's tabs show their activities (see RealTabHost).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi", shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        // Comes first, so the server is running before any lifecycle method of the activity does.
        standin.StandInServer.start();
        // Must precede buildActivity, because a TabActivity starts its tab activities during
        // setup().
        RealTabHost.allowChildActivities();
        Application app = RuntimeEnvironment.getApplication();
        // An empty value means no -Dactivity was given.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // getLaunchIntentForPackage returns null when the manifest has no launcher activity,
            // and the next line then throws NullPointerException.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            name = intent.getComponent().getClassName();
        } else {
            // name must be the fully qualified class name, because Class.forName below loads it
            // exactly as given.
            intent = new Intent().setClassName(app, name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() carries the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // answers from the stand-in server arrive on other threads
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            // Each pass gives other threads 100 ms and then runs what they posted to the main
            // looper, 30 × 100 ms = 3 s in all; work posted after that is not seen.
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        // Only the most recently created dialog is checked, and it is used only while still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }

        // Marks an activity that called finish() during startup.
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
        for (View root : roots) {
            printTexts(root);
        }
        // Each call removes one intent the app passed to startActivity and returns null once none
        // are left.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null) {
            System.out.println("started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next));
            next = shadowOf(app).getNextStartedActivity();
        }

        View decor = roots.get(0);
        // The size comes from the qualifiers: at xhdpi's factor of 2, 360dp × 2 = 720 px wide and
        // 640dp × 2 = 1280 px high.
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Each root is measured and laid out at full-screen size and drawn in order on one canvas,
        // so the dialog's window lands over the activity.
        for (View root : roots) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            root.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Uses the simple class name, so a.b.MainActivity gives MainActivity.png and overwrites
        // the file from an earlier run; a name with no dot is used whole.
        File png = new File(dir, name.substring(name.lastIndexOf('.') + 1) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped.
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first in child order, which roughly follows layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
