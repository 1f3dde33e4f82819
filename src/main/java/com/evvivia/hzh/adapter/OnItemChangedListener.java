package com.evvivia.hzh.adapter;

/**
 * Told by CartAdapter when a cart row changes: its quantity was changed, or its check box was
 * ticked or cleared.
 */
public interface OnItemChangedListener {
    /**
     * The quantity of the good at pos was changed.
     */
    void onItemChanged(int pos);

    /**
     * The check box of the good at pos now reads isChecked.
     */
    void onItemCheckChanged(int pos, boolean isChecked);
}
