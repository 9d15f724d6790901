/*
 * Drives Gallery197626_Content end to end under Robolectric. Each test launches it with an
 * index_position extra and idles the main looper so that posted work runs, then uses the menu,
 * context menu, dialogs and broadcasts as a user would. Results are checked through what
 * Robolectric records: started intents, requested permissions, toasts and the resolver's rows.
 * They are also checked by comparing bytes with the asset files. The tests use pages 0 to 3, so
 * they need at least four photos in the Gallery197626 arrays.
 */
package com.mivorio.dev755211.app949794;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The wallpaper tests expect exported photos in this folder under public Pictures: first
     * wallpaper.jpg, then wallpaper1.jpg.
     */
    private final File wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Military Ringtone & Wallpaper");

    @Before public void leaveTheMediaIndexToTheResolversRecorder()
    {
        // A device indexes the photos that the app writes to Pictures. Robolectric's fake media
        // provider doesn't, and refuses the _data row that the app then inserts; without it the
        // resolver records the row and hands back its URI.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    private ActivityController<Gallery197626_Content> launch(int index)
    {
        Intent intent = new Intent(app, Gallery197626_Content.class).putExtra("index_position", index);
        ActivityController<Gallery197626_Content> controller = Robolectric.buildActivity(Gallery197626_Content.class, intent).setup();
        // setup() stops after resume and visible. This idle runs what was posted meanwhile, such
        // as the onDelayedAdLoad callback that the first loadAd posts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static TextView pageText(Gallery197626_Content gallery, int page, int id)
    {
        // This throws NullPointerException unless the fragment at that position is still held and
        // has a view. Neighbours of the current page qualify, because ViewPager keeps one page on
        // each side alive by default.
        return (TextView)gallery.photoAdapter.fragmentRefs.get(page).get().getView().findViewById(id);
    }

    private byte[] asset(int page) throws Exception
    {
        // The file at the same index of the photo_files array is what share and wallpaper results
        // must equal, byte for byte.
        String file = app.getResources().getStringArray(R.array.Gallery197626_photo_files)[page];
        try (InputStream in = app.getAssets().open("Gallery197626/gallery_949794_755211_197626/" + file))
        {
            return in.readAllBytes();
        }
    }

    /** Reads the stream of the share that the gallery started last, as the receiving app does. */
    private byte[] sharedBytes(Gallery197626_Content gallery) throws Exception
    {
        // The gallery starts a chooser, and the actual send intent is its EXTRA_INTENT.
        // getNextStartedActivity removes the entry it returns, so each call sees the next start.
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The stream is read through the content resolver, the way a receiving app would read it.
        try (InputStream in = app.getContentResolver().openInputStream((Uri)send.getParcelableExtra(Intent.EXTRA_STREAM)))
        {
            return in.readAllBytes();
        }
    }

    @Test public void upClosesTheGallery()
    {
        Gallery197626_Content gallery = launch(0).get();
        // Up shows because the gallery reports its parent as reachable, which MivorioActivity
        // passes to setDisplayHomeAsUpEnabled.
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        assertTrue(gallery.isFinishing());
        // Up finished the gallery without starting anything, so none of its parent class names
        // resolved in the package.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test public void browsesFromTheIndexGivenToTheNextPage()
    {
        Gallery197626_Content gallery = launch(2).get();
        String[] titles = app.getResources().getStringArray(R.array.Gallery197626_photo_titles);
        String[] captions = app.getResources().getStringArray(R.array.Gallery197626_photo_captions);
        // Index 2 from the extra must become the pager's current item, and that page shows the
        // arrays' entries at index 2.
        assertEquals(2, gallery.viewPager.getCurrentItem());
        assertEquals(titles[2], pageText(gallery, 2, R.id.title).getText().toString());
        assertEquals(captions[2], pageText(gallery, 2, R.id.caption).getText().toString());

        gallery.viewPager.setCurrentItem(3);
        // Idling lets the pager attach page 3 and create its new neighbour.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(titles[3], pageText(gallery, 3, R.id.title).getText().toString());
        assertEquals(captions[3], pageText(gallery, 3, R.id.caption).getText().toString());
    }

    @Test public void captionsToggleOnLivePagesAndSurvivesRecreation()
    {
        ActivityController<Gallery197626_Content> controller = launch(2);
        Gallery197626_Content gallery = controller.get();
        shadowOf(gallery).clickMenuItem(R.id.captions);
        // A single toggle hides captions on the shown page and on the live neighbour, not only on
        // the page in view.
        assertEquals(View.GONE, pageText(gallery, 2, R.id.caption).getVisibility());
        assertEquals(View.GONE, pageText(gallery, 3, R.id.caption).getVisibility());
        shadowOf(gallery).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, pageText(gallery, 2, R.id.caption).getVisibility());
        // Page 1's title checks that titles follow the flag as well as captions.
        assertEquals(View.VISIBLE, pageText(gallery, 1, R.id.title).getVisibility());

        shadowOf(gallery).clickMenuItem(R.id.captions);
        // A third toggle leaves captions hidden. recreate() saves and restores the activity, so
        // the hidden state must come back from whatever the gallery saves, not from the defaults.
        gallery = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, pageText(gallery, 2, R.id.caption).getVisibility());
        gallery.viewPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 is two steps from page 2, so its fragment is created fresh after recreation. This
        // shows that new pages also get the hidden flag.
        assertEquals(View.GONE, pageText(gallery, 0, R.id.caption).getVisibility());
    }

    @Test public void sharesTheCurrentPhotoFromTheMenuAndTheContextMenu() throws Exception
    {
        Gallery197626_Content gallery = launch(2).get();
        shadowOf(gallery).clickMenuItem(R.id.share);
        assertArrayEquals(asset(2), sharedBytes(gallery));

        gallery.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // A long press works because onCreateView registered the photo for the context menu.
        // performLongClick returns true once it is handled.
        assertTrue(gallery.photoAdapter.fragmentRefs.get(1).get().getView().findViewById(R.id.photo).performLongClick());
        ShadowAlertDialog contextMenu = shadowOf((android.app.AlertDialog)ShadowDialog.getLatestDialog());
        // Robolectric shows the context menu as a platform AlertDialog. Item 1 is the share entry,
        // as the matching bytes confirm.
        contextMenu.clickOnItem(1);
        assertArrayEquals(asset(1), sharedBytes(gallery));
    }

    @Test public void wallpaperExportsEachPageAndOffersTheChooser() throws Exception
    {
        // The permission is granted up front so the export skips both the rationale and the
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery197626_Content gallery = launch(0).get();
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(asset(0), Files.readAllBytes(new File(wallpaperDir, "wallpaper.jpg").toPath()));
        Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // With no existing media row, the app inserts one and uses the URI the resolver recorded
        // for it (see the @Before setup), so only the prefix can be checked.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        final boolean[] closed = { false };
        // From here, the media query returns a cursor whose first row holds 7 in every column, as
        // for a photo that is already indexed. The app must then reuse id 7 instead of inserting a
        // row.
        shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor()
        {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public int getInt(int column) { return 7; }
            @Override public void close() { closed[0] = true; }
        });
        gallery.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        // wallpaper.jpg is already taken, so the second export is written as wallpaper1.jpg.
        assertArrayEquals(asset(3), Files.readAllBytes(new File(wallpaperDir, "wallpaper1.jpg").toPath()));
        attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", attach.getData().toString());
        // The gallery must close the cursor it queried.
        assertTrue(closed[0]);
    }

    @Test public void wallpaperToastsWhenThePhotoCannotBeWritten() throws Exception
    {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wallpaperDir.getParentFile().mkdirs();
        // A plain file where the folder should be makes the export fail. That failure must end in
        // the failure toast, with no activity started.
        assertTrue(wallpaperDir.createNewFile());
        Gallery197626_Content gallery = launch(0).get();
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test public void wallpaperAsksForThePermissionOnlyThroughTheRationalesOk()
    {
        // Robolectric reports that a rationale should show, so the first click opens the rationale
        // dialog instead of requesting the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery197626_Content gallery = launch(1).get();
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button requests nothing and writes nothing. list() returns null if the
        // folder was never created.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        assertTrue(wallpaperDir.list() == null || wallpaperDir.list().length == 0);

        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button requests with code 2. The result below must reuse that code to be
        // handled.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests, so the result is delivered by hand
        // after granting, and the export then runs.
        gallery.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(new File(wallpaperDir, "wallpaper.jpg").exists());
    }

    @Test public void wallpaperFallsBackToADirectSetAndToastsOnTheSystemsBroadcast() throws Exception
    {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities(true), startActivity throws for intents that no activity resolves.
        // The chooser therefore fails, and the gallery sets the wallpaper directly through
        // WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery197626_Content gallery = launch(1).get();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper change that the gallery did not start shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        byte[] photo = asset(1);
        assertTrue(BitmapFactory.decodeByteArray(photo, 0, photo.length)
                .sameAs(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first broadcast after the app's own set shows a toast, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test public void wallpaperIsGoneWhereTheSystemTakesNone()
    {
        // This sets Build.MANUFACTURER, which DeviceCapabilities reads. Robolectric resets it
        // after each test.
        ShadowBuild.setManufacturer("Amazon");
        Menu menu = shadowOf(launch(0).get()).getOptionsMenu();
        // Only the wallpaper item is removed; the captions item stays.
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
    }

    @Test public void oneAdBannerAfterStartAndAfterRecreation()
    {
        ActivityController<Gallery197626_Content> controller = launch(0);
        // loadAd clears the layout before adding its banner, so neither a later load nor a
        // recreation may leave more than one banner.
        assertEquals(1, ((LinearLayout)controller.get().findViewById(R.id.contentAdLayout)).getChildCount());
        Gallery197626_Content gallery = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((LinearLayout)gallery.findViewById(R.id.contentAdLayout)).getChildCount());
    }
}
