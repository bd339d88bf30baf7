package it.neokree.materialtabs;

/**
 * Stand-in for the MaterialTabs library's MaterialTabListener (not served by any registry): told
 * when a tab is chosen, chosen again or left.
 */
public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
