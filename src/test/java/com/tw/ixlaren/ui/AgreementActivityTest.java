/*
 * Checks that the agreement screen shows the article published for id 35. An article body is
 * POSTed first, because the page read at the end is whatever the server holds for that id.
 * AgreementActivity is then started with the map a login link sends. The test asserts the screen's
 * title and that the URL its WebView last loaded serves the published text.
 */
package com.tw.ixlaren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen's "use agreement" link: the agreement screen opens the portal's article 35. */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Test
    public void agreementLinkShowsThePublishedArticle() throws Exception {
        HttpURLConnection publish = (HttpURLConnection) new URL(
                "http://portal.service.example/standin/article?articleid=35").openConnection();
        publish.setDoOutput(true);
        try (OutputStream out = publish.getOutputStream()) {
            out.write("使用协议\n第一条 服务内容".getBytes(StandardCharsets.UTF_8));
        }
        // Publishing has to succeed before the screen opens, or the final page check would fail
        // with nothing to find.
        assertEquals(200, publish.getResponseCode());

        // What LoginActivity's TextClick(1) sends.
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("url", "http://portal.service.example/admin/common/apparticledetail.jhtml?articleid=35");
        hm.put("title1", "使用协议");
        // The map goes in as a Serializable extra under "title", and the activity reads both its
        // URL and its screen title from that one extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class).putExtra("title", hm);
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();

        assertEquals("使用协议", activity.getTitle().toString());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Reads back the URL the WebView really loaded, not the one put in the map, so any
        // rewriting the activity does is followed; the cast expects the WebView to be the content
        // root's first child.
        String url = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The "\A" delimiter makes next() return the whole response as a single token, so the
            // contains check sees the full page.
            assertTrue(page.useDelimiter("\\A").next().contains("第一条 服务内容"));
        }
    }
}
