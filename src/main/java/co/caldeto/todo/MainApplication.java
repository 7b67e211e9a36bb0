/*
 * Application entry class that adds nothing to BaseApplication's behavior.
 */
package co.caldeto.todo;

import app.base.BaseApplication;

public class MainApplication extends BaseApplication {
}
