/* Stand-in for the reader engine: its Application base class. */
package org.geometerplus.android.fbreader;

import android.app.Application;

public class FBReaderApplication extends Application {
}
