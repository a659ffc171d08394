package com.brimerix;

/**
 * Receives the position of a tapped photo index entry
 */
public interface ItemClickListener {

    void onItemClick(int position);
}
