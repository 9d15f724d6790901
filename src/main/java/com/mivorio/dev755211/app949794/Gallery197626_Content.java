/*
 * Shows the bundled asset photos as a swipeable pager, one PhotoViewerFragment per page, built
 * from three parallel string arrays (file, title, caption) read at the same index. The options and
 * context menus lead to sharing, to toggling captions across the live pages, or to setting the
 * current photo as wallpaper. Setting a wallpaper first checks the write-storage permission under
 * request code 2. It then either streams the asset straight into WallpaperManager, or copies it to
 * public Pictures storage, resolves a MediaStore URI and offers a chooser. The captionsShown flag
 * is shared by the adapter, the page callbacks and saved state under "CaptionState". The
 * wallpaperPending flag links a direct wallpaper set to the success toast.
 */
package com.mivorio.dev755211.app949794;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery197626_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    // pager and adapter
    PhotoPagerAdapter photoAdapter;
    PhotoViewPager viewPager;
    int pendingPosition = -1;

    // settings
    private boolean scrollToIntentIndex = true;// parent activity specifies which object it wishes to start with via "index_position" extra in the intent
    /**
     * Computed once when the activity is constructed; it hides the wallpaper menu items and makes
     * setAsWallpaper do nothing when false.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears wallpaper changes
     * while this activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared by the receiver
     * or by the failure path, so the success toast only follows this activity's own direct sets.
     */
    private boolean wallpaperPending = false;
    /**
     * Only a starting value; onCreate overwrites it from saved state or from captionsDefault
     * before any fragment is built.
     */
    private boolean captionsShown = captionsDefault;
    /**
     * Written as 2 just before a permission request and matched by the case 2 branch in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Stays null until onCreate, which assigns it before the adapter is attached, so every
     * fragment built by getItem receives the loaded store.
     */
    private SettingsStore settings = null;
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    /**
     * Reacts to the system wallpaper-changed broadcast, but only shows the toast when
     * wallpaperPending is set. The chooser path never sets the flag, so only the direct-stream
     * path produces this toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        private WallpaperSetReceiver() { }
        @Override public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Uses a state pager adapter, so pages far from the current one are destroyed and rebuilt from
     * getItem. fragmentRefs keeps a weak handle per position, so the caption toggle can reach live
     * pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position. An entry may hold a cleared reference after destroyItem, and
         * readers must treat a null referent as having no live page.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The base class returns the fragment already held by the fragment manager for this
            // position, or creates one through getItem.
            Object result = super.instantiateItem(container, position);
            if (result != null)
            {
                Fragment fragment = (Fragment)result;
                // Any older handle for the same position is cleared and replaced, so the map
                // always points at the fragment most recently returned for that page.
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null)
                {
                    fragmentRef.clear();
                    fragmentRefs.remove(position);
                }

                fragmentRef = new WeakReference<Fragment>(fragment);
                fragmentRefs.put(position, fragmentRef);
            }

            return result;
        }
        @Override public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only the referent is cleared; the map entry stays until the next instantiateItem for
            // that position replaces it.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null)
            {
                fragmentRef.clear();
            }
        }
        @Override public final int getCount()
        {
            // The page count comes from the file array alone. The title and caption arrays must be
            // at least as long, or getItem indexes past their end.
            return getResources().getStringArray(R.array.Gallery197626_photo_files).length;
        }
        /**
         * Returns null when resources are unavailable. Otherwise it pairs file, title and caption
         * by the same index.
         */
        @Override public final Fragment getItem(int index)
        {
            PhotoViewerFragment fragment = null;
            Resources resources = getResources();
            if (resources != null)
            {
                String[] fileArray = resources.getStringArray(R.array.Gallery197626_photo_files);
                String[] titleArray = resources.getStringArray(R.array.Gallery197626_photo_titles);
                String[] captionArray = resources.getStringArray(R.array.Gallery197626_photo_captions);
                if (fileArray != null && titleArray != null && captionArray != null)
                {
                    // The caption flag passed here is the value at creation time, so pages built
                    // after a toggle start in the new state.
                    fragment = PhotoViewerFragment.newInstance("Gallery197626/gallery_949794_755211_197626/" + fileArray[index],
                                                                 titleArray[index],
                                                                 captionArray[index],
                                                                 captionsShown,
                                                                 settings);
                }
            }
            return fragment;
        }
    }

    private Uri exportPhoto(int index, boolean exportForSetWallpaper)
    {
        Uri attachUri = null;
        File destinationFile = null;
        String filePath = getPhotoPath(index);
        if (filePath != "")
        {
            Uri fileUri = Uri.parse(filePath);
            if (fileUri != null)
            {
                String prefix = "image";
                String suffix = ".jpg";
                String lastSegment = fileUri.getLastPathSegment();
                // The suffix is everything from the last dot of the asset's file name, so
                // "photo_3.png" gives ".png".
                suffix = lastSegment.substring(lastSegment.lastIndexOf("."));
                // For a wallpaper export the base name becomes "wallpaper", giving
                // "wallpaper.png". Otherwise the whole file name becomes the prefix and the suffix
                // is added again, so "photo_3.png" becomes "photo_3.png.png".
                if (exportForSetWallpaper)
                {
                    prefix = "wallpaper";
                    if (lastSegment == null || "".equals(lastSegment))
                    {
                        suffix = ".jpg";
                    }
                }
                else
                {
                    if (lastSegment != null && !"".equals(lastSegment))
                    {
                        prefix = lastSegment;
                    }
                    else
                    {
                        suffix = ".jpg";
                    }
                }

                File destinationDir;
                // The public Pictures directory API exists from API 8 on; older builds assemble
                // the equivalent path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Military Ringtone & Wallpaper");
                }
                else
                {
                    destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Military Ringtone & Wallpaper");
                }

                // The result of mkdirs is not checked. If the folder cannot be made, opening the
                // output file throws an IOException, and the catch below handles it.
                if (!destinationDir.exists())
                {
                    destinationDir.mkdirs();
                }

                String freeFilePath = destinationDir.getAbsolutePath();
                if (freeFilePath != null)
                {
                    freeFilePath = findFreeFilePath(freeFilePath, prefix, suffix);
                }

                if (freeFilePath != null)
                {
                    attachUri = Uri.parse(freeFilePath);
                    if (attachUri != null)
                    {
                        destinationFile = new File(attachUri.getPath());
                    }
                }

                if (destinationFile != null)
                {
                    try
                    {
                        // AssetFileDescriptor-based opening only works for assets stored
                        // uncompressed in the package; otherwise it throws an IOException, handled
                        // below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
                        copyAssetToFile(afd, destinationFile);
                        // Asks the media scanner to index the new file so that MediaStore can
                        // later find it by path. The scan runs asynchronously, so setAsWallpaper
                        // may not find the row yet and then inserts one itself.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(attachUri);
                        sendBroadcast(intent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // Drops a partial copy, so setAsWallpaper finds no file and shows the failure.
                        destinationFile.delete();
                    }
                }
            }
        }
        return attachUri;
    }

    private static String findFreeFilePath(String destinationDirName, String fileNamePrefix, String fileNameSuffix)
    {
        int fileCounter = 0;
        String filename = fileNamePrefix + fileNameSuffix;
        File dest = new File(destinationDirName, filename);
        while (dest.exists())
        {
            fileCounter++;
            filename = fileNamePrefix + fileCounter + fileNameSuffix;
            dest = new File(destinationDirName, filename);
        }
        String freeFilePath = "";
        if (dest != null)
        {
            freeFilePath = "file://" + destinationDirName + File.separator + filename;
        }
        return freeFilePath;
    }

    /**
     * If storage write permission is already granted, the wallpaper is set at once for the visible
     * page. Otherwise the system request runs, after a rationale dialog when Android asks for one.
     * The grant result then resumes in onRequestPermissionsResult.
     */
    private void checkPermissionAndSetWallpaper()
    {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String requestFileSavePerm = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel shares this listener, but only BUTTON_POSITIVE is handled, so
                        // Cancel just closes the dialog without requesting anything.
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                            {
                                ActivityCompat.requestPermissions(Gallery197626_Content.this,
                                                                  new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                                  permissionRequestCode);
                            }
                        }
                    }
                };
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(requestFileSavePerm)
                        .setPositiveButton(android.R.string.ok, okClickListener)
                        .setNegativeButton(android.R.string.cancel, okClickListener)
                        .create().show();
            }
            else
            {
                ActivityCompat.requestPermissions(this,
                                                  new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                  permissionRequestCode);
            }
        }
        else
        {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Ignores indexes outside 0..count-1, such as position+1 on the last page. instantiateItem is
     * used to fetch the page's existing fragment, which also refreshes that page's weak reference.
     */
    private void refreshFragmentAt(int index, boolean captionsShown, boolean refreshIfNeeded)
    {
        if (index >= 0 && index < photoAdapter.getCount())
        {
            PhotoViewerFragment itemFragment = (PhotoViewerFragment)photoAdapter.instantiateItem(viewPager, index);
            if (itemFragment != null)
            {
                // refreshIfNeeded is true only for the explicit caption toggle on the current
                // page; scroll callbacks pass false.
                itemFragment.setCaptionsShown(captionsShown, refreshIfNeeded);
            }
        }
    }

    /**
     * Close errors are printed and swallowed, so callers in finally blocks never get a second
     * exception from here.
     */
    private static void closeStream(InputStream inStream)
    {
        try
        {
            if (inStream != null)
            {
                inStream.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Read, write and close errors are
     * printed and rethrown so that exportPhoto can delete the destination file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destinationFile) throws IOException
    {
        OutputStream outStream = null;
        InputStream inStream = null;
        try
        {
            byte []b = new byte[8192];
            int r;

            inStream = new BufferedInputStream(afd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

            while((r = inStream.read(b)) != -1)
            {
                outStream.write(b, 0, r);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (inStream != null)
                {
                    inStream.close();
                }
                if (outStream != null)
                {
                    outStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser wrapping an ACTION_SEND of image/jpeg. It returns null when sharing is
     * disabled or the index has no photo.
     */
    private Intent createShareIntent(int currentItem)
    {
        Intent result = null;
        if (shareEnabled)
        {
            result = new Intent(Intent.ACTION_SEND);
            result.setType("image/jpeg");
            String assetPath = getPhotoPath(currentItem);
            if (assetPath != "")
            {
                result.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev755211.app949794.provider.FileAssetProvider/" + assetPath));
            }
            else
            {
                result = null;
            }
            if (result != null)
            {
                result = Intent.createChooser(result, getString(R.string.share_using));
            }
        }
        return result;
    }

    /**
     * Returns the asset-relative path, or the empty literal when the index is outside the file
     * array or the entry is the empty literal; callers test for that literal to detect "no photo".
     */
    private String getPhotoPath(int index)
    {
        String assetPath = "";
        String[] assetList = getResources().getStringArray(R.array.Gallery197626_photo_files);
        if (index >= 0 && index < assetList.length)
        {
            if (assetList[index] != "")
            {
                assetPath = "Gallery197626/gallery_949794_755211_197626/" + assetList[index];
            }
        }
        return assetPath;
    }

    /**
     * On pre-Gingerbread builds without chooser support, the asset is streamed directly into
     * WallpaperManager. Otherwise the photo is exported, a MediaStore content URI is resolved for
     * it, and an ACTION_ATTACH_DATA chooser is offered. If no activity handles the chooser, the
     * fallback helper runs when available, and otherwise the direct stream is used.
     */
    private void setAsWallpaper(int currentItem)
    {
        InputStream inStream = null;
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsChooser())
            {
                // set the image directly
                String assetPath = getPhotoPath(currentItem);
                if (assetPath != "")
                {
                    try
                    {
                        wallpaperPending = true;
                        inStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inStream);
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e2)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                    finally
                    {
                        closeStream(inStream);
                    }
                }
                return;
            }

            String assetPath = getPhotoPath(currentItem);
            if (assetPath != "")
            {
                // The export here uses the "wallpaper" prefix, so repeated sets produce
                // wallpaper.jpg, wallpaper1.jpg and so on.
                Uri wallpaperUri = exportPhoto(currentItem, true);
                File imageFile = new File(wallpaperUri.getPath());
                String imageFilePath = imageFile.getAbsolutePath();
                // The exported file is looked up in MediaStore by its absolute path in the DATA
                // column, so an already scanned file is reused rather than inserted twice.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                           new String[] { MediaStore.Images.ImageColumns._ID },
                                                           MediaStore.Images.ImageColumns.DATA + "=? ",
                                                           new String[] { imageFilePath },
                                                           null);
                if (cursor != null && cursor.moveToFirst())
                {
                    // The row id is appended to the images collection URI, giving a content URI of
                    // the form .../images/media/<id>.
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                else if (imageFile.exists())
                {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, imageFilePath);
                    // No row exists yet, most likely because the asynchronous scan has not
                    // finished, so a row is inserted for the file path. A null result from insert
                    // skips the chooser without a message.
                    wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                else
                {
                    // The file does not exist, for example because the copy failed and exportPhoto
                    // deleted it, so the user sees the failure toast.
                    wallpaperUri = null;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
                if (cursor != null)
                {
                    cursor.close();
                }
                if (wallpaperUri != null)
                {
                    // if this works the chooser dialog will appear.  If something goes wrong then an exception
                    // will be thrown
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(wallpaperUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let whichever app the user picks read and write the media
                    // URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(chooser);
                    }
                    catch(ActivityNotFoundException e)
                    {
                        // fallback to setting the image directly
                        if (WallpaperHelper.hasFallback())
                        {
                            WallpaperHelper.handleFallback(this);
                        }
                        else
                        {
                            try
                            {
                                if (assetPath != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        inStream = getResources().getAssets().open(assetPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(inStream);
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e2)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                    finally
                                    {
                                        closeStream(inStream);
                                    }
                                }
                            }
                            catch (NullPointerException e3)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    // onPageChangeListener
    @Override public final void onPageScrollStateChanged(int state) { }
    /**
     * During a swipe, both the page leaving and the page entering are synced to captionsShown, so
     * the incoming page does not show a stale caption state.
     */
    @Override public final void onPageScrolled(int position, float offset, int offsetPixels)
    {
        // keep the current and the next page in sync
        refreshFragmentAt(position, captionsShown, false);
        refreshFragmentAt(position + 1, captionsShown, false);
    }
    @Override public final void onPageSelected(int position)
    {
        viewPager.currentTarget = null;

        // Selection re-syncs the settled page without forcing a refresh.
        refreshFragmentAt(position, captionsShown, false);
    }
    // end onPageChangeListener

    /* options menu stuff */
    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        // The inflated menu is then trimmed: captions are removed when captionsDefault is false,
        // and wallpaper when it is unsupported. Share is added in code as an always-visible action
        // icon.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            if (!captionsDefault)
                { menu.removeItem(R.id.captions); }
            if (!wallpaperEnabled)
                { menu.removeItem(R.id.set_as_wallpaper); }
        }
        if (shareEnabled)
        {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Wallpaper goes through the permission check. Share starts the chooser for the visible page.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        switch (itemId)
        {
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            case R.id.share:
                Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
                startActivity(shareIntent);
                return true;
            case R.id.captions:
                // Captions are toggled by flipping the flag, force-refreshing the visible page,
                // then pushing the new state without forcing a refresh to every other page whose
                // weak reference still resolves. Destroyed pages pick up the flag from getItem
                // when rebuilt.
                captionsShown = !captionsShown;
                int currentSelection = viewPager.getCurrentItem();
                refreshFragmentAt(currentSelection, captionsShown, true);
                for (int i = 0; i < photoAdapter.getCount(); i++)
                {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragmentRef = photoAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null)
                    {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment fragToRefresh = (PhotoViewerFragment)fragment;
                    if (i != currentSelection && fragToRefresh != null)
                    {
                        fragToRefresh.setCaptionsShown(captionsShown, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns false for the custom-window-color hook that the base activity reads.
     */
    @Override protected boolean getHandleCustomWindowColor() { return false; }
    /**
     * The parent is only reachable when the "material" theme is active.
     */
    @Override protected boolean isParentReachable()
    {
        return themeHelper.hasTheme(this, "material");
    }
    /**
     * Parent activity class names come from a string array resource.
     */
    @Override public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    /**
     * Maps the two Unpinned detail styles to their Pinned counterparts; any other style id is
     * returned unchanged.
     */
    @Override protected int getDetailOverridesResId()
    {
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (result == R.style.DetailOverrides_UnpinnedNoImage)
        {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }
    /**
     * These hooks report to the base activity that this screen is a detail activity with a
     * toolbar, and they supply its layout.
     */
    @Override protected boolean isDetailActivity() { return true; }
    @Override protected boolean isToolbarEnabled() { return true; }
    @Override protected void setContentView() { setContentView(R.layout.photo_main); }

    /* context menu stuff */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // The group id carries the action: 1 for wallpaper and 3 for share. Every item uses id 0,
        // so onContextItemSelected switches on the group.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
    /**
     * Group 2 is never added in onCreateContextMenu but is still consumed. Any other group falls
     * through to the base class.
     */
    @Override public boolean onContextItemSelected(MenuItem item)
    {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem != -1)
        {
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperEnabled)
                        checkPermissionAndSetWallpaper();
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled)
                    {
                        Intent shareIntent = createShareIntent(currentItem);
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Analytics titles this screen with the gallery title string.
     */
    @Override protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery197626_activity_title);
    }
    /**
     * The screen type reported for analytics is the fixed string "Photo".
     */
    @Override protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override protected void onStart()
    {
        super.onStart();
    }
    @Override protected void onResume()
    {
        super.onResume();
    }
    @Override protected void onPause()
    {
        super.onPause();
    }
    @Override protected void onStop()
    {
        super.onStop();
    }
    /**
     * Unregisters the receiver that onCreate registered, keeping the two calls paired.
     */
    @Override public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
    /**
     * The order matters here. The caption state and settings must be set before setAdapter,
     * because the adapter's getItem reads both when the first pages are built.
     */
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery197626_activity_title);

        if (savedInstanceState != null)
        {
            // The saved caption state is restored with a default of true when the key is absent.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsShown = captionsDefault;
        }

        settings = SettingsStore.getInstance(this);

        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // The 16dp page gap is converted to pixels for the current screen, for example 32 px at
        // density 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(photoAdapter);
        viewPager.setOnPageChangeListener(this);
        // The "index_position" extra selects the starting page without animation. A missing extra
        // or -1 leaves the pager on page 0.
        if (scrollToIntentIndex)
        {
            Bundle extras = getIntent().getExtras();
            int positionToShow = -1;
            if (extras != null)
                positionToShow = extras.getInt("index_position", -1);  // -1 = no position specified
            if (positionToShow != -1)
                viewPager.setCurrentItem(positionToShow, false);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.AdPlacement.CONTENT);
    }

    /**
     * Reads the same "CaptionState" key as onCreate, before the base restore runs.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    /**
     * Request code 2 is the storage permission asked for by checkPermissionAndSetWallpaper. Only a
     * grant continues to the wallpaper for the page visible now; a denial or an empty result does
     * nothing.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * When the base activity signals a delayed ad load, the content ad is loaded again into the
     * same layout used in onCreate.
     */
    @Override public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.AdPlacement.CONTENT);
    }

    @Override public void onBackPressed()
    {
        super.onBackPressed();
    }
}
