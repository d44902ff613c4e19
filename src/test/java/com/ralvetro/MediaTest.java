/*
 * Drives the activity's TTS_ and Video_ calls as the engine would and checks, through Robolectric
 * shadows, what TextToSpeech and VideoView were given and which events reach the engine log.
 * Speech covers pitch, rate, language, voice and queue mode; video covers files and URLs, the
 * view's margins, and its removal when playback completes or is stopped.
 */
package com.ralvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

public class MediaTest extends EngineTest {

	@Test
	public void speechIsSpokenWithItsSettingsAndTellsTheEngineWhenDone() throws Exception {
		launch();
		startEngine(320, 480);
		// Registered with the shadow so TTS_SetVoice can find it by the name clara.
		Voice voice = new Voice("clara", new Locale("es", "ES"), Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, null);
		ShadowTextToSpeech.addVoice(voice);
		NLK_TTS tts = activity.TTS_New(9);
		assertTrue(activity.TTS_Init(tts));
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		activity.TTS_SetPitch(tts, 1.5f);
		activity.TTS_SetSpeed(tts, 0.5f);
		activity.TTS_SetLanguage(tts, "es_ES");
		activity.TTS_SetVoice(tts, "clara");
		// The last argument picks the queue mode: true flushes, false adds.
		activity.TTS_Play(tts, "hola", "SAID", true);
		assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(engine).getQueueMode());
		activity.TTS_Play(tts, "adios", "", false);
		assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(engine).getQueueMode());
		assertEquals(Arrays.asList("hola", "adios"), shadowOf(engine).getSpokenTextList());
		// Read from the params Bundle: pitch 1.5 shows as 150 and speed 0.5 as 50, the factor
		// times 100.
		Bundle params = ReflectionHelpers.getField(engine, "mParams");
		assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
		assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
		assertEquals(new Locale("es", "ES"), shadowOf(engine).getCurrentLanguage());
		assertEquals(voice, shadowOf(engine).getCurrentVoice());
		// Only the utterance with id SAID gives an event, tagged with tts id 9; adios had an empty
		// id and gives none.
		assertEquals(Arrays.asList("event tts SAID  9"), pumped("event tts"));
		activity.TTS_Stop(tts);
		assertTrue(shadowOf(engine).isStopped());
		activity.TTS_Exit(tts);
		assertTrue(shadowOf(engine).isShutdown());
	}

	@Test
	public void videosPlayInTheirRectangleAndStop() throws Exception {
		launch();
		startEngine(320, 480);
		File movie = new File(activity.getFilesDir(), "intro.mp4");
		assertFalse(activity.Video_Play(movie.getPath(), 0, 0, 10, 10));
		movie.createNewFile();
		// A missing file was refused; now the rect 10,20,100,50 in the 320 by 480 surface gives
		// margins right 320-10-100 = 210 and bottom 480-20-50 = 410.
		assertTrue(activity.Video_Play(movie.getPath(), 10, 20, 100, 50));
		// The view is added on the main looper, so the looper must run before the lookup.
		idle();
		VideoView view = findView(VideoView.class);
		assertEquals(movie.getPath(), shadowOf(view).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
		assertEquals(Arrays.asList(10, 20, 210, 410), Arrays.asList(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin));
		assertTrue(activity.Video_IsPlaying());
		// Firing the completion listener ends playback and removes the view.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		idle();
		assertFalse(activity.Video_IsPlaying());
		assertNull(findView(VideoView.class));

		assertTrue(activity.Video_Play("http://127.0.0.1/intro.mp4", 0, 0, 320, 480));
		idle();
		// A URL goes in as a URI, so it is read back with getVideoURIString rather than
		// getVideoPath.
		assertEquals("http://127.0.0.1/intro.mp4", shadowOf(findView(VideoView.class)).getVideoURIString());
		assertTrue(activity.Video_IsPlaying());
		activity.Video_Stop();
		idle();
		assertFalse(activity.Video_IsPlaying());
		assertNull(findView(VideoView.class));
	}
}
