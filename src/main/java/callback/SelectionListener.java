/*
 * Generic one-method listener, typed by the kind of value that is chosen.
 */
package callback;

/**
 * Told which item of a list, menu or popup was chosen.
 */
public interface SelectionListener<T> {

    void onSelected(T value);

}
