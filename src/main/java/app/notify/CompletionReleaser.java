package app.notify;

import android.media.MediaPlayer;

/** Resets and releases the player once its sound has completed. */
public final class CompletionReleaser implements MediaPlayer.OnCompletionListener {
    public final MediaPlayer player;
    public CompletionReleaser(MediaPlayer player) { this.player = player; }
    /**
     * Releases the player stored at construction, not the callback argument. The player cannot be
     * used after this.
     */
    @Override public final void onCompletion(MediaPlayer mp) { if (player != null) { player.reset(); player.release(); } }
}
