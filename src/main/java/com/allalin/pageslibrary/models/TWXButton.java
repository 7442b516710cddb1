/*
 * Holds a tappable area's image names and an ordered list of actions. Validity depends only on the
 * inherited size check, and elevation uses button rank, the same as for actions.
 */
package com.allalin.pageslibrary.models;

import java.util.ArrayList;

/**
 * A tappable area. Tapping runs its actions in order; normal and click name the images shown at
 * rest and while pressed.
 */
public class TWXButton extends TWXTwixlElement {

    /**
     * Final, and returned directly by getActions, so callers work on this same list; addAction
     * keeps insertion order.
     */
    private final ArrayList<TWXAction> actions = new ArrayList<>();
    private String normal;
    private String click;

    public TWXButton(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, false);
    }

    public void addAction(TWXAction action) {
        actions.add(action);
    }

    public ArrayList<TWXAction> getActions() {
        return actions;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public boolean isValid() {
        return isValidWidthHeight();
    }

    @Override
    public int getElevation(TWXMediaHolder parent) {
        return TWXElevation.of(parent, TWXElevation.BUTTON);
    }
}
