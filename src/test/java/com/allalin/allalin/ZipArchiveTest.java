package com.allalin.allalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allalin.standin.StandInServer;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZipArchiveTest {
    @Test
    public void extractsTheServersArticleZipWithProgress() throws Exception {
        StandInServer server = new StandInServer();
        server.start(0);
        File dir = Files.createTempDirectory("zip").toFile();
        File zip = new File(dir, "article.zip");
        try (InputStream in = new URL(server.baseUrl() + "/reader/3/download-url/" + server.projectId() + "/item-article").openStream()) {
            String url = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject().get("url").getAsString();
            try (InputStream content = new URL(url).openStream()) {
                Files.write(zip.toPath(), content.readAllBytes());
            }
        } finally {
            server.stop();
        }
        ZipArchive archive = new ZipArchive(zip.getPath());
        assertFalse(archive.isEncrypted());
        List<Long> progress = new ArrayList<>();
        archive.extractAll(new File(dir, "out").getPath(), true, "", progress::add);
        assertTrue(new File(dir, "out/publication.xml").isFile());
        assertTrue(new File(dir, "out/pages/l1.png").length() > 0);
        assertEquals(Long.valueOf(100), progress.get(progress.size() - 1));
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        assertEquals("12.0 MB", Allalin.formatFileSize(12L << 20));
        assertEquals("pdf", Allalin.fileExt("https://host/a/report.pdf?x=1"));
    }
}
