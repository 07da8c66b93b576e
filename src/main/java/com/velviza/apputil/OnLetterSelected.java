package com.velviza.apputil;

/**
 * Receives the letter picked from the directory listing.
 */
public interface OnLetterSelected {
    public void listData(String letter);
}
