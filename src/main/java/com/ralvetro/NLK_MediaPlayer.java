package com.ralvetro;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;

/**
 * Video for the engine (Video_* calls): a VideoView laid over the GL view at the rectangle given,
 * placed as System_ShowWeb places its web view. It goes away when the video ends or is stopped.
 * View work is posted on main.mHandler.
 */
public class NLK_MediaPlayer {
	private RalveTroActivity main;
	private Activity activity;
	private VideoView videoView = null;
	private LinearLayout layout = null;
	/**
	 * Volatile because it is written on the calling and handler threads and read by isPlaying from
	 * any thread.
	 */
	private volatile boolean playing = false;

	public NLK_MediaPlayer(RalveTroActivity _main) {
		main = _main;
	}

	public void init(Activity _activity) {
		activity = _activity;
	}

	/** Returns false for a local file that is not there; otherwise the video starts. */
	public boolean playVideo(final String file, final int x, final int y, final int w, final int h, final boolean isHttp) {
		if (!isHttp && !new File(file).exists())
			return false;
		// Set before the view exists, so isPlaying is true as soon as this returns.
		playing = true;
		main.mHandler.post(new Runnable() {
			public void run() {
				// Drops any earlier video, so at most one overlay is shown.
				removeView();
				videoView = new VideoView(activity);
				layout = new LinearLayout(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				// Margins fill the rest of the screen: at 320x480 with x=10, y=20, w=100, h=50
				// they are 10, 20, 210, 410.
				params.setMargins(x, y, main.resX - w - x, main.resY - h - y);
				layout.setLayoutParams(params);
				videoView.setLayoutParams(params);
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// When the video ends, isPlaying turns false and the overlay goes away.
						stop();
					}
				});
				if (isHttp)
					videoView.setVideoURI(Uri.parse(file));
				else
					videoView.setVideoPath(file);
				layout.addView(videoView);
				activity.addContentView(layout, params);
				videoView.start();
			}
		});
		return true;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void stop() {
		playing = false;
		// Without a handler the flag clears but the view stays.
		if (main.mHandler != null)
			main.mHandler.post(new Runnable() {
				public void run() {
					removeView();
				}
			});
	}

	private void removeView() {
		if (videoView != null) {
			videoView.stopPlayback();
			videoView = null;
		}
		if (layout != null) {
			layout.removeAllViews();
			// Detached from the content view, so later videos do not pile up under it.
			if (layout.getParent() != null)
				((ViewGroup) layout.getParent()).removeView(layout);
			layout = null;
		}
	}

	public void pause() {
		if (videoView != null)
			videoView.pause();
	}

	public void resume() {
		// A stopped video is not restarted on resume.
		if (videoView != null && playing)
			videoView.start();
	}

	public void destroy() {
		playing = false;
		// Unlike stop, removes the views at once on the calling thread.
		removeView();
	}
}
