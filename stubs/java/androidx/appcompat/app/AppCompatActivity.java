// Stand-in for AndroidX AppCompat's AppCompatActivity, which Google's repository alone serves: a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
