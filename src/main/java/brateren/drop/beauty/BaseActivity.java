/*
 * A plain Activity subclass that adds no members of its own.
 */
package brateren.drop.beauty;

import android.app.Activity;

public class BaseActivity extends Activity {
}
