/*
 * Keeps the service's state in one SharedPreferences file: the monitor flag, the last playback
 * position and the selected video URI. Each put method writes through the single editor made in
 * the constructor and commits at once. Each get method reads the preferences directly, with a
 * default for a missing key.
 */
package com.appspot.sohguanh.SoundOnlyVideoAd;

import android.content.SharedPreferences;

import java.util.Map;

public class SoundOnlyVideoStore {
    public static String TAG              = SoundOnlyVideoStore.class.getSimpleName();
    /**
     * The service plays on START_VIDEO only when this key holds 1.
     */
    public static String PREF_TAG         = "monitor";

    private SharedPreferences m_appInfo;
    /**
     * One editor is reused for every put, and each put commits right away.
     */
    private SharedPreferences.Editor m_appInfoEditor;
    private Map<String, ?>    m_mapAppInfo;

    public SoundOnlyVideoStore(SharedPreferences store){
        m_appInfo = store;
        m_appInfoEditor = m_appInfo.edit();
    }

    public void writeToDisk(){
        // commit writes synchronously, blocking the caller until the file is saved.
        m_appInfoEditor.commit();
    }

    public void putMonitor(int needMonitor){
        m_appInfoEditor.putInt(PREF_TAG, needMonitor);
        writeToDisk();
    }

    public int getMonitor(){
        // Defaults to 0, so monitoring is off until it is set.
        return m_appInfo.getInt(PREF_TAG, 0);
    }

    public void putLastPlayPos(int playPos){
        // Holds the position in milliseconds, as taken from MediaPlayer.getCurrentPosition.
        m_appInfoEditor.putInt("video_last_play", playPos);
        writeToDisk();
    }

    public int getLastPlayPos(){
        return m_appInfo.getInt("video_last_play", 0);
    }

    public void putToStore(Node node ){
        m_appInfoEditor.putString("video", node.m_selectedVideo);
        writeToDisk();
    }

    public Node getFromStore(){
        Node node = new Node( m_appInfo.getString("video", "") );
        return node;
    }

    /**
     * Forwards to the preferences so that callers can react to changes in keys such as the monitor
     * flag.
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        m_appInfo.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        m_appInfo.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
