/*
 * Shows a paged list of audio entries plus a spinner row, and marks the entry that is playing. A
 * scroll listener asks the load-more listener for more items when the end is near, then blocks
 * further requests until setLoaded is called. A click swaps list entries for copies whose pos
 * field marks the playing row: -1 for the previously clicked entry and its own index for the new
 * one. It also records the index with SharedExoPlayer, refreshes every row and opens the player on
 * MainActivity. Binding reads pos to choose between the play icon with live progress and a cleared
 * row.
 */
package com.belvonia.guriqbalsingh.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvonia.guriqbalsingh.MainActivity;
import com.belvonia.guriqbalsingh.R;
import com.belvonia.guriqbalsingh.SharedExoPlayer;
import com.belvonia.guriqbalsingh.model.MediaContentList;
import com.belvonia.guriqbalsingh.model.OnLoadMoreListner;

import java.util.List;

/**
 * The context passed in must be a MainActivity, because binds and clicks cast it to Activity and
 * MainActivity.
 */
public class MediaAdapter extends RecyclerView.Adapter {

    private List<MediaContentList> mediaContentLists;
    /**
     * visibleThreshold is how many rows past the last visible one may remain before more are
     * requested.
     */
    private int currentPlayingPosition, visibleThreshold = 25, lastVisibleItem, totalItemCount;
    private boolean isLoading;
    private OnLoadMoreListner onLoadMoreListener;
    private Context mContext;
    private RecyclerView mRecyclerList;
    private Handler handler;

    private SeekBar progress_song = null;
    boolean play = false;
    /**
     * Index of the entry last marked as playing, or -1 before the first click, so the next click
     * can reset it.
     */
    private int lastClick = -1;


    public MediaAdapter(RecyclerView recyclerView, List<MediaContentList> movieList, Context context) {

        mediaContentLists = movieList;
        currentPlayingPosition = -1;

        mContext = context;
        mRecyclerList = recyclerView;
        // The RecyclerView must already have a LinearLayoutManager set, since the cast happens
        // here once and the listener reuses it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mRecyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Requests more when the rows left are within the threshold: with 40 items and
                // last visible index 15, 40 <= 15 + 25 triggers. isLoading stops repeat calls on
                // every scroll event until setLoaded runs; with no listener set, isLoading stays
                // false.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                        isLoading = true;
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListner onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    @Override
    public int getItemViewType(int position) {
        // A null list entry stands for the loading row shown while more items are fetched.
        return mediaContentLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_content_list, parent, false);
            return new UserViewHolder(v);

        } else if (viewType == VIEW_TYPE_LOADING) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);
        }
        // Only reached for a view type other than the two above, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {

            final MediaContentList contentList = mediaContentLists.get(position);
            final UserViewHolder userViewHolder = (UserViewHolder) holder;

            //Song Name
            userViewHolder.c_name.setText(contentList.getAudioName());


            // consume touches so that users can't manually modify song progress
            userViewHolder.progress_song.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });


            // When the shared player has not been created, only the name is set, so a recycled row
            // keeps its old icon and progress.
            if (SharedExoPlayer.getInstance().exoPlayer != null) {

                // pos above -1 is set only on the clicked entry's copy, so only that row takes
                // this branch.
                if (contentList.getPos() > -1) {

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The counter is static on MainActivity and shared with other screens,
                            // and it rises on every bind of the playing row, not only on clicks.
                            ++MainActivity.adCounter;

                            // show interstitial ad on every 4th count
                            if (MainActivity.adCounter % 4 == 0)
                                ((MainActivity) mContext).showAdd();

                            // Player times are in milliseconds and the bar works in seconds: a
                            // 185000 ms track gives a max of 185.
                            userViewHolder.progress_song.setMax((int) SharedExoPlayer.getInstance().exoPlayer.getDuration() / 1000);


                            int mCurrentPosition = (int) SharedExoPlayer.getInstance().exoPlayer.getCurrentPosition() / 1000;
                            userViewHolder.progress_song.setProgress(mCurrentPosition);

                            userViewHolder.c_img.setImageResource(R.drawable.musicplay);
                        }
                    });

                } else {
                    // Clears the icon and progress that a recycled view may still show from the
                    // playing row.
                    userViewHolder.c_img.setImageResource(0);
                    userViewHolder.progress_song.setProgress(0);
                }
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mediaContentLists == null ? 0 : mediaContentLists.size();
    }

    /**
     * Must be called after new items are appended; until then the scroll listener never requests
     * more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView c_name;
        public ImageView c_img;
        public TextView c_pos;
        public SeekBar progress_song;

        public UserViewHolder(View view) {
            super(view);
            c_name = view.findViewById(R.id.idInner_CName);
            c_img = view.findViewById(R.id.idInner_CImg);
            c_pos = view.findViewById(R.id.idInner_Cpos);
            progress_song = view.findViewById(R.id.seekbar_progress);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken from the adapter position at click time, so it matches the current
                    // list even after inserts.
                    currentPlayingPosition = getAdapterPosition();
                    if (lastClick >= 0) {
                        Log.e("last", String.valueOf(lastClick));
                        // Replaces the previous entry with a copy whose pos is -1, so its next
                        // bind clears the play icon.
                        final MediaContentList mediaContentListLastPosition = new MediaContentList(mediaContentLists.get(lastClick).getAudioId(),
                                mediaContentLists.get(lastClick).getAudioName(), mediaContentLists.get(lastClick).getAudioUrl(), -1);

                        mediaContentLists.set(lastClick, mediaContentListLastPosition);
                        notifyDataSetChanged();
                    }

                    // The copy stores its own index as pos, which is what onBindViewHolder checks
                    // to show the play state.
                    final MediaContentList mediaContentList = new MediaContentList(mediaContentLists.get(currentPlayingPosition).getAudioId(), mediaContentLists.get(currentPlayingPosition).getAudioName(),
                            mediaContentLists.get(currentPlayingPosition).getAudioUrl(), currentPlayingPosition);

                    SharedExoPlayer.getInstance().saveClick(currentPlayingPosition);
                    mediaContentLists.set(currentPlayingPosition, mediaContentList);
                    lastClick = currentPlayingPosition;

                    notifyDataSetChanged();

                    ((MainActivity) mContext).showPlayerScreen(mediaContentLists, getLayoutPosition());
                }
            });
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
