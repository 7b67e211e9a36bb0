/*
 * Declares a provider subclass that adds no members, inheriting everything from
 * BaseTaskWidgetProvider.
 */
package co.caldeto.todo.widget;

public class TodayTaskWidgetProvider extends BaseTaskWidgetProvider {
}
