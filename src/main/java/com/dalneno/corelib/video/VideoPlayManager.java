/*
 * Drives one process-wide MediaPlayer whose picture goes to a TextureView. play tears down the
 * previous player, builds a new MediaPlayer and VideoPlayer, attaches the view's surface now or
 * once it appears, and prepares asynchronously. onPrepared applies volume and seek and starts only
 * if visible and not paused, so pause or setVisible calls made while preparing still count. A
 * main-thread tick every 500 ms adds wall-clock play time to VideoPlayer and reports position to
 * the progress listener until stop.
 */
package com.dalneno.corelib.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * 全局唯一的视频播放器：MediaPlayer 输出到 TextureView
 */
public class VideoPlayManager {

    private static final String TAG = "VideoPlayManager";
    private static final int PROGRESS_INTERVAL = 500;
    /**
     * Created lazily in getInstance and never reset, so every caller shares this one object.
     */
    private static VideoPlayManager instance;

    private MediaPlayer mediaPlayer;
    private VideoPlayer player;
    private Surface surface;
    private TextureView textureView;
    private boolean looping;
    /**
     * Applied to both channels at prepare; play sets it per call and setSoundEnabled forces it to
     * 1 or 0.
     */
    private float volume = 1f;
    /**
     * Start position in milliseconds applied once in onPrepared; 0 or below plays from the start.
     */
    private int seekMs;
    /**
     * True only between onPrepared of the current player and the next stop; playback calls check
     * it because MediaPlayer must be prepared before start, pause or position queries.
     */
    private boolean prepared = false;
    /**
     * Holds the caller's wish to stay paused, kept even before preparation so onPrepared does not
     * auto-start.
     */
    private boolean paused = false;
    /**
     * Cleared by setVisible(false); while false, onPrepared, resume and restart do not start
     * playback.
     */
    private boolean visible = true;
    private OnPlayStateListener playStateListener;
    private OnProgressListener progressListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock time of the previous tick seen while playing; 0 means no baseline yet, so the
     * next playing tick only sets one.
     */
    private long lastTick = 0;

