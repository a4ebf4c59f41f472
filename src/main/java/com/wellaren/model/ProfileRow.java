/*
 * Plain public fields with no checks; both start as null.
 */
package com.wellaren.model;

/** One label and value, as a card or list row shows them. */
public class ProfileRow {
    public String label;
    public String value;
}
