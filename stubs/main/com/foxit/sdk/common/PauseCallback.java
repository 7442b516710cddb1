// Stand-in for the Foxit PDF SDK (com.foxit.sdk), which no registry serves: the project only passes null for it.
package com.foxit.sdk.common;

public abstract class PauseCallback {
}
