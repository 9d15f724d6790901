/*
 * A page is built from its argument bundle. newInstance fills the bundle, onCreateView reads it to
 * load the asset through Glide and fill the texts, and setCaptionsShown writes the flag back into
 * the same bundle. Because of that write-back, a later view creation or a restored fragment sees
 * the latest state. The settings field is set only by newInstance, so it stays null in a fragment
 * the system re-creates on its own.
 */
package com.mivorio.dev755211.app949794;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the gallery: the photo asset with its title and caption. The strings and the
 * captions flag live in the arguments, so a page that the FragmentManager restores keeps them.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    private SettingsStore settings = null;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, SettingsStore settings)
    {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        // The arguments are attached here, before the fragment is added, so a restored copy
        // carries the same bundle.
        fragment.setArguments(args);
        fragment.settings = settings;
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load("file:///android_asset/" + args.getString(ARG_ASSET_PATH)).into(photo);
        ((TextView)view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView)view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        // A long press opens the screen's context menu.
        getActivity().registerForContextMenu(photo);
        // The flag is read from the arguments, so a recreated view shows the state last set
        // through setCaptionsShown.
        showCaptions(view, args.getBoolean(ARG_CAPTIONS_SHOWN));
        return view;
    }

    /**
     * Records the state; a live page follows it when it changes, or always when refreshIfNeeded.
     */
    public void setCaptionsShown(boolean captionsShown, boolean refreshIfNeeded)
    {
        // The comparison runs before the write, so changed compares against the stored flag, not
        // against what the view currently shows.
        boolean changed = getArguments().getBoolean(ARG_CAPTIONS_SHOWN) != captionsShown;
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        // A page with no view, either not yet created or already destroyed, only stores the flag,
        // and onCreateView applies it later. refreshIfNeeded re-applies the flag even when it is
        // unchanged.
        if (getView() != null && (changed || refreshIfNeeded))
        {
            showCaptions(getView(), captionsShown);
        }
    }

    private static void showCaptions(View view, boolean captionsShown)
    {
        // GONE, unlike INVISIBLE, removes the hidden texts from the layout, so they take up no
        // space.
        int visibility = captionsShown ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.title).setVisibility(visibility);
        view.findViewById(R.id.caption).setVisibility(visibility);
    }
}
