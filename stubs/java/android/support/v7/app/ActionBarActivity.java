// Stand-in for appcompat-v7's android.support.v7.app.ActionBarActivity: no registry reachable here serves appcompat-v7.
// A plain framework Activity whose support action bar wraps the framework one.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
