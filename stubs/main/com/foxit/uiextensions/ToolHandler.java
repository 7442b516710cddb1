// Stand-in for the Foxit PDF SDK UI extensions (com.foxit.uiextensions), which no registry serves: only the
// members this project calls; the type constants are read by reflection.
package com.foxit.uiextensions;

public interface ToolHandler {
    String TH_TYPE_TEXTSELECT = "TextSelect Tool";

    String getType();
}
