/*
 * Gives each implementing constant one string form for storage.
 */
package model;

/**
 * A constant with the string it is stored under (rows, preferences, intent extras).
 */
public interface Valued {

    String value();

}
