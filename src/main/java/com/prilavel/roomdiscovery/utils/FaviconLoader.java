/*
 * Fetches a page's HTML on a background thread, finds its first link rel="icon" tag, downloads
 * that icon and posts it to the UI thread as a sticky EventBus event. loadFaviconAsync builds the
 * page URL, then getFaviconBitmap reads the page through getContentStringFromURL, parses the href
 * and decodes the image. The page connection is disconnected when reading fails, or otherwise
 * after the UI-thread post has run.
 */
package com.prilavel.roomdiscovery.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilavel.roomdiscovery.domain.RoomEndpoint;
import com.prilavel.roomdiscovery.domain.events.EventFaviconUpdate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class FaviconLoader {
    private static FaviconLoader INSTANCE;

    private FaviconLoader() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static FaviconLoader getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FaviconLoader();
        }
        return INSTANCE;
    }

    public void loadFaviconAsync(Activity activity, final RoomEndpoint roomEndpoint) {
        // An endpoint that already has a favicon is skipped, so no network request is made.
        if (roomEndpoint.getFavicon() != null) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(getEditedRoomEndpointURL(roomEndpoint)).openConnection();
                        Bitmap bitmap;
                        try {
                            bitmap = getFaviconBitmap(connection);
                        } catch (IOException e) {
                            connection.disconnect();
                            throw e;
                        }

                        // A null bitmap, from a missing tag or an undecodable image, posts
                        // nothing, but the connection is still disconnected in the finally block.
                        activity.runOnUiThread(() -> {
                            try {
                                if (bitmap != null) {
                                    EventBus.getDefault().postSticky(new EventFaviconUpdate(roomEndpoint, bitmap));
                                }
                            } finally {
                                connection.disconnect();
                            }
                        });
                    }
                } catch (IOException e) {
                    // A failed fetch is only logged, so no event is posted.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private String getEditedRoomEndpointURL(RoomEndpoint roomEndpoint) {
        if (roomEndpoint.getUrl().endsWith("/"))
            roomEndpoint.setUrl(roomEndpoint.getUrl().substring(0, roomEndpoint.getUrl().length() - 1));
        String url = roomEndpoint.getUrl();
        if (!url.contains("http://") && !url.contains("https://")) url = "http://" + url;

        return url;
    }

    private Bitmap getFaviconBitmap(HttpURLConnection connection) throws IOException {
        String HTML_HEAD = "<link rel=\"icon\" href=\"";
        String pagesSource = getContentStringFromURL(connection);
        // Lowercasing and removing newlines let the tag match regardless of case or line breaks.
        // The match still needs this exact attribute order and double quotes.
        pagesSource = pagesSource.trim().toLowerCase().replaceAll("\n", "");


        String[] strings = pagesSource.split(HTML_HEAD);
        if (strings.length >= 2) {
            // The text before the first ">" holds the href value and its closing quote, e.g.
            // favicon.ico" or /i.png"/.
            String[] linkSubstring = strings[1].split(">");
            // An absolute icon url is kept as it is
            if (linkSubstring[0].startsWith("/") || linkSubstring[0].startsWith("http")) {
                linkSubstring[0] = linkSubstring[0].substring(0, linkSubstring[0].length());
            } else {
                // A path without a leading slash is treated as relative to the root.
                linkSubstring[0] = "/" + linkSubstring[0];
            }
            // This strips the closing quote or the quote-slash of a self-closing tag, so
            // favicon.ico" becomes /favicon.ico.
            if (linkSubstring[0].endsWith("\"/")) {
                linkSubstring[0] = linkSubstring[0].substring(0, linkSubstring[0].length() - 2);
            } else if (linkSubstring[0].endsWith("\"")) {
                linkSubstring[0] = linkSubstring[0].substring(0, linkSubstring[0].length() - 1);
            }
            // A relative icon path is resolved against the page's host and port, always over http.
            String authority = "http://" + connection.getURL().getAuthority();
            String urlStr = linkSubstring[0].startsWith("http") ? linkSubstring[0] : authority + linkSubstring[0];


            HttpURLConnection imageDownloader = (HttpURLConnection) new URL(urlStr).openConnection();
            // decodeStream returns null when the bytes are not an image. The stream is closed and
            // the connection disconnected in every case.
            try (InputStream inputStream = imageDownloader.getInputStream()) {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                imageDownloader.disconnect();
            }
        }

        return null;
    }


    /**
     * Reads the whole body line by line, ending each line with "\n", then closes the reader, also
     * when reading fails.
     */
    private String getContentStringFromURL(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            StringBuilder builder = new StringBuilder();
            String inputString;
            while ((inputString = reader.readLine()) != null) {
                builder.append(inputString).append("\n");
            }
            return builder.toString();
        }
    }
}
