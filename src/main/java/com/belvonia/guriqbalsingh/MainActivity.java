/*
 * Hosts a three-page tabbed ViewPager and a bottom-sheet audio player that mirrors the object
 * returned by SharedExoPlayer.getInstance(). A page calls showPlayerScreen with a list and a
 * position. The activity keeps the list, starts playback, expands the sheet and registers itself
 * as the player's listener, so that onPlayerStateChanged can swap spinners, play icons, titles and
 * the seek bar and push a PlaybackStateCompat to PlayerNotification. setPlayPause starts the
 * once-a-second refresh loop in setProgress, and that loop ends once isPlaying turns false.
 * Interstitial and banner ads load in onCreate, and page changes and resumes may show an
 * interstitial, gated by the static adCounter.
 */
package com.belvonia.guriqbalsingh;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.belvonia.guriqbalsingh.adapter.ViewPagerAdapter;
import com.belvonia.guriqbalsingh.model.MediaContentList;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, SharedExoPlayer.SharedExoPlayerListner, TabLayout.OnTabSelectedListener{
    RelativeLayout layoutBottomSheet;
    TabLayout tabLayout;
    ViewPager viewPager;
    BottomSheetBehavior sheetBehavior;
    LinearLayout minlayout;
    RelativeLayout maxlayout;
    ImageView songImage;
    TextView startTime1,songName, songNamemin, songChildMin;
    TextView startTime, endTime;
    ImageView playerImage;
    ImageView btn_play,close;
    ImageButton  closePlayer;
    ImageButton songPlay,songForwordMini,songBackword;
    SeekBar seekPlayerProgress;
    TextView subCategory;
    ProgressBar progressBar_player,progressBar1;
    /**
     * Starts true. The refresh runnable in setProgress reads it on every tick, and setPlayPause is
     * the only method that writes it.
     */
    private boolean isPlaying = true;
    private Handler handler;
    String play_pause;
    /**
     * Null until showPlayerScreen stores the list the tapped item came from; setClosePlayer
     * rewrites an entry of this same list.
     */
    List<MediaContentList> contentLists = null;
    /**
     * The order matters: reloadFrag casts index 0 to HomeFragment, and setTabNormal assumes
     * exactly three tabs.
     */
    ArrayList<Fragment> fr_list = new ArrayList<>();
    ViewPagerAdapter adapter;
    NotificationManager mNotificationManager;
    String TAG = "FB",channel="";

    /**
     * Playback position in whole seconds, the same unit as the seek bar's progress.
     */
    int mCurrentPosition;
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so the count is shared by every instance of this activity and survives recreation
     * while the process lives.
     */
    public static int adCounter=0;
    private AdView mAdView;
    private LinearLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
//      ==============Bottom sheet =================

        layoutBottomSheet = findViewById(R.id.bottomSheet);
        minlayout = layoutBottomSheet.findViewById(R.id.minlayout);
        maxlayout = layoutBottomSheet.findViewById(R.id.lowerlayout);
        songName = layoutBottomSheet.findViewById(R.id.title3);
        subCategory = layoutBottomSheet.findViewById(R.id.title1);
        seekPlayerProgress = layoutBottomSheet.findViewById(R.id.seekbar);
        startTime = layoutBottomSheet.findViewById(R.id.starttime);
        startTime1 = layoutBottomSheet.findViewById(R.id.starttime1);
        endTime = layoutBottomSheet.findViewById(R.id.endtime);
        //=========================Mini Player ===================
        songNamemin = layoutBottomSheet.findViewById(R.id.songName);
        songChildMin = layoutBottomSheet.findViewById(R.id.songName1);
        songImage = layoutBottomSheet.findViewById(R.id.songImage);
        //======================  Progress bar ============================
        progressBar_player = layoutBottomSheet.findViewById(R.id.progress_bar);
        progressBar1 = layoutBottomSheet.findViewById(R.id.progress_bar1);
        //======================  Backword and forword================
        songForwordMini = layoutBottomSheet.findViewById(R.id.songForward1);
        songBackword = layoutBottomSheet.findViewById(R.id.songbackword);
        close = layoutBottomSheet.findViewById(R.id.close);
        closePlayer = layoutBottomSheet.findViewById(R.id.closeplayer);
        btn_play = layoutBottomSheet.findViewById(R.id.play);
        songPlay = layoutBottomSheet.findViewById(R.id.songPlay);
        playerImage = layoutBottomSheet.findViewById(R.id.playerimage);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);
        SharedExoPlayer.getInstance().checkAudio();
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // The close button is hidden at first; the sheet callback shows it only in the expanded
        // state.
        close.setVisibility(View.GONE);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.tabTextColor), ContextCompat.getColor(this, R.color.colorBlack));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary));
        setTabBold(0);
        setTabNormal();

        // Keeps the tab indicator in step with swipes; tab taps come back through onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, NotiService.class);
        startService(intent);
        closePlayer.setOnClickListener(this);
        songPlay.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        close.setOnClickListener(this);

        songForwordMini.setOnClickListener(this);
        songBackword.setOnClickListener(this);
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);


        // Tapping the mini player bar expands the full player.
        minlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only the expanded and collapsed states change anything here; hidden, dragging
                // and settling are left as they are.
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        close.setVisibility(View.VISIBLE);
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        close.setVisibility(View.GONE);
                    }
                    break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Cross-fade the full player and the mini player while dragging
                maxlayout.setAlpha(slideOffset);
                minlayout.setAlpha(1 - slideOffset);

            }

        });

        // The completion listener is empty, and the interstitial and banner requests below start
        // right away without waiting for it.
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

        loadAdd();

        setUpBannerAd();

        // setClosePlayer and doubleClickToExit use this manager. It is assigned last in onCreate,
        // so both rely on onCreate having run to the end.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * Shows the banner container only once an ad has loaded and hides it again on a failed load,
     * so no empty space stays on screen.
     */
    private void setUpBannerAd() {
        mAdView = findViewById(R.id.adView);
        adView = findViewById(R.id.adContainer);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
                // Code to be executed when an ad request fails.
            }
        });

    }

    /**
     * Acts only while a player exists. It pauses the player without stopping it, hides the whole
     * sheet, refreshes the home list and cancels the notification posted with id 101.
     */
    public void setClosePlayer() {
        if (SharedExoPlayer.getInstance().exoPlayer != null) {
            SharedExoPlayer.getInstance().pauseRadio();
            layoutBottomSheet.setVisibility(View.GONE);
            // The current item is rebuilt with -1 as its last argument and put back at the same
            // index, so the home list is redrawn from the updated entry. An activity recreated
            // since the tap has no list and no row marked by it.
            if (contentLists != null) {
                // songPosition from SharedExoPlayer is used as an index into contentLists, which
                // assumes the player is still playing from the list stored by showPlayerScreen.
                MediaContentList mediaContentList = new MediaContentList(contentLists.get(SharedExoPlayer.getInstance().songPosition).getAudioId(),
                        contentLists.get(SharedExoPlayer.getInstance().songPosition).getAudioName(),
                        contentLists.get(SharedExoPlayer.getInstance().songPosition).getAudioUrl(), -1);
                contentLists.set(SharedExoPlayer.getInstance().songPosition, mediaContentList);
            }
            reloadFrag();
            mNotificationManager.cancel(101);
        }
    }

    /**
     * Fills the seek bar and the three time labels once right away, then starts the refresh loop.
     * Example: a duration of 245,300 ms gives a max of 245, and a position of 61,900 ms gives a
     * progress of 61.
     */
    private void setProgress() {
        seekPlayerProgress.setProgress(0);
        seekPlayerProgress.setMax((int) SharedExoPlayer.getInstance().exoPlayer.getDuration() / 1000);
        startTime.setText(SharedExoPlayer.getInstance().stringForTime((int) SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition()));
        startTime1.setText(SharedExoPlayer.getInstance().stringForTime((int) SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition()));
        endTime.setText(SharedExoPlayer.getInstance().stringForTime((int) SharedExoPlayer.getInstance().exoPlayer.getDuration()));

        // Created lazily on the first call; a no-argument Handler posts to the looper of the
        // calling thread, which is the UI thread for the callbacks that lead here.
        if (handler == null)
            handler = new Handler();
        // Refresh the seek bar and times every second while playing
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SharedExoPlayer.getInstance().exoPlayer != null && isPlaying) {
                    seekPlayerProgress.setMax((int) SharedExoPlayer.getInstance().exoPlayer.getDuration() / 1000);
                    mCurrentPosition = (int) SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition() / 1000;
                    seekPlayerProgress.setProgress(mCurrentPosition);
                    startTime.setText(SharedExoPlayer.getInstance().stringForTime((int) SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition()));
                    startTime1.setText(SharedExoPlayer.getInstance().stringForTime((int) SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition()));
                    endTime.setText(SharedExoPlayer.getInstance().stringForTime((int) SharedExoPlayer.getInstance().exoPlayer.getDuration()));
                    // The runnable schedules itself again every 1000 ms. It stops as soon as
                    // isPlaying is false or the player is gone, or onDestroy removes it.
                    handler.postDelayed(this, 1000);
                }
            }
        });
        handler.removeCallbacks(null);
    }

    /**
     * Installs the listener that turns user drags into player seeks, then sets the max from the
     * current duration in seconds.
     */
    private void initSeekBar() {

        seekPlayerProgress.requestFocus();

        seekPlayerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The refresh loop's own setProgress calls also reach this callback; the fromUser
                // guard keeps them from seeking the player back to where it already is.
                if (!fromUser) {
                    return;
                }
                // Progress is in seconds and seekTo takes milliseconds; dragging to 90 seeks to
                // 90,000 ms.
                SharedExoPlayer.getInstance().exoPlayer.seekTo(progress * 1000);
                reloadFrag();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The max follows the duration, so a paused player keeps its seek bar. It is 0 while the
        // duration is unknown, until setProgress reads the real one.
        seekPlayerProgress.setMax((int) SharedExoPlayer.getInstance().exoPlayer.getDuration() / 1000);

    }

    /**
     * The branch is chosen from the player's getPlayWhenReady, not from the isPlaying field, so it
     * follows the player even when the field is stale.
     */
    public void playClick(View view) {

        if (SharedExoPlayer.getInstance().exoPlayer.getPlayWhenReady()) {
            SharedExoPlayer.getInstance().pauseRadio();

        } else {
            SharedExoPlayer.getInstance().startRadio();
        }setPlayPause(isPlaying);

    }
     /**
      * Seeks 10,000 ms past the current position; at 42,000 ms the target is 52,000 ms.
      */
     private void songForwardmethod()
      {
          SharedExoPlayer.getInstance().exoPlayer.seekTo(SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition() + 1000 * 10);


      }
    /**
     * Seeks 10,000 ms back; at 42,000 ms the target is 32,000 ms.
     */
    private void songBackwordMethod()
    {
        SharedExoPlayer.getInstance().exoPlayer.seekTo(SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition() - 1000 * 10);
    }


    /**
     * The list must be stored before playback starts, so that setClosePlayer can later rewrite the
     * entry at the player's song position.
     */
    public void showPlayerScreen(final List<MediaContentList> mediaContentLists, final int position) {
        contentLists = mediaContentLists;
        getSongDataFromServer(mediaContentLists, position);
    }

    /**
     * Reads nothing from a server: it sets both titles from the list entry, registers this
     * activity as the player's listener and hands the list and position to PlayAudio.
     */
    private void getSongDataFromServer(final List<MediaContentList> mediaContentList, int position) {
        songName.setText(mediaContentList.get(position).getAudioName());
        songNamemin.setText(mediaContentList.get(position).getAudioName());

        SharedExoPlayer.getInstance().addItemListner(this);
        SharedExoPlayer.getInstance().PlayAudio(mediaContentList, position);

        // The sheet opens expanded, and the alphas are set directly to the expanded look instead
        // of waiting for onSlide to cross-fade them.
        layoutBottomSheet.setVisibility(View.VISIBLE);
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        minlayout.setAlpha(0);
        maxlayout.setAlpha(1);

        reloadFrag();

    }

    /**
     * Shows only when an ad is loaded and adCounter is a multiple of five. Example: from 0, the
     * first resume can show at once and moves the counter to 1; after that, page changes raise it
     * to 5, an ad shows and it becomes 6; the next ad needs 10.
     */
    public void showAdd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && adCounter%5==0) {
            mInterstitialAd.show();
            adCounter++;
        }
    }

    /**
     * Relies on the first fragment in the adapter's list being the HomeFragment that
     * setupViewPager adds first; any other order makes this cast throw.
     */
    private void reloadFrag() {
        HomeFragment homeFragment = (HomeFragment) adapter.mFragmentList.get(0);
        homeFragment.refresh();
    }

    /**
     * Walks the TabLayout's own view tree: child 0 is the tab strip, each tab is a LinearLayout,
     * and child 1 of a tab is taken as its title TextView.
     */
    private void setTabBold(int position) {
        ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
        LinearLayout tabs_childs = (LinearLayout) tabs.getChildAt(position);
        TextView mTextView = (TextView) tabs_childs.getChildAt(1);
        mTextView.setTypeface(mTextView.getTypeface(), Typeface.BOLD);
        mTextView.setAllCaps(false);
    }

    private void setTabNormal() {
        // Runs over indices 1 and 2 only, the two tabs that are not selected at start, so it
        // assumes exactly three tabs.
        for (int i = 1; i < 3; i++) {
            ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
            LinearLayout tabs_childs = (LinearLayout) tabs.getChildAt(i);
            TextView mTextView = (TextView) tabs_childs.getChildAt(1);
            mTextView.setTypeface(Typeface.DEFAULT);
            mTextView.setAllCaps(false);
        }

    }

    /**
     * Pages, titles and short titles are matched by index, so the three lists must stay in the
     * same order and length.
     */
    private void setupViewPager(ViewPager viewPager)   {
        fr_list.add(new HomeFragment());
        fr_list.add(new VideoFragment());
        fr_list.add(new MoreFragment());

        ArrayList<String> fr_titles = new ArrayList<>();
        fr_titles.add("Home");
        fr_titles.add("Videos");
        fr_titles.add("Ads");

        ArrayList<String> fr_short_titles = new ArrayList<>();

        fr_short_titles.add("Home");
        fr_short_titles.add("Video");
        fr_short_titles.add("Ads");
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fr_list, fr_titles, fr_short_titles);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page selection counts toward the five-selection gate in showAdd before it
                // is checked.
                adCounter++;
                showAdd();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Creates a fresh interstitial and loads it; the close listener calls this method again, so a
     * new ad is loading after each one is shown.
     */
    private void loadAdd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.inter_adv_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed()
            {
                // Load the next interstitial.
                loadAdd();
            }
            @Override
            public void onAdLoaded() {

            }
        });
    }


    /**
     * Set by the first back press and cleared 2000 ms later by the posted runnable in
     * doubleClickToExit.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Back on any page other than the first returns to page 0; only on page 0 does the two-press
     * exit apply.
     */
    @Override
    public void onBackPressed() {
        if (viewPager != null)
        {
            if (viewPager.getCurrentItem() == 0)
            {
              doubleClickToExit();

            } else
                viewPager.setCurrentItem(0);

        }else {

            doubleClickToExit();
        }
    }

    /**
     * A second press within 2000 ms of the first stops the player, removes every notification of
     * this app and finishes the activity through the default back handling.
     */
    private void doubleClickToExit() {
        if (doubleBackToExitPressedOnce)
        {
            SharedExoPlayer.getInstance().stopRadio();
            mNotificationManager.cancelAll();
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Registers again as the player's listener, because onDestroy removes it, and sets the play
     * and pause icons from the player when it is ready. This also restarts the refresh loop if the
     * player is playing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showAdd();
        SharedExoPlayer.getInstance().addItemListner(this);
        if (SharedExoPlayer.getInstance().exoPlayer != null) {
            if (SharedExoPlayer.getInstance().exoPlayer.getPlaybackState() == Player.STATE_READY) {
                if (SharedExoPlayer.getInstance().exoPlayer.getPlayWhenReady()) {
                    setPlayPause(true);
                } else {
                    setPlayPause(false);
                }

            } else if (SharedExoPlayer.getInstance().exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
            }

        }

    }

    /**
     * Stores the flag that the refresh runnable checks. False lets the running loop stop at its
     * next tick; true calls setProgress, which posts a new loop.
     */
    public void setPlayPause(boolean play) {
        isPlaying = play;
        if (!isPlaying) {
            play_pause = getString(R.string.play);
            btn_play.setImageResource(R.drawable.ic_play_arrow);
            songPlay.setImageResource(R.drawable.play1);
        } else {
            play_pause = getString(R.string.pause);
            setProgress();
            btn_play.setImageResource(R.drawable.ic_pause_button);
            songPlay.setImageResource(R.drawable.pause);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Each playback state is mapped to a PlaybackStateCompat state on PlayerNotification's shared
     * builder. The built state is then given to both the media session and the notification, so
     * the controls outside the app follow the player.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        if (SharedExoPlayer.getInstance().exoPlayer != null) {
            songName.setText(SharedExoPlayer.getInstance().audio_name);
            songNamemin.setText(SharedExoPlayer.getInstance().audio_name);
            // The seek bar listener and its max are set again on every player state change.
            initSeekBar();

            switch (playbackState) {
                case Player.STATE_IDLE:
                    PlayerNotification.mStateBuilder.setState(PlaybackStateCompat.STATE_NONE,
                            SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition(), 1f);
                    break;
                case Player.STATE_BUFFERING:
                    // While buffering, the spinners take the place of both play buttons;
                    // STATE_READY swaps them back.
                    progressBar_player.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.VISIBLE);

                    btn_play.setVisibility(View.GONE);
                    songPlay.setVisibility(View.GONE);
                    PlayerNotification.mStateBuilder.setState(PlaybackStateCompat.STATE_CONNECTING,
                            SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition(), 1f);

                    break;
                case Player.STATE_READY:
                    progressBar_player.setVisibility(View.GONE);
                    progressBar1.setVisibility(View.GONE);
                        btn_play.setVisibility(View.VISIBLE);
                        songPlay.setVisibility(View.VISIBLE);
                    if (SharedExoPlayer.getInstance().exoPlayer.getPlayWhenReady()){
                        setPlayPause(true);
                    }else {
                        setPlayPause(false);
                    }

                    // The icons follow the player's current getPlayWhenReady, while the
                    // notification state uses the playWhenReady value passed to this callback.
                    PlayerNotification.mStateBuilder.setState(playWhenReady ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                            SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition(), 1f);
                    break;
                case Player.STATE_ENDED:
                    // Flips the stored flag; when it was true this stops the refresh loop and
                    // shows the play icons.
                    setPlayPause(!isPlaying);
                    PlayerNotification.mStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED,
                            SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition(), 1f);
                    break;
                default:
                    break;
            }
            // Runs after every handled state, so the session and notification always get the
            // builder's latest state, even for the default case.
            PlayerNotification.mMediaSession.setPlaybackState(PlayerNotification.mStateBuilder.build());
            PlayerNotification.showNotification(PlayerNotification.mStateBuilder.build());
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    /**
     * Unregisters from the player and drops every pending refresh runnable, so nothing keeps
     * touching this activity's views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedExoPlayer.getInstance().removeItemListner(this);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Switches the pager to the tapped tab and bolds its title. While a player exists, the player
     * sheet is visible only on tab 0.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        setTabBold(tab.getPosition());
        if (SharedExoPlayer.getInstance().exoPlayer != null) {
            View view = findViewById(R.id.bottomSheet);
            if (tab.getPosition() != 0) {
                if (view instanceof RelativeLayout) {
                    // INVISIBLE hides the sheet but keeps its layout space, unlike the GONE used
                    // by setClosePlayer.
                    view.setVisibility(View.INVISIBLE);
                }
            } else {
                if (view instanceof RelativeLayout) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Resets the typeface of the tab being left, using the same view-tree layout as setTabBold.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
        LinearLayout tabs_childs = (LinearLayout) tabs.getChildAt(tab.getPosition());
        TextView mTextView = (TextView) tabs_childs.getChildAt(1);
        mTextView.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * The full and mini players share handlers: both play buttons toggle playback and both close
     * buttons close the player.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
            case R.id.songPlay:
                playClick(v);
                break;
            case R.id.closeplayer:
            case R.id.close:
                setClosePlayer();
                break;
            case R.id.songForward1:
                songForwardmethod();

                break;
            case R.id.songbackword:

                songBackwordMethod();
                break;
            default:
                break;
        }

    }

}
