/*
 * Every screen gets the same onCreate sequence: an optional style overlay on the theme, the
 * platform create, the subclass's setContentView() hook, and then the support action bar set up
 * from overridable flags. Subclasses change behaviour by overriding those small hooks, not
 * onCreate. Up walks the parent class names in order and starts the first one the package manager
 * resolves. ThemeHelper holds no state; it matches a word against the theme resource name of the
 * activity or of the application.
 */
package com.mivorio.dev755211.app949794;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: applies the detail style, sets the content view through the
 * setContentView() hook, shows or hides the support action bar and handles Up.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    /**
     * Tells whether a screen's theme is a named one: the theme's resource name holds the word,
     * case aside.
     */
    public static class ThemeHelper
    {
        public boolean hasTheme(Context context, String word)
        {
            // The application's theme is the answer for a context that is not an activity, and for
            // an activity the package manager cannot find.
            int themeResId = context.getApplicationInfo().theme;
            if (context instanceof Activity)
            {
                try
                {
                    // ActivityInfo.getThemeResource already falls back to the application theme
                    // when the activity declares none.
                    themeResId = context.getPackageManager().getActivityInfo(((Activity)context).getComponentName(), 0).getThemeResource();
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    // not declared: the application's theme applies
                }
            }
            // A zero id means there is no theme, so the result is false. Otherwise the test is a
            // substring match with both sides lower-cased in Locale.US, which avoids
            // locale-specific casing such as the Turkish dotless i. For example, an entry
            // DarkDetail matches the word "dark" or "DARK".
            return themeResId != 0
                    && context.getResources().getResourceEntryName(themeResId).toLowerCase(Locale.US).contains(word.toLowerCase(Locale.US));
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        if (isDetailActivity())
        {
            // With force set to true, the overlay's attributes replace the theme's. It runs before
            // super.onCreate and setContentView, so the window and the inflated views read the
            // overridden values.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate and before the action bar is read, because AppCompat
        // builds its decor, and with it the bar, when content is set.
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // The bar is null under a theme without an action bar, and then every bar setting is
        // skipped.
        if (actionBar != null)
        {
            if (isToolbarEnabled())
            {
                actionBar.show();
            }
            else
            {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only Up on a screen that reports its parent as reachable is handled here. Other items,
        // and Up on other screens, go to the superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable())
        {
            // Opens the first parent screen that the app holds, then closes this one.
            for (String className : getParentClassNamesArray())
            {
                Intent parentIntent = new Intent().setClassName(this, className);
                // resolveActivity gives null for a class the manifest does not declare, so such
                // names are skipped. For example, with the names {A, B} and only B declared, B
                // starts.
                if (getPackageManager().resolveActivity(parentIntent, 0) != null)
                {
                    startActivity(parentIntent);
                    break;
                }
            }
            // The screen finishes whether or not a parent started, so Up always leaves it, even
            // when no name resolves.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId)
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle(titleResId);
        }
    }

    /** Sets the screen's layout; called from onCreate. */
    protected abstract void setContentView();

    protected boolean isDetailActivity() { return false; }
    protected boolean isToolbarEnabled() { return true; }
    protected boolean isParentReachable() { return false; }
    public String[] getParentClassNamesArray() { return new String[0]; }
    /** The app has no background image, so the base picks the NoImage variant. */
    protected int getDetailOverridesResId() { return R.style.DetailOverrides_UnpinnedNoImage; }
    protected boolean getHandleCustomWindowColor() { return false; }
    /**
     * String.valueOf turns a null title into the text "null" instead of throwing.
     */
    protected String getActivityTitleForAnalytics() { return String.valueOf(getTitle()); }
    protected String getActivityTypeForAnalytics() { return getClass().getSimpleName(); }

    /** Called by the ad service once it has started, so the screen can load its ad. */
    public void onDelayedAdLoad() { }
}
