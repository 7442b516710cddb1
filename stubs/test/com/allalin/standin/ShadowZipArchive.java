// Stand-in for the Go native library behind com.allalin.allalin.ZipArchive: a Robolectric shadow that does the
// archive work with java.util.zip. Password-protected (encrypted) archives are detected but not extracted.
package com.allalin.standin;

import com.allalin.allalin.ZipArchive;
import com.allalin.allalin.ZipArchiveDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Each archive's path sits in a static map under a counter-issued refnum, found again by reading
 * the real object's "refnum" field through reflection, so getPath and setPath need no native
 * memory. extractAll first calls isEncrypted, which searches back from the file's end for the
 * end-of-central-directory record and checks each central-directory entry's flag bit. It then
 * extracts with java.util.zip, refuses entries whose canonical path leaves the target, skips
 * existing files unless overwrite is set, and reports only changed percentages, then 100 at the
 * end.
 */
@Implements(ZipArchive.class)
public class ShadowZipArchive {
    private static final AtomicInteger refnums = new AtomicInteger(1);
    private static final Map<Integer, String> paths = new ConcurrentHashMap<>();

    @RealObject
    private ZipArchive realObject;

    @Implementation
    protected static int __NewZipArchive(String path) {
        int refnum = refnums.getAndIncrement();
        paths.put(refnum, path);
        return refnum;
    }

    private int refnum() {
        return ReflectionHelpers.getField(realObject, "refnum");
    }

    @Implementation
    protected String getPath() {
        return paths.get(refnum());
    }

    @Implementation
    protected void setPath(String v) {
        paths.put(refnum(), v);
    }

    /** Extracts every entry below targetPath, reporting the percentage of uncompressed bytes written. */
    @Implementation
    protected void extractAll(String targetPath, boolean overwrite, String password, ZipArchiveDelegate delegate) throws Exception {
        if (isEncrypted()) {
            throw new Exception("zip: encrypted archives are not supported: " + getPath());
        }
        File target = new File(targetPath).getCanonicalFile();
        try (ZipFile zip = new ZipFile(getPath())) {
            List<? extends ZipEntry> entries = Collections.list(zip.entries());
            long total = Math.max(1, entries.stream().mapToLong(e -> Math.max(0, e.getSize())).sum());
            long done = 0;
            long reported = -1;
            byte[] buffer = new byte[8192];
            for (ZipEntry entry : entries) {
                File out = new File(target, entry.getName()).getCanonicalFile();
                if (!out.toPath().startsWith(target.toPath())) {
                    throw new Exception("zip: illegal file path: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    mkdirs(out);
                    continue;
                }
                mkdirs(out.getParentFile());
                if (out.exists() && !overwrite) {
                    done += Math.max(0, entry.getSize());
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                        done += n;
                        long percentage = Math.min(100, done * 100 / total);
                        if (delegate != null && percentage != reported) {
                            reported = percentage;
                            delegate.progress(percentage);
                        }
                    }
                }
            }
            if (delegate != null && reported != 100) {
                delegate.progress(100);
            }
        }
    }

    private static void mkdirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("zip: cannot create " + dir);
        }
    }

    /** Whether any entry of the central directory has the encryption flag (general purpose bit 0). */
    @Implementation
    protected boolean isEncrypted() throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(getPath(), "r")) {
            long end = -1;
            for (long pos = f.length() - 22; pos >= Math.max(0, f.length() - 22 - 65535) && end < 0; pos--) {
                f.seek(pos);
                if (Integer.reverseBytes(f.readInt()) == 0x06054b50) {
                    end = pos;
                }
            }
            if (end < 0) {
                throw new Exception("zip: not a valid zip file: " + getPath());
            }
            f.seek(end + 10);
            int count = Short.toUnsignedInt(Short.reverseBytes(f.readShort()));
            f.seek(end + 16);
            long pos = Integer.toUnsignedLong(Integer.reverseBytes(f.readInt()));
            for (int i = 0; i < count; i++) {
                f.seek(pos + 8);
                if ((Short.reverseBytes(f.readShort()) & 1) != 0) {
                    return true;
                }
                f.seek(pos + 28);
                int names = Short.toUnsignedInt(Short.reverseBytes(f.readShort()));
                int extra = Short.toUnsignedInt(Short.reverseBytes(f.readShort()));
                int comment = Short.toUnsignedInt(Short.reverseBytes(f.readShort()));
                pos += 46 + names + extra + comment;
            }
            return false;
        }
    }
}
