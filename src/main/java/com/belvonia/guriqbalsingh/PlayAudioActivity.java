package com.belvonia.guriqbalsingh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.media.session.MediaButtonReceiver;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belvonia.guriqbalsingh.model.MediaContentList;

import java.util.List;

/**
 * Player screen for one list of tracks. Playback lives in the SharedExoPlayer singleton, so this
 * screen can be recreated while audio continues. It mirrors the player's state through the
 * listener callbacks below.
 */
public class PlayAudioActivity extends AppCompatActivity implements SharedExoPlayer.SharedExoPlayerListner {

    private static final String TAG = "MainActivity";

    private SeekBar seekPlayerProgress;
    private ImageButton btnPlay, btnPrev, btnNext;
    private boolean isPlaying = true;
    private Handler handler;
    private TextView txtCurrentTime, txtEndTime;
    private List<MediaContentList> contentLists = null;
    private AdView mAdView;
    TextView texttitle;
    ProgressBar progressBar;
    int currentpos;
    String play_pause;
    long purchase_time;
    boolean autoren = false;

    /**
     * Sets up the player screen.
     *
     * If the shared exoplayer already holds the clicked track, the ui is updated from its
     * playback state. Otherwise the clicked track is played through the shared exoplayer.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_audio);
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        // admob banner add.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        progressBar = findViewById(R.id.progress_bar);
        btnNext = findViewById(R.id.nextbtn);
        btnPrev = findViewById(R.id.prevbtn);
        btnPlay = findViewById(R.id.btnPlay);
        texttitle = findViewById(R.id.texttitle);
        seekPlayerProgress = findViewById(R.id.mediacontroller_progress);

        txtCurrentTime = findViewById(R.id.time_current);
        txtEndTime = findViewById(R.id.player_end_time);

        // This must run before any onPlayerStateChanged callback, because that callback reads
        // PlayerNotification.mStateBuilder and mMediaSession. Each call creates a new media
        // session.
        PlayerNotification.setupMediaSession();
        // The launching intent must carry "clickpos" (int) and "listMedia" (a serializable list).
        currentpos = getIntent().getExtras().getInt("clickpos");
        contentLists = (List) getIntent().getExtras().getSerializable("listMedia");
        // This reads contentLists.size() whenever currentpos is not 0, so it needs a non-null list
        // in that case.
        setButtonVisibility(currentpos);
        SharedExoPlayer.getInstance().addItemListner(this);
        if (contentLists == null) {
        } else {
            if (InternetConnection.checkConnection(PlayAudioActivity.this)) {

                if (SharedExoPlayer.getInstance().exoPlayer != null) {
                    // A track counts as already loaded when its index matches songPosition and
                    // its address is that of the track the player holds.
                    if (currentpos == SharedExoPlayer.getInstance().songPosition && contentLists.get(currentpos).getAudioUrl()
                            .equals(SharedExoPlayer.getInstance().playingList.get(currentpos).getAudioUrl())) {
                        texttitle.setText(SharedExoPlayer.getInstance().audio_name);
                        // A ready player syncs the play icon and seekbar, and a buffering player
                        // shows the spinner. Idle and ended states leave the views unchanged.
                        if (SharedExoPlayer.getInstance().exoPlayer.getPlaybackState() == Player.STATE_READY) {
                            btnPlay.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            if (SharedExoPlayer.getInstance().exoPlayer.getPlayWhenReady()) {
                                setPlayPause(true);
                            } else {
                                setPlayPause(false);
                            }
                            setProgress();

                        } else if (SharedExoPlayer.getInstance().exoPlayer.getPlaybackState() == Player.STATE_BUFFERING) {
                            btnPlay.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        SharedExoPlayer.getInstance().PlayAudio(contentLists, currentpos);
                        texttitle.setText(SharedExoPlayer.getInstance().audio_name);
                    }
                } else {
                    SharedExoPlayer.getInstance().PlayAudio(contentLists, currentpos);
                    texttitle.setText(SharedExoPlayer.getInstance().audio_name);
                }

            } else {
                InternetConnection.AlertBox(PlayAudioActivity.this, "Please Check Your Internet Connection");
            }
        }
    }

    /**
     * To play previous song according to list position, we decrement position value
     * and play that position through the shared exoplayer.
     *
     * @param view Object represent which view has clicked
     */
    public void prevClick(View view) {
        setPlayPause(false);
        int previousPos = currentpos - 1;
        // currentpos changes only when the step back stays in range. At index 0 the Prev button is
        // hidden and disabled instead.
        if (previousPos >= 0 && contentLists.size() > 0) {
            currentpos = currentpos - 1;
            SharedExoPlayer.getInstance().PlayAudio(contentLists, previousPos);
            texttitle.setText(SharedExoPlayer.getInstance().audio_name);
            // Stepping back from the last item makes Next available again.
            if (btnNext.getVisibility() == View.INVISIBLE && currentpos < contentLists.size()) {
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setClickable(true);
            }
            if (currentpos == 0) {
                btnPrev.setVisibility(View.INVISIBLE);
                btnPrev.setClickable(false);
            }
        } else {
            btnPrev.setVisibility(View.INVISIBLE);
            btnPrev.setClickable(false);
            btnPrev.setEnabled(false);
        }

    }

