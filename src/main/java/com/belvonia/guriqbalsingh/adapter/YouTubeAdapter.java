/*
 * Shows video entries with a thumbnail, a title and the app name as the singer line. A tap counts
 * toward an interstitial ad on MainActivity and opens VideoPlayActivity with the tapped
 * VideoDetails attached under the extra key "videodetails". The context passed in must be a
 * MainActivity for the ad cast to work.
 */
package com.belvonia.guriqbalsingh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvonia.guriqbalsingh.MainActivity;
import com.belvonia.guriqbalsingh.R;
import com.belvonia.guriqbalsingh.VideoPlayActivity;
import com.belvonia.guriqbalsingh.model.VideoDetails;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class YouTubeAdapter extends RecyclerView.Adapter<YouTubeAdapter.ViewHolder>{
    List<VideoDetails> videoDetailsArrayList;
    Context mContext;
    LayoutInflater inflater;

    private int mRowIndex = -1;

    public void setRowIndex(int index) {
        mRowIndex = index;
    }

    public YouTubeAdapter(Context context, ArrayList<VideoDetails> videoDetailsList) {
        mContext = context;
        this.videoDetailsArrayList = videoDetailsList;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_video_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final VideoDetails details = videoDetailsArrayList.get(position);
        // If the thumbnail fails to load, Picasso shows the launcher icon in its place.
        Picasso.get().load(details.getUrl()).error(R.mipmap.ic_launcher).into(viewHolder.imageView);
        viewHolder.textView.setText(details.getTitle());
        // Every row shows the app name as its singer line, whatever the video.
        viewHolder.textSinger.setText(R.string.app_name);


        // position is fixed at bind time, so the tap opens the item this row was last bound to.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The counter is static and shared with other screens. After this increment, every
                // value that is a multiple of 4 shows an ad: counts 1 to 3 show none, and count 4
                // shows one.
                ++MainActivity.adCounter;

                // show interstitial ad after every 4th click on a video
                if (MainActivity.adCounter % 4 == 0)
                    ((MainActivity) mContext).showAdd();

                Intent intent = new Intent(mContext, VideoPlayActivity.class);
                // Passes the item object itself, so VideoDetails must be Serializable or
                // Parcelable for this putExtra overload.
                intent.putExtra("videodetails", videoDetailsArrayList.get(position));



                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters there is no null check, so the list given to the constructor
        // must not be null.
        return videoDetailsArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        /**
         * lock is never looked up, so it stays null.
         */
        ImageView lock;
        TextView textView;
        TextView textSinger;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.preview);
            textView = itemView.findViewById(R.id.textTitle);
            textSinger = itemView.findViewById(R.id.textSinger);
            linearLayout = itemView.findViewById(R.id.rootlayout);

        }
    }

}
