/* Stand-in for ActiveAndroid's Application (not served by any registry); the app initializes ActiveAndroid itself. */
package com.activeandroid.app;

public class Application extends android.app.Application {
}
