/*
 * Reads a VideoDetails from the starting intent, shows its title, and loads its embed page into
 * the WebView.
 */
package com.belvonia.guriqbalsingh;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvonia.guriqbalsingh.model.VideoDetails;

/**
 * Plays the video passed under "videodetails" in-app, in a WebView at YouTube's embed address.
 */
public class VideoPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // The intent must carry a VideoDetails under this key, because its title and id are used
        // without checks.
        VideoDetails videoDetails = (VideoDetails) getIntent().getSerializableExtra("videodetails");
        ((TextView) findViewById(R.id.videoTitle)).setText(videoDetails.getTitle());
        WebView webView = findViewById(R.id.videoWeb);
        // The embed player needs JavaScript, so it is enabled before the page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.youtube.com/embed/" + videoDetails.getId());
    }
}
