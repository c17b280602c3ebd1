/*
 * Loads the list of other apps shown on the third tab from the server when the fragment becomes
 * visible, parses the JSON reply into MoreAppsDetails entries and refreshes the RecyclerView
 * adapter. A load starts from either setUserVisibleHint, once the fragment is resumed, or
 * onCreateView, if it is already visible, and the reply comes back through onPostExecute as a
 * ServerListener. The list object is created in onCreateView and handed to the adapter, so
 * onPostExecute changes it in place.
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

import com.belvonia.guriqbalsingh.adapter.MoreAppsDetailsAdapter;
import com.belvonia.guriqbalsingh.model.HttpRequest;
import com.belvonia.guriqbalsingh.model.MoreAppsDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment implements HttpRequest.ServerListener {

    RecyclerView rv_playlist;
    protected RecyclerView.LayoutManager mLayoutManager;
    private List<MoreAppsDetails> moreAppsDetailsList;
    private MoreAppsDetailsAdapter moreAppsDetailsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads only when the page becomes visible after the fragment has resumed; the
     * visible-at-creation case is handled in onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadurldata();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View V = inflater.inflate(R.layout.fragment_more, container, false);

        moreAppsDetailsList = new ArrayList<>();

        // Starts the load when the fragment is already visible as its view is built, because
        // setUserVisibleHint may have fired before the fragment was resumed.
        if (getUserVisibleHint()) {
            loadurldata();
        }

        rv_playlist = V.findViewById(R.id.rv_moreapps);
        mLayoutManager = new LinearLayoutManager(getContext());
        rv_playlist.setHasFixedSize(true);
        rv_playlist.setLayoutManager(mLayoutManager);

        moreAppsDetailsAdapter = new MoreAppsDetailsAdapter(rv_playlist, moreAppsDetailsList);
        rv_playlist.setAdapter(moreAppsDetailsAdapter);


        return V;
    }

    /**
     * Does nothing when offline. Otherwise it sends a request tagged "morecontent" to the server
     * base URL plus "moreapp.php", with an empty third argument.
     */
    public void loadurldata() {
        if (InternetConnection.checkConnection(getContext())){
            new HttpRequest(this).execute("morecontent", HttpRequest.server(getContext()) + "moreapp.php", "");
        }
    }

    @Override
    public void onPostExecute(String result) {

        JSONObject jsonObject = null;

        if (result != null) {
            // Each answer replaces the apps of the one before, so a tab shown again lists each app once.
            moreAppsDetailsList.clear();
            try {
                jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Every field is read with getString, so a missing key throws JSONException and
                // ends the loop; entries added before that point stay in the list.
                for (int i = 0; i < jsonArray.length(); i++) {

                    MoreAppsDetails moreAppsDetails = new MoreAppsDetails(
                            jsonArray.getJSONObject(i).getString("app_id"),
                            jsonArray.getJSONObject(i).getString("app_name"),
                            jsonArray.getJSONObject(i).getString("app_ios_url"),
                            jsonArray.getJSONObject(i).getString("app_download_url"),
                            jsonArray.getJSONObject(i).getString("app_image"),
                            jsonArray.getJSONObject(i).getString("app_desc")
                            );
                    moreAppsDetailsList.add(moreAppsDetails);

                }

            } catch (JSONException e) {
            }

        }

        // Runs on every reply, including null and failed parses, so the view always matches
        // whatever the list holds now.
        moreAppsDetailsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onExecutionStarted() {

    }
}
