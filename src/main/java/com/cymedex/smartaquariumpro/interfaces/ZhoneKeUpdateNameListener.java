package com.cymedex.smartaquariumpro.interfaces;

/**
 * Rename or delete of the room at a position of the rooms list.
 */
public interface ZhoneKeUpdateNameListener {

    void updateName(int position);

    void del(int position);
}
