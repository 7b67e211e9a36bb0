/*
 * Task widget provider subclass that adds nothing to BaseTaskWidgetProvider.
 */
package co.caldeto.todo.widget;

public class NextWeekTaskWidgetProvider extends BaseTaskWidgetProvider {
}
