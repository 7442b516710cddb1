// Stand-in for the Foxit PDF SDK UI extensions (com.foxit.uiextensions), which no registry serves: only the
// members this project calls; the name constants are read by reflection.
package com.foxit.uiextensions;

public interface Module {
    String MODULE_NAME_LINK = "Link Module";
    String MODULE_NAME_PANZOOM = "Pan Zoom Module";

    String getName();

    boolean loadModule();

    boolean unloadModule();
}
