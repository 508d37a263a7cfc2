package com.lanrilor.sdk.profile;

/**
 * The agent's status as it hands it over in JSON (read with Gson). Exit mode 0 locks the app.
 */
public class AnchorAppStatus {
    private int workspaceExitMode;

    public int getWorkspaceExitMode() {
        return workspaceExitMode;
    }
}