    /**
     * handle presentation of play button to the user and resume or pause our current playing
     * Shared exoplayer instance, based on its playWhenReady state.
     *
     * @param view Object represent which view has clicked
     */
    public void playClick(View view) {
        if (SharedExoPlayer.getInstance().exoPlayer != null) {
            if (SharedExoPlayer.getInstance().exoPlayer.getPlayWhenReady()) {
                SharedExoPlayer.getInstance().pauseRadio();
            } else {
                SharedExoPlayer.getInstance().startRadio();
            }
            setPlayPause(isPlaying);
        }
    }

    /**
     * Plays the next song in the list.
     *
     * @param view Object represent which view has clicked
     */
    public void nextClick(View view) {

        setPlayPause(false);
        nextTrack();
    }

    /**
     * To play next song according to list position, we increment position value
     * and play that position through the shared exoplayer.
     */

    public void nextTrack() {
        int nextPos = currentpos + 1;
        // nextTrack also runs on STATE_ENDED, so auto-advance stops at the last item and hides
        // Next. It steps from this screen's currentpos, which each state change takes from
        // songPosition.
        if (nextPos < contentLists.size()) {
            currentpos = currentpos + 1;
            SharedExoPlayer.getInstance().PlayAudio(contentLists, nextPos);
            texttitle.setText(SharedExoPlayer.getInstance().audio_name);
            // For example, with size 5, moving to index 4 gives 4 + 1 >= 5, so Next is hidden.
            if (currentpos + 1 >= contentLists.size()) {
                btnNext.setVisibility(View.INVISIBLE);
                btnNext.setClickable(false);
            }

            if (btnPrev.getVisibility() == View.INVISIBLE && currentpos > 0) {
                btnPrev.setVisibility(View.VISIBLE);
                btnPrev.setClickable(true);
            }

        } else {
            btnNext.setVisibility(View.INVISIBLE);
            btnNext.setClickable(false);
        }
    }

    /**
     * handle presentation of play button to the user. and Set image on play/pause button based on state and update view.
     *
     * @param play Boolean value represent state of play/pause.
     */

