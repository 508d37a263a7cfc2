/*
 * Interaction modes of TouchImageView, switched by its gesture, fling and zoom code.
 */
package com.lanrilor.chat.ui.widgets;

enum TouchState {
    NONE,
    DRAG,
    ZOOM,
    FLING,
    ANIMATE_ZOOM
}
