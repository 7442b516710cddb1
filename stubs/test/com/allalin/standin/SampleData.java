// Stand-in for the publisher's backend server: the sample project it serves, read from a data folder
// (stubs/sample-project). Builds the application JSON, the resources and article zips, generated media and the
// search database from that folder.
package com.allalin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class SampleData {
    /** Content types the app unzips after download; the others are downloaded as one file. */
    private static final Set<String> ZIPPED = Set.of("article", "indesign-article", "embedded-webviewer");
    private static final Set<String> TEXT = Set.of("xml", "html", "json", "txt", "css", "js");
    private static final long ZIP_TIME = 1735689600000L;

    final Path dir;
    private final JsonObject template;
    final JsonArray users;
    private final Map<String, byte[]> built = new ConcurrentHashMap<>();

    SampleData(Path dir) throws IOException {
        this.dir = dir;
        this.template = JsonParser.parseString(Files.readString(dir.resolve("application.json"))).getAsJsonObject();
        this.users = JsonParser.parseString(Files.readString(dir.resolve("server.json"))).getAsJsonObject()
                .getAsJsonArray("users");
    }

    String projectId() {
        return template.getAsJsonObject("project").get("id").getAsString();
    }

    JsonObject find(String list, String id) {
        for (JsonElement e : template.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Product identifiers the publisher sells: of collections, items and subscription durations. */
    Set<String> productIds() {
        return Stream.of("collections", "items", "durations")
                .flatMap(list -> elements(template.getAsJsonArray(list)))
                .filter(o -> o.has("productIdentifier"))
                .map(o -> o.get("productIdentifier").getAsString())
                .collect(Collectors.toSet());
    }

    /** The application JSON: the template with URLs on base, projectId set, font checksums and content sizes. */
    JsonObject application(String base) throws IOException {
        JsonObject out = JsonParser.parseString(Files.readString(dir.resolve("application.json")).replace("${BASE}", base))
                .getAsJsonObject();
        for (String list : List.of("collections", "items", "collectionStyles", "itemStyles", "fonts", "durations")) {
            elements(out.getAsJsonArray(list)).forEach(o -> o.addProperty("projectId", projectId()));
        }
        for (JsonObject font : elements(out.getAsJsonArray("fonts")).collect(Collectors.toList())) {
            font.addProperty("checksum", md5(Files.readAllBytes(fontFile(font))));
        }
        for (JsonObject item : elements(out.getAsJsonArray("items")).collect(Collectors.toList())) {
            if (contentFolder(item.get("id").getAsString()) != null) {
                item.addProperty("contentSize", content(item.get("id").getAsString(), base).length);
            }
        }
        return out;
    }

    Path fontFile(JsonObject font) {
        return dir.resolve("resources/custom-fonts/" + font.get("id").getAsString() + "." + font.get("fontType").getAsString());
    }

    /** The resources zip, leaving out the fonts whose checksum the app reports as installed. */
    byte[] resources(String base, Set<String> installedFonts) throws IOException {
        return zip(dir.resolve("resources"), base, p -> {
            try {
                return !p.startsWith("custom-fonts/")
                        || !installedFonts.contains(md5(Files.readAllBytes(dir.resolve("resources").resolve(p))));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    Path contentFolder(String itemId) {
        Path folder = dir.resolve("content").resolve(itemId);
        return Files.isDirectory(folder) ? folder : null;
    }

    boolean isZipped(String itemId) {
        return ZIPPED.contains(find("items", itemId).get("contentType").getAsString());
    }

    /** Name of the downloaded file: content.zip for zipped types, else the item's single file. */
    String contentFileName(String itemId) throws IOException {
        if (isZipped(itemId)) {
            return "content.zip";
        }
        try (Stream<Path> files = Files.list(contentFolder(itemId))) {
            return files.map(p -> outputName(p.getFileName().toString())).sorted().findFirst()
                    .orElseThrow(() -> new IOException("No content file for " + itemId));
        }
    }

    byte[] content(String itemId, String base) throws IOException {
        byte[] cached = built.get(itemId + " " + base);
        if (cached == null) {
            cached = buildContent(itemId, base);
            built.put(itemId + " " + base, cached);
        }
        return cached;
    }

    private byte[] buildContent(String itemId, String base) throws IOException {
        Path folder = contentFolder(itemId);
        if (isZipped(itemId)) {
            return zip(folder, base, p -> true);
        }
        String name = contentFileName(itemId);
        Path file = folder.resolve(name);
        return render(Files.exists(file) ? file : folder.resolve(name + ".gen"), base, 0);
    }

    /** Item ids whose title or texts contain every word of the query, in data order. */
    List<String> search(String query) {
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<String> ids = new ArrayList<>();
        for (JsonObject item : elements(template.getAsJsonArray("items")).collect(Collectors.toList())) {
            String text = searchText(item).toLowerCase(Locale.ROOT);
            if (!query.isBlank() && Stream.of(words).allMatch(text::contains)) {
                ids.add(item.get("id").getAsString());
            }
        }
        return ids;
    }

    private static String searchText(JsonObject item) {
        StringBuilder sb = new StringBuilder(item.has("title") ? item.get("title").getAsString() : "");
        if (item.has("text")) {
            item.getAsJsonObject("text").entrySet().forEach(e -> sb.append(' ').append(e.getValue().getAsString()));
        }
        return sb.toString();
    }

    /** The SQLite search database: FTS4 table search_index(ContentItemUUID, Title, Body), one row per item. */
    byte[] searchDatabase() throws IOException {
        Path file = Files.createTempFile("search", ".db");
        Files.delete(file);
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file); Statement create = c.createStatement()) {
            create.execute("CREATE VIRTUAL TABLE search_index USING fts4(ContentItemUUID, Title, Body)");
            try (PreparedStatement insert = c.prepareStatement("INSERT INTO search_index VALUES (?, ?, ?)")) {
                for (JsonObject item : elements(template.getAsJsonArray("items")).collect(Collectors.toList())) {
                    insert.setString(1, item.get("id").getAsString());
                    insert.setString(2, item.has("title") ? item.get("title").getAsString() : "");
                    insert.setString(3, searchText(item));
                    insert.executeUpdate();
                }
            }
        } catch (SQLException e) {
            throw new IOException(e);
        }
        try {
            return Files.readAllBytes(file);
        } finally {
            Files.delete(file);
        }
    }

    /** Zips a folder; entry names are relative with '/', files rendered, with a fixed time so equal input gives equal bytes. */
    byte[] zip(Path folder, String base, Predicate<String> include) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(folder)) {
            for (Path p : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                String name = outputName(folder.relativize(p).toString().replace('\\', '/'));
                if (include.test(name)) {
                    ZipEntry entry = new ZipEntry(name);
                    entry.setTime(ZIP_TIME);
                    zip.putNextEntry(entry);
                    zip.write(render(p, base, 0));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    static String outputName(String name) {
        return name.endsWith(".gen") ? name.substring(0, name.length() - 4) : name;
    }

    /** A file's bytes: .gen specs generated (images at most maxSide wide or high when maxSide > 0), ${BASE} replaced in text. */
    byte[] render(Path file, String base, int maxSide) throws IOException {
        String name = file.getFileName().toString();
        if (name.endsWith(".gen")) {
            return generate(Files.readString(file).trim().split("\\s+", 3), maxSide);
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (TEXT.contains(ext)) {
            return Files.readString(file).replace("${BASE}", base).getBytes(StandardCharsets.UTF_8);
        }
        return Files.readAllBytes(file);
    }

    private static byte[] generate(String[] spec, int maxSide) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (spec[0]) {
            case "png":
            case "jpg": {
                String[] size = spec[2].split("x");
                int w = Integer.parseInt(size[0]);
                int h = Integer.parseInt(size[1]);
                double scale = maxSide > 0 ? Math.min(1.0, (double) maxSide / Math.max(w, h)) : 1.0;
                w = Math.max(1, (int) Math.round(w * scale));
                h = Math.max(1, (int) Math.round(h * scale));
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                Color color = new Color(Integer.parseInt(spec[1], 16));
                g.setColor(color);
                g.fillRect(0, 0, w, h);
                g.setColor(color.brighter());
                g.fillRect(w / 4, h / 4, w / 2, h / 2);
                g.dispose();
                ImageIO.write(image, spec[0], out);
                return out.toByteArray();
            }
            case "wav":
                return wav(Integer.parseInt(spec[1]));
            case "mp4":
                return mp4(Integer.parseInt(spec[1]));
            case "pdf":
                return pdf(Integer.parseInt(spec[1]), spec.length > 2 ? spec[2] : "");
            default:
                throw new IOException("Unknown generated file kind: " + spec[0]);
        }
    }

    /** A 440 Hz tone, 8 kHz 8-bit mono PCM. */
    private static byte[] wav(int millis) {
        int samples = 8 * millis;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return b.array();
    }

    /** An ISO media file holding only its header boxes (ftyp, moov/mvhd) for the given duration, no tracks. */
    private static byte[] mp4(int seconds) {
        ByteBuffer b = ByteBuffer.allocate(24 + 8 + 108);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512)
                .put("isomiso2".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000)
                .putInt(seconds * 1000).putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            b.putInt(m);
        }
        b.put(new byte[24]).putInt(1);
        return b.array();
    }

    private static byte[] pdf(int pages, String title) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(PDType1Font.HELVETICA_BOLD, 24);
                    text.newLineAtOffset(72, 700);
                    text.showText(title + " - page " + i);
                    text.endText();
                }
            }
            doc.getDocumentInformation().setTitle(title);
            doc.save(out);
            return out.toByteArray();
        }
    }

    static String md5(byte[] data) {
        return hex("MD5", data);
    }

    static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(data)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Stream<JsonObject> elements(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list.stream();
    }
}
