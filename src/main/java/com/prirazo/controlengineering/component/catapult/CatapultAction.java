package com.prirazo.controlengineering.component.catapult;

/// The three control operations of a catapult.
public enum CatapultAction {
    /**
     * The id is the tag key for saved wireless frequencies, so changing it orphans stored data.
     */
    CAPTURE("capture"),
    RELEASE("release"),
    LAUNCH("launch");

    private final String id;

    CatapultAction(final String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
