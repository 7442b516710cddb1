// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: only the members this project calls.
// The whole task runs in the first resume(); errors are thrown from there as PDFException.
package com.foxit.sdk.common;

import com.foxit.sdk.PDFException;

public class Progressive {
    public static final int e_Error = 0;
    public static final int e_ToBeContinued = 1;
    public static final int e_Finished = 2;

    /** The work of one stand-in progressive task. */
    public interface Task {
        void run() throws PDFException;
    }

    private Task task;

    public Progressive(Task task) {
        this.task = task;
    }

    public int resume() throws PDFException {
        if (task != null) {
            Task t = task;
            task = null;
            t.run();
        }
        return e_Finished;
    }
}
