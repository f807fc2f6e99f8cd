/*
 * Callback for a template tap, giving its adapter position and template id.
 */
package com.quanerix.postermaker.fragment;

public interface TemplateClickListener {
    void onTemplateClick(int position, String templateId);
}
