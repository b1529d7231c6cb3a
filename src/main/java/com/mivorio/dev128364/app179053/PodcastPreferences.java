/*
 * Settings screen for the podcast app, plus a static reader for the stored default play mode. The
 * activity loads its preferences from XML, keeps the summary of each ListPreference showing its
 * chosen entry, and listens for preference changes only between onResume and onPause.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class PodcastPreferences extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Playback mode
     */
    private ListPreference playModePreference;

    public static PlaybackMode getPlayMode(Context context)
    {
        // STREAM is returned when no value is stored or the preferences are unavailable; a stored
        // value must be the exact name of a PlaybackMode constant, or valueOf throws.
        PlaybackMode playMode = PlaybackMode.STREAM;

        // Open shared preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null)
        {
            // Read the player mode stored in the preferences
            String playModeStr = prefs.getString("DEFAULT_PLAY_MODE", PlaybackMode.STREAM.name());
            playMode = PlaybackMode.valueOf(playModeStr);
        }

        // Return the final value
        return playMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.podcast_prefs);

        // Initialise the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setup(actionBar, true, false);
            ActionBarHelper.setTitle(actionBar, getString(R.string.app_name));
            actionBar.setHomeButtonEnabled(false);
        }

        // The key is the one getPlayMode reads, so the list shown here edits the value that
        // getPlayMode returns.
        playModePreference = (ListPreference)getPreferenceScreen().findPreference("DEFAULT_PLAY_MODE");
    }

    /**
     * The summary is refreshed on each resume because the change listener is detached while
     * paused; getEntry() must match the stored value, since a null entry would fail on toString.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // Set the summary for the playmode preference
        playModePreference.setSummary(playModePreference.getEntry().toString());

        // Register change listener
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs != null)
        {
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    protected void onPause()
    {
        // Unregistering here pairs with the registration in onResume, so the listener is never
        // left attached to a paused activity.
        super.onPause();

        // Unregister change listener
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        // Find the preference
        Preference pref = findPreference(key);
        // Only list preferences get their summary set to the display entry for the new value;
        // other keys, including those with no preference on this screen, are ignored.
        if (pref instanceof ListPreference)
        {
            pref.setSummary(((ListPreference)pref).getEntry());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        ActivityHelper.onStop();
    }
}
