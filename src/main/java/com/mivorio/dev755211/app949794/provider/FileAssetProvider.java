/*
 * Treats a content URI's path directly as an asset name and opens that asset as a file descriptor.
 * The MIME type is guessed from the extension of the last path segment. The table methods do
 * nothing and return null or zero.
 */
package com.mivorio.dev755211.app949794.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Serves the app's assets by the URI's path, so that the app that a photo is shared with can
 * read it.
 */
public class FileAssetProvider extends ContentProvider
{
    @Override public boolean onCreate()
    {
        return true;
    }

    @Override public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        try
        {
            // substring(1) drops the leading slash, so a URI path of /dir/a.jpg opens the asset
            // dir/a.jpg. openFd works only for assets stored uncompressed in the APK. A compressed
            // asset raises IOException, which is reported as not found.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override public String getType(Uri uri)
    {
        // The guess uses the JDK's file-name map: a.jpg gives image/jpeg, and an unknown extension
        // gives null.
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
