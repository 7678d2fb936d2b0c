package tv.danmaku.ijk.media.surfaceview;

import android.view.View;
import android.widget.MediaController;

/**
 * Controller contract for a player. show(int) takes a timeout, show() does not, and setMediaPlayer
 * supplies the control it drives.
 */
public interface IMediaController {

    /**
     * show for the given timeout
     */
    public void show(int timeout);
    /**
     * show
     */
    public void show();
    /**
     * show once
     */
    public void showOnce(View view);

    /**
     * 隐藏
     */
    public void hide();

    /**
     * whether it is showing
     */
    public boolean isShowing();

    /**
     * set enabled
     */
    public void setEnabled(boolean enabled);

    /**
     * set media player
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * set anchor
     */
    public void setAnchorView(View view);
}
