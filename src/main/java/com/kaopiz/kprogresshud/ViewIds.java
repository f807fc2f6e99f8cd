/*
 * Plain compile-time int constants with no logic; callers get the values copied in, so a change
 * needs a rebuild.
 */
package com.kaopiz.kprogresshud;

public final class ViewIds {
    /**
     * View ids looked up in ProgressDialog; must match the built layout.
     */
    public static final int background = 2131361928;
    public static final int container = 2131362068;
    public static final int details_label = 2131362099;
    public static final int label = 2131362356;
}
