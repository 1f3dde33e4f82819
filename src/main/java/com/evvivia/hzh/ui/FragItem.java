package com.evvivia.hzh.ui;

/**
 * The tag of one title (tab) handed to OnTitleClickListener.onTitleClick together with the
 * tapped title view and its position. Nothing in the app reads anything from it beyond its
 * identity, so it carries no data of its own.
 */
public class FragItem {
}
