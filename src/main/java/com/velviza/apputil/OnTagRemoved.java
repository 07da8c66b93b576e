package com.velviza.apputil;

/**
 * Told when a tag chip is removed, with the kind of tag and the removed value.
 */
public interface OnTagRemoved {
    public void onRemoveTag(String from, Object tag);
}
