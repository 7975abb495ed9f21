/*
 * Plays a video's audio in the background as a started Android service, driven by action strings
 * that arrive through onStartCommand. START_VIDEO plays a given video from its start. STOP_VIDEO
 * and PAUSE_VIDEO save the current position and release the player. RESUME_VIDEO reloads the
 * stored video and seeks to the saved position before playing. Each MediaPlayer is prepared on its
 * own MyRunnable thread, and killPlayerIfRunning joins that thread before releasing anything. The
 * shared AtomicBoolean is checked and flipped around each release, and positions and the monitor
 * flag persist through SoundOnlyVideoStore.
 */
package com.appspot.sohguanh.SoundOnlyVideoAd;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SoundOnlyVideoService
extends Service {
    public static String TAG                = SoundOnlyVideoService.class.getSimpleName();
    /**
     * These action strings are matched case-insensitively in onStartCommand.
     */
    public static String START_VIDEO        = "com.appspot.sohguanh.SoundOnlyVideoAd.START_VIDEO";
    public static String STOP_VIDEO         = "com.appspot.sohguanh.SoundOnlyVideoAd.STOP_VIDEO";
    public static String PAUSE_VIDEO        = "com.appspot.sohguanh.SoundOnlyVideoAd.PAUSE_VIDEO";
    public static String RESUME_VIDEO       = "com.appspot.sohguanh.SoundOnlyVideoAd.RESUME_VIDEO";
    public static String START_SERVICE      = "com.appspot.sohguanh.SoundOnlyVideoAd.START_SERVICE";
    public static String STOP_SERVICE       = "com.appspot.sohguanh.SoundOnlyVideoAd.STOP_SERVICE";

    /**
     * Created lazily by getStore.
     */
    private SoundOnlyVideoStore m_store;
    private MediaPlayer m_player;
    /**
     * Thread preparing the current player; killPlayerIfRunning joins it and then clears it.
     */
    private Thread m_thread;
    /**
     * Cached monitor flag; START_VIDEO acts only when it is 1. It is re-read in onCreate and on
     * START_SERVICE or STOP_SERVICE.
     */
    private int m_needToMonitor;
    /**
     * True when there is no live player. It is set to false when a player is built and back to
     * true when that player is released. It is static, so onCreate reinitialises it.
     */
    protected static AtomicBoolean m_playerReleasedAlready;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so every request comes through onStartCommand.
        return null;
    }

    /**
     * Backed by a private preferences file named after the store's TAG.
     */
    private SoundOnlyVideoStore getStore(){
        if(m_store == null)
            m_store  = new SoundOnlyVideoStore(getSharedPreferences(SoundOnlyVideoStore.TAG, Context.MODE_PRIVATE));

        return m_store;
    }

    @Override
    public void onCreate(){
        m_needToMonitor  = getStore().getMonitor();
        // Starts true because no player exists yet.
        m_playerReleasedAlready = new AtomicBoolean(true);
    }

    @Override
    public void onDestroy(){
        // Passes true so the position survives the service being destroyed and RESUME_VIDEO can
        // continue from it.
        killPlayerIfRunning(true);
    }

    /**
     * The new player starts only from its seek-complete listener, so audio begins after the
     * runnable's seekTo reaches the saved position.
     */
    private void playFromMiddle(String video){
        killPlayerIfRunning(false);
        if( m_playerReleasedAlready.compareAndSet(true, false) ) {
            m_player = new MediaPlayer();
            m_player.setOnSeekCompleteListener( new MediaPlayer.OnSeekCompleteListener() {
                public void onSeekComplete(MediaPlayer mp) {
                    mp.start();
                }
            });
            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    m_playerReleasedAlready.set(true);
                }
            });
            // Passes false so the runnable seeks instead of starting. For example, a stored
            // position of 42000 leads to seekTo(42000).
            m_thread = new Thread(new MyRunnable(this, video, false, getStore().getLastPlayPos() ));
            m_thread.start();
        }
    }

    /**
     * Callers about to start a new play pass false, which leaves the stored position untouched.
     */
    private void killPlayerIfRunning(boolean needToRecord){
        // Waits for the prepare thread, so the player is not released while that thread uses it.
        if( m_thread != null ){
            try {
                m_thread.join();
            } catch (InterruptedException e) {
            }
        }
        // Succeeds only while a player is live, and claims its release. If the completion listener
        // or the error path has already released the player, m_player is left alone.
        if( m_playerReleasedAlready.compareAndSet(false, true) ){
            if( needToRecord ) {
                getStore().putLastPlayPos(m_player.getCurrentPosition());
            }
            if( m_player.isPlaying() )
                m_player.stop();
            m_player.release();
            m_player = null;
        }
        if( m_thread != null ){
            m_thread = null;
        }
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ){
        String action = null;
        if(intent != null)
            action = intent.getAction();

        if(action != null){
            if( action.equalsIgnoreCase(START_VIDEO) ){
                // Without extras or with monitoring off, START_VIDEO is ignored.
                if( intent.getExtras() != null && m_needToMonitor == 1 ){
                    // The extra is a URI string that the runnable parses with Uri.parse.
                    String video = intent.getStringExtra("video");
                    //a new video starts from the beginning, so reset the resume position
                    getStore().putLastPlayPos(0);
                    killPlayerIfRunning(false);
                    if( m_playerReleasedAlready.compareAndSet(true, false) ) {
                        m_player = new MediaPlayer();
                        m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                                m_playerReleasedAlready.set(true);
                            }
                        });
                    }
                    // Passing true with position 0 makes the runnable start playback as soon as
                    // prepare returns.
                    m_thread = new Thread(new MyRunnable(this, video, true, 0 ));
                    m_thread.start();
                }
            }
            else if( action.equalsIgnoreCase(STOP_VIDEO) ){
                killPlayerIfRunning(true);
            }
            else if( action.equalsIgnoreCase(PAUSE_VIDEO) ){
                // Pause is handled exactly like stop. Resuming depends on the position saved here.
                killPlayerIfRunning(true);
            }
            else if( action.equalsIgnoreCase(RESUME_VIDEO) ){
                // Uses the video last saved with putToStore.
                Node node = getStore().getFromStore();
                playFromMiddle(node.m_selectedVideo);
            }
            else if( action.equalsIgnoreCase(START_SERVICE) ){
                // Both service actions only re-read the stored flag, so the store decides. After
                // putMonitor(1), for example, START_SERVICE enables START_VIDEO.
                m_needToMonitor  = getStore().getMonitor();
            }
            else if( action.equalsIgnoreCase(STOP_SERVICE) ){
                m_needToMonitor  = getStore().getMonitor();
            }
        }

        // START_STICKY asks the system to restart the service after it is killed.
        return  Service.START_STICKY;
    }

    /**
     * Captures the service's player when it is constructed, so it must be built after m_player is
     * assigned. prepare blocks, which is why it runs on its own thread.
     */
    class MyRunnable implements Runnable{
        private MediaPlayer m_player;
        private String m_video;
        private boolean m_startPlayImmediate;
        private int m_startPlayPos;
        private SoundOnlyVideoService m_context;

        public MyRunnable(Context context, String video, boolean startPlayImmediate, int startPlayPos){
            m_context = (SoundOnlyVideoService)context;
            m_player = m_context.m_player;
            m_video = video;
            m_startPlayImmediate  = startPlayImmediate;
            m_startPlayPos  = startPlayPos;
        }

        public void run(){
            try {
                m_player.setDataSource(m_context, Uri.parse(m_video));
                m_player.setLooping(false);
                m_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                m_player.prepare();
                if(m_startPlayImmediate)
                    m_player.start();
                else {
                    // Playback starts in the seek-complete listener that playFromMiddle installs.
                    m_player.seekTo(m_startPlayPos);
                }
            }
            catch(IllegalStateException | IOException | IllegalArgumentException | SecurityException e){
                // A video that cannot be played leaves no live player behind.
                Log.e(TAG, "Cannot play " + m_video, e);
                // Releases the player only if this thread is the one that flips the flag to
                // released.
                if( m_playerReleasedAlready.compareAndSet(false, true) )
                    m_player.release();
            }
        }
    }
}
