/*
 * Shows the audio list in a RecyclerView built in code and fills it one server page at a time
 * through HttpRequest. MediaAdapter calls onLoadMore, which appends a null row as the loading
 * marker and asks for the next page. onPostExecute drops that marker, appends the parsed tracks,
 * and advances page only when rows arrived.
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

import com.belvonia.guriqbalsingh.adapter.MediaAdapter;
import com.belvonia.guriqbalsingh.model.HttpRequest;
import com.belvonia.guriqbalsingh.model.MediaContentList;
import com.belvonia.guriqbalsingh.model.OnLoadMoreListner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Home tab: the server's audio tracks, page after page, with a loading row while a page
 * loads. An empty or failed page ends the loading.
 */
public class HomeFragment extends Fragment implements HttpRequest.ServerListener, OnLoadMoreListner {

    /**
     * Held by the fragment, not the view, so a recreated view reuses the loaded rows and does not
     * fetch page 1 again.
     */
    private final List<MediaContentList> mediaContentLists = new ArrayList<>();
    private RecyclerView recyclerView;
    private MediaAdapter mediaAdapter;
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mediaAdapter = new MediaAdapter(recyclerView, mediaContentLists, getActivity());
        mediaAdapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(mediaAdapter);
        if (mediaContentLists.isEmpty()) {
            loadPage();
        }
        return recyclerView;
    }

    private void loadPage() {
        // Requests audio.php with the query page=N; for example, when page is 2 the address ends
        // in audio.php?page=2.
        new HttpRequest(this).execute("audio", HttpRequest.server(getContext()) + "audio.php", "page=" + page);
    }

    @Override
    public void onLoadMore() {
        // Posted, since the adapter may not change inside the scroll callback that asks for more.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // A null entry is the loading row, and it must stay the last item so that
                // onPostExecute can find and remove it.
                mediaContentLists.add(null);
                mediaAdapter.notifyItemInserted(mediaContentLists.size() - 1);
                loadPage();
            }
        });
    }

    @Override
    public void onPostExecute(String result) {
        // The marker is removed before the size is taken, so the comparison below counts only
        // parsed tracks.
        if (!mediaContentLists.isEmpty() && mediaContentLists.get(mediaContentLists.size() - 1) == null) {
            mediaContentLists.remove(mediaContentLists.size() - 1);
        }
        int before = mediaContentLists.size();
        if (result != null) {
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A missing key throws JSONException partway through, and the rows already
                    // added from this page stay.
                    mediaContentLists.add(new MediaContentList(
                            jsonArray.getJSONObject(i).getString("audio_id"),
                            jsonArray.getJSONObject(i).getString("audio_name"),
                            jsonArray.getJSONObject(i).getString("audio_url"), -1));
                }
            } catch (JSONException e) {
            }
        }
        mediaAdapter.notifyDataSetChanged();
        // For example, 20 rows before and 10 parsed gives 30, so page goes from 2 to 3. A null
        // result or an empty data array leaves page at 2.
        if (mediaContentLists.size() > before) {
            page++;
            mediaAdapter.setLoaded();
        }
    }

    @Override
    public void onExecutionStarted() {

    }

    public void refresh() {
        mediaAdapter.notifyDataSetChanged();
    }
}
