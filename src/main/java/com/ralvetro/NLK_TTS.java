package com.ralvetro;

import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import java.util.HashMap;
import java.util.Locale;

/**
 * Speech for the engine (TTS_* calls) on Android's TextToSpeech. Each text is spoken with the name
 * of the engine event that follows it as its utterance id, and when it has been spoken that event
 * is sent to the engine (module "tts", this object's handle).
 */
public class NLK_TTS implements TextToSpeech.OnInitListener {
	private RalveTroActivity main;
	private long handle;
	private TextToSpeech tts = null;

	public NLK_TTS(RalveTroActivity _main, long _handle) {
		main = _main;
		handle = _handle;
	}

	public boolean Init() {
		try {
			// If construction throws, tts stays null and every other call does nothing.
			tts = new TextToSpeech(main, this);
		} catch (Exception e) {
			RalveTroActivity.DebugLog("NLK_TTS :: Init " + e.getMessage());
			tts = null;
			return false;
		}
		// Set before any Play, so every utterance's end reaches onDone.
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				// An empty id means no event was asked for, so nothing is sent.
				if (utteranceId != null && utteranceId.length() != 0)
					main.DoEvent("tts", utteranceId, "", handle);
			}

			@Override
			public void onError(String utteranceId) {
				RalveTroActivity.DebugLog("NLK_TTS :: error speaking " + utteranceId);
			}
		});
		return true;
	}

	@Override
	public void onInit(int status) {
		RalveTroActivity.DebugLog("NLK_TTS :: onInit " + String.valueOf(status));
	}

	public void Exit() {
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
	}

	public void Play(String text, String event, boolean flush) {
		if (tts == null)
			return;
		HashMap<String, String> params = new HashMap<String, String>();
		// A null event becomes "", which onDone skips.
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, event == null ? "" : event);
		// Flush drops speech still queued; otherwise this text waits its turn.
		tts.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, params);
	}

	public void Stop() {
		if (tts != null)
			tts.stop();
	}

	public void setPitch(float pitch) {
		if (tts != null)
			tts.setPitch(pitch);
	}

	public void setSpeed(float speed) {
		if (tts != null)
			tts.setSpeechRate(speed);
	}

	/** Android's TextToSpeech has no pitch variance, so this has no effect. */
	public void setVariance(float variance) {
	}

	/** Picks the installed voice of that name. */
	public void setVoice(String voice) {
		// Voices exist from Lollipop on; before that, or with an unknown name, the voice is left
		// as it was.
		if (tts == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || tts.getVoices() == null)
			return;
		for (Voice v : tts.getVoices())
			if (v.getName().equals(voice))
				tts.setVoice(v);
	}

	/** Takes a language such as "es" or "en_US" (or "en-US"). */
	public void setLanguage(String lang) {
		if (tts == null)
			return;
		// "en-US" and "en_US" both give Locale("en", "US"), "es" gives Locale("es"); parts after
		// the second are ignored, and a null lang throws.
		String[] parts = lang.split("[-_]");
		tts.setLanguage(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
	}
}
