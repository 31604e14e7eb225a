/*
 * Walks through the app's screens, at most ten of them. Each pass builds the activity named by the
 * current intent and runs the main looper for three seconds. It then saves the window's decor view
 * and takes the next intent that activity started. The walk ends at the first screen that starts
 * nothing. save draws a view into a bitmap and writes it as PNG.
 */
package app.lock.lockscreen.patternlock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host, as the launcher would: resolves the manifest's launcher
 * activity, starts it, lets its delays pass and follows each activity that the app starts, saving a
 * PNG of each screen under target/screens/. Run: mvn -B test -Dtest=AppTour
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {

    @Test
    public void start() throws Exception {
        // Limiting the query to the app's own package resolves only its launcher entry;
        // found.get(0) takes the first match and throws if there is none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        Intent next = launch.setComponent(new ComponentName(found.get(0).activityInfo.packageName,
                found.get(0).activityInfo.name));
        // The system property "screens.dir" can move the output folder; mkdirs does nothing if it
        // already exists.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        // The step cap of 10 also stops screens that keep starting each other.
        for (int step = 1; next != null && step <= 10; step++) {
            // asSubclass throws ClassCastException if the started component is not an Activity,
            // such as a service intent.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Runs everything posted within three seconds, such as a splash delay, before the
            // screen is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Numbered names keep screens in visit order; for example, step 2 on MainActivity
            // gives "2-MainActivity.png".
            File png = new File(dir, step + "-" + type.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("screen: " + png.getPath());
            // Null when the activity started nothing, which ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(View view, File file) throws Exception {
        // Bitmap.createBitmap throws on a zero width or height, so an unmeasured view is drawn
        // into a 1x1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
