/*
 * Lists apps with name, description and a picture loaded by Picasso. The download button of each
 * row opens that app's download URL with an ACTION_VIEW intent. Only the list passed to the
 * constructor is kept, and every row uses the single layout inflated in onCreateViewHolder.
 */
package com.belvonia.guriqbalsingh.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvonia.guriqbalsingh.R;
import com.belvonia.guriqbalsingh.model.MoreAppsDetails;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MoreAppsDetailsAdapter extends RecyclerView.Adapter {

    LayoutInflater inflater;
    List<MoreAppsDetails> moreAppsDetailsArrayList;
    Activity activity;

    public MoreAppsDetailsAdapter(RecyclerView recyclerView, List<MoreAppsDetails> movieList) {
        moreAppsDetailsArrayList = movieList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_more_list_item, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MoreAppsDetails contentList = moreAppsDetailsArrayList.get(position);
        final UserViewHolder userViewHolder = (UserViewHolder) holder;

        userViewHolder.c_name.setText(contentList.getApp_name());
        userViewHolder.c_desc.setText(contentList.getApp_desc());

        // Picasso loads the picture off the main thread and puts it into the row's ImageView once
        // it arrives.
        Picasso.get().load(contentList.getApp_image()).into(userViewHolder.c_img);
        // The listener is set again on each bind, so a recycled button always opens the URL of the
        // item it now shows.
        userViewHolder.c_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts from the button's own context, so no Activity reference is needed. If no
                // installed app handles the URL, startActivity throws ActivityNotFoundException.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(contentList.getApp_download_url())));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return moreAppsDetailsArrayList == null ? 0 : moreAppsDetailsArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its index, so an id moves with the row when items shift.
        return position;
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView c_name, c_desc;
        public ImageView c_img;
        public Button c_download;

        public UserViewHolder(View view) {
            super(view);
            c_name = view.findViewById(R.id.app_name);
            c_img = view.findViewById(R.id.app_img);
            c_desc = view.findViewById(R.id.app_desc);
            c_download = view.findViewById(R.id.btn_download);
        }
    }
}
