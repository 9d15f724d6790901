// Start example: does a launcher's part under Robolectric, the Android host here. It starts the
// manifest's MAIN/LAUNCHER activity, prints what the screen shows and saves target/screen.png.
//   mvn -q test -Dtest=StartGallery [-Dindex_position=2]
package com.mivorio.dev755211.app949794;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Runs the launcher activity with Robolectric's native graphics mode, so views really draw into a
 * bitmap. The manifest's launch intent picks the activity, and the optional index_position system
 * property is copied into the intent extra of the same name. After setup the method polls the main
 * looper until the current page's photo has a drawable. It then reads the action bar and page
 * texts and renders the decor view to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGallery
{
    @Test public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no MAIN/LAUNCHER activity is declared, and
        // the putExtra and getComponent calls below would then throw NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String index = System.getProperty("index_position");
        if (index != null)
        {
            // Integer.parseInt throws NumberFormatException for a non-numeric property, so the run
            // fails before any activity starts.
            launch.putExtra("index_position", Integer.parseInt(index));
        }
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast expects the launcher to be the gallery. setup() drives create, start,
        // postCreate, resume and visible before get() returns the instance.
        Gallery197626_Content gallery = (Gallery197626_Content)Robolectric.buildActivity(launcher, launch).setup().get();

        int current = gallery.viewPager.getCurrentItem();
        // Reads the fragment at the pager's current position through the adapter's fragmentRefs,
        // then takes its root view.
        View page = gallery.photoAdapter.fragmentRefs.get(current).get().getView();
        // Glide decodes off the main thread: wait until the photo is in place.
        for (int i = 0; i < 100 && ((ImageView)page.findViewById(R.id.photo)).getDrawable() == null; i++)
        {
            // The loop runs at most 100 rounds of 50 ms each, so it gives up after about 5 seconds
            // and prints whatever is shown. Idling the main looper lets the decoded image be
            // posted into the view.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Action bar: " + gallery.getSupportActionBar().getTitle());
        System.out.println("Page " + (current + 1) + " of " + gallery.photoAdapter.getCount()
                + ": " + ((TextView)page.findViewById(R.id.title)).getText()
                + " - " + ((TextView)page.findViewById(R.id.caption)).getText());

        View decor = gallery.getWindow().getDecorView();
        // The bitmap matches the laid-out window's size. Drawing into it works only because the
        // class sets the native graphics mode.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, and the stream fails if the target folder
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
