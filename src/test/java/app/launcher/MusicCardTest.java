/*
 * Runs NavBarService with a widget bar that holds the music card and feeds it media sessions
 * through Robolectric's MediaSessionManager shadow. startPlaying publishes a session, and a
 * controller with the same metadata and PLAYING state, then idles so the card can update. The
 * tests check the card's "title - artist" text and album art, its transport buttons and a track
 * change. They also check the service's musicActive flag across a null playback state, and the
 * return to the waiting card when the session ends. WidgetBarHarness saves the order, starts the
 * service, lists the cards and advances time.
 */
package app.launcher;

import static app.launcher.WidgetBarHarness.cards;
import static app.launcher.WidgetBarHarness.idle;
import static app.launcher.WidgetBarHarness.saveOrder;
import static app.launcher.WidgetBarHarness.startServiceWithBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import androidx.recyclerview.widget.RecyclerView;
import com.xy.launcher.NavBarService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The widget bar's music card, fed by MusicControlManager from the active media session. */
@RunWith(RobolectricTestRunner.class)
public class MusicCardTest {

  private NavBarService service;

  @Before
  public void startBarWithMusicCard() throws Exception {
    // Written before the service starts; every test here expects the bar built from it to contain
    // a MusicViewHolder.
    saveOrder("[\"1\"]");
    service = startServiceWithBar();
  }

  @After
  public void stopService() {
    // Each test gets a fresh service from the setup above, so the one it used is destroyed here.
    service.onDestroy();
  }

  /**
   * Looks the card up again on every call, because after an update the tests fetch the holder anew
   * instead of reusing the old one.
   */
  private MusicViewHolder musicCard() {
    for (RecyclerView.ViewHolder h : cards(service.widgetBarManager)) {
      if (h instanceof MusicViewHolder) return (MusicViewHolder) h;
    }
    throw new AssertionError("no music card");
  }

  /**
   * Title, artist and album art only; the art may be null, as in the second test.
   */
  private static MediaMetadata track(String title, String artist, Bitmap art) {
    return new MediaMetadata.Builder()
        .putString(MediaMetadata.METADATA_KEY_TITLE, title)
        .putString(MediaMetadata.METADATA_KEY_ARTIST, artist)
        .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, art)
        .build();
  }

  /**
   * Takes the card's drawable to be a BitmapDrawable. assertSame on its bitmap then checks that
   * the card shows the session's own Bitmap object.
   */
  private static Bitmap shownArt(MusicViewHolder card) {
    return ((BitmapDrawable) card.albumArtView.getDrawable()).getBitmap();
  }

  /**
   * A player's session starts playing a track. Robolectric's MediaController does not read the
   * session's own state, so the controller is given the same metadata and state.
   */
  private MediaController startPlaying(MediaSession session, MediaMetadata track) {
    PlaybackState playing = new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0L, 1f).build();
    session.setMetadata(track);
    session.setPlaybackState(playing);
    session.setActive(true);
    MediaController controller = session.getController();
    shadowOf(controller).setMetadata(track);
    shadowOf(controller).setPlaybackState(playing);
    MediaSessionManager sessions = (MediaSessionManager) service.getSystemService(Context.MEDIA_SESSION_SERVICE);
    // Registering the controller with the manager shadow makes it visible as an active session.
    // idle(1000) then lets the card pick it up.
    shadowOf(sessions).addController(controller);
    idle(1000);
    return controller;
  }

  @Test
  public void cardShowsThePlayingSessionItsButtonsReachTheSessionAndANewTrackReplacesTheOld() {
    Bitmap artA = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    MediaSession session = new MediaSession(service, "player");
    MediaController controller = startPlaying(session, track("Song A", "Artist A", artA));

    MusicViewHolder card = musicCard();
    // The card joins title and artist with " - ".
    assertEquals("Song A - Artist A", card.titleView.getText().toString());
    assertSame(artA, shownArt(card));

    card.playButton.performClick();
    // While the session is playing, the play button sends pause; the controller shadow records the
    // last transport action.
    assertEquals(PlaybackState.ACTION_PAUSE, shadowOf(controller.getTransportControls()).getLastPerformedAction());
    idle(600); // taps within 500 ms of the last are dropped
    card.nextButton.performClick();
    assertEquals(PlaybackState.ACTION_SKIP_TO_NEXT, shadowOf(controller.getTransportControls()).getLastPerformedAction());

    Bitmap artB = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
    MediaMetadata second = track("Song B", "Artist B", artB);
    // The new track is set on the session and on the controller shadow. onMetadataChanged is then
    // fired by hand so the card's callback sees it.
    session.setMetadata(second);
    shadowOf(controller).setMetadata(second);
    shadowOf(controller).executeOnMetadataChanged(second);
    idle(1000);
    // Fetched again, since the test does not reuse the holder from before the update.
    card = musicCard();
    assertEquals("Song B - Artist B", card.titleView.getText().toString());
    assertSame(artB, shownArt(card));
    session.release();
  }

  @Test
  public void aPlayerThatOnceReportsNoStateShowsAsPlayingAgainWhenItReportsPlaying() {
    MediaSession session = new MediaSession(service, "player");
    MediaController controller = startPlaying(session, track("Song A", "Artist A", null));
    PlaybackState playing = controller.getPlaybackState();
    idle(5000); // the 5-second poll sees it playing
    assertTrue(service.musicActive);

    // With no playback state reported, the next 5-second poll is expected to clear musicActive.
    // Restoring the same PLAYING state must set it again, so a single null state must not leave
    // the player stuck as inactive.
    shadowOf(controller).setPlaybackState(null);
    idle(5000);
    assertFalse(service.musicActive);
    shadowOf(controller).setPlaybackState(playing);
    idle(5000);
    assertTrue(service.musicActive);
    session.release();
  }

  @Test
  public void withNoSessionTheCardWaitsForPlaybackWithTheDefaultCover() {
    MusicViewHolder card = musicCard();
    // Before any session, the card shows its waiting title. The art view's tag "default_set" is
    // how the test tells that the default cover is shown.
    assertEquals("等待播放", card.titleView.getText().toString());
    assertEquals("default_set", card.albumArtView.getTag());

    // A session that plays and then ends leaves the card waiting again.
    MediaSession session = new MediaSession(service, "player");
    MediaController controller = startPlaying(session, track("Song A", "Artist A", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
    assertEquals("Song A - Artist A", musicCard().titleView.getText().toString());
    // Ending a session takes three steps: release it, drop its controller from the manager shadow,
    // then fire onSessionDestroyed so the card's callback runs.
    session.release();
    shadowOf((MediaSessionManager) service.getSystemService(Context.MEDIA_SESSION_SERVICE)).clearControllers();
    shadowOf(controller).executeOnSessionDestroyed();
    idle(1000);
    card = musicCard();
    assertEquals("等待播放", card.titleView.getText().toString());
    assertEquals("default_set", card.albumArtView.getTag());
  }
}
