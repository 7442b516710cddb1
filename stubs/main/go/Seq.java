// Stand-in for gomobile's go.Seq runtime class (bind/java/Seq.java): only the members the com.allalin.allalin
// binding uses, without the native library. Go-side references are counted here instead of in a Go runtime.
package go;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Seq {
    private static final Map<Integer, Integer> goRefs = new ConcurrentHashMap<>();

    private Seq() {
    }

    public static void touch() {
    }

    public static void trackGoRef(int refnum, GoObject obj) {
        if (obj == null) {
            throw new RuntimeException("trackGoRef called with Java object null");
        }
        goRefs.putIfAbsent(refnum, 1);
    }

    public static void incGoRef(int refnum, GoObject obj) {
        goRefs.merge(refnum, 1, Integer::sum);
    }

    public interface GoObject {
        int incRefnum();
    }

    public interface Proxy extends GoObject {
    }
}