    /**
     * While playing, each tick adds the wall time since the previous tick to player.playedTime, so
     * ticks at 1000 and 1500 add 500. A tick seen while not playing resets the baseline so paused
     * or buffering time is not counted, and the span before the first playing tick is never
     * counted. The runnable reposts itself until stop removes it.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                long now = System.currentTimeMillis();
                if (lastTick > 0) {
                    player.playedTime += (int) (now - lastTick);
                }
                lastTick = now;
                if (progressListener != null) {
                    progressListener.onPlayProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
            } else {
                lastTick = 0;
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized VideoPlayManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayManager();
        }
        return instance;
    }

    /**
     * 播放 url（网络地址或本地路径），画面输出到 view
     */
    public void play(String url, final TextureView view, boolean loop, float volume, int seekMs) {
        // Releases any earlier player and surface first so only one MediaPlayer exists; stop also
        // clears textureView, which is why the view is assigned afterwards.
        stop();
        this.looping = loop;
        this.volume = volume;
        this.seekMs = seekMs;
        this.textureView = view;
        this.paused = false;
        // A fresh VideoPlayer per call starts duration and played time at zero, and getPlayer
        // returns the new one from here on.
        player = new VideoPlayer();
        mediaPlayer = new MediaPlayer();
        // The prepare and completion handlers compare their player with the current mediaPlayer,
        // so events from a player replaced by a later play call are ignored.
        final MediaPlayer mp = mediaPlayer;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                // A prepare that finishes after a newer play call belongs to a released player and
                // must not touch shared state.
                if (m != mediaPlayer) {
                    return;
                }
                prepared = true;
                player.duration = m.getDuration();
                // Reads the fields rather than the play arguments, so a setSoundEnabled call made
                // while preparing is honoured.
                m.setVolume(VideoPlayManager.this.volume, VideoPlayManager.this.volume);
                if (VideoPlayManager.this.seekMs > 0) {
                    m.seekTo(VideoPlayManager.this.seekMs);
                }
                // Starts only if neither setVisible(false) nor pause arrived during preparation;
                // otherwise a later resume or restart starts it.
                if (visible && !paused) {
                    m.start();
                }
                if (playStateListener != null) {
                    playStateListener.onPrepared(m);
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer m, int what, int extra) {
                // Only buffering start is forwarded; returning false leaves the info unhandled.
                if (playStateListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    playStateListener.onPlayStalled();
                }
                return false;
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                Log.w(TAG, "error " + what + "/" + extra);
                if (playStateListener != null) {
                    playStateListener.onError(m);
                }
                // Returning true marks the error handled, so MediaPlayer does not follow it with
                // onCompletion.
                return true;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (playStateListener != null) {
                    playStateListener.onCompletion(m);
                }
                // Looping is done here instead of by MediaPlayer, so onCompletion fires every
                // round; the listener runs first, and the isPlaying check skips the restart if the
                // listener has already started playback.
                if (looping && m == mediaPlayer && !m.isPlaying()) {
                    m.seekTo(0);
                    m.start();
                }
            }
        });
        try {
            mp.setDataSource(url);
            // With a null view the player prepares and plays with no picture output.
            if (view != null) {
                // If the texture already exists the surface attaches now; otherwise the listener
                // attaches it later, provided this view is still the current target. Setting the
                // listener replaces any listener the view already had.
                if (view.isAvailable()) {
                    attachSurface(view.getSurfaceTexture());
                } else {
                    view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                            if (textureView == view) {
                                attachSurface(st);
                            }
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                            // Returning true lets the view release the SurfaceTexture itself after
                            // it is destroyed.
                            return true;
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture st) {
                        }
                    });
                }
            }
            // Preparation runs asynchronously: onBuffering is reported right away and onPrepared
            // comes later.
            mp.prepareAsync();
            if (playStateListener != null) {
                playStateListener.onBuffering(mp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (playStateListener != null) {
                playStateListener.onError(mp);
            }
            return;
        }
        // Removing before posting leaves exactly one pending tick.
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, PROGRESS_INTERVAL);
    }

    private void attachSurface(SurfaceTexture st) {
        // Covers a texture that becomes available after stop has released the player.
        if (mediaPlayer == null || st == null) {
            return;
        }
        // A new Surface is made per attach, and stop releases the most recent one.
        surface = new Surface(st);
        mediaPlayer.setSurface(surface);
    }

    public void pause() {
        // The wish is recorded even before preparation, so onPrepared will not start playback.
        paused = true;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        // Clears the pause wish but starts only if prepared and visible; while hidden, playback
        // waits for a later resume.
        paused = false;
        if (mediaPlayer != null && prepared && visible && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * 从头重新播放
     */
    public void restart() {
        // Before preparation this does nothing at all, not even clearing paused.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(0);
            paused = false;
            if (visible) {
                mediaPlayer.start();
            }
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void stop() {
        // Each step is null-checked, so stop can run repeatedly or before any play; listeners and
        // player are kept.
        handler.removeCallbacks(progressRunnable);
        lastTick = 0;
        prepared = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                // 尚未准备好的播放器不能 stop
            }
            // release still runs after a failed stop.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // player is kept, so getPlayer still reports the last session's times after stop.
        textureView = null;
    }

    public void releaseAll() {
        stop();
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    /**
     * 不可见时暂停，重新可见时由 resume 恢复
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        // Hiding pauses the player directly but leaves paused unset, keeping the two states apart;
        // becoming visible starts nothing by itself.
        if (!visible && mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void setSoundEnabled(boolean enabled) {
        // Takes effect at once when a player exists, otherwise at the next prepare; the volume
        // argument of a later play overrides it.
        volume = enabled ? 1f : 0f;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setPlayStateListener(OnPlayStateListener listener) {
        // Listeners survive stop and play; passing null silences the callbacks.
        this.playStateListener = listener;
    }

    public void setProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Receives events from play and the MediaPlayer callbacks; onCompletion has an empty default
     * so implementers may leave it out.
     */
    public interface OnPlayStateListener {
        void onError(MediaPlayer mediaPlayer);

        void onPrepared(MediaPlayer mediaPlayer);

        /** 开始加载（准备播放） */
        void onBuffering(MediaPlayer mediaPlayer);

        /** 播放中卡顿，开始缓冲 */
        void onPlayStalled();

        /** 播放到结尾（循环播放时每一轮结束都会回调） */
        default void onCompletion(MediaPlayer mediaPlayer) {
        }
    }

    public interface OnProgressListener {
        /**
         * Called about every 500 ms while playing, with position and duration in milliseconds.
         */
        void onPlayProgress(int current, int total);
    }
}
