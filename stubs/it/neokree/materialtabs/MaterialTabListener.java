package it.neokree.materialtabs;

/**
 * Stand-in for the material tabs library's MaterialTabListener.
 */
public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