    public void setPlayPause(boolean play) {
        // isPlaying gates the one-second progress loop in setProgress. Once it is false, the loop
        // ends at its next tick.
        isPlaying = play;

        if (!play) {
            play_pause = getString(R.string.play);
            btnPlay.setImageResource(android.R.drawable.ic_media_play);
        } else {
            play_pause = getString(R.string.pause);
            setProgress();
            btnPlay.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    private String stringForTime(int timeMs) {
        return SharedExoPlayer.getInstance().stringForTime(timeMs);
    }

    private void setProgress() {
        seekPlayerProgress.setProgress(0);
        // The seekbar counts whole seconds while the player reports milliseconds. The (int) cast
        // applies to the duration before the division by 1000.
        seekPlayerProgress.setMax((int) SharedExoPlayer.getInstance().exoPlayer.getDuration() / 1000);
        txtCurrentTime.setText(stringForTime((int) SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition()));
        txtEndTime.setText(stringForTime((int) SharedExoPlayer.getInstance().exoPlayer.getDuration()));
        if (handler == null)
            handler = new Handler();
        //Make sure you update Seekbar on UI thread
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Each setProgress call posts a new runnable. It reposts itself every 1000 ms for
                // as long as a player exists and isPlaying is true, until onDestroy removes it.
                if (SharedExoPlayer.getInstance().exoPlayer != null && isPlaying) {

                    seekPlayerProgress.setMax((int) SharedExoPlayer.getInstance().exoPlayer.getDuration() / 1000);

                    int mCurrentPosition = (int) SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition() / 1000;
                    seekPlayerProgress.setProgress(mCurrentPosition);
                    txtCurrentTime.setText(stringForTime((int) SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition()));
                    txtEndTime.setText(stringForTime((int) SharedExoPlayer.getInstance().exoPlayer.getDuration()));
                    handler.postDelayed(this, 1000);
                }
            }
        });
        handler.removeCallbacks(null);

    }

    /**
     * Lets the user seek the shared exoplayer by dragging the seekbar, and resets the seekbar max to 0.
     */
    private void initSeekBar() {
        seekPlayerProgress.requestFocus();

        seekPlayerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                if (!fromuser)
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                // progress is in whole seconds, matching the max set in setProgress.
                SharedExoPlayer.getInstance().exoPlayer.seekTo(progress * 1000); // this is in milliseconds
            }
        });
        // setProgress sets the real max later. onPlayerStateChanged calls this before its switch,
        // so the READY branch restores the max.
        seekPlayerProgress.setMax(0);
    }

    public static class MediaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This routes media button intents to the static session built by setupMediaSession,
            // which then calls MySessionCallback. setupMediaSession must have run in this process
            // first.
            MediaButtonReceiver.handleIntent(PlayerNotification.mMediaSession, intent);

        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // This runs on every state change. It refreshes the title, the position that Prev, Next
        // and auto-advance step from, and the buttons from the shared player's position, so skips
        // made from the notification also show here.
        texttitle.setText(SharedExoPlayer.getInstance().audio_name);
        currentpos = SharedExoPlayer.getInstance().songPosition;
        setButtonVisibility(currentpos);
        initSeekBar();
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                progressBar.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
                PlayerNotification.mStateBuilder.setState(PlaybackStateCompat.STATE_BUFFERING,
                        SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition(), 1.0f);
                break;
            case Player.STATE_ENDED:
                nextTrack();
                break;
            case Player.STATE_IDLE:
                PlayerNotification.mStateBuilder.setState(PlaybackStateCompat.STATE_NONE,
                        SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition(), 1.0f);
                break;
            case Player.STATE_READY:
                progressBar.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
                if (SharedExoPlayer.getInstance().exoPlayer.getPlayWhenReady()) {

                    setPlayPause(true);
                } else {
                    setPlayPause(false);
                }
                setProgress();
                // A ready player reports PLAYING or PAUSED from playWhenReady, keeping the session
                // and notification icon in step with the player.
                PlayerNotification.mStateBuilder.setState(playWhenReady ? PlaybackStateCompat.STATE_PLAYING :
                                PlaybackStateCompat.STATE_PAUSED, SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition(),
                        1.0f);
                break;
        }
        // STATE_ENDED sets no new state, so the builder republishes whatever state was set last.
        PlayerNotification.mMediaSession.setPlaybackState(PlayerNotification.mStateBuilder.build());
        PlayerNotification.showNotification(PlayerNotification.mStateBuilder.build());
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen no longer hears the shared player, nor refreshes its seekbar.
        SharedExoPlayer.getInstance().removeItemListner(this);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only one branch applies. At index 0 only Prev is hidden and Next is left as it was, so a
     * one-item list still shows Next.
     */
    void setButtonVisibility(int currentpos) {
        if (currentpos == 0) {
            btnPrev.setVisibility(View.INVISIBLE);
            btnPrev.setClickable(false);
        } else if (currentpos + 1 == contentLists.size()) {
            btnNext.setVisibility(View.INVISIBLE);
            btnNext.setClickable(false);
        } else {
            btnPrev.setVisibility(View.VISIBLE);
            btnPrev.setClickable(true);
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setClickable(true);
        }
    }

}
