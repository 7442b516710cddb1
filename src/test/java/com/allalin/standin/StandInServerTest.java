package com.allalin.standin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StandInServerTest {
    private final StandInServer server;

    public StandInServerTest() throws IOException {
        server = new StandInServer();
    }

    @Before
    public void start() throws IOException {
        server.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    static HttpURLConnection get(String url, String header, String value) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (header != null) {
            c.setRequestProperty(header, value);
        }
        return c;
    }

    static byte[] body(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in == null ? new byte[0] : in.readAllBytes();
        }
    }

    @Test
    public void applicationAnswers304ToItsETag() throws IOException {
        String url = server.baseUrl() + "/reader/3/application/" + server.projectId() + "?uuid=d1";
        HttpURLConnection first = get(url, null, null);
        assertEquals(200, first.getResponseCode());
        assertEquals("Sample Magazine", JsonParser.parseString(new String(body(first))).getAsJsonObject()
                .getAsJsonObject("project").get("title").getAsString());
        assertEquals(304, get(url, "If-None-Match", first.getHeaderField("ETag")).getResponseCode());
        assertEquals(200, get(url, "If-None-Match", "\"other\"").getResponseCode());
    }

    @Test
    public void downloadResumesWithRange() throws IOException {
        String answer = new String(body(get(server.baseUrl() + "/reader/3/download-url/" + server.projectId() + "/item-pdf", null, null)));
        String url = JsonParser.parseString(answer).getAsJsonObject().get("url").getAsString();
        byte[] whole = body(get(url, null, null));
        HttpURLConnection tail = get(url, "Range", "bytes=100-");
        assertEquals(206, tail.getResponseCode());
        assertEquals("bytes 100-" + (whole.length - 1) + "/" + whole.length, tail.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(whole, 100, whole.length), body(tail));
        assertEquals(416, get(url, "Range", "bytes=" + whole.length + "-").getResponseCode());
        assertEquals(403, get(url.replace("key=", "key=x"), null, null).getResponseCode());
    }
}
