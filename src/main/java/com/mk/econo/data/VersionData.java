/*
 * A read-only holder of one version entry: the version string, title, content text, a force-update
 * flag and a use flag. Each keeps its Java default until filled.
 */
package com.mk.econo.data;

/**
 * The app version entry of the version JSON.
 */
public class VersionData {
    private String version;
    private String title;
    private String content;
    private boolean update_force;
    private boolean use;

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isUpdate_force() {
        return update_force;
    }

    public boolean isUse() {
        return use;
    }
}
