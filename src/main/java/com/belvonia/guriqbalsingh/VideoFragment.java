/*
 * Builds a RecyclerView in code and fetches video.php once through HttpRequest. onPostExecute
 * turns each element of the reply's data array into a VideoDetails row for YouTubeAdapter. The
 * rows are kept in the fragment, so a recreated view reuses them instead of fetching again.
 */
package com.belvonia.guriqbalsingh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvonia.guriqbalsingh.adapter.YouTubeAdapter;
import com.belvonia.guriqbalsingh.model.HttpRequest;
import com.belvonia.guriqbalsingh.model.VideoDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The Videos tab: the server's videos; a tap opens the video screen.
 */
public class VideoFragment extends Fragment implements HttpRequest.ServerListener {

    private final ArrayList<VideoDetails> videoDetailsList = new ArrayList<>();
    private YouTubeAdapter youTubeAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        youTubeAdapter = new YouTubeAdapter(getActivity(), videoDetailsList);
        recyclerView.setAdapter(youTubeAdapter);
        if (videoDetailsList.isEmpty()) {
            // The empty params make HttpRequest request video.php with no query string.
            new HttpRequest(this).execute("video", HttpRequest.server(getContext()) + "video.php", "");
        }
        return recyclerView;
    }

    @Override
    public void onPostExecute(String result) {
        // A null result, as after a failed request, adds nothing but still refreshes the list.
        if (result != null) {
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element needs video_id, video_title and video_image. A missing one
                    // throws and ends the loop, and the rows added before it stay.
                    videoDetailsList.add(new VideoDetails(
                            jsonArray.getJSONObject(i).getString("video_id"),
                            jsonArray.getJSONObject(i).getString("video_title"),
                            jsonArray.getJSONObject(i).getString("video_image")));
                }
            } catch (JSONException e) {
            }
        }
        youTubeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onExecutionStarted() {

    }
}
