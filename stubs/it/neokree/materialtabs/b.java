package it.neokree.materialtabs;

/**
 * Stand-in for the material tabs library's MaterialTabListener (obfuscated as b): y = tab
 * selected, n0 = the selected tab tapped again, o0 = tab unselected.
 */
public interface b {
    void y(a tab);

    void n0(a tab);

    void o0(a tab);
}
