/*
 * Task widget provider subclass that adds nothing to BaseTaskWidgetProvider.
 */
package co.caldeto.todo.widget;

public class AllTasksTaskWidgetProvider extends BaseTaskWidgetProvider {
}
